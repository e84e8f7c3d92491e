/*
 * Plain JUnit check, without Robolectric, of how InterstitialDisplayListener passes ads to
 * AppLovinInterstitialActivity: g receives every displayed ad, while displayed is set on display
 * and cleared on hide.
 */
package com.applovin.adview;

import static org.junit.Assert.*;

import com.applovin.impl.sdk.AppLovinAdImpl;

import org.junit.Test;

public class InterstitialDisplayListenerTest {
    @Test
    public void forwardsDisplayUnlessReportedAndHide() {
        AppLovinInterstitialActivity activity = new AppLovinInterstitialActivity();
        InterstitialDisplayListener listener = new InterstitialDisplayListener(activity);
        AppLovinAdImpl ad = new AppLovinAdImpl();
        listener.adDisplayed(ad);
        assertSame(ad, activity.g);
        assertSame(ad, activity.displayed);
        listener.adHidden(ad);
        assertNull(activity.displayed);

        // Once i is true, a newly displayed ad still reaches g but leaves displayed null.
        activity.i = true;
        AppLovinAdImpl next = new AppLovinAdImpl();
        listener.adDisplayed(next);
        assertSame(next, activity.g);
        assertNull(activity.displayed);
    }
}
