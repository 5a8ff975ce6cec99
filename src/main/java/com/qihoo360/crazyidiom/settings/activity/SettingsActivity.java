/*
 * Builds and runs a settings screen: a ListView of switch rows (sound effects, music and, in debug
 * mode, speech) and link rows (feedback, privacy policy, user agreement, update check). setupList
 * picks the rows from the lite and debug mode flags, then redraws the switch rows from three
 * preferences that default to true. A tap toggles the matching in-memory flag, writes it to
 * preferences, starts or stops the service fetched through ARouter, and rewrites the row through
 * updateItem. Link rows open WebViewActivity with a URL, or run the update check, which shows its
 * result back on the UI thread.
 */
package com.qihoo360.crazyidiom.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo.utils.AppInfo;
import com.qihoo.utils.ClickUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;
import com.qihoo360.crazyidiom.common.interfaces.IUpdateService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import drabetia.ApiUrls;
import drabetia.MenuItem;
import drabetia.PluginConfig;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.SettingsAdapter;
import drabetia.StatsReporter;

import java.util.ArrayList;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the last MenuItem argument for switch rows, where link rows pass
     * R.drawable.icon_skip instead.
     */
    private final int defaultMode = 0;
    private final int defaultState = 1;
    private ListView settingsList;
    /**
     * Loaded once from preferences in setupList and flipped by the click handler. Each flip is
     * also written back to preferences, so the flag and the stored value stay equal while the
     * screen is open.
     */
    private boolean musicOn;
    private boolean soundOn;
    private boolean speechOn;
    /**
     * Counts consecutive fast taps on the debug view. It starts at 1 and any slow tap resets it to
     * 1. Fast taps raise it through 2 to 6, and when it passes 5 the debug screen opens and the
     * count drops back to 1.
     */
    private int debugClickCount = 1;

    // 列表Item的资源id,第一项音效，第二项音乐


    private final int[][] menuItems = {
            {R.drawable.icon_voice, R.string.settings_dialog_sound_on},// 音效
            {R.drawable.icon_music, R.string.settings_dialog_music_on},// 音乐
            {R.drawable.icon_service, R.string.settings_dialog_feedback},// 反馈与建议
            {R.drawable.icon_hide, R.string.settings_dialog_privacy_policy},// 隐私政策
            {R.drawable.icon_user, R.string.settings_dialog_user_agreement},// 用户协议
            {R.drawable.icon_update, R.string.settings_update},// 检查更新
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Sets up rows, preference state and listeners. It must follow setContentView, because it
        // looks up views by id.
        setupList();
        StatsReporter.logSetupEvent("show", "setup");
    }

    /**
     * Row order here fixes the positions that updateItem and the click switch rely on.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupList() {
        ArrayList<MenuItem> menus = new ArrayList<>();
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Index of the feedback row plus one. Without debug mode: feedback goes to 2, then privacy
        // 3, user agreement 4, update 5. With debug mode it is 4, so feedback goes to 3 and update
        // to 6.
        int i = 3;

        // Lite mode shows only the sound row at position 0, so every later position-based step
        // must skip rows 1 and 2.
        if (PluginConfig.isLiteMode()) {
            menus.add(0, new MenuItem(R.drawable.icon_voice, R.string.settings_dialog_sound_on,
                    null, R.drawable.switch_on, defaultMode));
        } else {
            menus.add(0, new MenuItem(R.drawable.icon_voice, R.string.settings_dialog_sound_on,
                    null, R.drawable.switch_on, defaultMode));
            menus.add(1, new MenuItem(R.drawable.icon_music, R.string.settings_dialog_music_on,
                    null, R.drawable.switch_on, defaultMode));
            if (PluginConfig.isDebugMode()) {
                menus.add(2, new MenuItem(R.drawable.icon_voice, R.string.settings_speech_off,
                        null, R.drawable.switch_on, defaultMode));
                // The speech row takes index 2, so the link rows move down by one.
                i = 4;
            }
            // 添加反馈与建议
            menus.add(i - 1, new MenuItem(R.drawable.icon_service, R.string.settings_dialog_feedback,
                    null, 0, R.drawable.icon_skip));
            // 添加隐私政策
            menus.add(i++, new MenuItem(R.drawable.icon_hide, R.string.settings_dialog_privacy_policy,
                    null, 0, R.drawable.icon_skip));
            // 添加用户协议
            menus.add(i++, new MenuItem(R.drawable.icon_user, R.string.settings_dialog_user_agreement,
                    null, 0, R.drawable.icon_skip));
            // 添加检查更新
            menus.add(i++, new MenuItem(R.drawable.icon_update, R.string.settings_update,
                    "v" + AppInfo.versionName, 0, R.drawable.icon_skip));
        }

        // 设置列表选项内容
        settingsList = (ListView) findViewById(R.id.settings_list);
        // The adapter and updateItem share the same MenuItem objects, so changes made through
        // getItemAtPosition show up after notifyDataSetChanged.
        SettingsAdapter adapter = new SettingsAdapter(menus, this);
        settingsList.setAdapter(adapter);

        // A missing key reads as true, so every switch starts on for a new install.
        musicOn = (Boolean) PrefsUtils.get("s_p_k_music_on", Boolean.valueOf(true));
        soundOn = (Boolean) PrefsUtils.get("s_p_k_sound_on", Boolean.valueOf(true));
        speechOn = (Boolean) PrefsUtils.get("s_p_k_speech_on", Boolean.valueOf(true));
        int titleResId;
        int icon;

        // 设置文本和开关状态图标
        if (musicOn) {
            titleResId = R.string.settings_dialog_music_off;
            icon = R.drawable.switch_on;
        } else {
            titleResId = R.string.settings_dialog_music_on;
            icon = R.drawable.switch_off;
        }

        // Row 1 is music only outside lite mode; in lite mode the list has a single row.
        if (!PluginConfig.isLiteMode())
            updateItem(adapter, 1, titleResId, icon, null, 0);

        if (soundOn) {
            titleResId = R.string.settings_dialog_sound_off;
            icon = R.drawable.switch_on;
        } else {
            titleResId = R.string.settings_dialog_sound_on;
            icon = R.drawable.switch_off;
        }
        // Sound is always row 0 in every mode, so this update needs no guard.
        updateItem(adapter,0, titleResId, icon, null, 0);

        if (!PluginConfig.isLiteMode()) {
            if (speechOn) {
                titleResId = R.string.settings_speech_off;
                icon = R.drawable.switch_on;
            } else {
                titleResId = R.string.settings_speech_on;
                icon = R.drawable.switch_off;
                // When speech is stored as off, any playing text-to-speech is stopped on entry.
                // This happens even when the speech row is not shown.
                ITTSService service = (ITTSService) ARouter.getInstance().build("/tts/TTSServiceImpl").navigation();
                if (service != null)
                    service.stop();
            }
            // Outside debug mode, row 2 is the feedback link, so rewriting it here would turn it
            // into a switch.
            if (PluginConfig.isDebugMode()) updateItem(adapter, 2, titleResId, icon, null, 0);
        }

        // 设置点击事件
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int titleResId;
                int icon;
                // Without debug mode there is no speech row at 2: the rows from 2 on stand one higher.
                if (!PluginConfig.isDebugMode() && position >= 2) position++;
                // Example: without debug mode, a tap on row 5 (update) becomes case 6. With debug
                // mode, positions already match the cases.
                switch (position) {
                    case 0: // 音效
                        StatsReporter.logSetupEvent("click", "audio");
                        // stopSoundEffect and playSoundEffect also write the new value to
                        // preferences. That keeps this field and the stored flag in step.
                        if (soundOn) {
                            soundOn = false;
                            titleResId = R.string.settings_dialog_sound_on;
                            icon = R.drawable.switch_off;
                            stopSoundEffect();
                        } else {
                            soundOn = true;
                            titleResId = R.string.settings_dialog_sound_off;
                            icon = R.drawable.switch_on;
                            playSoundEffect();
                        }
                        // The null subtitle and 0 skip icon clear those fields, which switch rows
                        // do not use.
                        updateItem(adapter, 0, titleResId, icon, null, 0);
                        break;
                    case 1: // 音乐
                        StatsReporter.logSetupEvent("click", "music");
                        // stopMusic and playMusic write the preference before they talk to the
                        // player service.
                        if (musicOn) {
                            musicOn = false;
                            stopMusic();
                            titleResId = R.string.settings_dialog_music_on;
                            icon = R.drawable.switch_off;
                        } else {
                            musicOn = true;
                            playMusic();
                            titleResId = R.string.settings_dialog_music_off;
                            icon = R.drawable.switch_on;
                        }
                        updateItem(adapter, 1, titleResId, icon, null, 0);
                        break;
                    case 2: // 播音
                        // The speech toggle writes its preference inline, because it has no play
                        // or stop helper.
                        if (speechOn) {
                            speechOn = false;
                            PrefsUtils.put("s_p_k_speech_on", Boolean.valueOf(false));
                            titleResId = R.string.settings_speech_on;
                            icon = R.drawable.switch_off;
                            ITTSService service = (ITTSService) ARouter.getInstance().build("/tts/TTSServiceImpl").navigation();
                            if (service != null)
                                service.stop();
                        } else {
                            speechOn = true;
                            PrefsUtils.put("s_p_k_speech_on", Boolean.valueOf(true));
                            titleResId = R.string.settings_speech_off;
                            icon = R.drawable.switch_on;
                        }
                        updateItem(adapter, 2, titleResId, icon, null, 0);
                        break;
                    case 3: // 反馈与建议
                        StatsReporter.logSetupEvent("click", "feedback");
                        Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent.putExtra("url", ApiUrls.getFeedbackUrl());
                        startActivity(intent);
                        break;
                    case 4: // 隐私政策
                        StatsReporter.logSetupEvent("click", "privacy_agreement");
                        Intent intent2 = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent2.putExtra("url", getPrivacyPolicyUrl());
                        startActivity(intent2);
                        break;
                    case 5: // 用户协议
                        StatsReporter.logSetupEvent("click", "user_agreement");
                        Intent intent3 = new Intent(SettingsActivity.this, WebViewActivity.class);
                        intent3.putExtra("url", getUserAgreementUrl());
                        startActivity(intent3);
                        break;
                    case 6: // 检查更新
                        StatsReporter.logSetupEvent("click", "check_update");
                        // The update check is asynchronous; its result is handled in the callback
                        // set up in checkForUpdate.
                        checkForUpdate(SettingsActivity.this);
                        break;
                }
            }
        });
        // 设置debug界面
        if (PluginConfig.isDebugMode()) {
            findViewById(R.id.debug).setOnClickListener(this);
        }
    }

    /**
     * Asks the update service for a check with the given activity. The outcome is reported through
     * ResultCallback, and any dialog or toast is shown on this activity.
     */
    public void checkForUpdate(BaseActivity context) {
        IUpdateService updateService = (IUpdateService) ARouter.getInstance().build("/self_update/UpdateService").navigation();
        updateService.checkUpdateWithCallback(context, new ResultCallback() {
            @Override
            public void onResult(final int code, Exception exception, final Object data) {
                Logger.debug("CrazyIdiom", "onResult: code = " + code + "Exception = " + exception + "data = " + data);
                // The callback thread is not assumed, so the dialog and toast are posted to the UI
                // thread.
                ThreadUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 means a newer version, and data is cast to UpdateInfoBean. A null
                        // bean shows nothing. -2 shows the no-latest-version toast, and every
                        // other code is only logged.
                        if (code == 0) {
                            // 有最新版本, 展示更新弹窗
                            UpdateInfoBean updateInfoBean = (UpdateInfoBean) data;
                            if (updateInfoBean != null) {
                                updateService.showUpdateDialog(SettingsActivity.this, updateInfoBean);
                            }
                        } else if (code == -2) {
                            ToastUtils.show(SettingsActivity.this, R.string.no_latest_version);
                        }
                    }
                });
            }
        });
    }

    // 更新列表项
    private void updateItem(SettingsAdapter adapter, int position, int titleResId, int icon, String subTitle, int skipIcon) {
        // position is a list position, not a click-switch case. Callers pass 0 for sound, 1 for
        // music and 2 for speech, and these match the row order only in the modes that setupList
        // checks.
        MenuItem item = (MenuItem) settingsList.getItemAtPosition(position);
        item.titleRes = titleResId;
        item.btnRes = icon;
        item.hint = subTitle;
        item.skipRes = skipIcon;
        // The item is changed in place, so this call is what makes the ListView redraw the row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves music as on, then plays the home background track through the application context, so
     * the track is not tied to this activity.
     */
    private void playMusic() {
        PrefsUtils.put("s_p_k_music_on", Boolean.valueOf(true));
        IMusicPlayerService musicPlayer = (IMusicPlayerService) ARouter.getInstance().build("/music_player/MusicPlayerService").navigation();
        musicPlayer.playMusic(getApplicationContext(), R.raw.bgm_home);
    }

    private void stopMusic() {
        PrefsUtils.put("s_p_k_music_on", Boolean.valueOf(false));
        IMusicPlayerService musicPlayer = (IMusicPlayerService) ARouter.getInstance().build("/music_player/MusicPlayerService").navigation();
        musicPlayer.stopMusic(getApplicationContext());
    }

    /**
     * 开始播放音效
     */
    private void playSoundEffect() {
        // Saves sound effects as on before it plays effect 8 as feedback. Nothing plays if the
        // service lookup returns null.
        PrefsUtils.put("s_p_k_sound_on", Boolean.valueOf(true));
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter
                .getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
    }

    /**
     * 停止播放音效
     */
    private void stopSoundEffect() {
        // Saves sound effects as off, then releases the effect service if one was found.
        PrefsUtils.put("s_p_k_sound_on", Boolean.valueOf(false));
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter
                .getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.release();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish once more after the default back handling.
        exitSettings();
    }

    // 退出设置界面
    public void exitSettings() {
        // Closes this screen and returns to the previous one in the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back button and, in debug mode, the debug view are registered with this
        // listener.
        int id = v.getId();
        if (id == R.id.btn_back) {
            ISoundEffectService soundEffectService = (ISoundEffectService) ARouter
                    .getInstance()
                    .build("/sound_effect/SoundEffectService")
                    .navigation();
            if (soundEffectService != null) {
                // Plays the same effect 8 that turning sound on plays, before the back event is
                // logged and handled.
                soundEffectService.playEffect(8, 0L);
            }
            StatsReporter.logSetupEvent("click", "back");
            onBackPressed();
        } else if (id == R.id.debug) {
            // 连续快速点击超过5次打开调试页面
            if (ClickUtils.isFastClick(300)) {
                // A tap within 300 ms of the last one counts toward the five needed.
                debugClickCount++;
                if (debugClickCount > 5) {
                    debugClickCount = 1;
                    ARouter.getInstance().build("/debug/DebugActivity").navigation();
                }
            } else {
                // A slow tap restarts the count, so the taps must be in one unbroken fast run.
                debugClickCount = 1;
            }
        }
    }

    /**
     * Every branch, the default included, returns ApiUrls.getUserAgreementUrl(), so the package
     * name does not change the result.
     */
    private String getUserAgreementUrl() {
        String packageName = getPackageName();
        switch (packageName) {
            case "com.example.playidiom":
                return ApiUrls.getUserAgreementUrl();
            case "com.example.crazyanswer":
                return ApiUrls.getUserAgreementUrl();
            default:
                return ApiUrls.getUserAgreementUrl();
        }
    }

    /**
     * Every branch, the default included, returns ApiUrls.getPrivacyAgreementUrl(), so the result
     * is the same for any package name.
     */
    private String getPrivacyPolicyUrl() {
        String packageName = getPackageName();
        switch (packageName) {
            case "com.example.playidiom":
                return ApiUrls.getPrivacyAgreementUrl();
            case "com.example.crazyanswer":
                return ApiUrls.getPrivacyAgreementUrl();
            default:
                return ApiUrls.getPrivacyAgreementUrl();
        }
    }
}
