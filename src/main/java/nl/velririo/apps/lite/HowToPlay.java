/*
 * Shows the game rules before a game, fading in on create, with a checkbox that stores the rules
 * preference through Utils as "on" or "off" on each tap. onCreate copies the game state extras the
 * caller passed. The start button plays a click once the sample is loaded and fades the container
 * out. When the fade ends it starts Main, carrying over the played sonnets, sonnet number and
 * sound flag, with the rest set to a new game's values. Back instead fades out and returns to
 * Menu, and in both paths the next screen starts only from the animation's end callback, after
 * which this one finishes.
 */
package nl.velririo.apps.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

public class HowToPlay extends Activity implements View.OnClickListener {

	FrameLayout howtoplayContainer;
	Button btnStart;
	boolean soundIsOn;

	private SoundPool soundPoolClick;
	private int soundIDClick;
	/**
	 * Set by the SoundPool load callback; the start click is skipped until then.
	 */
	boolean clickloaded = false;

	int sonnetNr;
	String gametype;
	int level;
	int lives;
	int totalScore;
	String playedSonnets;

	CheckBox cbGameRulesOn;
	Handler handler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.howtoplay);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler = new Handler();

		howtoplayContainer = (FrameLayout) findViewById(R.id.howtoplayContainer);

		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		howtoplayContainer.startAnimation(myFadeInAnimation);

		cbGameRulesOn = (CheckBox) findViewById(R.id.cbGameRulesOn);
		cbGameRulesOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writes the preference on every tap, so the stored value follows the box's new
				// checked state; nothing in this class sets the box from the stored value.
				String gamerules = ((CheckBox) v).isChecked() ?  "on" : "off";
				Context context = v.getContext();
				Utils.setGameRules(context, gamerules);
			}
		});

		btnStart = (Button) findViewById(R.id.btnStart);

		 btnStart.setOnClickListener(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPoolClick = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPoolClick.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				clickloaded = true;
			}
		});
		soundIDClick = soundPoolClick.load(this, R.raw.button_click, 1);

		Bundle extras = getIntent().getExtras();

		// A missing int key reads as 0 and a missing string key as null. Of these fields, only
		// playedSonnets, sonnetNr and soundIsOn are carried on to Main.
		sonnetNr = extras.getInt("sonnetNr");
		gametype = extras.getString("gametype");
		level = extras.getInt("level");
		lives = extras.getInt("lives");
		totalScore = extras.getInt("totalScore");
		playedSonnets = extras.getString("playedSonnets");
		soundIsOn = extras.getBoolean("soundIsOn");

	}


	public void onClick(View v) {

		if (v == btnStart) {
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume is the music stream's level over its maximum; for example, 3 of 15 gives 0.2
			// for left and right.
			float streamVolume = streamVolumeCurrent / streamVolumeMax;

			if (clickloaded) {
				soundPoolClick.play(soundIDClick, streamVolume, streamVolume, 1, 0, 1f);
			}

			Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			howtoplayContainer.startAnimation(myFadeOutAnimation);

			myFadeOutAnimation.setAnimationListener(new AnimationListener() {

				public void onAnimationEnd(Animation arg0) {
					howtoplayContainer.setVisibility(View.GONE);
					Intent i = new Intent(HowToPlay.this, Main.class);
					i.putExtra("playedSonnets", playedSonnets);
					i.putExtra("sonnetNr", sonnetNr);
					// Always starts a line game at level 1 with a score of 0 and the initial lives
					// from Scores, whatever level, lives and score were passed in.
					i.putExtra("gametype", "lines");
					i.putExtra("level", 1);

					Scores s = new Scores();

					i.putExtra("lives", s.getInitialNrOfLives());
					i.putExtra("totalScore", 0);


					i.putExtra("soundIsOn", soundIsOn);
					HowToPlay.this.startActivity(i);
					// Finishing after starting Main keeps this rules screen off the back stack
					// under Main.
					HowToPlay.this.finish();

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationStart(Animation animation) {

				}	
			});
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// prevent double firing!
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			howtoplayContainer.startAnimation(myFadeOutAnimation);

			myFadeOutAnimation.setAnimationListener(new AnimationListener() {

				public void onAnimationEnd(Animation arg0) {
					howtoplayContainer.setVisibility(View.GONE);
					// No extras are sent, because Menu reads its sound and rules settings from
					// Utils itself.
					Intent i = new Intent(HowToPlay.this, Menu.class);

					HowToPlay.this.startActivity(i);
					HowToPlay.this.finish();

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationStart(Animation animation) {

				}
				
			});
		}

		// Volume keys go on to set the music volume; all other keys are consumed, and a repeated
		// Back while held does not start a second fade.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	public void onDestroy(){
		super.onDestroy();
		// Frees the click sample and its streams; the pool is created unconditionally in onCreate,
		// so it exists here.
		soundPoolClick.release();
	}
}
