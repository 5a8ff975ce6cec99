/*
 * Resolves picture URLs for the guessing game by picture id, grouping ids in blocks of ten (1–10,
 * 11–20, …). Two preference entries hold Gson-serialised PicListResponse lists: one for the
 * current group and one for a preloaded next group, each tagged with startLevel. loadGuessPic
 * answers from the current list, or promotes a matching preloaded list into the current slot, or
 * else requests the single URL over HTTP. preloadPics fetches the next group's list and warms
 * Glide's disk cache with its images. Callers get results only through PicCallback, from Runnables
 * handed to ThreadUtils2.post.
 */
package drabetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Call;

import org.apache.http.conn.ConnectTimeoutException;

public class GuessPicManager {

    public static GuessPicManager getInstance() {
        return INSTANCE;
    }

    /**
     * Receives results: onUrl for a single picture lookup, onPicList only for whole-group loads,
     * and onError with CODE_NETWORK_ERROR or CODE_PIC_ERROR.
     */
    public interface PicCallback {
        void onUrl(String url);

        void onPicList(PicListResponse res);

        void onError(int error);
    }


    private static final GuessPicManager INSTANCE = new GuessPicManager();

    private GuessPicManager() {
    }

    /**
     * Decodes a bundled image under the assets guess_pic folder and returns null if the asset
     * can't be opened; BitmapFactory also yields null for data it can't decode. The stream is
     * closed in finally either way.
     */
    public Bitmap loadPicFromAssets(Context ctx, String picPath) {
        InputStream in = null;
        try {
            in = ctx.getAssets().open("guess_pic/" + picPath);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            if (Logger.isEnabled()) {
                Logger.log("GuessPicManager", "getPicFromPrePackage: [ctx, picPath]");
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * 加载图片的url
     */
    public void loadGuessPic(final int picId, final PicCallback callback) {
        if (isCached(groupStart(picId), 1)) { //如果当前这一组存在
            // readCachedList is reached only after isCached found this same key filled for this
            // group, so the stored JSON is present.
            String url = findPicUrl(picId, readCachedList("IDIOM_GUESS_PIC_URLS"));
            if (TextUtils.isEmpty(url)) {
                //先不要报错了。尝试下取一下看看
                fetchPicUrl(picId, callback);
                return;
            }
            callback.onUrl(url);
        } else if (isCached(groupStart(picId), 2)) {
            // The preloaded list matches this group. For example, preloadPics(25) stored the 31–40
            // list with startLevel 31, and picId 33 now gives groupStart 31. The URL is reported
            // first, then the list is copied into the current-group key so later ids in 31–40 hit
            // the first branch.
            PicListResponse preLoadList = readCachedList("IDIOM_GUESS_PRE_LOAD_PIC_URLS");
            String url = findPicUrl(picId, preLoadList);
            if (TextUtils.isEmpty(url)) {
                callback.onError(CODE_PIC_ERROR);
            } else {
                callback.onUrl(url);
            }
            // startLevel is set to this group's start before copying so isCached(..., 1) matches
            // it; the list is promoted even when the id was not found.
            preLoadList.startLevel = groupStart(picId);
            PrefsUtils.put("IDIOM_GUESS_PIC_URLS", new Gson().toJson(preLoadList));
        } else {
            // Neither cache holds this group, so the single URL is fetched; that result is not
            // stored.
            fetchPicUrl(picId, callback);
        }
    }

    /**
     * @param type       1:当前的缓存，2:预加载
     */
    private boolean isCached(int groupStart, int type) {
        // True only when the stored list for the chosen key parses with non-null data and its
        // startLevel equals groupStart; an unknown type or an absent entry gives false.
        String cacheKey = null;
        if (type == 1) {
            cacheKey = "IDIOM_GUESS_PIC_URLS";
        } else if (type == 2) {
            cacheKey = "IDIOM_GUESS_PRE_LOAD_PIC_URLS";
        }
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }
        String cachedInfo = (String) PrefsUtils.get(cacheKey, "");
        if (TextUtils.isEmpty(cachedInfo)) {
            return false;
        }
        PicListResponse response = new Gson().fromJson(cachedInfo, PicListResponse.class);
        return response != null && response.data != null && (!(response.startLevel != groupStart));
    }

    /**
     * Linear search by id; returns null when no item matches.
     */
    private String findPicUrl(int id, PicListResponse response) {
        List<PicListResponse.PicItem> list = response.data;
        for (int i = 0; i < list.size(); i++) {
            PicListResponse.PicItem item = list.get(i);
            if (item.id == id) {
                return item.url;
            }
        }
        return null;
    }

    /**
     * Warms Glide's disk cache for each non-empty URL. skipMemoryCache keeps the bitmaps out of
     * memory, and DiskCacheStrategy.DATA stores the downloaded source bytes so later loads of the
     * same URL can come from disk.
     */
    private void cachePicList(PicListResponse response) {
        if (response == null || response.data == null) {
            return;
        }
        List<PicListResponse.PicItem> list = response.data;
        for (int i = 0; i < list.size(); i++) {
            PicListResponse.PicItem item = list.get(i);
            if (TextUtils.isEmpty(item.url)) {
                continue;
            }
            Glide.with(ContextHolder.getAppContext()).load(item.url).apply(RequestOptions.skipMemoryCacheOf(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)).preload();
        }
    }

    /**
     * Loads the list for the group after picId's group unless it is already preloaded; groupEnd
     * gives that next group's first id. Failures and empty replies are ignored on this path.
     */
    public void preloadPics(final int picId) {
        if (isCached(groupEnd(picId), 2)) {
            return;
        }
        requestPicUrls(groupEnd(picId), true, new PicCallback() {
            @Override
            public void onUrl(String url) {
            }

            @Override
            public void onPicList(PicListResponse res) {
                // Tagging the list with groupEnd is what lets isCached(groupStart(id), 2) match
                // later ids of that group.
                res.startLevel = groupEnd(picId);
                PrefsUtils.put("IDIOM_GUESS_PRE_LOAD_PIC_URLS", new Gson().toJson(res));
                cachePicList(res);
            }

            @Override
            public void onError(int error) {
            }
        });

    }

    private void fetchPicUrl(final int picId, final PicCallback callback) {
        requestPicUrls(picId, false, callback);
    }

    private PicListResponse readCachedList(String cacheKey) {
        String cache = (String) PrefsUtils.get(cacheKey, "");
        return new Gson().fromJson(cache, PicListResponse.class);
    }

    /**
     * First id of picId's block of ten. 25 gives first = 2 and returns 21. 30 is a multiple of
     * ten, so first = 2 and it also returns 21, which keeps 21–30 together.
     */
    private int groupStart(int picId) {
        int first;
        if (picId % 10 == 0) {
            first = picId / 10 - 1;
        } else {
            first = picId / 10;
        }
        return 1 + first * 10;
    }

    /**
     * First id of the following block: 25 gives last = 30 and returns 31, and 30 gives last = 30
     * and also returns 31.
     */
    private int groupEnd(int picId) {
        int last;
        if (picId % 10 == 0) {
            last = picId;
        } else {
            last = ((picId / 10) + 1) * 10;
        }
        return last + 1;
    }

    private static final int CODE_NETWORK_ERROR = 110;
    private static final int CODE_PIC_ERROR = 120;

    /**
     * Passes 10 as the second ApiUrls argument when loadAll is set and 1 otherwise. With loadAll,
     * only a parsed reply is reported, through onPicList, and every failure is silent. Without it,
     * the first item's URL goes to onUrl, while parse failures, empty bodies or empty data become
     * CODE_PIC_ERROR.
     */
    private void requestPicUrls(int picId, final boolean loadAll, final PicCallback callback) {
        String url;
        if (loadAll) {
            url = ApiUrls.getQConfUrl(picId, 10);
        } else {
            url = ApiUrls.getQConfUrl(picId, 1);
        }
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onResponse(Call call, final String body) {
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        PicListResponse response = null;
                        if (!TextUtils.isEmpty(body)) {
                            Gson gson = new Gson();
                            try {
                                // Malformed JSON is caught and leaves response null, which is then
                                // handled like an empty reply.
                                response = gson.fromJson(body, PicListResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response == null) {
                                if (!loadAll) {
                                    callback.onError(CODE_PIC_ERROR);
                                }
                            } else if (loadAll) {
                                callback.onPicList(response);
                            } else if (response == null || response.data == null) {
                                callback.onError(CODE_PIC_ERROR);
                            } else {
                                List<PicListResponse.PicItem> list = response.data;
                                if (list.size() > 0) {
                                    callback.onUrl(list.get(0).url);
                                } else {
                                    callback.onError(CODE_PIC_ERROR);
                                }
                            }
                        } else {
                            if (!loadAll) {
                                callback.onError(CODE_PIC_ERROR);
                                return;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, final IOException exception) {
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadAll) {
                            return;
                        }
                        // Unknown host and connect or read timeouts map to CODE_NETWORK_ERROR; any
                        // other IOException becomes CODE_PIC_ERROR.
                        if (exception instanceof UnknownHostException
                                || exception instanceof ConnectTimeoutException
                                || exception instanceof SocketTimeoutException) {
                            callback.onError(CODE_NETWORK_ERROR);
                        } else {
                            callback.onError(CODE_PIC_ERROR);
                        }
                    }
                });
            }
        });
    }
}
