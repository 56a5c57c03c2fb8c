package nl.velririo.apps.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the app as a person would: touches, clicks and waits, with the main looper idled while
 * Main's worker threads sleep.
 */
class Player {
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper until cond holds; Main's feedback and typing threads sleep for real. */
	static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 800 && !cond.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle(50);
		}
		if (!cond.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** A finger down then up, as Enter and Wissen need. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(10);
	}

	static void clickItem(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle(10);
	}

	static String text(Object a, int id) {
		View v = a instanceof Activity ? ((Activity) a).findViewById(id) : ((android.app.Dialog) a).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Starts the activity that a finished screen asked for, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
		}
		T a = Robolectric.buildActivity(expected, next).setup().get();
		idle(1000);
		return a;
	}

	/** Clicks a button whose screen fades out first, then follows to the screen it opens. */
	static <T extends Activity> T open(Activity from, int buttonId, Class<T> expected) {
		from.findViewById(buttonId).performClick();
		idle(1000);
		return follow(from, expected);
	}

	/** Volume up as the window hands it to the screen; false leaves it to the window, which sets the volume. */
	static boolean volumeKey(Activity a) {
		return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
	}

	static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(10);
	}

	/** The sonnet list as Practice opens it. */
	static SonnetList practiceList() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SonnetList.class).putExtra("gametype", "phrases").putExtra("soundIsOn", true);
		return Robolectric.buildActivity(SonnetList.class, i).setup().get();
	}

	static Main startMain(int sonnetNr, String gametype, int level) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		i.putExtra("sonnetNr", sonnetNr);
		i.putExtra("gametype", gametype);
		i.putExtra("level", level);
		i.putExtra("lives", 3);
		i.putExtra("totalScore", 0);
		i.putExtra("playedSonnets", "" + sonnetNr);
		i.putExtra("soundIsOn", true);
		Main m = Robolectric.buildActivity(Main.class, i).setup().get();
		waitFor(() -> m.phraseList.getVisibility() == View.VISIBLE && m.btnsEnabled);
		return m;
	}

	static PhraseListResults phrase(Main m, int i) {
		return (PhraseListResults) m.phraseList.getAdapter().getItem(i);
	}

	static String target(Main m) {
		return m.sonnet.plakWoorden(m.sonnet.getRegelNr());
	}

	/** Picks the phrases that build the current line, in order. */
	static void pickRight(Main m) {
		for (int i = 0; i < m.phraseList.getAdapter().getCount(); i++) {
			PhraseListResults p = phrase(m, i);
			if (p.getBeschikbaar() && target(m).startsWith(text(m, R.id.tCurrentLine) + p.getFrase())) {
				clickItem(m.phraseList, i);
				i = -1;
			}
		}
	}

	/** Picks a phrase that does not go next, then the rest as listed. */
	static void pickWrong(Main m) {
		for (int i = 0; i < m.phraseList.getAdapter().getCount(); i++) {
			if (!target(m).startsWith(text(m, R.id.tCurrentLine) + phrase(m, i).getFrase())) {
				clickItem(m.phraseList, i);
				break;
			}
		}
		for (int i = 0; m.gametype.equals("phrases") && i < m.phraseList.getAdapter().getCount(); i++) {
			if (phrase(m, i).getBeschikbaar()) clickItem(m.phraseList, i);
		}
	}

	/** Touches Enter and waits for the next choice or the end of the sonnet. */
	static void enter(Main m) {
		touch(m.btnEnter);
		waitFor(() -> m.btnsEnabled || m.rlScoreView.getVisibility() == View.VISIBLE);
	}

	static void playToTheEnd(Main m) {
		while (m.rlScoreView.getVisibility() != View.VISIBLE) {
			pickRight(m);
			enter(m);
		}
	}
}
