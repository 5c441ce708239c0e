package com.huawei.hwid.opensdk;

/**
 * Style IDs use type byte 0x07, entries 0 to 3 in listed order.
 */
public final class R$style {
	public static int Theme_quicklogin=0x7f070000;//快速登录窗口TITLE的样式
	public static int ql_CheckboxTheme=0x7f070001;//CheckBox样式
	public static int ql_HoloButtonStyle=0x7f070002;//底部Footer中是否阅读服务及协议的CheckBox样式
	public static int ql_dialog=0x7f070003;//快速登录窗口样式
}
