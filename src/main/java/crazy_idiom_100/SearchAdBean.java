/*
 * Parses a search ad reply into beans. parseList reads the top-level "data" array and builds one
 * bean per entry from its string fields and its image list. The getters then hand the stored
 * values out. Beans are only filled in by parseList; nothing here changes them afterwards.
 */
package crazy_idiom_100;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One search ad of the search ad reply: {"code":0,"data":[{"title","abstractDes","source",
 * "images":[{"url"}],"adStyle","clickUrl","showUrl"}]}.
 */
public class SearchAdBean {
    private String title;
    private String abstractDes;
    private String source;
    private List<SearchAdImage> images;
    private String adStyle;
    private String clickUrl;
    private String showUrl;

    /**
     * The ads of a reply; null when it has no ad list.
     */
    public static List<SearchAdBean> parseList(String json) throws JSONException {
        // optJSONArray gives null both when "data" is missing and when it is not an array, so
        // either case returns null rather than an empty list. Text that is not a JSON object at
        // all throws JSONException from the constructor instead.
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data == null) {
            return null;
        }
        List<SearchAdBean> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // getJSONObject throws when an entry is not an object, which ends the whole parse with
            // no partial list.
            JSONObject o = data.getJSONObject(i);
            SearchAdBean bean = new SearchAdBean();
            // The null fallback leaves a field null when its key is missing, instead of setting an
            // empty string.
            bean.title = o.optString("title", null);
            bean.abstractDes = o.optString("abstractDes", null);
            bean.source = o.optString("source", null);
            bean.adStyle = o.optString("adStyle", null);
            bean.clickUrl = o.optString("clickUrl", null);
            bean.showUrl = o.optString("showUrl", null);
            // images is never null: it is empty when "images" is missing, and optJSONObject skips
            // entries that are not objects.
            bean.images = new ArrayList<>();
            JSONArray images = o.optJSONArray("images");
            if (images != null) {
                for (int j = 0; j < images.length(); j++) {
                    JSONObject image = images.optJSONObject(j);
                    if (image != null) {
                        bean.images.add(new SearchAdImage(image.optString("url", null)));
                    }
                }
            }
            list.add(bean);
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getAbstractDes() {
        return abstractDes;
    }

    public String getSource() {
        return source;
    }

    public List<SearchAdImage> getImages() {
        return images;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }
}
