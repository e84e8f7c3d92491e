/*
 * Builds a plain alert dialog from string resources. OK has no listener, so it only dismisses the
 * dialog.
 */
package com.meltavia.kuulo.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.meltavia.kuulo.R;

/**
 * Shows the licences of the libraries the app uses.
 */
public class LicenseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.licenses_title)
                .setMessage(R.string.licenses)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
