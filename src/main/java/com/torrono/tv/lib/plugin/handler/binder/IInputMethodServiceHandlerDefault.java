/*
 * Logs input-method-service proxy calls. For startInputOrWindowGainedFocus, it stamps the host
 * package name onto the EditorInfo passed as the seventh argument before forwarding the call to
 * the target.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class IInputMethodServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IInputMethodService";

    public IInputMethodServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IInputMethodServiceHandlerDefault newInstance(Context context) {
        return new IInputMethodServiceHandlerDefault(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        Logger.e(TAG, "method handled:" + method.getName());
        if (args != null && args.length > 0) {
            for (int i = 0, length = args.length; i < length; i++) {
                Logger.e(TAG, "arg:" + args[i]);
            }
        }
        if ("startInputOrWindowGainedFocus".equals(method.getName())) {
            // Index 6 is cast to EditorInfo, and a null entry is skipped. The object is changed in
            // place rather than replaced, so the same instance reaches the target with the host
            // package name.
            if (args != null && args.length >= 7) {
                EditorInfo editorInfo = (EditorInfo) args[6];
                if (editorInfo != null) {
                    editorInfo.packageName = mContext.getPackageName();
                }
            }
        }
        return method.invoke(target, args);
    }
}
