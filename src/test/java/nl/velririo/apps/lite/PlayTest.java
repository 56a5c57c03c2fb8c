/*
 * Drives Main through whole rounds on Robolectric with the Player helpers. A typical test opens a
 * screen, waits for Main's btnsEnabled flag, picks phrases right or wrong against target (the
 * current line from plakWoorden), touches Enter and then checks the shown texts and the intent the
 * finished screen starts. Practice and game modes are both played, and the round-end bookkeeping
 * of setEndView (score, level, lives, played sonnets), the back-key dialogs and the choice of an
 * unplayed next sonnet are checked as well.
 */
package nl.velririo.apps.lite;

import static nl.velririo.apps.lite.Player.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void practiceSonnetPlayedToItsEnd() {
		SonnetList l = practiceList();
		// Position 0 of the practice list is Random, so position 4 is sonnet IV, as the title
		// check below expects.
		clickItem(l.findViewById(R.id.sonnetList), 4);
		idle(1000);
		Main m = follow(l, Main.class);
		waitFor(() -> m.btnsEnabled);
		assertEquals("Sonnet IV", text(m, R.id.tTitle));
		// Each of these views must be on screen with a real height, not just present in the
		// layout.
		for (View v : new View[] {m.btnEnter, m.phraseList}) {
			assertTrue(v.getGlobalVisibleRect(new Rect()) && v.getHeight() > 0);
		}
		assertEquals("Unthrifty loveliness, why dost thou spend \nUpon thy self thy beauty's legacy? ", text(m, R.id.tSonnet));

		// The line as shown before any pick; after one click and Wissen it must read the same
		// again and phrase 0 must be selectable again.
		String leader = text(m, R.id.tCurrentLine);
		clickItem(m.phraseList, 0);
		assertFalse(phrase(m, 0).getBeschikbaar());
		touch(m.btnWissen);
		assertEquals(leader, text(m, R.id.tCurrentLine));
		assertTrue(phrase(m, 0).getBeschikbaar());

		// In phrases mode pickWrong clicks the first phrase that does not fit next and then every
		// phrase still available, so a whole wrong line is entered.
		pickWrong(m);
		enter(m);
		// Round 1 gives a longer lead and phrases of two or three words.
		assertEquals("Nature's bequest ", text(m, R.id.tCurrentLine));
		pickWrong(m);
		enter(m);
		// After two wrong lines only one phrase remains, and it completes the line on its own.
		assertEquals(1, m.phraseList.getAdapter().getCount());
		assertEquals(target(m), text(m, R.id.tCurrentLine) + phrase(m, 0).getFrase());
		pickRight(m);
		enter(m);
		// The completed line is appended to the sonnet text.
		assertTrue(text(m, R.id.tSonnet).endsWith("Nature's bequest gives nothing, but doth lend, "));

		playToTheEnd(m);
		assertTrue(text(m, R.id.tSonnet).endsWith("Which, used, lives th' executor to be. "));
		// At the end of a practice sonnet, Verder leads back to the sonnet list.
		m.btnVerder.performClick();
		assertEquals(SonnetList.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gameFromTheRulesScreenToTheNextLevel() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		HowToPlay h = open(menu, R.id.bGame, HowToPlay.class);
		Main m = open(h, R.id.btnStart, Main.class);
		waitFor(() -> m.btnsEnabled);
		// A new game starts with three lives shown and a round score of 100.
		assertEquals(View.VISIBLE, m.leven3.getVisibility());
		assertEquals("100", text(m, R.id.tScore));

		pickWrong(m);
		// Enter twice: touch submits the line, and enter's tap comes during the feedback delay and
		// must not submit it again.
		touch(m.btnEnter);
		enter(m);
		// One wrong line costs 5, so 95 rather than 90 shows that the second tap was not scored.
		assertEquals("95", text(m, R.id.tScore));
		// Read before the right picks are made, because after Enter the current line moves on.
		String line = target(m);
		pickRight(m);
		enter(m);
		assertTrue(text(m, R.id.tSonnet).contains(line));

		playToTheEnd(m);
		assertEquals("SCORE THIS ROUND:\t95/100\nPASS! MOVE TO NEXT LEVEL.\nTOTAL SCORE:\t95", text(m, R.id.tScoreView));
		m.btnVerder.performClick();
		idle(1000);
		Intent next = shadowOf(m).getNextStartedActivity();
		// The next round gets level 2, full lives, the running total of 95, a different sonnet,
		// and the played list extended with ";" and the new number.
		assertEquals(2, next.getIntExtra("level", 0));
		assertEquals(3, next.getIntExtra("lives", 0));
		assertEquals(95, next.getIntExtra("totalScore", 0));
		assertNotEquals(m.sonnetNr, next.getIntExtra("sonnetNr", -1));
		assertEquals(m.sonnetNr + ";" + next.getIntExtra("sonnetNr", -1), next.getStringExtra("playedSonnets"));
	}

	@Test
	public void fromLevelTwoTheLinesAreCutNoMoreThanAfbreekAllows() {
		// Sonnet 4 in game mode at level 3.
		Main m = startMain(4, "lines", 3);
		String[] afbreek = m.getResources().getStringArray(R.array.afbreek)[4].split(";");
		// Words cut from each phrase: the afbreek entry for the current line, capped at 2, so an
		// entry of 1 cuts 1 and an entry of 5 cuts 2.
		int cut = Math.min(2, Integer.parseInt(afbreek[m.sonnet.getRegelNr()]));
		for (int i = 0; i < m.phraseList.getAdapter().getCount(); i++) {
			String shown = phrase(m, i).getFraseDeel();
			assertTrue(shown.endsWith(" ~"));
			// The split of the shown text counts "~" as a word, hence the minus one: a five-word
			// phrase with a cut of 2 shows three words plus "~".
			assertEquals(phrase(m, i).getFrase().split(" ").length - cut, shown.split(" ").length - 1);
		}
		pickRight(m);
		enter(m);
		// Building the line from cut phrases still counts as right, so the score stays 100.
		assertEquals("100", text(m, R.id.tScore));
	}

	@Test
	public void backInASonnetAsksAndReturnsToTheMenu() {
		Main game = startMain(2, "lines", 1);
		// Volume up is not consumed by the screen.
		assertFalse(volumeKey(game));
		back(game);
		assertEquals("Quit game? ", text(ShadowDialog.getLatestDialog(), R.id.alertdialogText));

		// Level -1 is what practice mode uses, as RulesTest also does.
		Main practice = startMain(2, "phrases", -1);
		back(practice);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Quit sonnet? ", text(d, R.id.alertdialogText));
		// The second button confirms quitting and starts the menu.
		d.findViewById(R.id.alertdialogbtn2).performClick();
		assertEquals(Menu.class.getName(), shadowOf(practice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void endOfARound() {
		Main m = startMain(1, "lines", 1);
		// A full score at level 1 passes and moves the level to 2.
		m.setEndView();
		assertEquals("SCORE THIS ROUND:\t100/100\nPASS! MOVE TO NEXT LEVEL.\nTOTAL SCORE:\t100", text(m, R.id.tScoreView));
		assertEquals(2, m.level);

		// Passing at level 6 ends the game: the round score is 60 after the deduction, and the
		// final score of 160 is the earlier total of 100 plus 60; then level, total and played
		// list reset.
		m.level = 6;
		m.scores.incrementScore(-40);
		m.setEndView();
		assertEquals("SCORE THIS ROUND:\t60/100\nPASS! END OF GAME.\nFINAL SCORE: 160", text(m, R.id.tScoreView));
		assertEquals(1, m.level);
		assertEquals(0, m.totalScore);
		assertEquals("", m.playedSonnets);

		// Another wrong answer takes the round to 55, below the pass mark, so two lives leave one;
		// the next failure with one life ends the game and restores three lives.
		m.scores.isCorrect(false);
		m.lives = 2;
		m.setEndView();
		assertEquals("SCORE THIS ROUND:\t55/100\nFAIL! TRY AGAIN.\nLIVES LEFT:\t1", text(m, R.id.tScoreView));
		m.setEndView();
		assertEquals("SCORE THIS ROUND:\t55/100\nFAIL! ALAS ... GAME OVER.\nFINAL SCORE: 0", text(m, R.id.tScoreView));
		assertEquals(3, m.lives);
	}

	@Test
	public void theNextSonnetIsOneNotYetPlayed() {
		Main m = startMain(0, "lines", 1);
		StringBuilder played = new StringBuilder("0");
		// Marks sonnets 0 to 28 as played, so the next started Main must get 29.
		for (int i = 1; i < 29; i++) played.append(";").append(i);
		m.playedSonnets = played.toString();
		m.btnVerder.performClick();
		idle(1000);
		assertEquals(29, shadowOf(m).getNextStartedActivity().getIntExtra("sonnetNr", -1));
	}
}
