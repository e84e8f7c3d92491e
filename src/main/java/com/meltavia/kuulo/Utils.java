/*
 * Static helpers shared across the app. They set up Gson, check the network and external storage,
 * guard a background color animation, look up sounds and their drawables, join arrays and run the
 * in-app purchase. The purchase runs in two steps. upgradeToPremium starts the buy intent for the
 * "premium" item with request code BUY_PREMIUM_REQUEST. proceedUpgrade then reads the returned
 * Intent, saves the purchase token to the "values" preferences and restarts LaunchActivity with a
 * premium extra.
 */
package com.meltavia.kuulo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meltavia.kuulo.activities.LaunchActivity;
import com.meltavia.kuulo.models.Sound;

import java.lang.reflect.Array;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Request code under which upgradeToPremium starts the purchase screen; its result is what
     * proceedUpgrade reads.
     */
    public static final int BUY_PREMIUM_REQUEST = 1001;

    public static Gson createGson() {
        // Reads timestamps with six fractional-second digits and a literal Z, which is matched as
        // text because it is quoted.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
                .create();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected.
        return network_info != null && network_info.isConnected();
    }

    public static boolean isExternalStorageAvailable() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    public static float spaceAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are cast to long before multiplying so the product cannot overflow int.
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        // The result is in mebibytes; for example, 4096-byte blocks times 25600 available blocks =
        // 104857600 bytes = 100.0.
        return bytesAvailable / (1024.f * 1024.f);
    }

    public static void animateBackground(final View v, Integer color_from, Integer color_to){
        // The background must be a ColorDrawable or null; any other Drawable throws
        // ClassCastException.
        final ColorDrawable drawable = (ColorDrawable) v.getBackground();
        // The view's tag serves as an is-animating flag, so a tag that is not a Boolean throws
        // ClassCastException here.
        Boolean animating = (Boolean) v.getTag();
        // Nothing starts while an animation is running or when the background already has the
        // target color.
        if ((animating == null || animating == false)
                && (drawable == null || drawable.getColor() != color_to)){
            // ArgbEvaluator here is this package's class with no delegate, so it always blends the
            // channels itself; "backgroundColor" makes ObjectAnimator call setBackgroundColor.
            ObjectAnimator object_animator = ObjectAnimator.ofObject(v, "backgroundColor", new ArgbEvaluator(), color_from, color_to);
            object_animator.setDuration(150);
            object_animator.start();
            // The tag stays true until onAnimationEnd clears it, so calls during the 150 ms run do
            // nothing.
            v.setTag(true);
            object_animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setTag(false);
                }
            });
        }
    }

    /**
     * A linear search that returns the first Sound whose id equals id, or null if none does; a
     * Sound with a null id throws NullPointerException.
     */
    public static Sound getSoundById(List<Sound> sounds, Long id) throws JSONException {
        for(Sound sound : sounds) {
            if(sound.getId().equals(id)) {
                return sound;
            }
        }
        return null;
    }

    public static <T> T[] concatenateArrays(T[] a, T[] b) {
        int aLen = a.length;
        int bLen = b.length;

        @SuppressWarnings("unchecked")
        T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(a, 0, c, 0, aLen);
        // b is copied from index aLen on, right after the elements of a.
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }

    public static void upgradeToPremium(IInAppBillingService service, Activity activity) throws RemoteException, IntentSender.SendIntentException {
        // Asks billing API version 3 for a buy intent for the in-app product "premium", with an
        // empty developer payload.
        Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), "premium", "inapp", "");
        // A missing RESPONSE_CODE reads as 0 and takes the success branch.
        int code = buyIntentBundle.getInt("RESPONSE_CODE");
        switch (code) {
            case 0: // OK
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Without a BUY_INTENT nothing starts and no message is shown.
                if(pendingIntent != null) {
                    // The result reaches the activity's onActivityResult with request code
                    // BUY_PREMIUM_REQUEST.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            BUY_PREMIUM_REQUEST, new Intent(), 0, 0, 0);
                }
                break;
            case 7: // item already owned
                Toast.makeText(activity, R.string.already_premium, Toast.LENGTH_SHORT).show();
                break;
            case 2: // service unavailable
                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, R.string.buy_error, Toast.LENGTH_SHORT).show();
        }
    }

    public static void proceedUpgrade(Intent data, Activity activity) {
        // A missing RESPONSE_CODE defaults to 0 and is treated as success.
        int code = data.getIntExtra("RESPONSE_CODE", 0);
        if (code != 0)
            showBuyingError(activity);
        else {
            String purchase_data = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                // Malformed purchase data or a missing purchaseToken throws JSONException, which
                // shows the buying error.
                JSONObject jPurchaseData = new JSONObject(purchase_data);
                String token = jPurchaseData.getString("purchaseToken");
                SharedPreferences pref = activity.getSharedPreferences("values", Context.MODE_PRIVATE);
                // commit writes synchronously, so the token is saved before the relaunch below.
                pref.edit().putString("token", token).commit();

                Intent intent = new Intent(activity, LaunchActivity.class);
                intent.putExtra("premium", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
            } catch (JSONException e) {
                showBuyingError(activity);
            }
        }
    }

    /**
     * Finds a drawable by name at runtime; for example, a sound named rain gives sound_rain or
     * sound_rain_disabled. getIdentifier returns 0 when no such drawable exists.
     */
    public static int getPictureForSound(Context context, boolean active, Sound sound) {
        if(active)
            return context.getResources().getIdentifier("sound_" + sound.getName(), "drawable", context.getPackageName());
        else
            return context.getResources().getIdentifier("sound_" +
                    sound.getName() + "_disabled", "drawable", context.getPackageName());
    }

    private static void showBuyingError(Context context) {
        Toast.makeText(context, R.string.buy_error, Toast.LENGTH_SHORT).show();
    }

    public static void gotoGooglePlay(Context context) {
        // The market: link is tried first; if no activity can handle it, the web store page for
        // the same package opens instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack once the user leaves it; the fallback
        // intent carries neither flag.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

}
