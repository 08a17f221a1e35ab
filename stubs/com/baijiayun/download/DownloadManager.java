// Stand-in for the BaiJiaYun download SDK (not served here): the download tasks, kept in a preferences file so they survive a restart; a new task asks the backend stand-in about the video with its token.
package com.baijiayun.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.TaskStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.baijiahulian.common.networkv2.HttpException;

public class DownloadManager {
    private static DownloadManager instance;

    private final Context app;
    private final SharedPreferences store;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private String targetFolder;
    private List<VideoDefinition> preferredDefinitions = new ArrayList<>();

    private static class Saved {
        DownloadModel model;
        String token;
        TaskStatus status;
    }

    private DownloadManager(Context context) {
        app = context.getApplicationContext();
        store = app.getSharedPreferences("bjy_downloads", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public void setPreferredDefinitionList(List<VideoDefinition> definitions) {
        preferredDefinitions = new ArrayList<>(definitions);
    }

    /** Reads the saved tasks; a task that was running is paused. */
    public synchronized void loadDownloadInfo() {
        if (!tasks.isEmpty()) {
            return;
        }
        List<Saved> saved = new Gson().fromJson(store.getString("tasks", "[]"), new TypeToken<List<Saved>>() { }.getType());
        for (Saved s : saved) {
            TaskStatus status = s.status == TaskStatus.Downloading ? TaskStatus.Pause : s.status;
            tasks.add(new DownloadTask(this, s.model, s.token, status));
            tokens.add(s.token);
        }
    }

    public synchronized DownloadTask getTaskByVideoId(long videoId) {
        for (DownloadTask task : tasks) {
            if (task.model().videoId == videoId) {
                return task;
            }
        }
        return null;
    }

    /** Asks the backend about the video with the token, then gives a new task (or the one there is). */
    public Observable<DownloadTask> newVideoDownloadTask(String title, long videoId, String token, String extraInfo) {
        return Observable.fromCallable(() -> {
            DownloadTask existing = getTaskByVideoId(videoId);
            if (existing != null) {
                return existing;
            }
            JsonObject info = fetchInfo(videoId, token);
            DownloadModel model = new DownloadModel();
            model.videoId = videoId;
            model.title = title;
            model.targetFolder = targetFolder;
            model.targetName = videoId + ".mp4";
            model.totalLength = info.has("size") ? info.get("size").getAsLong() : 0;
            DownloadTask task = new DownloadTask(this, model, token, TaskStatus.New);
            synchronized (this) {
                tasks.add(task);
                tokens.add(token);
            }
            save();
            return task;
        }).subscribeOn(Schedulers.io());
    }

    private static JsonObject fetchInfo(long videoId, String token) throws IOException, HttpException {
        String path = "/video/bjy/" + videoId + "/info?token=" + URLEncoder.encode(String.valueOf(token), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(standin.Backend.url() + path).openConnection();
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String body = "";
        if (in != null) {
            try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                body = s.hasNext() ? s.next() : "";
            }
        }
        if (code != HttpURLConnection.HTTP_OK) {
            String message = body.isEmpty() ? "HTTP " + code : body;
            try {
                JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                if (reply.has("respDesc")) {
                    message = reply.get("respDesc").getAsString();
                }
            } catch (RuntimeException notJson) {
                // the body itself is the message
            }
            throw new HttpException(message, new IOException("HTTP " + code + " " + path));
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    synchronized void remove(DownloadTask task) {
        int at = tasks.indexOf(task);
        if (at >= 0) {
            tasks.remove(at);
            tokens.remove(at);
        }
        save();
    }

    synchronized void save() {
        List<Saved> saved = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            Saved s = new Saved();
            s.model = tasks.get(i).model();
            s.token = tokens.get(i);
            s.status = tasks.get(i).getTaskStatus();
            saved.add(s);
        }
        store.edit().putString("tasks", new Gson().toJson(saved)).apply();
    }
}
