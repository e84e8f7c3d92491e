/*
 * Settings screen whose preferences are built only after the in-app billing service has been asked
 * for a premium purchase, so the upgrade entry can be removed for owners. onCreatePreferences only
 * prepares the bind intent and the tracker. onResume binds to the service, and if binding fails,
 * builds the preferences at once without the premium check. On connection the purchases are read,
 * premium and the purchase token are stored, and createPreferences runs, guarded by created so it
 * happens once. Initial volume is edited in a SeekBarDialogFragment that reports back through
 * onActivityResult.
 */
package com.meltavia.kuulo.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meltavia.kuulo.KuuloApplication;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.core.SoundEffect;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends PreferenceFragmentCompat {
    private Preference licensePref;
    private Preference premiumPref;
    private Preference initialVolumePref;
    private SharedPreferences preferences;
    /**
     * Current initial volume, used as the seek bar's starting value and as the preference summary.
     */
    private int volume;

    private Tracker mTracker;

    private static final int INITIAL_VOLUME_REQUEST = 1000;

    IInAppBillingService mService;
    private Intent serviceIntent;
    /**
     * Set at the end of createPreferences. It stops a second build, since every resume rebinds and
     * every connection tries to build again.
     */
    private boolean created;
    /**
     * Set only when the service connects and reports a purchased premium item; stays false if the
     * service is unavailable.
     */
    private boolean premium;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            try {
                // Queries billing API version 3 for "inapp" purchases; the null continuation token
                // asks for the first page.
                Bundle ownedItems = mService.getPurchases(3,
                                getActivity().getPackageName(), "inapp", null);

                // Only response code 0 (OK) is read further; any other code leaves premium false.
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    // Only the first purchase record is examined.
                    if (ownedSkus != null && ownedSkus.size() > 0) {
                        JSONObject jo = new JSONObject(ownedSkus.get(0));
                        // A purchaseState of 0 counts as purchased; the token is saved
                        // synchronously with commit in the "values" preferences.
                        if (jo.getString("productId").equals("premium") && jo.getInt("purchaseState") == 0) {
                            getActivity().getSharedPreferences("values", Context.MODE_PRIVATE).edit().putString("token", jo.getString("purchaseToken")).commit();
                            premium = true;
                        }
                    }
                }
            } catch (RemoteException | JSONException e) {
                // On failure premium stays false and the preferences are still built below.
                e.printStackTrace();
            }
            if (!created)
                createPreferences();
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind intent to the store's package, so it resolves to that billing service.
        serviceIntent.setPackage("com.android.vending");
        KuuloApplication application = (KuuloApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    private void createPreferences() {
        // Loads the XML preferences first, because every findPreference call below needs them.
        addPreferencesFromResource(R.xml.preferences);
        setupInitialVolumePref();

        licensePref = findPreference("license");
        licensePref.setLayoutResource(R.layout.preference_layout);
        licensePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LicenseDialogFragment dialogFragment = new LicenseDialogFragment();
                dialogFragment.show(getActivity().getFragmentManager(), "license");
                // Returning false leaves the click to the preference's default handling as well.
                return false;
            }
            });

        premiumPref = findPreference("premium");
        // Non-owners get the upgrade layout and purchase click; owners have the entry removed from
        // the "misc" category.
        if (!premium)
            setupPremiumPref();
        else {
            PreferenceCategory miscCategory = (PreferenceCategory) findPreference("misc");
            miscCategory.removePreference(premiumPref);
        }

        Preference facebookPref = findPreference("facebook");
        facebookPref.setLayoutResource(R.layout.preference_layout);
        facebookPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Tries the app deep link first; if startActivity throws, for example because no
                // app handles the link, it falls back to the web page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Intent browserIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/000000000000000"));
                    startActivity(browserIntent);
                }
                return false;
            }
        });

        Preference ratePref = findPreference("rate");
        ratePref.setLayoutResource(R.layout.preference_layout);
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Utils.gotoGooglePlay(getActivity());
                return false;
            }
        });
        created = true;
    }

    private void setupPremiumPref() {
        premiumPref.setLayoutResource(R.layout.upgrade_preference_layout);
        premiumPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // mService is null when the service never connected or was disconnected, so the
                // user gets a toast instead of a purchase.
                if (mService == null)
                    Toast.makeText(getActivity(), R.string.bad_google_play, Toast.LENGTH_SHORT).show();
                else {
                    try {
                        Utils.upgradeToPremium(mService, getActivity());
                    } catch (RemoteException | IntentSender.SendIntentException e) {
                        Toast.makeText(getActivity(), R.string.buy_error, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
    }

    private void setupInitialVolumePref() {
        initialVolumePref = findPreference("initial_volume");
        initialVolumePref.setLayoutResource(R.layout.preference_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to SoundEffect.INITIAL_VOLUME when nothing has been saved yet.
        volume = preferences.getInt("initial_volume", SoundEffect.INITIAL_VOLUME);
        initialVolumePref.setSummary(String.valueOf(volume));
        initialVolumePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SeekBarDialogFragment dialogFragment = SeekBarDialogFragment.newInstance(
                        volume, 100, R.string.initial_volume_title, 0);
                // The target fragment and request code send the dialog's result to
                // onActivityResult.
                dialogFragment.setTargetFragment(SettingsFragment.this, INITIAL_VOLUME_REQUEST);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "initial_volume");
                return false;
            }
        });
    }

    /**
     * Only handles INITIAL_VOLUME_REQUEST with RESULT_OK; data is then expected to be non-null. A
     * missing "value" extra falls back to the default volume. The value is saved, shown as the
     * summary and sent to analytics.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case INITIAL_VOLUME_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    volume = data.getIntExtra("value", SoundEffect.INITIAL_VOLUME);
                    preferences.edit().putInt("initial_volume", volume).apply();
                    initialVolumePref.setSummary(String.valueOf(volume));
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("usage")
                            .setAction("initial_volume_pref")
                            .setValue(volume)
                            .build());
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds only once the service has connected and mService has been set.
        if (mService != null)
            getActivity().unbindService(mServiceConn);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding is retried on every resume. When bindService returns false no callback will
        // come, so the preferences are built here, with premium still false.
        if (!getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            if (!created)
                createPreferences();
        }
    }
}
