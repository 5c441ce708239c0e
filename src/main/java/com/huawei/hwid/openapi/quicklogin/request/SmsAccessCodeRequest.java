/*
 * Builds the XML body that asks the server for an upstream SMS access code, gives its fixed
 * endpoint and XML content format, and parses the reply through
 * ResponseFactory.parseSmsAccessCode. The constructor fills everything the body needs. It takes
 * the client type and app ID from the calling package name and the network code from the device
 * for the given sign type, so buildEntity can be called right away. The body is a fixed version
 * plus these three values.
 */
package com.huawei.hwid.openapi.quicklogin.request;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.openapi.quicklogin.request.parser.ResponseFactory;
import com.huawei.hwid.openapi.quicklogin.request.response.QuickLoginResponse;
import com.huawei.hwid.openapi.quicklogin.util.DeviceInfoUtil;
import com.huawei.hwid.openapi.quicklogin.util.XmlWriter;
import com.huawei.hwid.openapi.quicklogin.util.log.HwLogger;
import com.huawei.hwid.openapi.quicklogin.util.log.LogMessageUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlSerializer;

public class SmsAccessCodeRequest extends BaseRequest {

    private String accessCodeUrl = "http://account-test.example:18080/AccountServer/IUserInfoMng/getUpSMSAccessCode";

    private String plmn;

    private String appId;

    public SmsAccessCodeRequest(Context context, String callingPkgName, Bundle extras, int signType) {
        // The client type is decided by the calling package name passed in, not by the Context's
        // package. A null name throws here.
        if (!callingPkgName.equalsIgnoreCase("com.huawei.hwid")) {
            clientType = "2090";
        } else {
            clientType = "7";
        }
        // The calling package name is sent as the appID element.
        setAppId(callingPkgName);
        setPlmn(DeviceInfoUtil.getPlmn(context, signType));
    }

    @Override
    public HttpEntity buildEntity() {
        // Returns null when any step throws, because the entity is only assigned after the XML is
        // fully written.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StringEntity entity = null;
        try {
            XmlSerializer serializer = XmlWriter.newSerializer(os);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "GetUpSMSAccessCodeReq"); // root node

            XmlWriter.writeTag(serializer, "version", "01.01");
            XmlWriter.writeTag(serializer, "reqClientType", clientType);
            XmlWriter.writeTag(serializer, "plmn", plmn);
            XmlWriter.writeTag(serializer, "appID", appId);

            serializer.endTag(null, "GetUpSMSAccessCodeReq"); // root node
            serializer.endDocument();
            // Matches the UTF-8 declared in startDocument, so the string and the entity use the
            // same charset.
            String xmlStr = os.toString("UTF-8");
            entity = new StringEntity(xmlStr, "UTF-8");
        } catch (Exception e) {
        	// Only the formatted exception message is logged here, with no stack trace. The entity
        	// stays null.
        	HwLogger.logMessage("HwID_OpenSDK_LOG_quicklogin[200104/200104]", LogMessageUtil.format(e.getMessage()));
        } finally {
            try {
                // Runs whether or not the build failed, and a close failure is logged with its
                // stack trace.
                os.close();
            } catch (IOException e) {
            	HwLogger.logError("HwID_OpenSDK_LOG_quicklogin[200104/200104]", e.toString(), e);
            }
        }
        return entity;
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getUrl() {
        return accessCodeUrl;
    }

    @Override
    public ContentFormat getContentFormat() {
        return ContentFormat.XMLType;
    }

    @Override
    public QuickLoginResponse parseResponse(String responseStr) {
        return ResponseFactory.parseSmsAccessCode(responseStr);
    }

}
