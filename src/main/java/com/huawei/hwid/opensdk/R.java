package com.huawei.hwid.opensdk;

public final class R {

	/**
	 * Holds no fields, so this package exposes no attribute IDs.
	 */
	public static final class attr {
	}

	/**
	 * Each value packs package byte 0x7f, type byte 0x04 and an entry index; 0x7f040008 is entry 8.
	 * Fields are not final, so they are not constant expressions and cannot be switch case labels.
	 * Values must match the packaged resource table, or color lookups get another resource or throw
	 * Resources.NotFoundException.
	 */
	public static final class color {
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

	/**
	 * Dimension IDs use type byte 0x05. Entries 0x00 to 0x0f each appear once; 0x7f05000f is entry 15.
	 * Resolving them yields sizes from the resource table, not the raw ints below.
	 */
	public static final class dimen {
		public static int ql_button_height=0x7f050001;//按钮高度
		public static int ql_button_margin=0x7f050000;//按钮margin
		public static int ql_button_paddingLeft=0x7f050002;//按钮左边内边距
		public static int ql_button_paddingRight=0x7f050003;//按钮右边内边距
		public static int ql_page_padding_right=0x7f050004;//页面右内边距

		public static int ql_button_max_width=0x7f050005;
		public static int ql_button_min_width=0x7f050006;

		public static int ql_privacy_policy_linearfirst_padding=0x7f050007;

		public static int ql_privacy_policy_linearsed_padding=0x7f050008;
		public static int ql_privacy_policy_linearthird_padding=0x7f050009;

		public static int ql_privacy_policy_linearfour_padding=0x7f05000a;
		public static int ql_privacy_policy_linearfive_top=0x7f05000b;
		public static int ql_privacy_policy_viewfirst_width=0x7f05000c;
		public static int ql_privacy_policy_buttonfirst_width=0x7f05000d;
		public static int ql_privacy_policy_buttonfirst_height=0x7f05000e;
		public static int ql_privacy_policy_viewsed_width=0x7f05000f;
	}

	/**
	 * Drawable IDs use type byte 0x02, entries 0x00 to 0x49 with no gaps or repeats. The ql_ names
	 * take 0x00 to 0x2a and the xh_ names take 0x2b to 0x49.
	 */
	public static final class drawable {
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

