/*
 * Checks the rule logic of Sonnet and Scores without any screen. sonnet() builds a Sonnet from the
 * sonnets typed array, passing the beginrijm, eindrijm and afbreek entries only in lines mode, and
 * buildLine replays what Main does when a player enters the right phrases in order. The tests
 * cover which lines each mode asks for, the text shown before and added after a line, how wrong
 * lines shrink the choices, the score floor, the stored settings, and that every sonnet that can
 * be opened yields valid phrase lists in all three rounds.
 */
package nl.velririo.apps.lite;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Resources res = RuntimeEnvironment.getApplication().getResources();
	/**
	 * Obtained once per test instance and shared by every Sonnet built in it.
	 */
	private final TypedArray sonnets = res.obtainTypedArray(R.array.sonnets);

	/**
	 * Practice mode gets empty rhyme strings and a null afbreek entry.
	 */
	private Sonnet sonnet(int nr, String gametype, int level) {
		String[] rijm = gametype.equals("lines")
				? new String[] {res.getStringArray(R.array.beginrijm)[nr], res.getStringArray(R.array.eindrijm)[nr], res.getStringArray(R.array.afbreek)[nr]}
				: new String[] {"", "", null};
		return new Sonnet(nr, sonnets.getString(nr), gametype, sonnets, rijm[0], rijm[1], rijm[2], level);
	}

	/** Enters the phrases that build the current line, in order, as Main does. */
	private static void buildLine(Sonnet s) {
		// Phrases used up on the previous line must become selectable again before this line is
		// built.
		s.resetFraseBeschikbaar();
		String target = s.plakWoorden(s.getRegelNr());
		List<PhraseListResults> phrases = s.getPhraseList();
		for (int i = 0; i < phrases.size(); i++) {
			PhraseListResults p = phrases.get(i);
			// A phrase is taken only if it is still available and the input so far plus its full
			// text is still a prefix of the target; after a pick, i = -1 restarts the scan from
			// the top because the next part may be listed earlier.
			if (s.getFraseBeschikbaar(i) && target.startsWith(s.getDeInvoer() + p.getFrase())) {
				s.setSelectedPhrase(p.getFrase());
				// The input grows by the shown part, while the selected phrase is the full text,
				// as Main passes them.
				s.setDeInvoer(p.getFraseDeel());
				s.setFraseBeschikbaar(i, false);
				i = -1;
			}
		}
	}

	private static List<Integer> playedLines(Sonnet s) {
		s.initSonnet();
		List<Integer> lines = new ArrayList<Integer>();
		// Lines run from 0 to 13, so 14 means the sonnet is done; each built line must be accepted
		// by continueSonnet.
		while (s.getRegelNr() < 14) {
			lines.add(s.getRegelNr());
			buildLine(s);
			assertTrue(s.continueSonnet());
		}
		return lines;
	}

	@Test
	public void aWrongAnswerCostsFiveButNeverGoesBelowZero() {
		Scores s = new Scores();
		// A right answer keeps 100 and a wrong one makes 95; after -93 the score is 2, and the
		// next wrong answer stops at 0 instead of -3.
		s.isCorrect(true);
		s.isCorrect(false);
		assertEquals(95, s.getScore());
		s.incrementScore(-93);
		s.isCorrect(false);
		assertEquals(0, s.getScore());
		assertEquals(60, s.getMinScore());
	}

	@Test
	public void aMissingOrUnknownSettingReadsAsOn() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// No settings file yet reads as on, and so does a file holding an unknown word.
		assertEquals("on", Utils.getSounds(c));
		try (FileOutputStream out = c.openFileOutput("soundsetting.txt", Context.MODE_PRIVATE)) {
			out.write("loud".getBytes());
		}
		assertEquals("on", Utils.getSounds(c));
		Utils.setSounds(c, "off");
		assertEquals("off", Utils.getSounds(c));
		Utils.setGameRules(c, "off");
		assertEquals("off", Utils.getShowGameRules(c));
	}

	@Test
	public void practiceShowsTwoLinesAndJumpsAheadAfterEachLine() {
		Sonnet s = sonnet(0, "phrases", -1);
		assertEquals(Arrays.asList(2, 3, 6, 7, 10, 11, 13), playedLines(s));
		s.initSonnet();
		assertEquals(s.plakWoorden(0) + "\n" + s.plakWoorden(1), s.getVerhaalTotZover());
		buildLine(s);
		s.continueSonnet();
		buildLine(s);
		s.continueSonnet();
		assertEquals("\n" + s.plakWoorden(3) + "\n" + s.plakWoorden(4) + "\n" + s.plakWoorden(5), s.getToetevoegenRegel());
	}

	@Test
	public void theGameShowsOneLineAndAddsTheNextRhymeLinesForFree() {
		Sonnet s = sonnet(5, "lines", 1);
		// Game mode plays every line except 0, 4, 8 and 12, which come for free.
		assertEquals(Arrays.asList(1, 2, 3, 5, 6, 7, 9, 10, 11, 13), playedLines(s));
		s.initSonnet();
		assertEquals(s.plakWoorden(0), s.getVerhaalTotZover());
		s.setRegelNr(3);
		buildLine(s);
		s.continueSonnet();
		assertEquals("\n" + s.plakWoorden(3) + "\n" + s.plakWoorden(4), s.getToetevoegenRegel());
	}

	@Test
	public void aWrongLineLeadsToFewerChoicesThenToTheLineItself() {
		Sonnet s = sonnet(7, "lines", 2);
		s.initSonnet();
		String target = s.plakWoorden(1);
		List<PhraseListResults> phrases = s.getPhraseList();
		assertEquals(3, phrases.size());
		// Takes index 1 when index 0 is the right line, otherwise index 0, so the pick is always
		// wrong.
		PhraseListResults wrong = phrases.get(phrases.get(0).getFrase().equals(target) ? 1 : 0);
		s.setSelectedPhrase(wrong.getFrase());
		s.setDeInvoer(wrong.getFraseDeel());
		assertFalse(s.continueSonnet());
		// After a wrong line, setVervers clears the input, and the next list drops the wrong
		// phrase, leaving two.
		s.setVervers();
		assertEquals("", s.getDeInvoer());
		phrases = s.getPhraseList();
		assertEquals(2, phrases.size());
		for (PhraseListResults p : phrases) assertNotEquals(wrong.getFrase(), p.getFrase());

		s.setDeInvoer(phrases.get(phrases.get(0).getFrase().equals(target) ? 1 : 0).getFraseDeel());
		assertFalse(s.continueSonnet());
		s.setVervers();
		assertEquals(1, s.getPhraseList().size());
		// The cut phrase counts as the whole line.
		s.setDeInvoer(s.getPhraseList().get(0).getFraseDeel());
		assertTrue(s.continueSonnet());
		assertEquals(2, s.getRegelNr());
	}

	@Test
	public void everySonnetThatCanBeOpenedBuildsInItsModes() {
		// Practice is checked for numbers 0 through the limit inclusive, lines mode only below it.
		int limit = res.getInteger(R.integer.sonnetLimit);
		for (int nr = 0; nr <= limit; nr++) {
			check(sonnet(nr, "phrases", -1), 6);
			if (nr < limit) check(sonnet(nr, "lines", 6), 3);
		}
	}

	private static void check(Sonnet s, int most) {
		for (int line = 1; line < 14; line++) {
			s.setRegelNr(line);
			for (int round = 0; round < 3; round++) {
				s.setRonde(round);
				List<PhraseListResults> phrases = s.getPhraseList();
				// Round 2 must offer exactly one phrase; rounds 0 and 1 offer between one and most
				// (6 in practice, 3 in game).
				assertTrue(phrases.size() >= 1 && phrases.size() <= (round == 2 ? 1 : most));
				// Each shown phrase leads back to one full phrase.
				Set<String> full = new HashSet<String>();
				for (PhraseListResults p : phrases) full.add(p.getFrase());
				// The map of cut phrases must hold one entry per distinct full phrase, so two
				// shown phrases with the same full text would fail here.
				assertEquals(full.size(), s.hmAfgebrokenFrasen.size());
			}
		}
	}
}
