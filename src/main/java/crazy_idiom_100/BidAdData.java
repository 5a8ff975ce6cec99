/*
 * Turns one ad object of a bid reply into a tree of plain holders: parse walks the JSON once,
 * filling Content, Material, Links, AppDetail and Tracker objects, and the getters then hand out
 * what it stored. Every value is read with opt methods, so a missing key never throws; an absent
 * nested object leaves its holder null instead. BidSdk parses each entry of the reply's ads array
 * this way and wraps the result, and nothing changes the fields after parse returns.
 */
package crazy_idiom_100;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of a bid server reply: {"content":{"material":{"titleInfo":{"text"},"desc","secondDesc",
 * "iconUrl","singleImage":{"url","width","height"},"imageList":[...],"creativeText","appName"}},
 * "interactionType" (BROWSE / DOWNLOAD),"packageName","links":{"deepLink","webUrl"},
 * "appDetail":{"detailInfo":{"version"}},"creativeId","planId","adId","sessionId",
 * "trackers":[{"event","urls":[...]}]}.
 */
public class BidAdData {
    private Content content;
    private String interactionType;
    private String packageName;
    private Links links;
    private AppDetail appDetail;
    private String creativeId;
    private String planId;
    private String adId;
    private String sessionId;
    /**
     * Final and created with the object, so getTrackers never returns null; an ad without a
     * trackers array keeps it empty.
     */
    private final List<Tracker> trackers = new ArrayList<>();

    /**
     * Each absent key gives its own default rather than failing. Strings without a value are null,
     * except interactionType and the version, which fall back to the empty string; so
     * getInteractionType is never null while getPackageName may be.
     */
    public static BidAdData parse(JSONObject o) {
        BidAdData d = new BidAdData();
        JSONObject content = o.optJSONObject("content");
        // Without content, getContent stays null; with content but no material, the Content exists
        // and its material stays null.
        if (content != null) {
            d.content = new Content();
            JSONObject m = content.optJSONObject("material");
            if (m != null) {
                Material material = new Material();
                JSONObject title = m.optJSONObject("titleInfo");
                if (title != null) {
                    material.titleInfo = new TitleInfo();
                    // A titleInfo object without text still yields a TitleInfo, whose text is
                    // null.
                    material.titleInfo.text = title.optString("text", null);
                }
                material.desc = m.optString("desc", null);
                material.secondDesc = m.optString("secondDesc", null);
                material.iconUrl = m.optString("iconUrl", null);
                material.creativeText = m.optString("creativeText", null);
                material.appName = m.optString("appName", null);
                // Image.parse returns null for a missing object, so singleImage is null when the
                // ad has no single image.
                material.singleImage = Image.parse(m.optJSONObject("singleImage"));
                JSONArray images = m.optJSONArray("imageList");
                // imageList is null when the key is absent but an empty list when the array is
                // there and empty or holds no objects; entries that are not objects are dropped,
                // so list indices need not match the JSON ones.
                if (images != null) {
                    material.imageList = new ArrayList<>();
                    for (int i = 0; i < images.length(); i++) {
                        Image image = Image.parse(images.optJSONObject(i));
                        if (image != null) {
                            material.imageList.add(image);
                        }
                    }
                }
                d.content.material = material;
            }
        }
        d.interactionType = o.optString("interactionType", "");
        d.packageName = o.optString("packageName", null);
        JSONObject links = o.optJSONObject("links");
        if (links != null) {
            d.links = new Links();
            d.links.deepLink = links.optString("deepLink", null);
            d.links.webUrl = links.optString("webUrl", null);
        }
        JSONObject appDetail = o.optJSONObject("appDetail");
        if (appDetail != null) {
            d.appDetail = new AppDetail();
            JSONObject detailInfo = appDetail.optJSONObject("detailInfo");
            if (detailInfo != null) {
                d.appDetail.detailInfo = new DetailInfo();
                d.appDetail.detailInfo.version = detailInfo.optString("version", "");
            }
        }
        d.creativeId = o.optString("creativeId", null);
        d.planId = o.optString("planId", null);
        d.adId = o.optString("adId", null);
        d.sessionId = o.optString("sessionId", null);
        JSONArray trackers = o.optJSONArray("trackers");
        if (trackers != null) {
            // Entries that are not objects are skipped; each remaining one becomes a Tracker, in
            // reply order, even if its event is missing.
            for (int i = 0; i < trackers.length(); i++) {
                JSONObject t = trackers.optJSONObject(i);
                if (t == null) {
                    continue;
                }
                Tracker tracker = new Tracker();
                tracker.event = t.optString("event", null);
                JSONArray urls = t.optJSONArray("urls");
                if (urls != null) {
                    for (int j = 0; j < urls.length(); j++) {
                        // optString(j) turns a non-string entry into its text form and gives the
                        // empty string for a missing one, so urls may hold empty strings.
                        tracker.urls.add(urls.optString(j));
                    }
                }
                d.trackers.add(tracker);
            }
        }
        return d;
    }

    public Content getContent() {
        return content;
    }

    public String getInteractionType() {
        return interactionType;
    }

    public String getPackageName() {
        return packageName;
    }

    public Links getLinks() {
        return links;
    }

    public AppDetail getAppDetail() {
        return appDetail;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getAdId() {
        return adId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the stored list itself, so a change made by the caller is seen by every later reader
     * of this ad.
     */
    public List<Tracker> getTrackers() {
        return trackers;
    }

    public static class Content {
        private Material material;

        public Material getMaterial() {
            return material;
        }
    }

    public static class Material {
        private TitleInfo titleInfo;
        private String desc;
        private String secondDesc;
        private String iconUrl;
        private Image singleImage;
        private List<Image> imageList;
        private String creativeText;
        private String appName;

        public TitleInfo getTitleInfo() {
            return titleInfo;
        }

        public String getDesc() {
            return desc;
        }

        public String getSecondDesc() {
            return secondDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Image getSingleImage() {
            return singleImage;
        }

        public List<Image> getImageList() {
            return imageList;
        }

        public String getCreativeText() {
            return creativeText;
        }

        public String getAppName() {
            return appName;
        }
    }

    public static class TitleInfo {
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * A picture of the material; width and height are the reply's numbers, 0 when missing or not
     * numeric.
     */
    public static class Image {
        private String url;
        private int width;
        private int height;

        static Image parse(JSONObject o) {
            if (o == null) {
                return null;
            }
            Image image = new Image();
            image.url = o.optString("url", null);
            image.width = o.optInt("width");
            image.height = o.optInt("height");
            return image;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Where a click leads; either link is null when the reply leaves it out, and getLinks itself
     * is null without a links object.
     */
    public static class Links {
        private String deepLink;
        private String webUrl;

        public String getDeepLink() {
            return deepLink;
        }

        public String getWebUrl() {
            return webUrl;
        }
    }

    public static class AppDetail {
        private DetailInfo detailInfo;

        public DetailInfo getDetailInfo() {
            return detailInfo;
        }
    }

    public static class DetailInfo {
        private String version;

        public String getVersion() {
            return version;
        }
    }

    /**
     * One tracking event and its urls, kept in reply order; urls is never null.
     */
    public static class Tracker {
        private String event;
        private final List<String> urls = new ArrayList<>();

        public String getEvent() {
            return event;
        }

        public List<String> getUrls() {
            return urls;
        }
    }
}
