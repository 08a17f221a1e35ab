/*
 * Stores and queries download records for videos through a greenDAO DAO and raw SQL on the same
 * session, and groups them by class and course for list screens. getInstance must run before any
 * other method, because it loads the static session and DAO that every other method reads. Writes
 * are queued on one background thread and run in submission order. Reads run at once on the
 * caller's thread, so a read made just after a queued write may not see that write yet. "Finished"
 * is decided by comparing the PERCENT and TOTAL columns, not by STATUS, except in the status
 * queries.
 */
package com.dorreren.app_flutter.player.sqlite;

import android.database.Cursor;
import android.text.TextUtils;

import com.mitevex.app_flutter.greendao.DaoSession;
import com.mitevex.app_flutter.greendao.PolyvDownloadInfoDao;
import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Stateless wrapper whose instance methods read the static fields below, so every instance shares
 * one session and one DAO.
 */
public class PolyDownloadDBUtils {
    private static PolyDownloadDBUtils downloadDBUtils;
    /**
     * Set by getInstance; null until the first call, so the raw-SQL methods throw a
     * NullPointerException if used before it.
     */
    private static DaoSession daoSession;
    private static PolyvDownloadInfoDao downloadInfoDao;
    /**
     * A single worker runs queued writes one at a time. An insert followed by an update for the
     * same row is therefore applied in that order.
     */
    private static final Executor SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();


    /**
     * Each call builds a new object and re-reads the session from MainApplication into the static
     * fields. Calling it again switches every existing instance to the current session as well.
     */
    public static PolyDownloadDBUtils getInstance() {
        downloadDBUtils = new PolyDownloadDBUtils();
        daoSession = MainApplication.getDbDaoSession();
        downloadInfoDao = daoSession.getPolyvDownloadInfoDao();
        return downloadDBUtils;
    }

