/*
 * Opens one SQLite database, cpslite.db, through a singleton created on first use, and offers
 * static query, update, insert and delete on it. onCreate builds every table from its column enum,
 * so the enums are the schema.
 */
package cn.raltenex.cpslite.session.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.raltenex.cpslite.Bridge;
import cn.raltenex.cpslite.session.download.DownloadRecords.DownloadRecordColumn;
import cn.raltenex.cpslite.session.upload.UploadRecords.UploadRecordColumn;

/**
 * The library's SQLite store: plans, their tasks, locations, ping reports and the speed records.
 * Each table's columns are the constants of its column enum, in that order (Gps_List is read by ordinal).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Constant names are used as table names exactly as written.
     */
    public enum DbTable {
        Plan_List, Task_List, Gps_List, Ping_Report, Upload_Record, Download_Record
    }

    public enum PlanColumn {
        _id, planType, planStatus, startTime, endTime
    }

    public enum TaskColumn {
        _id, planId, taskType, status, testType, startTime, endTime
    }

    /**
     * Has no _id column, so its rows carry only SQLite's implicit rowid.
     */
    public enum GpsColumn {
        planId, lon, lat, province, city, street, locTime
    }

    public enum PingReportColumn {
        _id, planId, wsno
    }

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so a change to the enums reaches only databases
        // created from scratch.
        super(context, "cpslite.db", null, 1);
    }

    /**
     * Synchronized so that two threads cannot both create the helper. It uses the application
     * context from Bridge, and the first getWritableDatabase call on a new file runs onCreate.
     */
    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new DatabaseHelper(Bridge.getAppContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        create(db, DbTable.Plan_List, PlanColumn.values());
        create(db, DbTable.Task_List, TaskColumn.values());
        create(db, DbTable.Gps_List, GpsColumn.values());
        create(db, DbTable.Ping_Report, PingReportColumn.values());
        create(db, DbTable.Upload_Record, UploadRecordColumn.values());
        create(db, DbTable.Download_Record, DownloadRecordColumn.values());
    }

    /**
     * Example: PingReportColumn gives "CREATE TABLE Ping_Report (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT, planId INTEGER, wsno)". Other columns get no declared type and rely on
     * SQLite's dynamic typing.
     */
    private static void create(SQLiteDatabase db, DbTable table, Enum<?>[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.name()).append(" (");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? ", " : "").append(columns[i].name());
            if ("_id".equals(columns[i].name())) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if ("planId".equals(columns[i].name())) {
                sql.append(" INTEGER");
            }
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller owns the returned Cursor and must close it.
     */
    public static Cursor query(String table, String[] columns, String selection, String[] args, String orderBy) {
        return db().query(table, columns, selection, args, null, null, orderBy);
    }

    public static int update(String table, ContentValues values, String where, String[] args) {
        return db().update(table, values, where, args);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public static long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    public static int delete(String table, String where, String[] args) {
        return db().delete(table, where, args);
    }
}
