// Helper for the downloader stand-ins (Polyv, CC, BaiJiaYun; not served here): fetches one video's bytes from the backend stand-in into a file, resuming with Range.
package standinfetch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Supplier;

/**
 * One transfer at a time per Fetch, on a worker thread; callbacks come from that thread.
 * A stop ends the transfer and keeps the bytes, so a later start goes on from there.
 */
public class Fetch {
    public interface Listener {
        void onStart(long done, long total);

        void onProgress(long done, long total);

        void onStopped(long done, long total);

        void onDone(long total);

        /** code: the HTTP status, or 0 when the transfer itself failed. */
        void onFail(int code, String message, Exception cause);
    }

    /** Path on the backend stand-in, e.g. /video/cc/ID; the backend's address is read at each start. */
    private final String path;
    /** The file, asked for at each start (the storage may change between runs). */
    private final Supplier<File> target;
    private final Listener listener;
    private volatile boolean stopped;
    /** A start that came while a stopped transfer was still ending. */
    private boolean restart;
    private volatile Thread worker;
    private volatile HttpURLConnection connection;

    public Fetch(String path, Supplier<File> target, Listener listener) {
        this.path = path;
        this.target = target;
        this.listener = listener;
    }

    public File getTarget() {
        return target.get();
    }

    public boolean isRunning() {
        return worker != null;
    }

    public synchronized void start() {
        if (worker != null) {
            restart = stopped;
            return;
        }
        stopped = false;
        worker = new Thread(this::run, "fetch " + path);
        worker.start();
    }

    /** Ends the transfer; the worker reports onStopped. */
    public synchronized void stop() {
        stopped = true;
        restart = false;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void run() {
        File target = this.target.get();
        long done = target.exists() ? target.length() : 0;
        long total = -1;
        String url = standin.Backend.url() + path;
        try {
            File folder = target.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            if (done > 0) {
                c.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = c.getResponseCode();
            if (code == 416 && done > 0) {
                listener.onDone(done);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                listener.onFail(code, readError(c, code), new IOException("HTTP " + code + " " + path));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            total = done + c.getContentLengthLong();
            listener.onStart(done, total);
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[16 * 1024];
                long lastReport = 0;
                int n;
                while (!stopped && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 100 || done == total) {
                        lastReport = now;
                        listener.onProgress(done, total);
                    }
                }
            }
            if (stopped) {
                stopped(total);
            } else if (done == total) {
                listener.onDone(total);
            } else {
                listener.onFail(0, "connection closed at " + done + " of " + total, new IOException("short read"));
            }
        } catch (IOException e) {
            if (stopped) {
                stopped(total);
            } else {
                listener.onFail(0, String.valueOf(e.getMessage()), e);
            }
        } finally {
            connection = null;
            synchronized (this) {
                worker = null;
                if (restart) {
                    restart = false;
                    start();
                }
            }
        }
    }

    /** Reports the stop, unless a start already asked to go on. */
    private void stopped(long total) {
        synchronized (this) {
            if (restart) {
                return;
            }
        }
        listener.onStopped(target.get().length(), total);
    }

    private static String readError(HttpURLConnection c, int code) {
        InputStream err = c.getErrorStream();
        if (err == null) {
            return "HTTP " + code;
        }
        try (Scanner s = new Scanner(err, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "HTTP " + code;
        }
    }
}
