/*
 * Turns a finished HttpMessage into a usable body: text, JSON, a raw stream or a file on disk.
 * Each public method returns nothing for a null message or one that carries an exception.
 * Otherwise it reads the body from the raw byte array when there is one, and from the
 * already-decoded content string when there is not. Raw bytes are unzipped on the fly whenever the
 * message's encoding equals "GZIP", ignoring case.
 */
package com.torrono.ott.lib.pay.interfaces.util;

import com.torrono.ott.lib.pay.interfaces.http.HttpMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMessageUtil {

    /**
     * Returns null for a null or failed message. A message with no byte body yields its content
     * string as is, which may itself be null.
     */
    public static String getString(HttpMessage message) throws IOException {

        if(message==null||message.mHttpException!=null){
            return null;
        } else {
            if(message.mResponseResouce==null){
                return message.mResponseContent;
            } else {
                return getStringFromByte(message.mResponseResouce, message.mEncoding);
            }
        }
    }

    /**
     * Same lookup as getString; the text is not parsed or checked as XML here.
     */
    public static String getXml(HttpMessage message) throws IOException {

        if(message==null||message.mHttpException!=null){
            return null;
        } else {
            if(message.mResponseResouce==null) {
                return message.mResponseContent;
            } else {
                return getStringFromByte(message.mResponseResouce, message.mEncoding);
            }
        }
    }

    /**
     * Throws JSONException when the text is not a JSON object, and gives null, not an empty
     * object, when there is no body.
     */
    public static JSONObject getJson(HttpMessage message) throws IOException, JSONException {

        if(message==null||message.mHttpException!=null){
            return null;
        }

        String json = null;

        if(message.mResponseResouce==null){
            json = message.mResponseContent;
        } else {
            json = getStringFromByte(message.mResponseResouce, message.mEncoding);
        }

        if(json!=null){
            return new JSONObject(json);
        } else {
            return null;
        }
    }

    /**
     * Does nothing unless the message holds raw bytes; an existing file is overwritten from its
     * start, not appended to.
     */
    public static void saveMulitpartFile(HttpMessage message, String filePath) throws IOException {

        if(message==null||message.mHttpException!=null||
                message.mResponseResouce==null){
            return;
        }
        InputStream is = new ByteArrayInputStream(message.mResponseResouce);
        if("GZIP".equalsIgnoreCase(message.mEncoding)){
            is = new GZIPInputStream(is);
        }
        final int bufSize = 4096;
        File file = new File(filePath);
        if(!file.exists()){
            file.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[bufSize];
            int readSize =0;
            // read gives -1 once the bytes, or the unzipped data, run out, which ends the copy.
            while((readSize=is.read(buf, 0, bufSize))>0){
                out.write(buf, 0, readSize);
            }
            out.flush();
        } finally {
            // The nested finally closes the input stream even when closing the file throws.
            try {
                out.close();
            } finally {
                is.close();
            }
        }
    }

    /**
     * The caller must close the returned stream. The GZIPInputStream constructor reads the gzip
     * header at once, so bad gzip data throws here rather than at the first read.
     */
    public static InputStream getInputStream(HttpMessage message) throws IOException {

        if(message==null||message.mHttpException!=null||
                message.mResponseResouce==null){
            return null;
        }
        InputStream is = new ByteArrayInputStream(message.mResponseResouce);
        if("GZIP".equalsIgnoreCase(message.mEncoding)){
            is = new GZIPInputStream(is);
        }
        return is;
    }

    /**
     * Decodes with the platform default charset, since the reader is built without one, reading
     * 4096 chars at a time; closing the reader also closes the streams it wraps.
     */
    private static String getStringFromByte(byte[] bytes, String encoding) throws IOException {

        if(bytes!=null){
            InputStream is = new ByteArrayInputStream(bytes);
            if("GZIP".equalsIgnoreCase(encoding)){
                is = new GZIPInputStream(is);
            }
            InputStreamReader isr = new InputStreamReader(is);
            StringBuffer sb = new StringBuffer();
            final int bufSize = 4096;
            char[] buf = new char[bufSize];
            int readSize =0;
            try {
                while((readSize=isr.read(buf, 0, bufSize))>0){
                    sb.append(buf, 0, readSize);
                }
            } finally {
                isr.close();
            }
            return sb.toString();
        } else {
            return null;
        }
    }
}
