package net.ixrerix.speedtestlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: move between screens as the system does, and wait for the app's threads. */
public class Screens
{
	/**
	 * Each launched screen keeps its controller so Close can drive its lifecycle later; Close
	 * removes it, so closing the same screen twice throws.
	 */
	private static HashMap<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	public static <T extends Activity> T Start(Class<T> cls)
	{
		return Launch(Robolectric.buildActivity(cls));
	}

	private static <T extends Activity> T Launch(ActivityController<T> ctrl)
	{
		T a = ctrl.setup().get();
		controllers.put(a, ctrl);
		return a;
	}

	// Takes a screen that has finished to its end, as the system does.
	public static void Close(Activity a)
	{
		assertTrue(a.isFinishing());
		// Pause, stop and destroy run in the order the system uses when a finished screen goes
		// away.
		controllers.remove(a).pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}

	// Starts the screen that `from` asked for, with the intent it sent.
	public static <T extends Activity> T Next(Activity from, Class<T> cls)
	{
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Built from the intent that was sent, so the new screen sees its extras.
		return Launch(Robolectric.buildActivity(cls, i));
	}

	// The host's network: Wi-Fi up, as on a device that runs a speed test
	// (Robolectric's own default is a mobile network with no subtype name).
	public static void WifiHost()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Clearing the mobile entry leaves Wi-Fi as the only network reported.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	// Whether a thread of the app's own is still at work (a quick-test thread waiting for jobs is not).
	public static boolean Busy()
	{
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && (t.getClass().getName().startsWith("net.ixrerix.") || t.getClass().getName().startsWith("com.pelrirel."))
					&& !(t instanceof NetworkWorkerThread && NetworkWorkerThread.Waiting))
				return true;
		return false;
	}

	// Runs the main looper until the condition holds.
	public static void Until(BooleanSupplier cond)
	{
		// Gives up after 60 seconds; the main looper runs on each pass, so work posted from
		// background threads gets done.
		long end = System.currentTimeMillis() + 60000;
		while (true)
		{
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	public static void Click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static String Text(Activity a, int id)
	{
		return Text(a.getWindow().getDecorView(), id);
	}

	public static String Text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// Opens the options menu and picks the item with this title, as a tap on it does.
	// (Under Robolectric a screen's menu panel opens only once, so each pick takes a fresh screen.)
	public static void Menu(Activity a, String title)
	{
		a.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
		// Newest window first, so the menu just opened is searched before the screen beneath it.
		for (int r = roots.length - 1; r >= 0; r--)
		{
			ArrayList<View> found = new ArrayList<View>();
			WindowManagerGlobal.getInstance().getRootView(roots[r]).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
			// A menu item's title sits two levels below its row, and the row's parent is the
			// menu's ListView; anything else with the same text is skipped.
			if (found.isEmpty() || !found.get(0).isShown() || !(found.get(0).getParent().getParent().getParent() instanceof ListView))
				continue;
			View item = (View) found.get(0).getParent().getParent();
			ListView menu = (ListView) item.getParent();
			int pos = menu.getPositionForView(item);
			menu.performItemClick(item, pos, menu.getItemIdAtPosition(pos));
			ShadowLooper.idleMainLooper();
			return;
		}
		throw new AssertionError("no menu item " + title);
	}

	// The row views of the screen's list, as its adapter makes them.
	public static ArrayList<View> Rows(Activity a)
	{
		ListView list = (ListView) a.findViewById(R.id.aList);
		ArrayList<View> rows = new ArrayList<View>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getView(i, null, list));
		return rows;
	}

	// The text of one view in each row.
	public static ArrayList<String> Column(Activity a, int id)
	{
		ArrayList<String> texts = new ArrayList<String>();
		for (View row : Rows(a))
			texts.add(Text(row, id));
		return texts;
	}

	// The newest dialog that shows.
	private static AlertDialog Showing()
	{
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
				return (AlertDialog) shown.get(i);
		return null;
	}

	// Waits until a dialog with this message shows.
	public static void Shows(String message)
	{
		Until(() -> Showing() != null && message.equals(shadowOf(Showing()).getMessage().toString()));
	}

	// Presses a button of the newest dialog, once it shows.
	public static void Answer(int which)
	{
		// Dialogs can be shown from work on other threads, so wait for one before pressing.
		Until(() -> Showing() != null);
		Showing().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}
}
