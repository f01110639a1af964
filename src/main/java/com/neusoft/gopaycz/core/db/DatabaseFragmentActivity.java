package com.neusoft.gopaycz.core.db;

import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragmentActivity;

/**
 * ormlite database FragmentActivity class.
 * This can be executed by extend FragmentActivity class.
 *
 * @param <T>
 */
public abstract class DatabaseFragmentActivity<T extends OrmLiteSqliteOpenHelper> extends SiFragmentActivity {

    /**
     * Filled in onCreate before super.onCreate runs, so fragments and subclass code in onCreate
     * already have a helper. Cleared again in onDestroy.
     */
    protected volatile T mOrmLiteSqliteOpenHelper = null;

    private volatile boolean created = false;
    private volatile boolean destroyed = false;

    /**
     * Get a helper for this action.
     */
    protected T getHelper() {

        // The messages separate three cases: onCreate not yet called, onDestroy already called,
        // and acquisition failed.
        if (mOrmLiteSqliteOpenHelper == null) {
            if (!created) {
                throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is null");
            } else if (destroyed) {
                throw new IllegalStateException(
                        "A call to onDestroy has already been made and the helper cannot be used after that point");
            } else {
                throw new IllegalStateException("Helper is null for some unknown reason");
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
            // The manager keeps a reference count. This acquisition is balanced by the one release
            // in onDestroy.
            otherHelper = (T) OpenHelperManager.<T>getHelper(context);

        } catch (Exception e) {
            // The exception is swallowed and null is returned. created is still set, so getHelper
            // later reports the "unknown reason" error.
            LogUtil.d("DatabaseActivity", e.getMessage());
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
        // Release happens after super.onDestroy; the manager closes the shared helper when its
        // last holder releases it. destroyed becomes true whether or not a helper existed.
        super.onDestroy();
        if (mOrmLiteSqliteOpenHelper != null) {
            releaseHelper(mOrmLiteSqliteOpenHelper);

        }
        destroyed = true;
    }

}
