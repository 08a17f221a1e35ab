// Stand-in for the Polyv SDK (not served here): the downloaders by video, bit rate and file type, and a queue of at most three running at once.
package com.easefun.polyvsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PolyvDownloaderManager {
    private static final int MAX_RUNNING = 3;
    private static final Map<String, PolyvDownloader> DOWNLOADERS = new HashMap<>();
    private static final List<PolyvDownloader> RUNNING = new ArrayList<>();
    private static final LinkedList<PolyvDownloader> WAITING = new LinkedList<>();

    public static String getKey(String vid, int bitrate, int fileType) {
        return vid + "_" + bitrate + "_" + fileType;
    }

    public static PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
        return getPolyvDownloader(vid, bitrate, 0);
    }

    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate, int fileType) {
        String key = getKey(vid, bitrate, fileType);
        PolyvDownloader downloader = DOWNLOADERS.get(key);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid, bitrate, fileType);
            DOWNLOADERS.put(key, downloader);
        }
        return downloader;
    }

    public static boolean isWaitingDownload(String vid, int bitrate) {
        return isWaitingDownload(vid, bitrate, 0);
    }

    public static synchronized boolean isWaitingDownload(String vid, int bitrate, int fileType) {
        PolyvDownloader downloader = DOWNLOADERS.get(getKey(vid, bitrate, fileType));
        return downloader != null && WAITING.contains(downloader);
    }

    public static PolyvDownloader clearPolyvDownload(String vid, int bitrate) {
        return clearPolyvDownload(vid, bitrate, 0);
    }

    /** Stops the downloader and forgets it; the caller deletes its file through it. */
    public static PolyvDownloader clearPolyvDownload(String vid, int bitrate, int fileType) {
        PolyvDownloader downloader = getPolyvDownloader(vid, bitrate, fileType);
        downloader.stop();
        synchronized (PolyvDownloaderManager.class) {
            DOWNLOADERS.remove(getKey(vid, bitrate, fileType));
        }
        return downloader;
    }

    /** Starts the downloaders of keys made by getKey. */
    public static void startUnfinished(List<String> keys, Context context) {
        for (String key : keys) {
            int type = key.lastIndexOf('_');
            int rate = key.lastIndexOf('_', type - 1);
            getPolyvDownloader(key.substring(0, rate), Integer.parseInt(key.substring(rate + 1, type)),
                    Integer.parseInt(key.substring(type + 1))).start(context);
        }
    }

    public static void stopAll() {
        List<PolyvDownloader> all;
        synchronized (PolyvDownloaderManager.class) {
            all = new ArrayList<>(DOWNLOADERS.values());
        }
        for (PolyvDownloader downloader : all) {
            downloader.stop();
        }
    }

    /** Runs the downloader or queues it; true when it was queued. */
    static synchronized boolean requestStart(PolyvDownloader downloader) {
        if (RUNNING.contains(downloader) || WAITING.contains(downloader)) {
            return false;
        }
        if (RUNNING.size() < MAX_RUNNING) {
            RUNNING.add(downloader);
            downloader.begin();
            return false;
        }
        WAITING.add(downloader);
        return true;
    }

    /** Takes a waiting downloader out of the queue; true when it was waiting. */
    static synchronized boolean leaveQueue(PolyvDownloader downloader) {
        return WAITING.remove(downloader);
    }

    /** A transfer ended: its slot goes to the first waiting downloader. */
    static synchronized void finished(PolyvDownloader downloader) {
        RUNNING.remove(downloader);
        if (RUNNING.size() < MAX_RUNNING && !WAITING.isEmpty()) {
            PolyvDownloader next = WAITING.removeFirst();
            RUNNING.add(next);
            next.begin();
        }
    }
}
