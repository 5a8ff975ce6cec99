/*
 * Parcelable holder for one app entry: on top of the base class's fields it carries version, type,
 * rating, warning, privilege, game and card-style values, plus two nested objects, djItem and
 * apkContentInfo. The Parcel constructor and writeToParcel must stay in step. Both handle the base
 * part first, then every field in the same order and with the same read or write type. If the two
 * drift apart, each later field is read from the wrong slot. The nested objects cross the parcel
 * as JSON text and are parsed back when read.
 */
package com.qihoo360.appstore.recommend.export.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.product.ApkContentDisplayInfo;
import com.qihoo.product.DJItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkResInfoProxy extends BaseResInfoProxy{
	
    public String versionName;
    public String versionCode;
    public String offline;
    public int apkType;
    public int rating;
    public int warnType;
    public String warnContent;
    public String cloudAppId;
	public String privilegeContent;
    public String privilegeUsage;
    public int apkType2;
    public String cocoslib_gamekey;
    public String cocoslib_orientation;
    public int no_gift;
    public int microType = 0;
    public String microUrl = "";
    public String downloadExLog = "";
    public String app_type="";
    public ApkContentDisplayInfo apkContentInfo;

    public DJItem djItem;

    public boolean bSpecial = false; // 是否为特殊卡片
    public boolean bDarkBg = false; // 是否为暗色背景
    public int mBgColor = Color.parseColor("#1c130e"); // 特殊背景色值

    /**
     * Needed by Parcelable; createFromParcel hands the parcel to the protected constructor below.
     */
    public static final Parcelable.Creator<ApkResInfoProxy> CREATOR = new Parcelable.Creator<ApkResInfoProxy>() {

        public ApkResInfoProxy createFromParcel(Parcel in) {
            return new ApkResInfoProxy(in);
        }

        public ApkResInfoProxy[] newArray(int size) {
            return new ApkResInfoProxy[size];
        }
    };

    public ApkResInfoProxy() {
    }

    protected ApkResInfoProxy(Parcel in) {
        // The base class has to take its own fields off the parcel first, matching the
        // super.writeToParcel call at the start of writeToParcel.
        super(in);
        versionName = in.readString();
        versionCode = in.readString();
        offline = in.readString();
        apkType = in.readInt();
        rating = in.readInt();
        warnType = in.readInt();
        warnContent = in.readString();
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
        // The djItem slot sits between microUrl and downloadExLog in both methods; its JSON text
        // is parsed here, not kept as a string.
        parseDjItem(in.readString());
        downloadExLog = in.readString();
        // Booleans travel as ints, with 1 meaning true and anything else false.
        bSpecial = in.readInt() == 1;
        bDarkBg = in.readInt() == 1;
        mBgColor = in.readInt();
        parseApkContentInfo(in.readString());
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
        dest.writeString(warnContent);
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
        // A null djItem goes out as an empty string, which does not parse as a JSON object, so the
        // reading side keeps djItem null.
        dest.writeString(this.djItem == null ? "" : this.djItem.getJsonString());
        dest.writeString(downloadExLog);
        dest.writeInt(bSpecial ? 1 : 0);
        // bDarkBg survives parcelling only together with bSpecial: for example, bSpecial false
        // with bDarkBg true is written as 0 and reads back as false.
        dest.writeInt(bSpecial && bDarkBg ? 1 : 0);
        dest.writeInt(mBgColor);
        dest.writeString(apkContentInfo == null ? "" : apkContentInfo.jsonString);
    }

    /**
     * A JSONException is swallowed, and djItem keeps its previous value, which is null on a
     * freshly unparcelled object.
     */
    private void parseDjItem(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            djItem = new DJItem().parse(json);
        } catch (JSONException e) {
        }
    }

    /**
     * Same pattern as parseDjItem: text that fails to parse leaves apkContentInfo unchanged, null
     * after unparcelling.
     */
    private void parseApkContentInfo(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            apkContentInfo = new ApkContentDisplayInfo().parse(json);
        }
        catch (JSONException e) {
        }
    }
}
