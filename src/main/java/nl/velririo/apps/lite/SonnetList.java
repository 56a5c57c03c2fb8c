/*
 * Shows a list of sonnets, with a "Random" entry first, and starts Main with the chosen sonnet
 * number. onCreate reads every string in the sonnets array and splits it into a title and a first
 * line. It then builds the list rows from those two lists and loads two sounds, one for the alas
 * message and one for the click. A click on a row checks the sonnet number against the sonnetLimit
 * resource. If the number is within the limit, the list fades out and Main starts with that number
 * and the game type and sound flag passed in by the caller; if not, a dialog offers to open the
 * store page.
 */
package nl.velririo.apps.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SonnetList extends Activity {
	ListView sonnetList;
	/**
	 * Rows in display order: index 0 is the random entry and index i+1 holds sonnet i from the
	 * resource array.
	 */
	ArrayList<SonnetListResults> searchResults;
	ArrayList<String> lTitles;
	ArrayList<String> lFirstLines;
	ArrayList<String> lTitlesAndFirstLines;
	LinearLayout sonnetListContainer;
	/**
	 * Two separate pools, each with its own loaded flag, so the click can play even if the alas
	 * sample is still loading.
	 */
	private SoundPool soundPoolAlas, soundPoolClick;
	private int soundIDAlas, soundIDClick;
	boolean alasloaded = false;
	boolean clickloaded = false;
	Dialog dialog;

	/**
	 * A single newline, used to split each sonnet string into lines.
	 */
	static String REGEX = "\\n";
	String playedSonnets;
	String gametype;
	boolean soundIsOn = true;

	TextView tmp;

	/**
	 * The lists are created here so that getSonnetTitlesAndFirstLines can append to them in
	 * onCreate.
	 */
	public SonnetList () {
		lTitles = new ArrayList<String>();
		lFirstLines = new ArrayList<String>();
		lTitlesAndFirstLines = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.sonnetlist);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		//Fill the lists of titles and first lines.
		getSonnetTitlesAndFirstLines();
		// Must run after the title and first-line lists are filled, because it copies them index
		// by index.
		searchResults = getSearchResults();

		final ListView lv = (ListView) findViewById(R.id.sonnetList);
		lv.setAdapter(new CustomSonnetListAdapter(this, searchResults));

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Object o = lv.getItemAtPosition(position);

				// The adapter was built from searchResults, so every item is a SonnetListResults;
				// position 0 is the random entry.
				SonnetListResults fullObject = (SonnetListResults)o;

				if(isSonnetAvailable(fullObject)) {
					startChosenSonnet(fullObject);
				} else {
					showAlasAlertDialog();
				}
			}
		});

		sonnetListContainer = (LinearLayout) findViewById(R.id.sonnetListContainer);
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		sonnetListContainer.startAnimation(myFadeInAnimation);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		soundPoolAlas = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPoolAlas.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override 
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				alasloaded = true;
			}
		});
		soundIDAlas = soundPoolAlas.load(this, R.raw.alas, 1);

		soundPoolClick = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPoolClick.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override 
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				clickloaded = true;
			}
		});
		soundIDClick = soundPoolClick.load(this, R.raw.button_click, 1);

		// The starting intent must carry extras; a missing soundIsOn reads as false, so the sounds
		// stay silent.
		Bundle extras = getIntent().getExtras(); 
		gametype = extras.getString("gametype");

		soundIsOn = extras.getBoolean("soundIsOn");
	}

	/**
	 * Numbers up to and including the limit are available; with a limit of 10, entries 0 through
	 * 10 start a sonnet and 11 upward show the dialog.
	 */
	private boolean isSonnetAvailable(SonnetListResults fullObject) {
		boolean isAvailable = true;
		final SonnetListResults obj = fullObject;
		final Resources r = getResources();
		int sonnetLimit = r.getInteger(R.integer.sonnetLimit);

		if (obj.getSonnetNr() > sonnetLimit) {
			isAvailable = false;
		}
		return isAvailable;
	}

	private void showAlasAlertDialog() {
		if (soundIsOn) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The stream's current volume as a fraction of its maximum, so a stream at 5 of 10
			// plays at 0.5.
			float volume = actualVolume / maxVolume;
			// Is the sound loaded already?
			if (alasloaded) {
				soundPoolAlas.play(soundIDAlas, volume, volume, 1, 0, 1f);
			} 
		}

		// A new dialog is built on every blocked click and kept in the field so that the button
		// listeners can dismiss it.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alas_dialog);

		TextView tv = (TextView) dialog.findViewById(R.id.alertdialogText);
		tv.setText("Alas! This sonnet is only available in the full version of this app. ");

		dialog.setCancelable(true);
		Button alertdialogbtn1 = (Button) dialog.findViewById(R.id.alertdialogbtn1);
		alertdialogbtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The first button closes the dialog and opens the full app's store page; the
				// second only closes it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=nl.velririo.apps"));
				startActivity(intent);
			}
		});
		Button alertdialogbtn2 = (Button) dialog.findViewById(R.id.alertdialogbtn2);
		alertdialogbtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});

		dialog.show();
	}

	private void startChosenSonnet(SonnetListResults fullObject) {
		if (soundIsOn) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume / maxVolume;
			// Is the sound loaded already?
			if (clickloaded) {
				soundPoolClick.play(soundIDClick, volume, volume, 1, 0, 1f);
			} 
		}

		// The row is copied into a final local so that the animation listener can read its number
		// after the fade.
		final SonnetListResults obj = fullObject;

		Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		sonnetListContainer.startAnimation(myFadeOutAnimation);

		myFadeOutAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation) {
				// Main starts only once the fade has ended, and finish removes this list from the
				// back stack.
				sonnetListContainer.setVisibility(View.INVISIBLE);

				Intent mainIntent = new Intent(SonnetList.this, Main.class);
				mainIntent.putExtra("sonnetNr", obj.getSonnetNr());
				mainIntent.putExtra("gametype", gametype);
				// A list pick starts Main with a total score of 0 and with -1 for both level and
				// lives.
				mainIntent.putExtra("level", -1); 
				mainIntent.putExtra("totalScore", 0);
				mainIntent.putExtra("lives", -1);
				mainIntent.putExtra("soundIsOn", soundIsOn);
				startActivity(mainIntent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Volume keys go on to set the music volume; any other key returns to the menu.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		Intent menu = new Intent(this, Menu.class);
		startActivity(menu);
		finish();
		return true;
	}

	/**
	 * The random entry's number comes from Utils with the same limit that isSonnetAvailable uses,
	 * so it normally opens without the dialog.
	 */
	private ArrayList<SonnetListResults> getSearchResults(){
		ArrayList<SonnetListResults> results = new ArrayList<SonnetListResults>();

		// The first entry picks a random sonnet.
		int rdmSonnetNr = Utils.getRandomSonnetNr(getResources().getInteger(R.integer.sonnetLimit));
		SonnetListResults slrRdm = new SonnetListResults();
		slrRdm.setTitle("Random");
		slrRdm.setSonnet("Give me a random sonnet between I and XXX.");
		slrRdm.setSonnetNr(rdmSonnetNr);
		results.add(slrRdm);
		for (int i=0; i<lTitles.size(); i++){
			SonnetListResults slr = new SonnetListResults();
			slr.setTitle(lTitles.get(i));
			slr.setSonnet(lFirstLines.get(i));
			// Rows are numbered from 0 by resource index, matching the order of the sonnets array.
			slr.setSonnetNr(i);
			results.add(slr);
		}
		return results;
	}

	/**
	 * Each array entry must hold at least two newline-separated lines: the title first and the
	 * first verse second.
	 */
	private void getSonnetTitlesAndFirstLines() {
		final TypedArray sonnetten = getResources().obtainTypedArray(R.array.sonnets);

		for (int i=0; i < sonnetten.length(); i++) {
			Pattern p = Pattern.compile(REGEX);
			String[] lines = p.split(sonnetten.getString(i));
			lTitles.add(lines[0]);
			String li = lines[1];
			//replace trailing punctuation of the first line with ...
			li = li.replaceAll ("[:;\\.,\\?!]+$", "...");
			lFirstLines.add(li);
		}
		// The TypedArray is recycled once both lists are filled, since its values have all been
		// copied out.
		sonnetten.recycle();
	}

	/**
	 * Both pools are released here; neither sound can play after the activity is destroyed.
	 */
	public void onDestroy(){
		super.onDestroy();
		soundPoolAlas.release();
		soundPoolClick.release();
	}
}
