// Stand-in for the CC (bokecc) download SDK (not served here): the download records, kept in a preferences file so they survive a restart.
package com.bokecc.sdk.mobile.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DownloadDataTool {
    private static final String FILE = "cc_vod_downloads";
    private static final String KEY = "records";
    private static DownloadDataTool instance;

    private final Context app;
    private final SharedPreferences store;
    private final List<VodDownloadBean> records;

    public DownloadDataTool(Context context) {
        app = context.getApplicationContext();
        store = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        List<VodDownloadBean> saved = new Gson().fromJson(store.getString(KEY, "[]"),
                new TypeToken<List<VodDownloadBean>>() { }.getType());
        records = saved == null ? new ArrayList<>() : saved;
    }

    public static synchronized DownloadDataTool getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new DownloadDataTool(context);
        }
        return instance;
    }

    public synchronized ArrayList<VodDownloadBean> getAllVodDownloadInfoList() {
        return new ArrayList<>(records);
    }

    public synchronized void addVodDownloadInfo(VodDownloadBean bean) {
        records.add(bean);
        save();
    }

    /** Replaces the record of the same video id (the same object, usually) and saves. */
    public synchronized void updateVodDownloadInfo(VodDownloadBean bean) {
        int at = indexOf(bean.getVideoId());
        if (at >= 0) {
            records.set(at, bean);
            save();
        }
    }

    public synchronized void deleteVodDownloadInfo(VodDownloadBean bean) {
        int at = indexOf(bean.getVideoId());
        if (at >= 0) {
            records.remove(at);
            save();
        }
    }

    public synchronized int getDownloadInfoNumByFileName(String fileName) {
        int count = 0;
        for (VodDownloadBean record : records) {
            if (fileName != null && fileName.equals(record.getFileName())) {
                count++;
            }
        }
        return count;
    }

    private int indexOf(String videoId) {
        for (int i = 0; i < records.size(); i++) {
            if (videoId != null && videoId.equals(records.get(i).getVideoId())) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        store.edit().putString(KEY, new Gson().toJson(records)).commit();
    }
}
