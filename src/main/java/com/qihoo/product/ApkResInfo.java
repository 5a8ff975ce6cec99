/*
 * Describes a downloadable app package (version, warning, permission, cocos game, ad and
 * display-style values) on top of the package, name and URL fields it inherits from BaseResInfo,
 * and carries it between components. writeToParcel writes the base fields through super and then
 * this class's fields in a fixed order. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order. proxy() builds an ApkResInfoProxy whose fields are copied
 * directly, with further values packed into its JSON extra by the encodeExtra chain. getID derives
 * and caches a download key from the package name, version code and type flags.
 */
package com.qihoo.product;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo360.appstore.recommend.export.data.ApkResInfoProxy;
import com.qihoo360.appstore.recommend.export.data.BaseResInfoProxy;

import com.qihoo.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkResInfo extends BaseResInfo implements Parcelable {
    private static String TAG = "ApkResInfo";

    public static final String ACT_LABEL_DANDELION = "1";

    public static final String APP_TYPE_COCOSGAME = "2";

    private static SimpleDateFormat updateTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public String versionName;

    /**
     * Held as a String and appended as text when getID builds its key, so package "com.example"
     * with versionCode "12" gives "com.example12".
     */
    public String versionCode;

    private String ID;

    public ArrayList<ApkResInfo> relatedApps;

    public String singeWord;

    public String newFeature;

    public String categoryName;

    public String boxLable;

    public String hbText;

    public boolean hbFlag;

    public String offline;

    public String is_gift;

    // 是否是蒲公英应用
    public boolean isDandelion;

    public String actLabel;

    /**
     * Defaults to 1; getID treats the value 5 as a plugin and gives it its own key suffix.
     */
    public int apkType = 1;

    // 应用来源
    public String downLoadFrom;

    // 下载日志
    public String downloadExLog = "";

    // 评分
    public int rating;

    // 不良信息类型
    public int warnType = 0;

    public int isCommonWarn = 0;

    // 不良信息描述
    public String warnContent;

    // 不良信息链接
    public String warnUrl;

    // 应用签名的MD5
    public String apkSignatureMd5;

    // 广告代码
    public String mAdCode;

    public String cloudAppId;

    // 权限内容
    public String privilegeContent;

    // 权限使用说明
    public String privilegeUsage;

    public int apkType2;

    public String app_type = "";

    // cocos 框架所用字段
    public String cocoslib_gamekey;
    public String cocoslib_orientation;
    public int no_gift;

    public int microType = 0;

    public String microUrl = "";

    public ApkContentDisplayInfo apkContentInfo;

    /**
     * Defaults to -1 and leaves only inside the JSON extra under "need_open"; it is neither
     * parcelled nor copied as a proxy field.
     */
    public int need_open = -1;

    public String brief;

    public DJItem djItem;

    public int detailPageStyle;

    public boolean bSpecial = false;
    // 仅在 bSpecial 为 true 时写入 Parcel
    public boolean bDarkBg = false;
    // 背景颜色 如：#1c130e
    public int mBgColor = Color.parseColor("#1c130e");

    // 为2时下载 apkdata 数据包
    public int needApkData;

    public int third_app = 0;

    /**
     * Joins by plain string concatenation with no separator added; appendAdParams supplies its own
     * leading "&".
     */
    public void appendDownloadLog(String log) {
        downloadExLog += log;
    }

    public ApkResInfo() {
        super();
    }

    /**
     * Must read in exactly the order writeToParcel writes: super(in) consumes the base fields
     * first, then each read here matches the write at the same position, so adding or moving a
     * field on one side only misaligns every later value.
     */
    protected ApkResInfo(Parcel in) {
        super(in);
        versionName = in.readString();
        versionCode = in.readString();
        offline = in.readString();
        apkType = in.readInt();
        rating = in.readInt();
        warnType = in.readInt();
        isCommonWarn = in.readInt();
        warnContent = in.readString();
        warnUrl = in.readString();
        cloudAppId = in.readString();
        privilegeContent = in.readString();
        privilegeUsage = in.readString();
        apkType2 = in.readInt();
        app_type = in.readString();
        cocoslib_gamekey = in.readString();
        cocoslib_orientation = in.readString();
        no_gift = in.readInt();
        microType = in.readInt();
        microUrl = in.readString();
        djItem = in.readParcelable(DJItem.class.getClassLoader());
        downloadExLog = in.readString();
        bSpecial = in.readInt() == 1;
        bDarkBg = in.readInt() == 1;
        mBgColor = in.readInt();
        apkContentInfo = (ApkContentDisplayInfo) in.readSerializable();
        singeWord = in.readString();
    }

    // 唯一标识下载任务的ID，首次调用时按应用类型生成并缓存
    private String getID() {
        Logger.isDebug();
        // Once a non-empty ID is cached it is returned unchanged, even if versionCode, downloadUrl
        // or the type flags change later.
        if (!TextUtils.isEmpty(ID)) {
            return ID;
        }
        // Branches are tried in this order and the first match wins, so a plugin (apkType 5) gets
        // "_plugin_suffic" even when its URL ends in ".3pk"; for package "com.example" and
        // versionCode "12", a ".3pk" URL gives "com.example12.3pk" and needApkData 2 gives
        // "com.example12.apkdata".
        if (apkType == 5) {
            ID = resPackageName + versionCode + "_plugin_suffic";
        } else if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".3pk")) {
            ID = resPackageName + versionCode + ".3pk";
        } else if (needApkData == 2) {
            ID = resPackageName + versionCode + ".apkdata";
        } else if (downLoadFrom != null && downLoadFrom.equalsIgnoreCase("source_pctask")) {
            ID = resName + versionCode;
        } else {
            ID = resPackageName + versionCode;
        }
        return ID;
    }

    private void appendAdParams() {
        // Adds the "&isAd=" marker only when the log lacks it, so repeated calls leave a single
        // marker; its value is 1 when djItem is set and 0 otherwise.
        if (TextUtils.isEmpty(downloadExLog) || !downloadExLog.contains("&isAd=")) {
            appendDownloadLog("&isAd=" + (djItem == null ? 0 : 1));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(versionName);
        dest.writeString(versionCode);
        dest.writeString(offline);
        dest.writeInt(apkType);
        dest.writeInt(rating);
        dest.writeInt(warnType);
        dest.writeInt(isCommonWarn);
        dest.writeString(warnContent);
        dest.writeString(warnUrl);
        dest.writeString(cloudAppId);
        dest.writeString(privilegeContent);
        dest.writeString(privilegeUsage);
        dest.writeInt(apkType2);
        dest.writeString(app_type);
        dest.writeString(cocoslib_gamekey);
        dest.writeString(cocoslib_orientation);
        dest.writeInt(no_gift);
        dest.writeInt(microType);
        dest.writeString(microUrl);
        // writeParcelable records the class name before the data, and a null djItem is written as
        // a null marker that readParcelable returns as null.
        dest.writeParcelable(djItem, flags);
        dest.writeString(downloadExLog);
        dest.writeInt(bSpecial ? 1 : 0);
        // With bSpecial false and bDarkBg true, 0 is written, so the receiving copy has bDarkBg
        // false.
        dest.writeInt((bSpecial && bDarkBg) ? 1 : 0);
        dest.writeInt(mBgColor);
        // Uses Java serialization for the whole apkContentInfo object graph; a null value is
        // written and read back as null.
        dest.writeSerializable(apkContentInfo);
        dest.writeString(singeWord);
    }

    /**
     * Logs fields only when Logger.isDebug(), and super also logs the base fields. The returned
     * string is Object's default, not the field values.
     */
    @Override
    public String toString() {
        if (Logger.isDebug()) {
            Logger.d(TAG, "apkType: " + apkType);
            Logger.d(TAG, "versionCode: " + versionCode);
            Logger.d(TAG, "versionName: " + versionName);
            Logger.d(TAG, "apkSignatureMd5: " + apkSignatureMd5);
            Logger.d(TAG, "singeWord: " + singeWord);
            Logger.d(TAG, "newFeature: " + newFeature);
            Logger.d(TAG, "categoryName: " + categoryName);
            Logger.d(TAG, "boxLable: " + boxLable);
            Logger.d(TAG, "mAdCode: " + mAdCode);
            Logger.d(TAG, "relatedApps: " + relatedApps);
            Logger.d(TAG, "offline:" + offline);
        }

        return super.toString();
    }

    /**
     * Hides the base CREATOR, so unparceling by this class yields an ApkResInfo holding both the
     * base and the subclass fields.
     */
    public static final Creator<ApkResInfo> CREATOR = new Creator<ApkResInfo>() {
        @Override
        public ApkResInfo createFromParcel(Parcel source) {
            return new ApkResInfo(source);
        }

        @Override
        public ApkResInfo[] newArray(int size) {
            return new ApkResInfo[size];
        }
    };

    @Override
    public Parcelable proxy() {
        ApkResInfoProxy proxy = new ApkResInfoProxy();
        proxyParcelable(proxy);
        return proxy;
    }

    @Override
    protected void proxyParcelable(BaseResInfoProxy proxy) {
        super.proxyParcelable(proxy);
        if (proxy instanceof ApkResInfoProxy) {
            ApkResInfoProxy p = (ApkResInfoProxy) proxy;
            p.versionName = versionName;
            p.versionCode = versionCode;
            p.offline = offline;
            p.apkType = apkType;
            p.rating = rating;
            p.warnType = warnType;
            p.warnContent = warnContent;
            p.cloudAppId = cloudAppId;
            p.privilegeContent = privilegeContent;
            p.privilegeUsage = privilegeUsage;
            p.apkType2 = apkType2;
            p.app_type = app_type;
            p.cocoslib_gamekey = cocoslib_gamekey;
            p.cocoslib_orientation = cocoslib_orientation;
            p.no_gift = no_gift;
            p.microType = microType;
            p.microUrl = microUrl;
            p.djItem = djItem;
            p.downloadExLog = downloadExLog;
            p.bSpecial = bSpecial;
            p.bDarkBg = bDarkBg;
            p.mBgColor = mBgColor;
            p.apkContentInfo = apkContentInfo;
            encodeExtra(p.extra);
        }
    }

    @Override
    public void encodeExtra(JSONObject extra) {
        super.encodeExtra(extra);
        try {
            extra.put("need_open", need_open);
            // hbFlag goes in as a JSON boolean; a null hbText or apkSignatureMd5 makes put(String,
            // Object) remove that key instead of storing null.
            extra.put("hb_flag", hbFlag);
            extra.put("hb_text", hbText);
            extra.put("apkSignatureMd5", apkSignatureMd5);
            extra.put("detailPageStyle", detailPageStyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
