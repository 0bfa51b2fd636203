/*
 * Robolectric tests of two info screens reached from the main menu: the help list and the hosting
 * screen. Each test starts the main menu, taps a button and uses Screens.Next to launch the screen
 * from the intent the menu sent, so each screen gets the same extras the app gives it. Dialog
 * answers and started intents are read back through the Screens helpers and Robolectric shadows.
 */
package net.ixrerix.speedtestlite;

import static net.ixrerix.speedtestlite.Screens.Answer;
import static net.ixrerix.speedtestlite.Screens.Click;
import static net.ixrerix.speedtestlite.Screens.Close;
import static net.ixrerix.speedtestlite.Screens.Column;
import static net.ixrerix.speedtestlite.Screens.Next;
import static net.ixrerix.speedtestlite.Screens.Rows;
import static net.ixrerix.speedtestlite.Screens.Text;
import static net.ixrerix.speedtestlite.Screens.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HelpAndHostTest
{
	@Test
	public void EachHelpCategoryOpensItsOwnText()
	{
		MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
		Click(menu, R.id.mainMenuHelp);
		MmgHelpActivity help = Next(menu, MmgHelpActivity.class);
		// The list fills after the screen starts, so the test waits for all seven rows before it
		// reads their titles.
		Until(() -> Rows(help).size() == 7);

		HashSet<String> texts = new HashSet<String>();
		for (String category : Column(help, R.id.helpActivityTitle))
		{
			// Rows builds fresh row views from the adapter on each call, so the row is found again
			// by its title's index and the tap goes to the title view inside it.
			Rows(help).get(Column(help, R.id.helpActivityTitle).indexOf(category)).findViewById(R.id.helpActivityTitle).performClick();
			MmgHelpEntryActivity entry = Next(help, MmgHelpEntryActivity.class);
			assertEquals(category, Text(entry, R.id.helpEntryTitle));
			// HashSet.add returns false on a repeat, so two categories that share one text fail
			// here.
			assertTrue(texts.add(Text(entry, R.id.helpEntryActivityText)));
			Click(entry, R.id.helpClose);
			// Taking the finished entry screen through its end keeps only one entry screen alive
			// at a time.
			Close(entry);
		}
		assertEquals(7, texts.size());
		Click(help, R.id.helpClose);
		assertTrue(help.isFinishing());
	}

	@Test
	public void HostEmailAndWebGiveTheirIntentsOnOk()
	{
		MmgMainMenuActivity menu = Screens.Start(MmgMainMenuActivity.class);
		Click(menu, R.id.mainMenuHost);
		MmgHostActivity host = Next(menu, MmgHostActivity.class);

		Click(host, R.id.hostEmail);
		// Cancelling either dialog must start nothing, which the null check below confirms.
		Answer(DialogInterface.BUTTON_NEGATIVE);
		Click(host, R.id.hostWeb);
		Answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(host).getNextStartedActivity());

		Click(host, R.id.hostEmail);
		Answer(DialogInterface.BUTTON_POSITIVE);
		// The email choice starts a chooser, so the send intent is the one wrapped in its
		// EXTRA_INTENT.
		Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Network Speed Test Hosting Information", send.getStringExtra(Intent.EXTRA_SUBJECT));

		Click(host, R.id.hostWeb);
		Answer(DialogInterface.BUTTON_POSITIVE);
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.samplestudio.example", web.getDataString());

		// The hosting screen's close button uses the help screen's id.
		Click(host, R.id.helpClose);
		assertTrue(host.isFinishing());
	}
}
