package com.bravolor.mainmodel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravolor.mainmodel.helper.AdsController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a user would and waits for the work it starts. */
public final class TestApp {
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Lets background loads finish and runs what they post to the main thread. */
    public static void idle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int word(String title, int language) {
        return AdsController.getInstance(RuntimeEnvironment.getApplication(), null)
                .addWord(title, "about " + title, language).id;
    }
}
