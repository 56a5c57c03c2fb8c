/*
 * Runs the settings screen, where two checkboxes switch sounds and game rules on or off. Each
 * click writes its choice through Utils at once, so leaving the screen needs no separate save
 * step. The screen fades in when created. The menu button plays a click from a SoundPool, fades
 * the screen out, and opens Menu only when that fade ends. The soundIsOn field holds the sound
 * choice for this screen and decides whether goBack plays the click.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Settings extends Activity {
	Button btnMenu;

	FrameLayout settingsContainer;

	TextView tSettingsText;

	Handler handler;

	/**
	 * Created in onCreate and released in onDestroy; soundID names the one click sample it has
	 * loaded.
	 */
	private SoundPool soundPool;
	private int soundID;

	/**
	 * Set by the load-complete listener; until then goBack skips the click rather than play a
	 * sample that is not ready.
	 */
	boolean loaded = false;
	/**
	 * Starts true and becomes false only when the stored sound setting is exactly "off" or the box
	 * is unchecked.
	 */
	boolean soundIsOn = true;

	CheckBox cbSoundsOn;
	CheckBox cbGameRulesOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, so this call has to come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		handler = new Handler();
		
		settingsContainer = (FrameLayout) findViewById(R.id.settingsContainer);
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		settingsContainer.startAnimation(myFadeInAnimation);

		tSettingsText = (TextView) findViewById(R.id.settingsText);

		cbSoundsOn = (CheckBox) findViewById(R.id.cbSoundsOn);
		// Only the exact value "off" unchecks the box; any other stored value leaves the box as
		// the layout sets it and sound on.
		if (Utils.getSounds(this).equals("off")) {
			cbSoundsOn.setChecked(false);
			soundIsOn = false;
		}

		cbSoundsOn
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String sds;
						// By the time the click fires, the box has already toggled, so isChecked
						// gives the new state.
						if (((CheckBox)v).isChecked()){
							sds = "on";
							soundIsOn = true;
						}
						else {
							sds="off";
							soundIsOn = false;
						}

						// The preference is saved on every click, and soundIsOn changes with it,
						// so a later goBack on this screen uses the new choice.
						Context context = v.getContext();
						Utils.setSounds(context, sds);
					}
				});

		cbGameRulesOn = (CheckBox) findViewById(R.id.cbGameRulesOn);
		// The game-rules flag is only shown and saved; this screen keeps no field for it.
		if (Utils.getShowGameRules(this).equals("off")) {
			cbGameRulesOn.setChecked(false);
		}

		cbGameRulesOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String gamerules;
				if (((CheckBox)v).isChecked()) {
					gamerules = "on";
				} 
				else {
					gamerules = "off";	
				} 
				Context context = v.getContext();
				Utils.setGameRules(context, gamerules);
			}
		});

		btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		// Volume keys then adjust the music stream, the same stream the click plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override 
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {

				loaded = true;
			}
		});
		soundID = soundPool.load(this, R.raw.button_click, 1);
	}

	public void goBack() {
		if (soundIsOn) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The stream's current volume as a fraction of its maximum, used for both channels;
			// for example, 6 of 15 gives 0.4.
			float volume = actualVolume / maxVolume;
			// Is the sound loaded already?
			if (loaded) {
				soundPool.play(soundID, volume, volume, 1, 0, 1f);
			} 
		}

		// The listener is attached right after starting, before any frame is drawn, so it still
		// gets the end of the fade.
		Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		settingsContainer.startAnimation(myFadeOutAnimation);

		myFadeOutAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation) {
				// Menu starts only after the fade finishes, and finish removes Settings so Back
				// does not return to it.
				settingsContainer.setVisibility(View.GONE);

				Intent game = new Intent(Settings.this, Menu.class);
				startActivity(game);
				finish();
			}
		});
	}

	/**
	 * Volume keys go on to set the music volume; any other key, not only Back, returns to the menu
	 * and consumes the event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		Intent menu = new Intent(this, Menu.class);
		startActivity(menu);
		finish();
		return true;
	}

	/**
	 * Frees the sound pool's resources; no click can play after this.
	 */
	public void onDestroy(){
		super.onDestroy();
		soundPool.release();
	}
}
