/*
 * Abstract ORMLite open helper for one entity class T keyed by D. The database lives in a
 * directory the caller chooses, under a file name produced by Crc32Util.Crc32(dbName). The
 * constructor looks for that file. If it is absent, the constructor calls the subclass's initDB,
 * which can use createDB. If it exists, the constructor opens it writable and compares the stored
 * version with dbVersion: 0 goes to checkVersionError0, lower is upgraded, and higher goes to
 * checkVersionError. Any exception goes to initError. One cached SQLiteDatabase handle is shared
 * by both getters and close, and the DAO caches last until close.
 */
package com.neusoft.gopaycz.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.neusoft.gopaycz.base.utils.Crc32Util;
import com.neusoft.gopaycz.base.utils.LogUtil;

import java.io.File;
import java.sql.SQLException;

/**
 * database helper.extends ormlite database. this used only create, open or close db, And get Dao and runtime Dao.
 *
 * @param <T>
 * @param <D>
 */
@SuppressWarnings("all")
public abstract class DatabaseHelper<T, D> extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    //当前操作对应的类型
    private Class<T> cls;
    //当前操作对应的数据库会话对象
    private SQLiteDatabase mDatabase = null;
    private Dao<T, D> mDao = null;
    private RuntimeExceptionDao<T, D> mRuntimeExceptionDao = null;

    private String databaseName;
    private String databasePath;

    private int databaseVersion;

    /**
     * 构造方法
     *
     * @param context
     * @param c
     * @param dbPath
     * @param dbName
     * @param dbVersion
     */
    public DatabaseHelper(Context context, Class<T> c, String dbPath, String dbName, int dbVersion) {
        // The base helper is given the same transformed name that is stored in databaseName, so
        // the name it knows matches the file built from getDBPath.
        super(context, Crc32Util.Crc32(dbName), null, dbVersion);
        this.cls = c;
        this.databasePath = dbPath;
        this.databaseName = Crc32Util.Crc32(dbName);
        this.databaseVersion = dbVersion;

        try {
            File f = new File(dbPath);

            if (!f.exists()) {
                f.mkdirs();
            }
            // f now points at databasePath plus the transformed name, the same path that getDBPath
            // returns.
            f = new File(f, this.databaseName);

            if (!f.exists()) {
                //执行建表
                initDB(context);
            } else {
                // This calls the override below, which opens the file by explicit path and caches
                // the handle in mDatabase.
                mDatabase = this.getWritableDatabase();
                int oldVersion = mDatabase.getVersion();

                // Equal versions match none of the branches, so an up-to-date file is only opened.
                if (oldVersion == 0) {
                    //处理0版本出错的情况
                    checkVersionError0(mDatabase, mDatabase.getVersion(), dbVersion);
                }
                //更新表
                else if (oldVersion < dbVersion) {
                    // For example, a stored version of 2 with dbVersion 3 runs onUpgrade(db, 2, 3)
                    // and then stores 3; if onUpgrade throws, the version stays at 2 and initError
                    // runs, so the next launch tries the upgrade again.
                    onUpgrade(mDatabase, oldVersion, dbVersion);
                    mDatabase.setVersion(dbVersion);
                }
                //处理回退版本的情况
                else if (oldVersion > dbVersion) {
                    // For example, a stored version of 4 with dbVersion 3 goes to the subclass's
                    // downgrade handling, and the stored version is left unchanged here.
                    checkVersionError(mDatabase, mDatabase.getVersion(), dbVersion);
                }
            }

        } catch (Exception e) {
            // Failures from opening, upgrading or the subclass hooks are all caught here and
            // reported only through initError.
            initError();
        }
    }

    /**
     * 建表
     */
    protected void createDB() {

        // Creates the file at the explicit path and sets the version before the creation hook
        // runs, so the tables are built on a database already marked with the current version.
        mDatabase = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);

        mDatabase.setVersion(this.databaseVersion);

        LogUtil.d(TAG, "DB FILE CREATE: V" + databaseVersion);

        onCreate(mDatabase);

    }

    /**
     * 返回当前数据库文件的绝对路径
     *
     * @return
     */
    public String getDBPath() {
        return this.databasePath + File.separator + this.databaseName;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // A cached handle is reused only while it is open and writable; a cached read-only handle
        // is replaced by a writable one.
        if (mDatabase != null) {
            if (mDatabase.isOpen() && !mDatabase.isReadOnly()) {
                return mDatabase;
            }
        }

        LogUtil.d(TAG, "DB OPEN Writable");
        mDatabase = null;
        // OPEN_READWRITE does not create the file, so a missing database makes this throw.
        mDatabase = SQLiteDatabase.openDatabase(getDBPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return mDatabase;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // The cached handle is returned if it is open, whether writable or read-only. Otherwise a
        // new read-only handle is opened and replaces it in the cache.
        if (mDatabase != null) {
            if (mDatabase.isOpen()) {
                return mDatabase;
            }
        }

        LogUtil.d(TAG, "DB OPEN Readable");
        mDatabase = null;
        // Opens read-only only when nothing usable is cached; this handle then becomes the cache,
        // so a later getWritableDatabase reopens it for writing.
        mDatabase = SQLiteDatabase.openDatabase(getDBPath(), null, SQLiteDatabase.OPEN_READONLY);
        return mDatabase;
    }

    public Dao<T, D> getDao() throws SQLException {

        // The DAO is fetched once for cls and reused until close clears it.
        if (null == mDao) {
            mDao = super.getDao(cls);
        }
        return mDao;

    }

    public RuntimeExceptionDao<T, D> getRuntimeExceptionDao() throws SQLException {
        if (null == mRuntimeExceptionDao) {
            mRuntimeExceptionDao = super.getRuntimeExceptionDao(cls);
        }
        return mRuntimeExceptionDao;
    }

    @Override
    public void close() {
        // The base helper closes first, then the cached handle; both DAO caches are then cleared
        // so the next call fetches new ones.
        super.close();
        if (mDatabase != null && mDatabase.isOpen()) {
            LogUtil.d(TAG, "DB CLOSE");
            mDatabase.close();
            mDatabase = null;
        }
        mDao = null;
        mRuntimeExceptionDao = null;
    }

    /**
     * Create the table.communal by subclasses
     *
     * @param connectionSource
     * @throws SQLException
     */
    protected void createTable(ConnectionSource connectionSource) throws SQLException {
        // On an existing table this does nothing, so it can run on every creation or upgrade.
        TableUtils.createTableIfNotExists(connectionSource, cls);

    }

    /**
     * Drop the table.
     *
     * @param connectionSource
     * @throws SQLException
     */
    protected void dropTable(ConnectionSource connectionSource) throws SQLException {
        // The third argument tells ORMLite to ignore errors, so dropping a table that is not there
        // does not throw.
        TableUtils.dropTable(connectionSource, cls, true);
    }

    /**
     * 数据库初始化
     */
    protected abstract void initDB(Context context);

    /**
     * 数据库初始化失败
     */
    protected abstract void initError();

    /**
     * sqlite db version 0 error data
     */
    protected abstract void checkVersionError0(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 检查数据库版本错误
     * todo：可以采用升级脚本的方式进行降级处理
     */
    protected abstract void checkVersionError(SQLiteDatabase db, int oldVersion, int newVersion);

}
