/*
 * Checks the ad helper through the log: each ad shown leaves a line under one of two ad tags, so
 * the order of tags read back from Robolectric's log tells which network served each call. The
 * tests cover alternation after init, a first call made without init, how often the reading
 * screen's repeat button tries an ad, and the share-app chooser.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class AddBunchTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /** The networks whose ads were shown, in order. */
    private static String shown() {
        // Builds the tag order as a space-separated string, e.g. two shown ads give "AppBrain
        // StartApp"; trim drops the last space, so no ads give "".
        StringBuilder networks = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AppBrain") || item.tag.equals("StartApp")) {
                networks.append(item.tag).append(' ');
            }
        }
        return networks.toString().trim();
    }

    @Test
    public void showAdsAlternatesStartingWithAppBrain() {
        AddBunch ads = new AddBunch();
        ads.init(activity);
        // Clearing after init keeps any lines init logged out of the comparison.
        ShadowLog.clear();
        for (int i = 0; i < 4; i++) {
            ads.showAds(activity);
        }
        assertEquals("AppBrain StartApp AppBrain StartApp", shown());
    }

    @Test
    public void withoutInitTheFirstTryOnlyLoadsStartAppAndTheNextShowsIt() {
        AddBunch ads = new AddBunch();
        ShadowLog.clear();
        ads.showAds(activity);
        assertEquals("", shown());
        ads.showAds(activity);
        assertEquals("StartApp", shown());
    }

    @Test
    public void repeatTapsTryAnAdAboutOneTimeInFour() {
        ArtiReadActivity screen = Robolectric.setupActivity(ArtiReadActivity.class);
        ShadowLog.clear();
        for (int i = 0; i < 400; i++) {
            screen.findViewById(R.id.repete_btn).performClick();
        }
        // Splitting "" still gives one element, so a run with no ads reads as 1 and fails the
        // lower bound; the wide 50 to 150 band around 100 of 400 taps lets the rate vary between
        // runs.
        int tries = shown().split(" ").length;
        assertTrue("ads shown: " + tries, tries > 50 && tries < 150);
    }

    @Test
    public void shareAppOpensAChooserWithTheNameAndStoreLink() {
        AddBunch.onShareApp(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 200.
        assertEquals(200, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent share = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try This Gayatri Mantra", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=bhakti.sagar.gayatri.aarti.mantra"));
    }
}
