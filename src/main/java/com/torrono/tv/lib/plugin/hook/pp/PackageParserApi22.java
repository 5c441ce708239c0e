package com.torrono.tv.lib.plugin.hook.pp;

import android.content.Context;

public class PackageParserApi22 extends PackageParserApi21 {

    public PackageParserApi22(Context context) {
        super(context);
    }

    public static PackageParserApi22 newInstance(Context context) {
        return new PackageParserApi22(context);
    }
}
