/* Stand-in for ActiveAndroid (not served by any registry here): serves the models' tables to the list loaders. */
package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class ContentProvider extends android.content.ContentProvider {
    /** The content URI of a model's table; the app asks only for whole tables (id null). */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        return Uri.parse("content://" + ActiveAndroid.getAuthority() + "/" + ActiveAndroid.getTableName(type));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = ActiveAndroid.getDatabase()
                .query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
