/*
 * Passes ad display events on to the AppLovinInterstitialActivity given to the constructor. When
 * an ad is shown, it is stored in the activity's g field and access$6200 is called unless the
 * activity's i flag is set. Hiding the ad calls access$5900.
 */
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class InterstitialDisplayListener
    implements AppLovinAdDisplayListener
{

    final AppLovinInterstitialActivity activity;

    InterstitialDisplayListener( AppLovinInterstitialActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void adDisplayed( AppLovinAd ad )
    {
        // The cast throws ClassCastException for an ad that is not an AppLovinAdImpl.
        activity.g = (AppLovinAdImpl)ad;
        if( !activity.i )
        {
            AppLovinInterstitialActivity.access$6200( activity, ad );
        }
    }

    @Override
    public void adHidden( AppLovinAd ad )
    {
        AppLovinInterstitialActivity.access$5900( activity, ad );
    }
}
