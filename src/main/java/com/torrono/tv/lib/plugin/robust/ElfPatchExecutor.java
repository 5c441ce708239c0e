/*
 * Applies one Robust patch file. The patch dex is loaded by a DexClassLoader whose parent is the
 * loader of PatchExecutor. A PatchesInfo class named by the patch lists pairs of old and
 * replacement class names, and for each pair a new instance of the replacement class is stored in
 * the old class's static ChangeQuickRedirect field. The boolean result reports whether the patch
 * reached its goal; only a loader failure, a missing PatchesInfo or an old class that cannot be
 * found makes it false.
 */
package com.torrono.tv.lib.plugin.robust;

import android.content.Context;
import android.text.TextUtils;

import com.torrono.tv.lib.plugin.log.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.PatchedClassInfo;
import com.meituan.robust.PatchesInfo;
import com.meituan.robust.RobustCallBack;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class ElfPatchExecutor extends PatchExecutor {

    private final static String TAG = "robust";

    public ElfPatchExecutor(Context context, PatchManipulate manipulate, RobustCallBack callBack) {
        super(context, manipulate, callBack);
        this.context = context;
    }

    /**
     * @param patch
     * @return bug修复是否成功的依据（补丁预期的目的是否已经达成）
     */
    @Override
    protected boolean patch(Context mContext, Patch patch) {

        // Set only when an old class cannot be found, and the method finally returns its negation;
        // before the loop it is always false, so the early returns report failure.
        boolean needRetry = false;
        DexClassLoader classLoader = null;
        try {
            File patchDir = getPatchCacheDirPath(mContext, patch.getName());
            // Optimized dex goes to a private per-patch directory. Parenting on PatchExecutor's
            // loader lets the old app classes be resolved through the same loader that holds the
            // patch classes.
            classLoader = new DexClassLoader(patch.getLocalPath(), patchDir.getAbsolutePath(), null, PatchExecutor.class.getClassLoader());

        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (classLoader == null) {
            needRetry = false;
            return needRetry;
        }
        PatchesInfo patchesInfo = null;
        try {
            String name = patch.getPatchesInfoImplClassFullName();
            Logger.i(TAG, "patch patch_info_name:" + name);
            Class<?> patchesInfoClass = classLoader.loadClass(name);
            patchesInfo = (PatchesInfo) patchesInfoClass.newInstance();
        } catch (Throwable t) {
            Logger.e(TAG, "patch failed：" + t);
        }

        if (patchesInfo == null) {
            robustCallBack.logNotify("patchesInfo is null, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(), "class:PatchExecutor method:patch line:114");

            return needRetry;
        }

        List<PatchedClassInfo> patchedClasses = patchesInfo.getPatchedClassesInfo();
        // A patch that lists no classes has nothing left to do and counts as success.
        if (patchedClasses == null || patchedClasses.isEmpty()) {
            return true;
        }

        for (PatchedClassInfo patchedClassInfo : patchedClasses) {

            String oldClassName = patchedClassInfo.patchedClassName;
            String patchClassName = patchedClassInfo.patchClassName;
            if (TextUtils.isEmpty(oldClassName) || TextUtils.isEmpty(patchClassName)) {
                robustCallBack.logNotify("patchedClasses or patchClassName is empty, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(), "class:PatchExecutor method:patch line:131");

                continue;
            }

            Logger.i(TAG, "current path:" + oldClassName);
            Class oldClass = null;
            try {
                // A missing old class sets needRetry, so the whole patch reports failure while the
                // remaining classes are still processed. Any other load error skips the class
                // without changing the result.
                oldClass = classLoader.loadClass(oldClassName.trim());
            } catch (ClassNotFoundException t) {
                needRetry = true;
                continue;
            } catch (Throwable t) {
                Logger.e(TAG, "patch failed! ");
                continue;
            }

            try {
                Field[] fields = oldClass.getDeclaredFields();
                Field changeQuickRedirectField = null;
                Logger.i(TAG, "oldClass :" + oldClass + "     fields " + fields.length);

                int fieldLength = fields.length;
                for (int i = 0; i < fieldLength; ++i) {
                    Field field = fields[i];
                    // Types are compared by canonical name rather than by Class identity, and the
                    // first matching field wins.
                    if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName()) && TextUtils.equals(field.getDeclaringClass().getCanonicalName(), oldClass.getCanonicalName())) {
                        changeQuickRedirectField = field;
                        break;
                    }
                }

                if (changeQuickRedirectField == null) {
                    robustCallBack.logNotify("changeQuickRedirectField  is null, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(), "class:PatchExecutor method:patch line:147");

                    Logger.i(TAG, "current path:" + oldClassName + " something wrong !! can  not find:" + ChangeQuickRedirect.class.getSimpleName() + " in" + patchClassName);
                    continue;
                } else {
                    Logger.i(TAG, "current path:" + oldClassName + " find:" + ChangeQuickRedirect.class.getSimpleName() + " " + patchClassName);
                }
                try {
                    Class patchClass = classLoader.loadClass(patchClassName);
                    Object o = patchClass.newInstance();
                    changeQuickRedirectField.setAccessible(true);
                    // The null receiver means the field must be static; setAccessible above allows
                    // it to be private. Failures here are only reported and do not change the
                    // result.
                    changeQuickRedirectField.set(null, o);
                    Logger.i(TAG, "changeQuickRedirectField set success " + patchClassName);
                } catch (Throwable t) {
                    Logger.e(TAG, "patch failed! ");
                    robustCallBack.exceptionNotify(t, "class:PatchExecutor method:patch line:163");

                }

            } catch (Throwable t) {
                Logger.e(TAG, "patch failed! ");

            }

        }
        Logger.i(TAG, "patch finished ");

        // For example, three listed classes with one not found returns false even though the other
        // two were redirected.
        return !needRetry;
    }

    private static File getPatchCacheDirPath(Context context, String patchName) {
        // One directory per patch name, so a patch named p1 uses patch_cache_p1.
        File file = context.getDir("patch_cache_" + patchName, Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
}
