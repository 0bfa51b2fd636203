package net.ixrerix.speedtestlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MmgMainMenuActivityTest
{
	@Test
	public void MainMenuButtonsOpenTheirScreens()
	{
		ActivityController<MmgMainMenuActivity> ctrl = Robolectric.buildActivity(MmgMainMenuActivity.class).setup();
		MmgMainMenuActivity act = ctrl.get();
		assertEquals("Network Speed Test Lite", act.getTitle().toString());

		int[] ids = { R.id.mainMenuTests, R.id.mainMenuServers, R.id.mainMenuHelp, R.id.mainMenuHost };
		Class<?>[] screens = { MmgSpeedTestsActivity.class, MmgManageServersActivity.class, MmgHelpActivity.class, MmgHostActivity.class };
		for (int i = 0; i < ids.length; i++)
		{
			((Button) act.findViewById(ids[i])).performClick();
			Intent started = shadowOf(act).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		String[] before = WindowManagerGlobal.getInstance().getViewRootNames();
		((Button) act.findViewById(R.id.mainMenuAppMenu)).performClick();
		ShadowLooper.idleMainLooper();
		String[] after = WindowManagerGlobal.getInstance().getViewRootNames();
		assertEquals(before.length + 1, after.length);
		View menu = WindowManagerGlobal.getInstance().getRootView(after[after.length - 1]);
		ArrayList<View> found = new ArrayList<View>();
		menu.findViewsWithText(found, "Email List", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		((Button) act.findViewById(R.id.mainMenuClose)).performClick();
		assertTrue(act.isFinishing());
	}
}
