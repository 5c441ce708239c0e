/*
 * Parses a plugin APK on API 24 and later by calling the hidden android.content.pm.PackageParser
 * through reflection, using its no-argument constructor and the two-argument parsePackage(File,
 * int). parsePackage must run first, because it fills the shared fields that resolvePackageInfo
 * and the other resolve steps read: the parser instance, the PackageUserState, the raw Package,
 * the package name and the nested component classes. resolvePackageInfo then gets a PackageInfo
 * from the parser and replaces its signatures and process name. It stores the result in the
 * ProcessItem kept in ProcessCache.PLUGIN_PROCESSES under the plugin package name.
 */
package com.torrono.tv.lib.plugin.hook.pp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.cache.ProcessItem;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;
import com.torrono.tv.lib.plugin.utils.SPUtils;

import java.io.File;
import java.util.Set;

/**
 * function：PackageParserApi24
 * 对应版本：Api24
 */
public class PackageParserApi24 extends PackageParserApi23 {

    public static PackageParserApi24 newInstance(Context context) {
        return new PackageParserApi24(context);
    }

    public PackageParserApi24(Context context) {
        super(context);
    }

    @Override
    public void parsePackage(File packageFile, int flag) {
        this.mSourceFilePath = packageFile.getPath();//获取apk插件路径
        PackageParser = ReflectionUtils.getClass("android.content.pm.PackageParser");//获取android.content.pm.PackageParser的class实例
        // At this level the parser is built with no constructor arguments, and the archive is
        // passed only to parsePackage below.
        mRawPackageParser = ReflectionUtils.invokeNewInstance(PackageParser, new Class[0], new Object[0]);
        // The user state is built before parsing so that every later generate*Info call can pass
        // the same instance; subclasses can override resolvePackageUserState to build it another
        // way.
        resolvePackageUserState();
        // The Package class is needed just below to read the packageName field from the parsed
        // object.
        Package = ReflectionUtils.getClass("android.content.pm.PackageParser$Package");
        mRawPackage = ReflectionUtils.invokeMethod(PackageParser, "parsePackage", mRawPackageParser, new Class[]{File.class, int.class}, new Object[]{packageFile, flag});
        // A null result is treated as a broken APK: the file is deleted and the pluginInfo entry
        // is removed through SPUtils. The component classes are then not loaded, and
        // mPluginPackageName keeps whatever value it had.
        if (null == mRawPackage) {
            Logger.e("wtf", "plugin apk broken,wipe out,re-download.");
            packageFile.delete();
            SPUtils.remove(this.mContext, "pluginInfo");
            return;
        }
        // This name becomes both the key into ProcessCache.PLUGIN_PROCESSES and the process name
        // set in resolvePackageInfo.
        mPluginPackageName = (String) ReflectionUtils.getField(Package, "packageName", mRawPackage);
        Logger.e("wtf", "mSourceFilePath:" + mSourceFilePath + ", mRawPackageParser:" + mRawPackageParser + ", mRawPackageUserState:" + mRawPackageUserState + ", mRawPackage:" + mRawPackage + ", mPluginPackageName:" + mPluginPackageName);
        // These class objects serve as reflective parameter types when the component-resolving
        // steps look up the generate methods.
        Activity = ReflectionUtils.getClass("android.content.pm.PackageParser$Activity");
        Service = ReflectionUtils.getClass("android.content.pm.PackageParser$Service");
        Provider = ReflectionUtils.getClass("android.content.pm.PackageParser$Provider");
        Permission = ReflectionUtils.getClass("android.content.pm.PackageParser$Permission");
    }

    protected void resolvePackageUserState() {
        PackageUserState = ReflectionUtils.getClass("android.content.pm.PackageUserState");//获取android.content.pm.PackageUserState的class实例
        mRawPackageUserState = ReflectionUtils.invokeNewInstance(PackageUserState, null, null);
    }

