/*
 * Keeps an append-only event log file and uploads it. logEvent appends one UTF-8 line under the
 * instance lock. uploadLogFile reads the whole file and posts it on a RestWorker without holding
 * the lock, then takes the lock again to rewrite the file with only the bytes appended after that
 * read. logEvent, read and the rewrite all use the instance monitor, so the upload never measures
 * or trims the file while a line is half-written.
 */
package com.zalsavo.faar.service.eventlog;

import android.content.Context;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

/**
 * The local event log: one JSON event per line in a file of the app's files directory. An upload posts
 * the file's text and, once the server took it, removes what was sent (events logged meanwhile stay).
 */
public final class LogUploader {

    private static final PublicLogger LOG = PublicLoggerFactory.getLogger(LogUploader.class);

    private final File file;
    private final RestCall restCall;

    public LogUploader(String fileName, Context context, RestCall restCall) {
        this.file = new File(context.getFilesDir(), fileName);
        this.restCall = restCall;
    }

    public synchronized void logEvent(String json) {
        if (json == null) {
            return;
        }
        try {
            // true opens the file in append mode, and the added newline keeps one event per line.
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write((json + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LOG.error("Event not logged", e);
        }
    }

    public void uploadLogFile(final String url, ServiceCallback<String> callback) {
        RestWorker.run(new Callable<String>() {
            @Override
            public String call() throws IOException {
                byte[] sent = read(0);
                // The post runs outside the lock, so logEvent can keep appending while the request
                // is in flight.
                String response = restCall.postObject(url, new String(sent, "UTF-8"), String.class);
                synchronized (LogUploader.this) {
                    // Keeps only what arrived after the first read. With 120 bytes sent and 40
                    // logged meanwhile, read(120) returns those 40 and the file is rewritten to
                    // them. If postObject throws, this block is never reached and the file keeps
                    // everything.
                    byte[] rest = read(sent.length);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(rest);
                    } finally {
                        out.close();
                    }
                }
                return response;
            }
        }, callback);
    }

    private synchronized byte[] read(long from) throws IOException {
        if (!file.exists()) {
            return new byte[0];
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] bytes = new byte[(int) (in.length() - from)];
            in.seek(from);
            in.readFully(bytes);
            return bytes;
        } finally {
            in.close();
        }
    }
}
