/*
 * Runs script calls given on the command line against the plugin and prints what comes back: the
 * signals of each call, then the message of every popup still shown after the last call.
 */
package com.draredor.godot.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.godotengine.godot.Godot;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: does the engine's part and no more. It creates the engine stand-in on an activity, which loads
 * the plugin from the manifest entry, makes the script calls given in -Dcalls (e.g. "show 0 2;show 0"), runs
 * the main looper, and prints each signal the scripts receive and the message of each popup shown.
 */
@RunWith(RobolectricTestRunner.class)
public class GodotHostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Godot godot = new Godot(activity);
        // Calls are separated by semicolons; with no -Dcalls only show 0 2 runs.
        for (String call : System.getProperty("calls", "show 0 2").split(";")) {
            String[] words = call.trim().split("\\s+");
            System.out.println("> " + call.trim());
            godot.getSignals().clear();
            // The first word names the method and the rest become Integer arguments, whose count
            // picks the method; a word that is not a number throws NumberFormatException.
            godot.call("BuckshotRoulette", words[0], Arrays.stream(words).skip(1).map(Integer::valueOf).toArray());
            // Eleven seconds lets posted ad results, and the ten-second delay the tests check for
            // the floating icon, run before the signals print.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            godot.getSignals().forEach(signal -> System.out.println("signal: " + signal));
        }
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            TextView message = window.findViewById(R.id.message);
            if (message != null) System.out.println("popup: " + message.getText());
        }
    }
}
