/*
 * Uploads a file's bytes in one API call on an RxJava io worker and returns an Upload at once. The
 * Upload posts each event to the main thread and hands it to its listener, which is read only when
 * the event runs. A listener set on the main thread right after uploadFile returns therefore gets
 * all of the events.
 */
package com.tickaroo.rubik;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import rx.schedulers.Schedulers;

/**
 * Uploads files to the API server (PUT upload/&lt;name&gt;) and reports progress and the end of each
 * transfer to its listener on the main thread.
 */
public class TikMediaUploader {
    /**
     * Shared by all uploaders, so each Upload id is unique in the process, starting at 1.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    private final TikRubikApi api;

    TikMediaUploader(TikRubikApi api) {
        this.api = api;
    }

    public Upload uploadFile(File file, String name) {
        Upload upload = new Upload();
        Schedulers.io().createWorker().schedule(() -> upload.run(file, name));
        return upload;
    }

    public class Upload {
        private final int id = ids.incrementAndGet();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile TransferListener listener;

        public Upload setTransferListener(TransferListener listener) {
            this.listener = listener;
            return this;
        }

        private void run(File file, String name) {
            try {
                byte[] bytes = read(file);
                report(() -> listener.onStateChanged(id, TransferState.IN_PROGRESS));
                // Progress reports the bytes sent against the whole size, e.g. 4096 of 10000.
                api.call("PUT", "upload/" + name, bytes, sent -> report(() -> listener.onProgressChanged(id, sent, bytes.length)));
                report(() -> listener.onStateChanged(id, TransferState.COMPLETED));
            } catch (IOException e) {
                // An IOException while reading or uploading reports the error and then FAILED, in
                // that order on the main thread; with no listener both are dropped.
                report(() -> listener.onError(id, e));
                report(() -> listener.onStateChanged(id, TransferState.FAILED));
            }
        }

        private void report(Runnable call) {
            mainHandler.post(() -> {
                if (listener != null) {
                    call.run();
                }
            });
        }
    }

    private static byte[] read(File file) throws IOException {
        // The whole file is read into memory; the loop keeps reading because one read may return
        // fewer bytes, e.g. 6 then 4 for a 10-byte file.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    throw new IOException("file ended early: " + file);
                }
                read += n;
            }
        }
        return bytes;
    }
}
