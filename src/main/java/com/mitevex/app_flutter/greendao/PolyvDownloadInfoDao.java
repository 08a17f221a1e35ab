/*
 * Maps PolyvDownloadInfo entities to rows of the POLYV_DOWNLOAD_INFO table through greenDAO. The
 * Properties table fixes each field's ordinal and column name, and createTable, both bindValues
 * overloads and both readEntity methods follow that same order of 21 columns. Writes go from
 * entity to statement through bindValues, where the SQL parameter index is the ordinal plus one.
 * Reads go from cursor to entity through readEntity, where the cursor column is offset plus
 * ordinal. The string vid is the primary key, so getKey, readKey, updateKeyAfterInsert and hasKey
 * all work on it.
 */
package com.mitevex.app_flutter.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POLYV_DOWNLOAD_INFO".
*/
public class PolyvDownloadInfoDao extends AbstractDao<PolyvDownloadInfo, String> {

    /**
     * Table name as used in the SQL below; it must stay equal to the quoted name in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "POLYV_DOWNLOAD_INFO";

    /**
     * Properties of entity PolyvDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that bindValues and readEntity rely on, and the fourth
         * marks the primary key, true only for Vid. Reordering or inserting a property without
         * changing the bind indexes, cursor offsets and CREATE TABLE column order breaks the
         * mapping.
         */
        public final static Property Vid = new Property(0, String.class, "vid", true, "VID");
        public final static Property Duration = new Property(1, String.class, "duration", false, "DURATION");
        public final static Property Filesize = new Property(2, long.class, "filesize", false, "FILESIZE");
        public final static Property Bitrate = new Property(3, int.class, "bitrate", false, "BITRATE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Percent = new Property(5, long.class, "percent", false, "PERCENT");
        public final static Property Total = new Property(6, long.class, "total", false, "TOTAL");
        public final static Property FileType = new Property(7, int.class, "fileType", false, "FILE_TYPE");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property VideoId = new Property(9, String.class, "videoId", false, "VIDEO_ID");
        public final static Property ImgPath = new Property(10, String.class, "imgPath", false, "IMG_PATH");
        public final static Property ClassName = new Property(11, String.class, "className", false, "CLASS_NAME");
        public final static Property ClassId = new Property(12, String.class, "classId", false, "CLASS_ID");
        public final static Property CourseName = new Property(13, String.class, "courseName", false, "COURSE_NAME");
        public final static Property CourseId = new Property(14, String.class, "courseId", false, "COURSE_ID");
        public final static Property MyClassID = new Property(15, String.class, "myClassID", false, "MY_CLASS_ID");
        public final static Property VideoSource = new Property(16, String.class, "videoSource", false, "VIDEO_SOURCE");
        public final static Property CcVideoSource = new Property(17, String.class, "ccVideoSource", false, "CC_VIDEO_SOURCE");
        /**
         * This spelling must match getDonwloadErrorMessage, setDonwloadErrorMessage and the
         * DONWLOAD_ERROR_MESSAGE column in createTable; changing only one of them breaks the
         * mapping.
         */
        public final static Property DonwloadErrorMessage = new Property(18, String.class, "donwloadErrorMessage", false, "DONWLOAD_ERROR_MESSAGE");
        public final static Property BjyVideoSource = new Property(19, String.class, "bjyVideoSource", false, "BJY_VIDEO_SOURCE");
        public final static Property PlayerType = new Property(20, String.class, "playerType", false, "PLAYER_TYPE");
    }


    /**
     * Builds the DAO from a config alone, with no DaoSession attached.
     */
    public PolyvDownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession calls this with its own cloned config, so the DAO uses that session's identity
     * scope.
     */
    public PolyvDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in property ordinal order; the long and int fields are INTEGER NOT
        // NULL to match the entity's primitive fields, while every string column except VID
        // accepts NULL. VID is the TEXT primary key, so SQLite rejects a second row with the same
        // vid.
        db.execSQL("CREATE TABLE " + constraint + "\"POLYV_DOWNLOAD_INFO\" (" + //
                "\"VID\" TEXT PRIMARY KEY NOT NULL ," + // 0: vid
                "\"DURATION\" TEXT," + // 1: duration
                "\"FILESIZE\" INTEGER NOT NULL ," + // 2: filesize
                "\"BITRATE\" INTEGER NOT NULL ," + // 3: bitrate
                "\"TITLE\" TEXT," + // 4: title
                "\"PERCENT\" INTEGER NOT NULL ," + // 5: percent
                "\"TOTAL\" INTEGER NOT NULL ," + // 6: total
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 7: fileType
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"VIDEO_ID\" TEXT," + // 9: videoId
                "\"IMG_PATH\" TEXT," + // 10: imgPath
                "\"CLASS_NAME\" TEXT," + // 11: className
                "\"CLASS_ID\" TEXT," + // 12: classId
                "\"COURSE_NAME\" TEXT," + // 13: courseName
                "\"COURSE_ID\" TEXT," + // 14: courseId
                "\"MY_CLASS_ID\" TEXT," + // 15: myClassID
                "\"VIDEO_SOURCE\" TEXT," + // 16: videoSource
                "\"CC_VIDEO_SOURCE\" TEXT," + // 17: ccVideoSource
                "\"DONWLOAD_ERROR_MESSAGE\" TEXT," + // 18: donwloadErrorMessage
                "\"BJY_VIDEO_SOURCE\" TEXT," + // 19: bjyVideoSource
                "\"PLAYER_TYPE\" TEXT);"); // 20: playerType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL fail; with true the
        // statement becomes DROP TABLE IF EXISTS.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POLYV_DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PolyvDownloadInfo entity) {
        // Clearing first stops a value bound for a previous entity from staying in place where
        // this entity's field is null; a parameter left unbound is NULL.
        stmt.clearBindings();
 
