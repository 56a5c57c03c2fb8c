/*
 * Runs one round of a sonnet game in either "phrases" or "lines" mode, taking the sonnet number,
 * mode, level, lives, total score, played-sonnet list and sound flag from the launching intent and
 * building a Sonnet from string-array resources. After a fade-in, verversResultTekst asks the
 * Sonnet what comes next: either it offers the phrase list for a pick, or it types out a finished
 * line with animateText. Picks go through woordkeus and Enter through continueSonnet and
 * controlFeedback, which loops back to verversResultTekst after a one-second pause. After the last
 * line, finishSonnet plays the signature animation and then shows either the final buttons or the
 * score panel. Worker threads do all the waiting and change views only through the shared Handler,
 * and in "lines" mode level, lives, total score and played sonnets pass to the next Main instance
 * as intent extras.
 */
package nl.velririo.apps.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Main extends Activity implements View.OnClickListener {

	private AdView adView;
	/**
	 * Created in onCreate on the main thread, so every Runnable the worker threads post to it runs
	 * on the UI thread; views are only touched that way.
	 */
	Handler handler;
	Dialog dialog;
	RelativeLayout mainContainer;
	RelativeLayout rlScoreView;
	LinearLayout containerBottom;
	LinearLayout containerTop;
	TextView titel;
	TextView invoerRegel;
	ImageButton btnWissen;
	ImageButton btnEnter;
	TextView tSig;
	TextView score;
	TextView sonnetTekst;
	/**
	 * Comes from the intent, is lowered in setScores on a failed round and reset by resetScores;
	 * setLevens shows one icon per life.
	 */
	int lives;
	TextView scoreView;
	Button btnMenu;
	Button btnVerder;
	ImageView leven1;
	ImageView leven2;
	ImageView leven3;
	ImageView imgOk;
	Resources res;
	TypedArray rhymesBegin;
	TypedArray rhymesEnd;
	TypedArray afbreek;
	ListView phraseList;
	String deInvoer = "";
	String maxAfbreek;
	String toetevoegenRegel = "";
	String verhaalTotZover;
	int sonnetNr;
	/**
	 * Compared only with "lines" and "phrases"; any other value falls into the else branches,
	 * which act like "lines" in some places and like "phrases" in others.
	 */
	String gametype;
	int level;
	/**
	 * Created only in initGame, which runs only in "lines" mode; every use of it sits on a "lines"
	 * path.
	 */
	Scores scores;
	int totalScore;
	/**
	 * Used both to join and to split playedSonnets; a semicolon has no special meaning in a regex,
	 * so split treats it literally.
	 */
	private static String PLAYEDSONNETSEPARATOR = ";";
	/**
	 * Sonnet numbers joined by the separator, for example "4;9"; an empty string means none have
	 * been played yet.
	 */
	String playedSonnets = "";
	Sonnet sonnet;
	boolean soundIsOn = true;
	/**
	 * One pool per sound, each with a matching loaded flag and sample id below; playSound plays a
	 * sound only once its flag has been set by the pool's load-complete listener.
	 */
	private SoundPool spIncorrect, spCorrect, spClick, spEnd, spButton, spWis;
	boolean clickLoaded = false, incorrectLoaded = false, correctLoaded = false, endLoaded = false, buttonLoaded = false, wisLoaded = false;
	private int sIdIncorrect, sIdCorrect, sIdClick, sIdEnd, sIdButton, sIdWis;
	/**
	 * Gate checked by both touch listeners: set to true whenever input is offered, and cleared
	 * when Enter is accepted.
	 */
	boolean btnsEnabled = false;
	/**
	 * Filled from the rhyme arrays only in "lines" mode; in "phrases" mode they stay empty and
	 * reach Sonnet that way, with maxAfbreek still null.
	 */
	String beginRijm = "";
	String eindRijm = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this call must stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new Handler();
		setContentView(R.layout.main2);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mainContainer = (RelativeLayout) findViewById(R.id.main2Container);
		titel = (TextView) findViewById(R.id.tTitle);
		score = (TextView) findViewById(R.id.tScore);

		leven1 = (ImageView) findViewById(R.id.leven1);
		leven2 = (ImageView) findViewById(R.id.leven2);
		leven3 = (ImageView) findViewById(R.id.leven3);

		sonnetTekst = (TextView) findViewById(R.id.tSonnet);

		containerBottom = (LinearLayout) findViewById(R.id.containerBottom);
		containerTop = (LinearLayout) findViewById(R.id.containerTop);

		invoerRegel = (TextView) findViewById(R.id.tCurrentLine);

		btnWissen = (ImageButton) findViewById(R.id.btnWissen);
		// The image is swapped on ACTION_DOWN and restored on ACTION_UP, and the action runs only
		// on ACTION_UP. Returning false lets the button's own touch handling go on as usual.
		btnWissen.setOnTouchListener(new View.OnTouchListener(){
		    public boolean onTouch(View v, MotionEvent me){ 
		       switch (me.getAction()) {
		           case MotionEvent.ACTION_DOWN: 
		                btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen_disabled));
		                break;
		           case MotionEvent.ACTION_UP:
		        	   btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen));
		        	   if (btnsEnabled) {
		        		   playSound("wis");
		        		   wisInvoer();
		        	   }
		        	   break;
		       }
		       return false;
		    } 
		});
		btnWissen.setBackgroundColor(Color.TRANSPARENT);


		btnEnter = (ImageButton) findViewById(R.id.btnEnter);
		btnEnter.setOnTouchListener(new View.OnTouchListener(){
		    public boolean onTouch(View v, MotionEvent me){ 
		       switch (me.getAction()) {
		           case MotionEvent.ACTION_DOWN: 
		        	   btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter_disabled));
		                break;
		           case MotionEvent.ACTION_UP:
		        	   btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter));
		        	   // Enter needs btnsEnabled, and in "phrases" mode every phrase used too. The
		        	   // flag is cleared before continueSonnet, so a second tap during the one-second
		        	   // feedback delay is ignored.
		        	   if (btnsEnabled && (gametype.equals("lines") || (gametype.equals("phrases") && sonnet.allPhrasesUsed() ) ) ) {
		        		   btnsEnabled = false;
		        		   continueSonnet();
		        	   }
		        	   break;
		       }
		       return false; 
		    } 
		});
		btnEnter.setBackgroundColor(Color.TRANSPARENT);

		tSig = (TextView) findViewById(R.id.tSig);
		tSig.setVisibility(View.GONE);

		phraseList = (ListView) findViewById(R.id.phraselist);
		// Alpha 45 out of 255 leaves the list background mostly see-through; the score panel below
		// uses the same value.
		phraseList.getBackground().setAlpha(45);

		rlScoreView = (RelativeLayout) findViewById(R.id.rlScoreView);
		scoreView = (TextView) findViewById(R.id.tScoreView);
		rlScoreView.getBackground().setAlpha(45);
		rlScoreView.setVisibility(View.GONE);

		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(this);
		btnVerder = (Button) findViewById(R.id.btnVerder);
		btnVerder.setOnClickListener(this);
		imgOk = (ImageView) findViewById(R.id.imgOk);

		LinearLayout admobLayout = (LinearLayout) findViewById(R.id.admob);
		// Banner ad placed in the admob container; the request is sent at once, and the listener
		// below reacts to no ad event.
		adView = new AdView(this, AdSize.BANNER, getString(R.string.googleAdMobsPublisherId));
		admobLayout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	    
	    adView.setAdListener(new AdListener() {
		    public void onReceiveAd(Ad ad) {
		    }
	
		    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {}
	
		    public void onPresentScreen(Ad ad) {}
	
		    public void onDismissScreen(Ad ad) {}
	
		    public void onLeaveApplication(Ad ad) {}
		});
		
		setSound();

		// Every extra listed here is expected; fadeOutAndStartNewGame shows the full set that a
		// follow-up game passes on.
		Bundle extras = getIntent().getExtras();
		sonnetNr = extras.getInt("sonnetNr");
		gametype = extras.getString("gametype");
		level = extras.getInt("level");
		lives = extras.getInt("lives");
		totalScore = extras.getInt("totalScore");
		playedSonnets = extras.getString("playedSonnets");
		soundIsOn = extras.getBoolean("soundIsOn");
		invoerRegel.setText("");

		// res has to be set before initSonnet, which reads drawables from it right away; the touch
		// listeners above only read it later, when a touch arrives.
		res = getResources();
		TypedArray sonnetten = res.obtainTypedArray(R.array.sonnets);
		// The three rhyme arrays are needed only for the entry at sonnetNr, so they are read and
		// recycled at once, while sonnetten is handed whole to Sonnet.
		if (gametype.equals("lines")) {
			rhymesBegin = res.obtainTypedArray(R.array.beginrijm);
			rhymesEnd = res.obtainTypedArray(R.array.eindrijm);
			afbreek = res.obtainTypedArray(R.array.afbreek);
			beginRijm = rhymesBegin.getString(sonnetNr);
			eindRijm = rhymesEnd.getString(sonnetNr);
			maxAfbreek = afbreek.getString(sonnetNr);
			rhymesBegin.recycle();
			rhymesEnd.recycle();
			afbreek.recycle();
		}
		String sonnetTotaal = sonnetten.getString(sonnetNr);

		sonnet = new Sonnet(sonnetNr, sonnetTotaal, gametype, sonnetten, beginRijm, eindRijm, maxAfbreek, level);

		// In "lines" mode btnWissen stays hidden for the whole round, because verversResultTekst
		// and animateText show it again only in "phrases" mode.
		if (gametype.equals("lines")) {
			btnWissen.setVisibility(View.GONE);
		}

		initSonnet();
	}

	/**
	 * Hides the controls and the main container and then fades the container in. The game starts
	 * only when the animation ends, so no input is offered while it is fading.
	 */
	private void initSonnet() {

		btnWissen.setEnabled(false);
		btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen_disabled));
		btnEnter.setEnabled(false);
		btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter_disabled));
		phraseList.setVisibility(View.INVISIBLE);
		btnWissen.setVisibility(View.INVISIBLE);
		btnEnter.setVisibility(View.INVISIBLE);
		mainContainer.setVisibility(View.INVISIBLE);

		titel.setText("Sonnet " + sonnet.getTitle());

		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mainContainer.startAnimation(myFadeInAnimation);
		myFadeInAnimation.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation){
				// In "phrases" mode the sonnet starts straight away; "lines" mode goes through
				// initGame, which also sets up scoring, the toast and the life icons.
				if (gametype.equals("phrases")) {
					mainContainer.setVisibility(View.VISIBLE);
					sonnet.initSonnet();
					verversResultTekst();
				}

				else {
					mainContainer.setVisibility(View.VISIBLE);
					initGame();
				}
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		}); 		
	}

	/**
	 * A new Scores object is made for each sonnet, so the round score starts over while totalScore
	 * carries on from the intent.
	 */
	private void initGame() {
		scores = new Scores();
		showToast("Level: " + level, " Lives left: " + lives);
		score.setTextColor(getResources().getColor(R.color.zwart));
		score.setText(""+scores.getScore());
		score.setVisibility(View.VISIBLE);
		setLevens();
		sonnet.initSonnet();
		verversResultTekst();
	}

	/**
	 * leven1 is always shown; lives of 2 or 3 add the next icons, and any other value shows only
	 * the first. Nothing here hides leven2 or leven3.
	 */
	private void setLevens() {
		leven1.setVisibility(View.VISIBLE);
		if (lives == 2) {
			leven2.setVisibility(View.VISIBLE);
		}
		else if (lives == 3) {
			leven2.setVisibility(View.VISIBLE);
			leven3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setVervers decides the next step. On false, the current text and getFw()'s text are shown
	 * and input is offered. On true, animateText types out the line that is ready. Both branches
	 * then disable both buttons, and a pick in woordkeus enables them again.
	 */
	private void verversResultTekst() {
		boolean isCorrect = sonnet.setVervers();
		if (!isCorrect) {
			sonnetTekst.setText(sonnet.getVerhaalTotZover());
			invoerRegel.setText(sonnet.getFw());
			if (gametype.equals("phrases")) {
				btnWissen.setVisibility(View.VISIBLE);
			}
			btnEnter.setVisibility(View.VISIBLE);
			fadeInPhraseList();
			// btnsEnabled is set before the list is filled, so the buttons react as soon as a pick
			// enables them.
			btnsEnabled = true;
			vulWoordenlijst();
		}
		else {
			animateText(sonnet.getVerhaalTotZover(), sonnet.getToetevoegenRegel());
		}
		btnWissen.setEnabled(false);
		btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen_disabled));
		btnEnter.setEnabled(false);
		btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter_disabled));
	}

	/**
	 * Builds a new adapter on every call, so changes in phrase availability show up after each
	 * pick or undo.
	 */
	private void vulWoordenlijst() {
		@SuppressWarnings("unchecked")
		ArrayList<PhraseListResults> fr = sonnet.getPhraseList();
		if (fr.size() > 6) {
			new AlertDialog.Builder(Main.this).setTitle("SHAKESPEARE").setMessage("Meer dan 6 frasen: " + fr.size() + ">" + fr + "<").setCancelable(false).setNegativeButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int sumthin){
				}
			}).show();
		}
		phraseList.setAdapter(new CustomPhraseListAdapter(this, fr));
		phraseList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id)
			{
				PhraseListResults fullObject = (PhraseListResults) phraseList.getItemAtPosition(position);
				// Phrases already used stay in the list but ignore taps.
				if (fullObject.getBeschikbaar() == true) {
					playSound("click");
					woordkeus(position, fullObject.getFraseDeel(), fullObject.getFrase());
				}
			}
		});
	}

	/**
	 * In "lines" mode the earlier input is cleared through wisInvoer before the new part is set.
	 * The index is then marked unavailable and recorded, so wisInvoer can tell when no added
	 * phrases are left.
	 */
	private void woordkeus(int frIndex, String frDeel, String fr) {
		sonnet.setSelectedPhrase(fr);
		if (gametype.equals("lines")) {
			wisInvoer();
		}
		sonnet.setDeInvoer(frDeel);
		invoerRegel.setText(sonnet.getDeInvoer());
		sonnet.setFraseBeschikbaar(frIndex, false);
		sonnet.addPhraseIndex(frIndex);
		btnWissen.setEnabled(true);
		btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen));
		setEnterBtn();
		vulWoordenlijst();
	}

	/**
	 * The Sonnet judges the entered line. The result picks the sound and is passed to
	 * controlFeedback, which scores it and moves on.
	 */
	private void continueSonnet() {
		boolean isCorrect = sonnet.continueSonnet();
		if (!isCorrect){
			playSound("incorrect");
		} else {
			playSound("correct");
		}
		controlFeedback(isCorrect);			
	}

	/**
	 * The one-second wait runs on a worker thread, and setSignature is posted back through the
	 * handler, so the end sound plays while the UI stays responsive.
	 */
	private void finishSonnet() {
		playSound("end");
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					Thread.sleep(1*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						setSignature();
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * The entered line stays green, rgb(0,100,0), or red, rgb(200,0,0), for one second. Everything
	 * after the sleep runs on the UI thread through the handler.
	 */
	private void controlFeedback(final boolean isOk) {
		if (isOk) {invoerRegel.setTextColor(Color.rgb(0, 100, 0)); }
		else {invoerRegel.setTextColor(Color.rgb(200, 0, 0));}
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					Thread.sleep(1*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						// Only "lines" mode scores; the score text turns to the vaalrood colour as
						// soon as it drops below the minimum score.
						if (gametype.equals("lines")) {
							scores.isCorrect(isOk);
							score.setText(""+scores.getScore());
							if ((scores.getScore() < scores.getMinScore())) {
								score.setTextColor(getResources().getColor(R.color.vaalrood));
							}
						}
						btnWissen.setVisibility(View.GONE);
						btnEnter.setVisibility(View.GONE);
						fadeOutPhraseList();
						invoerRegel.setTextColor(Color.BLACK);
						invoerRegel.setText("");
						// Phrase availability is reset only while regelNr is at most 14. The
						// added-phrase indexes are always cleared before verversResultTekst takes
						// the next step.
						if (sonnet.getRegelNr() <= 14) {
							sonnet.resetFraseBeschikbaar();
						}
						sonnet.resetAddedPhraseIndex();
						verversResultTekst ();
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * btnWissen is disabled only when no added phrases remain, so after undoing one of several
	 * picks it stays usable. Enter and the list are then recomputed from the new input.
	 */
	private void wisInvoer() {
		sonnet.wisInvoer();
		if (sonnet.getNumberOfAddedPhrases() == 0) {
			btnWissen.setEnabled(false);
			btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen_disabled));
		}
		invoerRegel.setText(sonnet.getDeInvoer());
		setEnterBtn();
		vulWoordenlijst();
	}

	private void animateText(String text1, String text2){
		// With nothing to add, the existing text itself is typed out
		final String mText1, mText2; 
		if (text2.length() == 0) {
			mText1 = text2; 
			mText2 = text1;
		}
		else {
			mText1 = text1; 
			mText2 = text2;
		}
		// Types mText2 after mText1 at one step per 35 ms. The loop runs to length inclusive, so
		// for "abc" it posts "", "a", "ab" and "abc", and the check for the last step fires
		// exactly once. If both texts are empty, the single step with value 0 still ends the line.
		Runnable runnable = new Runnable() {
			public void run() {
				for(int i=0; i <= mText2.length(); i++)
				{
					final int value = i;
					try {
						Thread.sleep(35);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						public void run() {
							String s = mText1 + mText2.substring(0, value);
							sonnetTekst.setText(s);
						}
					});
					// Both Runnables go to the same handler in order, so the full text is on
					// screen before this completion step runs.
					handler.post(new Runnable() {
						public void run() {
							if (value == mText2.length()) {
								try {
									// This sleep runs inside a posted Runnable, so the half-second
									// pause happens on the UI thread before the next step.
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								sonnet.setVerhaalTotZover(sonnet.getVerhaalTotZover() + sonnet.getToetevoegenRegel());
								// For sonnetNr 125 play goes on only while regelNr is below 12;
								// for every other sonnet, while it is below 14. Otherwise the
								// controls go away and finishSonnet starts the ending.
								if (((sonnetNr != 125 && sonnet.getRegelNr() < 14)) || (sonnetNr == 125 && sonnet.getRegelNr() < 12) ) {
									sonnet.setToetevoegenRegel("");
									sonnet.resetAddedPhraseIndex();
									sonnet.resetFraseBeschikbaar();
									invoerRegel.setText(sonnet.getDeInvoer());
									if (gametype.equals("phrases")) {btnWissen.setVisibility(View.VISIBLE);}
									btnEnter.setVisibility(View.VISIBLE);
									fadeInPhraseList();
									btnsEnabled = true;
									vulWoordenlijst();
								}
								else {
									btnEnter.setVisibility(View.GONE);
									btnWissen.setVisibility(View.GONE);
									invoerRegel.setVisibility(View.GONE);
									finishSonnet();
								}
							}
						}
					});
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Volume keys go on to default handling, which sets the music volume; this returns true for
	 * every other key. Only the first back press opens the dialog, because repeat count 0 excludes
	 * a held key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		// The message is picked before the key check but is used only in the back-key dialog.
		String msg = "Quit sonnet? ";
		if (gametype.equals("lines")) {msg = "Quit game? ";}
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Stored in a field so the button listeners can dismiss it; alertdialogbtn1 only
			// closes it, and alertdialogbtn2 returns to Menu and ends this activity.
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_alert_dialog);
			TextView alertdialogtext = (TextView) dialog.findViewById(R.id.alertdialogText);  
			alertdialogtext.setText(msg);
			dialog.setCancelable(true); 
			Button alertdialogbtn1 = (Button) dialog.findViewById(R.id.alertdialogbtn1);
			alertdialogbtn1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialog.dismiss();
				}
			});
			Button alertdialogbtn2 = (Button) dialog.findViewById(R.id.alertdialogbtn2);
			alertdialogbtn2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialog.dismiss();
					Intent menu = new Intent(Main.this, Menu.class);
					startActivity(menu);
					Main.this.finish();
				}
			});
			dialog.show();
		} 
		return true;
	}

	/**
	 * Not cancelable, so the player must choose: "No" leaves the game as it is, and "Yes" opens
	 * Menu and finishes this activity.
	 */
	public void showBackToMenuAlert(String msg) {
		new AlertDialog.Builder(Main.this).setTitle("SHAKESPEARE").setMessage(msg).setCancelable(false).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int sumthin){
			}
		}).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog2, int which) {
				Intent menu = new Intent(Main.this, Menu.class);
				startActivity(menu);
				Main.this.finish();
			}
		}).show();
	}


	/**
	 * btnMenu asks for confirmation in "lines" mode but leaves at once, after a fade-out, in
	 * "phrases" mode. btnVerder starts a new unplayed sonnet in "lines" mode and opens SonnetList
	 * in "phrases" mode.
	 */
	public void onClick(View view) {
		if (view == btnMenu) {
			playSound("button");
			if (gametype.equals("lines")) {
				showBackToMenuAlert("Quit game?");						}
			else {
				Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				mainContainer.startAnimation(myFadeOutAnimation);
				myFadeOutAnimation.setAnimationListener(new AnimationListener(){
					public void onAnimationEnd(Animation animation){
						mainContainer.setVisibility(View.GONE);
						Intent menu = new Intent(Main.this, Menu.class);
						startActivity(menu);
						Main.this.finish();
					}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationStart(Animation animation) {}
				}); 

				
			}
			
		}
		else if (view == btnVerder) {
			playSound("button");
			if (gametype.equals("lines")) {
				// The state passed on comes from setEndView, which has already updated level,
				// lives and totalScore, or reset them at the end of a game.
				int newSonnetNr = getNewRandomSonnetNr();
				addSonnet2PlayedSonnets(newSonnetNr);
				fadeOutAndStartNewGame(newSonnetNr);
			}
			else {
				Intent sonnetList = new Intent(this, SonnetList.class);
				sonnetList.putExtra("gametype", gametype);
				sonnetList.putExtra("soundIsOn", soundIsOn);
				startActivity(sonnetList);
				Main.this.finish();
			}
		}
	}

	/**
	 * In "lines" mode any pick enables Enter; in "phrases" mode only allFilledIn does. The touch
	 * listener on Enter also requires allPhrasesUsed in that mode.
	 */
	private void setEnterBtn() {
		if (gametype.equals("lines")) {
			btnEnter.setEnabled(true);
			btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter));
		}
		else if (sonnet.allFilledIn()) {
			btnEnter.setEnabled(true);
			btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter));
		}
		else {
			btnEnter.setEnabled(false);	
			btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter_disabled));

		}
	}

	/**
	 * Can only enable the button; false leaves it as it is.
	 */
	public void enableBtn(Button btn, boolean enableMe) {
		if (enableMe == true) {
			btn.setEnabled(true);
		}
	}

	/**
	 * Sets the enabled state and matching image of a button picked by name; names other than
	 * "btnEnter" and "btnWissen" are ignored.
	 */
	public void enableBtn(String btnname, boolean enableMe) {
		if (enableMe == true) {
			if (btnname.equals("btnEnter")) {
				btnEnter.setEnabled(true);
				btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter));
			}
			else if (btnname.equals("btnWissen")) {
				btnWissen.setEnabled(true);
				btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen));
			}
		}
		else {
			if (btnname.equals("btnEnter")) {
				btnEnter.setEnabled(false);
				btnEnter.setImageDrawable(res.getDrawable(R.drawable.btn_enter_disabled));
			}
			else if (btnname.equals("btnWissen")) {
				btnWissen.setEnabled(false);
				btnWissen.setImageDrawable(res.getDrawable(R.drawable.btn_wissen_disabled));
			}
		}
	}

	private void setSound() {
		// Volume keys now control the music stream, which every pool below plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		spIncorrect = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// Each listener is attached before load is called, so the completion callback cannot be
		// missed; load returns the sample id that playSound passes to play.
		spIncorrect.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				incorrectLoaded = true;
			}
		});
		sIdIncorrect = spIncorrect.load(this, R.raw.shakespeare5, 1);	
		spCorrect = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		spCorrect.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				correctLoaded = true;
			}
		});
		sIdCorrect = spCorrect.load(this, R.raw.shakespeare2, 1);

		spClick = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		spClick.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				clickLoaded = true;
			}
		});
		sIdClick = spClick.load(this, R.raw.click2, 1);

		spEnd = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		spEnd.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				endLoaded = true;
			}
		});
		sIdEnd = spEnd.load(this, R.raw.shakespeare1, 1);

		spButton = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		spButton.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				buttonLoaded = true;
			}
		});
		sIdButton = spButton.load(this, R.raw.button_click, 1);
		
		spWis = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		spWis.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				wisLoaded = true;
			}
		});
		sIdWis = spWis.load(this, R.raw.wis, 1);
	}


	/**
	 * Volume is the music stream's current level over its maximum; for example, 7 of 15 gives
	 * about 0.47 on both channels. Plays at priority 1 with no loop and normal rate; an unknown
	 * type, a sound not yet loaded, or sound switched off plays nothing.
	 */
	private void playSound(String soundtype) {
		if (soundIsOn) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume / maxVolume;
			if (soundtype.equals("click") && clickLoaded) {
				spClick.play(sIdClick, volume, volume, 1, 0, 1f);
			}
			else if (soundtype.equals("incorrect") && incorrectLoaded) {
				spIncorrect.play(sIdIncorrect, volume, volume, 1, 0, 1f);
			}
			else if (soundtype.equals("correct") && correctLoaded) {
				spCorrect.play(sIdCorrect, volume, volume, 1, 0, 1f);
			}
			else if (soundtype.equals("end") && endLoaded) {
				spEnd.play(sIdEnd, volume, volume, 1, 0, 1f);
			}
			else if (soundtype.equals("button") && buttonLoaded) {
				spButton.play(sIdButton, volume, volume, 1, 0, 1f);
			}
			else if (soundtype.equals("wis") && wisLoaded) {
				spWis.play(sIdWis, volume, volume, 1, 0, 1f);
			}
		}
	}

	/**
	 * Visibility changes only when the animation ends; fadeOutPhraseList does the same with
	 * INVISIBLE, so the list keeps its space in the layout.
	 */
	public void fadeInPhraseList() {
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_fast);
		phraseList.startAnimation(myFadeInAnimation);
		myFadeInAnimation.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation){
				phraseList.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		}); 
	}

	public void fadeInScoreView() {
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_fast);
		rlScoreView.startAnimation(myFadeInAnimation);
		myFadeInAnimation.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation){
				rlScoreView.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
	}

	public void fadeOutPhraseList() {
		Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_fast);
		phraseList.startAnimation(myFadeOutAnimation);
		myFadeOutAnimation.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation){
				phraseList.setVisibility(View.INVISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
	}

	/**
	 * nr is a final copy so the listener can read it. The new Main gets the same extras onCreate
	 * reads, and this instance finishes, so only one game screen stays on the stack.
	 */
	private void fadeOutAndStartNewGame(int newSonnetNr) {
		final int nr = newSonnetNr;
		
		Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		mainContainer.startAnimation(myFadeOutAnimation);
		myFadeOutAnimation.setAnimationListener(new AnimationListener(){
			public void onAnimationEnd(Animation animation){
				mainContainer.setVisibility(View.GONE);
				Intent game = new Intent(Main.this, Main.class);
				game.putExtra("sonnetNr", nr);
				game.putExtra("gametype", gametype);
				game.putExtra("playedSonnets", playedSonnets);
				game.putExtra("level", level);
				game.putExtra("lives", lives);
				game.putExtra("totalScore", totalScore);
				game.putExtra("soundIsOn", soundIsOn);
				startActivity(game);
				Main.this.finish();
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		}); 
	}

	/**
	 * Each of the six pools from setSound is released here.
	 */
	public void onDestroy(){
		super.onDestroy();
		spIncorrect.release();
		spCorrect.release();
		spClick.release();
		spEnd.release();
		spButton.release();
		spWis.release();
	}

	/**
	 * An empty list takes the number alone, and later numbers get a separator first: "" plus 4
	 * gives "4", and "4" plus 9 gives "4;9".
	 */
	private void addSonnet2PlayedSonnets(int nr) {
		if (playedSonnets.equals("")) {
			playedSonnets = ""+nr;
		}
		else {
			playedSonnets += PLAYEDSONNETSEPARATOR + nr;
		}
	}

	/**
	 * Candidates are 0 up to sonnetLimit minus 1, without the played numbers; for limit 5 and
	 * played "1;3", the shuffled list holds 0, 2 and 4, and its first entry is taken.
	 */
	private int getNewRandomSonnetNr() {
		Resources res = getResources();
		List<Integer> nrs = new ArrayList<Integer>();
		for (int i = 0; i < res.getInteger(R.integer.sonnetLimit); i++) {
			nrs.add(i);
		}
		int nr;
		if (!playedSonnets.equals("")) {
			// Leave out the sonnets already played in this game
			String[] usedNrs = playedSonnets.split(PLAYEDSONNETSEPARATOR);
			for (int i = 0; i < usedNrs.length; i++) {
				int usedNr = Integer.parseInt(usedNrs[i]);
				// Integer.valueOf makes this remove(Object), which drops the value; a plain int
				// would call remove(index) and drop whatever sits at that position.
				nrs.remove(Integer.valueOf(usedNr));
			}
			Collections.shuffle(nrs);
			nr = nrs.get(0);
		}
		else {
			nr = Utils.getRandomSonnetNr(res.getInteger(R.integer.sonnetLimit));
		}
		// A result of -1 is replaced by a fresh draw from Utils.getRandomSonnetNr.
		if (nr == -1) {nr = Utils.getRandomSonnetNr(res.getInteger(R.integer.sonnetLimit));}
		return nr;
	}

	/**
	 * Shows 42 signature frames, one every 50 ms, so about 2.1 seconds in all. The last frame also
	 * triggers the end screen: final buttons in "phrases" mode, the score panel otherwise.
	 */
	public void setSignature() {
		rlScoreView.setVisibility(View.INVISIBLE);
		tSig.setVisibility(View.VISIBLE);
		Runnable runnable = new Runnable() {
			public void run() {
				for (int i = 1; i <= 42; i++) {
					final int value = i;
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						public void run() {
							if (value == 1) {tSig.setBackgroundResource(R.drawable.sig1b);}
							if (value == 2) {tSig.setBackgroundResource(R.drawable.sig2b);}
							if (value == 3) {tSig.setBackgroundResource(R.drawable.sig3b);}
							if (value == 4) {tSig.setBackgroundResource(R.drawable.sig4b);}
							if (value == 5) {tSig.setBackgroundResource(R.drawable.sig5b);}
							if (value == 6) {tSig.setBackgroundResource(R.drawable.sig6b);}
							if (value == 7) {tSig.setBackgroundResource(R.drawable.sig7b);}
							if (value == 8) {tSig.setBackgroundResource(R.drawable.sig8b);}
							if (value == 9) {tSig.setBackgroundResource(R.drawable.sig9b);}
							if (value == 10) {tSig.setBackgroundResource(R.drawable.sig10b);}
							if (value == 11) {tSig.setBackgroundResource(R.drawable.sig11b);}
							if (value == 12) {tSig.setBackgroundResource(R.drawable.sig12b);}
							if (value == 13) {tSig.setBackgroundResource(R.drawable.sig13b);}
							if (value == 14) {tSig.setBackgroundResource(R.drawable.sig14b);}
							if (value == 15) {tSig.setBackgroundResource(R.drawable.sig15b);}
							if (value == 16) {tSig.setBackgroundResource(R.drawable.sig16b);}
							if (value == 17) {tSig.setBackgroundResource(R.drawable.sig17b);}
							if (value == 18) {tSig.setBackgroundResource(R.drawable.sig18b);}
							if (value == 19) {tSig.setBackgroundResource(R.drawable.sig19b);}
							if (value == 20) {tSig.setBackgroundResource(R.drawable.sig20b);}
							if (value == 21) {tSig.setBackgroundResource(R.drawable.sig21b);}
							if (value == 22) {tSig.setBackgroundResource(R.drawable.sig22b);}
							if (value == 23) {tSig.setBackgroundResource(R.drawable.sig23b);}
							if (value == 24) {tSig.setBackgroundResource(R.drawable.sig24b);}
							if (value == 25) {tSig.setBackgroundResource(R.drawable.sig25b);}
							if (value == 26) {tSig.setBackgroundResource(R.drawable.sig26b);}
							if (value == 27) {tSig.setBackgroundResource(R.drawable.sig27b);}
							if (value == 28) {tSig.setBackgroundResource(R.drawable.sig28b);}
							if (value == 29) {tSig.setBackgroundResource(R.drawable.sig29b);}
							if (value == 30) {tSig.setBackgroundResource(R.drawable.sig30b);}
							if (value == 31) {tSig.setBackgroundResource(R.drawable.sig31b);}
							if (value == 32) {tSig.setBackgroundResource(R.drawable.sig32b);}
							if (value == 33) {tSig.setBackgroundResource(R.drawable.sig33b);}
							if (value == 34) {tSig.setBackgroundResource(R.drawable.sig34b);}
							if (value == 35) {tSig.setBackgroundResource(R.drawable.sig35b);}
							if (value == 36) {tSig.setBackgroundResource(R.drawable.sig36b);}
							if (value == 37) {tSig.setBackgroundResource(R.drawable.sig37b);}
							if (value == 38) {tSig.setBackgroundResource(R.drawable.sig38b);}
							if (value == 39) {tSig.setBackgroundResource(R.drawable.sig39b);}
							if (value == 40) {tSig.setBackgroundResource(R.drawable.sig40b);}
							if (value == 41) {tSig.setBackgroundResource(R.drawable.sig41b);}
							if (value == 42) {tSig.setBackgroundResource(R.drawable.sig42b);
							if (gametype.equals("phrases")) {
								showFinalBtns();
							}
							else {
								setEndView();}										
							}
						}
					});
				}
			}
		};
		new Thread(runnable).start();				
	}

	/**
	 * The panel's background is made fully transparent and imgOk is hidden, so only the buttons
	 * show.
	 */
	public void showFinalBtns() {
		rlScoreView.getBackground().setAlpha(0);
		imgOk.setVisibility(View.GONE);
		rlScoreView.setVisibility(View.VISIBLE);
	}

	/**
	 * setScores runs first, so lives, level and totalScore already include this round when the
	 * text is built. resetScores runs only after the text is set, so the final score shown is the
	 * real one.
	 */
	public void setEndView() {
		String sc;
		boolean endOfGame = setScores();
		if (endOfGame) {
			if (lives == 0) {
				sc = "SCORE THIS ROUND:\t" + scores.getScore() + "/" +"100";
				sc += "\nFAIL! ALAS ... GAME OVER.";
				sc += "\nFINAL SCORE: " + totalScore;
				// Only failed rounds change imgOk here; passed rounds keep the image set in the
				// layout.
				imgOk.setImageResource(R.drawable.nietok);
			}
			else {
				sc = "SCORE THIS ROUND:\t" + scores.getScore() + "/" +"100";
				sc += "\nPASS! END OF GAME.";
				sc += "\nFINAL SCORE: " + totalScore;
			}
		}
		else {
			if (scores.getScore() < scores.getMinScore()) {
				sc = "SCORE THIS ROUND:\t" + scores.getScore() + "/" +"100";
				sc += "\nFAIL! TRY AGAIN.";
				sc += "\nLIVES LEFT:\t" + lives;
				imgOk.setImageResource(R.drawable.nietok);
			}
			else {
				sc = "SCORE THIS ROUND:\t" + scores.getScore() + "/" +"100";
				sc += "\nPASS! MOVE TO NEXT LEVEL.";
				sc += "\nTOTAL SCORE:\t" + totalScore;
			}
		}
		scoreView.setText(sc);

		// At the end of a game btnVerder gets the new-game image, and resetScores makes its next
		// tap start at level 1; otherwise it gets the continue image and carries state on.
		if (endOfGame) {
			btnVerder.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.newgame,0,0);
			resetScores();
		}
		else {
			btnVerder.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.continuetext,0,0);
		}
		rlScoreView.setVisibility(View.VISIBLE);
	}

	/**
	 * Restarts the game state that btnVerder passes on: no played sonnets, zero total, level 1,
	 * and Scores' initial number of lives.
	 */
	private void resetScores() {
		playedSonnets = "";
		totalScore = 0;
		level = 1;
		lives = scores.getInitialNrOfLives();
	}

	/**
	 * A pass, meaning score at least the minimum, adds the score to totalScore and raises the
	 * level, and the game ends once the level passes getMaxLevel. A fail costs a life and ends the
	 * game at zero lives. For example, one life left and a failed round gives 0 lives and true.
	 */
	private boolean setScores() {
		boolean isEndOfGame = false;
		if (scores.getScore() >= scores.getMinScore()) {totalScore += scores.getScore();}
		if (scores.getScore() < scores.getMinScore()) {
			lives--;
			if (lives == 0){
				isEndOfGame = true;
			}
		}
		else {
			level++;
			if (level > scores.getMaxLevel()) {
				isEndOfGame = true;
			}
		}	
		return isEndOfGame;
	}

	/**
	 * Each text gets a trailing space; the custom layout is shown at the top of the screen, 200
	 * pixels down, with the same alpha 45 background as the panels.
	 */
	public void showToast(String first, String second) {
		String firstLine = first+" ";
		String secondLine = second+" ";

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_alert, (ViewGroup) findViewById(R.id.toast_layout_root));
		layout.getBackground().setAlpha(45);
		TextView toastText1 = (TextView) layout.findViewById(R.id.toastText1);
	    toastText1.setText(firstLine); 
	    TextView toastText2 = (TextView) layout.findViewById(R.id.toastText2);
	    toastText2.setText(secondLine); 
	    Toast t = new Toast(getApplicationContext());
	    t.setGravity(Gravity.TOP, 0, 200);
	    t.setView(layout);
	    t.show();
	}
}
