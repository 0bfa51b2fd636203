/*
 * Runs speed tests end to end under Robolectric against a SpeedTestServer on its fixed port, which
 * is started before each test and stopped after it. Tests go from the main menu to the test list,
 * open the run screen, start a test, and check the result screen, the list rows, the files saved
 * in the app's files directory and the intents that are sent. OpenRunScreen stores the run screen
 * in the run field, where RunTest and CloseTest later find it, so it must be called first. Two
 * tests take the port away from the regular server: one listens with a server that cuts downloads
 * short, and one leaves nothing listening.
 */
package net.ixrerix.speedtestlite;

import static net.ixrerix.speedtestlite.Screens.Answer;
import static net.ixrerix.speedtestlite.Screens.Click;
import static net.ixrerix.speedtestlite.Screens.Close;
import static net.ixrerix.speedtestlite.Screens.Next;
import static net.ixrerix.speedtestlite.Screens.Rows;
import static net.ixrerix.speedtestlite.Screens.Shows;
import static net.ixrerix.speedtestlite.Screens.Text;
import static net.ixrerix.speedtestlite.Screens.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import servers.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestsTest
{
	private SpeedTestServer server;
	private MmgRunSpeedTestActivity run;

	@Before
	public void StartServer() throws Exception
	{
		server = new SpeedTestServer(SpeedTestServer.PORT);
		server.start();
	}

	@After
	public void StopServer() throws Exception
	{
		// A test that has already stopped the server reaches this again; closing a ServerSocket
		// that is already closed does nothing.
		server.Stop();
	}

	private static MmgSpeedTestsActivity OpenTests()
	{
		MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
		Click(menu, R.id.mainMenuTests);
		MmgSpeedTestsActivity tests = Next(menu, MmgSpeedTestsActivity.class);
		// Waits for the header's loaded form, such as "Recent Speed Tests (1 Entries)".
		Until(() -> Text(tests, R.id.speedTestsListHeader).endsWith("Entries)"));
		return tests;
	}

	private void OpenRunScreen(MmgSpeedTestsActivity tests, int size, String location)
	{
		Click(tests, R.id.speedTestsNewTest);
		run = Next(tests, MmgRunSpeedTestActivity.class);
		// The type and location are set only once the server spinner has entries.
		Until(() -> ((Spinner) run.findViewById(R.id.runSpeedTestServer)).getCount() > 0);
		((Spinner) run.findViewById(R.id.runSpeedTestType)).setSelection(size);
		((EditText) run.findViewById(R.id.runSpeedTestLocation)).setText(location);
		Click(run, R.id.runSpeedTestStart);
	}

	// Runs a test from the list's New Test and returns its result screen.
	private MmgViewSpeedTestActivity RunTest(MmgSpeedTestsActivity tests, int size, String location)
	{
		OpenRunScreen(tests, size, location);
		// The result screen is started only when the test ends, so the test waits for the started
		// intent before opening it.
		Until(() -> shadowOf(run).peekNextStartedActivity() != null);
		MmgViewSpeedTestActivity view = Next(run, MmgViewSpeedTestActivity.class);
		// The alias stays empty until the saved result has loaded.
		Until(() -> !Text(view, R.id.viewSpeedTestAlias).equals(""));
		return view;
	}

	private void CloseTest(MmgViewSpeedTestActivity view)
	{
		Click(view, R.id.viewSpeedTestClose);
		Close(view);
		// Closes the result screen first, then the run screen behind it, which returns to the
		// list.
		Click(run, R.id.runSpeedTestClose);
		Close(run);
	}

	@Test
	public void RunATestAndSeeItsResult()
	{
		MmgSpeedTestsActivity tests = OpenTests();
		Click(tests, R.id.speedTestsNewTest);
		MmgRunSpeedTestActivity fresh = Next(tests, MmgRunSpeedTestActivity.class);
		Until(() -> ((Spinner) fresh.findViewById(R.id.runSpeedTestServer)).getCount() > 0);
		// The server entry reads as alias and port: "MMG NST Server1 - 49986".
		assertEquals("MMG NST Server1 - 49986", ((Spinner) fresh.findViewById(R.id.runSpeedTestServer)).getSelectedItem());
		// Ten test sizes and two GPS choices.
		assertEquals(10, ((Spinner) fresh.findViewById(R.id.runSpeedTestType)).getCount());
		assertEquals(2, ((Spinner) fresh.findViewById(R.id.runSpeedTestGps)).getCount());

		// The device knows where it is; GPS is on by default.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.125);
		// The location must be known before the test starts, so that the results include the
		// latitude and longitude lines checked below.
		shadowOf((LocationManager) tests.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		MmgViewSpeedTestActivity view = RunTest(tests, 0, "");
		// Passing the text as the message shows the actual results if the check fails.
		assertTrue(Text(view, R.id.viewSpeedTestResults), Text(view, R.id.viewSpeedTestResults).contains("GPS Latitude: 51.5\nGPS Longitude: -0.125\n"));
		assertTrue(((ProgressBar) run.findViewById(R.id.runSpeedTestProgress)).getProgress() > 0);
		assertEquals("10 MiB Test: 5 MiB Up / 5 MiB Down", Text(view, R.id.viewSpeedTestAlias));
		for (int id : new int[] { R.id.viewSpeedTestAvgUp, R.id.viewSpeedTestAvgDown, R.id.viewSpeedTestBurstAvgUp, R.id.viewSpeedTestBurstAvgDown })
			assertTrue(Text(view, id), Double.parseDouble(Text(view, id).split(" ")[0]) > 0);
		assertTrue(Text(view, R.id.viewSpeedTestResults).contains("Download Transaction Count"));
		String[] files = view.getFilesDir().list();
		assertEquals(1, files.length);
		// Each finished test writes exactly one file, named nst_results_ followed by digits and
		// ".nst".
		assertTrue(files[0].matches("nst_results_\\d+\\.nst"));
	}

	@Test
	public void ViewAndEmailASavedTest()
	{
		MmgSpeedTestsActivity tests = OpenTests();
		CloseTest(RunTest(tests, 0, "Lab"));
		Until(() -> Text(tests, R.id.speedTestsListHeader).equals("Recent Speed Tests (1 Entries)"));

		Rows(tests).get(0).findViewById(R.id.speedTestsActivityRowView).performClick();
		Answer(DialogInterface.BUTTON_POSITIVE);
		Until(() -> shadowOf(tests).peekNextStartedActivity() != null);
		MmgViewSpeedTestActivity view = Next(tests, MmgViewSpeedTestActivity.class);
		Until(() -> !Text(view, R.id.viewSpeedTestAlias).equals(""));
		assertTrue(Text(view, R.id.viewSpeedTestResults).contains("Test Location: Lab"));

		Click(view, R.id.viewSpeedTestEmail);
		Answer(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(view).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The mail body must contain the whole results text that the screen shows.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Text(view, R.id.viewSpeedTestResults)));
	}

	@Test
	public void ListFilterDeleteAndRepeat()
	{
		MmgSpeedTestsActivity tests = OpenTests();
		CloseTest(RunTest(tests, 0, "Home"));
		CloseTest(RunTest(tests, 2, "Cafe"));
		Until(() -> Text(tests, R.id.speedTestsListHeader).equals("Recent Speed Tests (2 Entries)"));
		assertTrue(Text(Rows(tests).get(0), R.id.speedTestsActivityRowAlias).startsWith("MMG NST Server1"));
		assertEquals("Server: nst-server.example:49986", Text(Rows(tests).get(0), R.id.speedTestsActivityRowIp));
		assertTrue(Text(Rows(tests).get(0), R.id.speedTestsActivityRowAvgSpeed).startsWith("Avg Up: "));
		// Both rows are kept before filtering, newest first, so the later checks can compare
		// against them.
		View newest = Rows(tests).get(0), oldest = Rows(tests).get(1);

		// Newest first: the 30 MiB test from the Cafe; the filter keeps only it.
		((EditText) tests.findViewById(R.id.speedTestsSearchBox)).setText("cafe");
		Until(() -> Rows(tests).size() == 1);
		View cafe = Rows(tests).get(0);
		// The filtered row has the same location as the newest row, the Cafe test.
		assertEquals(Text(newest, R.id.speedTestsActivityRowLocation), Text(cafe, R.id.speedTestsActivityRowLocation));

		// Run repeats it with the same server, size and location.
		cafe.findViewById(R.id.speedTestsActivityRowRun).performClick();
		Answer(DialogInterface.BUTTON_POSITIVE);
		Until(() -> shadowOf(tests).peekNextStartedActivity() != null);
		MmgRunSpeedTestActivity again = Next(tests, MmgRunSpeedTestActivity.class);
		Until(() -> ((Spinner) again.findViewById(R.id.runSpeedTestServer)).getCount() > 0);
		// Position 2 is the type the Cafe test used.
		assertEquals(2, ((Spinner) again.findViewById(R.id.runSpeedTestType)).getSelectedItemPosition());
		assertEquals("Cafe", Text(again, R.id.runSpeedTestLocation));
		assertEquals("MMG NST Server1 - 49986", ((Spinner) again.findViewById(R.id.runSpeedTestServer)).getSelectedItem());

		// Delete removes the chosen test's file after the prompt.
		cafe.findViewById(R.id.speedTestsActivityRowDelete).performClick();
		Answer(DialogInterface.BUTTON_POSITIVE);
		Shows("The selected server entry has been successfully deleted.");
		// Deleting the test leaves one result file.
		Until(() -> tests.getFilesDir().list().length == 1);
		((EditText) tests.findViewById(R.id.speedTestsSearchBox)).setText("");
		Until(() -> Text(tests, R.id.speedTestsListHeader).equals("Recent Speed Tests (1 Entries)"));
		// With the search box cleared, the only entry left is the older Home test.
		assertEquals(Text(oldest, R.id.speedTestsActivityRowLocation), Text(Rows(tests).get(0), R.id.speedTestsActivityRowLocation));
	}

	@Test
	public void LocationWithSeparatorsStartsNoTest()
	{
		MmgSpeedTestsActivity tests = OpenTests();
		// Each separator character alone is rejected.
		for (String bad : new String[] { "a^b", "a~b" })
		{
			OpenRunScreen(tests, 0, bad);
			Shows("Location text cannot contain the characters, ^ or ~ or !#@.");
			Answer(DialogInterface.BUTTON_POSITIVE);
			assertNull(shadowOf(run).peekNextStartedActivity());
			// No result screen was started and Start is usable again, so the user can correct the
			// location.
			assertTrue(run.findViewById(R.id.runSpeedTestStart).isEnabled());
		}
		// A rejected location writes no result file.
		assertEquals(0, tests.getFilesDir().list().length);
	}

	// A server whose link drops in the middle of each download.
	private static void DroppingServer(ServerSocket listener)
	{
		// Closing the listener makes accept throw, and the catch sends the loop back to this
		// check, which then ends it.
		while (!listener.isClosed())
			try (Socket s = listener.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				byte[] command = new byte[3];
				in.readFully(command);
				String code = new String(command, "US-ASCII");
				int size = SpeedTestServer.DownloadSize(code);
				// The upload body is read and thrown away, and no length comes back, so a client
				// waiting for it sees the connection close.
				if (code.equals("0??"))
					in.readFully(new byte[in.readInt()]);
				else if (size > 0)
				{
					out.writeInt(size);
					// The full length is sent but only half the bytes follow, then the
					// try-with-resources closes the socket: for "5??" that is the length 10240 and
					// 5120 bytes. Goodbye and unknown codes get -1 and just close.
					out.write(new byte[size / 2]);
				}
			}
			catch (IOException e)
			{ }
	}

	@Test
	public void DroppedDownloadEndsInAnError() throws Exception
	{
		// Frees the fixed port for the dropping listener.
		server.Stop();
		// Bound as the stand-in binds, so the earlier tests' closed sessions (TIME_WAIT) don't hold the port.
		ServerSocket listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), SpeedTestServer.PORT));
		new Thread(() -> DroppingServer(listener)).start();
		try
		{
			MmgSpeedTestsActivity tests = OpenTests();
			OpenRunScreen(tests, 0, "");
			// The run is over once Screens.Busy is false and Start is enabled again; by then no
			// result screen may be started and no file written.
			Until(() -> !Screens.Busy() && run.findViewById(R.id.runSpeedTestStart).isEnabled());
			assertNull(shadowOf(run).peekNextStartedActivity());
			assertEquals(0, tests.getFilesDir().list().length);
		}
		finally
		{
			// Ends the DroppingServer loop even when an assertion fails.
			listener.close();
		}
	}

	@Test
	public void RefusedServerEndsInTheCodesMessage() throws Exception
	{
		// Nothing listens on the port after this, so every connection attempt is refused.
		server.Stop();
		MmgSpeedTestsActivity tests = OpenTests();
		OpenRunScreen(tests, 0, "");
		Shows("Could not establish a network connection. Please check your network connectivity and try again.");
		Until(() -> run.findViewById(R.id.runSpeedTestStart).isEnabled());
		assertNull(shadowOf(run).peekNextStartedActivity());
	}
}