	/**
	 * View IDs use type byte 0x08, entries 0x00 to 0x50, each used exactly once. Fields are listed by
	 * name, not value, so Btn_retry is 0x0c while the next line is 0x0b. findViewById returns null for
	 * an ID absent from the inflated layout.
	 */
	public static final class id {
		public static int Btn_retry=0x7f08000c;//提示用户版本过低的提示框
		public static int Btn_retry_lay=0x7f08000b;
		public static int account=0x7f08001e;
		public static int all_bar=0x7f080023;//包裹登录界面中的内容
		public static int befor_loading=0x7f080027;
		public static int body_create_modify=0x7f080036;//创建子账号窗口主体
		public static int button=0x7f080044;//创建/修改子账号时内容包裹布局
		public static int button_layout=0x7f080042;
		public static int cancel=0x7f08001a;//取消按钮
		public static int check_aggree=0x7f08002b;
		public static int close=0x7f080017;//关闭按钮
		public static int content_lay=0x7f080007;//出现错误时包裹错误提示的布局
		public static int divide_line=0x7f080035;//创建子账号主题和底部栏之间的分隔符
		public static int divide_line1=0x7f08002e;//关闭升级窗口时的分隔线
		public static int divide_line1_switch=0x7f08004e;//切换子账号界面时底部栏之间分隔线
		public static int divide_line2=0x7f080030;//登录界面底部栏按钮之间的分隔线
		public static int divide_line_switch=0x7f08004b;//切换子账号界面时主题和底部栏之间的分隔符
		public static int enter_game_btn=0x7f080021;//进入游戏按钮
		public static int error_window=0x7f080018;//需要更新版本的提示框
		public static int focus=0x7f080040;//创建子账号窗口出现键盘后，焦点位于此处
		public static int footer_create_modify=0x7f080039;//创建/修改子账号的窗口底部规划布局包括3个底部栏按钮
		public static int game_login_footer=0x7f080031;//游戏登录界面底部栏按钮包裹布局
		public static int head_pic_create_modify=0x7f080037;//创建/修改子账号内容布局
		public static int hw_logo=0x7f080015;//登录界面中的华为标志图片
		public static int list_sub_acc=0x7f08004d;//包裹子账号界面中使用游戏布局
		public static int loading=0x7f080025;//包裹logining界面中的所有内容
		public static int loading_image=0x7f080022;//正在登录的进度条图像
		public static int login_btn=0x7f080028;//包裹文字提示框和登录按钮
		public static int message=0x7f080043;//创建/修改子账号时展示提示信息
		public static int my_dialog_body=0x7f080001;//用户没有登录指定游戏提示框包裹布局
		public static int my_dialog_cancel=0x7f080003;//用户没有登录指定游戏提示框取消按钮
		public static int my_dialog_retry=0x7f080004;//用户没有登录指定游戏提示框OK按钮
		public static int my_dialog_text=0x7f080002;//用户没有登录指定游戏提示框内容
		/**
		 * The five my_dialog_ IDs fill entries 0x00 to 0x04 as one block.
		 */
		public static int my_dialog_top=0x7f080000;//用户没有登录指定游戏提示框上部标题布局
		public static int policy=0x7f08002d;
		public static int policy_dialog_btn_layout=0x7f080011;//使用不同版本显示协议
		public static int policy_dialog_cancel=0x7f080012;//用户没有同意协议弹出框的cancel按钮
		public static int policy_dialog_retry=0x7f080013;//用户没有同意协议弹出窗OK按钮
		public static int privacy_policy_body=0x7f08000f;//包裹展示协议信息的布局
		public static int privacy_policy_retry=0x7f080010;//展示版本过低时的页面
		/**
		 * The privacy_policy_ and policy_dialog_ IDs share the block 0x0d to 0x13.
		 */
		public static int privacy_policy_top=0x7f08000d;//展示版本过低时页面上部出错提示信息
		public static int privacy_policy_top_text=0x7f08000e;
		public static int privacy_policy_textview_1=0x7f080006;
		public static int privacy_policy_textview_2=0x7f08000a;
		public static int progress=0x7f080041;//进度条
		/**
		 * This ID and progress_create_modify_relative carry the same comment but differ, 0x3b against
		 * 0x3a. Looking up one never returns the other view.
		 */
		public static int progress_create_modify=0x7f08003b;//创建子账号收到开始结束信息包裹布局
		public static int progress_create_modify_relative=0x7f08003a;//创建子账号收到开始结束信息包裹布局
		public static int progress_text=0x7f080026;//正在登录的文字提示框
		public static int quick_login_aggreement=0x7f08002a;//获取子账号的提示框
		public static int quick_login_body=0x7f08001c;//包裹底部栏和主体布局
		public static int quick_login_comp=0x7f080024;//获取子账号时初始界面布局
		public static int quick_login_footer=0x7f08002f;//登录窗口底部栏按钮包裹布局
		public static int reset_password_hint=0x7f08001f;//设置游戏账号密码的提示
		public static int retry=0x7f08001b;//没有网络的重试按钮
		public static int retry_footer=0x7f080019;//没有网络的取消按钮
		public static int retry_lay=0x7f080009;//包裹设置密码界面中的展示图片信息的布局
		public static int return_create_modify=0x7f080033;//创建子账号界面返回按钮
		public static int set_password=0x7f080020;//设置密码输入框
		public static int set_password_text=0x7f08001d;//设置游戏账号密码的提示
		public static int set_password_title=0x7f080016;//包裹设置密码界面中的所有内容
		public static int setting=0x7f080048;//创建子账号窗口三角背景
		public static int setting_plus=0x7f080049;//子账号界面设置按钮标识
		public static int setting_plus_hind=0x7f08004a;//子账号界面设置按钮下，头像
		public static int subacct_head=0x7f08003d;//创建子账号中选择头像GridView
		public static int subacct_text_id=0x7f08003e;//创建子账号中输入改子账号为谁创建的EditText
		public static int subacct_time_id=0x7f08003f;//创建子账号中选择的头像名称
		public static int switch_body=0x7f08004c;//切换子账号窗口内容包裹布局的关系，与底部栏规划布局
		public static int switch_footer2=0x7f08004f;//切换子账号界面底部返回按钮
		public static int terms=0x7f08002c;//服务协议Button
		public static int text_hint=0x7f080029;//提示输入框以及登录按钮
		public static int text_switch=0x7f080047;//切换子账号及其对应的提示
		public static int top_bar=0x7f080014;//设置密码失败时切换登录方式按钮
		public static int top_create_modify=0x7f080032;//创建子账号时选择默认头像或者模拟图库头像
		public static int top_switch=0x7f080045;//切换子账号时包裹切换标题、取消关闭按钮、修改子账号信息的布局
		public static int use_game_account=0x7f080050;//点击使用华为游戏账户，转到快速登录界面
		public static int user_create_modify=0x7f080034;//子账号图像和子账号名字的外部布局
		public static int waiting_lay=0x7f080005;//登录页面中没有开始通用化登录时的布局
		public static int webview=0x7f080008;//使用网页展示提示信息
		public static int xh_back=0x7f080046;//添加子账号时游戏账号界面时底部栏切换账号
		public static int xh_create_modify_button=0x7f08003c;//创建子账号时的保存按钮
		public static int xh_edit=0x7f080038;//选择游戏账号设置中的编辑之后编辑子账号
	}

	/**
	 * Layout IDs use type byte 0x03, entries 0 to 8. Inflating needs one of these; passing an R.id
	 * value instead fails because the type byte differs.
	 */
	public static final class layout {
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

	/**
	 * String IDs use type byte 0x06, entries 0x00 to 0x43 with none missing or repeated.
	 */
	public static final class string {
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

	/**
	 * Style IDs use type byte 0x07, entries 0 to 3 in listed order.
	 */
	public static final class style {
		public static int Theme_quicklogin=0x7f070000;//快速登录窗口TITLE的样式
		public static int ql_CheckboxTheme=0x7f070001;//CheckBox样式
		public static int ql_HoloButtonStyle=0x7f070002;//底部Footer中是否阅读服务及协议的CheckBox样式
		public static int ql_dialog=0x7f070003;//快速登录窗口样式
	}
}
