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
import android.graphics.drawable.Drawable;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's media player: every track lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("bhakti.sagar.gayatri.aarti.mantra");
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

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
            assertNotSame(android.graphics.Typeface.DEFAULT, button.getTypeface());
        }
        // AddBunch.init ran at start: the settings return shows an ad at once.
        ShadowLog.clear();
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size() + ShadowLog.getLogsForTag("StartApp").size());
    }

    @Test
    public void swipesInEveryDirectionSlideInTheNextPictureAndWrapAfterTheEleventh() {
        ImageView lin = activity.findViewById(R.id.lin);
        ImageView pager = activity.findViewById(R.id.pager);
        float[][] swipes = {{200, 100, 20, 110}, {20, 100, 200, 110}, {100, 20, 110, 300}, {100, 300, 110, 20}};
        for (int i = 1; i <= 11; i++) {
            float[] s = swipes[i % 4];
            swipe(s[0], s[1], s[2], s[3]);
            int expected = i == 11 ? R.drawable.pic1 : activity.image[i];
            assertEquals(expected, drawableOf(pager));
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
            idle(1000);
            assertTrue(player.isPlaying());
        }
        idle(1000);
        assertNull(activity.mPlayer);
        assertEquals(R.drawable.playmantra_selector, drawableOf(play));

        // A second play counts again from the start.
        click(R.id.buttonPlay);
        idle(2000);
        assertNotNull(activity.mPlayer);
        assertTrue(activity.mPlayer.isPlaying());
    }

    @Test
    public void countButtonSelectsThenClears() {
        Button eleven = activity.findViewById(R.id.button1);
        Button hundred = activity.findViewById(R.id.button4);
        click(R.id.button4);
        assertEquals("Set 108 Jaap ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.gradiant_pressd_bg, shadowOf(hundred.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.gred_selector, shadowOf(eleven.getBackground()).getCreatedFromResId());
        click(R.id.button4);
        assertEquals(R.drawable.gred_selector, shadowOf(hundred.getBackground()).getCreatedFromResId());

        // Eleven is chosen: the mantra is replayed up to count 11, twelve replays in all.
        click(R.id.button1);
        click(R.id.buttonPlay);
        MediaPlayer player = activity.mPlayer;
        idle(12 * 1000);
        assertTrue(player.isPlaying());
        idle(1500);
        assertNull(activity.mPlayer);
    }

    @Test
    public void bellAndConchSoundTogether() {
        click(R.id.bell_btn);
        click(R.id.conch_button);
        assertTrue(activity.mmPlayer.isPlaying());
        assertTrue(activity.mmmPlayer.isPlaying());
        assertEquals(R.raw.bell, shadowOf(activity.mmPlayer).getSourceResId());
        assertEquals(R.raw.conch, shadowOf(activity.mmmPlayer).getSourceResId());
    }
}
