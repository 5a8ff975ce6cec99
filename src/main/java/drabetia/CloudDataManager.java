/*
 * Fetches a remote config document, parses it with Gson into ConfigResponse, and spreads its
 * sections into PrefsUtils keys and into services looked up by ARouter path, so other modules read
 * the settings later instead of asking this class. Several sections are applied only when
 * PluginConfig.isOtherPackage() is true. Two list sections are kept as Base64-encoded JSON in
 * their own preference files, and getUnlockWithdrawLevels and getPromotePopupContent read them
 * back. The class also sends behaviour parameters as URL query strings built by buildUrl, and it
 * fetches a per-user group id and sid. Replies arrive through HttpManager callbacks, and a failed
 * request leaves the earlier stored values untouched.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.IAppInstallAndUninstallDialogService;
import com.qihoo360.crazyidiom.common.interfaces.IChargePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import org.json.JSONObject;

/**
 * 云控数据管理器
 */
public class CloudDataManager {
    // 单例实例
    private static CloudDataManager instance;
    private final Gson gson;

    // 单例获取方法
    public static CloudDataManager getInstance() {
        if (instance == null) {
            instance = new CloudDataManager();
        }
        return instance;
    }

    // 私有构造函数，确保单例
    private CloudDataManager() {
        gson = new Gson();
    }

