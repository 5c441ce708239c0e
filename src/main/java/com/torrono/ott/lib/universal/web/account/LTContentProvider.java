/*
 * Answers other packages' queries with this app's locally held device code, taken from
 * AccountHelper, as a cursor with one column and one row. The authority is the app's package name,
 * which is also how AccountHelper builds its query URI. Only query returns data; insert, delete,
 * update and getType do nothing.
 */
package com.torrono.ott.lib.universal.web.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LTContentProvider extends ContentProvider {

    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static String AUTHORITY;
    private static final String[] COLUMN_NAME = {"deviceCode"};

    @Override
    public boolean onCreate() {
        // The authority is set at runtime from the package name, so each app that includes this
        // provider answers under its own name.
        AUTHORITY = getContext().getPackageName();
        mUriMatcher.addURI(AUTHORITY, "deviceCode", 1);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The URI, projection, selection and sort order are ignored; every query gets the same
        // row, which holds "" when no code is stored.
        String deviceCode = AccountHelper.getInstance(getContext()).getDeviceCodeFromLocal();
        MatrixCursor matrixCursor = new MatrixCursor(COLUMN_NAME);
        matrixCursor.addRow(new Object[]{deviceCode});
        return matrixCursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
