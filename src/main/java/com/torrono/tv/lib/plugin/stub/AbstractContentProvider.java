package com.torrono.tv.lib.plugin.stub;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主ContentProvider基类，隔离插件process与宿主中的ContentProvider
 */
public class AbstractContentProvider extends ContentProvider {

    private final static String TAG = AbstractContentProvider.class.getSimpleName();

    public final static String TARGET = "target";
    protected Map<String, ContentProviderClient> mProviderClientMap = new HashMap<>(3);
    private ContentResolver mContentResolver;

    /**
     * 批量删除数据
     *
     * @param uri           uri
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return 受影响的行数
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.e("dev", "delete");
        String targetUri = uri.getQueryParameter(TARGET);
        if (!TextUtils.isEmpty(targetUri)) {
            uri = Uri.parse("content://" + targetUri);
        }
        try {
            ContentProviderClient client = getContentProviderClient(uri.getAuthority());
            if (client != null) {
                return client.delete(uri, selection, selectionArgs);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 读取mimetype
     *
     * @param uri uri
     * @return mimetype
     */
    @Override
    public String getType(Uri uri) {
        Logger.e("dev", "getType=" + uri.toString());
        String targetUri = uri.getQueryParameter(TARGET);
        if (!TextUtils.isEmpty(targetUri)) {
            uri = Uri.parse("content://" + targetUri);
        }
        try {
            ContentProviderClient client = getContentProviderClient(uri.getAuthority());
            if (client != null) {
                return client.getType(uri);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 插入数据库
     *
     * @param uri    uri
     * @param values values
     * @return 插入的Uri
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.e("dev", "insert");
        String targetUri = uri.getQueryParameter(TARGET);
        if (!TextUtils.isEmpty(targetUri)) {
            uri = Uri.parse("content://" + targetUri);
        }
        try {
            ContentProviderClient client = getContentProviderClient(uri.getAuthority());
            if (client != null) {
                return client.insert(uri, values);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化contentProvider
     *
     * @return 是否初始化成功
     */
    @Override
    public boolean onCreate() {
        mContentResolver = getContext().getContentResolver();
        return false;
    }

    /**
     * 查询数据库
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return Cursor结果集
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.e("dev", "start query");
        String targetUri = uri.getQueryParameter(TARGET);
        if (!TextUtils.isEmpty(targetUri)) {
            uri = Uri.parse("content://" + targetUri);
        }
        Logger.e("dev", "query=" + uri.getAuthority());
        try {
            ContentProviderClient client = getContentProviderClient(uri.getAuthority());
            if (client != null) {
                return client.query(uri, projection, selection, selectionArgs, sortOrder);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新数据
     *
     * @param uri           uri
     * @param values        values
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return 收到影响的行数
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.e("dev", "update");
        String targetUri = uri.getQueryParameter(TARGET);
        if (!TextUtils.isEmpty(targetUri)) {
            uri = Uri.parse("content://" + targetUri);
        }
        try {
            ContentProviderClient client = getContentProviderClient(uri.getAuthority());
            if (client != null) {
                return client.update(uri, values, selection, selectionArgs);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取ContentProviderClient，缓存进map
     *
     * @param authority authority
     * @return 关联相应authority的ContentProviderClient
     */
    private synchronized ContentProviderClient getContentProviderClient(String authority) {
        ContentProviderClient cpc = mProviderClientMap.get(authority);
        if (cpc != null) {
            return cpc;
        }
        cpc = mContentResolver.acquireContentProviderClient(authority);
        if (cpc == null) {
            return null;
        }
        mProviderClientMap.put(authority, cpc);
        return mProviderClientMap.get(authority);
    }
}
