// Stand-in for the Huawei ID SDK (not available): receives the signed-in user's info.
package com.huawei.hwid.openapi.out;

public interface IHwIDCallBack {
    void onUserInfo(String userInfo);
}
