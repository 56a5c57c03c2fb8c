/*
 * Builds a word-ordering puzzle for one sonnet and tracks the player's progress through it, line
 * by line and round by round. The constructor splits the sonnet text into lines and words. In
 * "phrases" mode each line is cut into random word groups for each round; in the other mode each
 * round offers the real line beside rhyme lines taken from other sonnets. After construction,
 * initSonnet must run to set the start line, round, prefilled leader text and input. Then
 * getPhraseList, addPhraseIndex, setFraseBeschikbaar and setDeInvoer(String) build the answer, and
 * continueSonnet checks it and moves regelNr and ronde on. Both of those fields index
 * lAllowedPhrases and lFirstPhrase.
 */
package nl.velririo.apps.lite;

import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class Sonnet
{
	
	// maximum number of phrases in one row in each round
	private static int MAXNUMBEROFPHRASES = 6;
	/**
	 * Number of choices offered in each of the first two rounds in lines mode. setSonnetRhymes
	 * keeps at most one more than this per line.
	 */
	private static int MAXNUMBEROFLINES = 3;
	/**
	 * Matches one whitespace character, so two spaces in a row give an empty token, which is
	 * stored as a lone " " word.
	 */
	private static String WHITESPACEREGEX = "\\s";
	
	/**
	 * Indexed as [line][round][phrase][word]. Each word keeps its trailing space, so joining a
	 * phrase's words gives ready-to-append text.
	 */
	private List <List <List <List<String>>> > lAllowedPhrases;
	/**
	 * Indexed as [line][round][word]. These words are prefilled at the start of the input; in
	 * lines mode each is a single empty string.
	 */
	private List <List <List <String>>> lFirstPhrase;
	
	String temp;
	private String selectedPhrase;
	private String sonnetTitle;
	/**
	 * One flag per sonnet line, 14 in all. True makes setLines take distractors from the end-rhyme
	 * list, topped up from the begin-rhyme list.
	 */
	private boolean isEndRhyme[] = new boolean[] { false, false, true, true, false, false, true, true,  
			                                       false, true, false,  true,  false, true};
	
	private ArrayList<String> sonnetLines = new ArrayList<String>();
	private ArrayList<ArrayList<String>> sonnetWords = new ArrayList<ArrayList<String>>();
	
	/**
	 * Keyed by the 0-based line index of this sonnet; a "[]" entry in the input gives an empty
	 * list.
	 */
	HashMap<Integer,ArrayList<String>> hmRhymesBegin = new HashMap<Integer,ArrayList<String>>();
	HashMap<Integer,ArrayList<String>> hmRhymesEnd = new HashMap<Integer,ArrayList<String>>();
	/**
	 * Per-line limit on how many trailing words setAfgebrokenFrase may hide, read from the
	 * semicolon list passed to the constructor.
	 */
	private ArrayList<Integer> alAfbreek = new ArrayList<Integer>();
	/**
	 * Maps each shortened phrase shown to the player back to its full text; getPhraseList rebuilds
	 * it for the current line and round.
	 */
	HashMap<String,String> hmAfgebrokenFrasen = new HashMap<String,String>();
	private String verhaalTotZover;
	private int ronde;
	private int regelNr;
	/**
	 * Full-text input, compared against the real line in isCorrecteRegel.
	 */
	private String deCompleteInvoer;
	/**
	 * Input as shown to the player. It can hold shortened "~" phrases, while deCompleteInvoer
	 * holds their full text.
	 */
	private String deInvoer;
	private String fw;
	private String toetevoegenRegel;
	/**
	 * Availability of each phrase slot in the current round. Rounds with more than
	 * MAXNUMBEROFPHRASES phrases would run past this array.
	 */
	boolean aFraseBeschikbaar[] = new boolean[MAXNUMBEROFPHRASES];
	/**
	 * Slots in the order they were added, so wisInvoer can undo the most recent one.
	 */
	List <Integer> lAddedPhraseIndexes = new ArrayList<Integer>();
	boolean isCorrect = true;
	Random rd = new Random();
	private String gametype;
	private int sonnetNr;
	private String sonnetTotaal;
	private TypedArray sonnetten;
	private int level;

	/**
	 * The order of calls matters: getSonnet fills sonnetWords, which every later step reads. The
	 * rhyme maps must be filled before setLines reads them. mixPhrases runs last, so shuffling
	 * happens after all phrase lists exist.
	 */
	public Sonnet(int sn, String s, String gt, TypedArray so, String al, String el, String af, int lev)
	{
		// Construct default sonnet by parsing string input
		
		lAllowedPhrases = new ArrayList<List<List<List<String>>>>();
		lFirstPhrase = new ArrayList<List<List<String>>>();
		
		gametype = gt;
		sonnetNr = sn;
		sonnetTotaal = s;
		sonnetten = so;
		level = lev;
		
		if (gametype.equals("phrases"))
		{
			getSonnet();
			setPhrases();
			fixPhrases();
		}
		else
		{
			getSonnet();
			hmRhymesBegin = setSonnetRhymes(al);
			hmRhymesEnd = setSonnetRhymes(el);
			setAfbreek(af);
			setEmptyFirstPhrases();
			setLines();
		}
		
		mixPhrases();
	}
	
	public void initSonnet()
	{
		toetevoegenRegel = "";
		verhaalTotZover = "";
		
		if (gametype.equals("phrases") && sonnetNr == 125 || gametype.equals("lines"))
		{
			setRegelNr(1);
			setRonde(0);
			setVerhaalTotZover(0);
			setFw();
			setDeInvoer();
			resetFraseBeschikbaar();
			resetAddedPhraseIndex();
		}
		else
		{
			setRegelNr(2);
			setRonde(0);
			setVerhaalTotZover(0,1);
			setFw();
			setDeInvoer();
			resetFraseBeschikbaar();
			resetAddedPhraseIndex();
		}
	}

	public void resetFraseBeschikbaar()
	{
		for(int i = 0; i < aFraseBeschikbaar.length; i++)
		{
			aFraseBeschikbaar[i] = true;
		}
	}

	public void resetAddedPhraseIndex()
	{
		lAddedPhraseIndexes.clear();
	}
	
	public void setRegelNr(int rn)
	{
		regelNr = rn;
	}
	
	public void incrementRegelNr(int i)
	{
		regelNr += i;
	}
	
	public int getRegelNr()
	{
		return regelNr;
	}
	
	public void setRonde(int ro)
	{
		ronde = ro;
	}
	
	public void incrementRonde(int i)
	{
		ronde += i;
	}
	
	/**
	 * Appends to the existing text, which is why initSonnet clears verhaalTotZover first. Lines
	 * are joined with newlines, but no newline follows the last one.
	 */
	public void setVerhaalTotZover(int regelStart, int regelStop)
	{
		for (int i = regelStart; i <= regelStop; i++)
		{
			verhaalTotZover += plakWoorden(i);
			if (i < regelStop) verhaalTotZover += "\n";
		}
	}
	
	public void setVerhaalTotZover(int regelStart)
	{
		setVerhaalTotZover(regelStart,regelStart);
	}

	public void setVerhaalTotZover(String v)
	{
		verhaalTotZover = v;
	}
	
	public String getVerhaalTotZover()
	{
		return verhaalTotZover;
	}
	
	public void setDeInvoer()
	{
		deInvoer = fw;
		deCompleteInvoer = fw;
	}

	/**
	 * s must be a displayed phrase from the latest getPhraseList; its full text goes into
	 * deCompleteInvoer and the display text into deInvoer.
	 */
	public void setDeInvoer(String s) {
		deCompleteInvoer += hmAfgebrokenFrasen.get(s);
		deInvoer += s;
	}
	
	public String testje() {
		return ">>" + deInvoer + "<< >>" + deCompleteInvoer + "<<";
	}

	public String getDeInvoer()
	{
		return deInvoer;
	}
	
	public void setFw()
	{
		fw = "";
		// Joins the leader words for the current line and round. setDeInvoer() then copies the
		// result into both input strings.
		for (int i = 0; i < lFirstPhrase.get(regelNr).get(ronde).size(); i++) {
			fw += lFirstPhrase.get(regelNr).get(ronde).get(i);
		}		
	}

	
	public String getFw()
	{
		return fw;
	}
	
	public void setToetevoegenRegel(String s)
	{
		toetevoegenRegel = s;
	}
	
	public String getToetevoegenRegel()
	{
		return toetevoegenRegel;
	}
	
	public String getTitle()
	{
		return sonnetTitle;
	}
	
	public int getNumberOfPhrases()
	{
		return lAllowedPhrases.get(regelNr).get(ronde).size();
	}
	
	public int getNumberOfAddedPhrases()
	{
		return lAddedPhraseIndexes.size();
	}
	
	public void setFraseBeschikbaar(int ind, boolean val)
	{
		aFraseBeschikbaar[ind] = val;
	}
	
	public boolean getFraseBeschikbaar(int ind)
	{
		return aFraseBeschikbaar[ind];
	}
	
	public ArrayList<PhraseListResults> getPhraseList()
	{
		// Cleared first, so lookups in setDeInvoer(String) only find phrases of the current line
		// and round.
		hmAfgebrokenFrasen.clear();
		PhraseListResults prs;
		ArrayList<PhraseListResults> phraseList = new ArrayList<PhraseListResults>();

		for (int i = 0; i < lAllowedPhrases.get(regelNr).get(ronde).size(); i++)
		{	
			prs = new PhraseListResults();
			String s = "";
			for (int j = 0; j < lAllowedPhrases.get(regelNr).get(ronde).get(i).size(); j++) {
				s += lAllowedPhrases.get(regelNr).get(ronde).get(i).get(j);
			}
			
			prs.setFrase(s);
			String afbreekFrase = setAfgebrokenFrase(s);
			prs.setFraseDeel(afbreekFrase);
			
			// Slot i of aFraseBeschikbaar lines up with phrase i in list order, and the UI relies
			// on this when it marks a phrase as used.
			prs.setBeschikbaar(aFraseBeschikbaar[i]);
			
			phraseList.add(prs);
			hmAfgebrokenFrasen.put(afbreekFrase, s);
		}
		return phraseList;
	}
	
	private String setAfgebrokenFrase(String s) {
		String afgebrokenStr = s;
		
		// Only lines mode above level 1 shortens phrases; phrases mode keys each phrase to itself,
		// so both input strings stay equal.
		if (gametype.equals("lines") && level > 1) {
			String[] words = s.split(" ");
			// Example: an 8-word line at level 3 with a limit of 1 gives sLength 6 and minLength
			// 7. sLength is raised to 7, so 7 words are shown, followed by " ~".
			int sLength = words.length - (level - 1);
			int minLength = words.length - alAfbreek.get(regelNr);
			if (sLength < minLength) sLength = minLength;
			
			for (int i = 0; i < sLength; i++) {
				if (i == 0) afgebrokenStr = words[i];
				if (i > 0) afgebrokenStr += " "+ words[i];
			}
			if (level > 1) afgebrokenStr += " ~";
		}
		return afgebrokenStr;
	}

	public void addPhraseIndex(int frIndex)
	{
		lAddedPhraseIndexes.add(frIndex);
	}
	
	/**
	 * Returns true when no slot among the current round's phrases is still available. The loop
	 * stops at the first available slot.
	 */
	public boolean allFilledIn()
	{
		boolean isEmpty = true;
		int i = 0;
		while (isEmpty && i < lAllowedPhrases.get(regelNr).get(ronde).size())
		{
			if (aFraseBeschikbaar[i])
			{
				isEmpty = false;
			}
			i++;
		}
		return isEmpty;
	}
	
	public boolean allPhrasesUsed()
	{
		boolean hasUsed = true;
		for (int i = 0; i < getNumberOfPhrases(); i++)
		{
			if (aFraseBeschikbaar[i]) hasUsed = false;
		}
		return hasUsed;
	}
	
	/**
	 * Appends one space because every stored word ends with a space, so input built from whole
	 * words ends with one.
	 */
	public boolean isCorrecteRegel()
	{
		String str = sonnetLines.get(regelNr) + " "; 
			
		if (str.equals(deCompleteInvoer)) {
			isCorrect = true;

		} else {
			isCorrect = false;
		}
		return isCorrect;
	}
	
	public boolean continueSonnet()
	{
		boolean b = isCorrecteRegel();
		if (!b)
		{
			// On the first wrong answer the player moves to round 1. After that any wrong answer
			// moves to round 2, which holds a single phrase with the rest of the line.
			if (ronde == 0)
			{
				incrementRonde(1);
				// Runs after the round has been incremented, so the selected phrase is taken out
				// of the new round's list, not the list it was picked from.
				if (gametype.equals("lines")) removeAllowedPhrase();
			}
			else
			{
				setRonde(2);
			}
		}
		else
		{
			// On a correct answer, toetevoegenRegel gets the text to append to the shown story,
			// and regelNr jumps past any lines that are shown rather than played.
			if (gametype.equals("lines")) {
				if (sonnetNr == 125) {
					if (regelNr == 11) {
						incrementRegelNr(1);
						toetevoegenRegel = "\n" + deCompleteInvoer;
					}
					else {
						setRonde(0);
						toetevoegenRegel = "\n" +  plakWoorden(regelNr);
						incrementRegelNr(1);
						setFw();
						setDeInvoer();
					}
				}
				else if (sonnetNr == 98 && regelNr == 2) {
					setRonde(0);
					toetevoegenRegel = "\n" + plakWoorden(2) + "\n" + plakWoorden(3);
					// Inserts a line break inside the appended text at that point, for the sonnet
					// that uses this special case.
					toetevoegenRegel = toetevoegenRegel.replace("dwells In", "dwells\nIn");
					setRegelNr(4);
					setFw();
					setDeInvoer();
				}
				else if (regelNr == 3 || regelNr == 7 || regelNr == 11) {
					setRonde(0);
					incrementRegelNr(2);
					toetevoegenRegel = "\n" + deCompleteInvoer + "\n" + plakWoorden(regelNr - 1);
					setFw();
					setDeInvoer();
				}
				else
				if (regelNr == 13) {
					incrementRegelNr(1);
					toetevoegenRegel = "\n" + deCompleteInvoer;
				}
				else {
					setRonde(0);
					toetevoegenRegel = "\n" +  plakWoorden(regelNr);
					incrementRegelNr(1);
					setFw();
					setDeInvoer();
				}

			}
			else {
				if (sonnetNr == 98 && regelNr == 2) {
					setRonde(0);
					toetevoegenRegel = "\n" + plakWoorden(2) + "\n" + plakWoorden(3) + "\n" + plakWoorden(4) + "\n" + plakWoorden(5);
					toetevoegenRegel = toetevoegenRegel.replace("dwells In", "dwells\nIn");
					setRegelNr(6);
					setFw();
					setDeInvoer();
				}
				else
				if (sonnetNr == 125) {
					if (regelNr == 11) {
						incrementRegelNr(1);
						toetevoegenRegel = "\n" + deCompleteInvoer;
					}
					else {
						setRonde(0);
						incrementRegelNr(2);
						toetevoegenRegel = "\n" + deCompleteInvoer + "\n" + plakWoorden(regelNr - 1);
						setFw();
						setDeInvoer();
					}					
				}
				else
				if (regelNr == 13) {
					incrementRegelNr(1);
					toetevoegenRegel = "\n" + deCompleteInvoer;
				}
				else if (regelNr == 11) {
						setRonde(0);
						setRegelNr(13);
						toetevoegenRegel = "\n" + deCompleteInvoer + "\n" + plakWoorden(12);
						setFw();
						setDeInvoer();					
				}
				else
				{
					switch (regelNr % 4)
					{
						case 0:	setRonde(0);
								toetevoegenRegel = "\n" +  plakWoorden(regelNr) + "\n" + plakWoorden(regelNr + 1);
								incrementRegelNr(2);
								setFw();
								setDeInvoer();
								break;
						case 2: setRonde(0);
								toetevoegenRegel = "\n" +  plakWoorden(regelNr);
								incrementRegelNr(1);
								setFw();
								setDeInvoer();
								break;
						default: setRonde(0);
								 toetevoegenRegel = "\n" + plakWoorden(regelNr) + "\n" + plakWoorden(regelNr + 1) + "\n" + plakWoorden(regelNr + 2);
								 incrementRegelNr(3);
								 setFw();
								 setDeInvoer();
								 break;
					}
				}
			}
		}
		return b;
	}
	
	public void wisInvoer()
	{
		if (lAddedPhraseIndexes.size() > 0)
		{
			// Undoes only the most recent addition. The input is then rebuilt from the leader and
			// the full text of the remaining phrases.
			int frIndex = lAddedPhraseIndexes.get(lAddedPhraseIndexes.size() - 1);
			setFraseBeschikbaar(frIndex, true);
			lAddedPhraseIndexes.remove(lAddedPhraseIndexes.size() - 1); 
			String fw = "";
			for (int i = 0; i < lFirstPhrase.get(regelNr).get(ronde).size(); i++) {
				fw += lFirstPhrase.get(regelNr).get(ronde).get(i);
			}	
			deInvoer = fw;
			
			for (int i = 0; i < lAddedPhraseIndexes.size(); i++) {
				for (int j = 0; j < lAllowedPhrases.get(regelNr).get(ronde).get(lAddedPhraseIndexes.get(i)).size(); j++) {
					deInvoer += lAllowedPhrases.get(regelNr).get(ronde).get(lAddedPhraseIndexes.get(i)).get(j);
				}
			}
		}
		// Also runs when nothing was added. After an undo, both strings hold full phrase text, not
		// the "~" short forms.
		deCompleteInvoer = deInvoer;
	}
	
	public boolean setVervers()
	{
		// isCorrect holds the result of the last isCorrecteRegel call. After a miss, the input is
		// reset to the new round's leader.
		if (!isCorrect)
		{
			setFw();
			setDeInvoer();
		}
		return isCorrect;
	}
	
	private void removeAllowedPhrase()
	{		
		String fr;
		int removeMe = -1;
		
		// The loop does not stop early, so when several phrases match, the last one is removed;
		// with no match nothing is removed.
		for (int i = 0; i < lAllowedPhrases.get(regelNr).get(ronde).size(); i++)
		{
			fr = "";
			for (int j = 0; j < lAllowedPhrases.get(regelNr).get(ronde).get(i).size(); j++ )
			{
				fr += lAllowedPhrases.get(regelNr).get(ronde).get(i).get(j);
			}
			if (fr.equals(selectedPhrase))
			{
				removeMe = i;	
			}					
		}
		
		if (removeMe != -1)
		{
			lAllowedPhrases.get(regelNr).get(ronde).remove(removeMe);
		}					
	}
	
	public void setSelectedPhrase(String phr)
	{
		selectedPhrase = phr;	
	}

	// ------------------ Private methods ---------------------------------
	
	private void getSonnet()
	{
			Pattern p = Pattern.compile("\\n");
			String[] line = p.split(sonnetTotaal);
			
			sonnetTitle = line[0]; // titel
			
			for (int i = 1; i < line.length; i++)
			{
				sonnetLines.add(line[i]);
			}
			
			for (int i = 0; i < sonnetLines.size(); i++) 
			{	
				sonnetWords.add(new ArrayList<String>());
				Pattern regex = Pattern.compile(WHITESPACEREGEX);
				String[] wrd = regex.split(sonnetLines.get(i));
				for (int j = 0; j < wrd.length; j++) // split all words
				{
					// Every word, including the last, gets a trailing space. plakWoorden on a
					// single-spaced line therefore gives the line plus one space.
					sonnetWords.get(sonnetWords.size() - 1).add(wrd[j] + " ");
				}
			}
   	}
	
	private void setPhrases()
	{
		String wd = "";
		int frasenLengte0;
		int frasenLengte1;

		int k0;
		int k1;
		int rememberedK1;
		for (int regelnr = 0; regelnr < sonnetWords.size(); regelnr++) // all verses
		{
			int r = 0;
			int zinsLengte = sonnetWords.get(regelnr).size();
			// Round 0 phrases are frasenLengte0 or one more words long, and round 1 phrases are
			// frasenLengte1 or one more. Lines longer than 9 words use 2/3 instead of 1/2.
			frasenLengte0 = 1;
			frasenLengte1 = 2;

			if (zinsLengte > 9) {
				frasenLengte0 = 2;
				frasenLengte1 = 3;
			}
			
			// Frases first two words of a sentence
			k0 = 0;
			
			// split verse into phrases, begin with first two words
			wd = sonnetWords.get(regelnr).get(k0);
			lFirstPhrase.add(new ArrayList<List<String>>());
			lFirstPhrase.get(lFirstPhrase.size() - 1).add(new ArrayList<String>());
			
			lFirstPhrase.get(lFirstPhrase.size() - 1).get(0).add(wd); // deel van zin WOORD+ dat in het veld komt
			
			// Add the second word if sentence size equals 8 or 9.
			k0++;
			// Example: an 8-word line gives a round 0 leader of words 0 and 1 and leaves k0 at 2.
			// The loop below then gives the round 1 and round 2 leaders words 0 and 1 as well,
			// with k1 at 2.
			if (zinsLengte == 8 || zinsLengte == 9) {
				 lFirstPhrase.get(lFirstPhrase.size() - 1).get(0).add(sonnetWords.get(regelnr).get(k0));
				 k0++;
			}
			
			// Insert leader phrases  for ronde 1 and 2
			wd = sonnetWords.get(regelnr).get(0);
			lFirstPhrase.get(lFirstPhrase.size() - 1).add(new ArrayList<String>());
			lFirstPhrase.get(lFirstPhrase.size() - 1).get(1).add(wd);
			
			lFirstPhrase.get(lFirstPhrase.size() - 1).add(new ArrayList<String>());
			lFirstPhrase.get(lFirstPhrase.size() - 1).get(2).add(wd);
			
			k1 = 1;
			
			// Runs until k1 reaches frasenLengte1 and also passes k0. Example: a 10-word line
			// gives words 0, 1 and 2 as the leader, with k1 at 3.
			while (k1 < frasenLengte1 || k1 < k0) {
				lFirstPhrase.get(lFirstPhrase.size() - 1).get(1).add(sonnetWords.get(regelnr).get(k1));
				lFirstPhrase.get(lFirstPhrase.size() - 1).get(2).add(sonnetWords.get(regelnr).get(k1));
				k1++;
			}

			// round 1 - short phrases

			lAllowedPhrases.add(new ArrayList<List<List<String>>>());
			// Each phrase list starts right after its leader, so the leader plus the phrases in
			// order rebuild the whole line.
			lAllowedPhrases.get(lAllowedPhrases.size() - 1).add(new ArrayList<List<String>>()); // round list, Here the phrases of the same length of ronde 1 are stored

			int rondeSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).size() - 1;
			// The last phrase is cut at the line end, so words are never read past zinsLengte.
			while (k0 < zinsLengte)
			{
				// Adds one extra word with chance 1 in 3. Round 1 below uses nextInt(2), which
				// adds one with chance 1 in 2.
				r = getRandom();
					
				// Indicates the length of the phrase divided on a random basis over two classes
				int frasenEind0;
				// If the ending exceeds the maximum sentence length, adjust accordingly
				if ((k0 + frasenLengte0 + r) > zinsLengte)
				{
					frasenEind0 = zinsLengte;
				}
				else
				{
					frasenEind0 = k0 + frasenLengte0 + r;
				}
			
				lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).add(new ArrayList<String>());
				
				int fraseSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).size() - 1;
				
				for (int i = k0; i < frasenEind0; i++) 
				{
					lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).get(fraseSize).add(sonnetWords.get(regelnr).get(i));
				}
				// Moves by the unclipped length; when the phrase was cut, this passes zinsLengte
				// and ends the loop.
				k0 += frasenLengte0 + r;
			} 
			
			// round 2 - longer phrases
		
			lAllowedPhrases.get(lAllowedPhrases.size() - 1).add(new ArrayList<List<String>>());
			rondeSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).size() - 1;
			
			// Keeps the start of round 1's phrases, so round 2 offers exactly the words after the
			// round 1 and 2 leader as one phrase.
			rememberedK1 = k1;
			while (k1 < zinsLengte)
			{
				r = rd.nextInt(2);
					
				// Indicates the length of the phrase divided on a random basis over two classes
				int frasenEind1;
				// If the ending exceeds the maximum sentence length, adjust accordingly
				if ((k1 + frasenLengte1 + r) > zinsLengte)
				{
					frasenEind1 = zinsLengte;
				}
				else
				{
					frasenEind1 = k1 + frasenLengte1 + r;
				}
			
				lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).add(new ArrayList<String>());
				int fraseSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).size() - 1;
				
				for (int i = k1; i < frasenEind1; i++) 
				{
					lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).get(fraseSize).add(sonnetWords.get(regelnr).get(i));
				}
				k1 += frasenLengte1 + r;

			}
			// round 3 - rest of the line as one phrase
			lAllowedPhrases.get(lAllowedPhrases.size() - 1).add(new ArrayList<List<String>>());
			rondeSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).size() - 1;
					
			lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).add(new ArrayList<String>());
			int fraseSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).size() - 1;
		
			for (int i = rememberedK1; i < zinsLengte; i++) 
			{
				lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).get(fraseSize).add(sonnetWords.get(regelnr).get(i));
			}

		}
	}
		   
	private void fixPhrases() {
		List<String> tempList;
		
		// Concatenate phrases to fix length (for shape reasons)
		
		// Merge the phrase beyond the maximum into the last allowed phrase of ronde 1
		for (int i = 0; i < sonnetWords.size(); i++) {
			// Only the phrase at index MAXNUMBEROFPHRASES is folded into the one before it; a
			// round 0 list that was two or more over stays above the limit.
			if (lAllowedPhrases.get(i).get(0).size() > MAXNUMBEROFPHRASES) {
				tempList = new ArrayList<String>();
				for (int j = 0; j < lAllowedPhrases.get(i).get(0).get(MAXNUMBEROFPHRASES).size(); j++) {
					tempList.add(lAllowedPhrases.get(i).get(0).get(MAXNUMBEROFPHRASES).get(j));
				}
				for (int k = 0; k < tempList.size(); k++) {
					lAllowedPhrases.get(i).get(0).get(MAXNUMBEROFPHRASES - 1).add(tempList.get(k));
				}
				lAllowedPhrases.get(i).get(0).remove(MAXNUMBEROFPHRASES);
			}
		}

		// For these sonnets, merge the last phrase of the last line into the phrase before it
		if ((sonnetNr == 98 || sonnetNr == 58) && lAllowedPhrases.get(sonnetWords.size() - 1).get(0).size() == MAXNUMBEROFPHRASES) {
			tempList = new ArrayList<String>();
			for (int j = 0; j < lAllowedPhrases.get(sonnetWords.size() - 1).get(0).get(MAXNUMBEROFPHRASES - 1).size(); j++) {
				tempList.add(lAllowedPhrases.get(sonnetWords.size() - 1).get(0).get(MAXNUMBEROFPHRASES - 1).get(j));
			}
			for (int k = 0; k < tempList.size(); k++) {
			lAllowedPhrases.get(sonnetWords.size() - 1).get(0).get(MAXNUMBEROFPHRASES - 2).add(tempList.get(k));
			}		
			lAllowedPhrases.get(sonnetWords.size() - 1).get(0).remove(MAXNUMBEROFPHRASES - 1);
		}				
	}
	
	private void setAfbreek(String af)
	{
		Pattern p = Pattern.compile(";");
		String line[] = p.split(af);
		
		for (int i = 0; i < line.length; i++)
		{
			alAfbreek.add(Integer.parseInt(line[i]));
		}
		
	}
	
	// Get rhyme lines from the other sonnets, referenced as "sonnet-line" pairs
	private HashMap<Integer,ArrayList<String>> setSonnetRhymes(String line)
	{		
		String st[];
		String sv[];
		String son;
		String regs[];
		HashMap<Integer, ArrayList<String>> hmRhymes = new HashMap <Integer,ArrayList<String>>(); 
		ArrayList<String> rhymeLines = new ArrayList<String>();
		
		Pattern p = Pattern.compile("\\n");
		String rl[] = p.split(line);
		
		Pattern pst = Pattern.compile(";");
		Pattern psv = Pattern.compile("-");
		
		for (int i = 0; i < rl.length; i++)
		{
			if (!rl[i].equals("[]"))
			{
				st = pst.split(rl[i]);
				for (int j = 0; j < st.length; j++)
				{
					sv = psv.split(st[j]);
					// The sonnet number in each "a-b" pair is 1-based into sonnetten, hence the
					// -1. Example: "12-3" reads entry 11 and then takes split index 4, the title
					// being index 0.
					son = sonnetten.getString(Integer.parseInt(sv[0]) - 1);
					regs = p.split(son);
					rhymeLines.add(regs[Integer.parseInt(sv[1]) + 1]);
				}
				Collections.shuffle(rhymeLines);
				// Keeps the first MAXNUMBEROFLINES + 1 shuffled entries, which is four with the
				// current value, and drops the rest.
				for (int r = rhymeLines.size() - 1; r >= 0; r--)
				{
					if (r >= MAXNUMBEROFLINES + 1) rhymeLines.remove(r);
				}
			}
			// A copy is stored because rhymeLines is cleared and reused for the next line.
			hmRhymes.put(i, new ArrayList<String>(rhymeLines));
			rhymeLines.clear();
		}
				
		return hmRhymes;
	}
	
	private void setEmptyFirstPhrases()
	{
		String wd = "";
								
		for (int regelnr = 0; regelnr < sonnetWords.size(); regelnr++) // all verses
		{
			wd = "";

			lFirstPhrase.add(new ArrayList<List<String>>());
			lFirstPhrase.get(lFirstPhrase.size() - 1).add(new ArrayList<String>());
			
			// Empty leaders in every round make setFw produce "", so lines-mode input starts
			// empty.
			lFirstPhrase.get(lFirstPhrase.size() - 1).get(0).add(wd); // deel van zin WOORD+ dat in het veld komt
			
			lFirstPhrase.get(lFirstPhrase.size() - 1).add(new ArrayList<String>());
			lFirstPhrase.get(lFirstPhrase.size() - 1).get(1).add(wd);
			
			lFirstPhrase.get(lFirstPhrase.size() - 1).add(new ArrayList<String>());
			lFirstPhrase.get(lFirstPhrase.size() - 1).get(2).add(wd);
		}
								
	}
	
	private void setLines()
	{
		for (int regelnr = 0; regelnr < sonnetWords.size(); regelnr++) // all verses
		{
			
			int zinsLengte = sonnetWords.get(regelnr).size();
			lAllowedPhrases.add(new ArrayList<List<List<String>>>());
			int nrOfLines;
			int nr;

			for (int rd = 0; rd < 3; rd++) // 3 rondes
			{	
				lAllowedPhrases.get(lAllowedPhrases.size() - 1).add(new ArrayList<List<String>>());
				int rondeSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).size() - 1;

				nrOfLines = MAXNUMBEROFLINES;
				// Rounds 0 and 1 offer three choices, and round 2 offers only the real line.
				if (rd == 2) nrOfLines = 1;
				
				for (nr = 0; nr < nrOfLines; nr++)
				{	
					lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).add(new ArrayList<String>());
					int fraseSize = lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).size() - 1;
					
					if (nr == 0)
					{
						for (int i = 0; i < zinsLengte; i++) 
						{
							lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).get(fraseSize).add(sonnetWords.get(regelnr).get(i));
						}
					}
					else
					{
						ArrayList<String> ref;
						// Choice 0 is always the real line as a word list. Choices 1 and 2 each
						// take one rhyme line, read at positions nr of the reference list, with a
						// space added.
						if (isEndRhyme[regelnr])
						{
							ref = hmRhymesEnd.get(regelnr);
							// Appends the begin-rhyme lines into the stored end-rhyme list itself,
							// so the grown list is what later checks and rounds see.
							if (ref.size() < nrOfLines)
							{
								for(String s : hmRhymesBegin.get(regelnr))
								{
									ref.add(s);
								}
							}
						}
						else
						{
							ref = hmRhymesBegin.get(regelnr);
						}
						lAllowedPhrases.get(lAllowedPhrases.size() - 1).get(rondeSize).get(fraseSize).add(ref.get(nr) + " ");
					}	
				}
			}
		}
	}
	
	private void mixPhrases()
	{
		for (int rgl = 0; rgl < lAllowedPhrases.size(); rgl++) // all verses
		{
			for (int rd = 0; rd < 2; rd++) // twee eerste rondes
			{
				// Only rounds 0 and 1 are shuffled; round 2 holds a single phrase, so its order
				// does not matter.
				Collections.shuffle(lAllowedPhrases.get(rgl).get(rd));
			}					
		}
	}
	
	public String plakWoorden(int rgl)
	{
		String s = "";
		// Joins a line's stored words, giving the line text with a trailing space; it is used both
		// for display and in continueSonnet.
		for (int i = 0; i < sonnetWords.get(rgl).size(); i++)
		{
			s += sonnetWords.get(rgl).get(i);
		}	
		return s;
	}
	
	private int getRandom()
	{
		int nr;
		// nextInt(3) gives 0, 1 or 2, so this returns 1 about one time in three and 0 otherwise.
		if (rd.nextInt(3) == 2)
		{
			nr = 1;
		}
		else
		{
			nr = 0;
		}
		return nr;
	}

}
