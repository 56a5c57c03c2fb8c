/*
 * Walks the screens around the game on Robolectric: the menu buttons and quit dialog, the practice
 * sonnet list with its Random entry and locked sonnets, the rules screen's checkbox, the settings
 * checkboxes and the credits upgrade button. Screens are built directly or reached with Player's
 * open and follow, which click, idle past the fade and start the intent the previous screen left
 * behind. Assertions then read texts, the settings stored through Utils and the next started
 * intent.
 */
package nl.velririo.apps.lite;

import static nl.velririo.apps.lite.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static Menu menu() {
		Menu m = Robolectric.buildActivity(Menu.class).setup().get();
		// Lets anything the menu posts to the main looper in its first second run before the
		// checks.
		idle(1000);
		return m;
	}

	private static void assertStore(Intent i) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The store link is a VIEW intent with a fixed market URI for the app's package.
		assertEquals("market://details?id=nl.velririo.apps", i.getDataString());
	}

	@Test
	public void menuShowsItsFourButtons() {
		Menu m = menu();
		assertEquals("Practice", text(m, R.id.bPractice));
		assertEquals("Game", text(m, R.id.bGame));
		assertEquals("Settings", text(m, R.id.bSettings));
		assertEquals("Credits", text(m, R.id.bCredits));
		assertFalse(volumeKey(m));
	}

	@Test
	public void backOnMenuAsksBeforeQuitting() {
		Menu m = menu();
		back(m);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Quit app? ", text(d, R.id.alertdialogText));
		// The first button only closes the dialog; the second finishes the menu without starting
		// any other screen.
		d.findViewById(R.id.alertdialogbtn1).performClick();
		idle(1000);
		assertFalse(d.isShowing());
		assertFalse(m.isFinishing());

		back(m);
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialogbtn2).performClick();
		idle(1000);
		assertTrue(m.isFinishing());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void practiceListsRandomThenEachSonnet() {
		Menu m = menu();
		SonnetList l = open(m, R.id.bPractice, SonnetList.class);
		ListView lv = (ListView) l.findViewById(R.id.sonnetList);
		assertEquals(155, lv.getAdapter().getCount());
		assertFalse(volumeKey(l));
		assertFalse(l.isFinishing());
		assertEquals("Random", ((SonnetListResults) lv.getItemAtPosition(0)).getTitle());
		// getView with no recycled row inflates a fresh row, whose root is the TextView.
		assertEquals("I\nFrom fairest creatures we desire increase...", ((android.widget.TextView) lv.getAdapter().getView(1, null, lv)).getText().toString());
		assertEquals("CLIV\nThe little Love-god lying once asleep...", ((android.widget.TextView) lv.getAdapter().getView(154, null, lv)).getText().toString());
	}

	@Test
	public void lockedSonnetShowsAlasAndLinksToTheStore() {
		SonnetList l = practiceList();
		ListView lv = (ListView) l.findViewById(R.id.sonnetList);
		// Position 32 is sonnet number 31, the first above sonnetLimit.
		clickItem(lv, 32);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		idle(1000);
		// A locked sonnet opens no game, even after the fade delay.
		assertNull(shadowOf(l).getNextStartedActivity());
		d.findViewById(R.id.alertdialogbtn1).performClick();
		// The dialog's first button opens the store.
		assertStore(shadowOf(l).getNextStartedActivity());

		// Sonnet number 30 equals the limit and still opens.
		clickItem(lv, 31);
		idle(1000);
		assertEquals(30, follow(l, Main.class).sonnetNr);
	}

	@Test
	public void uncheckingTheRulesBoxSkipsTheRulesNextGame() {
		Menu m = menu();
		HowToPlay h = open(m, R.id.bGame, HowToPlay.class);
		assertFalse(volumeKey(h));
		// A single click stores off for the rules setting.
		h.findViewById(R.id.cbGameRulesOn).performClick();
		assertEquals("off", Utils.getShowGameRules(h));

		Menu again = menu();
		again.findViewById(R.id.bGame).performClick();
		idle(1000);
		// With the setting off, Game goes straight to Main instead of the rules screen.
		assertEquals(Main.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsStoreAndShowTheBoxesAndSoundOffSilencesTheMenu() {
		Settings s = Robolectric.buildActivity(Settings.class).setup().get();
		// Each click toggles a box and stores the new value at once.
		s.findViewById(R.id.cbSoundsOn).performClick();
		s.findViewById(R.id.cbGameRulesOn).performClick();
		assertEquals("off", Utils.getSounds(s));
		assertEquals("off", Utils.getShowGameRules(s));

		Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
		assertFalse(((CheckBox) reopened.findViewById(R.id.cbSoundsOn)).isChecked());
		assertFalse(((CheckBox) reopened.findViewById(R.id.cbGameRulesOn)).isChecked());
		// Sound is switched on and then off again, so the menu opened next must read off.
		reopened.findViewById(R.id.cbSoundsOn).performClick();
		assertEquals("on", Utils.getSounds(s));
		reopened.findViewById(R.id.cbSoundsOn).performClick();
		Menu m = open(reopened, R.id.btnMenu, Menu.class);

		assertFalse(m.soundIsOn);
		// The sound setting is passed on from the menu to the credits screen.
		assertFalse(open(m, R.id.bCredits, Credits.class).soundIsOn);
	}

	@Test
	public void creditsUpgradeOpensTheStoreAndBackReturnsToMenu() {
		Menu m = menu();
		Credits c = open(m, R.id.bCredits, Credits.class);
		((Button) c.findViewById(R.id.btnUpgrade)).performClick();
		assertStore(shadowOf(c).getNextStartedActivity());
		assertFalse(volumeKey(c));
		// Back on credits fades out and then starts the menu.
		back(c);
		idle(1000);
		follow(c, Menu.class);
	}
}
