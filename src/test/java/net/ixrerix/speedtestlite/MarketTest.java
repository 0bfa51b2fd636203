/*
 * Robolectric tests of the shared market screens and the options menu items, run against a local
 * WebService that each test starts on its fixed port with a fresh temporary file for the email
 * list. The More Apps test lists the service's apps and waits for their icons on disk. The email
 * tests go through the Email List dialog and read back what the service wrote to that file. The
 * settings test changes static platform settings and restores them afterwards, and menu picks are
 * checked by the intents they start.
 */
package net.ixrerix.speedtestlite;

import static net.ixrerix.speedtestlite.Screens.Answer;
import static net.ixrerix.speedtestlite.Screens.Click;
import static net.ixrerix.speedtestlite.Screens.Close;
import static net.ixrerix.speedtestlite.Screens.Column;
import static net.ixrerix.speedtestlite.Screens.Menu;
import static net.ixrerix.speedtestlite.Screens.Next;
import static net.ixrerix.speedtestlite.Screens.Rows;
import static net.ixrerix.speedtestlite.Screens.Shows;
import static net.ixrerix.speedtestlite.Screens.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.app.MmgPlatforms;
import com.pelrirel.app.MmgSd;
import com.pelrirel.mmglibs.MmgMktAppIconWorkerThread;
import com.pelrirel.mmglibs.MmgMktAppList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import servers.WebService;

@RunWith(RobolectricTestRunner.class)
public class MarketTest
{
	private WebService web;

	@Before
	public void StartWeb() throws Exception
	{
		web = new WebService(WebService.PORT);
		// A new temporary file for each test keeps registrations from earlier tests out of the
		// file the assertions read.
		web.emailList = File.createTempFile("email_list", ".txt").getPath();
		web.Start();
	}

	@After
	public void StopWeb()
	{
		web.Stop();
	}

	@Test
	public void MoreAppsListsTheServicesAppsWithIconsAndOpensOne() throws Exception
	{
		MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
		Menu(menu, "More Apps");
		MmgMktAppList apps = Next(menu, MmgMktAppList.class);
		// The list fills from the web service, so the test waits for its three rows.
		Until(() -> Rows(apps).size() == 3);
		assertEquals(Arrays.asList("Network Speed Test", "Vocab Builder", "Magic Maze"), Column(apps, R.id.appName));
		for (String id : new String[] { "1", "2", "3" })
			Until(() -> new File(MmgSd.GetRootPath("mmg_app_icons"), "app_" + id + ".png").length() > 0);
		// Writing under a folder that does not exist must report failure.
		assertFalse(MmgSd.WriteFileData(MmgSd.GetRootPath("mmg_app_icons") + "/missing/app_9.png", new byte[] { 1 }));

		// A row recycled for another app while its icon loads keeps the other app's icon.
		ImageView recycled = new ImageView(apps);
		recycled.setTag(0);
		new MmgMktAppIconWorkerThread("1", recycled, 0, 1000).start();
		Thread.sleep(300);
		// The thread was given 0, the same value as the view's tag; changing the tag to 2 while
		// the fetch is still under way must leave the view INVISIBLE.
		recycled.setTag(2);
		// Busy counts only the app's own threads as work, so this waits for the icon thread to
		// end.
		Until(() -> !Screens.Busy());
		assertEquals(View.INVISIBLE, recycled.getVisibility());

		ListView list = (ListView) apps.findViewById(R.id.aList);
		// Tapping the second row must open the store page of the second listed app.
		list.performItemClick(Rows(apps).get(1), 1, 1);
		Intent open = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.pelrirel.vocab", open.getDataString());
		// Waits for the app's threads to end before the screen is closed.
		Until(() -> !Screens.Busy());
		Click(apps, R.id.close);
		Close(apps);
	}

