/*
 * Drives the reading screen, opened with an int extra "send" that picks the entry, through
 * Robolectric: the title, text and track each entry shows, play and pause, repeat, the share and
 * messaging buttons, the more-apps button online and offline, ringtone and alarm tone, pausing on
 * a ringing call and releasing the player on back. Each test builds its own screen, and setUp
 * gives every track one second of fake media time so idling the looper reaches track ends. Timing,
 * menu and tone helpers come from MainActivityTest.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArtiReadActivityTest {

    @Before
    public void setUp() {
        // The provider answers every source with a 1000 ms duration and no preparation delay, so
        // idling 1000 ms reaches the end of a track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static ArtiReadActivity open(int send) {
        // send 0 opens the aarti and send 1 the chalisa, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtiReadActivity.class).putExtra("send", send);
        // setup() runs create, start and resume, so the views exist before any lookup.
        return Robolectric.buildActivity(ArtiReadActivity.class, intent).setup().get();
    }

    private static void click(ArtiReadActivity screen, int id) {
        screen.findViewById(id).performClick();
        // A click may post work to the main looper; idling runs it before the test reads state.
        ShadowLooper.idleMainLooper();
    }

    private static int icon(ArtiReadActivity screen, int id) {
        // Icons are compared by the drawable resource id the image was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensEachEntryWithItsTitleTextAndTrack() {
        String[] titles = {"॥ GAYATRI MATA AARTI ॥", "॥ GAYATRI MATA CHALISA ॥"};
        int[] texts = {R.string.hindi_0, R.string.hindi_1};
        int[] tracks = {R.raw.aarti, R.raw.chalisa};
        for (int send = 0; send < 2; send++) {
            ArtiReadActivity screen = open(send);
            assertEquals(titles[send], ((TextView) screen.findViewById(R.id.top_hedding_button)).getText().toString());
            assertEquals(screen.getString(texts[send]), ((TextView) screen.findViewById(R.id.arti_text)).getText().toString());
            click(screen, R.id.buttonPlay);
            // The player's source resource shows which raw track the entry plays once play is
            // pressed.
            assertEquals(tracks[send], shadowOf(screen.mPlayer).getSourceResId());
        }
    }

    @Test
    public void playPausesAndResumes() {
        ArtiReadActivity screen = open(1);
        click(screen, R.id.buttonPlay);
        MediaPlayer player = screen.mPlayer;
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.paush_selector, icon(screen, R.id.buttonPlay));
        click(screen, R.id.buttonPlay);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.playmantra_selector, icon(screen, R.id.buttonPlay));
        click(screen, R.id.buttonPlay);
        assertTrue(player.isPlaying());
    }

    @Test
    public void repeatOnReplaysAndRepeatOffStopsAtTheEnd() {
        ArtiReadActivity screen = open(0);
        click(screen, R.id.buttonPlay);
        click(screen, R.id.repete_btn);
        // Repeat on shows repeat_pressed_btn; turning it off brings back repete_selector.
        assertEquals(R.drawable.repeat_pressed_btn, icon(screen, R.id.repete_btn));
        MediaPlayer player = screen.mPlayer;
        // With repeat on, each of three one-second track ends restarts playback instead of
        // stopping it.
        for (int end = 0; end < 3; end++) {
            MainActivityTest.idle(1000);
            assertTrue(player.isPlaying());
        }
        click(screen, R.id.repete_btn);
        assertEquals(R.drawable.repete_selector, icon(screen, R.id.repete_btn));
        MainActivityTest.idle(1000);
        // With repeat off, the next track end releases the player, leaving the field null and the
        // play icon reset.
        assertNull(screen.mPlayer);
        assertEquals(R.drawable.playmantra_selector, icon(screen, R.id.buttonPlay));
    }

    @Test
    public void whatsAppSendsTheTextOrSaysItIsMissing() {
        // checkActivities(true) makes starting an intent that no activity resolves throw, so the
        // first tap finds no messaging app and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ArtiReadActivity screen = open(0);
        click(screen, R.id.whatsapp_btn);
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());

        // Registers an activity in the messaging package that accepts a default-category
        // ACTION_SEND of text/plain, so the second tap resolves and sends the entry's text there.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        click(screen, R.id.whatsapp_btn);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(screen.getString(R.string.hindi_0), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsTheText() {
        ArtiReadActivity screen = open(1);
        click(screen, R.id.share_btn);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(screen.getString(R.string.hindi_1), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void network(ConnectivityManager connectivity, int type, NetworkInfo.State state) {
        // The detailed state follows the coarse one: CONNECTED maps to CONNECTED, anything else to
        // DISCONNECTED, and the network is marked available with subtype 0.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void moreAppsTriesAnAdOnlineAndAsksForInternetOffline() {
        ArtiReadActivity screen = open(0);
        // The shared ad helper is initialised so an ad can be shown on the first online tap.
        AddBunch.getInstance().init(screen);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A phone whose mobile network is off, then a Wi-Fi-only device with no mobile network.
        for (boolean wifiOnly : new boolean[] {false, true}) {
            // Mobile is disconnected first; in the Wi-Fi-only pass its info is then set to null,
            // so the screen must cope with no mobile network at all.
            network(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
            if (wifiOnly) {
                shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            }
            network(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
            ShadowLog.clear();
            click(screen, R.id.moreapp_btn);
            // Online, one tap logs exactly one ad line under either tag.
            assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size() + ShadowLog.getLogsForTag("StartApp").size());

            // Resetting toasts makes the latest toast the one from the offline tap.
            ShadowToast.reset();
            network(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
            click(screen, R.id.moreapp_btn);
            assertEquals("Please connect internet", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void ringtoneAndAlarmToneOfTheTrack() throws Exception {
        ArtiReadActivity screen = open(1);
        // With the write-settings op errored, choosing a tone shows the permission dialog instead.
        MainActivityTest.allowWriteSettings(screen, false);
        MainActivityTest.chooseMenu(screen, R.id.rington_btn, "Set as alarm tone");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Require Permission!!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button starts the system page for a result with request code 12.
        assertEquals(12, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        // This screen copies the chalisa track into AzanRingtonFolder; setTone checks the copy,
        // toast and media row.
        MainActivityTest.setTone(screen, "Set as Ringtone", "AzanRingtonFolder", R.raw.chalisa,
                RingtoneManager.TYPE_RINGTONE, "Ringtone Set");
        MainActivityTest.setTone(screen, "Set as alarm tone", "AzanRingtonFolder", R.raw.chalisa,
                RingtoneManager.TYPE_ALARM, "Alarm tone Set");

        // With storage removed, choosing a tone only shows "No Storage".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivityTest.chooseMenu(screen, R.id.rington_btn, "Set as Ringtone");
        assertEquals("No Storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRingingCallPausesPlayback() {
        ArtiReadActivity screen = open(0);
        click(screen, R.id.buttonPlay);
        TelephonyManager telephony = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state to ringing notifies registered phone-state listeners; idling
        // delivers the callback before playback is checked.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.mPlayer.isPlaying());
    }

    @Test
    public void backReleasesThePlayerAndCloses() {
        ArtiReadActivity screen = open(0);
        click(screen, R.id.buttonPlay);
        MediaPlayer player = screen.mPlayer;
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The END state shows release() was called on the player that was playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
