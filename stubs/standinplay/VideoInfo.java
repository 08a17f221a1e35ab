// Helper for the player stand-ins (Polyv, CC, BaiJiaYun; not served here): learns a video's length
// on a worker thread, from the backend stand-in's catalogue or from the downloaded file, and
// answers on the main thread.
package standinplay;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public final class VideoInfo {
    /** Why a length could not be had. */
    public static final int NOT_FOUND = 1;
    public static final int NETWORK = 2;
    public static final int NO_FILE = 3;

    public interface Callback {
        void onLength(int durationMs);

        void onError(int reason, String message);
    }

    private VideoInfo() {
    }

    /** The length of video ID of KIND (polyv, cc, bjy) as BASE serves it (the backend or a relay to it). */
    public static void remote(String base, String kind, String id, Callback callback) {
        run(callback, () -> {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/video/" + kind + "/" + id + "/info").openConnection();
            try {
                if (c.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    return new Object[]{NOT_FOUND, "video " + kind + "/" + id + " not found"};
                }
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new Object[]{NETWORK, "HTTP " + c.getResponseCode()};
                }
                try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    return new Object[]{new JSONObject(s.hasNext() ? s.next() : "{}").getInt("duration")};
                }
            } finally {
                c.disconnect();
            }
        });
    }

    /** The length of a downloaded video file. */
    public static void local(File file, Callback callback) {
        run(callback, () -> {
            if (file == null || !file.isFile()) {
                return new Object[]{NO_FILE, "no file " + file};
            }
            int length = LocalLength.of(file);
            return length < 0 ? new Object[]{NO_FILE, "no video in " + file} : new Object[]{length};
        });
    }

    private interface Job {
        Object[] call() throws Exception;
    }

    private static void run(Callback callback, Job job) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object[] answer;
            try {
                answer = job.call();
            } catch (Exception e) {
                answer = new Object[]{NETWORK, String.valueOf(e.getMessage())};
            }
            final Object[] result = answer;
            main.post(() -> {
                if (result.length == 1) {
                    callback.onLength((Integer) result[0]);
                } else {
                    callback.onError((Integer) result[0], (String) result[1]);
                }
            });
        }, "video-info").start();
    }
}
