/*
 * Holds a SQLiteDatabase and builds save-or-update and batch operations on top of abstract
 * single-row insert, update and delete that each table supplies. Batch methods wrap their loop in
 * one transaction, so a runtime exception part way through rolls back every row of that batch.
 */
package com.fenbevia.jsq.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 抽象数据库操作基类。
 */
public abstract class BaseTBL<T> {
    /**
     * Shared with subclasses, which run all their queries on this connection.
     */
    protected SQLiteDatabase db;//数据库操作类

    protected BaseTBL(SQLiteDatabase database) {
        this.db = database;
    }

    /**
     * 先尝试更新,如果没有更新到任何记录,则添加.
     */
    public void saveOrUpdate(T t) {
        // Relies on update returning the number of rows it changed; a return of 0 means no row
        // matched, so the row is inserted.
        int count = update(t);
        if (count < 1) insert(t);
    }

    /**
     * No transaction here, so each row is written on its own and rows saved before an exception
     * stay saved.
     */
    public void saveOrUpdateAll(List<? extends T> list) {
        if (list == null || list.isEmpty()) return;
        for (T t : list) {
            saveOrUpdate(t);
        }
    }

    /**
     * 批量插入,事务处理
     */
    public void insertAll(List<T> list) {
        // A null or empty list returns before any transaction is opened.
        if (list == null || list.size() < 1) return;
        try {
            db.beginTransaction();
            for (T t : list) {
                insert(t);
            }
            // Only reached when every insert succeeded; endTransaction in finally then commits,
            // and otherwise rolls the batch back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量删除,事务处理
     */
    public void deleteAll(List<T> list) {
        if (list == null || list.size() < 1) return;
        try {
            db.beginTransaction();
            for (T t : list) {
                delete(t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量更新,事务处理
     */
    public void updateAll(List<T> list) {
        if (list == null || list.size() < 1) return;
        try {
            db.beginTransaction();
            for (T t : list) {
                update(t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量插入或更新数据,事务处理
     */
    public void saveOrUpdateAllTx(List<T> list) {
        if (list == null || list.size() < 1) return;
        // Calls saveOrUpdate, so each row may cost an update plus an insert, all inside one
        // transaction.
        db.beginTransaction();
        try {
            for (T t : list) {
                saveOrUpdate(t);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Passing a null WHERE clause deletes every row of the table.
     */
    public void clear() {
        db.delete(getTableName(), null, null);
    }

    /**
     * 返回表名
     */
    public abstract String getTableName();

    /**
     * 转为ContentValues
     */
    public abstract ContentValues toContentValues(T t);

    public abstract void insert(T t);

    public abstract int update(T t);

    public abstract void delete(T t);

}