    /**
     * 插入下载对象
     */
    public void insertPolyDownloadInfo(final PolyvDownloadInfo polyvDownloadInfo) {
        // Runs on the executor and returns before the row is written. insertOrReplace overwrites a
        // row that has the same primary key instead of failing.
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadInfoDao.insertOrReplace(polyvDownloadInfo);
            }
        });
    }

    public void inserPolyDownloadInfoList(final List<PolyvDownloadInfo> infos) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Inserts the whole list in one transaction on the worker thread. Unlike
                // insertPolyDownloadInfo this is a plain insert, so a primary key already in the
                // table makes the insert throw on the worker thread, not in the caller.
                downloadInfoDao.insertInTx(infos);
            }
        });
    }


    public void deletePolyDownloadInfo(final PolyvDownloadInfo polyvDownloadInfo) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // greenDAO deletes by the entity's primary key, so the object must carry the key
                // of a stored row.
                downloadInfoDao.delete(polyvDownloadInfo);
            }
        });
    }

    /**
     * 修改下载信息
     */
    public void updatePolyvDownloadInfo(final PolyvDownloadInfo polyvDownloadInfo) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Writes every mapped column of the entity, matched on its primary key.
                downloadInfoDao.update(polyvDownloadInfo);
            }
        });
    }

    public void updatePolyvDownloadInfo(final int status, final String vid) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Matches on vid alone, so every stored variant of that video (each bitrate or
                // file type) gets the new status. For example, status 200 with vid "a1" updates
                // all rows whose vid is "a1".
                daoSession.getDatabase().execSQL("update POLYV_DOWNLOAD_INFO set status = ? where vid = ?", new String[]{String.valueOf(status), vid});
            }
        });
    }

    public void updatePolyvDownloadInfoPercent(final int percent, final String vid) {
        SINGLE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Same vid-only match as the status update. A finished row is one whose PERCENT
                // equals its TOTAL, so this write can move a video between the finished and
                // unfinished queries below.
                daoSession.getDatabase().execSQL("update POLYV_DOWNLOAD_INFO set PERCENT = ? where vid = ?", new String[]{String.valueOf(percent), vid});
            }
        });
    }

    /**
     * 检查这个vid 是否已经创建了
     */
    public boolean isAdd(PolyvDownloadInfo polyvDownloadInfo) {
        // A record counts as already added only if vid, bitrate and file type all match. The same
        // vid with another bitrate is a different record.
        List<PolyvDownloadInfo> list = downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.Vid.eq(polyvDownloadInfo.getVid()), PolyvDownloadInfoDao.Properties.Bitrate.eq(polyvDownloadInfo.getBitrate()), PolyvDownloadInfoDao.Properties.FileType.eq(polyvDownloadInfo.getFileType())).list();
        return list != null && list.size() > 0;
    }


    /**
     * 获取全部
     */
    public List<PolyvDownloadInfo> getAll() {
        return downloadInfoDao.queryBuilder().list();
    }


    /**
     * 获取所有的分组
     */
    public List<PolyDownloadClassBean> getAllGroupBy() {
        // One row per class, counting only finished videos. TOTAL != 0 keeps rows that have no
        // size yet, where 0 == 0, out of the count. A class with 3 finished and 2 unfinished
        // videos gives DOWNLOAD_COUNT 3.
        String sql = "select CLASS_NAME,CLASS_ID,MY_CLASS_ID,COUNT(CLASS_ID)as DOWNLOAD_COUNT,IMG_PATH from POLYV_DOWNLOAD_INFO where PERCENT == TOTAL and TOTAL != 0 GROUP BY CLASS_ID";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        List<PolyDownloadClassBean> bean = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
                String classId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
                String count = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOAD_COUNT"));
                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
                String myClassId = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
                bean.add(new PolyDownloadClassBean(className, classId, count, imgPath, myClassId));
            }
        } catch (Exception e) {
            // Any read error is logged and the rows read so far are returned. The cursor is still
            // closed below because the exception is caught.
            LogUtil.e(e.getMessage());
        }
        cursor.close();
        return bean;
    }
    /**
     * 获取所有的分组
     */
    public List<PolyDownloadClassBean> getClassByNotContaineDownloaded(int state) {
        Cursor cursor = null;
        List<PolyDownloadClassBean> beanList = new ArrayList<>();
        try {
            // Same grouping as getAllGroupBy but without TOTAL != 0, so rows with both PERCENT and
            // TOTAL at 0 are counted as finished here. The state argument takes no part in the
            // query.
            String sql = "select CLASS_ID ,CLASS_NAME,IMG_PATH,count(CLASS_ID) as DOWNLOAD_COUNT,MY_CLASS_ID  from POLYV_DOWNLOAD_INFO where TOTAL == PERCENT  group by CLASS_ID";
            cursor = daoSession.getDatabase().rawQuery(sql, new String[]{});
            while (cursor.moveToNext()) {
                String classId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
                String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
                String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
                String downloadCount = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOAD_COUNT"));
                String myClassId = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
                beanList.add(new PolyDownloadClassBean(className, classId, downloadCount, imgPath, myClassId));
            }
        } finally {
            // The finally block closes the cursor even when a column lookup throws; that exception
            // then passes to the caller.
            if (cursor != null) cursor.close();
        }


        return beanList;
    }


    /**
     * 根据 vid 获取下载信息
     */
    public List<PolyvDownloadInfo> getDownloadInfoByVideoId(String vid) {
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.Vid.eq(vid)).list();
    }


    /**
     * 根据class_id获取所有的视频信息
     *
     * @param class_id 栏目id
     */
    public List<PolyvDownloadInfo> getDownloadInfoByClassId(String class_id) {
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.ClassId.eq(class_id)).list();
    }

    /**
     * 根据class_id 获取已下载完成的视频信息
     *
     * @param class_id 栏目id
     */
    public List<PolyvDownloadInfo> getDownloadInfoByClassIdAndStatus(int status, String class_id) {
        // Filters on class id and PERCENT equal to TOTAL; the status argument takes no part in the
        // query. The string condition is added to the SQL as it stands, so the names must match
        // the column names.
        return downloadInfoDao.queryBuilder()
                .where(PolyvDownloadInfoDao.Properties.ClassId.eq(class_id),
                        new WhereCondition.StringCondition("PERCENT"+" == "+"TOTAL"))
                .list();
    }

    /**
     * 根据class_id  和 status 状态 获取下载视频信息
     *
     * @param class_id 栏目id
     */
    public List<PolyvDownloadInfo> getDownloadInfoByClassIdAndStatus(String class_id) {
        // greenDAO joins this string condition to the class-id condition with AND. class_id is
        // bound once for the builder's condition and once for the ? inside the string.
        return downloadInfoDao.queryBuilder()
                .where(PolyvDownloadInfoDao.Properties.ClassId.eq(class_id),
                        new WhereCondition.StringCondition("STATUS == 200 or STATUS == 300 and CLASS_ID = ? ",class_id))
                .list();
    }


    public List<PolyDownloadClassBean> getClassInfoByStatus(int status) {
        // Status is bound as text for the ? placeholder. One row is returned per class that has at
        // least one record with that status, and DOWNLOADING_COUNT holds the number of such
        // records.
        String sql = "select CLASS_ID,CLASS_NAME,IMG_PATH,MY_CLASS_ID,COUNT(CLASS_ID) as DOWNLOADING_COUNT from POLYV_DOWNLOAD_INFO where STATUS == ? GROUP BY CLASS_ID";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(status)});
        List<PolyDownloadClassBean> infos = new ArrayList<>();
        while (cursor.moveToNext()) {
            String classId = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
            String className = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
            String downloadingCount = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOADING_COUNT"));
            String imgPath = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
            String myClassId = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
            infos.add(new PolyDownloadClassBean(className, classId, downloadingCount, imgPath, myClassId));
        }
        // Closed without try/finally, so if a column lookup throws, the cursor stays open.
        cursor.close();
        return infos;
    }

    /**
     * 获取正在下载 和等待下载的class信息
     */
    public List<PolyDownloadClassBean> getClassInfoDownloadingAndPaused(){
        // Selects unfinished records by PERCENT != TOTAL instead of by status, so both running and
        // paused downloads are counted. A class with PERCENT 40 of TOTAL 100 on two videos gives
        // DOWNLOADING_COUNT 2.
        String sql = "select CLASS_ID,CLASS_NAME,IMG_PATH,MY_CLASS_ID,COUNT(CLASS_ID) as DOWNLOADING_COUNT from POLYV_DOWNLOAD_INFO where PERCENT != TOTAL  GROUP BY CLASS_ID";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{});
        List<PolyDownloadClassBean> infos = new ArrayList<>();
        while (cursor.moveToNext()) {
            String class_id = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
            String class_name = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
            String download_count = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOADING_COUNT"));
            String img_path = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
            String my_class_id = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
            infos.add(new PolyDownloadClassBean(class_name, class_id, download_count, img_path, my_class_id));
        }
        cursor.close();
        return infos;
    }

    public List<PolyDownloadClassBean> getClassInfoByStatusAndClassId(int status, String classId) {
        // With no GROUP BY, the name, image and id columns come from one of the matching rows as
        // SQLite picks it. The result is at most one bean.
        String sql = "select CLASS_ID,CLASS_NAME,IMG_PATH,MY_CLASS_ID,COUNT(CLASS_ID) as DOWNLOADING_COUNT from POLYV_DOWNLOAD_INFO where STATUS == ? and CLASS_ID == ?";
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, new String[]{String.valueOf(status), classId});
        List<PolyDownloadClassBean> infos = new ArrayList<>();
        while (cursor.moveToNext()) {
            String class_id = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_ID"));
            String class_name = cursor.getString(cursor.getColumnIndexOrThrow("CLASS_NAME"));
            String download_count = cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOADING_COUNT"));
            String img_path = cursor.getString(cursor.getColumnIndexOrThrow("IMG_PATH"));
            String my_class_id = cursor.getString(cursor.getColumnIndexOrThrow("MY_CLASS_ID"));
            PolyDownloadClassBean bean = new PolyDownloadClassBean(class_name, class_id, download_count, img_path, my_class_id);
            // 无 GROUP BY 时聚合查询总会返回一行，计数为 0 表示没有匹配记录
            if(!download_count.equals("0"))
            infos.add(bean);

        }
        cursor.close();
        return infos;
    }


    /**
     * 获取course成员
     */
    public List<PolyvDownloadInfo> getDownloadInfoByCourseID(String courseId) {
        return downloadInfoDao.queryBuilder().where(PolyvDownloadInfoDao.Properties.CourseId.eq(courseId)).list();

    }

    /**
     * 根据 课程进行分组
     */
    public List<OfflineChooseGroupBean> getDownloadInfoByClassIdGroupByCourseId(String class_Id) {
        // The GROUP BY is written into the string condition, so greenDAO adds it to the WHERE
        // clause. The query then returns one record per course in the class, and each record
        // supplies the course name.
        WhereCondition whereCondition = new WhereCondition.StringCondition("CLASS_ID = ? GROUP BY COURSE_ID", class_Id);
        List<PolyvDownloadInfo> infoList = downloadInfoDao.queryBuilder().where(whereCondition).build().list();
        List<OfflineChooseGroupBean> groupBeans = new ArrayList<>();
        for (PolyvDownloadInfo polyvDownloadInfo : infoList) {
            String courseId = polyvDownloadInfo.getCourseId();
            // Loads every record with this course id, not only those in class_Id. A course whose
            // records sit in two classes lists them all under each class.
            List<PolyvDownloadInfo> groupList = getDownloadInfoByCourseID(courseId);
            OfflineChooseGroupBean bean = new OfflineChooseGroupBean();
            bean.setCourse_name(polyvDownloadInfo.getCourseName());
            List<OfflineChooseChildBean> childBeanList = new ArrayList<>();
            for (PolyvDownloadInfo item : groupList) {
                //创建child bean
                OfflineChooseChildBean childBean = new OfflineChooseChildBean(item.getTitle(), item.getImgPath(), item.getFilesize(),
                        item.getVid(), item.getDuration(), item.getPercent(), String.valueOf(item.getTotal()),
                        String.valueOf(item.getFileType()), String.valueOf(item.getBitrate()),
                        item.getClassId(), item.getClassName(), item.getCourseName(),
                        item.getCourseId(), item.getMyClassID(), item.getVideoSource(), item.getCcVideoSource(), 100,
                        item.getVideoId(), item.getBjyVideoSource(), item.getPlayerType());

                childBeanList.add(childBean);

            }
            // Groups keep the course order that the grouped query returned. Each child list keeps
            // the order of getDownloadInfoByCourseID.
            bean.setSub_list(childBeanList);
            groupBeans.add(bean);

        }
        return groupBeans;
    }


    /**
     * 获取缓存文件的大小，all 为 false 时只统计 vids 中的视频
     */
    public long getDownloadInfoFileSize(boolean all,String vids){
        String sql = "select sum(FILESIZE) as totalFileSize from POLYV_DOWNLOAD_INFO";
        if(!all){
            // vids is placed inside IN (...) as it stands, so it must already be a comma-separated
            // list in SQL form. An empty string gives "IN ()".
            sql = "select sum(FILESIZE) as totalFileSize from POLYV_DOWNLOAD_INFO where VID in ("+vids+")";
        }
        LogUtil.e("文件大小",sql);
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
        String totalFileSize ="";
        // An aggregate without GROUP BY returns exactly one row. When no record matches, sum gives
        // NULL and getString returns null.
        while (cursor.moveToNext()){
             totalFileSize= cursor.getString(cursor.getColumnIndexOrThrow("totalFileSize"));
        }
        cursor.close();
        // A null or empty sum returns 0. Sizes 100 and 250 give the text "350", which is parsed to
        // 350.
        if(!TextUtils.isEmpty(totalFileSize))
        return Long.parseLong(totalFileSize);
        return 0;
    }

}
