/*
 * Builds a rating prompt dialog and records its state in the private "config" shared preferences.
 * Creating the dialog immediately stores SHOWN. The neutral button instead stores POSTPONED and
 * removes the launch count, the positive button opens the store through Utils.gotoGooglePlay, and
 * the negative button only closes the dialog.
 */
package com.meltavia.kuulo.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;

public class RateDialogFragment extends DialogFragment {

    /**
     * Preference keys under which the dialog state and the launch count are kept in "config".
     */
    public static final String PREF_STATE = "rate_dialog_state";
    public static final String PREF_LAUNCH_TIMES = "launch_times";
    /**
     * The int values written under PREF_STATE.
     */
    public static final int TO_BE_SHOWN = 0;
    public static final int SHOWN = 1;
    public static final int POSTPONED = 2;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One editor is shared by dialog creation and the neutral button; apply writes in the
        // background.
        final SharedPreferences.Editor editor =
                getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setNegativeButton(R.string.rate_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.rate_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                        // Postponing drops the launch count, so any counting stored under
                        // PREF_LAUNCH_TIMES starts again from absent.
                        editor.putInt(PREF_STATE, POSTPONED);
                        editor.remove(PREF_LAUNCH_TIMES);
                        editor.apply();
                    }
                })
                .setPositiveButton(R.string.rate_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                        Utils.gotoGooglePlay(getActivity());
                    }
                })
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setCancelable(true);
        // SHOWN is written when the dialog is built, before any button is pressed, so closing it
        // with back leaves the state as SHOWN.
        editor.putInt(PREF_STATE, SHOWN);
        editor.apply();
        return builder.create();
    }
}
