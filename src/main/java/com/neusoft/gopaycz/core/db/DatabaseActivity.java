package com.neusoft.gopaycz.core.db;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;

/**
 * ormlite database Activity class.
 * This can be executed by extend Activity class.
 *
 * @param <T>
 */
public abstract class DatabaseActivity<T extends OrmLiteSqliteOpenHelper> extends SiActivity {

    /**
     * The helper is taken in onCreate before super.onCreate, so a subclass can call getHelper from
     * its own onCreate onward. onDestroy sets it back to null.
     */
    protected volatile T mOrmLiteSqliteOpenHelper = null;

    private volatile boolean created = false;
    private volatile boolean destroyed = false;
    private volatile Exception helperError = null;

    /**
     * Get a helper for this action.
     */
    protected T getHelper() {

        // The three messages tell apart a call before onCreate, a call after onDestroy, and a
        // failed acquisition.
        if (mOrmLiteSqliteOpenHelper == null) {
            if (!created) {
                throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is null");
            } else if (destroyed) {
                throw new IllegalStateException(
                        "A call to onDestroy has already been made and the helper cannot be used after that point");
            } else {
                throw new IllegalStateException("Helper is null for some unknown reason", helperError);
            }
        } else {
            return mOrmLiteSqliteOpenHelper;
        }
    }

    /**
     * Get a connection source for this action.
     */
    protected ConnectionSource getConnectionSource() {
        return getHelper().getConnectionSource();
    }

    protected T getDBHelperInternal(Context context) {
        T otherHelper = null;

        try {
            // OpenHelperManager counts references. Each getHelper here is matched by the single
            // releaseHelper in onDestroy.
            otherHelper = (T) OpenHelperManager.<T>getHelper(context);

        } catch (Exception e) {
            // The failure is logged and kept, and created still becomes true. getHelper then throws
            // the "unknown reason" error with this failure as its cause.
            helperError = e;
            LogUtil.e("DatabaseActivity", e.getMessage(), e);
        }
        return otherHelper;
    }

    protected void releaseHelper(T helper) {
        OpenHelperManager.releaseHelper();
        mOrmLiteSqliteOpenHelper = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (mOrmLiteSqliteOpenHelper == null) {
            mOrmLiteSqliteOpenHelper = getDBHelperInternal(this);
            created = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        // The helper is closed and released after super.onDestroy. destroyed is set even when no
        // helper was held.
        super.onDestroy();
        if (mOrmLiteSqliteOpenHelper != null) {
            releaseHelper(mOrmLiteSqliteOpenHelper);
        }
        destroyed = true;
    }

}
