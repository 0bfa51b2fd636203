package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app in Robolectric, its host. Launches the manifest's LAUNCHER activity
 * (or the launcher entry named by -Dactivity), prints the screen and saves a PNG of it under target/.
 * Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	public static void main(String[] args)
	{
		Result res = JUnitCore.runClasses(Start.class);
		for (Failure f : res.getFailures())
			System.out.println(f.getTrace());
		System.exit(res.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void Launch() throws Exception
	{
		String wanted = System.getProperty("activity", "");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		List<ResolveInfo> launchers = pm.queryIntentActivities(main, 0);
		String name = null;
		for (ActivityInfo ai : pm.getPackageInfo(main.getPackage(), PackageManager.GET_ACTIVITIES).activities)
			for (ResolveInfo ri : launchers)
				if (ri.activityInfo.name.equals(ai.name) && ((name == null && wanted.equals("")) || ai.name.endsWith("." + wanted)))
					name = ai.name;
		Activity act = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent(main).setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
		ShadowLooper.idleMainLooper();

		System.out.println("== " + name + ": " + act.getTitle());
		View root = act.getWindow().getDecorView();
		Print(root.findViewById(android.R.id.content));
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved target/screen.png");
	}

	private static void Print(View v)
	{
		if (!v.isShown())
			return;
		if (v instanceof TextView)
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (v.getId() != View.NO_ID && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0))
			System.out.println(v.getClass().getSimpleName() + " #" + v.getResources().getResourceEntryName(v.getId()));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				Print(((ViewGroup) v).getChildAt(i));
	}
}
