/*
 * Bridges Godot game scripts to Android ads, analytics and XToast overlay windows. Scripts call
 * show(id, type), which maps each type code to an analytics event, an ad, a dialog or the floating
 * role-change icon. Ad outcomes come back from showRewardAd as a boolean and are turned into the
 * signals declared in getPluginSignals. Dialogs are built on the activity and shown on the UI
 * thread, and their buttons emit signals when tapped. Role unlock state and the reward flag live
 * in instance fields, so they last only as long as this plugin object.
 */
package com.draredor.godot.library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.ArraySet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.xtoast.XToast;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.pickle.sdk.AdManager;
import com.pickle.sdk.AnalyticsUtils;
import com.pickle.sdk.Logger;
import com.pickle.sdk.OnAdShowResult;
import com.pickle.sdk.utils.MetaDataUtils;

import java.io.InputStream;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.godotengine.godot.plugin.UsedByGodot;

public class BuckshotRoulette extends GodotPlugin {
    final private long DELAY = 3 * 60 * 1000;

    /**
     * Unlock state is held only in these fields, so it starts false again whenever a new plugin
     * instance is created.
     */
    private boolean is_role1_unlocked = false;
    private boolean is_role2_unlocked = false;

    private SharedPreferences config;
    /**
     * Set by RewardAdCallback when a reward is granted, then read and cleared when the ad closes.
     */
    private boolean isRewarded = false;
    /**
     * Floating role-change icon, created on first use and reused afterwards.
     */
    private XToast toast;//悬浮icon View

    public BuckshotRoulette(Godot godot) {
        super(godot);
        // Without an activity the constructor stops here, leaving config null and analytics
        // uninitialized; several later methods likewise return early when there is no activity.
        if (getActivity() == null) return;
        config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        AnalyticsUtils.init(getActivity(), MetaDataUtils.getAppKey(getActivity()));
    }

