/*
 * Caches HTTP responses in a "request" table, one row per URL, storing the URL, ETag, status code
 * and body. Rows are written under RemoteData.getHashCode() and read, updated and deleted by the
 * String hashCode of the trimmed URL, so the two must agree for lookups to find a row. The hash is
 * the primary key, so two URLs with the same hashCode share a single row.
 */
package com.fenbevia.jsq.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenbevia.jsq.bean.RemoteData;
import com.fenbevia.jsq.util.LogUtil;

import java.util.Locale;

/**
 * 请求响应数据表操作辅助类
 * <p/>
 */
final class RequestTBL extends BaseTBL<RemoteData> {

    private final static String tableName = "request";

    private final static String urlHashCodeColumn = "url_hash_code";
    private final static String eTagColumn = "e_tag";
    private final static String responseCodeColumn = "response_code";
    private final static String urlColumn = "url";
    private final static String dataColumn = "data";

    RequestTBL(SQLiteDatabase database) {
        super(database);
    }

    public void save(String url, int responseCode, String response, String strETag) {
        // Goes through update, which inserts the row when no row with that hash exists.
        update(new RemoteData(url, responseCode, response, strETag));
    }

    public void deleteByUrl(String url) {
        // A null or empty URL deletes nothing.
        if (TextUtils.isEmpty(url)) return;
        url = url.trim();
        // The hash is formatted as a plain integer, e.g. a URL hashing to -123 gives "WHERE
        // url_hash_code = -123".
        String sql = String.format(Locale.CHINA, "DELETE FROM %1$s WHERE %2$s = %3$d;",
                tableName, urlHashCodeColumn, url.hashCode());
        db.execSQL(sql);
    }

    @Override
    public ContentValues toContentValues(RemoteData data) {
        ContentValues values = new ContentValues(4);

        // Null strings are stored as "", so these TEXT columns are never null once written here.
        values.put(urlColumn, (data.getUrl() == null ? "" : data.getUrl()));
        values.put(dataColumn, data.getData() == null ? "" : data.getData());
        values.put(eTagColumn, data.getETag() == null ? "" : data.getETag());
        values.put(responseCodeColumn, data.getResponseCode());
        values.put(urlHashCodeColumn, data.getHashCode());

        return values;
    }

    @Override
    public void insert(RemoteData data) {

        db.insert(tableName,
                null,
                toContentValues(data));
    }

    @Override
    public int update(RemoteData data) {
        int count = db.update(tableName,
                toContentValues(data),
                String.format("%1$s = ?", urlHashCodeColumn),
                new String[]{String.valueOf(data.getHashCode())});
        // Inserts on a miss but still returns the original 0, so a caller sees 0 even after the
        // row was added.
        if (count < 1) insert(data);
        return count;
    }

    /**
     * Returns "" for an empty URL, for no matching row, and for a null ETag column.
     */
    public String getETag(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String eTag = null;
        url = url.trim();
        String sql = String.format(Locale.CHINA, "select %1$s from %2$s where %3$s = %4$d limit 1;",
                eTagColumn, tableName, urlHashCodeColumn, url.hashCode());
        LogUtil.log("SQL", sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) return "";
        if (cursor.moveToNext()) {
            eTag = cursor.getString(cursor.getColumnIndex(eTagColumn));
        }
        cursor.close();
        return (eTag == null ? "" : eTag);
    }

    /**
     * Changes only the ETag of an existing row; with no matching row nothing is written, and a
     * null URL throws when trimmed.
     */
    public void updateETag(String url, String strETag) {
        ContentValues values = new ContentValues(1);
        values.put(eTagColumn, strETag);
        db.update(tableName,
                values,
                String.format(Locale.CHINA, " %1$s = %2$d ", urlHashCodeColumn,
                        url.trim().hashCode()),
                null);
    }

    /**
     * Selects the whole row but reads only the data column; the same "" fallbacks as getETag
     * apply.
     */
    public String getData(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String data = null;
        int urlHashCode = url.trim().hashCode();
        String sql = String.format(Locale.CHINA, "select * from %1$s where %2$s = %3$d limit 1;",
                tableName, urlHashCodeColumn, urlHashCode);
        LogUtil.log("SQL", sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) return "";
        if (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex(dataColumn));
        }
        cursor.close();
        return (data == null ? "" : data);
    }

    /**
     * An INTEGER PRIMARY KEY aliases SQLite's rowid, so each hash can appear only once; inserting
     * an existing hash makes db.insert fail and return -1.
     */
    public static String createTableSql() {
        return new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName).append("(")
                .append(urlHashCodeColumn).append(" INTEGER PRIMARY KEY , ")
                .append(urlColumn).append(" TEXT, ")
                .append(eTagColumn).append(" TEXT, ")
                .append(responseCodeColumn).append(" INTEGER, ")
                .append(dataColumn).append(" TEXT")
                .append(")").toString();
    }

    @Override
    public void delete(RemoteData data) {
    }

    @Override
    public String getTableName() {
        return tableName;
    }
}
