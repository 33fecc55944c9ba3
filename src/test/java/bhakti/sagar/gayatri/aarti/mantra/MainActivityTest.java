/*
 * Exercises the main screen from a launcher start in Robolectric: the picture pager and its
 * swipes, the mantra player and its repeat count, the count buttons, bell and conch, the flower
 * shower and its settings round trip, set-as for pictures, and ringtone and alarm tone. Fake time
 * is advanced with idle, so track ends, flower timers and slide-ins fire without real waiting. Its
 * static helpers idle, clickByText, chooseMenu, allowWriteSettings and setTone are shared with the
 * other screen tests.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt by setUp before every test, so no test sees another's screen state.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's media player: every track lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starting from the package's launch intent makes the activity open as it would from the
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("bhakti.sagar.gayatri.aarti.mantra");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void idle(long ms) {
        // idleFor moves the main looper clock forward and runs every task due within that span,
        // including delayed posts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends down, one midway move and up 20 ms apart to the picture view, a quick enough motion
     * for the gesture detector to report a fling; the idle lets the slide-in finish.
     */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        View picture = activity.findViewById(R.id.pager);
        long down = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE,
                (fromX + toX) / 2, (fromY + toY) / 2, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        idle(1000);
    }

    @Test
    public void opensFromLauncherWithFirstPictureCountButtonsAndAds() {
        assertEquals(R.drawable.pic1, drawableOf((ImageView) activity.findViewById(R.id.pager)));
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        String[] counts = {"11", "21", "51", "108"};
        for (int i = 0; i < 4; i++) {
            Button button = activity.findViewById(buttons[i]);
            assertEquals(counts[i], button.getText().toString());
            // Each count button must use a typeface other than the platform default.
            assertNotSame(android.graphics.Typeface.DEFAULT, button.getTypeface());
        }
        // AddBunch.init ran at start: the settings return shows an ad at once.
        ShadowLog.clear();
        // Calling onActivityResult directly with request code 100 and RESULT_OK is enough to
        // trigger the ad.
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size() + ShadowLog.getLogsForTag("StartApp").size());
    }

    @Test
    public void swipesInEveryDirectionSlideInTheNextPictureAndWrapAfterTheEleventh() {
        ImageView lin = activity.findViewById(R.id.lin);
        ImageView pager = activity.findViewById(R.id.pager);
        // The rows are left, right, down and up swipes, each moving far more on its main axis,
        // e.g. {200, 100, 20, 110} moves -180 in x and 10 in y, so it counts as left.
        float[][] swipes = {{200, 100, 20, 110}, {20, 100, 200, 110}, {100, 20, 110, 300}, {100, 300, 110, 20}};
        for (int i = 1; i <= 11; i++) {
            // Indexing with i % 4 starts at the right swipe for i = 1 and cycles through every
            // direction, each of which must advance the picture.
            float[] s = swipes[i % 4];
            swipe(s[0], s[1], s[2], s[3]);
            // Swipe i shows image[i] for i up to 10; the eleventh wraps back to pic1.
            int expected = i == 11 ? R.drawable.pic1 : activity.image[i];
            assertEquals(expected, drawableOf(pager));
            // The lin view must show the same picture as the pager after each swipe.
            assertEquals(expected, drawableOf(lin));
        }
    }

    @Test
    public void playPausesResumesAndReplaysByTheCountRule() {
        ImageButton play = activity.findViewById(R.id.buttonPlay);
        click(R.id.buttonPlay);
        MediaPlayer player = activity.mPlayer;
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.paush_selector, drawableOf(play));
        click(R.id.buttonPlay);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.playmantra_selector, drawableOf(play));
        click(R.id.buttonPlay);
        assertTrue(player.isPlaying());

        // With no count chosen the track is heard three times, then the player is released.
        for (int round = 0; round < 2; round++) {
            // Each one-second idle passes one track end; after the first two ends the same player
            // is still playing.
            idle(1000);
            assertTrue(player.isPlaying());
        }
        // 1500 ms leaves margin past the third end, after which the player is released and the
        // field is null.
        idle(1500);
        assertNull(activity.mPlayer);
        assertEquals(R.drawable.playmantra_selector, drawableOf(play));

        // A second play counts again from the start.
        click(R.id.buttonPlay);
        // Two track ends pass and the new player still plays, so the count restarted on the second
        // play.
        idle(2000);
        assertNotNull(activity.mPlayer);
        assertTrue(activity.mPlayer.isPlaying());
    }

    @Test
    public void countButtonSelectsThenClears() {
        Button eleven = activity.findViewById(R.id.button1);
        Button hundred = activity.findViewById(R.id.button4);
        click(R.id.button4);
        // The toast text ends with a space.
        assertEquals("Set 108 Jaap ", ShadowToast.getTextOfLatestToast());
        // The chosen button gets gradiant_pressd_bg while the others keep gred_selector; pressing
        // the chosen one again clears it.
        assertEquals(R.drawable.gradiant_pressd_bg, shadowOf(hundred.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.gred_selector, shadowOf(eleven.getBackground()).getCreatedFromResId());
        click(R.id.button4);
        assertEquals(R.drawable.gred_selector, shadowOf(hundred.getBackground()).getCreatedFromResId());

        // Another count pressed while 21 is chosen takes its place.
        click(R.id.button2);
        click(R.id.button1);
        assertEquals("Set 11 Jaap ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.gradiant_pressd_bg, shadowOf(eleven.getBackground()).getCreatedFromResId());
        Button twentyOne = activity.findViewById(R.id.button2);
        assertEquals(R.drawable.gred_selector, shadowOf(twentyOne.getBackground()).getCreatedFromResId());

        // Eleven is chosen: the mantra is replayed up to count 11, twelve replays in all.
        click(R.id.buttonPlay);
        MediaPlayer player = activity.mPlayer;
        // Twelve one-second idles cross twelve track ends with the player still going; the extra
        // 1.5 s passes the last one.
        idle(12 * 1000);
        assertTrue(player.isPlaying());
        idle(1500);
        assertNull(activity.mPlayer);
    }

    @Test
    public void bellAndConchSoundTogether() {
        click(R.id.bell_btn);
        click(R.id.conch_button);
        // Pressing conch after bell leaves the bell playing, so the two sounds use separate
        // players.
        assertTrue(activity.bellPlayer.isPlaying());
        assertTrue(activity.conchPlayer.isPlaying());
        assertEquals(R.raw.bell, shadowOf(activity.bellPlayer).getSourceResId());
        assertEquals(R.raw.conch, shadowOf(activity.conchPlayer).getSourceResId());
    }

    /**
     * Counts the direct children of the content frame that are ImageViews created from the given
     * drawable; views with no drawable are skipped before drawableOf reads a resource id.
     */
    private int flowers(int drawable) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int found = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && drawableOf((ImageView) child) == drawable) {
                found++;
            }
        }
        return found;
    }

    @Test
    public void flowerShowerShowsTheEnabledFlowersUpToTheCountAndStops() {
        ImageButton flower = activity.findViewById(R.id.flower_btn);
        click(R.id.flower_btn);
        // Three seconds gives the shower time to add flowers before counting.
        idle(3000);
        assertEquals(R.drawable.flower_pressed_btn, drawableOf(flower));
        // Starting the shower stores true under _KEY_FLOW.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity._KEY_FLOW, false));
        int red = flowers(R.drawable.red_lily);
        int pink = flowers(R.drawable.pink_lili);
        // With default settings only red and pink lilies fall, at most five of each, matching the
        // default count of 5; roses stay at zero.
        assertTrue(red > 0 && red <= 5 && pink > 0 && pink <= 5);
        assertEquals(0, flowers(R.drawable.rose));
        // Each flower goes when its 1.5 seconds are up, while the shower goes on.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Index 0 of the content frame holds the screen's own layout, so index 1 is taken as the
        // earliest flower.
        View first = content.getChildAt(1);
        idle(1600);
        // 1.6 s exceeds a flower's 1.5 s life, so that view has been detached.
        assertNull(first.getParent());
        assertTrue(flowers(R.drawable.red_lily) + flowers(R.drawable.pink_lili) > 0);

        click(R.id.flower_btn);
        assertEquals(R.drawable.flower_btn, drawableOf(flower));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity._KEY_FLOW, true));
        // Stopping the shower removes every flower at once and stores false under _KEY_FLOW.
        assertEquals(0, flowers(R.drawable.red_lily) + flowers(R.drawable.pink_lili));
    }

    @Test
    public void flowerCountOfZeroShowsNone() {
        // A stored count of 0 yields no flowers even after a second of shower.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(Flower_Selection_Activity._KEY_MAX_FLOWER, 0).commit();
        click(R.id.flower_btn);
        idle(1000);
        assertEquals(0, flowers(R.drawable.red_lily) + flowers(R.drawable.pink_lili));
    }

    @Test
    public void settingsSavedThereRuleTheNextShower() {
        click(R.id.button_setting);
        // The settings screen is started for a result; its intent builds the settings activity so
        // that result can be fed back.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Flower_Selection_Activity.class.getName(), opened.getComponent().getClassName());
        Flower_Selection_Activity settings = Robolectric.buildActivity(Flower_Selection_Activity.class, opened)
                .setup().get();
        // Box 2 turns the red lily off and box 5 turns the rose on; the count is set to 2.
        settings.findViewById(R.id.checkBox2).performClick();
        settings.findViewById(R.id.checkBox5).performClick();
        ((android.widget.SeekBar) settings.findViewById(R.id.seekBar)).setProgress(2);
        clickByText(settings, "Save");
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        ShadowLog.clear();
        // receiveResult delivers the result with the request code the settings screen was started
        // with, and the return shows one ad.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size() + ShadowLog.getLogsForTag("StartApp").size());

        click(R.id.flower_btn);
        idle(3000);
        // The next shower follows the saved settings: no red lilies, and roses and pink lilies
        // each between 1 and 2.
        assertEquals(0, flowers(R.drawable.red_lily));
        assertTrue(flowers(R.drawable.rose) > 0 && flowers(R.drawable.rose) <= 2);
        assertTrue(flowers(R.drawable.pink_lili) > 0 && flowers(R.drawable.pink_lili) <= 2);
    }

    static void clickByText(Activity screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
        // the first match is clicked, and an empty result throws.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void setAsSavesThePictureAndOpensTheChooserThenReusesTheFile() throws Exception {
        // One left swipe moves to image[1], which set-as saves as file_1.jpg.
        swipe(200, 100, 20, 110);
        click(R.id.setas_btn);
        File saved = new File(Environment.getExternalStorageDirectory(), "GayatriMantra/Gallery/file_1.jpg");
        assertTrue(saved.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        assertEquals(android.net.Uri.fromFile(saved), setAs.getData());

        // Overwriting the file with one byte shows the second set-as reuses the existing file: its
        // length stays 1, and the chooser still opens.
        java.nio.file.Files.write(saved.toPath(), new byte[] {7});
        click(R.id.setas_btn);
        assertEquals(1, saved.length());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    static void chooseMenu(Activity screen, int button, String title) {
        screen.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each list item is a MenuItem; every item whose title equals the text is clicked, and
            // no match clicks nothing.
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ringtoneWithoutGrantAsksForItAndOpensTheSystemPage() {
        // With the write-settings op errored, choosing a tone shows the permission dialog.
        allowWriteSettings(activity, false);
        chooseMenu(activity, R.id.rington_btn, "Set as Ringtone");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Require Permission!!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.intent.getAction());
        // The system page is started for a result with request code 12.
        assertEquals(12, page.requestCode);
    }

    static void allowWriteSettings(Activity screen, boolean allowed) {
        // Sets the write-settings app op for this app's uid and package to allowed or to errored.
        shadowOf((android.app.AppOpsManager) screen.getSystemService(Activity.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), screen.getPackageName(),
                allowed ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_ERRORED);
    }

    /** Picks a tone from the ringtone button's menu with the grant given and storage mounted. */
    static void setTone(Activity screen, String title, String folder, int track, int type, String toast)
            throws Exception {
        allowWriteSettings(screen, true);
        // Mounted storage lets the tone copy go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chooseMenu(screen, R.id.rington_btn, title);
        // The copy is named after the raw resource id, e.g. <folder>/Audio/<id>.mp3 on external
        // storage.
        File copy = new File(Environment.getExternalStorageDirectory(), folder + "/Audio/" + track + ".mp3");
        try (java.io.InputStream raw = screen.getResources().openRawResource(track)) {
            // available() on the raw stream is taken as the track's full size, and the copy must
            // be the same length.
            assertEquals(raw.available(), copy.length());
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        android.net.Uri tone = RingtoneManager.getActualDefaultRingtoneUri(screen, type);
        // get(0) reads the first insert; when setTone runs twice on one screen it holds the same
        // path, since folder and track are the same.
        assertEquals(copy.getAbsolutePath(), shadowOf(screen.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(android.provider.MediaStore.MediaColumns.DATA));
        // The default tone URI of the requested type must be set after registration.
        assertNotNull(tone);
    }

    @Test
    public void ringtoneAndAlarmToneAreCopiedRegisteredAndSet() throws Exception {
        // The main screen copies the gayatri_mantra track into GayatriaMantraRingtonFolder.
        setTone(activity, "Set as Ringtone", "GayatriaMantraRingtonFolder", R.raw.gayatri_mantra,
                RingtoneManager.TYPE_RINGTONE, "Ringtone Set");
        setTone(activity, "Set as alarm tone", "GayatriaMantraRingtonFolder", R.raw.gayatri_mantra,
                RingtoneManager.TYPE_ALARM, "Alarm tone Set");
    }

    @Test
    public void ringtoneWithNoStorageSaysSo() {
        allowWriteSettings(activity, true);
        // The grant is given but storage is removed, so only the storage check can stop the copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        chooseMenu(activity, R.id.rington_btn, "Set as alarm tone");
        assertEquals("No Storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReleasesThePlayerAndCloses() {
        click(R.id.buttonPlay);
        MediaPlayer player = activity.mPlayer;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The END state shows release() was called on the player that was playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
