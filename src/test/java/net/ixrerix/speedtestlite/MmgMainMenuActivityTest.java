/*
 * Robolectric tests of the main menu screen and of the ad listener it uses. The first test taps
 * each menu button and checks the started screen, then the app menu popup, then closing. The
 * second replaces the ad view's load call and the async task executor, so loads and refreshes are
 * counted without any network.
 */
package net.ixrerix.speedtestlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MmgMainMenuActivityTest
{
	@Test
	public void MainMenuButtonsOpenTheirScreens()
	{
		// setup takes the activity through create, start and resume, so its views exist and accept
		// clicks.
		ActivityController<MmgMainMenuActivity> ctrl = Robolectric.buildActivity(MmgMainMenuActivity.class).setup();
		MmgMainMenuActivity act = ctrl.get();
		assertEquals("Network Speed Test Lite", act.getTitle().toString());

		int[] ids = { R.id.mainMenuTests, R.id.mainMenuServers, R.id.mainMenuHelp, R.id.mainMenuHost };
		Class<?>[] screens = { MmgSpeedTestsActivity.class, MmgManageServersActivity.class, MmgHelpActivity.class, MmgHostActivity.class };
		for (int i = 0; i < ids.length; i++)
		{
			((Button) act.findViewById(ids[i])).performClick();
			// getNextStartedActivity consumes the intent, so each loop pass sees only its own
			// button's start.
			Intent started = shadowOf(act).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		// The app menu opens in a window of its own; comparing window root counts before and after
		// finds it.
		String[] before = WindowManagerGlobal.getInstance().getViewRootNames();
		((Button) act.findViewById(R.id.mainMenuAppMenu)).performClick();
		// The popup is added through the main looper, so the looper is run before counting.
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

	@Test
	public void AdsLoadOnceAndRefreshOnceAnAd()
	{
		ArrayList<Runnable> refreshes = new ArrayList<Runnable>();
		// Async tasks are caught in refreshes instead of being run, so a refresh happens only when
		// the test runs one.
		ShadowPausedAsyncTask.overrideExecutor(refreshes::add);
		Context ctx = RuntimeEnvironment.getApplication();
		int[] loads = { 0 };
		// The override counts loadAd calls and sends no request.
		AdView ad = new AdView(ctx)
		{
			@Override
			public void loadAd(AdRequest request)
			{
				loads[0]++;
			}
		};
		MmgAdMobListener ads = new MmgAdMobListener(AppConfig.AM_AD_ID, ad, AppConfig.AMZ_AD_ID, new AdLayout(ctx), ctx, new LinearLayout(ctx), new LinearLayout(ctx));
		ShadowLooper.idleMainLooper();
		// Building the listener loads one ad and schedules no refresh.
		assertEquals(1, loads[0]);
		assertEquals(0, refreshes.size());

		ads.onLoaded();
		ShadowLooper.idleMainLooper();
		// A loaded ad schedules exactly one refresh task.
		assertEquals(1, refreshes.size());
		MmgAdMobListener.AD_ADMOB_REFRESH_MS = 0;
		// With the refresh delay set to zero, running the queued task is expected to load a second
		// ad and queue nothing more.
		refreshes.remove(0).run();
		ShadowLooper.idleMainLooper();
		assertEquals(2, loads[0]);
		assertEquals(0, refreshes.size());
	}
}
