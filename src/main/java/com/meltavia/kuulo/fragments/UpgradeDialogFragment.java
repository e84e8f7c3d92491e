/*
 * Dialog offering the premium upgrade. It lists each premium sound with its description, picture
 * and a preview button, and starts the purchase when the positive button is pressed. Previews
 * stream from the server through one shared MediaPlayer, which starts playing once prepared and
 * shows a toast on error. Pressing upgrade only binds to the billing service; the purchase flow is
 * launched from onServiceConnected. onDestroy unbinds if connected and releases the player.
 */
package com.meltavia.kuulo.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meltavia.kuulo.Config;
import com.meltavia.kuulo.KuuloApplication;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Sound;

import java.io.IOException;
import java.util.List;

public class UpgradeDialogFragment extends DialogFragment {
    private View view;
    @Bind(R.id.sound_effects)
    LinearLayout soundEffectsContainer;

    IInAppBillingService mService;
    /**
     * Preview URL is this base, then the sound's name, then Config.SOUND_EXTENSION.
     */
    private static final String PREVIEW_BASE_URL = Config.SERVER_URL + "static/sounds/preview/";

    /**
     * One player is shared by all preview buttons, so starting a preview resets and replaces any
     * preview already playing.
     */
    MediaPlayer previewPlayer;

    private Tracker mTracker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog hosts it through setView.
        view = inflater.inflate(R.layout.fragment_dialog_upgrade, null, false);
        ButterKnife.bind(this, view);
        previewPlayer  = new MediaPlayer();
        previewPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Needed because the player is prepared with prepareAsync; playback can only start
                // once preparation finishes.
                mp.start();
            }
        });
        previewPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getActivity(), R.string.preview_error, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not also call a
                // completion listener.
                return true;
            }
        });

        // Loads every sound, then keeps only the premium ones inside the loop.
        List<Sound> sounds = DbManager.getInstance().getSoundDao().queryBuilder().list();
        for (final Sound sound : sounds) {
            if (sound.getPremium()) {
                View soundEffectView = inflater.inflate(R.layout.sound_effect_description, null, false);
                ((TextView) soundEffectView.findViewById(R.id.sound_effect_description)).setText(sound.getDescription());
                ((ImageView) soundEffectView.findViewById(R.id.sound_effect_picture)).setImageResource(Utils.getPictureForSound(getActivity(), true, sound));
                soundEffectsContainer.addView(soundEffectView);
                soundEffectView.findViewById(R.id.preview_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Streaming needs a connection, so without one only a toast is shown.
                        if (!Utils.isNetworkConnected(getActivity())) {
                            Toast.makeText(getActivity(), R.string.no_internet_connection_preview, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // reset returns the player to the idle state, the only state in
                                // which setDataSource is allowed, so previewing twice in a row
                                // works.
                                if (previewPlayer != null)
                                    previewPlayer.reset();
                                previewPlayer.setDataSource(PREVIEW_BASE_URL + sound.getName() + Config.SOUND_EXTENSION);
                                // Prepares without blocking the UI thread; onPrepared then starts
                                // playback.
                                previewPlayer.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), R.string.preview_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }

        KuuloApplication application = (KuuloApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("usage").setAction("upgrade_dialog").build());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.upgrade_pref)
                .setView(view)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent serviceIntent =
                                new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        serviceIntent.setPackage("com.android.vending");
                        // If bindService fails the user gets a toast; the attempt is tracked
                        // either way.
                        boolean bound = getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
                        if (!bound) {
                            Toast.makeText(getActivity(), R.string.bad_google_play, Toast.LENGTH_SHORT).show();
                        }
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("usage").setAction("upgrade_attempt").build());
                    }
                });
        return builder.create();
    }


    /**
     * The purchase starts as soon as the service connects; a remote or intent failure only shows a
     * toast.
     */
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
                Utils.upgradeToPremium(mService, getActivity());
            } catch (RemoteException | IntentSender.SendIntentException e) {
                Toast.makeText(getActivity(), R.string.buy_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if the service connected, then releases the preview player's resources.
        if (mService != null)
            getActivity().unbindService(mServiceConn);
        if (previewPlayer != null)
            previewPlayer.release();
    }


}
