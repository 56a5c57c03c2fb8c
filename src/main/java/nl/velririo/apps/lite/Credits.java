/*
 * Shows the credits screen, fading its container in on create, with one upgrade button that opens
 * a store page through a market: URI. A click sample is loaded into a SoundPool at start. A click
 * plays it only once loading has finished and the sound flag passed in by the starting intent is
 * on. Back fades the container out, and only when that fade ends does it open Menu and finish, so
 * the screen switch waits for the animation.
 */
package nl.velririo.apps.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Credits extends Activity implements View.OnClickListener {

	FrameLayout creditsContainer;
	TextView credittext;
	TextView credittextheader;
	Button btnUpgrade;
	private SoundPool soundPool;
	private int soundID;
	/**
	 * Set from the SoundPool's load callback, so a click that comes before loading completes is
	 * skipped instead of calling play on a sample that is not ready.
	 */
	boolean loaded = false;
	/**
	 * Overwritten in onCreate from the "soundIsOn" extra, so this default does not last; a missing
	 * key reads as false.
	 */
	boolean soundIsOn = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.credits);

		creditsContainer = (FrameLayout) findViewById(R.id.creditsContainer);
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,	R.anim.fade_in);
		creditsContainer.startAnimation(myFadeInAnimation);

		credittext = (TextView) findViewById(R.id.creditsText);

		btnUpgrade = (Button) findViewById(R.id.btnUpgrade);
		btnUpgrade.setOnClickListener(this);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to 10 streams on the music stream, the same stream given to setVolumeControlStream,
		// so the hardware keys change the volume the click plays at.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				loaded = true;
			}
		});
		soundID = soundPool.load(this, R.raw.button_click, 1);
		Bundle extras = getIntent().getExtras();
		soundIsOn = extras.getBoolean("soundIsOn");
	}

	public void onClick(View v) {
		if (soundIsOn) {
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales playback to the music stream's current level as a share of its maximum; for
			// example, 6 of 15 gives 0.4 for both left and right.
			float streamVolume = streamVolumeCurrent / streamVolumeMax;
			if (loaded) {
				soundPool.play(soundID, streamVolume, streamVolume, 1, 0, 1f);
			}
		}
		// The sound step runs for any clicked view, but only the upgrade button goes on to the
		// store page.
		if (v == btnUpgrade) {
			linkToGooglePlay();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// prevent double firing!
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			leaveActivity();
		}
		// Volume keys go on to the window, which sets the music volume; every other key is reported
		// as handled, and only the first Back event, not its repeats, starts the exit.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void leaveActivity() {
		Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		creditsContainer.startAnimation(myFadeOutAnimation);
		myFadeOutAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				creditsContainer.setVisibility(View.GONE);
				Intent i = new Intent(Credits.this, Menu.class);
				Credits.this.startActivity(i);
				// Finishing after starting Menu takes this screen off the back stack.
				Credits.this.finish();
			}
			public void onAnimationRepeat(Animation animation) {		}
			public void onAnimationStart(Animation animation) {	}
		});
	}

	private void linkToGooglePlay()
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("market://details?id=nl.velririo.apps"));
      startActivity(intent);
    }
	

	public void onDestroy(){
		super.onDestroy();
		soundPool.release();
	}
}
