/*
 * Stores system parameters as rows of key text, key hash, value and default value, matching keys
 * by the String hashCode of the key. Defaults are inserted with no value, and saving a KeyValue
 * through BaseTBL fills the value column while leaving the default in place. getValue returns the
 * value and falls back to the default when the value is empty.
 */
package com.fenbevia.jsq.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenbevia.jsq.bean.DefSysParams;
import com.fenbevia.jsq.bean.KeyValue;
import com.fenbevia.jsq.util.LogUtil;

import java.util.List;
import java.util.Locale;

/**
 * 系统参数表操作辅助类。
 * <p/>
 */
final class SysParamTBL extends BaseTBL<KeyValue> {

    private final static String tableName = "sys_param";

    public final static String keyTextColumn = "key_text";
    private final static String keyHashCodeColumn = "key_hash_code";
    private final static String valueColumn = "value";
    private final static String defValueColumn = "def_value";

    SysParamTBL(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void delete(KeyValue kv) {
        // Matches by key hash only, so every row sharing that hash is removed; a null key throws.
        db.delete(tableName,
                String.format(Locale.CHINA, " key_hash_code = %d ", kv.getKey().hashCode()),
                null);
    }

    /**
     * Plain inserts with no uniqueness check on the key, so calling this twice with the same keys
     * adds duplicate rows; getValue then reads one of them via limit 1.
     */
    public void insertDefaults(List<com.fenbevia.jsq.bean.DefSysParams> defaultList) {
        for (DefSysParams defaultParam : defaultList) {
            String key = defaultParam.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            ContentValues contentValues = new ContentValues(4);

            // Only key and default are written, so value stays null until a save fills it and
            // getValue returns the default meanwhile.
            contentValues.put(keyTextColumn, key);
            contentValues.put(keyHashCodeColumn, key.hashCode());
            contentValues.put(defValueColumn, defaultParam.getDefValue());
            db.insert(tableName, null, contentValues);

        }
    }

    /**
     * For example, value "" with def_value "10" returns "10"; if both are empty or null it returns
     * "".
     */
    public String getValue(String key){
        if(TextUtils.isEmpty(key))return "";

        String sql = String.format(Locale.CHINA,
                "SELECT value, def_value FROM sys_param WHERE key_hash_code = %d limit 1;",
                key.hashCode());
        LogUtil.log("SQL",sql);

        Cursor cursor = db.rawQuery(sql,null);

        String value = null;

        if(cursor == null)return "";
        // No row for this key hash returns "", closing the cursor first.
        if(cursor.getCount() <= 0){
            cursor.close();
            return "";
        }

        if(cursor.moveToNext()){
            value = cursor.getString(cursor.getColumnIndex(valueColumn));
            if(TextUtils.isEmpty(value)){
                value = cursor.getString(cursor.getColumnIndex(defValueColumn));
            }
        }
        cursor.close();
        return (value == null ? "" : value);
    }


    @Override
    public ContentValues toContentValues(KeyValue kv) {
        // def_value is left out, so an update keeps existing defaults and an insert leaves
        // def_value null.
        ContentValues values = new ContentValues(4);

        values.put(keyTextColumn, kv.getKey());
        values.put(keyHashCodeColumn, kv.getKey().hashCode());
        values.put(valueColumn, kv.getValue());

        return values;
    }

    @Override
    public void insert(KeyValue kv) {
        db.insert(tableName,
                null,
                toContentValues(kv));
    }

    @Override
    public int update(KeyValue kv) {
        // Updates every row with this key hash and returns how many changed; 0 makes saveOrUpdate
        // insert a new row.
        return db.update(tableName,
                toContentValues(kv),
                String.format(Locale.CHINA, " key_hash_code = %d ", kv.getKey().hashCode()),
                null);
    }

    /**
     * No IF NOT EXISTS and no unique key, so this is meant to run once from
     * ClientDbHelper.onCreate.
     */
    public static String createTableSql() {

        String sqlString = "CREATE TABLE sys_param \n"
                + "(  key_text               TEXT      NOT NULL,\n"
                + "   key_hash_code          INTEGER   DEFAULT NULL ,\n"
                + "   value                  TEXT      DEFAULT NULL ,\n"
                + "   def_value              TEXT      DEFAULT NULL);";
        LogUtil.log("SQL", sqlString);
        return sqlString;

    }

    /**
     * count() always returns exactly one row, so the empty-cursor check only guards against an odd
     * driver result.
     */
    public boolean isEmpty() {
        String sqlString = "SELECT count(key_text) FROM sys_param;";
        LogUtil.log("SQL", sqlString);
        Cursor cursor = db.rawQuery(sqlString, null);
        if (cursor == null) return true;
        if (cursor.getCount() <= 0) {
            cursor.close();
            return true;
        }

        boolean isEmpty = true;
        if (cursor.moveToNext()) {
            // key_text is NOT NULL, so this count covers every row; any row at all makes the table
            // non-empty.
            isEmpty = cursor.getInt(0) < 1;
        }
        cursor.close();
        LogUtil.log("SQL", String.format(("system param table is empty : %b"), isEmpty));
        return isEmpty;
    }


    @Override
    public String getTableName() {
        return tableName;
    }
}
