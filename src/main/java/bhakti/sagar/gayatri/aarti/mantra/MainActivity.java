/*
 * Runs a single devotional screen: a picture that slides to the next one on every swipe and on
 * every replay of a mantra track, a play button that repeats the track a chosen number of times,
 * bell and conch sounds, a falling-flower effect, and actions that export the track as a ringtone
 * or alarm tone and hand the current picture to other apps. onCreate finds the views, then
 * initButton attaches every listener, then font styles the count buttons that initButton looked
 * up. The picture index counterpic is shared by swipes, replays and the Set As button. yourCount
 * and flag are shared by the four count buttons, and the track's completion listener reads
 * yourCount. Flower choices come from preferences written by Flower_Selection_Activity and are
 * read again each time the shower starts.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.collection.SparseArrayCompat;

import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity {

    /**
     * One player per sound, so each can be restarted or released without touching the others.
     * mPlayer is null whenever no mantra playback exists, and startMantra relies on that to decide
     * whether to build a new one.
     */
    MediaPlayer mPlayer, bellPlayer, conchPlayer;

    /**
     * imageView is the view that slides and receives swipes. lin is given the new picture only
     * when a slide ends, so until then it still shows the previous one.
     */
    private ImageView imageView, lin;
    private ImageButton settingButton, btPlay, flowerBtn;
    private Button btn1, btn2, btn3, btn4;
    private View mFlowerView;
    /**
     * Flower cap, read from preferences in flowerAnimation. It sets both the particle limit and
     * the emit rate of each flower system.
     */
    private int maxFlower = 5;
    private SharedPreferences mPreferences;
    /**
     * Index into image of the picture on screen. It stays in 0..10 because changeImage wraps it.
     */
    private int counterpic = 0;
    public static final String _KEY_FLOW = "flow";
    /**
     * Whether the flower shower is on. The flower button toggles it and stores it under _KEY_FLOW.
     */
    private boolean show;
    /**
     * count is how many replays the current playback has made. yourCount is the chosen repetition
     * target, and it is 1 while no count button is selected.
     */
    private int count = 0, yourCount = 1;

    /**
     * Both screens this activity opens return here: the flower settings (request 100) and the
     * write-settings page (request 12). AddBunch.showAds runs on every return, whatever the
     * request or result code. Nothing is re-read here, so new flower choices apply at the next
     * shower start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AddBunch.getInstance().showAds(this);
    }

    /**
     * Eleven pictures in display order. Every index into this array is either wrapped against
     * image.length or taken modulo it, so the array can grow without other changes.
     */
    int[] image = {R.drawable.pic1, R.drawable.pic2, R.drawable.pic3,
            R.drawable.pic4, R.drawable.pic5, R.drawable.pic6, R.drawable.pic7,
            R.drawable.pic8, R.drawable.pic9, R.drawable.pic10, R.drawable.pic11};

    /**
     * Only musicList[0] is used, both for playback and for the two tone exports.
     */
    int[] musicList = {R.raw.gayatri_mantra};

    /**
     * Selection state for the count buttons. It is 1 while a count is chosen and 0 while none is;
     * 2 appears only briefly, during a second press on the chosen button, and is turned back to 0
     * in the same click.
     */
    int flag = 0;

    /**
     * Shared by all four slide animations, so every direction swaps the pictures in the same way.
     */
    private Animation.AnimationListener animListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
            // changeImage has already advanced counterpic when the slide starts, so the sliding
            // view shows the new picture. The modulo keeps the index inside image.
            imageView.setImageResource(image[counterpic % image.length]);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            lin.setImageResource(image[counterpic % image.length]);
        }
    };

    /**
     * Order matters here. The views must be found before initButton attaches listeners to them.
     * font must run after initButton, because btn1 to btn4 are only looked up there; calling font
     * first would use null buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settingButton = (ImageButton) findViewById(R.id.button_setting);
        btPlay = (ImageButton) findViewById(R.id.buttonPlay);
        mFlowerView = findViewById(R.id.view);
        imageView = (ImageView) findViewById(R.id.pager);
        flowerBtn = (ImageButton) findViewById(R.id.flower_btn);
        lin = (ImageView) findViewById(R.id.lin);
        imageView.setImageResource(image[0]);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        AddBunch.getInstance().init(this);
        initButton();
        font();
    }

    /**
     * Running flower systems, keyed by their drawable id. Starting the same flower again replaces
     * its entry, and cancelAll stops whatever is stored.
     */
    private SparseArrayCompat<ParticleSystem> systems = new SparseArrayCompat<ParticleSystem>();

    private void initButton() {

        // Each tap tears down the previous bell player before creating a new one, so a quick
        // second tap restarts the sound instead of layering two players. Any failure is swallowed,
        // for example MediaPlayer.create returning null, and the tap then plays nothing.
        ImageButton btnbell = (ImageButton) findViewById(R.id.bell_btn);
        btnbell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (bellPlayer != null) {
                        bellPlayer.reset();
                        bellPlayer.release();
                        bellPlayer = null;
                    }
                    bellPlayer = MediaPlayer.create(MainActivity.this, R.raw.bell);
                    bellPlayer.start();
                } catch (Exception e) {
                }

            }
        });

        // Same restart-on-tap handling as the bell, using its own player so the two sounds can
        // overlap each other.
        ImageButton btnconch = (ImageButton) findViewById(R.id.conch_button);
        btnconch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (conchPlayer != null) {
                        conchPlayer.reset();
                        conchPlayer.release();
                        conchPlayer = null;
                    }
                    conchPlayer = MediaPlayer.create(MainActivity.this, R.raw.conch);
                    conchPlayer.start();
                } catch (Exception e) {
                }
            }
        });

        /*With this listener you can implement what ever you want when the user swipe left, right, bottom and top*/

        imageView.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
            // Every swipe direction advances the picture by exactly one. The direction only
            // chooses which slide animation plays.
            public void onSwipeBottom() {
                changeImage();
                animationBottom();
            }

            public void onSwipeLeft() {
                changeImage();
                animationLeft();
            }

            public void onSwipeRight() {
                changeImage();
                animationRight();
            }

            public void onSwipeTop() {
                changeImage();
                animationTop();
            }
        });

        ImageButton btnSetAs = (ImageButton) findViewById(R.id.setas_btn);
        btnSetAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index passed on is the picture on screen, so the exported file matches what
                // the user sees. For example, counterpic 3 exports pic4 as file_3.jpg.
                saveGalleryImage(counterpic % image.length);
            }
        });

        // One button both starts and pauses playback; startMantra decides which from the player's
        // state.
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMantra();
            }
        });

        ImageButton button = (ImageButton) findViewById(R.id.rington_btn);

        // The ringtone button has no action of its own. A tap opens its context menu, which
        // onCreateContextMenu builds, and onContextItemSelected handles the choice.
        registerForContextMenu(button);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.showContextMenu();
            }
        });

        flowerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddBunch.maybeShowAd(MainActivity.this);
                // Starting the shower is posted to mFlowerView rather than run in place, and the
                // pressed image is set in that same posted step. Stopping cancels every stored
                // system at once. The new state is saved with commit, which writes it
                // synchronously before the click returns.
                if (!show) {
                    mFlowerView.post(new Runnable() {
                        @Override
                        public void run() {
                            flowerAnimation();
                            flowerBtn.setImageResource(R.drawable.flower_pressed_btn);
                        }
                    });
                    show = true;
                } else {
                    show = false;
                    cancelAll();
                    flowerBtn.setImageResource(R.drawable.flower_btn);
                }
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean(_KEY_FLOW, show);
                editor.commit();
            }
        });

        btn4 = (Button) findViewById(R.id.button4);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag is shared by all four count buttons. A press on the button whose count is
                // set moves flag to 2, which puts yourCount back to 1 and flag back to 0; a press
                // on any other button sets flag to 1, which selects that button's count.
                flag = yourCount == 108 ? flag + 1 : 1;

                // Choosing this count also resets the other three backgrounds, so only one button
                // looks pressed. The ad check and the toast run only when a count is selected, not
                // when it is cleared.
                if (flag == 1) {
                    yourCount = 108;
                    btn4.setBackgroundResource(R.drawable.gradiant_pressd_bg);
                    btn3.setBackgroundResource(R.drawable.gred_selector);
                    btn2.setBackgroundResource(R.drawable.gred_selector);
                    btn1.setBackgroundResource(R.drawable.gred_selector);
                    AddBunch.maybeShowAd(MainActivity.this);
                    Toast.makeText(getApplicationContext(), "Set 108 Jaap ", Toast.LENGTH_SHORT).show();
                } else if (flag == 2) {
                    yourCount = 1;
                    btn4.setBackgroundResource(R.drawable.gred_selector);
                    flag = 0;
                }
            }
        });

        // Opens the flower settings screen; its result comes back through onActivityResult.
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dosetting();
            }
        });

        btn1 = (Button) findViewById(R.id.button1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: with 108 chosen, a press here sets flag to 1 because yourCount is not 11,
                // so the count becomes 11. A second press finds yourCount at 11 and raises flag to
                // 2, so the count goes back to 1 and flag to 0.
                flag = yourCount == 11 ? flag + 1 : 1;
                if (flag == 1) {
                    yourCount = 11;
                    btn1.setBackgroundResource(R.drawable.gradiant_pressd_bg);
                    btn2.setBackgroundResource(R.drawable.gred_selector);
                    btn3.setBackgroundResource(R.drawable.gred_selector);
                    btn4.setBackgroundResource(R.drawable.gred_selector);
                    AddBunch.maybeShowAd(MainActivity.this);
                    Toast.makeText(getApplicationContext(), "Set 11 Jaap ", Toast.LENGTH_SHORT).show();
                } else if (flag == 2) {
                    yourCount = 1;
                    btn1.setBackgroundResource(R.drawable.gred_selector);
                    flag = 0;
                }
            }
        });

        btn2 = (Button) findViewById(R.id.button2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as btn1, for a count of 21.
                flag = yourCount == 21 ? flag + 1 : 1;
                if (flag == 1) {
                    yourCount = 21;
                    btn2.setBackgroundResource(R.drawable.gradiant_pressd_bg);
                    btn3.setBackgroundResource(R.drawable.gred_selector);
                    btn1.setBackgroundResource(R.drawable.gred_selector);
                    btn4.setBackgroundResource(R.drawable.gred_selector);
                    AddBunch.maybeShowAd(MainActivity.this);
                    Toast.makeText(getApplicationContext(), "Set 21 Jaap ", Toast.LENGTH_SHORT).show();
                } else if (flag == 2) {
                    yourCount = 1;
                    btn2.setBackgroundResource(R.drawable.gred_selector);
                    flag = 0;
                }
            }
        });

        btn3 = (Button) findViewById(R.id.button3);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as btn1, for a count of 51.
                flag = yourCount == 51 ? flag + 1 : 1;

                if (flag == 1) {
                    yourCount = 51;
                    btn3.setBackgroundResource(R.drawable.gradiant_pressd_bg);
                    btn2.setBackgroundResource(R.drawable.gred_selector);
                    btn1.setBackgroundResource(R.drawable.gred_selector);
                    btn4.setBackgroundResource(R.drawable.gred_selector);
                    AddBunch.maybeShowAd(MainActivity.this);
                    Toast.makeText(getApplicationContext(), "Set 51 Jaap ", Toast.LENGTH_SHORT).show();
                } else if (flag == 2) {
                    yourCount = 1;
                    btn3.setBackgroundResource(R.drawable.gred_selector);
                    flag = 0;
                }
            }
        });
    }

    private void changeImage() {
        // Keeps counterpic within the indices of image.
        counterpic++;
        // With eleven pictures, an index of 10 becomes 0 on the next call.
        if (counterpic >= image.length) {
            counterpic = 0;
        }
    }

    /**
     * The four animation methods differ only in their slide resource. Each loads a fresh Animation
     * and attaches animListener, which swaps the pictures when the slide starts and when it ends.
     */
    private void animationBottom() {
        Animation slideBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_slide);
        slideBottom.setAnimationListener(animListener);
        imageView.startAnimation(slideBottom);
    }

    private void animationTop() {
        Animation slidetop = AnimationUtils.loadAnimation(this, R.anim.top_slide);
        slidetop.setAnimationListener(animListener);
        imageView.startAnimation(slidetop);
    }

    private void animationRight() {
        Animation slideright = AnimationUtils.loadAnimation(this, R.anim.right_slide);
        slideright.setAnimationListener(animListener);
        imageView.startAnimation(slideright);
    }

    private void animationLeft() {
        Animation slideleft = AnimationUtils.loadAnimation(this, R.anim.left_slide);
        slideleft.setAnimationListener(animListener);
        imageView.startAnimation(slideleft);
    }

    /**
     * Toggles playback on an existing player and builds one on first use. Pausing leaves count as
     * it is, so resuming continues the same run of repetitions.
     */
    private void startMantra() {

        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                btPlay.setImageResource(R.drawable.playmantra_selector);
            } else {
                mPlayer.start();
                btPlay.setImageResource(R.drawable.paush_selector);
            }
        } else if (mPlayer == null) {
            // The completion listener is attached only to this new player, and it drives all the
            // repetitions.
            mPlayer = MediaPlayer.create(getApplicationContext(), musicList[0]);
            mPlayer.start();
            btPlay.setImageResource(R.drawable.paush_selector);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // yourCount is read at every completion, so picking another count in the
                    // middle of a run changes where the run stops. Worked example: with yourCount
                    // 11, a replay happens while count goes from 0 through 11. The track therefore
                    // plays 13 times in all before the release branch runs.
                    if (count <= yourCount) {
                        if (mPlayer != null) {
                            // A player that has just finished is not playing, so after a normal
                            // completion the replay branch below is taken. Each replay also slides
                            // to a new picture.
                            if (mPlayer.isPlaying()) {
                                mPlayer.pause();
                            } else {
                                animation();
                                mPlayer.start();
                                btPlay.setImageResource(R.drawable.paush_selector);
                                ++count;
                            }
                        } else {
                            btPlay.setImageResource(R.drawable.playmantra_selector);
                        }
                    } else {
                        // Releasing and nulling the player makes the next play press build a fresh
                        // one in startMantra, whose replays are counted from 0 again.
                        count = 0;
                        mPlayer.release();
                        mPlayer = null;
                        btPlay.setImageResource(R.drawable.playmantra_selector);
                    }
                }
            });

        }
    }

    /**
     * Picks one of four slide directions at random. nextInt(4) returns 0 to 3, so exactly one
     * branch runs. Every branch advances the picture first, so each replay shows the next picture
     * whichever way it slides.
     */
    private void animation() {
        Random random = new Random();
        int randomnum = random.nextInt(4);

        if (randomnum == 0) {
            changeImage();
            animationBottom();
        } else if (randomnum == 1) {
            changeImage();
            animationLeft();
        } else if (randomnum == 2) {
            changeImage();
            animationRight();
        } else if (randomnum == 3) {
            changeImage();
            animationTop();
        }
    }

    /**
     * Reads the cap from preferences on each start, defaulting to 5, so changes made in the
     * settings screen apply on the next press. A cap of 0 starts no systems, though the button
     * still shows its pressed image and show is still set. Each of the five flowers then decides
     * for itself whether it is enabled.
     */
    private void flowerAnimation() {
        maxFlower = mPreferences.getInt(Flower_Selection_Activity._KEY_MAX_FLOWER, 5);
        if (maxFlower == 0) {
            return;
        }
        showering(Flower_Selection_Activity._KEY_MARIGOLD, R.drawable.marigold);
        showering(Flower_Selection_Activity._KEY_PINKLILY, R.drawable.pink_lili);
        showering(Flower_Selection_Activity._KEY_REDLILY, R.drawable.red_lily);
        showering(Flower_Selection_Activity._KEY_ROSE, R.drawable.rose);
        showering(Flower_Selection_Activity._KEY_SUNFLOWER, R.drawable.sun_flower);

    }

    /**
     * Cancels each stored system and skips null entries. The entries stay in the map until the
     * next start of the same flower replaces them.
     */
    private void cancelAll() {
        for (int i = 0; i < systems.size(); i++) {
            ParticleSystem system = systems.valueAt(i);
            if (system != null) {
                system.cancel();
            }
        }
    }

    /**
     * Builds one particle system for a flower if its preference allows it. The emit rate is half
     * the cap, with a minimum of 1: a cap of 5 gives 2 per second, and a cap of 1 gives 0, which
     * is raised to 1. Each particle lives 1500 ms, and at most maxFlower particles of that flower
     * exist at once.
     */
    private void showering(String key, int resource) {
        boolean enabled = mPreferences.getBoolean(key, false);
        // lilies are shown unless turned off, the other flowers only when turned on
        if (resource == R.drawable.pink_lili || resource == R.drawable.red_lily) {
            enabled = mPreferences.getBoolean(key, true);
        }
        if (enabled) {
            int emitRate = maxFlower / 2;
            if (emitRate == 0) {
                emitRate = 1;
            }
            ParticleSystem particleSystem
                    = new ParticleSystem(this, maxFlower,
                    resource, 1500)
                    .setAcceleration(0.00013f, 90)
                    .setInitialRotationRange(0, 180)
                    .setRotationSpeed(180f)
                    .setSpeedByComponentsRange(0, 0, 0.01f, 0.3f)
                    .setFadeOut(200, new AccelerateInterpolator());
            particleSystem.emitWithGravity(mFlowerView, 8, emitRate);

            // Stored so that cancelAll can stop it. A later system for the same drawable replaces
            // this one in the map.
            systems.put(resource, particleSystem);
        }
    }

    /**
     * Request code 100 brings the return back to onActivityResult.
     */
    private void dosetting() {
        Intent intent = new Intent(this, Flower_Selection_Activity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Both items carry the same id, the button's own, so onContextItemSelected tells them apart by
     * title alone.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Select The Action");
        menu.add(0, v.getId(), 0, "Set as Ringtone");
        menu.add(0, v.getId(), 0, "Set as alarm tone");
    }

    /**
     * Returns true for either tone item, even when only the permission dialog was shown. For any
     * other item it returns false, so the framework can handle it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem command) {
        if (command.getTitle() == "Set as Ringtone") {
            // From Android 6.0, changing the default tone needs the write-settings grant. Without it
            // the dialog is shown and nothing is set, so the user has to pick the item again after
            // granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(this);

                if (!settingsCanWrite) {
                    showRingtoneDialog();
                    return true;
                } else {
                    setringtone(musicList[0]);
                }
            } else {
                setringtone(musicList[0]);
            }
        } else if (command.getTitle() == "Set as alarm tone") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(this);

                if (!settingsCanWrite) {
                    showRingtoneDialog();
                    return true;
                } else {
                    setalarmtone(musicList[0]);
                }
            } else {
                setalarmtone(musicList[0]);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Sends the user to the system page where this package can be allowed to modify system
     * settings, using request code 12. Cancel just closes the dialog, and a failure to open that
     * page is ignored.
     */
    private void showRingtoneDialog() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle("Require Permission!!")
                .setMessage("We need write system settings permission to change your ringtone/alarm tone," +
                        "Proceed to permit")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent myIntent = new Intent();
                            myIntent.setAction(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(myIntent, 12);
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create().show();
    }

    /**
     * Exports the raw track to shared storage and makes it the default ringtone. The file is named
     * after the resource id and is copied only when missing, so setalarmtone, which builds the
     * same path, reuses it. The MediaStore row marks the file as usable for ringtone,
     * notification, alarm and music. Its inserted uri is what becomes the default, and failures in
     * that step are only logged.
     */
    private void setringtone(int audio) {
        boolean sdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        // Without mounted external storage nothing is written, and the user only sees a toast.
        if (!sdCard) {
            Toast.makeText(getApplicationContext(), "No Storage", Toast.LENGTH_LONG)
                    .show();
        } else {
            File myDir = new File(Environment.getExternalStorageDirectory(),
                    "/" + "GayatriaMantraRingtonFolder" + "/Audio/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            String Audioname = audio + ".mp3";
            String filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/"
                    + "GayatriaMantraRingtonFolder"
                    + "/Audio/";
            File newRingtonFile = new File(filePath + "/", Audioname);

            ContentResolver mCr = getContentResolver();

            if (!newRingtonFile.exists()) {
                // A raw resource has no file path, so the track is read through an
                // android.resource uri and the content resolver.
                Uri soundUri = Uri.parse("android.resource://"
                        + this.getPackageName() + "/raw/" + audio);
                AssetFileDescriptor soundFile;

                try {
                    soundFile = mCr.openAssetFileDescriptor(soundUri, "r");
                } catch (FileNotFoundException e) {
                    soundFile = null;
                }

                try {
                    // Copies in chunks of 1024 bytes until read returns -1 at the end of the
                    // stream.
                    byte[] readData = new byte[1024];
                    FileInputStream fis = soundFile.createInputStream();
                    FileOutputStream fos = new FileOutputStream(newRingtonFile);
                    int i = fis.read(readData);

                    while (i != -1) {
                        fos.write(readData, 0, i);
                        i = fis.read(readData);
                    }

                    fos.close();
                    fis.close();
                    soundFile.close();
                } catch (IOException io) {
                    // A copy cut short is removed, so the next try copies the track again.
                    newRingtonFile.delete();
                }
            }

            // ==============ringtone=====

            try {

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, newRingtonFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, audio);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // The size is read after the copy, so it reflects the bytes actually on disk.
                values.put(MediaStore.MediaColumns.SIZE, newRingtonFile.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(newRingtonFile
                        .getAbsolutePath());
                // RingtoneManager stores the uri of the inserted row as the default, not the file
                // path.
                Uri newUri = mCr.insert(uri, values);

                RingtoneManager.setActualDefaultRingtoneUri(this,
                        RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(getApplicationContext(), "Ringtone Set",
                        Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same export as setringtone, but it sets the default alarm tone. The path is built from myDir
     * and points at the same file as setringtone's. Failures in the MediaStore step are swallowed
     * without any log.
     */
    private void setalarmtone(int audio) {
        boolean sdCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (!sdCard) {
            Toast.makeText(getApplicationContext(), "No Storage", Toast.LENGTH_LONG)
                    .show();
        } else {
            File myDir = new File(Environment.getExternalStorageDirectory(),
                    "/" + "GayatriaMantraRingtonFolder" + "/Audio/");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            String Audioname = audio + ".mp3";
            File newRingtonFile = new File(myDir.getAbsolutePath() + "/", Audioname);

            ContentResolver mCr = getContentResolver();
            if (!newRingtonFile.exists()) {
                Uri soundUri = Uri.parse("android.resource://"
                        + getPackageName() + "/raw/" + audio);
                AssetFileDescriptor soundFile;

                try {
                    soundFile = mCr.openAssetFileDescriptor(soundUri, "r");
                } catch (FileNotFoundException e) {
                    soundFile = null;
                }

                try {
                    byte[] readData = new byte[1024];
                    FileInputStream fis = soundFile.createInputStream();
                    FileOutputStream fos = new FileOutputStream(newRingtonFile);
                    int i = fis.read(readData);

                    while (i != -1) {
                        fos.write(readData, 0, i);
                        i = fis.read(readData);
                    }

                    fos.close();
                    fis.close();
                    soundFile.close();
                } catch (IOException io) {
                    // A copy cut short is removed, so the next try copies the track again.
                    newRingtonFile.delete();
                }
            }
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, newRingtonFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, audio);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.SIZE, newRingtonFile.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(newRingtonFile.getAbsolutePath());
                Uri newUri = mCr.insert(uri, values);

                RingtoneManager.setActualDefaultRingtoneUri(this,
                        RingtoneManager.TYPE_ALARM, newUri);
                Toast.makeText(getApplicationContext(), "Alarm tone Set",
                        Toast.LENGTH_LONG).show();
            } catch (Throwable t) {
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen goes, as on rotation, its players go with it.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (bellPlayer != null) {
            bellPlayer.release();
        }
        if (conchPlayer != null) {
            conchPlayer.release();
        }
    }

    /**
     * Stops the mantra track as the screen is left. The bell and conch players are left for
     * onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mPlayer != null) {
            mPlayer.release();
        }
        finish();
    }

    /**
     * imgid is an index into image, not a resource id. An existing file_<index>.jpg is reused
     * without decoding the picture again. Otherwise the picture is decoded, written as JPEG at
     * quality 100, and queued for a media scan so galleries list it. The chooser opens at once,
     * without waiting for the scan, because it is given the file uri directly. Any failure is
     * logged and no chooser appears.
     */
    private void saveGalleryImage(int imgid) {
        try {
            String file_path = Environment.getExternalStorageDirectory().toString() +
                    "/GayatriMantra/Gallery";
            String file = "/file_" + imgid + ".jpg";
            File dir = new File(file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File newFile = new File(dir, file);
            if (newFile.exists()) {

                Uri uri = Uri.fromFile(newFile);
                openSetAsIntent(uri);
                return;
            }

            Bitmap picture = BitmapFactory.decodeResource(
                    getResources(), image[imgid]);

            newFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(newFile);

            picture
                    .compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            MediaScannerConnection.scanFile(this, new String[]{
                            newFile.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            Uri uri = Uri.fromFile(newFile);
            openSetAsIntent(uri);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * ACTION_ATTACH_DATA with an image type offers the picture to apps that can attach it
     * elsewhere, for example as a contact photo. The apps are listed in a chooser titled Set As.
     */
    private void openSetAsIntent(Uri uri) {
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
        setAs.setDataAndType(uri, "image/*");
        startActivity(Intent.createChooser(setAs, "Set As"));
    }

    /**
     * Applies the bundled font to the four count buttons only, so it depends on initButton having
     * found them.
     */
    private void font() {
        Typeface face = Typeface.createFromAsset(this.getAssets(), "Ananda Namaste.ttf");
        btn1.setTypeface(face);
        btn2.setTypeface(face);
        btn3.setTypeface(face);
        btn4.setTypeface(face);
    }

}
