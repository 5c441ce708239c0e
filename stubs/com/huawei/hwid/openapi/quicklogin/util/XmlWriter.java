// Stand-in for the Huawei ID SDK (not available): writes its XML request bodies.
package com.huawei.hwid.openapi.quicklogin.util;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;

public class XmlWriter {

    public static XmlSerializer newSerializer(OutputStream os) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        return serializer;
    }

    /** A null value gives an empty tag. */
    public static void writeTag(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag(null, name);
        serializer.text(value == null ? "" : value);
        serializer.endTag(null, name);
    }
}
