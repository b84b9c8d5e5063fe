/* Stand-in for the AppLovin ad service SDK (see README): no ads are fetched or rendered. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener videoListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoListener = listener;
    }

    public void showAndRender(AppLovinAd ad, String placement) {
        play(ad, null, videoListener, displayListener, clickListener);
    }

    /**
     * Plays the ad to its end on the main looper: shown, watched through if a video (rewarded when
     * there is a reward listener), clicked once, then hidden.
     */
    static void play(final AppLovinAd ad, final AppLovinAdRewardListener reward, final AppLovinAdVideoPlaybackListener video,
                     final AppLovinAdDisplayListener display, final AppLovinAdClickListener click) {
        // Always plays through and clicks once, unlike the real SDK, where this follows the user.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                display.adDisplayed(ad);
                if (ad.isVideoAd()) {
                    video.videoPlaybackBegan(ad);
                    if (reward != null) {
                        reward.userRewardVerified(ad, new HashMap<String, String>());
                    }
                    video.videoPlaybackEnded(ad, 100, true);
                }
                click.adClicked(ad);
                display.adHidden(ad);
            }
        });
    }
}