    @Override
    protected void resolvePackageInfo() {
        // Nothing is resolved when parsing failed and mRawPackage is null.
        if (null == mRawPackage) return;
        try {
            // The host app's own gids are handed to the generated PackageInfo. This lookup is the
            // only call here declared to throw NameNotFoundException.
            int[] gids = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA).gids;//获取宿主应用的gids
            // The parameter type array must match the hidden generatePackageInfo signature at this
            // level, which here is Set for the granted-permissions argument, passed as null. The
            // flags ask for permissions and meta-data, and both time arguments get the same
            // current timestamp.
            Object rawPackageInfo = ReflectionUtils.invokeMethod(PackageParser, "generatePackageInfo", mRawPackageParser, new Class[]{Package, int[].class, int.class, long.class, long.class, Set.class, PackageUserState}, new Object[]{mRawPackage, gids, PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA, System.currentTimeMillis(), System.currentTimeMillis(), null, mRawPackageUserState});
            PackageInfo PLUGIN_PACKAGE_INFO = ((PackageInfo) rawPackageInfo);

            // The signatures the parser reported are dropped and replaced by a one-element array
            // holding a Signature built from the hex literal below.
            PLUGIN_PACKAGE_INFO.signatures = new Signature[1];
            PLUGIN_PACKAGE_INFO.signatures[0] = new Signature("30820257308201c0a00302010202045024c1f3300d06092a864886f70d01010505003070310b300906035504061302636e31123010060355040813096775616e67646f6e673111300f060355040713087368656e7a68656e31123010060355040a13096c75746f6e676e657431123010060355040b13096c75746f6e676e657431123010060355040313096c75746f6e676e6574301e170d3132303831303038313032375a170d3337303830343038313032375a3070310b300906035504061302636e31123010060355040813096775616e67646f6e673111300f060355040713087368656e7a68656e31123010060355040a13096c75746f6e676e657431123010060355040b13096c75746f6e676e657431123010060355040313096c75746f6e676e657430819f300d06092a864886f70d010101050003818d003081890281810095568a60cc3ab71efe89b7b59867d5cf742765bd8c1cc6a7ed1d7565f7853bb01bea6856355589ec9d8930cdafa91f02a5dc8cd89fde980de4d81d83ea05f7ae4df9749872a45f52e3cabf765d64e401ed0155cde3e1efa88ac8c859163a24fb0da0f4c864c685ab4404c7a1532176448410dc37d95f6967fbf8ec0e9b08f0290203010001300d06092a864886f70d0101050500038181006977dc4f7ccd8e05ff0db82b813f19a32ead6396a5ab272019f6fb2f8827a6b22938a806389d8c8847b5f039eab844ae6560de8fd7f402de96e4debe78b84716fc4fcc2361ff8f337933ba1220394d240c55c8417df43ed2d95629559c09125ae5adbe37993b87ef16b4f34c1db282ede11cc5ec1d278c47e0982c01df6376c6");//设置插件的签名

            // This is a get-or-create step: the first resolve for a package name adds a new
            // ProcessItem to the shared cache, and later resolves reuse it.
            ProcessItem processItem = ProcessCache.PLUGIN_PROCESSES.get(mPluginPackageName);
            if (null == processItem) {
                processItem = new ProcessItem();
                ProcessCache.PLUGIN_PROCESSES.put(mPluginPackageName, processItem);
            }
            // Using the package name as processName ties the plugin's ApplicationInfo to the same
            // key as its ProcessItem.
            PLUGIN_PACKAGE_INFO.applicationInfo.processName = mPluginPackageName;
            processItem.PLUGIN_PACKAGE_INFO = PLUGIN_PACKAGE_INFO;
            Logger.e("wtf", "resolvePackageInfo:" + PLUGIN_PACKAGE_INFO);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure only the stack trace is printed, and no PackageInfo is stored in the
            // cache.
            e.printStackTrace();
        }
    }
}
