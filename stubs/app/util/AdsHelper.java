// Stand-in for the app's ad-network helper: the ad SDK cannot run on this machine.
// Here it shows no ads and makes no network calls: every banner container is emptied and hidden, and
// the SDK set-up and interstitial calls have nothing to do.
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class AdsHelper {

    /**
     * Would load a banner into the screen's ad slot. With no ad to show, the slot is emptied and hidden
     * so the screen's own content takes the room.
     *
     * @param adContainer the screen's ad slot (flAds)
     * @param variant     an ad-kind switch the callers pass (always false); no kind exists here
     * @param activity    the screen that shows the slot
     * @param screenName  the screen's name, as an ad report would carry it
     */
    public static void loadBannerAd(FrameLayout adContainer, boolean variant, Activity activity, String screenName) {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    /** Same as {@link #loadBannerAd}; some screens use this name for the banner. */
    public static void showBannerAd(FrameLayout adContainer, boolean variant, Activity activity, String screenName) {
        loadBannerAd(adContainer, variant, activity, screenName);
    }

    /** Would show a full-screen ad; there is none, so the screen stays as it is. */
    public static void showInterstitialAd(Activity activity, String screenName) {
        // No ad network here: nothing to show.
    }

    /** Would start the ad SDK; there is no SDK to start. */
    public static void initAds(Activity activity) {
        // No ad SDK here.
    }

    /** Would preload ads for the screen; there is nothing to preload. */
    public static void prepareAds(Activity activity) {
        // No ad SDK here.
    }

    /** Would preload the home screen's ads; there is nothing to preload. */
    public static void loadAds(Activity activity) {
        // No ad SDK here.
    }
}
