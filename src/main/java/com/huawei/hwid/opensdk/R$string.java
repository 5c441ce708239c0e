package com.huawei.hwid.opensdk;

/**
 * String IDs use type byte 0x06, entries 0x00 to 0x43 with none missing or repeated.
 */
public final class R$string {
	/**
	 * Listed first by name, but its entry is 0x20, between the ql_ strings.
	 */
	public static int CS_no_send_sms_permission=0x7f060020;//找回密码时，提示用户无短信权限
	public static int ql_aggreement_check=0x7f060003;//隐私策略的Text
	/**
	 * ql_btn_ok (0x22) and xh_ok (0x2c) share a comment but are separate strings, so changing one
	 * leaves the other unchanged.
	 */
	public static int ql_btn_ok=0x7f060022;//操作成功后的OK按钮
	public static int ql_cacel=0x7f060008;//取消
	public static int ql_check_no_sim=0x7f060021;//sim卡不可用时的提示
	public static int ql_dialog_title=0x7f060023;//sdk中弹出框的标题
	public static int ql_enter_game_btn_name=0x7f060017;//通用按钮名称-请切换华为帐号
	public static int ql_enter_game_btn_name_reset_password=0x7f060018;//通用化重置密码按钮名称-重置密码
	public static int ql_enter_game_btn_name_resetting_password=0x7f06001b;//通用化重置密码按钮名称-重置中
	public static int ql_enter_game_btn_name_set_password=0x7f06001a;//通用化设置密码按钮名称-设置密码
	public static int ql_enter_game_btn_name_setting_password=0x7f06001c;//通用化设置密码按钮名称-设置中
	public static int ql_hwid_policy=0x7f06000c;//隐私策略的字体
	public static int ql_hwid_terms=0x7f06000b;//服务协议的字体
	public static int ql_loading=0x7f060007;//正在登录时的提示
	public static int ql_network_not_available=0x7f060010;//没网时的提示
	public static int ql_newuser_enter_without_setpassword_error=0x7f06001f;//新用户无设置密码就进入游戏时弹出的错误
	public static int ql_no_connection=0x7f06000e;//找不到服务器
	/**
	 * The two length errors run in reverse of their listing: over is 0x14, not enough is 0x15.
	 */
	public static int ql_password_length_not_enough_error=0x7f060015;//app设置的密码长度过短
	public static int ql_password_length_over_error=0x7f060014;//app设置的密码长度过大
	public static int ql_password_length_wrong_char_input=0x7f060016;//存在非大小写字母数字或下划线组成的字符
	public static int ql_please_check_aggree=0x7f06000a;//请勾选协议
	public static int ql_policy_loading=0x7f06000d;//更新策略
	public static int ql_privacy_policy=0x7f060005;//隐私协议的入口
	public static int ql_quick_login=0x7f060001;//无需Hwid进入游戏
	public static int ql_quick_login_hint=0x7f060002;//标题Hint
	public static int ql_reset_password_fail=0x7f06001e;//重置密码失败
	public static int ql_reset_password_hint_text=0x7f060019;//设置游戏账号密码的成功默认提示
	public static int ql_retry=0x7f06000f;//重试
	public static int ql_retry_hint=0x7f060009;//重试提示
	public static int ql_service_aggreement=0x7f060004;//服务协议
	public static int ql_set_password_fail=0x7f06001d;//设置密码失败后的默认提示语
	public static int ql_set_password_hint=0x7f060011;//设置密码Hint
	public static int ql_set_password_title=0x7f060012;//通用化设置密码时的标题文字
	public static int ql_set_password_title_registed=0x7f060013;//通用化设置密码时的标题文字，针对于注册用户
	public static int ql_switch_login=0x7f060006;//切换华为帐号登录
	public static int ql_title=0x7f060000;//游戏名称
	public static int xh_add_game_acct_fail=0x7f060030;//游戏账号没有被成功添加
	public static int xh_create_sub=0x7f060027;//创建子账号窗口标题
	public static int xh_creating_user=0x7f06002d;//创建子帐号中
	/**
	 * The elapsed-time strings run in unit order: second 0x32, minute 0x33, hour 0x34, day 0x35,
	 * month 0x36, year 0x37.
	 */
	public static int xh_day_before=0x7f060035;//登录时间信息天数
	public static int xh_default_user=0x7f060038;//默认子账号
	public static int xh_edit_user=0x7f060025;//子账号编辑模式标题
	public static int xh_game_acct_fail=0x7f06002f;//游戏账号设置为默认账号失败
	public static int xh_hour_before=0x7f060034;//登录时间信息小时数
	public static int xh_is_default_user=0x7f06003d;//不显示游戏账号切换子账号的提示信息，使用默认子账户登录
	public static int xh_is_loading=0x7f06003c;//正在加载的提示信息
	public static int xh_login_success=0x7f06003e;//游戏账号登录成功提示信息
	public static int xh_login_time_default=0x7f060041;//账号默认登录时间
	public static int xh_logining=0x7f06002a;//正在登录的提示信息
	public static int xh_minute_before=0x7f060033;//登录时间分钟
	public static int xh_modify_sub=0x7f060028;//修改子账号窗口标题
	public static int xh_modifying_user=0x7f06002e;//更新子帐号中
	public static int xh_month_before=0x7f060036;//登录时间信息月份
	public static int xh_name_null_error=0x7f060040;//子账号名为空的错误信息
	public static int xh_no_default_user=0x7f06002b;//不显示游戏账号的子账号列表
	public static int xh_ok=0x7f06002c;//操作成功后的OK按钮
	/**
	 * xh_over_ten_user (0x3a) and xh_sub_account_limit (0x43) both describe the sub-account limit
	 * but are distinct entries.
	 */
	public static int xh_over_ten_user=0x7f06003a;//创建子账号达到上限
	public static int xh_same_user=0x7f06003b;//存在相同的子账号名称
	public static int xh_second_before=0x7f060032;//登录时间秒数
	public static int xh_select_subaccount_login=0x7f060042;//游戏账号进入的提示信息
	public static int xh_server_cer_error=0x7f06003f;//服务器证书校验失败
	public static int xh_sub_account_limit=0x7f060043;//子账号个数超过最大限制
	public static int xh_switch=0x7f060024;//切换子账号按钮标题
	public static int xh_switch_user=0x7f060026;//选择子帐号窗口名称
	public static int xh_update_game_acct_fail=0x7f060031;//更新华为游戏信息失败
	public static int xh_use_old_game_sub=0x7f060029;//游戏账号设置默认登录账号
	public static int xh_user_create=0x7f060039;//创建子账号成功
	public static int xh_year_before=0x7f060037;//登录时间信息年份

}
