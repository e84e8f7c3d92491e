/*
 * Runs the real start path once and prints what it produced. The launcher intent opens
 * LaunchActivity, and whatever activity that starts next is launched the same way. The home grid's
 * tiles are then listed as locked or playable, and the window is drawn to a PNG. Native graphics
 * mode lets the manual draw produce actual pixels.
 */
package com.meltavia.kuulo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.meltavia.kuulo.activities.LaunchActivity;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Sound;
import com.meltavia.kuulo.models.SoundDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: launches the app as Android would, in Robolectric as its host, and shows the
 * screen it opens (mvn -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Host.launch(LaunchActivity.class, launcher);
        // Waits for LaunchActivity to finish and start the next screen; a null here means it never
        // did within the polling limit.
        Intent next = Host.nextActivity();
        Activity main = Host.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        System.out.println("Showing: " + main.getClass().getSimpleName());

        // Sorted by id so that grid position i can be paired with the i-th sound. The printed
        // names are right only while the adapter lists sounds in that same order.
        List<Sound> sounds = DbManager.getInstance().getSoundDao().queryBuilder()
                .orderAsc(SoundDao.Properties.Id).list();
        ListAdapter grid = ((android.widget.GridView) main.findViewById(R.id.effects_grid)).getAdapter();
        System.out.println("Home screen, " + grid.getCount() + " sounds:");
        for (int i = 0; i < grid.getCount(); i++) {
            // A fresh tile is built for each position with no view to recycle, so its lock overlay
            // reflects only the adapter's binding.
            View tile = grid.getView(i, null, null);
            boolean locked = tile.findViewById(R.id.sound_effect_locked).getVisibility() == View.VISIBLE;
            System.out.println("  " + sounds.get(i).getName() + (locked ? " (locked)" : " (playable)"));
        }

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // A manual draw has no frame clock for the guide's fade-in: show its end state.
        for (int i = 0; i < ((ViewGroup) decor).getChildCount(); i++)
            ((ViewGroup) decor).getChildAt(i).clearAnimation();
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, which is normally the project root when run through
        // Maven.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
