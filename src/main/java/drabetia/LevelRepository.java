/*
 * Loads one level's layout from JSON files unpacked from the level archives and publishes it
 * through LiveData. loadLevel builds the file name from the level number, checks each archive
 * directory in order, reads the text and parses it with Gson into a LevelResponse, whose data part
 * is returned. The single shared instance comes from getInstance.
 */
package drabetia;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.text.TextUtils;

import com.qihoo.utils.FileUtils;

import java.io.File;
import java.util.Locale;

public class LevelRepository {
    private static final String[] FILE_NAMES = new String[]{"levels.zip", "levels_extension.zip"};
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    static class InstanceHolder {
        private static final LevelRepository INSTANCE = new LevelRepository();
    }

    private LevelRepository() {
    }

    public LiveData<LevelData> loadLevel(Context context, int level) {
        LevelResponse response;
        File jsonFile = null;
        LevelData data = null;
        MutableLiveData<LevelData> liveData = new MutableLiveData<>();
        // For level 12 this gives level_12.json.
        String fileName = String.format(Locale.getDefault(), "level_%d.json", new Object[]{Integer.valueOf(level)});
        // Use the first archive directory that contains the level file
        for (String zipFileName : FILE_NAMES) {
            jsonFile = new File(crazy_idiom_100.CacheDirUtil.getTargetDir(context, zipFileName), fileName);
            if (jsonFile.exists()) {
                break;
            }
        }
        // If no archive holds the file, the loop leaves jsonFile at the candidate path under the
        // last archive.
        String jsonString = FileUtils.readText(jsonFile);
        if (TextUtils.isEmpty(jsonString)) {
            data = new LevelData(null, level);
        } else {
            try {
                response = (LevelResponse) gson.fromJson(jsonString, LevelResponse.class);
                if (response != null) {
                    data = response.getData();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                data = new LevelData(null, level);
            }
        }
        // setValue must be called on the main thread, so loadLevel must be too; data stays null
        // when Gson returns null.
        liveData.setValue(data);
        return liveData;
    }

    public static LevelRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
