/*
 * Opens a plugin apk as a resource source: a new AssetManager is pointed at the file through
 * addAssetPath, the package attribute of the plugin's binary AndroidManifest.xml is read, and a
 * Resources object is built with the host's display metrics and configuration. The result keeps
 * the package name, Resources and AssetManager together.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class SdkResources
{
    private Resources mResources;
    private String mPackageName;
    private AssetManager mAssetManager;

    SdkResources(String packageName, Resources res, AssetManager assetManager)
    {
        mPackageName = packageName;
        mResources = res;
        mAssetManager = assetManager;
    }

    public Resources getResources()
    {
        return mResources;
    }

    public static SdkResources getResources(Context context, String loadPath)
    {
        try
        {
            // The AssetManager comes from its no-argument constructor and addAssetPath is reached
            // by reflection.
            AssetManager assetManager = AssetManager.class
                    .newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(
                    assetManager, loadPath);
            XmlResourceParser parser = assetManager
                    .openXmlResourceParser("AndroidManifest.xml");
            String packageName = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    // Once the manifest tag's package is read, the event type is forced to
                    // END_DOCUMENT to leave the loop; other start tags fall through to default and
                    // advance the parser.
                    if ("manifest".equals(tag))
                    {
                        packageName = parser.getAttributeValue(null, "package");
                        eventType = XmlPullParser.END_DOCUMENT;
                        break;
                    }
                default:
                    eventType = parser.nextToken();
                    break;
                }
            }
            parser.close();
            // A manifest without a package attribute on its manifest tag ends in this exception.
            if (packageName == null)
            {
                throw new RuntimeException(
                        "package not found in AndroidManifest.xml [" + loadPath
                                + "]");
            }
            Resources contextResources = context.getResources();
            Resources resources = new Resources(assetManager, contextResources
                    .getDisplayMetrics(), contextResources.getConfiguration());
            return new SdkResources(packageName, resources, assetManager);
        }
        catch (Exception e)
        {
            // Checked exceptions are wrapped, so every failure leaves as an unchecked
            // RuntimeException.
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }
            else
            {
                throw new RuntimeException(e);
            }
        }
    }
}
