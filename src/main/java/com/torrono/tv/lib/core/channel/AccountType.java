package com.torrono.tv.lib.core.channel;

/**
 * Description:
 * 帐号类型对应常量
 */
public class AccountType {
    //Internet:只输出在线视差数据信息
    public static final String INTERNET = "Internet";
    //Operator:只输出订购视差数据信息
    public static final String OPERATOR = "Operator";
    //OperatorAndInternet:输出在线视差和订购视差数据
    public static final String OPERATOR_AND_INTERNET = "OperatorAndInternet";
}
