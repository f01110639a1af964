/*
 * Runs a prepared Retrofit call asynchronously, writes the body to a file named by the caller in
 * the app's download folder, and passes that file to the subclass's openFile. An HTTP error, an
 * empty body or a write error goes to onFailure, which only shows a toast when showToast is set;
 * nothing else reports the failure.
 */
package com.neusoft.si.j2clib.base.pdf.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.neusoft.si.j2clib.base.util.AppSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下载文件到应用目录的download下，完成后交给openFile
 */
public abstract class AbsDownloadManager {

    private final Context context;
    /**
     * A Retrofit Call can be executed only once, so a second downloadFile on the same instance
     * throws IllegalStateException.
     */
    private final Call<ResponseBody> call;
    private final boolean showToast;

    public AbsDownloadManager(Context context, Call<ResponseBody> call, boolean showToast) {
        this.context = context;
        this.call = call;
        this.showToast = showToast;
    }

    protected abstract void openFile(Context context, File file);

    public void downloadFile(final String fileName) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // For example, a 404 goes to onFailure with the message "HTTP 404" instead of
                // being saved as a file.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = new File(AppSystem.getAppPath(context), "download");
                // The result is ignored. If the folder cannot be created, opening the output
                // stream fails and the error lands in onFailure.
                dir.mkdirs();
                File file = new File(dir, fileName);
                // try-with-resources closes both streams even on error, and an existing file with
                // the same name is overwritten.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Reached only after the whole body is written and both streams are closed;
                // openFile runs on the thread that delivered onResponse.
                openFile(context, file);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (showToast) {
                    // Posting to the main looper lets the toast show even when onFailure runs off
                    // the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "文件下载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
