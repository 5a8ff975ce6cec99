/*
 * Holds the fields shared by every downloadable resource (identifiers, names, market, download
 * URLs, counts, sizes, icon URLs, file MD5 and path, deep link, price and PMP ad data) and moves
 * them between components. writeToParcel and the Parcel constructor, reached through CREATOR,
 * write and read these fields in one fixed order that subclasses extend by calling super first.
 * proxy() turns the object into a BaseResInfoProxy. proxyParcelable copies most fields directly,
 * then encodeExtra packs the deep link, market ID, PMP ad, price and pay status into the proxy's
 * JSON extra.
 */
package com.qihoo.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo360.appstore.recommend.export.data.BaseResInfoProxy;
import com.qihoo360.appstore.recommend.export.data.ParcelableProxy;

import com.qihoo.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResInfo implements Parcelable, ParcelableProxy {

    private static String TAG = "BaseResInfo";

    // 应用在数据库表中的key
    public String dBTableKeyId = "";

    // 应用在服务器上的ID
    public String serverId = "";

    // 应用的包名
    public String resPackageName = "";

    // 应用的名称
    public String resName = "";

    // 百科名称
    public String baikeName = "";

    // 应用市场ID
    public String marketId = "";

    // 应用市场名称
    public String marketName = "";

    // 应用下载地址
    public String desDownloadUrl = "";

    // 下载地址
    public String downloadUrl = "";

    // 下载次数
    public long downloadCount;

    // 格式化后的下载次数
    public String fromatDownloadCount = "";

    // 应用的小图标
    public String logoUrl = "";

    // 应用的大图标
    public String largeLogoUrl = "";

    // 应用的160尺寸图标
    public String logoUrl_160 = "";

    // 应用占用磁盘大小
    public long resSize;

    // 格式化后的应用大小
    public String formatResSize = "";

    // 应用文件的MD5
    public String resMd5 = "";

    // 下载文件缓存路径
    public String downloadFilePath = "";

    //价格
    public double price;
    //支付状态
    public int payStatus;

    public String deepLink;

    // PMP 广告数据
    public PMPItem pmpItem;
    /**
     * A flag separate from pmpItem; encodeExtra reports it as 1 or 0 under "pmp_ad" whether or not
     * pmpItem is set.
     */
    public boolean isPMPAd;

    public BaseResInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes, which is not field declaration order:
     * downloadUrl comes before desDownloadUrl on both sides, so both lists must change together,
     * and subclasses read their own fields only after this returns.
     */
    protected BaseResInfo(Parcel in) {
        dBTableKeyId = in.readString();
        serverId = in.readString();
        resPackageName = in.readString();
        resName = in.readString();
        baikeName = in.readString();
        marketId = in.readString();
        marketName = in.readString();
        downloadUrl = in.readString();
        desDownloadUrl = in.readString();
        downloadCount = in.readLong();
        fromatDownloadCount = in.readString();
        logoUrl = in.readString();
        largeLogoUrl = in.readString();
        logoUrl_160 = in.readString();
        resSize = in.readLong();
        formatResSize = in.readString();
        resMd5 = in.readString();
        downloadFilePath = in.readString();
        deepLink = in.readString();
        pmpItem = in.readParcelable(PMPItem.class.getClassLoader());
        isPMPAd = in.readInt() == 1;
    }

    @Override
    public String toString() {// for log

        // Logging happens as a side effect of building the string, so every toString call writes
        // these lines while debug logging is on.
        if (Logger.isDebug()) {
            Logger.d(TAG, "dBTableKeyId: " + dBTableKeyId);
            Logger.d(TAG, "serverId: " + serverId);
            Logger.d(TAG, "resPackageName: " + resPackageName);
            Logger.d(TAG, "resName: " + resName);
            Logger.d(TAG, "baikeName: " + baikeName);
            Logger.d(TAG, "marketId: " + marketId);
            Logger.d(TAG, "marketName: " + marketName);
            Logger.d(TAG, "downloadUrl: " + downloadUrl);
            Logger.d(TAG, "desDownloadUrl: " + desDownloadUrl);
            Logger.d(TAG, "downloadCount: " + downloadCount);
            Logger.d(TAG, "fromatDownloadCount: " + fromatDownloadCount);
            Logger.d(TAG, "logoUrl: " + logoUrl);
            Logger.d(TAG, "largeIconUrl: " + largeLogoUrl);
            Logger.d(TAG, "logoUrl_160: " + logoUrl_160);
            Logger.d(TAG, "resSize: " + resSize);
            Logger.d(TAG, "formatResSize: " + formatResSize);
            Logger.d(TAG, "resMd5: " + resMd5);
            Logger.d(TAG, "downloadFilePath: " + downloadFilePath);
        }
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 应用在数据库表中的key
        dest.writeString(dBTableKeyId);
        // 应用在服务器上的ID
        dest.writeString(serverId);
        // 应用的包名
        dest.writeString(resPackageName);
        // 应用的名称
        dest.writeString(resName);
        // 应用的百科名称
        dest.writeString(baikeName);
        // 应用市场ID
        dest.writeString(marketId);
        // 应用市场名称
        dest.writeString(marketName);
        // 应用下载地址
        dest.writeString(downloadUrl);
        // 应用下载地址
        dest.writeString(desDownloadUrl);
        // 下载次数
        dest.writeLong(downloadCount);
        // 格式化后的下载次数
        dest.writeString(fromatDownloadCount);
        // 应用的小图标
        dest.writeString(logoUrl);
        // 应用的大图标
        dest.writeString(largeLogoUrl);
        // 应用的160尺寸图标
        dest.writeString(logoUrl_160);
        // 应用大小
        dest.writeLong(resSize);
        // 格式化后的应用大小
        dest.writeString(formatResSize);
        // 文件的MD5值
        dest.writeString(resMd5);
        // 下载后的文件路径
        dest.writeString(downloadFilePath);
        // deeplink
        dest.writeString(deepLink);
        // PMP 广告数据
        dest.writeParcelable(pmpItem, flags);
        dest.writeInt(isPMPAd ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel unmarshalling looks up this public static final field named CREATOR by reflection; it
     * always builds a plain BaseResInfo, never a subclass.
     */
    public static final Creator<BaseResInfo> CREATOR = new Creator<BaseResInfo>() {
        @Override
        public BaseResInfo createFromParcel(Parcel source) {
            return new BaseResInfo(source);
        }

        @Override
        public BaseResInfo[] newArray(int size) {
            return new BaseResInfo[size];
        }
    };

    @Override
    public Parcelable proxy() {
        BaseResInfoProxy proxy = new BaseResInfoProxy();
        proxyParcelable(proxy);
        return proxy;
    }

    /**
     * deepLink, pmpItem, isPMPAd, price and payStatus have no assignment here and reach the proxy
     * only through extra.
     */
    protected void proxyParcelable(BaseResInfoProxy proxy) {
        proxy.dBTableKeyId = dBTableKeyId;
        proxy.serverId = serverId;
        proxy.resPackageName = resPackageName;
        proxy.resName = resName;
        proxy.baikeName = baikeName;
        proxy.marketId = marketId;
        proxy.marketName = marketName;
        proxy.downloadUrl = downloadUrl;
        proxy.desDownloadUrl = desDownloadUrl;
        proxy.downloadCount = downloadCount;
        proxy.fromatDownloadCount = fromatDownloadCount;
        proxy.logoUrl = logoUrl;
        proxy.largeLogoUrl = largeLogoUrl;
        proxy.logoUrl_160 = logoUrl_160;
        proxy.resSize = resSize;
        proxy.formatResSize = formatResSize;
        proxy.resMd5 = resMd5;
        proxy.downloadFilePath = downloadFilePath;
        // proxy.extra must already be non-null, since encodeExtra calls put on it directly.
        encodeExtra(proxy.extra);
    }

    public void encodeExtra(JSONObject extra) {
        try {
            extra.put("deepLink", deepLink);
            extra.put("market_id", marketId);
            // With no pmpItem both "event_track" and "adspace_id" are left out; with a pmpItem
            // whose download info is null, only "event_track" is left out.
            if (pmpItem != null) {
                if (pmpItem.getDownloadInfo() != null) {
                    extra.put("event_track", pmpItem.getDownloadInfo());
                }
                extra.put("adspace_id", pmpItem.advHash);
            }
            extra.put("pmp_ad", isPMPAd ? 1 : 0);
            // put with a double throws JSONException for a NaN or infinite price; the catch then
            // prints the trace and "pay_status" is never written.
            extra.put("down_price", price);
            extra.put("pay_status", payStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
