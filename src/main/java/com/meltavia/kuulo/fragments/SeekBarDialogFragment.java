/*
 * newInstance puts the arguments into the fragment's bundle, and onCreateDialog rebuilds the seek
 * bar from them, so the dialog survives recreation. The caller must set a target fragment, which
 * receives the chosen value through onActivityResult.
 */
package com.meltavia.kuulo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.SeekBar;

/**
 * Asks for a value between min and max with a seek bar; OK hands it back to the target fragment
 * as the extra "value" of a RESULT_OK result.
 */
public class SeekBarDialogFragment extends DialogFragment {

    /**
     * The arguments are stored unchecked. A value outside min..max ends at an end of the bar,
     * because SeekBar clamps the progress to 0..max.
     */
    public static SeekBarDialogFragment newInstance(int value, int max, int titleRes, int min) {
        SeekBarDialogFragment fragment = new SeekBarDialogFragment();
        Bundle args = new Bundle();
        args.putInt("value", value);
        args.putInt("max", max);
        args.putInt("title", titleRes);
        args.putInt("min", min);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int min = getArguments().getInt("min");
        final SeekBar seekBar = new SeekBar(getActivity());
        // A SeekBar always starts at 0, so the range is shifted by min. Example: min 10, max 60
        // and value 25 give a bar of max 50 at progress 15, and OK returns 15 + 10 = 25.
        seekBar.setMax(getArguments().getInt("max") - min);
        seekBar.setProgress(getArguments().getInt("value") - min);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setView(seekBar)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent data = new Intent().putExtra("value", seekBar.getProgress() + min);
                        // Calls the target's onActivityResult directly, so a target fragment must
                        // have been set. Cancel sends nothing at all.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
