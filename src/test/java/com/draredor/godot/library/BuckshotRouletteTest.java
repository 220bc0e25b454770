/*
 * Drives the BuckshotRoulette plugin as game scripts would: a Godot object built on a Robolectric
 * activity loads it from the manifest, and each test calls show by name with an ad position and a
 * type number, then checks the signals. Ad results are posted to the main looper, so calls and
 * clicks idle it before the shared signal list is read, and ads.noFill makes every ad show fail.
 */
package com.draredor.godot.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts the plugin as the engine does and makes the game scripts' calls by name. */
@RunWith(RobolectricTestRunner.class)
public class BuckshotRouletteTest {
    private Activity activity;
    private Godot godot;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reads the manifest's plugin entries and builds BuckshotRoulette here, so every test
        // starts with a fresh plugin and an empty signal list.
        godot = new Godot(activity);
    }

    @After
    public void adsBack() {
        // The ad classes read ads.noFill at each show and system properties outlive a test, so
        // leaving it set would make later tests' ads fail.
        System.clearProperty("ads.noFill");
    }

    private void idle(long seconds) {
        // Runs every main-looper task due within that many seconds, moving the clock forward; zero
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The signals that the call gives once the main looper has run. */
    private List<String> call(Object... args) throws Exception {
        // The list returned is the live one, so compare it before the next call or click clears
        // it.
        godot.getSignals().clear();
        // The array goes on as the varargs, so its length picks the method: call(0, 1) reaches a
        // two-parameter show, call(0) a one-parameter one.
        godot.call("BuckshotRoulette", "show", args);
        idle(0);
        return godot.getSignals();
    }

    /** The view of that id in a shown window, or null. */
    private View shown(int id) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            // The first window holding the id wins; null means no shown window has it, which is
            // how the tests see a popup closed.
            if (window.findViewById(id) != null) return window.findViewById(id);
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private List<String> click(int id) {
        godot.getSignals().clear();
        shown(id).performClick();
        // One second lets the ad callbacks posted by the click run before the signals are read.
        idle(1);
        return godot.getSignals();
    }

    @Test
    public void manifestEntryLoadsThePluginWithEverySignal() {
        GodotPlugin plugin = godot.getPlugin("BuckshotRoulette");
        assertTrue(plugin instanceof BuckshotRoulette);
        assertEquals(Set.of("on_start", "on_restart", "on_rewarded", "on_rewarded_failed", "on_unlocked_role1",
                        "on_unlocked_role2", "on_full_health", "on_double_yes", "on_next_batch", "on_end_game",
                        "on_start_add_items"),
                plugin.getPluginSignals().stream().map(SignalInfo::getName).collect(Collectors.toSet()));
    }

    @Test
    public void rewardedAdsGiveTheirSignalOnlyWhenTheAdPlays() throws Exception {
        // Paired by index with signals: type 2 gives on_start, 6 gives on_restart, and so on to 12
        // giving on_end_game.
        int[] types = {2, 6, 9, 10, 11, 12};
        String[] signals = {"on_start", "on_restart", "on_full_health", "on_double_yes", "on_next_batch", "on_end_game"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(List.of(signals[i]), call(0, types[i]));
        }
        System.setProperty("ads.noFill", "true");
        for (int type : types) {
            assertEquals(List.of(), call(0, type));
        }
    }

    @Test
    public void revivePopupPlaysAnAdOnYes() throws Exception {
        assertEquals(List.of(), call(0, 1));
        assertEquals("是否观看一次广告复活？", text(R.id.message));
        assertEquals(List.of("on_rewarded"), click(R.id.btn_yes));
        assertNull(shown(R.id.message));

        call(0, 1);
        assertEquals(List.of("on_rewarded_failed"), click(R.id.btn_no));
        assertNull(shown(R.id.message));

        System.setProperty("ads.noFill", "true");
        call(0, 1);
        assertEquals(List.of("on_rewarded_failed"), click(R.id.btn_yes));
        assertNull(shown(R.id.message));
    }

    @Test
    public void protectPopupGrantsWithoutAnAd() throws Exception {
        // No fill is set on purpose: yes still gives on_rewarded, so this popup needs no ad.
        System.setProperty("ads.noFill", "true");
        call(0, 0);
        assertEquals("是否观看一次广告保护本次不受伤害？", text(R.id.message));
        assertEquals(List.of("on_rewarded"), click(R.id.btn_yes));
        assertNull(shown(R.id.message));

        call(0, 0);
        assertEquals(List.of("on_rewarded_failed"), click(R.id.btn_no));
        assertNull(shown(R.id.message));
    }

    @Test
    public void floatingIconOpensTheUnlockPopup() throws Exception {
        call(0, 3);
        // The icon appears ten seconds after the call: it is absent at nine, and one more second
        // brings it.
        idle(9);
        assertNull(shown(R.id.float_view));
        idle(1);
        click(R.id.float_view);
        assertNotNull(((ImageView) shown(R.id.iv_role1)).getDrawable());
        assertNotNull(((ImageView) shown(R.id.iv_role2)).getDrawable());
        click(R.id.close);
        assertNull(shown(R.id.close));

        int[] buttons = {R.id.btn_unlock1, R.id.btn_unlock2};
        String[] signals = {"on_unlocked_role1", "on_unlocked_role2"};
        for (int i = 0; i < buttons.length; i++) {
            // With no fill the unlock click gives no signal and no toast, and the button stays
            // locked for the next open.
            System.setProperty("ads.noFill", "true");
            click(R.id.float_view);
            ShadowToast.reset();
            assertEquals(List.of(), click(buttons[i]));
            assertEquals(0, ShadowToast.shownToastCount());
            System.clearProperty("ads.noFill");

            click(R.id.float_view);
            assertEquals("解锁", text(buttons[i]));
            // When the ad plays, the click gives no signal yet; it shows a toast and closes the
            // popup, and the next open shows the new label.
            assertEquals(List.of(), click(buttons[i]));
            assertEquals("已解锁", ShadowToast.getTextOfLatestToast());
            assertNull(shown(buttons[i]));

            click(R.id.float_view);
            assertEquals("立即使用", text(buttons[i]));
            assertEquals(List.of(signals[i]), click(buttons[i]));
            assertNull(shown(buttons[i]));
        }

        // Calling type 3 again hides the shown icon at once and restarts its ten-second wait.
        call(0, 3);
        assertNull(shown(R.id.float_view));
        idle(10);
        assertNotNull(shown(R.id.float_view));
    }

    @Test
    public void clicksWithoutAResultGiveNoSignalAndItemsStartAtOnce() throws Exception {
        for (int type : new int[] {4, 5, 7, 8}) {
            assertEquals(List.of(), call(0, type));
        }
        // No idling here: on_start_add_items must arrive within the call itself.
        godot.call("BuckshotRoulette", "show", 0, 13);
        assertEquals(List.of("on_start_add_items"), godot.getSignals());
    }

    @Test
    public void videoAdStartsWhenItClosesAndNotWhenItFails() throws Exception {
        assertEquals(List.of("on_start"), call(0));
        System.setProperty("ads.noFill", "true");
        assertEquals(List.of(), call(0));
    }
}
