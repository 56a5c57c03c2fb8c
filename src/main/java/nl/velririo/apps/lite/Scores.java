/*
 * Keeps one running score that starts at 100 and drops by 5 for each wrong answer, and exposes
 * fixed limits for minimum score, maximum level and starting lives.
 */
package nl.velririo.apps.lite;

public class Scores {
	private static int INITIALSCORE = 100;
	private static int COSTOFERROR = -5;
	private static int MINSCORE = 60;
	private static int MAXLEVEL = 6;
	private static int INITIALNUMBEROFLIVES = 3;

	private int score = INITIALSCORE;

	public void isCorrect(boolean bol) {
		if (bol == false) {
			incrementScore(COSTOFERROR);
		}
	}

	/**
	 * The score is clamped at zero, so 3 plus -5 gives 0, not -2.
	 */
	public void incrementScore(int incr) {
		score +=incr;

		if (score < 0) {
			score =0;
		}
	}

	public int getMinScore() {
		return MINSCORE;
	}

	public int getMaxLevel() {
		return MAXLEVEL;
	}

	public int getScore() {
		return score;
	}

	public int getInitialScore() {
		return INITIALSCORE;
	}
	
	public int getInitialNrOfLives() {
		return INITIALNUMBEROFLIVES;
	}
}