	/**
	 * Runs on a wide 1280 by 800 dp screen, the case the comment below calls HD.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void PlatformSettingsKeepTheConfiguredPlatform()
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		try
		{
			MmgAppSettings.SET = false;
			// SetAppSettings reads every value from string resources; SET was cleared first so the
			// call loads them again, and the platform asserted next comes from those resources.
			MmgAppSettings.SetAppSettings(res, R.string.mmgUrl, R.string.trial, R.string.amazonVer, R.string.googleVer, R.string.rimVer, R.string.nookVer, R.string.googleUrl, R.string.amazonUrl,
					R.string.rimUrlPlayBook, R.string.rimUrlZ10, R.string.nookUrl, R.string.twitterUrl, R.string.facebookUrl, R.string.zazzleUrl, R.string.nst_app_name);
			assertEquals(MmgPlatforms.AMAZON, MmgAppSettings.PLATFORM);

			// A Nook build with its full-version URL set, on a wide (HD) screen.
			MmgAppSettings.PLATFORM = MmgPlatforms.NOOK;
			// Starting the main menu applies the changed platform, and the icon folder is then
			// expected at the path asserted below.
			Screens.Start(MmgMainMenuActivity.class);
			assertEquals("/mnt/sdcard/My Files/mmg_app_icons", MmgSd.GetRootPath("mmg_app_icons"));
		}
		finally
		{
			// These settings are static and shared by every test in the process, so all three are
			// put back even when an assertion fails.
			MmgAppSettings.SET = false;
			MmgAppSettings.NOOK_HD = false;
			MmgAppSettings.PLATFORM = MmgPlatforms.GOOGLE;
		}
	}

	private static void Register(String address)
	{
		// A fresh main menu for each call lets Register run several times in one test.
		Menu(Screens.Start(MmgMainMenuActivity.class), "Email List");
		// The address field is found by walking the dialog's whole view tree.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) EditTextIn(content)).setText(address);
		Answer(DialogInterface.BUTTON_POSITIVE);
	}

	private static View EditTextIn(View v)
	{
		// Depth-first search that returns the first EditText in child order, or null when the tree
		// holds none.
		if (v instanceof EditText)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (EditTextIn(((ViewGroup) v).getChildAt(i)) != null)
					return EditTextIn(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void EmailListRegistersAGoodAddress() throws Exception
	{
		Register("me@mail.example");
		Shows("Your email address has been logged!");
		// The service stores one line per registration: package name, address and platform, joined
		// by backquotes.
		assertEquals(Arrays.asList("net.ixrerix.speedtestlite`me@mail.example`GOOGLE"), Files.readAllLines(new File(web.emailList).toPath()));
	}

	@Test
	public void EmailListChecksTheAddress() throws Exception
	{
		// 2 + 95 + 8 characters give an address 105 long, over the 100 limit.
		String longAddress = "a@" + new String(new char[95]).replace('\0', 'b') + ".example";
		String[][] cases = {
			{ "", "Email address cannot be left blank." },
			{ longAddress, "Email address must be less than 100 characters long." },
			{ "me-at-mail", "Email address is not in the correct format or is invalid." },
		};
		for (String[] c : cases)
		{
			Register(c[0]);
			Shows(c[1]);
			// The neutral button dismisses each error before the next case.
			Answer(DialogInterface.BUTTON_NEUTRAL);
		}
		// No rejected address may reach the service, so the file stays empty.
		assertEquals(0, new File(web.emailList).length());
	}

	@Test
	public void OptionsMenuItemsGiveTheirIntents()
	{
		String[][] views = {
			{ "Full Version", "market://details?id=net.ixrerix.speedtest" },
			{ "Facebook", "http://www.facebook.com/exampleapps/" },
			{ "Twitter", "http://www.twitter.com/exampleapps/" },
			{ "Web", "http://www.brightfield.example/" },
		};
		for (String[] v : views)
		{
			MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
			Menu(menu, v[0]);
			Intent i = shadowOf(menu).getNextStartedActivity();
			// The item title is the failure message, so a wrong intent names the item that gave
			// it.
			assertEquals(v[0], Intent.ACTION_VIEW, i.getAction());
			assertEquals(v[1], i.getDataString());
		}
		String[][] mails = { { "Feedback", " Feedback Android" }, { "Help", " Support Android" } };
		for (String[] m : mails)
		{
			MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
			Menu(menu, m[0]);
			Intent i = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, i.getAction());
			// Mail items start a send intent whose subject is the app name followed by the item's
			// suffix.
			assertEquals("Network Speed Test Lite" + m[1], i.getStringExtra(Intent.EXTRA_SUBJECT));
		}
		MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
		Menu(menu, "More Apps");
		// More Apps starts a screen inside the app, so the check is on its class name rather than
		// a data string.
		assertEquals(MmgMktAppList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
