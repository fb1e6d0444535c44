/*
 * Stand-in for LitePal's FluentQuery (see LitePal.java): where/order, then find or count.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    String[] conditions;
    private String orderBy;

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String table = Store.ensureTable(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = Store.db().query(table, null, where(), args(), null, null, orderBy)) {
            while (cursor.moveToNext()) {
                result.add(Store.read(modelClass, cursor));
            }
        }
        return result;
    }

    public int count(Class<?> modelClass) {
        String table = Store.ensureTable(modelClass);
        String sql = "select count(1) from " + table + (where() == null ? "" : " where " + where());
        try (Cursor cursor = Store.db().rawQuery(sql, args())) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private String where() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private String[] args() {
        return conditions == null || conditions.length < 2
                ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
