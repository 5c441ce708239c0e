package com.huawei.hwid.opensdk;

/**
 * View IDs use type byte 0x08, entries 0x00 to 0x50, each used exactly once. Fields are listed by
 * name, not value, so Btn_retry is 0x0c while the next line is 0x0b. findViewById returns null for
 * an ID absent from the inflated layout.
 */
public final class R$id {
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
