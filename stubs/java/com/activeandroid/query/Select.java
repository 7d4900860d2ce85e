/* Stand-in for ActiveAndroid (not served by any registry here): a query on a model's table. */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class Select {
    private Class<? extends Model> type;
    private String where = "";
    private String[] arguments = new String[0];
    private String orderBy = "";
    private int limit = -1;
    private int offset;

    /**
     * from returns this same Select in this stub, unlike ActiveAndroid, where from returns a
     * separate From object that carries where, orderBy and execute.
     */
    public Select from(Class<? extends Model> table) {
        type = table;
        return this;
    }

    public Select where(String clause, Object... args) {
        where = " WHERE " + clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public Select orderBy(String order) {
        orderBy = " ORDER BY " + order;
        return this;
    }

    public Select limit(int rows) {
        limit = rows;
        return this;
    }

    public Select offset(int rows) {
        offset = rows;
        return this;
    }

    private Cursor query(String columns) {
        String sql = "SELECT " + columns + " FROM " + ActiveAndroid.getTableName(type) + where + orderBy
                + " LIMIT " + limit + " OFFSET " + offset;
        return ActiveAndroid.getDatabase().rawQuery(sql, arguments);
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = query("*")) {
            while (cursor.moveToNext()) {
                T row = (T) type.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        try (Cursor cursor = query("COUNT(*)")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