    /**
     * 获取云控数据
     */
    public void fetchCloudData() {
        // Parsing and storing happen only inside the callback, so nothing is written until
        // HttpManager delivers a reply.
        String url = ApiUrls.getNewAdvConfUrl();
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onResponse(Call call, String body) {
                // An empty or null body ends handling here with only a debug log, and no stored
                // value changes.
                if (TextUtils.isEmpty(body)) {
                    if (Logger.isDebug()) {
                        Logger.d("CloudDataManager", "onResponse: [call, response]");
                    }
                    return;
                }

                // 解析配置数据
                ConfigResponse.ConfigData configData = null;
                // Malformed JSON makes Gson throw, so the exception is printed and configData
                // stays null. A reply whose code is not 0 is treated the same way, so only code 0
                // leads on to storing.
                try {
                    ConfigResponse configResponse = gson.fromJson(body, ConfigResponse.class);
                    if (configResponse != null && configResponse.code == 0) {
                        configData = configResponse.data;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (configData == null) {
                    if (Logger.isDebug()) {
                        Logger.d("CloudDataManager", "onResponse: [call, response]");
                    }
                    return;
                }
                // When the game section is absent, everything in this block is skipped, including
                // the adSceneKeep tracking call, even though adSceneKeep is read from configData.
                if (configData.game != null) {
                    ConfigResponse.GameSwitchConfig gameSettings = configData.game;

                    // A zero powerValue counts as unset and keeps the maximum stored earlier. Most
                    // numeric fields below follow the same zero-skip rule.
                    if (gameSettings.powerValue != 0) {
                        PrefsUtils.put("s_p_k_strength_max", gameSettings.powerValue);
                    }

                    if (PluginConfig.isOtherPackage()) {
                        if (gameSettings.popStep != 0) {
                            PrefsUtils.put("SP_KEY_IDIOM_ANSWER_POP_STEP", gameSettings.popStep);
                        }
                        GameProgressStore.saveStepConfig(gameSettings.gameSwitchStep, gameSettings.secondGameSwitchStep, gameSettings.gameSwitchSplitLevel);
                    }

                    GameLevelUtils.trackAdEvent(configData.adSceneKeep);

                    // Written without any check, so a reply that leaves out randAwardTimeInterval
                    // stores the parsed default over the earlier value.
                    PrefsUtils.put("RANDOM_REWARD_INTERVAL", gameSettings.randAwardTimeInterval);
                }

                // setCloudConfig forwards the popup switches to their services. The upgrade switch
                // is stored separately and, like randAwardTimeInterval, without any emptiness
                // check.
                if (configData.privacyPopWindow != null) {
                    setCloudConfig(configData.privacyPopWindow);
                    PrefsUtils.put("UPGRADE_SWITCH", configData.privacyPopWindow.gameUpgradeSwitch);
                }

                // The cash limits and on/off flag go to the routed ICashService, and the section
                // is skipped when navigation yields null.
                if (configData.hbConf != null) {
                    // 通过路由获取ICashService实现类
                    ICashService iCashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
                    if (iCashService != null) {
                        iCashService.saveCashConfig(configData.hbConf.firstMaxHbCash, configData.hbConf.maxHbCash,configData.hbConf.onoff);
                    }
                }

                if (configData.gameConf != null && configData.gameConf.size() > 0) {

                    // 遍历gameConf设置关卡属性
                    for (ConfigResponse.GameConfig gameConfig : configData.gameConf) {
                        // Each entry's gameType is mapped to a mode index, and that mode's max
                        // level, hint count and special count are then set from level, tipNum and
                        // num.
                        int modeIndex = GameLevelUtils.getModeIndex(gameConfig.gameType);
                        GameLevelUtils.setMaxGameLevel(modeIndex, gameConfig.level);
                        GameLevelUtils.initHintCount(modeIndex, gameConfig.tipNum);
                        GameLevelUtils.initSpecialCount(modeIndex, gameConfig.num);
                    }
                }

                // The promote, lock screen, chip, red packet and withdraw-level sections below are
                // read only when isOtherPackage() is true. In any other case they are ignored,
                // even when present.
                if (PluginConfig.isOtherPackage()) {

                    if (configData.promotePopupWindow != null) {
                        ConfigResponse.PromotePopupConfig promotePopupConfig = configData.promotePopupWindow;

                        // 保存最大显示次数
                        if (promotePopupConfig.maxCountsInOneDay != 0) {
                            // Zero counts and zero intervals are not written, so the value stored
                            // earlier stays in effect.
                            PrefsUtils.put("PROMOTE_WINDOW_SHOW_MAX_COUNTS_IN_ONE_DAY", promotePopupConfig.maxCountsInOneDay);
                        }

                        // 保存显示间隔
                        if (promotePopupConfig.intervalTime != 0) {
                            PrefsUtils.put("PROMOTE_WINDOW_SHOW_INTERVAL_TIME", promotePopupConfig.intervalTime);
                        }

                        // 保存开始和结束时间
                        if (!TextUtils.isEmpty(promotePopupConfig.startTime)) {
                            PrefsUtils.put("PROMOTE_POPUP_START_TIME_IN_ONE_DAY", promotePopupConfig.startTime);
                        }
                        if (!TextUtils.isEmpty(promotePopupConfig.endTime)) {
                            PrefsUtils.put("PROMOTE_POPUP_END_TIME_IN_ONE_DAY", promotePopupConfig.endTime);
                        }

                        // 保存contents
                        if (promotePopupConfig.contents != null && promotePopupConfig.contents.size() > 0) {
                            // The contents list is turned into JSON, Base64-encoded with
                            // Base64.DEFAULT and written to its own file. The bytes are UTF-8 from
                            // KITKAT on and use the platform default charset below it. An empty or
                            // missing list leaves the old contents in place.
                            PrefsUtils.put("PROMOTE_POPUP_CONTENT_FILE", ContextHolder.getContext(), "PROMOTE_POPUP_CONTENT", Base64.encodeToString((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? gson.toJson(promotePopupConfig.contents).getBytes(StandardCharsets.UTF_8) : gson.toJson(promotePopupConfig.contents).getBytes()), Base64.DEFAULT));
                        }

                        // 获取IPromotePopupWindowService实例并调用switchOnOff方法
                        IPromotePopupWindowService iPromotePopupWindowService = (IPromotePopupWindowService) ARouter.getInstance().build("/promote_popup/PromotePopupWindowServiceImpl").navigation();
                        if (iPromotePopupWindowService != null) {
                            // 直接转换为boolean类型
                            boolean isEnabled = promotePopupConfig.maxCountsInOneDay > 0;
                            iPromotePopupWindowService.switchOnOff(isEnabled);
                        }
                    }

                    if (configData.lockScreen != null) {
                        // The lock switch and text are stored as strings, and only when non-empty,
                        // so a blank value never clears an earlier one.
                        if (!TextUtils.isEmpty(configData.lockScreen.lockSwitch)) {
                            PrefsUtils.put("SP_LOCK_SCREEN_SWITCH", configData.lockScreen.lockSwitch);
                        }
                        if (!TextUtils.isEmpty(configData.lockScreen.lockText)) {
                            PrefsUtils.put("SP_LOCK_SCREEN_TEXT", configData.lockScreen.lockText);
                        }
                    }

                    if (configData.fragmentPopupWindow != null) {
                        ConfigResponse.ChipPopupConfig chipPopupConfig = configData.fragmentPopupWindow;
                        if (chipPopupConfig.maxCount != 0) {
                            PrefsUtils.put("CHIP_WINDOW_SHOW_MAX_COUNTS_IN_ONE_DAY", chipPopupConfig.maxCount);
                        }
                        if (chipPopupConfig.intervalTime != 0) {
                            PrefsUtils.put("CHIP_WINDOW_SHOW_INTERVAL_TIME", chipPopupConfig.intervalTime);
                        }
                        if (!TextUtils.isEmpty(chipPopupConfig.startTime)) {
                            PrefsUtils.put("CHIP_POPUP_START_TIME_IN_ONE_DAY", chipPopupConfig.startTime);
                        }
                        if (!TextUtils.isEmpty(chipPopupConfig.endTime)) {
                            PrefsUtils.put("CHIP_POPUP_END_TIME_IN_ONE_DAY", chipPopupConfig.endTime);
                        }
                    }

                    if (configData.hbPopupWindow != null) {
                        ConfigResponse.RedPacketPopupConfig redPacketPopupConfig = configData.hbPopupWindow;
                        if (redPacketPopupConfig.maxCount != 0) {
                            PrefsUtils.put("RED_PACKET_WINDOW_SHOW_MAX_COUNTS_IN_ONE_DAY", redPacketPopupConfig.maxCount);
                        }
                        if (redPacketPopupConfig.intervalTime != 0) {
                            PrefsUtils.put("RED_PACKET_WINDOW_SHOW_INTERVAL_TIME", redPacketPopupConfig.intervalTime);
                        }
                        if (!TextUtils.isEmpty(redPacketPopupConfig.startTime)) {
                            PrefsUtils.put("RED_PACKET_POPUP_START_TIME_IN_ONE_DAY", redPacketPopupConfig.startTime);
                        }
                        if (!TextUtils.isEmpty(redPacketPopupConfig.endTime)) {
                            PrefsUtils.put("RED_PACKET_POPUP_END_TIME_IN_ONE_DAY", redPacketPopupConfig.endTime);
                        }
                        if (redPacketPopupConfig.newRewardLevel != 0) {
                            PrefsUtils.put("RED_PACKET_POPUP_WINDOW_NEW_REWARD_LEVEL", redPacketPopupConfig.newRewardLevel);
                        }
                        if (redPacketPopupConfig.otherRewardLevel != 0) {
                            PrefsUtils.put("RED_PACKET_POPUP_WINDOW_OTHER_REWARD_LEVEL", redPacketPopupConfig.otherRewardLevel);
                        }
                    }

                    if (configData.unlockWithdrawLevel != null && configData.unlockWithdrawLevel.size() > 0) {
                        // Encoded the same way as the promote contents, into a separate file.
                        // getUnlockWithdrawLevels decodes this and parses it back into
                        // CloudConfigItem objects.
                        PrefsUtils.put("UNLOCK_WITHDRAW_LEVEL_FILE", ContextHolder.getContext(), "UNLOCK_WITHDRAW_LEVEL", Base64.encodeToString((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? gson.toJson(configData.unlockWithdrawLevel).getBytes(StandardCharsets.UTF_8) : gson.toJson(configData.unlockWithdrawLevel).getBytes()), Base64.DEFAULT));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //ignore
            }
        });
    }

    /**
     * 获取解锁提现等级
     *
     * @return List<CloudConfigItem>
     */
    public List<CloudConfigItem> getUnlockWithdrawLevels() {
        // Returns an empty list when nothing is stored or when parsing throws. In any other case
        // it returns the list Gson builds from the decoded text.
        List<CloudConfigItem> objectList = new ArrayList<>();
        String content = PrefsUtils.get("UNLOCK_WITHDRAW_LEVEL_FILE", ContextHolder.getContext(), "UNLOCK_WITHDRAW_LEVEL", "");
        if (TextUtils.isEmpty(content)) {
            return objectList;
        }
        // Decoding mirrors the Base64.DEFAULT encoding used in fetchCloudData, and the bytes are
        // read back with the platform default charset.
        String json = new String(Base64.decode(content, Base64.DEFAULT));
        try {
            Gson gson = new Gson();
            objectList = gson.fromJson(json, new TypeToken<List<CloudConfigItem>>() {
            }.getType());
        } catch (Exception ignored) {
            //ignore
        }
        return objectList;
    }

    /**
     * 获取推广弹窗内容
     *
     * @return String
     */
    public String getPromotePopupContent() {
        // Returns the stored contents as JSON text, or an empty string when none have been saved.
        String content = PrefsUtils.get("PROMOTE_POPUP_CONTENT_FILE", ContextHolder.getContext(), "PROMOTE_POPUP_CONTENT", "");
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return new String(Base64.decode(content, Base64.DEFAULT));
    }

    /**
     * Each non-empty switch string is passed to the service registered at its ARouter path. An
     * empty string skips that service, and a null navigation result is ignored. The log line reads
     * three fields before any check, so privacyPopWindow itself must not be null.
     */
    public void setCloudConfig(ConfigResponse.PrivacyPopupConfig privacyPopWindow) {
        Logger.i("CloudDataManager", "setCloudConfig:  安装卸载是否开启:" + privacyPopWindow.installUninstallPopSw + "---插拔电是否开启:" + privacyPopWindow.powerPopSwitch + "---wifi弹窗是否开启:" + privacyPopWindow.wifiPopSwitch);

        if (!TextUtils.isEmpty(privacyPopWindow.installUninstallPopSw)) {
            IAppInstallAndUninstallDialogService dialogService = (IAppInstallAndUninstallDialogService) ARouter.getInstance().build("/app_install_uninstall_popup/AppInstallAndUninstallDialogImpl").navigation();
            if (dialogService != null) {
                dialogService.setAppName(privacyPopWindow.installUninstallPopSw);
            }
        }

        if (!TextUtils.isEmpty(privacyPopWindow.powerPopSwitch)) {
            IChargePopupWindowService chargePopupWindowService = (IChargePopupWindowService) ARouter.getInstance().build("/charge_popup/ChargePopupWindowServiceImpl").navigation();
            if (chargePopupWindowService != null) {
                chargePopupWindowService.showChargePopup(privacyPopWindow.powerPopSwitch);
            }
        }

        if (!TextUtils.isEmpty(privacyPopWindow.wifiPopSwitch)) {
            IWifiPopupWindowService wifiPopupWindowService = (IWifiPopupWindowService) ARouter.getInstance().build("/wifi_popup/WifiPopupWindowServiceImpl").navigation();
            if (wifiPopupWindowService != null) {
                wifiPopupWindowService.showWifiPopup(privacyPopWindow.wifiPopSwitch);
            }
        }
        if (PluginConfig.isOtherPackage()) {
            IIdiomBarrierService service = (IIdiomBarrierService) ARouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
            if (service != null) {
                // An empty interstitialAdSwitch is replaced by "0", so selectBarrier is called
                // whenever the service resolves, unlike the three services above.
                if (!TextUtils.isEmpty(privacyPopWindow.interstitialAdSwitch)) {
                    service.selectBarrier(privacyPopWindow.interstitialAdSwitch);
                } else {
                    service.selectBarrier("0");
                }
            }
        }
    }

    /**
     * Params become query arguments on the behaviour URL, and the reply is ignored whether it
     * succeeds or fails.
     */
    public void postParams(Map<String, Object> params) {
        String url = ApiUrls.getReportBehaviorUrl();
        url = buildUrl(url, params);
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onResponse(Call call, String body) {
                //ignore
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //ignore
            }
        });
    }

