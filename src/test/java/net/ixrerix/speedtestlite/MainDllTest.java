/*
 * Robolectric tests of the quick test screen, MainDll, run against a local speed test server that
 * each test starts on its fixed port and stops afterwards. Open waits for the main view, and
 * RunSmallTest confirms the small test and waits for the results view, so the tests drive the real
 * worker threads and read what the screen shows. The last test checks DownloadStats arithmetic
 * directly on hand-made samples.
 */
package net.ixrerix.speedtestlite;

import static net.ixrerix.speedtestlite.Screens.Answer;
import static net.ixrerix.speedtestlite.Screens.Click;
import static net.ixrerix.speedtestlite.Screens.Close;
import static net.ixrerix.speedtestlite.Screens.Menu;
import static net.ixrerix.speedtestlite.Screens.Text;
import static net.ixrerix.speedtestlite.Screens.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.androidplot.xy.XYPlot;
import com.pelrirel.app.MmgAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class MainDllTest
{
	private SpeedTestServer server;

	@Before
	public void StartServer() throws Exception
	{
		server = new SpeedTestServer(SpeedTestServer.PORT);
		server.start();
		// Makes a connected Wi-Fi the active network for every test.
		Screens.WifiHost();
	}

	@After
	public void StopServer() throws Exception
	{
		server.Stop();
	}

	private static MainDll Open()
	{
		MainDll quick = Screens.Start(MainDll.class);
		// Until runs the main looper, which lets state changes posted through listViewHandler,
		// such as those WorkerThread sends, reach the screen.
		Until(() -> quick.main.isShown());
		return quick;
	}

	private static void RunSmallTest(MainDll quick)
	{
		Click(quick, R.id.startTestSml);
		// The small test first asks for confirmation; the positive button starts it.
		Answer(DialogInterface.BUTTON_POSITIVE);
		Until(() -> quick.res.isShown());
	}

	@Test
	public void SmallTestShowsItsResultsAndGraphs()
	{
		MainDll quick = Open();
		RunSmallTest(quick);
		String results = Text(quick, R.id.resFormMessage);
		assertTrue(results, results.contains("Type:                     Small"));
		// Each rate must start with a non-zero digit, so a run that moved no data fails these
		// patterns.
		assertTrue(results, results.matches("(?s).*Avg Download Speed: +[1-9][0-9.]* Mbps.*"));
		assertTrue(results, results.matches("(?s).*Avg Upload Speed: +[1-9][0-9.]* Mbps.*"));
		// Each plot is expected to hold exactly one series, the one from this run.
		assertEquals(1, ((XYPlot) quick.findViewById(R.id.dlPlot)).getSeriesSet().size());
		assertEquals(1, ((XYPlot) quick.findViewById(R.id.ulPlot)).getSeriesSet().size());

		Click(quick, R.id.resSend);
		Intent send = shadowOf(quick).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must begin with the results shown on screen and may carry more after
		// them.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(results));

		// Back on the results view returns to the main view rather than closing the screen.
		quick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Until(() -> quick.main.isShown());
		Click(quick, R.id.close);
		// Closing asks first; only the positive answer finishes the screen.
		Answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(quick.isFinishing());
	}

	@Test
	public void QuickTestOpenedFirstKeepsTheTrial()
	{
		try
		{
			// Clearing MmgAppSettings.SET makes the settings load again when the quick test opens
			// before the main menu; the finally block clears it again so later tests start from
			// the same point.
			MmgAppSettings.SET = false;
			Open();
			MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
			Menu(menu, "Full Version");
			// The full version item must still lead to the full app's store page after the quick
			// test loaded the settings first.
			assertEquals("market://details?id=net.ixrerix.speedtest", shadowOf(menu).getNextStartedActivity().getDataString());
		}
		finally
		{
			MmgAppSettings.SET = false;
		}
	}

	@Test
	public void DownServerStillGivesResults() throws Exception
	{
		// With the server stopped every transfer fails, and the test expects the results to report
		// Error for the download speed and an error count of 4.
		server.Stop();
		MainDll quick = Open();
		RunSmallTest(quick);
		String results = Text(quick, R.id.resFormMessage);
		assertTrue(results, results.contains("Avg Download Speed:       Error\n"));
		assertTrue(results, results.contains("Error Count:       4"));
	}

	@Test
	public void StopDuringATransferCancelsTheTest()
	{
		MainDll quick = Open();
		Click(quick, R.id.startTestLrg);
		Answer(DialogInterface.BUTTON_POSITIVE);
		// The pattern waits until the first of three downloads is between 1 and 99 percent, so the
		// stop lands during a transfer.
		Until(() -> Text(quick, R.id.downloading).matches("Downloads: Test 1 of 3 [1-9][0-9]?%"));
		Click(quick, R.id.stopTest);
		Answer(DialogInterface.BUTTON_POSITIVE);
		Until(() -> quick.res.isShown());
		// A cancelled test shows only the cancel message, with no figures.
		assertEquals("Test Results: \n\nNetwork test has been cancelled.", Text(quick, R.id.resFormMessage));
	}

	@Test
	public void LastResultsShowAgainAfterReopening()
	{
		MainDll first = Open();
		RunSmallTest(first);
		String results = Text(first, R.id.resFormMessage);
		first.finish();
		// The first screen is taken to its end before the second opens, so the second sees only
		// what the first left stored.
		Close(first);

		MainDll again = Open();
		View last = again.findViewById(R.id.lastRes);
		// On a fresh screen the last results button must be enabled and must show the same text
		// again.
		assertTrue(last.isEnabled());
		Click(again, R.id.lastRes);
		Until(() -> again.res.isShown());
		assertEquals(results, Text(again, R.id.resFormMessage));
	}

	@Test
	public void BurstRulesOfTheQuickTest()
	{
		DownloadStats a = new DownloadStats(1, 0, 0, 0, "WIFI", false, 0, 0, 0);
		long[][] samples = { { 8192, 8 }, { 16384, 8 }, { 4096, 1 }, { 65536, 16 } };
		for (long[] s : samples)
		{
			TransactionStatEntry t = new TransactionStatEntry();
			t.bytes = (int) s[0];
			t.dur = s[1];
			// bps is bits per millisecond: 8192 bytes in 8 ms gives 65536 bits / 8 ms = 8192.
			t.bps = (float) (t.bytes * 8 * 1000) / (1000L * t.dur);
			a.downloadTrans.add(t);
			a.uploadTrans.add(t);
		}
		// Samples of 4096 bytes or less are left out; both directions use the same formula.
		assertEquals(8 * (8192 + 16384 + 65536) / 32.0, a.AvgDownBurst(), 1e-9);
		assertEquals(a.AvgUpBurst(), a.AvgDownBurst(), 1e-9);
		// The burst maximum is the third highest sample.
		assertEquals(16384 * 8 / 8.0, a.MaxDownBurst(), 1e-9);
		assertEquals(a.MaxUpBurst(), a.MaxDownBurst(), 1e-9);

		// The test expects the sum to carry Ds 3 and uTotalBytes 200 from the two parts, a set
		// TimeOut, and the four samples of a.
		DownloadStats sum = a.Add(new DownloadStats(2, 100, 1, 3, "WIFI", true, 4, 5, 200));
		assertEquals(3, sum.Ds, 0);
		assertEquals(200, sum.uTotalBytes, 0);
		assertTrue(sum.TimeOut);
		assertEquals(4, sum.downloadTrans.size());
	}
}
