/*
 * Drives the server-management screens under Robolectric against a local WebService registry. Each
 * test opens the server list from the main menu, then adds, filters, views, updates, emails or
 * deletes entries through the screens' buttons and dialogs, and asserts on row text and header
 * counts. OpenServers must run first. It starts the registry and keeps it in the web field, so
 * StopWeb can stop it after the test. The other helpers take the list screen that OpenServers
 * returns.
 */
package net.ixrerix.speedtestlite;

import static net.ixrerix.speedtestlite.Screens.Answer;
import static net.ixrerix.speedtestlite.Screens.Click;
import static net.ixrerix.speedtestlite.Screens.Close;
import static net.ixrerix.speedtestlite.Screens.Column;
import static net.ixrerix.speedtestlite.Screens.Next;
import static net.ixrerix.speedtestlite.Screens.Rows;
import static net.ixrerix.speedtestlite.Screens.Shows;
import static net.ixrerix.speedtestlite.Screens.Text;
import static net.ixrerix.speedtestlite.Screens.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import servers.WebService;

@RunWith(RobolectricTestRunner.class)
public class ServersTest
{
	/**
	 * The exact dialog text that both the public and the private add screens show after a
	 * successful registration; Shows must match it word for word.
	 */
	private static final String REGISTERED = "Server registration complete. Enter another server's information or press 'Close' to return to the registered server list.";
	/**
	 * Set by OpenServers; a test that stops the registry itself also clears it, so StopWeb does
	 * not stop it a second time.
	 */
	private WebService web;

	@After
	public void StopWeb()
	{
		// Null when the test never called OpenServers, or when it already stopped the registry
		// itself.
		if (web != null)
			web.Stop();
	}

	private MmgManageServersActivity OpenServers() throws Exception
	{
		// The registry is up before any screen opens, so the public-registry screen has a list to
		// fetch.
		web = new WebService(WebService.PORT);
		web.Start();
		MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
		Click(menu, R.id.mainMenuServers);
		MmgManageServersActivity servers = Next(menu, MmgManageServersActivity.class);
		// Waiting for the header's loaded form, such as "Your Server List (1 Entries)", keeps
		// later row reads from seeing a list that has not loaded yet.
		Until(() -> Text(servers, R.id.manageServersListHeader).endsWith("Entries)"));
		return servers;
	}

	private static MmgAddPublicServerActivity OpenPublic(MmgManageServersActivity servers)
	{
		Click(servers, R.id.manageServersAddPublic);
		MmgAddPublicServerActivity pub = Next(servers, MmgAddPublicServerActivity.class);
		// This returns once any row shows, so it also returns when the registry is down and only
		// the error row is listed.
		Until(() -> !Rows(pub).isEmpty());
		return pub;
	}

	// Taps the registry rows with these aliases, then closes the screen.
	private static void AddPublic(MmgManageServersActivity servers, String... aliases)
	{
		MmgAddPublicServerActivity pub = OpenPublic(servers);
		for (String alias : aliases)
		{
			// A row is found by the position of its alias in the alias column, so rows and column
			// entries must line up; an alias that is not listed gives indexOf -1, and get then
			// throws.
			Rows(pub).get(Column(pub, R.id.addPublicServerActivityRowAlias).indexOf(alias)).performClick();
			Shows(REGISTERED);
			// Each registration's dialog is dismissed before the next row is tapped.
			Answer(DialogInterface.BUTTON_POSITIVE);
		}
		Click(pub, R.id.addPublicServerClose);
		Close(pub);
		// The list starts with one entry, so adding two aliases must end with 1 + 2 = 3 rows.
		Until(() -> Rows(servers).size() == 1 + aliases.length);
	}

	private static void Filter(MmgManageServersActivity servers, String text, int rows)
	{
		((EditText) servers.findViewById(R.id.manageServersSearchBox)).setText(text);
		// The search box filters as its text changes; the caller gives the expected count, for
		// example "san jose" leaves 1 of 3 rows.
		Until(() -> Rows(servers).size() == rows);
	}