    /**
     * Unless isForce is true, a stored non-empty group id ends the call early, so an unforced call
     * asks the server only while no group id has been saved.
     */
    public void fetchIdiomGroup(boolean isForce) {
        if (!isForce) {
            String groupId = (String) PrefsUtils.get("SP_KEY_IDIOM_GROUP_ID", "");
            if (!TextUtils.isEmpty(groupId)) {
                return;
            }
        }
        String url = ApiUrls.getCheckUserUrl();
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onResponse(Call call, String body) {
                // Any parse problem, including a null or non-JSON body, is swallowed and stores
                // nothing. optString gives an empty string for a missing key, and the emptiness
                // checks below treat that as absent.
                try {
                    JSONObject json = new JSONObject(body);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        String sid = data.optString("sid");
                        if (!TextUtils.isEmpty(sid)) {
                            PrefsUtils.put("SP_KEY_IDIOM_SID", sid);
                        }
                        String groupId = data.optString("group_id");
                        if (!TextUtils.isEmpty(groupId)) {
                            PrefsUtils.put("SP_KEY_IDIOM_GROUP_ID", groupId);
                        }
                        // The event is logged whenever data exists, even when group_id came back
                        // empty and so was not stored.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("group_id", groupId);
                        StatsReporter.logMapEvent("_ZS_fkdcy_abtest", map);
                    }
                } catch (Exception ignored) {
                    //ignore
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //ignore
            }
        });
    }

    /**
     * Appends each map entry, in the map's iteration order, as a percent-encoded key=value pair.
     * It starts with "?" when the base has no query yet and "&" when it does. For example, base
     * "/r" with a=1 and b="x y" builds "/r?a=1&b=x%20y&", and the final "&" is then cut.
     */
    public String buildUrl(String baseUrl, Map<String, Object> values) {
        if (values != null) {
            StringBuffer sb = new StringBuffer(baseUrl);
            if (!baseUrl.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            Iterator<String> iterator = values.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                sb.append(Uri.encode(key));
                sb.append("=");
                sb.append(Uri.encode(String.valueOf(values.get(key))));
                sb.append("&");
            }
            // Removes the trailing separator. With an empty map this strips the lone "?" or "&"
            // just added, so the result equals baseUrl, and a null map skips all of this.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return baseUrl;
    }
}
