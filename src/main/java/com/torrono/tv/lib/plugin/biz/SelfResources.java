/*
 * Resources wrapper whose getDrawable overloads ignore the requested id. Each one first decodes
 * the file at the configured path; if no path is set or decoding yields null, it loads the
 * configured default id instead. Both setters must run before any drawable is requested.
 */
package com.torrono.tv.lib.plugin.biz;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Description: 资源的修饰类，此处为修改splash图片加载过程
 * 1. 重写getDrawable方法，先通过path加载，若失败再重新调用super的方法加载默认资源id mDefaultResId
 * 2. 调用setPath设置文件的绝对路径，调用setDefaultResId设置默认的mipmap资源
 */
public class SelfResources extends Resources {

    private String mPath;
    private int mDefaultResId;

    public SelfResources(AssetManager assets, DisplayMetrics metrics,
                         Configuration config) {
        super(assets, metrics, config);
    }

    public void setDefaultResId(int defaultResId) {
        this.mDefaultResId = defaultResId;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    /**
     * Whatever id the caller asks for, the result is either the file image or the default
     * resource.
     */
    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        if(!TextUtils.isEmpty(mPath)){
            // The file is decoded again on every call and nothing is cached, so a changed file
            // shows on the next lookup.
            Drawable drawable = Drawable.createFromPath(mPath);
            if(null != drawable)
                return drawable;
            else
                return super.getDrawable(mDefaultResId,theme);
        }
        return super.getDrawable(mDefaultResId, theme);
    }

    /**
     * Same logic as the themed overload, without a theme for the fallback resource.
     */
    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        if(!TextUtils.isEmpty(mPath)){
            Drawable drawable = Drawable.createFromPath(mPath);
            if(null != drawable)
                return drawable;
            else
                return super.getDrawable(mDefaultResId);
        }
        return super.getDrawable(mDefaultResId);
    }
}