	@Test
	public void AddAPublicServerFromTheRegistry() throws Exception
	{
		MmgManageServersActivity servers = OpenServers();
		// A new install lists a single entry.
		assertEquals("Your Server List (1 Entries)", Text(servers, R.id.manageServersListHeader));

		// A filter with no match shows the empty row; a new list shows its rows again.
		MmgAddPublicServerActivity pub = OpenPublic(servers);
		assertEquals(Arrays.asList("Ashburn - nst-east.example", "Frankfurt - nst-eu.example", "San Jose - nst-west.example"), Column(pub, R.id.addPublicServerActivityRowAlias));
		((EditText) pub.findViewById(R.id.addPublicServerSearchBox)).setText("nowhere");
		Until(() -> Column(pub, R.id.addPublicServerActivityRowAlias).equals(Arrays.asList("NO ENTRIES FOUND")));
		Click(pub, R.id.addPublicServerClose);
		Close(pub);

		MmgAddPublicServerActivity again = OpenPublic(servers);
		((EditText) again.findViewById(R.id.addPublicServerSearchBox)).setText("hesse");
		Until(() -> Rows(again).size() == 1);
		assertEquals("Server: nst-eu.example:49986", Text(Rows(again).get(0), R.id.addPublicServerActivityRowIp));
		assertEquals("Location: DE, Hesse", Text(Rows(again).get(0), R.id.addPublicServerActivityRowLocation));
		Rows(again).get(0).performClick();
		Shows(REGISTERED);
		Click(again, R.id.addPublicServerClose);
		Close(again);

		Until(() -> Text(servers, R.id.manageServersListHeader).equals("Your Server List (2 Entries)"));
		// The expected order matches alias order: "Frankfurt - nst-eu.example" sorts before "MMG
		// NST Server1"; the later tests' expected lists follow the same rule.
		assertEquals(Arrays.asList("Frankfurt - nst-eu.example", "MMG NST Server1"), Column(servers, R.id.manageServersActivityRowAlias));
	}

	@Test
	public void AddAPrivateServer() throws Exception
	{
		MmgManageServersActivity servers = OpenServers();
		Click(servers, R.id.manageServersAddPrivate);
		MmgAddPrivateServerActivity priv = Next(servers, MmgAddPrivateServerActivity.class);
		// The port field is filled with 49986 before the user types anything.
		assertEquals("49986", Text(priv, R.id.addPrivateServerPortNumber));
		((EditText) priv.findViewById(R.id.addPrivateServerHostName)).setText("lab.example");
		((EditText) priv.findViewById(R.id.addPrivateServerAlias)).setText("Lab Box");
		((EditText) priv.findViewById(R.id.addPrivateServerCountry)).setText("us");
		((EditText) priv.findViewById(R.id.addPrivateServerRegion)).setText("Basement");
		Click(priv, R.id.addPrivateServerAddServer);
		Shows(REGISTERED);
		// A successful add empties the host field, ready for another server.
		assertEquals("", Text(priv, R.id.addPrivateServerHostName));
		Click(priv, R.id.addPrivateServerClose);
		Close(priv);

		Until(() -> Rows(servers).size() == 2);
		View lab = Rows(servers).get(0);
		assertEquals("Lab Box", Text(lab, R.id.manageServersActivityRowAlias));
		assertEquals("Server: lab.example:49986", Text(lab, R.id.manageServersActivityRowIp));
		// The country was typed as "us" and is shown upper-cased.
		assertEquals("Location: US, Basement", Text(lab, R.id.manageServersActivityRowLocation));
	}

	@Test
	public void PrivateFormChecksItsFields() throws Exception
	{
		MmgManageServersActivity servers = OpenServers();
		Click(servers, R.id.manageServersAddPrivate);
		MmgAddPrivateServerActivity priv = Next(servers, MmgAddPrivateServerActivity.class);
		// Each case breaks one field and leaves the others valid. In the first case the country "U
		// S" is also bad, yet the host message is the one shown. Port 70000 is above 65535, and
		// "U" has one letter.
		String[][] cases = {
			{ "", "49986", "U S", "You must specify a valid IPv4, IPv6, or domain name entry." },
			{ "lab.example", "70000", "US", "You must specify a valid port number." },
			{ "lab.example", "49986", "U", "You must specify a valid 2 letter country code." },
		};
		for (String[] c : cases)
		{
			((EditText) priv.findViewById(R.id.addPrivateServerHostName)).setText(c[0]);
			((EditText) priv.findViewById(R.id.addPrivateServerPortNumber)).setText(c[1]);
			((EditText) priv.findViewById(R.id.addPrivateServerAlias)).setText("Lab Box");
			((EditText) priv.findViewById(R.id.addPrivateServerCountry)).setText(c[2]);
			((EditText) priv.findViewById(R.id.addPrivateServerRegion)).setText("Basement");
			Click(priv, R.id.addPrivateServerAddServer);
			Shows(c[3]);
			Answer(DialogInterface.BUTTON_POSITIVE);
		}
		Click(priv, R.id.addPrivateServerClose);
		Close(priv);
		// None of the failing cases added an entry, so the count is still 1.
		Until(() -> Text(servers, R.id.manageServersListHeader).equals("Your Server List (1 Entries)"));
	}

