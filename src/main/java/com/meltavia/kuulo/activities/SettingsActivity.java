/*
 * Shows SettingsFragment as the whole content. Purchase results go to Utils.proceedUpgrade and all
 * other results go to the framework.
 */
package com.meltavia.kuulo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.fragments.SettingsFragment;

public class SettingsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity already gets its fragment back from the fragment manager. Replacing
        // it would discard the restored state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Utils.BUY_PREMIUM_REQUEST)
            Utils.proceedUpgrade(data, this);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
