/*
 * Provides one shared SQLiteOpenHelper whose file name includes the current user token; its
 * constructor opens the writable database and builds the request and system parameter tables on
 * that connection. Every public data method is synchronized and catches RuntimeException, logging
 * it and returning a fallback ("" or true) so callers never see database failures. close() clears
 * the singleton, so the next getInstance opens a fresh helper with the token current at that time.
 */
package com.fenbevia.jsq.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.DefSysParams;
import com.fenbevia.jsq.bean.KeyValue;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * <p/>
 * SQLite 数据库辅助类。
 * <p/>
 */
public final class ClientDbHelper extends SQLiteOpenHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built helper.
     */
    private static volatile ClientDbHelper instance;

    private RequestTBL requestTable;
    private SysParamTBL sysParamTable;


    private ClientDbHelper(Context context) {
        this(context, null);
    }

    /**
     * @param context 应用程序上下文
     * @param factory 游标工厂
     */
    private ClientDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // The file is "jsq_<token>.db", so each user token gets its own database, and the schema
        // version is the app's version code.
        super(context, String.format(Locale.CHINA, "jsq_%s.db", AppManager.getInstance().getUserToken()),
                factory, AppUtil.getVersionCodeForApp());

        // Opening here runs onCreate on first use, so both tables exist before the table helpers
        // below query them.
        SQLiteDatabase db = getWritableDatabase();
        requestTable = new RequestTBL(db);
        sysParamTable = new SysParamTBL(db);
    }

    public static ClientDbHelper getInstance() {

        // Checked again inside the lock, so two threads racing here build only one helper.
        if (instance == null) {
            synchronized (ClientDbHelper.class) {
                if (instance == null)
                    instance = new ClientDbHelper(AppManager.getInstance());
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RequestTBL.createTableSql());
        db.execSQL(SysParamTBL.createTableSql());
    }

    /**
     * Empty, so a new version code leaves existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns "" on a database error, which callers cannot tell apart from a URL with no stored
     * ETag.
     */
    public synchronized String getETag(String url) {
        try {
            return requestTable.getETag(url);
        } catch (RuntimeException e) {
            logDbError(e);
        }

        return "";
    }
    public synchronized String getResponseData(String url){
        try {
           return requestTable.getData(url);
        } catch (RuntimeException e) {
            logDbError(e);
        }

        return "";
    }
    @Override
    public synchronized void close() {
        try {
            // Cleared before closing so a later getInstance call builds a new helper instead of
            // returning a closed one.
            instance = null;
            super.close();
        }catch (RuntimeException e) {
                e.printStackTrace();
                LogUtil.log("database closed fail");
        }
        LogUtil.log("database closed");

    }

    public synchronized String getSysParam(String key) {
        try {
            return sysParamTable.getValue(key);
        } catch (RuntimeException e) {
            logDbError(e);
        }

        return "";
    }

    /**
     * Reports true on a database error, so callers treat a failed check as an empty table.
     */
    public synchronized boolean isSysParamEmpty() {
        try {
            return sysParamTable.isEmpty();

        } catch (RuntimeException e) {
            logDbError(e);
        }

        return true;
    }

    private void logDbError(Exception e) {

        e.printStackTrace();
        LogUtil.error(String.format("db error : %s", e.getMessage()));
    }

    /**
     * Saves each key with an update and, when nothing matched, an insert; no transaction wraps the
     * list.
     */
    public synchronized void saveSysParams(List<? extends KeyValue> list) {
        try {
            sysParamTable.saveOrUpdateAll(list);
        } catch (RuntimeException e) {
            logDbError(e);
        }
    }

    /**
     * Reorders the arguments into RequestTBL.save's order of url, response code, data and ETag.
     */
    public synchronized void saveRequest(String url, String data, String eTag, int responseCode) {
        try {
            requestTable.save(url, responseCode, data, eTag);
        } catch (RuntimeException e) {
            logDbError(e);
        }
    }

    public synchronized void updateETag(String url, String eTag) {
        try {
            requestTable.updateETag(url, eTag);
        } catch (RuntimeException e) {
            logDbError(e);
        }
    }

    public synchronized void deleteRequest(String url) {
        try {
            requestTable.deleteByUrl(url);
        } catch (RuntimeException e) {
            logDbError(e);
        }
    }

    public synchronized void saveDefaultParams(List<DefSysParams> defParams) {
        try {
            sysParamTable.insertDefaults(defParams);
        } catch (RuntimeException e) {
            logDbError(e);
        }
    }
}
