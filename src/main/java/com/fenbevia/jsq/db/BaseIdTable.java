/*
 * Gives tables whose rows carry an integer id the single-row insert, update and delete operations,
 * matching rows by "id column = id" in a formatted WHERE clause. Subclasses name the id column and
 * still supply the table name and ContentValues required by BaseTBL.
 */
package com.fenbevia.jsq.db;

import android.database.sqlite.SQLiteDatabase;

import com.fenbevia.jsq.bean.Id;

import java.util.Locale;

/**
 * Id表操作基类，实现insert , update , delete方法。
 */
abstract class BaseIdTable<T extends Id> extends BaseTBL<T> {

    public BaseIdTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void delete(T t) {
        // The id is written straight into the WHERE clause with no bind arguments; only the row
        // whose id column equals t.getId() is removed.
        db.delete(getTableName(),
                String.format(Locale.CHINA, " %1s = %2$d ", getIdColumn(), t.getId()),
                null);
    }

    @Override
    public int update(T t) {
        // Returns the number of rows changed; BaseTBL.saveOrUpdate inserts when this is 0.
        return db.update(getTableName(),
                toContentValues(t),
                String.format(Locale.CHINA, " %1s = %2$d ", getIdColumn(), t.getId()),
                null);
    }

    public void deleteById(int id) {
        db.delete(getTableName(),
                String.format(Locale.CHINA, " %1s = %2$d ", getIdColumn(), id),
                null);
    }

    @Override
    public void insert(T t) {
        db.insert(getTableName(),
                null,
                toContentValues(t));
    }

    /**
     * Column that the formatted WHERE clauses compare against the entity's id.
     */
    protected abstract String getIdColumn();
}
