package com.qihoo360.crazyidiom.idiombarrier.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;

import crazy_idiom_100.CacheDirUtil;
import crazy_idiom_100.FileUtil;
import crazy_idiom_100.GameConfig;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import crazy_idiom_100.ProgressCallback;
import crazy_idiom_100.ResultCallback;
import crazy_idiom_100.ZipFileWrapper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

    /**
     * Created lazily on first use. Core size 0 with a SynchronousQueue means tasks are never
     * queued. Each one gets an idle or new thread, up to 8, and idle threads end after 60 seconds.
     * A ninth concurrent task is rejected with the executor's default policy.
     */
    private static Executor getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(0, 8, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                            new ThreadFactory() {
                                private AtomicInteger threadIndex = new AtomicInteger(0);

                                @Override
                                public Thread newThread(Runnable r) {
                                    Thread thread = new Thread(r, "UnzipThread_" + threadIndex.incrementAndGet());
                                    // Priority 6 is one above Thread.NORM_PRIORITY.
                                    thread.setPriority(6);
                                    return thread;
                                }
                            });
        }
        return threadPool;
    }

    /**
     * Fallback for tasks the AsyncTask pool rejects: each one runs on a newly created
     * single-thread executor.
     */
    private static void runRejected(Runnable r, ThreadPoolExecutor executor) {
        Executors.newSingleThreadExecutor().execute(r);
    }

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
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Any exception, including from the reflection, is swallowed. If the reflective steps fail,
     * neither unzip task starts and the callback is never called.
     */
    @Override
    public void startUnzip(ResultCallback<Integer> callback) {
        try {
            Class<?> unzipTaskClass = UnzipTask.class;
            Field defaultExecutor = unzipTaskClass.getField("THREAD_POOL_EXECUTOR");
            Object threadPool = defaultExecutor.get(null);
            if (threadPool instanceof ThreadPoolExecutor)
            {
                ((ThreadPoolExecutor) threadPool).setRejectedExecutionHandler((r, executor) -> runRejected(r, executor));
            }
            Method setDefaultExecutor = unzipTaskClass.getMethod("setDefaultExecutor", new Class[]{Executor.class});
            setDefaultExecutor.invoke(unzipTaskClass, threadPool);
            // The stored size defaults to 0, which forces extraction until one unzip has completed
            // and saved a size.
            Long levelsSize = (Long) PrefsUtils.get("LEVELS_SIZE", 0L);
            UnzipTask levelTask = new UnzipTask("levels.zip", levelsSize, new UnzipCallback("LEVELS_SIZE", callback));
            levelTask.executeOnExecutor(getThreadPool(), context);

            Long extensionSize = (Long) PrefsUtils.get("LEVELS_EXTENSION_SIZE", 0L);
            // The extension archive reports to no caller. Its callback only stores the extracted
            // size on success.
            UnzipTask extensionTask = new UnzipTask("levels_extension.zip", extensionSize, new UnzipCallback("LEVELS_EXTENSION_SIZE", null));
            extensionTask.executeOnExecutor(getThreadPool(), context);
        } catch (Exception e) {
        }

    }

    static class UnzipCallback implements ProgressCallback<Long> {

        private final ResultCallback<Integer> callback;
        private final String key;

        UnzipCallback(String key, ResultCallback<Integer> callback) {
            this.key = key;
            this.callback = callback;
        }

        /**
         * A negative progress is passed as the result code. Otherwise the code is 0 and the
         * percentage goes in the third argument.
         */
        @Override
        public void onProgress(int progress) {
            if (callback == null) {
                return;
            }

            if (progress < 0) {
                callback.onResult(progress, null, 0);
            } else {
                callback.onResult(0, null, progress);
            }
        }

        @Override
        public void onError(Exception e) {
            if (callback != null && e != null) {
                callback.onResult(-1, e, null);
            }
        }

        /**
         * The saved size lets a later startUnzip skip extraction when the directory is still at
         * least this large.
         */
        @Override
        public void onSuccess(Long aLong) {
            if (aLong != null) {
                PrefsUtils.put(key, aLong);
            }
        }
    }

    static class UnzipTask extends AsyncTask<Context, Integer, String> {

        private final String fileName;
        private final long fileSize;
        private final ProgressCallback<Long> callback;

        private UnzipTask(String fileName, long fileSize, ProgressCallback<Long> callback) {
            this.fileSize = fileSize;
            this.fileName = fileName;
            this.callback = callback;
        }

        /**
         * Returns an error message, or an empty string on success. onPostExecute turns only a
         * non-empty message into onError.
         */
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
            // Extraction is skipped only when a size was saved and the directory now holds at
            // least that much. For example, a saved size of 5,000,000 and 5,100,000 bytes on disk
            // publishes 100 and returns.
            if (cachedDir.exists() && fileSize > 0) {
                long totalSize = FileUtil.getDirSize(cachedDir.getAbsolutePath());
                Logger.log("GameInitializeService", "Saved dir = " + cachedDir.getAbsolutePath() + "\t size = " + totalSize);
                isUnzipped = totalSize >= fileSize;
            }

            if (isUnzipped) {
                publishProgress(100);
                return "";
            }

            // The archive is copied out of the assets into the target directory before extraction,
            // because the zip library reads from a file.
            File zipFile = new File(cachedDir, fileName);
            if (!FileUtil.copyAsset(context, fileName, zipFile)) {
                return "Copy error!!!";
            }

            try {
                unzipFile(zipFile, cachedDir);
            } catch (ZipException e) {
                e.printStackTrace();
                return e.getMessage();
            }

            // Extraction is still running in the wrapper's own thread at this point. Completion
            // and the saved size come from watchProgress, not from this return.
            return "";
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            onUnzipError(errorMsg);
        }

        protected void onUnzipError(String errorMsg) {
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
                callback.onProgress(value[0]);
            }
        }

        private void unzipFile(File fileToUnzip, File cachedDir) throws ZipException {
            ZipFileWrapper wrapper = new ZipFileWrapper(fileToUnzip);
            if (!wrapper.isValidZipFile()) { // Check for valid zip format
                throw new ZipException("无效的压缩文件");
            }

            if (cachedDir.isDirectory() && !cachedDir.exists())
            {
                cachedDir.mkdirs();
            }

            ProgressMonitor monitor = wrapper.getProgressMonitor();

            // The watcher runs on the same bounded pool, so each extraction uses two of its 8
            // threads.
            getThreadPool().execute(() -> watchProgress(monitor, fileToUnzip, cachedDir));

            wrapper.setRunInThread(true);
            wrapper.extractAll(cachedDir.getAbsolutePath());
        }

        /**
         * Polls the percentage every 30ms until it reaches 100.
         */
        private void watchProgress(ProgressMonitor monitor, File fileToUnzip, File cachedDir) {
            try {
                int progress = 0;
                do {
                    Thread.sleep(30);
                    progress = monitor.getPercentDone();
                    publishProgress(progress);
                } while (progress < 100);

                // The copied zip is deleted before the directory is measured, so the saved size
                // covers only the extracted files.
                fileToUnzip.delete();

                long size = FileUtil.getDirSize(cachedDir.getAbsolutePath());
                Logger.log("GameInitializeService", "Saving dir = " + cachedDir.getAbsolutePath() + "\t size = " + size);

                if (callback != null) {
                    callback.onSuccess(size);
                }

            } catch (InterruptedException e) {
                // An interrupt is reported as progress -1, which UnzipCallback passes on as a -1
                // result code.
                publishProgress(-1);
                e.printStackTrace();
            }
        }
    }
}