	@Test
	public void ViewAndUpdateTheChosenServer() throws Exception
	{
		MmgManageServersActivity servers = OpenServers();
		AddPublic(servers, "Ashburn - nst-east.example", "San Jose - nst-west.example");
		Filter(servers, "san jose", 1);

		// The View button asks for confirmation first; the positive answer opens the details
		// screen.
		Rows(servers).get(0).findViewById(R.id.manageServersActivityRowView).performClick();
		Answer(DialogInterface.BUTTON_POSITIVE);
		MmgViewServerActivity view = Next(servers, MmgViewServerActivity.class);
		// The details fill in after the screen opens, so the test waits for the host name before
		// reading other fields.
		Until(() -> Text(view, R.id.viewServerHostName).equals("nst-west.example"));
		assertEquals("Server Details (Public)", Text(view, R.id.viewServersListHeader));
		assertEquals("California", Text(view, R.id.viewServerRegion));
		((EditText) view.findViewById(R.id.viewServerRegion)).setText("Silicon Valley");
		Click(view, R.id.viewServerUpdateServer);
		Shows("Server registration information has been successfully updated.");
		Click(view, R.id.viewServerClose);
		Close(view);

		Until(() -> Column(servers, R.id.manageServersActivityRowLocation).contains("Location: US, Silicon Valley"));
		// Only San Jose's region changed; the other two entries keep their locations.
		assertEquals(Arrays.asList("Location: US, Virginia", "Location: US, Virgina", "Location: US, Silicon Valley"), Column(servers, R.id.manageServersActivityRowLocation));
	}

	@Test
	public void FilterThenDeleteAndEmailTheChosenServer() throws Exception
	{
		MmgManageServersActivity servers = OpenServers();
		AddPublic(servers, "Ashburn - nst-east.example", "San Jose - nst-west.example");
		// "california" matches San Jose through its region, not its alias.
		Filter(servers, "california", 1);

		Rows(servers).get(0).findViewById(R.id.manageServersActivityRowEmail).performClick();
		Answer(DialogInterface.BUTTON_POSITIVE);
		// The email button starts a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent with
		// the server details as text.
		Intent send = shadowOf(servers).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IP/Hostname: nst-west.example\n"));

		// Delete acts on the one filtered row, San Jose, and the header afterwards counts the two
		// entries left.
		Rows(servers).get(0).findViewById(R.id.manageServersActivityRowDelete).performClick();
		Answer(DialogInterface.BUTTON_POSITIVE);
		Shows("The selected server entry has been successfully deleted.");
		assertEquals("Your Server List (2 Entries)", Text(servers, R.id.manageServersListHeader));
		assertEquals(Arrays.asList("Ashburn - nst-east.example", "MMG NST Server1"), Column(servers, R.id.manageServersActivityRowAlias));
	}

	@Test
	public void UnreachableRegistryGivesTheErrorRowAndDialog() throws Exception
	{
		MmgManageServersActivity servers = OpenServers();
		web.Stop();
		// Cleared so that StopWeb skips the registry this test has already stopped.
		web = null;
		MmgAddPublicServerActivity pub = OpenPublic(servers);
		Shows("There was an error accessing the public server registry. Please check your network connection and try again at a later time.");
		// The error row's text differs from the "NO ENTRIES FOUND" row that an unmatched filter
		// gives.
		assertEquals(Arrays.asList("No Server List Found"), Column(pub, R.id.addPublicServerActivityRowAlias));
	}
}
