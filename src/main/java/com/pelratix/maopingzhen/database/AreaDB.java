/*
 * Looks up area records in a local SQLite file: names to ids, ids to names, child areas by parent
 * id, and city rows by parent, name or prefix. One SQLiteDatabase handle is opened in the
 * constructor and shared by every query until close() is called, and isOpen() tells callers
 * whether it is still usable. Single-value lookups return "" when nothing matches, while the list
 * and bean finders return null when the query or the row reading throws. The finders step through
 * the cursor from position 0 until the position equals the row count, and they map each row's
 * columns by index into bean setters.
 */
package com.pelratix.maopingzhen.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelratix.maopingzhen.bean.AreaBean;
import com.pelratix.maopingzhen.bean.CityBean;
import com.pelratix.maopingzhen.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class AreaDB {
    /**
     * Table read by every lookup below; the city finders also join it to itself on parentid=id.
     */
    public static final String AREA_TABLE_NAME = "area";
    /**
     * Read only by isHave, which counts rows by id.
     */
    public static final String HISTORY_AREA_TABLE_NAME = "history_area";
    public static final String AREA_DB_NAME = "area.db";
    /**
     * Shared handle for all queries; the constructor sets it once and close() releases it.
     */
    private SQLiteDatabase db;

    public boolean isOpen() {
        return db != null && db.isOpen();
    }


    /**
     * Opens the file at dbPath in private mode, creating it if it is absent, then runs one name
     * lookup whose result is discarded, so the area table is queried as soon as the object exists.
     */
    public AreaDB(Context context, String dbPath) {
        db = context.openOrCreateDatabase(dbPath,
                Context.MODE_PRIVATE, null);
        getAreaId("北京市");
    }

    public void close() {
        // The guard means calling close twice, or after a failed open, does nothing; a failure
        // while closing is only logged.
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when at least one history row has this id; a null cursor or any exception gives
     * false.
     */
    private boolean isHave(SQLiteDatabase db, String id) {
        try {
            String sql = "SELECT count(*) FROM " + HISTORY_AREA_TABLE_NAME
                    + " WHERE id=?";
            Cursor cursor = db.rawQuery(sql, new String[]{id});

            if (cursor != null) {
                cursor.moveToFirst();
                long num = cursor.getLong(0);
                cursor.close();
                return num > 0 ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the id of an area with this exact name under the given parent, or "" when
     * Tools.isEmpty rejects the name or no row matches.
     */
    public String getAreaId(String areaname, String parentid) {
        String codeId = "";
        if (Tools.isEmpty(areaname))
            return codeId;
        else {
            Cursor c = db.rawQuery(
                    "select * from " + AREA_TABLE_NAME + " where areaname=? and parentid =?",
                    new String[]{areaname, parentid});
            // Only the first matching row is read; later rows with the same name and parent are
            // ignored.
            if (c.moveToFirst()) {
                codeId = c.getString(c.getColumnIndex("id"));
            }
            c.close();
            // Whatever Tools.isEmpty treats as empty is replaced by "" before returning.
            if (Tools.isEmpty(codeId)) {
                codeId = "";
            }
            return codeId;
        }
    }

    /**
     * Same lookup without a parent filter; when several areas share the name, whichever row SQLite
     * returns first wins.
     */
    public String getAreaId(String areaname) {
        String codeId = "";
        if (Tools.isEmpty(areaname))
            return codeId;
        else {
            Cursor c = db.rawQuery(
                    "SELECT * from " + AREA_TABLE_NAME + " where areaname=?", new String[]{areaname});
            if (c.moveToFirst()) {
                codeId = c.getString(c.getColumnIndex("id"));
            }
            c.close();
            if (Tools.isEmpty(codeId)) {
                codeId = "";
            }
            return codeId;
        }
    }

    /**
     * Reverse of getAreaId: maps an id to its areaname, returning "" for an empty id or when no
     * row matches.
     */
    public String getArea(String id) {
        String str = "";
        if (TextUtils.isEmpty(id)) {
            return str;
        } else {
            Cursor c = db.rawQuery(
                    "SELECT * from " + AREA_TABLE_NAME + " where id=?", new String[]{id});
            if (c.moveToFirst()) {
                str = c.getString(c.getColumnIndex("areaname"));
            }
            c.close();
            return str;
        }
    }

    /**
     * Areas whose parent is the given id.
     */
    public List<AreaBean> findArea(String id) {
        List<AreaBean> areaBeans = new ArrayList<AreaBean>();
        try {
            String sql = "SELECT id,areaname,parentid FROM " + AREA_TABLE_NAME + " WHERE parentid=?";
            Cursor cursor = null;
            String[] selectionArgs = {id};
            // The query runs inside a transaction that is marked successful only if rawQuery did
            // not throw; the cursor is read after the transaction has ended.
            db.beginTransaction();
            try {
                cursor = db.rawQuery(sql, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.moveToFirst();
                // moveToNext past the last row leaves the position equal to getCount, which ends
                // the loop; with three rows it reads positions 0, 1 and 2 and stops at 3.
                while (cursor.getPosition() != cursor.getCount()) {
                    AreaBean areaBean = new AreaBean();
                    // Columns are read by their position in the SELECT list (id, areaname,
                    // parentid), so reordering that list means changing these indexes.
                    areaBean.setProvincesId(cursor.getString(0));
                    areaBean.setProvincesName(cursor.getString(1));
                    areaBean.setParentid(cursor.getString(2));
                    areaBeans.add(areaBean);
                    cursor.moveToNext();
                }
                cursor.close();
                return areaBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when rawQuery failed and left the cursor null, or when reading the rows threw.
        return null;
    }


    /**
     * Fills one CityBean from the rows with this id; every row is written into the same bean, so
     * the last row read decides its values.
     */
    public CityBean findCityId(String _id) {
        try {
            String sql = "SELECT id,areaname,pinying,lng,lat,position FROM " + AREA_TABLE_NAME + " WHERE id=?";
            Cursor cursor = null;
            String[] selectionArgs = {_id};
            db.beginTransaction();
            try {
                cursor = db.rawQuery(sql, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            CityBean cityBean = new CityBean();
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    cityBean.setId(cursor.getString(0));
                    cityBean.setAreaname(cursor.getString(1));
                    // The pinying column becomes the bean's sort key.
                    cityBean.setSortKey(cursor.getString(2));
                    cityBean.setLng(cursor.getString(3));
                    cityBean.setLat(cursor.getString(4));
                    cityBean.setPosition(cursor.getString(5));
                    cursor.moveToNext();
                }
                cursor.close();
                return cityBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Cities under the given parent id, or with the given name, sorted by pinyin.
     */
    public List<CityBean> findCity(int id, String name) {
        List<CityBean> cityBeans = new ArrayList<CityBean>();
        try {
            // Selects rows whose parentid equals id or whose areaname equals name, ordered by
            // pinying ascending; the CASE has no ELSE, so a row with a null parentid comes back
            // with a null areaname.
            String sql = "SELECT a.id, CASE WHEN a.parentid IS NOT NULL " +
                    "  THEN  " +
                    " a.areaname END areaname,a.pinying,a.lng,a.lat,a.position FROM " + AREA_TABLE_NAME + " a LEFT JOIN area b ON a.parentid=b.id where a.parentid =?" +
                    " or a.areaname=? order by a.pinying asc";
            Cursor cursor = null;
            // Both placeholders are bound as strings, so id 5 is matched as "5".
            String[] selectionArgs = {String.valueOf(id), name};
            db.beginTransaction();
            try {
                cursor = db.rawQuery(sql, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    CityBean cityBean = new CityBean();
                    cityBean.setId(cursor.getString(0));
                    cityBean.setAreaname(cursor.getString(1));
                    cityBean.setSortKey(cursor.getString(2));
                    cityBean.setLng(cursor.getString(3));
                    cityBean.setLat(cursor.getString(4));
                    cityBean.setPosition(cursor.getString(5));
                    cityBeans.add(cityBean);
                    cursor.moveToNext();
                }
                cursor.close();
                return cityBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Areas below level 4 whose name or pinyin starts with the given value.
     */
    public List<CityBean> findCity(String value) {
        List<CityBean> cityBeans = new ArrayList<CityBean>();
        try {
            // level is compared as text against '3' and '4'; a level '3' row with a parent is
            // labelled as its areaname, a dash and the parent's shortname from the self-join, and
            // other rows keep the plain name.
            String sql = "SELECT a.id, CASE WHEN a.parentid IS NOT NULL AND a.`level` = '3' " +
                    "THEN a.areaname||'-'||b.shortname ELSE a.areaname END areaname,a.pinying,a.lng,a.lat,a.position FROM " + AREA_TABLE_NAME + " a LEFT JOIN area b ON a.parentid=b.id" +
                    " where a.level<'4' and(a.areaname like ? or a.pinying like ?)";
            // The same value serves as a prefix pattern for both columns: "bei" becomes "bei%",
            // which matches names or pinyin starting with bei; a % or _ inside value also acts as
            // a wildcard.
            String[] selectionArgs = {value + "%", value + "%"};
            Cursor cursor = null;
            db.beginTransaction();
            try {
                cursor = db.rawQuery(sql, selectionArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.getPosition() != cursor.getCount()) {
                    CityBean cityBean = new CityBean();
                    cityBean.setId(cursor.getString(0));
                    cityBean.setAreaname(cursor.getString(1));
                    cityBean.setSortKey(cursor.getString(2));
                    cityBean.setLng(cursor.getString(3));
                    cityBean.setLat(cursor.getString(4));
                    cityBean.setPosition(cursor.getString(5));
                    cityBeans.add(cityBean);
                    cursor.moveToNext();
                }
                cursor.close();
                return cityBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