    /**
     * Reads the size of the default display in pixels; the dialog methods divide these values to
     * size their windows.
     */
    public static int  getScreenWidth(Activity activity){
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }
    public static int getScreenHeight(Activity activity){
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public String getPluginName() {
        return "BuckshotRoulette";
    }

    @Override
    public Set<SignalInfo> getPluginSignals() {
        // Every name passed to emitSignal in this class is registered here, and a new signal must
        // be added to this set before it can be emitted to scripts.
        Set<SignalInfo> signals = new ArraySet<>();
        signals.add(new SignalInfo("on_start"));
        signals.add(new SignalInfo("on_restart"));
        signals.add(new SignalInfo("on_rewarded"));
        signals.add(new SignalInfo("on_rewarded_failed"));
        signals.add(new SignalInfo("on_unlocked_role1"));
        signals.add(new SignalInfo("on_unlocked_role2"));
        signals.add(new SignalInfo("on_full_health"));
        signals.add(new SignalInfo("on_double_yes"));
        signals.add(new SignalInfo("on_next_batch"));
        signals.add(new SignalInfo("on_end_game"));
        signals.add(new SignalInfo("on_start_add_items"));
        return signals;
    }

    @UsedByGodot
    private void recived() {
    }

    // type selects the action requested by the game scripts
    @UsedByGodot
    private void show(long id, int type) {
        Logger.log("show" + type);
        // Types 2, 6 and 9 to 12 emit their signal only after a rewarded ad reports success. Types
        // 5, 7 and 8 show a rewarded ad without waiting for a result, and type 4 only logs a
        // click. Any other value does nothing, and id is never read.
        if (type == 2) {
            showRewardAd(success -> {
                if (success) {
                    emitSignal("on_start");
                }
            });
        } else if (type == 1) {
            showRevive();
        } else if (type == 0) {
            showProtect();
        } else if(type == 3){
            showChangeRoleFloat();
        } else if(type == 4){
            AnalyticsUtils.mod_game_click("0" , "点击支持一下");

        } else if(type == 5){
            AnalyticsUtils.mod_game_click("0" , "观看支持广告");
            AdManager.getInstance().showRewardedAd();

        } else if(type == 6){
            AnalyticsUtils.mod_game_click("0" , "失败后重新开始");

            showRewardAd(success -> {
                if (success) {
                    emitSignal("on_restart");
                }
            });
        }else if(type == 7){
            AnalyticsUtils.mod_game_click("0" , "返回主界面");
            AdManager.getInstance().showRewardedAd();

        } else if(type == 8){
            AnalyticsUtils.mod_game_click("0" , "开始新游戏");
            AdManager.getInstance().showRewardedAd();

        }else if(type == 9){
            AnalyticsUtils.mod_game_click("0" , "恢复血量");
            showRewardAd(success -> {
                if (success) {
                    emitSignal("on_full_health");
                }
            });
        }else if(type == 10){
            AnalyticsUtils.mod_game_click("0" , "加倍");
            showRewardAd(success -> {
                if (success) {
                    emitSignal("on_double_yes");
                }
            });

        }else if(type == 11){
            AnalyticsUtils.mod_game_click("0" , "提升难度");
            showRewardAd(success -> {
                if (success) {
                    emitSignal("on_next_batch");
                }
            });
        }else if(type == 12){
            AnalyticsUtils.mod_game_click("0" , "通关");
            showRewardAd(success -> {
                if (success) {
                    emitSignal("on_end_game");
                }
            });
        }else if(type == 13){
            // Type 13 requests the full-screen ad and emits on_start_add_items right away, without
            // waiting for the ad's outcome.
            AnalyticsUtils.mod_game_click("1" , "解锁道具");//全屏广告 解锁
            AdManager.getInstance().showFullScreenAd();
            emitSignal("on_start_add_items");
        }
    }

    private void showChangeRoleFloat() {
        Activity activity = getActivity();
        if(activity == null) return;

        // The icon is built once and kept in the toast field, so repeated type 3 calls reuse it;
        // tapping it opens the unlock popup.
        if(toast == null){
            toast = new XToast(activity)
                    .setContentView(R.layout.float_view)
                    .setDraggable()
                    .setGravity(Gravity.END | Gravity.CLIP_VERTICAL)
                    .setAnimStyle(android.R.style.Animation_Translucent)
                    .setOutsideTouchable(true);
            toast.findViewById(R.id.float_view).setOnClickListener(v -> {
                showUnLockView();
            });
        }
        // Cancel is posted before the delayed show, so an icon already on screen disappears at
        // once and returns after 10 seconds (10 * 1000 ms); a hidden icon first appears after that
        // same delay.
        if(toast.isShowing()){
            toast.post(()->{
                toast.cancel();
            });

        }
        toast.postDelayed(toast::show, 10 * 1000);
    }

    private void showUnLockView() {
        AnalyticsUtils.mod_game_click("0" ,"点击更换人物");

        Activity activity = getActivity();
        // A fresh popup is built on each tap, in a local that shadows the field. It is sized from
        // the screen with integer division first: a 1080 by 2340 screen gives 1080 / 5 * 3 = 648
        // wide and 2340 / 4 * 3 = 1755 high. Unlike the other dialogs, this method does not check
        // for a null activity.
        XToast toast = new XToast(activity)
                .setContentView(R.layout.unlock_view)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setWidth(BuckshotRoulette.getScreenWidth(activity) / 5 * 3)
                .setHeight(BuckshotRoulette.getScreenHeight(activity) / 4 * 3)
                .setOutsideTouchable(false);
        ImageView iv1 = toast.findViewById(R.id.iv_role1);
        // If the asset cannot be opened or decoded, the exception is swallowed and the image view
        // keeps its layout content.
        try (InputStream in = activity.getAssets().open("光头强.jpeg")) {
            iv1.setImageBitmap(BitmapFactory.decodeStream(in));

        }catch (Exception e){
        }

        TextView btn_unlock1 = toast.findViewById(R.id.btn_unlock1);
        // The label is chosen from the unlock state at the moment the popup is built, so a role
        // unlocked later shows the new label only in the next popup.
        if(isRoleUnlocked("role1")){
            btn_unlock1.setText("立即使用");
        }
        // The popup closes first. An unlocked role emits its signal, otherwise a rewarded ad runs
        // and only a completed one marks the role unlocked.
        btn_unlock1.setOnClickListener(v -> {
            toast.cancel();
            if(isRoleUnlocked("role1")){
                emitSignal("on_unlocked_role1");
            }else{
                showRewardAd(success -> {
                    if (success) {
                        showUnlockTips();
                        setRoleUnlocked("role1", true);
                    }
                });
            }
            
            // getText() is read when the click runs, so the event records the label shown at tap
            // time, not whether the ad then succeeds.
            AnalyticsUtils.mod_game_click("0" ,"解锁角色模型:" + btn_unlock1.getText().toString());
        });

        ImageView iv2 = toast.findViewById(R.id.iv_role2);
        try (InputStream in = activity.getAssets().open("小丑.webp")) {
            iv2.setImageBitmap(BitmapFactory.decodeStream(in));
        }catch (Exception e){
        }
        TextView btn_unlock2 = toast.findViewById(R.id.btn_unlock2);
        if(isRoleUnlocked("role2")){
            btn_unlock2.setText("立即使用");
        }
        btn_unlock2.setOnClickListener(v -> {
            toast.cancel();
            if(isRoleUnlocked("role2")){
                emitSignal("on_unlocked_role2");
            }else {
                showRewardAd(success -> {
                    if (success) {
                        setRoleUnlocked("role2", true);
                        showUnlockTips();
                    }
                });
            }
            AnalyticsUtils.mod_game_click("0" ,"解锁角色模型:" + btn_unlock2.getText().toString());

        });
        toast.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
            }
        });
        // The show is posted 10 ms later instead of being called directly.
        toast.postDelayed(toast::show, 10);
    }

    private void showUnlockTips() {
        Activity activity = getActivity();
        if(activity == null) return;
        // Posted to the UI thread because this runs from ad callbacks, whose thread is chosen by
        // the ad SDK.
        activity.runOnUiThread(()->{
            Toast.makeText(activity, "已解锁", Toast.LENGTH_LONG).show();
        });
    }

    private boolean isRoleUnlocked(String role) {
        // Any role string other than "role1" reads the second flag.
        if(role.equals("role1")){
            return is_role1_unlocked;
        }else{
            return is_role2_unlocked;
        }
    }

    private void setRoleUnlocked(String role, boolean unlocked) {
        if(role.equals("role1")){
            is_role1_unlocked = true;
        }else{
            is_role2_unlocked = true;
        }
    }

    private void showProtect() {
        Activity activity = getActivity();
        if(activity == null) return;
        XToast toast = new XToast(activity)
                .setContentView(R.layout.layout_revive)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setOutsideTouchable(false);
        // Declining emits on_rewarded_failed and closes the dialog.
        toast.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitSignal("on_rewarded_failed");
                toast.cancel();
            }
        });
        // Accepting emits on_rewarded at once, and no ad is shown here; showDialog, by contrast,
        // runs the rewarded ad first.
        toast.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitSignal("on_rewarded");
                toast.cancel();
            }
        });
        // With integer division, a 1080 by 2340 screen gives a window 360 wide and 2340 / 3 * 2 =
        // 1560 high.
        toast.setWidth(getScreenWidth(activity)/3);
        toast.setHeight(getScreenHeight(activity)/3 * 2);
        // The text and show() are posted to the UI thread, so the view is touched there whatever
        // thread called this method.
        activity.runOnUiThread(()-> {
            TextView textView = toast.findViewById(R.id.message);
            textView.setText("是否观看一次广告保护本次不受伤害？");
            toast.show();
        });
    }


    /**
     * The revive prompt uses the shared dialog with its own message.
     */
    private void showRevive() {
        showDialog("是否观看一次广告复活？");
    }

    private void showDialog(String message) {
        Activity activity = getActivity();
        if(activity == null) return;
        XToast toast = new XToast(activity)
                .setContentView(R.layout.layout_revive)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setOutsideTouchable(false);
        toast.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitSignal("on_rewarded_failed");
                toast.cancel();
            }
        });
        toast.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the ad plays. The result is then posted to the UI
                // thread, where the dialog closes and success emits on_rewarded while failure
                // emits on_rewarded_failed.
                showRewardAd(success -> activity.runOnUiThread(() -> {
                    toast.cancel();
                    if (success) {
                        emitSignal("on_rewarded");
                    } else {
                        emitSignal("on_rewarded_failed");
                    }
                }));
            }
        });
        toast.setWidth(getScreenWidth(activity)/3);
        // Same width as the protect dialog but 4/5 of the screen height, for example 2340 / 5 * 4
        // = 1872.
        toast.setHeight(getScreenHeight(activity)/5 * 4);
        activity.runOnUiThread(()-> {
            TextView textView = toast.findViewById(R.id.message);
            textView.setText(message);
            toast.show();
        });
    }

    /**
     * Turns the ad manager's onSuccess/onFailed pair into one boolean callback; each caller
     * decides which signal, if any, follows.
     */
    private void showRewardAd(OnResultCallBack callBack) {
        AdManager.getInstance().showRewardedAd(new OnAdShowResult() {
            @Override
            public void onSuccess() {
                callBack.onResult(true);
            }

            @Override
            public void onFailed() {
                callBack.onResult(false);
            }
        });
    }


    @UsedByGodot
    private void show(long id) {
        // Shows a video ad through MetaAdApi and emits on_start when it closes, whatever the
        // reward outcome. Only the no-argument onAdClose is overridden, so the Boolean close
        // variant stays a no-op.
        Log.e("xNative", "show: " + id);
        MetaAdApi.get().showVideoAd(999113300,new EmptyVideoAdCallback(this) {
            @Override
            public void onAdClose() {
                emitSignal("on_start");
            }

        });
    }

    // Reports whether the video ad granted its reward once it is closed.
    private static class RewardAdCallback implements IAdCallback.IVideoIAdCallback {
        /**
         * The plugin whose isRewarded field carries the reward state between this callback's
         * events.
         */
        private final BuckshotRoulette roulette;
        private final OnResultCallBack callBack;

        RewardAdCallback(BuckshotRoulette buckshotRoulette, OnResultCallBack result) {
            roulette = buckshotRoulette;
            callBack = result;
        }

        @Override
        public void onAdShowFailed(int code, String message) {
            // A failed show reports false at once and clears the flag.
            roulette.isRewarded = false;
            callBack.onResult(false);
        }

        @Override
        public void onAdReward() {
            // Granting the reward only sets the flag; the result is reported when the ad closes.
            roulette.isRewarded = true;
        }

        @Override
        public void onAdClose(Boolean complete) {
            // Reports the flag, then resets it so the next ad starts unrewarded. Because the flag
            // sits on the plugin, callbacks for two overlapping ads would share it.
            callBack.onResult(roulette.isRewarded);
            roulette.isRewarded = false;
        }

        /**
         * The no-argument close does nothing here; only the Boolean close reports the result.
         */
        @Override
        public void onAdClose() {
        }
        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdClickSkip() {

        }

        @Override
        public void onAdShow() {

        }
    }

    // Emits "on_start" when the video ad is closed.
    private static class StartAdCallback implements IAdCallback.IVideoIAdCallback {
        private final BuckshotRoulette roulette;

        StartAdCallback(BuckshotRoulette buckshot) {
            roulette = buckshot;
        }

        @Override
        public void onAdClose() {
            roulette.emitSignal("on_start");
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdClickSkip() {

        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdShowFailed(int code, String message) {

        }

        /**
         * Only the no-argument close emits on_start; this Boolean close and the other events are
         * ignored.
         */
        @Override
        public void onAdClose(Boolean complete) {

        }

        @Override
        public void onAdReward() {

        }
    }

}
