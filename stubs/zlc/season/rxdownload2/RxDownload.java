/*
 * Small replacement for RxDownload 2, which no registry serves: downloads a url over HTTP with
 * OkHttp into a folder, reporting progress as DownloadStatus, retrying a failed download.
 */
package zlc.season.rxdownload2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();
    private int maxThread;
    private ExecutorService executor;
    private int maxRetryCount = 3;

    private RxDownload() {
        maxThread(3);
    }

    /**
     * The context argument is ignored here, unlike RxDownload 2, which keeps the application
     * context for its work.
     */
    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    /** How many downloads run at once. */
    public synchronized RxDownload maxThread(int maxThread) {
        if (maxThread != this.maxThread) {
            if (executor != null) {
                executor.shutdown();
            }
            this.maxThread = maxThread;
            executor = Executors.newFixedThreadPool(maxThread);
        }
        return this;
    }

    public RxDownload maxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        return this;
    }

    /** Downloads url to savePath/saveName: progress while it reads, complete once the file is in place. */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.<DownloadStatus>create(emitter -> {
            File temp = new File(savePath, saveName + ".download");
            // Each attempt, including every retry, sends a plain request without a Range header
            // and rewrites the temporary file from byte zero, so a failed download restarts from
            // the beginning, unlike RxDownload 2, which resumes a broken download from where it
            // stopped.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                long total = body.contentLength();
                long done = 0;
                temp.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    emitter.onNext(new DownloadStatus(0, total));
                    while ((len = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                        out.write(buffer, 0, len);
                        done += len;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
            }
            if (!emitter.isDisposed()) {
                if (!temp.renameTo(new File(savePath, saveName))) {
                    throw new IOException("can't save " + saveName + " in " + savePath);
                }
                emitter.onComplete();
            }
        }).retry(maxRetryCount).subscribeOn(Schedulers.from(executor));
    }

    /** Each upstream item starts the download of url into the public Downloads folder. */
    public <Upstream> ObservableTransformer<Upstream, DownloadStatus> transform(final String url, final String saveName) {
        final String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        return upstream -> upstream.flatMap(ignored -> download(url, saveName, savePath));
    }
}
