/* Stand-in for ActiveAndroid (not served by any registry here): opens the app's SQLite database. */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        createdTables.clear();
    }

    static Context getContext() {
        return context;
    }

    public static String getAuthority() {
        return context.getPackageName();
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /** The name of the model's table, created when it does not exist yet. */
    public static synchronized String getTableName(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        // Tables are created here only on a model's first use, with just its Column fields, unlike
        // ActiveAndroid, which builds the schema when the database is first created.
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name())
                    .append(" (").append(table.id()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            database.execSQL(sql.append(")").toString());
        }
        return table.name();
    }
}
