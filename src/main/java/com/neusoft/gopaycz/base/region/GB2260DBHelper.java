/*
 * Region lookup over an SQLite table built from a bundled text file. initDB creates the table and
 * inserts one row per valid line, with the parent id derived from the code. Queries go through the
 * ORMLite dao and walk the tree by parentid: provinces have parent "0", cities point to their
 * province and districts to their city. Lookup methods log SQL errors and return an empty list or
 * null instead of throwing.
 */
package com.neusoft.gopaycz.base.region;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.db.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * GB2260 行政区划库。首次使用时由 assets/gb2260.txt（每行“代码,名称”）建库，
 * 上级代码由代码推出：省 XX0000，市 XXYY00，区县 XXYYZZ。
 */
public class GB2260DBHelper extends DatabaseHelper<GB2260Data, String> {

    private static final String TAG = "GB2260DBHelper";
    private static final String DB_NAME = "gb2260.db";
    private static final String DATA_FILE = "gb2260.txt";
    /**
     * Parent id given to province rows. getProvinces selects by it, and the city and search
     * queries exclude it to leave out provinces.
     */
    private static final String PROVINCE_PARENT = "0";

    public GB2260DBHelper(Context context) {
        // Places the file in the app's standard database directory, at schema version 1.
        super(context, GB2260Data.class, context.getDatabasePath(DB_NAME).getParent(), DB_NAME, 1);
    }

    @Override
    protected void initDB(Context context) {
        createDB();
        try {
            Dao<GB2260Data, String> dao = getDao();
            // Reads the asset as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is trimmed and split on commas. Only lines with exactly two parts
                // become rows, so blank lines, lines without a comma and names that contain a
                // comma are skipped.
                String[] item = line.trim().split(",");
                if (item.length == 2) {
                    dao.create(new GB2260Data(item[0], item[1], parentOf(item[0])));
                }
            }
            reader.close();
        } catch (Exception e) {
            // Any failure while reading or inserting is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Expects six-digit codes. For example, 120000 gives "0", 123400 gives 120000 and 123456 gives
     * 123400.
     */
    private static String parentOf(String code) {
        if (code.endsWith("0000")) {
            return PROVINCE_PARENT;
        }
        if (code.endsWith("00")) {
            return code.substring(0, 2) + "0000";
        }
        return code.substring(0, 4) + "00";
    }

    @Override
    protected void initError() {
        // 建库失败时删除残缺文件，下次使用时重建
        LogUtil.e(TAG, "init error");
        // The boolean result of delete is ignored.
        new File(getDBPath()).delete();
    }

    @Override
    protected void checkVersionError0(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version mismatch is handled by stamping the new version, and existing rows are left as
        // they are.
        db.setVersion(newVersion);
    }

    @Override
    protected void checkVersionError(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same handling as checkVersionError0.
        db.setVersion(newVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createTable(connectionSource);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 只有版本1
    }

    public List<GB2260Data> getProvinces() {
        return getChildren(PROVINCE_PARENT);
    }

    public List<GB2260Data> getCities(String provinceId) {
        return getChildren(provinceId);
    }

    public List<GB2260Data> getDistricts(String cityId) {
        return getChildren(cityId);
    }

    public GB2260Data getCityByName(String name) {
        try {
            // A city row is one whose parent is not "0" and whose code ends in 00. The first match
            // is returned, or null when none.
            return getDao().queryBuilder().where().eq("name", new SelectArg(name))
                    .and().ne("parentid", new SelectArg(PROVINCE_PARENT))
                    .and().like("id", new SelectArg("%00")).queryForFirst();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    public GB2260Data getDistrictByName(String name, String cityId) {
        try {
            // The name must match exactly under the given city; returns null when nothing matches.
            return getDao().queryBuilder().where().eq("name", new SelectArg(name))
                    .and().eq("parentid", new SelectArg(cityId)).queryForFirst();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 按名称查找市和区县
     */
    public List<GB2260Data> searchByName(String key) {
        try {
            // Substring match on name, with provinces excluded, sorted by code so each city comes
            // before its districts. A % or _ in key still acts as a LIKE wildcard.
            return getDao().queryBuilder().orderBy("id", true).where().like("name", new SelectArg("%" + key + "%"))
                    .and().ne("parentid", new SelectArg(PROVINCE_PARENT)).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage());
            return new ArrayList<>();
        }
    }

    private List<GB2260Data> getChildren(String parentId) {
        try {
            // Children of one parent, sorted by code string. SelectArg binds the value as a
            // parameter instead of placing it in the SQL text.
            return getDao().queryBuilder().orderBy("id", true).where().eq("parentid", new SelectArg(parentId)).query();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage());
            return new ArrayList<>();
        }
    }
}
