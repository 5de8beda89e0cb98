/*
 * Robolectric tests of the ad functions, called as AIR would call them. Each test starts the
 * activity so that the AdColony and Vungle adapters initialise from manifest meta-data, then
 * checks readiness, the status events each show dispatches and where the banner popup lands. The
 * helpers read the latest PopupWindow the shadowed application recorded, its vertical gravity and
 * the banner inside it. Meta-data edits must come before startActivity, because the adapters read
 * it as they start.
 */
package co.dorlerio;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdView;
import com.sysafen.thirdparty.common.CommonAdColony;
import com.sysafen.thirdparty.common.CommonVungle;
import com.vungle.warren.Vungle;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AirTestCase {
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Masks off the horizontal bits, so a window placed at BOTTOM|CENTER_HORIZONTAL still compares
     * equal to Gravity.BOTTOM.
     */
    private static int verticalGravity(PopupWindow popup) {
        View root = popup.getContentView().getRootView();
        return ((WindowManager.LayoutParams) root.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    /**
     * Relies on the banner view being the first child of the popup's content ViewGroup.
     */
    private static View bannerOf(PopupWindow popup) {
        return ((ViewGroup) popup.getContentView()).getChildAt(0);
    }

    @Test
    public void adaptersStartFromTheManifestOnceAnActivityExists() {
        // With no activity yet, no adapter has started, so even the banner reports not ready.
        assertEquals("false", callForString("isBannerAdReady", "main"));
        startActivity();
        // With no consent choice stored, AdColony starts with "0"; ConsentTest shows this becoming
        // "1" after opt-in.
        assertEquals("0", AdColony.getAppOptions().getGDPRConsentString());
        assertTrue(Vungle.canPlayAd("REWARDED-0001"));
        assertTrue(Vungle.canPlayAd("INTERSTITIAL-0001"));
        assertEquals("true", callForString("isRewardedAdReady", "main"));
        assertEquals("true", callForString("isInterstitialReady", "main"));
        assertEquals("true", callForString("isBannerAdReady", "main"));
    }

    @Test
    public void interstitialLoadsOneSecondAfterInit() {
        // Builds the activity directly rather than through startActivity, whose three-second idle
        // would hide the delay.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Vungle.canPlayAd("REWARDED-0001"));
        // At 500 ms only the rewarded ad has loaded; the next 600 ms brings the total to 1100 ms,
        // past the one-second interstitial delay.
        assertFalse(Vungle.canPlayAd("INTERSTITIAL-0001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Vungle.canPlayAd("INTERSTITIAL-0001"));
    }

    @Test
    public void adapterWithoutItsKeyOrDisabledStaysUnconfigured() {
        metaData().remove("fgl.adcolony.app_id");
        // Each edit removes one adapter's requirement: the banner loses its AdColony app id,
        // rewarded is disabled with the string "false", and the interstitial loses its placement
        // id.
        metaData().putString("enhance.vungle.rewarded.enabled", "false");
        metaData().remove("enhance.vungle.interstitial.placement_id");
        startActivity();
        assertEquals("false", callForString("isBannerAdReady", "main"));
        assertEquals("false", callForString("isRewardedAdReady", "main"));
        assertEquals("false", callForString("isInterstitialReady", "main"));
        // Even with nothing ready, a rewarded show still answers the app, with
        // onRewardUnavailable.
        call("showRewardedAd", "main");
        assertEquals(asList("onRewardUnavailable"), events());
    }

    @Test
    public void commonAdaptersStayUnconfiguredWhenNoAdTypeIsEnabled() {
        // Booleans are used here where the previous test used the string "false"; both forms must
        // count as disabled.
        metaData().putBoolean("enhance.vungle.rewarded.enabled", false);
        metaData().putBoolean("enhance.vungle.interstitial.enabled", false);
        metaData().putBoolean("co.dorlerio.adcolony.banner.enabled", false);
        startActivity();
        assertFalse(CommonVungle.getInstance().isConfigured());
        assertFalse(CommonAdColony.getInstance().isConfigured());
    }

    @Test
    public void vungleIsUnconfiguredWhenItsInitFails() {
        // A blank app id makes Vungle's init fail, leaving it unconfigured and rewarded ads not
        // ready for any placement.
        metaData().putString("enhance.vungle.app_id", " ");
        startActivity();
        assertFalse(CommonVungle.getInstance().isConfigured());
        assertEquals("false", callForString("isRewardedAdReady", "extra_life"));
    }

    @Test
    public void interstitialShowsCompletesAndLoadsTheNext() {
        startActivity();
        call("requestInterstitialEvents");
        assertEquals("true", callForString("isInterstitialReady", "level_end"));
        call("showInterstitialAd", "level_end");
        assertEquals(asList("onInterstitialCompleted"), events());
        // The next interstitial loads after completion, so it is ready again once the call's idle
        // has run.
        assertEquals("true", callForString("isInterstitialReady", "level_end"));
    }

    @Test
    public void rewardedAdGrantsItemsAndRemembersTheSdk() {
        startActivity();
        // No grant has happened yet, so the id is null, which reaches the test as "null".
        assertEquals("null", callForString("getSdkIdForLastReward"));
        assertEquals("true", callForString("isRewardedAdReady", "extra_life"));
        call("showRewardedAd", "extra_life");
        assertEquals(asList("onItemRewardGranted"), events());
        assertEquals("vungle", callForString("getSdkIdForLastReward"));
    }

    @Test
    public void rewardedAdClosedEarlyIsDeclined() {
        startActivity();
        // Only the next ad closes early: the first show is declined, and the second runs fully and
        // grants.
        Vungle.closeNextAdEarly();
        call("showRewardedAd", "extra_life");
        assertEquals(asList("onRewardDeclined"), events());
        call("showRewardedAd", "extra_life");
        assertEquals(asList("onItemRewardGranted"), events());
    }

    @Test
    public void bannerShowsAtTheEdgeAndIsReplacedAfterHiding() {
        startActivity();
        assertEquals("true", callForString("isBannerAdReady", "main"));
        call("showBannerAdWithPosition", "main", "bottom");
        PopupWindow bottom = latestPopup();
        assertTrue(bottom.isShowing());
        assertEquals(Gravity.BOTTOM, verticalGravity(bottom));
        assertTrue(bannerOf(bottom) instanceof AdColonyAdView);

        call("hideBannerAd");
        assertFalse(bottom.isShowing());
        call("showBannerAdWithPosition", "main", "top");
        PopupWindow top = latestPopup();
        assertTrue(top.isShowing());
        assertEquals(Gravity.TOP, verticalGravity(top));
        // After hiding, showing again builds a new popup around a new AdColonyAdView instead of
        // reusing the hidden one.
        assertNotSame(bannerOf(bottom), bannerOf(top));
    }

    @Test
    public void bannerRefusesFreeCoordinates() {
        startActivity();
        // The AdColony banner takes only edge positions, so a rectangle request opens no popup and
        // dispatches no event.
        call("showBannerAdWithRect", "main", 0, 0, 320, 50);
        assertNull(latestPopup());
        assertEquals(emptyList(), events());
    }

    @Test
    public void specialOffersAndOfferWallsHaveNoProvider() {
        startActivity();
        assertEquals("false", callForString("isSpecialOfferReady", "shop"));
        assertEquals("false", callForString("isOfferwallReady", "shop"));
    }
}
