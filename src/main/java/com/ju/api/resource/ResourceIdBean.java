/*
 * Pairs a Resources instance with a resource id so the value can be resolved later as a color, a
 * dimension, a drawable or a decoded bitmap. Each accessor checks the stored Resources first. When
 * it is null, the accessor prints a stack trace and returns -1 for numeric lookups or null for
 * drawable and bitmap lookups, instead of throwing.
 */
package com.ju.api.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ju.api.annotation.JuClassAnnotation;

/**
 * Description 资源Id数据Bean，解决id和Resource的匹配问题
 */
@JuClassAnnotation(description = "资源Id数据Bean, 解决id和Resource的匹配问题")
public class ResourceIdBean {

    private Resources resources;
    private int id;

    public ResourceIdBean(Resources resources, int id) {
        this.resources = resources;
        this.id = id;
    }

    public Resources getResources() {
        return resources;
    }

    public int getId() {
        return id;
    }

    public int getColorValue() {
        if (resources == null) {
            printException("resources is null");
            return -1;
        } else {
            return resources.getColor(id);
        }
    }

    /**
     * getDimensionPixelSize rounds the scaled size and keeps any nonzero value at least one pixel,
     * while the offset variant below truncates; a 1.5px dimension gives 2 here and 1 there.
     */
    public int getDimensPixelSize() {
        if (resources == null) {
            printException("resources is null");
            return -1;
        } else {
            return resources.getDimensionPixelSize(id);
        }
    }

    public int getDimensPixelOffset() {
        if (resources == null) {
            printException("resources is null");
            return -1;
        } else {
            return resources.getDimensionPixelOffset(id);
        }
    }

    /**
     * Returns the unrounded scaled float; the null fallback -1 is widened to -1.0f.
     */
    public float getDimensValue() {
        if (resources == null) {
            printException("resources is null");
            return -1;
        } else {
            return resources.getDimension(id);
        }
    }

    public Drawable getDrawable() {
        if (resources == null) {
            printException("resources is null");
            return null;
        } else {
            return resources.getDrawable(id);
        }
    }

    /**
     * Decodes a new Bitmap through BitmapFactory, which also returns null when the resource cannot
     * be decoded, so null does not by itself mean resources was missing.
     */
    public Bitmap getDrawableBitmap() {
        if (resources == null) {
            printException("resources is null");
            return null;
        } else {
            return BitmapFactory.decodeResource(resources, id);
        }
    }

    /**
     * The exception is only built to print a stack trace pointing at the caller; it is never
     * thrown.
     */
    private void printException(String errorMsg) {
        new Exception(errorMsg).printStackTrace();
    }

    @Override
    public String toString() {
        return "ResourceIdBean{" +
                "resources=" + resources +
                ", id=" + id +
                '}';
    }
}
