package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class InterstitialDisplayListener
    implements AppLovinAdDisplayListener
{

    final AppLovinInterstitialActivity activity;

    InterstitialDisplayListener( AppLovinInterstitialActivity appinterstitialactivity )
    {
        activity = appinterstitialactivity;
    }

    @Override
    public void adDisplayed( AppLovinAd applovinad )
    {
        activity.g = (AppLovinAdImpl)applovinad;
        if( !activity.i )
        {
            AppLovinInterstitialActivity.access$6200( activity, applovinad );
        }
    }

    @Override
    public void adHidden( AppLovinAd applovinad )
    {
        AppLovinInterstitialActivity.access$5900( activity, applovinad );
    }
}
