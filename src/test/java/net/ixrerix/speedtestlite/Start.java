/*
 * main runs the Launch method through JUnitCore, prints each failure's trace, and exits with 1 on
 * failure. Launch chooses the start screen and then alternates clicks with Settle, carrying the
 * current screen in act. Settle opens the screens the app starts in its own package, pushes the
 * screen behind onto stack, and pops back to it when the top screen finishes. Print walks the
 * visible view tree of the final screen and of any showing dialog.
 */
package net.ixrerix.speedtestlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import servers.SpeedTestServer;
import servers.WebService;

/**
 * The start: runs the app in Robolectric, its host, with the stand-in servers of stubs/ up.
 * Launches the manifest's LAUNCHER activity (or the launcher entry named by -Dactivity), clicks the
 * views labelled in -Dclicks (comma separated, dialogs first), following the screens the app opens,
 * then prints the screen and saves a PNG of it as target/screen.png. Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	/**
	 * The screens below the current one: pushed when an in-package intent opens a new screen,
	 * popped when the current screen finishes.
	 */
	private ArrayList<Activity> stack = new ArrayList<Activity>();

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
		// Neither server is kept or stopped; System.exit in main ends the process.
		new SpeedTestServer(SpeedTestServer.PORT).start();
		new WebService(WebService.PORT).Start();
		Screens.WifiHost();

		String wanted = System.getProperty("activity", "");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		List<ResolveInfo> launchers = pm.queryIntentActivities(main, 0);
		String name = null;
		// Manifest activities are walked in order. Without -Dactivity the first launcher entry
		// wins, because name must still be null. With -Dactivity=MmgMainMenuActivity, a launcher
		// whose name ends in ".MmgMainMenuActivity" is chosen, and later matches overwrite earlier
		// ones.
		for (ActivityInfo ai : pm.getPackageInfo(main.getPackage(), PackageManager.GET_ACTIVITIES).activities)
			for (ResolveInfo ri : launchers)
				if (ri.activityInfo.name.equals(ai.name) && ((name == null && wanted.equals("")) || ai.name.endsWith("." + wanted)))
					name = ai.name;
		Activity act = Open(new Intent(main).setClassName(main.getPackage(), name));
		act = Settle(act);

		for (String label : System.getProperty("clicks", "").split(","))
		{
			if (label.trim().equals(""))
				continue;
			ArrayList<View> found = new ArrayList<View>();
			// A showing dialog is searched first, so its buttons win over screen text with the
			// same label; the screen is searched only when the dialog has no match.
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing())
				d.getWindow().getDecorView().findViewsWithText(found, label.trim(), View.FIND_VIEWS_WITH_TEXT);
			if (found.isEmpty())
				act.getWindow().getDecorView().findViewsWithText(found, label.trim(), View.FIND_VIEWS_WITH_TEXT);
			System.out.println("== click " + label.trim() + (found.isEmpty() ? ": not found" : ""));
			// Only the first matching view is clicked.
			if (!found.isEmpty())
				found.get(0).performClick();
			// The app is settled after every label, even one that was not found.
			act = Settle(act);
		}

		System.out.println("== " + act.getClass().getName() + ": " + act.getTitle());
		View root = act.getWindow().getDecorView();
		Print(root.findViewById(android.R.id.content));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
		{
			System.out.println("== dialog");
			Print(d.getWindow().getDecorView());
		}
		// The bitmap covers only the activity's window, so a showing dialog is printed but not
		// drawn.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved target/screen.png");
	}

	private static Activity Open(Intent i) throws Exception
	{
		// setup() takes the screen through create, start and resume and makes it visible, as the
		// app would on launch.
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
	}

	// Runs the main looper until the app's own threads are done, opening the screens it starts.
	private Activity Settle(Activity act) throws Exception
	{
		// A cap of 120 seconds, so a screen that stays busy still returns.
		long end = System.currentTimeMillis() + 120000;
		// The app counts as settled after three passes in a row in which Screens.Busy is false; a
		// busy pass sets the count back to 0, so a settle lasts at least three 50 ms sleeps.
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; )
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			Intent next = shadowOf(act).getNextStartedActivity();
			// Only screens in the app's own package are opened; other intents, such as an email
			// chooser, are just printed.
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(act.getPackageName()))
			{
				stack.add(act);
				act = Open(next);
			}
			else if (next != null)
				System.out.println("== intent " + next + " " + next.getExtras());
			// A finished screen gives way to the one below it; with an empty stack the finished
			// screen stays current.
			if (act.isFinishing() && !stack.isEmpty())
				act = stack.remove(stack.size() - 1);
			quiet = Screens.Busy() ? 0 : quiet + 1;
		}
		return act;
	}

	private static void Print(View v)
	{
		if (!v.isShown())
			return;
		// TextView subclasses such as Button and EditText print their text; other views print
		// their id name, but only when they have an id and no children.
		if (v instanceof TextView)
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		else if (v.getId() != View.NO_ID && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0))
			System.out.println(v.getClass().getSimpleName() + " #" + v.getResources().getResourceEntryName(v.getId()));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				Print(((ViewGroup) v).getChildAt(i));
	}
}
