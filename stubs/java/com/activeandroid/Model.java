/* Stand-in for ActiveAndroid (not served by any registry here): a row of a model's table. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.content.ContentProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    // Not named id: the models have their own id field, which Gson fills
    private transient Long rowId;

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * save returns nothing in this stub, unlike ActiveAndroid, whose save returns the row's id.
     */
    public final void save() {
        String table = ActiveAndroid.getTableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                String name = field.getAnnotation(Column.class).name();
                if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else {
                    values.put(name, value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (rowId == null) {
            rowId = ActiveAndroid.getDatabase().insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, getClass().getAnnotation(Table.class).id() + " = ?",
                    new String[]{rowId.toString()});
        }
        ActiveAndroid.getContext().getContentResolver().notifyChange(ContentProvider.createUri(getClass(), null), null);
    }

    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(getClass().getAnnotation(Table.class).id());
        rowId = idIndex < 0 ? null : cursor.getLong(idIndex);
        try {
            for (Field field : columns(getClass())) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                Class<?> type = field.getType();
                if (index < 0 || (cursor.isNull(index) && type.isPrimitive())) {
                    continue;
                }
                // Only String, boolean and int columns are read here, unlike ActiveAndroid, which
                // also maps long, double, date and other field types.
                if (cursor.isNull(index)) {
                    field.set(this, null);
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == Boolean.class || type == boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else {
                    field.set(this, cursor.getInt(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
