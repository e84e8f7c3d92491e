// Stand-in for the AppLovin SDK's interstitial activity, as InterstitialDisplayListener reaches into it.
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;

public class AppLovinInterstitialActivity {
    /** The current ad. */
    AppLovinAdImpl g;
    /** Set when the display is already reported. */
    boolean i;
    /** The ad reported displayed and not hidden since; null otherwise. */
    AppLovinAd displayed;

    static void access$6200(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        activity.displayed = ad;
    }

    static void access$5900(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        activity.displayed = null;
    }
}
