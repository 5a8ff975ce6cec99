/*
 * Backs level play: it stores progress, coins and hints through the GameConfig singleton, reads an
 * interstitial switch from prefs, and unpacks two bundled level archives from assets into cache
 * directories. load starts one UnzipTask per archive. Each task skips the work when the directory
 * already holds at least the size saved on an earlier run; otherwise it copies the asset, extracts
 * it in the background and polls progress. Progress and errors go through UnzipCallback to the
 * caller and the listeners, for the main archive only. A successful run saves the measured size
 * that isLoaded checks. init must run first, because its context is used for every cache path.
 */
package com.qihoo360.crazyidiom.idiombarrier.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;

import crazy_idiom_100.CacheDirUtil;
import com.qihoo.utils.FileUtils;
import crazy_idiom_100.GameConfig;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import crazy_idiom_100.ProgressCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import net.lingala.zip4j.core.ZipFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public class IdiomBarrierService implements IIdiomBarrierService<Integer> {

    private static Executor threadPool;
    private Context context;
    private final List<ResultCallback<Integer>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Created lazily on first use: no core threads, at most 8, and idle threads end after 60 s.
     * With a SynchronousQueue nothing waits in a queue, so a task that finds all 8 threads busy is
     * rejected by the default handler.
     */
    private static Executor getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(0, 8, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                            new ThreadFactory() {
                                private AtomicInteger threadIndex = new AtomicInteger(0);

                                @Override
                                public Thread newThread(Runnable r) {
                                    Thread thread = new Thread(r, "UnzipThread_" + threadIndex.incrementAndGet());
                                    thread.setPriority(6);
                                    return thread;
                                }
                            });
        }
        return threadPool;
    }

    /**
     * Rejected tasks each run on a fresh single-thread executor instead of being dropped.
     */
    private static void runRejected(Runnable r, ThreadPoolExecutor executor) {
        Executors.newSingleThreadExecutor().execute(r);
    }

    /**
     * Progress, coins and hints are not stored here; the getters and setters pass straight through
     * to GameConfig.
     */
    @Override
    public int getLevelProgress() {
        return GameConfig.getInstance().getLevelProgress();
    }

    @Override
    public int getCoinCount() {
        return GameConfig.getInstance().getCoinCount();
    }

    @Override
    public int getHintCount() {
        return GameConfig.getInstance().getHintCount();
    }

    @Override
    public void setLevelProgress(int progress) {
        GameConfig.getInstance().setLevelProgress(progress);
    }

    @Override
    public void setCoinCount(int coin) {
        GameConfig.getInstance().setCoinCount(coin);
    }

    @Override
    public void setHintCount(int hint) {
        GameConfig.getInstance().setHintCount(hint);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(ResultCallback<Integer> callback) {
        listeners.add(callback);
    }

    /**
     * Loaded once both archives have been unpacked and measured, and their directories still
     * hold at least the saved sizes.
     */
    @Override
    public boolean isLoaded() {
        return isUnpacked("levels.zip", "LEVELS_SIZE") && isUnpacked("levels_extension.zip", "LEVELS_EXTENSION_SIZE");
    }

    private boolean isUnpacked(String fileName, String key) {
        // A saved size of 0 means the archive was never measured after a successful unpack, so it
        // counts as not unpacked.
        long saved = PrefsUtils.get(key, 0L);
        File dir = CacheDirUtil.getTargetDir(context, fileName);
        return saved > 0 && dir != null && FileUtils.getDirSize(dir.getAbsolutePath()) >= saved;
    }

    /**
     * The interstitial switch from the cloud config: "1" turns it on.
     */
    @Override
    public void selectBarrier(String path) {
        PrefsUtils.put("sp_interstitial_ad_switch", path);
    }

    @Override
    public boolean isBarrierOpen() {
        // With no stored value the default is "0", so the switch reads as off.
        return "1".equals(PrefsUtils.get("sp_interstitial_ad_switch", "0"));
    }

    @Override
    public boolean isInterstitialEnabled() {
        return isBarrierOpen();
    }

    /**
     * True once a solitaire level has been passed.
     */
    @Override
    public boolean isBarrierPassed() {
        return getLevelProgress() > 0;
    }

    /**
     * Any exception, including from the reflection, is swallowed. If the reflective steps fail,
     * the unzip tasks still start on their own pool.
     */
    @Override
    public void load(ResultCallback<Integer> callback) {
        try {
            Class<?> unzipTaskClass = UnzipTask.class;
            // The field is looked up on UnzipTask but resolves to AsyncTask's inherited public
            // static pool. So the rejection handler set here applies to that shared pool, while
            // the unzip tasks below run on getThreadPool().
            Field defaultExecutor = unzipTaskClass.getField("THREAD_POOL_EXECUTOR");
            Object threadPool = defaultExecutor.get(null);
            if (threadPool instanceof ThreadPoolExecutor)
            {
                ((ThreadPoolExecutor) threadPool).setRejectedExecutionHandler((r, executor) -> runRejected(r, executor));
            }
            Method setDefaultExecutor = unzipTaskClass.getMethod("setDefaultExecutor", new Class[]{Executor.class});
            setDefaultExecutor.invoke(unzipTaskClass, threadPool);
        } catch (Exception e) {
        }
        try {
            Long levelsSize = (Long) PrefsUtils.get("LEVELS_SIZE", 0L);
            // Only the main archive reports back. Each result goes to the caller's callback, if
            // any, and then to every listener added through addListener.
            UnzipTask levelTask = new UnzipTask("levels.zip", levelsSize, new UnzipCallback("LEVELS_SIZE", (code, e, data) -> {
                if (callback != null) {
                    callback.onResult(code, e, data);
                }
                for (ResultCallback<Integer> listener : listeners) {
                    listener.onResult(code, e, data);
                }
            }));
            levelTask.executeOnExecutor(getThreadPool(), context);

            Long extensionSize = (Long) PrefsUtils.get("LEVELS_EXTENSION_SIZE", 0L);
            // The extension archive has no result callback; its UnzipCallback only stores the
            // measured size on success.
            UnzipTask extensionTask = new UnzipTask("levels_extension.zip", extensionSize, new UnzipCallback("LEVELS_EXTENSION_SIZE", null));
            extensionTask.executeOnExecutor(getThreadPool(), context);
        } catch (Exception e) {
        }

    }

    /**
     * Turns task events into ResultCallback calls of code, exception and data, and stores the
     * unpacked size under its prefs key.
     */
    static class UnzipCallback implements ProgressCallback<Long> {

        private final ResultCallback<Integer> callback;
        private final String key;

        UnzipCallback(String key, ResultCallback<Integer> callback) {
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void onProgress(int progress) {
            if (callback == null) {
                return;
            }

            // A negative progress is passed on as the code, with data 0; for example -1 gives
            // onResult(-1, null, 0). A value of 0 to 100 gives code 0 with the percentage as data,
            // for example onResult(0, null, 100).
            if (progress < 0) {
                callback.onResult(progress, null, 0);
            } else {
                callback.onResult(0, null, progress);
            }
        }

        @Override
        public void onError(Exception e) {
            // A task error reaches the callback as code -1 with the exception and null data.
            if (callback != null && e != null) {
                callback.onResult(-1, e, null);
            }
        }

        @Override
        public void onSuccess(Long aLong) {
            // The stored size is what later runs and isUnpacked compare the directory against.
            // Success sends nothing to the callback; completion shows up as progress 100.
            if (aLong != null) {
                PrefsUtils.put(key, aLong);
            }
        }
    }

    /**
     * doInBackground returns an error message, and an empty string means no error. Progress values
     * are percentages, or -1 when extraction fails.
     */
    static class UnzipTask extends AsyncTask<Context, Integer, String> {

        private final String fileName;
        private final long fileSize;
        private final ProgressCallback<Long> callback;

        private UnzipTask(String fileName, long fileSize, ProgressCallback<Long> callback) {
            this.fileSize = fileSize;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Context... params) {
            if (params == null || params.length == 0) {
                return "Context is null!!!";
            }

            Context context = params[0];
            File cachedDir = CacheDirUtil.getTargetDir(context, fileName);
            if (cachedDir == null) {
                return "Disk error!!!";
            }

            Logger.log("GameInitializeService", "Saved size = " + fileSize);
            boolean isUnzipped = false;
            // Example: with a saved size of 5000 bytes, a directory of 5200 bytes counts as
            // unpacked, but one of 4000 bytes is extracted again. A saved size of 0 always forces
            // extraction.
            if (cachedDir.exists() && fileSize > 0) {
                long totalSize = FileUtils.getDirSize(cachedDir.getAbsolutePath());
                Logger.log("GameInitializeService", "Saved dir = " + cachedDir.getAbsolutePath() + "\t size = " + totalSize);
                isUnzipped = totalSize >= fileSize;
            }

            if (isUnzipped) {
                publishProgress(100);
                return "";
            }

            // The archive is copied into the target directory itself, so it must be deleted before
            // the directory is measured.
            File zipFile = new File(cachedDir, fileName);
            if (!FileUtils.copyAsset(context, fileName, zipFile)) {
                return "Copy error!!!";
            }

            try {
                unzipFile(zipFile, cachedDir);
            } catch (ZipException e) {
                e.printStackTrace();
                return e.getMessage();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            onUnzipError(errorMsg);
        }

        protected void onUnzipError(String errorMsg) {
            // Any non-empty message is wrapped in an IOException and reaches the result callback
            // as code -1.
            if (callback != null && !TextUtils.isEmpty(errorMsg)) {
                callback.onError(new IOException(errorMsg));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onUnzipProgress(values);
        }

        protected void onUnzipProgress(Integer... value) {
            if (callback != null) {
                // Only the first value is forwarded; every call site publishes a single value.
                callback.onProgress(value[0]);
            }
        }

        private void unzipFile(File fileToUnzip, File cachedDir) throws ZipException {
            ZipFile wrapper = new ZipFile(fileToUnzip);
            if (!wrapper.isValidZipFile()) { // Check for valid zip format
                throw new ZipException("无效的压缩文件");
            }

            if (!cachedDir.exists())
            {
                cachedDir.mkdirs();
            }

            ProgressMonitor monitor = wrapper.getProgressMonitor();

            // With run-in-thread set, extractAll returns at once and zip4j extracts on its own
            // thread, reporting through the ProgressMonitor.
            wrapper.setRunInThread(true);
            wrapper.extractAll(cachedDir.getAbsolutePath());

            // Polling runs on the unzip pool, so doInBackground can return while extraction is
            // still going.
            getThreadPool().execute(() -> watchProgress(monitor, fileToUnzip, cachedDir));
        }

        private void watchProgress(ProgressMonitor monitor, File fileToUnzip, File cachedDir) {
            try {
                int progress = 0;
                do {
                    Thread.sleep(30);
                    // Polls every 30 ms. While zip4j is busy the value is capped at 99, so 100 is
                    // published only after the state leaves busy. At that point a result other
                    // than success is reported as -1.
                    progress = monitor.getState() == ProgressMonitor.STATE_BUSY ? Math.min(monitor.getPercentDone(), 99) : 100;
                    if (progress == 100 && monitor.getResult() != ProgressMonitor.RESULT_SUCCESS) {
                        publishProgress(-1);
                        return;
                    }
                    publishProgress(progress);
                } while (progress < 100);

                // Deleting the archive before measuring keeps the saved size to the extracted
                // files only.
                fileToUnzip.delete();

                long size = FileUtils.getDirSize(cachedDir.getAbsolutePath());
                Logger.log("GameInitializeService", "Saving dir = " + cachedDir.getAbsolutePath() + "\t size = " + size);

                if (callback != null) {
                    callback.onSuccess(size);
                }

            } catch (InterruptedException e) {
                // An interrupted poll is reported as a failure, -1, and no size is saved.
                publishProgress(-1);
                e.printStackTrace();
            }
        }
    }
}
