/*
 * Fetches the online task list, sorts it by id and hands it to the reward.online
 * OnlineTaskManager, then caches the raw reply under sp_online_task_data. Only a non-empty body
 * with code 0 gets that far.
 */
package drabetia;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.utils.PrefsUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

public class OnlineTaskManager {
    /**
     * The holder class is initialised on the first call to getInstance, and the JVM runs that
     * initialisation only once.
     */
    private static class InstanceHolder {
        public static OnlineTaskManager instance = new OnlineTaskManager();
    }

    private final Gson gson;

    public static OnlineTaskManager getInstance() {
        return InstanceHolder.instance;
    }

    private OnlineTaskManager() {
        gson = new Gson();
    }

    public void fetchOnlineTasks() {
        HttpManager.getInstance().request(ApiUrls.getUserTaskListUrl(), new HttpManager.HttpCallback() {
            @Override
            public void onResponse(Call call, String body) {
                try {
                    if (!TextUtils.isEmpty(body)) {
                        OnlineItemListResponse response = gson.fromJson(body, OnlineItemListResponse.class);
                        if (response.code == 0) {
                            List<OnlineItemBean> data = response.data;
                            // Sorts ascending by id, boxing the int ids to Long only for the
                            // comparison. A missing data list makes the sort throw, and the catch
                            // below swallows that, so nothing is handed on or cached.
                            Collections.sort(data, new Comparator<OnlineItemBean>() {
                                @Override
                                public int compare(OnlineItemBean b1, OnlineItemBean b2) {
                                    return Long.valueOf(b1.id)
                                            .compareTo(Long.valueOf(b2.id));
                                }
                            });
                            // The sorted list is set first and resume is called after it. The body
                            // is cached only if both calls return without throwing.
                            com.elvotro.crazyidiom.reward.online.OnlineTaskManager.getInstance().setTasks(data);
                            com.elvotro.crazyidiom.reward.online.OnlineTaskManager.getInstance().resume();
                            PrefsUtils.put("sp_online_task_data", body);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // ignored
            }
        });
    }

}
