// Stand-in for the Ju account SDK's sign-in answer, which can't be had here: the token part of a
// signed-in account.
package com.ju.component.account.entity;

import java.io.Serializable;

public class AccountSecretEntity implements Serializable {
    public String token;
    public String customerId;
    public String reply;
    public int validTime;
    public String subscriberId;
    public String errCode;
    public String errDesc;
    public String name;
    public long loginTime;
}
