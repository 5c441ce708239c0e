/*
 * Holds an account's profile fields for LoganSquare JSON mapping and Java serialization, next to a
 * nested AccountSecretEntity that carries the token, ids, reply and error codes, and login timing.
 * The getters for nested values read through customerInfo and substitute the empty string or zero
 * when the entity is null or the string is empty, so none of those string getters returns null.
 * getCustomerInfo creates the nested entity on first access; after that, the delegating getters
 * read that instance's fields. Reply codes and refresh-type codes are kept as shared constants.
 */
package com.ju.component.account.entity;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * 帐号用户基本信息
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class AccountCustomerInfo implements Serializable {
    private static final long serialVersionUID = 2435778660357285309L;

    /**
     * Private, so the class's JSON detection policy can reach it only through the getCustomerInfo
     * and setCustomerInfo pair.
     */
    private AccountSecretEntity customerInfo;

    public String phone; // 当前绑定的手机号，为空时没绑定
    public String address; // 地址
    public long birthday; // 生日
    public String birthdayExt;
    public String zipCode; // 邮编
    public String email; // 邮箱
    public int emailChecked; // 暂时不用
    public String idNumber; // 证件编号
    public long idType; // 证件类型
    public String loginName; // 登录名（旧帐号体系使用）
    /**
     * -1 marks an unset sex, distinct from the 0 and 1 values.
     */
    public int sex = -1; // 性别 0 男 1 女
    public String deviceName; // 认证设备名称或给帐号设置的名称
    public String customerPicId; // 头像图片id
    public String customerPicUrl; // 头像图片URL地址
    /**
     * Starts false, and nothing in this class sets it to true.
     */
    public boolean isDetailInfoValid = false; // 用户的详细信息是否获取成功
    public boolean isOnlineData; // 不是从File文件中获取的用户信息

    /**
     * Reply codes are strings and must be compared with equals against getReply(), which returns
     * "" when no reply is present, and "" matches none of them.
     */
    public static final String REPLY_LOGIN = "0";  //登录成功
    public static final String REPLY_ERROR = "1";  //账户密码错误，固定返回""用户名或密码错误",提示用户即可。
    public static final String REPLY_ANOY = "2";  //用户被冻结，需要站内信联系系统管理员恢复账户，“本账号暂被锁定，请联系客服解锁”
    public static final String REPLY_OFFLINE = "3";  //同一帐号不能在不同终端登录，请重新登录

    /**
     * Fallback values that the getters return when the nested entity or value is missing.
     */
    public static final int INVALIDE_NUM = 0;
    public static final String INVALID_STRING = "";
    public static final String INVALID_NULL = "null";

    /**
     * Boxed, unlike the primitive fields, so they can hold null as well as their defaults of true
     * and 0.
     */
    public Boolean isUseSubPin = true;  // 是否是使用了二级账号
    public Integer registType = 0;  // 关联注册的途径

    /**
     * Three distinct int codes, 1, 2 and 3, grouped so callers refer to them as RefreshType
     * constants.
     */
    public static class RefreshType {
        public static final int TYPE_ALL = 1;
        public static final int TYPE_SECRET = 2;
        public static final int TYPE_DETAIL = 3;
    }

    // 游戏SDK的昵称与头像
    private String nickName;
    private String headerUrl;
    /**
     * Returned as stored with no fallback; it reads 0 until set.
     */
    private int mobilePhoneChecked;
    private String mobilePhone;

    /**
     * Lazily creates an empty entity. After the first call customerInfo is non-null, so the
     * delegating getters read that entity's fields rather than taking their null branch.
     */
    public AccountSecretEntity getCustomerInfo() {
        if (customerInfo == null) {
            customerInfo = new AccountSecretEntity();
        }
        return customerInfo;
    }

    public void setCustomerInfo(AccountSecretEntity customerInfo) {
        this.customerInfo = customerInfo;
    }

    /**
     * Returns "" both when the entity is null and when the token is null or empty. For example, a
     * missing entity and a token of "" give the same result.
     */
    public String getToken() {
        if (customerInfo != null) {
            String res = customerInfo.token;
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }

        return INVALID_STRING;
    }

    public String getCustomerId() {
        if (customerInfo != null) {
            String res = customerInfo.customerId;
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }

        return INVALID_STRING;
    }

    public String getReply() {
        if (customerInfo != null) {
            String res = customerInfo.reply;
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }

        return INVALID_STRING;
    }

    /**
     * Numeric fields skip the emptiness check: a present entity returns its validTime even when it
     * is 0, and a null entity gives INVALIDE_NUM (0), so the two cases cannot be told apart.
     */
    public int getValidTime() {
        if (customerInfo != null) {
            return customerInfo.validTime;
        }

        return INVALIDE_NUM;
    }

    public String getSubscriberId() {
        if (customerInfo != null) {
            String res = customerInfo.subscriberId;
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }

        return INVALID_STRING;
    }

    public String getErrCode() {
        if (customerInfo != null) {
            String res = customerInfo.errCode;
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }

        return INVALID_STRING;
    }

    public String getErrDesc() {
        if (customerInfo != null) {
            String res = customerInfo.errDesc;
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }

        return INVALID_STRING;
    }

    public String getName() {
        if (customerInfo != null) {
            String res = customerInfo.name;
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }

        return INVALID_STRING;
    }

    /**
     * The int fallback INVALIDE_NUM is widened to 0L here.
     */
    public long getLoginTime() {
        if (customerInfo != null) {
            return customerInfo.loginTime;
        }

        return INVALIDE_NUM;
    }

    /**
     * Uses the same empty-to-"" fallback on the object's own field, with no dependence on
     * customerInfo.
     */
    public String getNickName() {
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else {

            return INVALID_STRING;
        }
    }

    public void setNickName(String stringData) {
        nickName = stringData;
    }

    public String getHeaderUrl() {
        if (!TextUtils.isEmpty(headerUrl)) {
            return headerUrl;
        } else {
            return INVALID_STRING;
        }
    }

    public void setHeaderUrl(String header) {
        headerUrl = header;
    }

    public int getMobilePhoneChecked() {
        return mobilePhoneChecked;
    }

    public void setMobilePhoneChecked(int isBind) {
        this.mobilePhoneChecked = isBind;
    }

    public String getMobilePhone() {
        if (!TextUtils.isEmpty(mobilePhone)) {
            return mobilePhone;
        } else {

            return INVALID_STRING;
        }
    }

    public void setMobilePhone(String mobild) {
        mobilePhone = mobild;
    }

    /**
     * Prints the nested entity through its own toString plus the four private fields; the public
     * profile fields are left out.
     */
    @Override
    public String toString() {
        return "AccountCustomerInfo{" +
                "customerInfo=" + customerInfo +
                ", nickName='" + nickName + '\'' +
                ", headerUrl='" + headerUrl + '\'' +
                ", mobilePhoneChecked=" + mobilePhoneChecked +
                ", mobilePhone='" + mobilePhone + '\'' +
                '}';
    }
}
