package com.huawei.hwid.opensdk;

/**
 * Layout IDs use type byte 0x03, entries 0 to 8. Inflating needs one of these; passing an R$id
 * value instead fails because the type byte differs.
 */
public final class R$layout {
	 public static int ql_my_alert_dialog=0x7f030000;//登录界面，提示用户未同意协议的提示框
	 public static int ql_privacy_policy=0x7f030001;//显示版本过低时的布局界面
	 public static int ql_privacy_policy_dialog=0x7f030002;//其他页面提示用户未同意协议的提示框
	 public static int ql_set_password=0x7f030003;//设置游戏账户密码的主布局
	 public static int quick_login_launcher=0x7f030004;//获取子账号和自动登录时的提示界面
	 public static int xh_create_modify_dialog=0x7f030005;//创建/修改子账号窗口布局规划方式
	 public static int xh_item=0x7f030006;//点击游戏账号ListView子账号展示布局
	 public static int xh_progress_dialog=0x7f030007;//创建子账号时包裹布局，包括progressBar和显示创建进度的TextView
	 public static int xh_switch_edit_dialog=0x7f030008;//选择子账号窗口布局规划方式
}
