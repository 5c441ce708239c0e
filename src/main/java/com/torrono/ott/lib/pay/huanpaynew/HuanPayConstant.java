/*
 * Holds the user id that HuanPayOrderUtilNew sends as the accountID extra.
 */
package com.torrono.ott.lib.pay.huanpaynew;

public class HuanPayConstant
{
	public static String UserId;
}
