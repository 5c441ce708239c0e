package com.torrono.tv.lib.plugin.hook.pp;

import android.content.Context;

public class PackageParserApi20 extends PackageParserDefault {

    public PackageParserApi20(Context context) {
        super(context);
    }

    public static PackageParserApi20 newInstance(Context context) {
        return new PackageParserApi20(context);
    }
}