        String vid = entity.getVid();
        // Parameter 1 is Vid's ordinal 0 plus one; a null vid leaves it NULL, which the NOT NULL
        // primary key rejects on insert.
        if (vid != null) {
            stmt.bindString(1, vid);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(2, duration);
        }
        // Primitive fields have no null case and are always bound: filesize, ordinal 2, goes to
        // parameter 3 and bitrate to 4.
        stmt.bindLong(3, entity.getFilesize());
        stmt.bindLong(4, entity.getBitrate());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        // Percent and total, ordinals 5 and 6, fill parameters 6 and 7; fileType and status follow
        // at 8 and 9.
        stmt.bindLong(6, entity.getPercent());
        stmt.bindLong(7, entity.getTotal());
        stmt.bindLong(8, entity.getFileType());
        stmt.bindLong(9, entity.getStatus());
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(10, videoId);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(11, imgPath);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(12, className);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(13, classId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(14, courseName);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(15, courseId);
        }
 
        String myClassID = entity.getMyClassID();
        if (myClassID != null) {
            stmt.bindString(16, myClassID);
        }
 
        String videoSource = entity.getVideoSource();
        if (videoSource != null) {
            stmt.bindString(17, videoSource);
        }
 
        String ccVideoSource = entity.getCcVideoSource();
        if (ccVideoSource != null) {
            stmt.bindString(18, ccVideoSource);
        }
 
        String donwloadErrorMessage = entity.getDonwloadErrorMessage();
        if (donwloadErrorMessage != null) {
            stmt.bindString(19, donwloadErrorMessage);
        }
 
        String bjyVideoSource = entity.getBjyVideoSource();
        if (bjyVideoSource != null) {
            stmt.bindString(20, bjyVideoSource);
        }
 
        String playerType = entity.getPlayerType();
        if (playerType != null) {
            // PlayerType has ordinal 20, so its parameter is 21, the last of the 21 columns.
            stmt.bindString(21, playerType);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload but for the Android SQLiteStatement type;
     * both must change together or the two write paths would fill different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PolyvDownloadInfo entity) {
        stmt.clearBindings();
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(1, vid);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(2, duration);
        }
        stmt.bindLong(3, entity.getFilesize());
        stmt.bindLong(4, entity.getBitrate());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getPercent());
        stmt.bindLong(7, entity.getTotal());
        stmt.bindLong(8, entity.getFileType());
        stmt.bindLong(9, entity.getStatus());
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(10, videoId);
        }
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(11, imgPath);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(12, className);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(13, classId);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(14, courseName);
        }
 
        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(15, courseId);
        }
 
        String myClassID = entity.getMyClassID();
        if (myClassID != null) {
            stmt.bindString(16, myClassID);
        }
 
        String videoSource = entity.getVideoSource();
        if (videoSource != null) {
            stmt.bindString(17, videoSource);
        }
 
        String ccVideoSource = entity.getCcVideoSource();
        if (ccVideoSource != null) {
            stmt.bindString(18, ccVideoSource);
        }
 
        String donwloadErrorMessage = entity.getDonwloadErrorMessage();
        if (donwloadErrorMessage != null) {
            stmt.bindString(19, donwloadErrorMessage);
        }
 
        String bjyVideoSource = entity.getBjyVideoSource();
        if (bjyVideoSource != null) {
            stmt.bindString(20, bjyVideoSource);
        }
 
        String playerType = entity.getPlayerType();
        if (playerType != null) {
            stmt.bindString(21, playerType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, Vid's ordinal; offset is where this entity's columns start
        // in the cursor, for example 0 for a plain select of this table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected final String updateKeyAfterInsert(PolyvDownloadInfo entity, long rowId) {
        // The SQLite rowId is not used because the key is the entity's own vid, set before the
        // insert; that vid is returned as the key.
        return entity.getVid();
    }
    
    @Override
    public String getKey(PolyvDownloadInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getVid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PolyvDownloadInfo entity) {
        // True when the entity carries a vid, the only column that identifies its row.
        return entity.getVid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public PolyvDownloadInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow property ordinal order; each string column is checked with
        // isNull so a NULL cell becomes null, while primitive columns, declared NOT NULL in
        // createTable, are read directly. With offset 5, vid comes from cursor column 5 and
        // playerType from column 25.
        PolyvDownloadInfo entity = new PolyvDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // vid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // duration
            cursor.getLong(offset + 2), // filesize
            cursor.getInt(offset + 3), // bitrate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getLong(offset + 5), // percent
            cursor.getLong(offset + 6), // total
            cursor.getInt(offset + 7), // fileType
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // videoId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imgPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // className
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // classId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // courseName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // courseId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // myClassID
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // videoSource
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ccVideoSource
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // donwloadErrorMessage
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // bjyVideoSource
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // playerType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PolyvDownloadInfo entity, int offset) {
        // Overwrites every field of an existing instance from the same columns the other
        // readEntity uses to build a new one; both readers must stay in step with each other and
        // with the bind order.
        entity.setVid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDuration(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilesize(cursor.getLong(offset + 2));
        entity.setBitrate(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPercent(cursor.getLong(offset + 5));
        entity.setTotal(cursor.getLong(offset + 6));
        entity.setFileType(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setVideoId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImgPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setClassName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClassId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCourseName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCourseId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMyClassID(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVideoSource(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCcVideoSource(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDonwloadErrorMessage(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBjyVideoSource(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPlayerType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
}
