/*
 * Builds the XML body for a password reset checked by an SMS code, gives its fixed endpoint and
 * XML content format, and hands the reply to ResponseFactory.parseResetPwd. The constructor
 * chooses the client type and reads the network code for the given sign type. The account, SMS
 * code and new password come from setters and must be set before buildEntity runs. The password is
 * encoded with the Context kept in the constructor before it is written, and buildEntity also adds
 * the device ID.
 */
package com.huawei.hwid.openapi.quicklogin.request;

import android.content.Context;

import com.huawei.hwid.openapi.quicklogin.request.parser.ResponseFactory;
import com.huawei.hwid.openapi.quicklogin.request.response.QuickLoginResponse;
import com.huawei.hwid.openapi.quicklogin.util.DeviceInfoUtil;
import com.huawei.hwid.openapi.quicklogin.util.PasswordUtil;
import com.huawei.hwid.openapi.quicklogin.util.XmlWriter;
import com.huawei.hwid.openapi.quicklogin.util.log.HwLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlSerializer;

public class ResetPwdBySmsRequest extends BaseRequest {

    private String resetUrl = "http://account-test.example:18080/AccountServer/IUserPwdMng/resetPwdBySMS";

    private String plmn;

    private String smsAuthCode;

    private String userAccount;

    /**
     * This default is always replaced in the constructor.
     */
    private String reqClientType = "7";
    private String version = "02.01";
    private String accountType = "0";
    /**
     * Sent (after encoding) unless setNewPassword is called first.
     */
    private String newPassword = "12345678";
    private String reloginFlag = "0";
    private Context context;

    public ResetPwdBySmsRequest(Context context, int signType) {
        this.context = context;
        // Compares the app's own package name, ignoring case. Any other package gets "2090", and
        // only the exact name gets "7".
        if (!context.getPackageName().equalsIgnoreCase("com.huawei.hwid")) {
            reqClientType = "2090";
        } else {
            reqClientType = "7";
        }
        setPlmn(DeviceInfoUtil.getPlmn(context, signType));
    }

    public void setPlmn(String plmn) {
        this.plmn = plmn;
    }

    public void setSmsAuthCode(String smsAuthCode) {
        this.smsAuthCode = smsAuthCode;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public HttpEntity buildEntity() {
        // Returns null if serialization or the entity build throws. Callers get no exception, only
        // the log entry.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StringEntity entity = null;
        try {
            XmlSerializer serializer = XmlWriter.newSerializer(os);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "ResetPwdBySMSReq"); // root node

            XmlWriter.writeTag(serializer, "version", version);
            XmlWriter.writeTag(serializer, "accountType", accountType);
            XmlWriter.writeTag(serializer, "userAccount", userAccount);
            // Only the encoded form reaches the XML. The encoding uses the stored Context, so a
            // null context would fail here and yield a null entity.
            XmlWriter.writeTag(serializer, "newPassword",
                    PasswordUtil.encode(context, newPassword));
            XmlWriter.writeTag(serializer, "smsAuthCode", smsAuthCode);
            XmlWriter.writeTag(serializer, "reqClientType", reqClientType);
            XmlWriter.writeTag(serializer, "plmn", plmn);
            XmlWriter.writeTag(serializer, "reloginFlag", reloginFlag);
            XmlWriter.writeTag(serializer, "deviceType", "0");
            XmlWriter.writeTag(serializer, "deviceID",
                    DeviceInfoUtil.getDeviceId(context));

            serializer.endTag(null, "ResetPwdBySMSReq"); // root node
            serializer.endDocument();
            // Decodes the bytes as UTF-8 to match the encoding declared in startDocument, and the
            // entity is built with the same charset.
            String xmlStr = os.toString("UTF-8");
            entity = new StringEntity(xmlStr, "UTF-8");
        } catch (Exception e) {
            HwLogger.logError("HwID_OpenSDK_LOG_quicklogin[200104/200104]", e.toString(), e);
        } finally {
            // The close runs on both the success and failure paths, and its own failure is only
            // logged.
            try {
                os.close();
            } catch (IOException e) {
            	HwLogger.logError("HwID_OpenSDK_LOG_quicklogin[200104/200104]", e.toString(), e);
            }
        }
        return entity;
    }

    @Override
    public String getUrl() {
        return resetUrl;
    }

    @Override
    public ContentFormat getContentFormat() {
        return ContentFormat.XMLType;
    }

    @Override
    public QuickLoginResponse parseResponse(String responseStr) {
        return ResponseFactory.parseResetPwd(responseStr);
    }

}
