package com.huawei.hwid.opensdk;

/**
 * Drawable IDs use type byte 0x02, entries 0x00 to 0x49 with no gaps or repeats. The ql_ names
 * take 0x00 to 0x2a and the xh_ names take 0x2b to 0x49.
 */
public final class R$drawable {
	public static int ql_arrow_left_press=0x7f020000;//关闭提示框时的按钮，箭头的按下态
	public static int ql_bg_enter=0x7f020001;//创建新的游戏账号的按钮
	public static int ql_bg_enter_press=0x7f020002;//创建新的游戏账号的按钮按下态
	public static int ql_btn_check_off_emui=0x7f020003;
	public static int ql_btn_check_off_holo=0x7f020004;
	public static int ql_btn_check_off_press_holo=0x7f020005;
	public static int ql_btn_check_off_pressed_emui=0x7f020006;
	public static int ql_btn_check_on_emui=0x7f020007;
	public static int ql_btn_check_on_holo=0x7f020008;
	public static int ql_btn_check_on_holo_press_light=0x7f020009;
	public static int ql_button_bg=0x7f02000a;//输入框的按钮背景
	public static int ql_button_blue=0x7f02000b;//主要的按钮背景，蓝色背景
	public static int ql_button_blue_disable=0x7f02000c;
	public static int ql_button_blue_lang=0x7f02000d;
	public static int ql_button_white=0x7f02000e;//主要的按钮背景，白色背景
	public static int ql_checkbox_btn_selector=0x7f02000f;
	public static int ql_close=0x7f020010;//关闭按钮
	public static int ql_cs_popup_full_bright=0x7f020011;//弹窗的背景
	public static int ql_divider_horizontal_gray=0x7f020012;
	public static int ql_enter_game_account=0x7f020013;//进入游戏的图片
	public static int ql_footer_selector=0x7f020014;//onFooterListener,selector
	public static int ql_huawei_logo=0x7f020015;//HWID的logo
	public static int ql_ic_launcher=0x7f020016;//sdk的logo
	public static int ql_loading=0x7f020017;//进度条
	public static int ql_loading_2=0x7f020018;
	public static int ql_mobile=0x7f020019;//gomepad的分界点标示
	public static int ql_password_button_bg=0x7f02001a;
	public static int ql_pop_up_box=0x7f02001b;//错误提示框
	public static int ql_quick_login_button=0x7f02001c;//选择登录方式的按钮背景
	public static int ql_right=0x7f02001d;//快速登录窗口的右下角
	public static int ql_set_password_btn_nomal=0x7f02001e;//设置密码成功或失败后的按钮样式
	public static int ql_set_password_btn_pressed=0x7f02001f;
	public static int ql_set_password_input_selector=0x7f020020;//输入框输入错误时的背景
	public static int ql_text_click_selector=0x7f020021;//可点击的文字点击前后的背景色
	public static int ql_textfield_activated=0x7f020022;
	public static int ql_textfield_default=0x7f020023;
	public static int ql_textfield_default_emui=0x7f020024;
	public static int ql_textfield_default_emui_new=0x7f020025;
	public static int ql_textfield_default_press_emui=0x7f020026;
	public static int ql_textfield_disabled=0x7f020027;
	public static int ql_textfield_disabled_emui=0x7f020028;
	public static int ql_use_press=0x7f020029;//使用游戏按钮的按下背景
	public static int ql_use_press1=0x7f02002a;
	/**
	 * xh_01 to xh_10 are consecutive entries 0x2b to 0x34. Picking one by adding n-1 to xh_01
	 * gives xh_n only while that order holds; xh_01 plus 9 is 0x7f020034, xh_10.
	 */
	public static int xh_01=0x7f02002b;//登录界面的初始图像
	public static int xh_02=0x7f02002c;//登录界面的初始图像
	public static int xh_03=0x7f02002d;//登录界面的初始图像
	public static int xh_04=0x7f02002e;//登录界面的初始图像
	public static int xh_05=0x7f02002f;//登录界面的初始图像
	public static int xh_06=0x7f020030;//登录界面的初始图像
	public static int xh_07=0x7f020031;//登录界面的初始图像
	public static int xh_08=0x7f020032;//登录界面的初始图像
	public static int xh_09=0x7f020033;//登录界面的初始图像
	public static int xh_10=0x7f020034;//登录界面的初始图像
	/**
	 * The normal, pressed and selected button backgrounds are consecutive, 0x35 to 0x37, but each
	 * is a separate drawable.
	 */
	public static int xh_btn_default_normal_emui=0x7f020035;//按钮默认状态背景
	public static int xh_btn_default_pressed_emui=0x7f020036;//按钮按下状态背景
	public static int xh_btn_default_selected_emui=0x7f020037;//按钮选中状态背景
	public static int xh_circle_medium=0x7f020038;//进度框图标
	public static int xh_dialog_backgroud=0x7f020039;//对话框背景
	public static int xh_footer_selector=0x7f02003a;//游戏账号设置界面底部栏状态
	public static int xh_ic_add=0x7f02003b;//添加子账号图标
	public static int xh_ic_add_press=0x7f02003c;//添加子账号背景
	public static int xh_ic_arrow_left=0x7f02003d;//游戏账号设置界面头部访问控制图标
	public static int xh_ic_edit=0x7f02003e;//子账号编辑图标
	public static int xh_ic_loading=0x7f02003f;//地球仪图标
	public static int xh_ic_radio_button_off=0x7f020040;//status_off图标
	public static int xh_ic_radio_button_on=0x7f020041;//status_on图标
	public static int xh_item_click_selector=0x7f020042;//子账号列表点击状态
	public static int xh_radio_button_off=0x7f020043;//子账号列表point_off图标
	public static int xh_radio_button_on=0x7f020044;//子账号列表point_on图标
	public static int xh_s_btn_normal=0x7f020045;//子账号列表头像默认背景
	public static int xh_s_btn_press=0x7f020046;//子账号列表头像编辑模式背景
	public static int xh_setting=0x7f020047;//设置图标
	public static int xh_setting_perss=0x7f020048;//设置按下态
	public static int xh_switch_selector=0x7f020049;//子账号切换底部栏状态
}
