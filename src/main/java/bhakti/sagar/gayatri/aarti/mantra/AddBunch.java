/*
 * Shows full-screen ads from two networks, AppBrain and StartApp, through one shared instance
 * whose init loads both for an activity. showAds alternates which network it tries first and falls
 * back to the other when nothing shows, and maybeShowAd calls it on about one call in four. Each
 * network is reloaded after it shows, so the next call has an ad ready.
 */
package bhakti.sagar.gayatri.aarti.mantra;

import android.app.Activity;
import android.content.Intent;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.Random;

public class AddBunch {

    /**
     * Created eagerly, so its ad fields stay null until init runs; showAds checks them for null
     * before use.
     */
    private static AddBunch _instance = new AddBunch();
    private InterstitialBuilder interstitialBuilder;
    private StartAppAd startAppAd;
    /**
     * Starts at 1, so the first showAds call raises it to 2 and tries AppBrain first.
     */
    private int counter = 1;


    public static AddBunch getInstance() {

        return _instance;
    }

    public void init(final Activity activity) {

        AppBrain.init(activity);
        startAppAd = new StartAppAd(activity);
        // When an interstitial finishes, the done callback preloads the next one on the same
        // activity.
        interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.DEFAULT).setOnDoneCallback(new Runnable() {
            @Override
            public void run() {

                interstitialBuilder.preload(activity);
            }
        }).preload(activity);

        startAppAd.loadAd();
    }

    public static void onShareApp(Activity context) {

        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Try This " + context.getString(R.string.app_name));
            String shareBodyText = "Hey Check out this awesome  " + context.getString(R.string.app_name) +
                    " app \nNow available on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + context.getPackageName()+"\"";
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
            // Request code 200 comes back through the caller's onActivityResult. Any exception
            // from building or launching the chooser is discarded.
            context.startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 200);
        } catch (Exception e) {

        }
    }

    public static void maybeShowAd(Activity activity){
        Random random=new Random();

        // nextInt(4) gives 0 to 3, and only the value 2 shows an ad, so on average one call in
        // four shows one.
        int prefer = random.nextInt(4);
        if(prefer==2) {
            _instance.showAds(activity );
        }
    }
    public void showAds(Activity activity) {

        // alternate calls between trying StartApp first and AppBrain first
        if (counter >= 2) {
            counter = 0;
        }
        counter++;

        // The counter cycles 2, 1, 2, 1. Calls that leave it at 1 try StartApp first, and calls
        // that leave it at 2 go straight to AppBrain.
        if (counter == 1) {

            if (startAppAd == null) {
                startAppAd = new StartAppAd(activity);
                startAppAd.loadAd();
            }
            if (showStartApp()) {
                return;
            }

        }


        if (interstitialBuilder != null && interstitialBuilder.show(activity)) {
            return;
        }


        // A StartApp ad created here is only loaded, not shown, so this call may show nothing.
        if (startAppAd == null) {
            startAppAd = new StartAppAd(activity);
            startAppAd.loadAd();
        }else {

            showStartApp();
        }

    }

    private boolean showStartApp() {

        // After an ad shows, another is loaded at once for the next call.
        if (startAppAd != null && startAppAd.showAd()) {
            startAppAd.loadAd();
            return true;
        }

        return false;
    }

}
