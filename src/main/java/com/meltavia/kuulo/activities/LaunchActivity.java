/*
 * Checks the network at start. With a connection, a background task fetches the JSON catalogue,
 * merges it into the Sound table while keeping stored file paths, and downloads missing playable
 * files to external app storage. It then hands a string-resource error code to proceed, with 0 for
 * success. Without a connection, proceed gets the no-connection code straight away. proceed either
 * opens MainActivity and finishes or shows the error.
 */
package com.meltavia.kuulo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.meltavia.kuulo.Config;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Sound;
import com.meltavia.kuulo.models.SoundDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

/**
 * Start of the app: syncs the sound catalogue from the server, downloads the sounds that may be
 * played (premium ones only once bought) and opens MainActivity. Utils.proceedUpgrade restarts it
 * after a purchase.
 */
public class LaunchActivity extends Activity {
    /**
     * Free space, compared with the value of Utils.spaceAvailable(), below which no download
     * starts.
     */
    private static final float MIN_SPACE_MB = 10;

    private SoundDao soundDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        soundDao = DbManager.getInstance().getSoundDao();
        // An offline start still reaches proceed, which lets the user in if an earlier sync stored
        // sounds.
        if (Utils.isNetworkConnected(this))
            new SyncTask().execute();
        else
            proceed(R.string.no_internet_connection);
    }

    /**
     * Opens the main screen after a sync, or without one when sounds are already stored;
     * otherwise says what went wrong.
     */
    private void proceed(int error) {
        // Error codes are string resource ids, and 0 means success. Only the no-connection code is
        // forgiven, and only when the Sound table already has rows. Example: offline with 12
        // stored sounds opens MainActivity, while not_enough_space shows its message even with
        // sounds stored.
        if (error == 0 || (error == R.string.no_internet_connection && soundDao.count() > 0)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // Hides the spinner and leaves the error text as the final state of the screen.
            findViewById(R.id.progress).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.status)).setText(error);
        }
    }

    private class SyncTask extends AsyncTask<Void, Void, Integer> {
        // The "premium" extra of Utils.proceedUpgrade comes with the stored token, which alone
        // counts as the purchase.
        private final boolean premium =
                getSharedPreferences("values", MODE_PRIVATE).getString("token", null) != null;

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                InputStream catalogue = new URL(Config.SERVER_URL + "static/sounds/sounds.json").openStream();
                Sound[] sounds;
                try {
                    sounds = Utils.createGson().fromJson(new InputStreamReader(catalogue, "UTF-8"), Sound[].class);
                } finally {
                    catalogue.close();
                }
                // Catalogue entries replace stored rows by id. The stored row's file path is
                // copied over first; otherwise insertOrReplace would clear it and every sound
                // would be downloaded again.
                for (Sound sound : sounds) {
                    Sound stored = soundDao.load(sound.getId());
                    if (stored != null)
                        sound.setPath(stored.getPath());
                    soundDao.insertOrReplace(sound);
                }
                // These checks run after the catalogue is saved, so a storage problem still leaves
                // the fresh catalogue in the database.
                if (!Utils.isExternalStorageAvailable())
                    return R.string.no_external_storage;
                if (Utils.spaceAvailable() < MIN_SPACE_MB)
                    return R.string.not_enough_space;
                for (Sound sound : sounds) {
                    // Skips sounds already on disk (a path is set, possibly one carried over
                    // above) and premium sounds when no token is stored.
                    if (sound.getPath() != null || (sound.getPremium() && !premium))
                        continue;
                    File file = new File(getExternalFilesDir(null), sound.getName() + Config.SOUND_EXTENSION);
                    download(Config.SERVER_URL + "static/sounds/" + sound.getName() + Config.SOUND_EXTENSION, file);
                    // The path is saved right after each download. A failure midway keeps the
                    // finished sounds, and the next sync starts with the rest.
                    sound.setPath(file.getPath());
                    soundDao.update(sound);
                }
                return 0;
            } catch (IOException | JsonParseException e) {
                return R.string.no_internet_connection;
            }
        }

        @Override
        protected void onPostExecute(Integer error) {
            proceed(error);
        }
    }

    /**
     * Streams url into file in 8 KB chunks until read returns -1 at end of stream. The finally
     * block closes the streams when copying throws as well.
     */
    private static void download(String url, File file) throws IOException {
        InputStream in = new URL(url).openStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } finally {
            in.close();
            out.close();
        }
    }
}
