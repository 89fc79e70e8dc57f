/*
 * Builds MainActivity with native graphics so that views really draw, draws the decor view into an
 * ARGB bitmap and saves it as a PNG. It then prints the title and every shown, non-empty text in
 * tree order. The only checks are that the window is shown with a non-zero size and that
 * compressing succeeds; the printed text is there to be read.
 */
package com.bravolor.mainmodel;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches MainActivity, writes target/screenshot.png and prints what the window shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void windowShows() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // A zero width or height would make Bitmap.createBitmap throw, so the size is checked
        // before drawing.
        assertTrue(root.isShown() && root.getWidth() > 0 && root.getHeight() > 0);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws; the quality value of 100 does not change a PNG.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        StringBuilder shown = new StringBuilder("Title: " + activity.getTitle() + "\n");
        texts(root, shown);
        System.out.println("Screenshot: target/screenshot.png\n" + shown);
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips a
        // hidden subtree as a whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
