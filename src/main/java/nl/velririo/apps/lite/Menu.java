/*
 * Runs the main menu: it fades in on create, reads the sound and show-rules preferences through
 * Utils, and creates the click SoundPool only when sound is on. Each of the four buttons plays the
 * click when allowed and fades the container out. When the fade ends, it opens the chosen screen
 * with the sound flag and finishes. The game button picks a random sonnet and goes to the rules
 * screen or straight to Main, depending on the rules preference, with the same new-game extras
 * either way. Back opens a quit dialog whose confirm path fades out fast and finishes without
 * opening another screen.
 */
package nl.velririo.apps.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class Menu extends Activity implements View.OnClickListener {
    ImageView menuHeader;
    ImageView menuFooter;
    Button btnGame;
    Button btnPractice;
    Button btnCredits;
    Button btnSettings;

    private SoundPool spClick;
    private int sIDClick;
    /**
     * Set from spClick's load callback; it stays false when sound is off, because no pool is
     * created then.
     */
    boolean clickLoaded = false;

    FrameLayout menuContainer;
    boolean soundIsOn = true;
    boolean showGameRules = true;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu3);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        menuContainer = (FrameLayout) findViewById(R.id.menu2Container);

        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);
        menuContainer.startAnimation(myFadeInAnimation);

        menuHeader = (ImageView) findViewById(R.id.menuHeader);
        menuFooter = (ImageView) findViewById(R.id.menuFooter);
        btnGame = (Button) findViewById(R.id.bGame);
        btnPractice = (Button) findViewById(R.id.bPractice);
        btnCredits = (Button) findViewById(R.id.bCredits);
        btnSettings = (Button) findViewById(R.id.bSettings);

        btnGame.setOnClickListener(this);
        btnPractice.setOnClickListener(this);
        btnCredits.setOnClickListener(this);
        btnSettings.setOnClickListener(this);

        // Any stored value other than "off" counts as on. setSounds runs only on this branch, so
        // spClick stays null when sound is off, and every later use of it is guarded by soundIsOn.
        if (Utils.getSounds(this).equals("off")) {
            soundIsOn = false;
        } else {
            soundIsOn = true;
            setSounds();
        }

        // Same rule as for sounds: only the exact value "off" turns the rules screen off.
        if (Utils.getShowGameRules(this).equals("off")) {
            showGameRules = false;
        } else {
            showGameRules = true;
        }

    }

    public void onClick(View v) {

        // Returns early for any other view, so a stray click neither plays the sound nor fades the
        // menu away.
        if (v != btnGame && v != btnPractice && v != btnCredits && v != btnSettings) {
            return;
        }

        if (soundIsOn) {
            AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Click volume is the music level over its maximum; for example, 10 of 15 gives about
            // 0.67.
            float streamVolume = streamVolumeCurrent / streamVolumeMax;

            if (clickLoaded) {
                spClick.play(sIDClick, streamVolume, streamVolume, 1, 0, 1f);
            }
        }

        Animation myFadeOutAnimation =
                AnimationUtils.loadAnimation(this, R.anim.fade_out);

        menuContainer.startAnimation(myFadeOutAnimation);

        myFadeOutAnimation.setAnimationListener(new AnimationListener() {

            // The clicked view is captured by this callback, so the target is chosen when the fade
            // finishes. The container is hidden first so it does not show again at full opacity
            // once the animation stops.
            public void onAnimationEnd(Animation arg0) {
                menuContainer.setVisibility(View.GONE);

                if (v == btnPractice) {
                    Intent i = new Intent(Menu.this, SonnetList.class);

                    // Practice opens the sonnet list in phrase mode, and only the mode and the
                    // sound flag are passed.
                    i.putExtra("gametype", "phrases");
                    i.putExtra("soundIsOn", soundIsOn);
                    Menu.this.startActivity(i);
                    Menu.this.finish();
                } else if (v == btnGame) {

                    // Utils picks the number using the sonnetLimit resource, and the same number
                    // starts the playedSonnets string, so sonnet 17 gives "17".
                    int rdmSonnetNr = Utils.getRandomSonnetNr(getResources().getInteger(R.integer.sonnetLimit));
                    String playedSonnets = "" + rdmSonnetNr;
                    Intent i = null;

                    // Both targets get identical extras, so HowToPlay can forward to Main what
                    // Main would otherwise have received directly.
                    if (showGameRules) {
                        i = new Intent(Menu.this, HowToPlay.class);
                    } else {
                        i = new Intent(Menu.this, Main.class);
                    }
                    i.putExtra("playedSonnets", playedSonnets);
                    i.putExtra("sonnetNr", rdmSonnetNr);
                    i.putExtra("gametype", "lines");
                    i.putExtra("level", 1);

                    Scores s = new Scores();
                    i.putExtra("lives", s.getInitialNrOfLives());
                    i.putExtra("totalScore", 0);

                    i.putExtra("soundIsOn", soundIsOn);
                    Menu.this.startActivity(i);
                    Menu.this.finish();
                } else if (v == btnCredits) {
                    Intent i = new Intent(Menu.this, Credits.class);

                    i.putExtra("soundIsOn", soundIsOn);
                    Menu.this.startActivity(i);
                    Menu.this.finish();

                } else if (v == btnSettings) {
                    Intent i = new Intent(Menu.this, Settings.class);

                    i.putExtra("soundIsOn", soundIsOn);
                    Menu.this.startActivity(i);
                    Menu.this.finish();
                }

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });


    }

    /**
     * Kept in a field so the button listeners created inside onKeyDown can dismiss it; each first
     * Back press builds a new dialog.
     */
    Dialog dialog;

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // prevent double firing!
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.custom_alert_dialog);
            TextView alertdialogtext = (TextView) dialog.findViewById(R.id.alertdialogText);
            alertdialogtext.setText("Quit app? ");

            // Cancelable, so Back while the dialog is open only closes it and does not reach this
            // activity's onKeyDown.
            dialog.setCancelable(true);
            // The first button only closes the dialog, while the second closes it and then runs
            // the quit fade.
            Button alertdialogbtn1 = (Button) dialog.findViewById(R.id.alertdialogbtn1);
            alertdialogbtn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            Button alertdialogbtn2 = (Button) dialog.findViewById(R.id.alertdialogbtn2);
            alertdialogbtn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismisses first so the dialog is gone while the menu fades out.
                    fadeOutAndQuit();
                }

            });

            dialog.show();

        }

        // Volume keys go on to set the music volume; every other key is consumed, and only the first
        // Back event opens the dialog.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyDown(keyCode, event);
        }
        return true;

    }

    private void fadeOutAndQuit() {
        // Uses the fade_out_fast animation rather than fade_out, and on its end finishes without
        // starting any activity, so the menu closes instead of switching screens.
        Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_fast);
        menuContainer.startAnimation(myFadeOutAnimation);

        myFadeOutAnimation.setAnimationListener(new AnimationListener() {

            public void onAnimationEnd(Animation arg0) {
                menuContainer.setVisibility(View.GONE);
                Menu.this.finish();

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }

    private void setSounds() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Same pool setup as the other screens: up to 10 streams on the music stream, with the
        // hardware volume keys tied to that stream.
        spClick = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        spClick.setOnLoadCompleteListener(new OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                clickLoaded = true;
            }
        });
        sIDClick = spClick.load(this, R.raw.button_click, 1);

    }

    public void onDestroy(){
        super.onDestroy();
        // spClick exists only if sound was on at creation, and soundIsOn is assigned only in
        // onCreate, so this guard matches whether the pool was made.
        if (soundIsOn) {
            spClick.release();
        }
    }
}
