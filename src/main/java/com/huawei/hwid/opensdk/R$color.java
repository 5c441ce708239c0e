package com.huawei.hwid.opensdk;

/**
 * Each value packs package byte 0x7f, type byte 0x04 and an entry index; 0x7f040008 is entry 8.
 * Fields are not final, so they are not constant expressions and cannot be switch case labels.
 * Values must match the packaged resource table, or color lookups get another resource or throw
 * Resources.NotFoundException.
 */
public final class R$color {
	public static int ql_background=0x7f040008;//屏幕背景色
	public static int ql_black=0x7f040007;//黑色
	public static int ql_button_text_color=0x7f040015;
	public static int ql_divide=0x7f04000b;//分隔线颜色
	public static int ql_footer_color=0x7f040005;//选择登录方式的Footer的色值
	public static int ql_hint_color=0x7f040009;//取消等提示色
	public static int ql_hyper_link_color=0x7f040003;//超链接的文本色
	public static int ql_item_click=0x7f040014;
	public static int ql_progress_text=0x7f040013;//sim卡未插或者不正确
	public static int ql_quick_login_color=0x7f040002;//快速登录的色值
	public static int ql_quick_login_error=0x7f040012;//登录错误提示
	public static int ql_quick_login_title=0x7f04000c;//游戏快速登录标题的色值
	public static int ql_quick_login_button1=0x7f04000d;//默认按钮的填充色
	public static int ql_quick_login_button2=0x7f04000e;//登录按钮白色
	public static int ql_quick_login_agreement=0x7f04000f;//登录协议的字体颜色
	
	public static int ql_quick_login_foot_button = 0x7f040010;
	public static int ql_switch_footer_button = 0x7f040011;
	public static int ql_reset_password_hint_color=0x7f04000a;//重置密码时，输入框提示字符色值
	public static int ql_switch_login_type_color=0x7f040004;//切换登录方式的按钮的色值
	public static int ql_text_click_color=0x7f040006;//点击跳转到华为帐号客户端相关按钮的色值
	public static int ql_title_color=0x7f040001;//标题色
	public static int ql_transparent=0x7f040000;//透明色
}
