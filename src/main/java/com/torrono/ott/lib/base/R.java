package com.torrono.ott.lib.base;

public final class R {

  public static final class anim {

    public static final int dialog_loading_rotate = 0x7f040000;

    public static final int load = 0x7f040001;

    public static final int progress_round = 0x7f040002;

    public static final int slide_in_left = 0x7f040003;

    public static final int slide_in_right = 0x7f040004;

    public static final int slide_out_left = 0x7f040005;

    public static final int slide_out_right = 0x7f040006;
  }

  public static final class array {
    public static final int xwalk_resources_list = 0x7f0b0000;
  }

  public static final class attr {
    public static final int select_dialog_multichoice = 0x7f010000;
    public static final int select_dialog_singlechoice = 0x7f010001;
  }

  public static final class color {
    public static final int color_picker_background_color = 0x7f090019;
    public static final int color_picker_border_color = 0x7f090018;
    public static final int dropdown_dark_divider_color = 0x7f09001b;
    public static final int dropdown_divider_color = 0x7f09001a;
    public static final int game_background = 0x7f090000;
    public static final int gray = 0x7f090017;
    public static final int keyboard_accessory_suggestion_background_color = 0x7f09001c;
    public static final int ql_background = 0x7f090009;
    public static final int ql_black = 0x7f090008;
    public static final int ql_button_text_color = 0x7f090024;
    public static final int ql_divide = 0x7f09000c;
    public static final int ql_footer_color = 0x7f090006;
    public static final int ql_hint_color = 0x7f09000a;
    public static final int ql_hyper_link_color = 0x7f090004;
    public static final int ql_item_click = 0x7f090015;
    public static final int ql_progress_text = 0x7f090014;
    public static final int ql_quick_login_agreement = 0x7f090010;
    public static final int ql_quick_login_button1 = 0x7f09000e;
    public static final int ql_quick_login_button2 = 0x7f09000f;
    public static final int ql_quick_login_color = 0x7f090003;
    public static final int ql_quick_login_error = 0x7f090013;
    public static final int ql_quick_login_foot_button = 0x7f090011;
    public static final int ql_quick_login_title = 0x7f09000d;
    public static final int ql_reset_password_hint_color = 0x7f09000b;
    public static final int ql_switch_footer_button = 0x7f090012;
    public static final int ql_switch_login_type_color = 0x7f090005;
    public static final int ql_text_click_color = 0x7f090007;
    public static final int ql_title_color = 0x7f090002;
    public static final int ql_transparent = 0x7f090001;
    public static final int white = 0x7f090016;
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f080000;
    public static final int activity_vertical_margin = 0x7f080001;
    public static final int big_height = 0x7f080003;
    public static final int color_button_height = 0x7f080079;
    public static final int color_picker_gradient_margin = 0x7f080078;
    public static final int config_min_scaling_span = 0x7f08007c;
    public static final int config_min_scaling_touch_major = 0x7f08007d;
    public static final int dropdown_item_divider_height = 0x7f08007b;
    public static final int dropdown_item_height = 0x7f08007a;
    public static final int f_20 = 0x7f080016;
    public static final int f_22 = 0x7f080017;
    public static final int f_23 = 0x7f080018;
    public static final int f_24 = 0x7f080019;
    public static final int f_25 = 0x7f08001a;
    public static final int f_28 = 0x7f08001b;
    public static final int f_30 = 0x7f08001c;
    public static final int f_32 = 0x7f08001d;
    public static final int f_34 = 0x7f08001e;
    public static final int icon_width = 0x7f080002;
    public static final int image_thumbnail_size = 0x7f080015;
    public static final int link_preview_overlay_radius = 0x7f080077;
    public static final int ql_button_height = 0x7f080006;
    public static final int ql_button_margin = 0x7f080005;
    public static final int ql_button_max_width = 0x7f08000a;
    public static final int ql_button_min_width = 0x7f08000b;
    public static final int ql_button_paddingLeft = 0x7f080007;
    public static final int ql_button_paddingRight = 0x7f080008;
    public static final int ql_page_padding_right = 0x7f080009;
    public static final int ql_privacy_policy_buttonfirst_height = 0x7f080013;
    public static final int ql_privacy_policy_buttonfirst_width = 0x7f080012;
    public static final int ql_privacy_policy_linearfirst_padding = 0x7f08000c;
    public static final int ql_privacy_policy_linearfive_top = 0x7f080010;
    public static final int ql_privacy_policy_linearfour_padding = 0x7f08000f;
    public static final int ql_privacy_policy_linearsed_padding = 0x7f08000d;
    public static final int ql_privacy_policy_linearthird_padding = 0x7f08000e;
    public static final int ql_privacy_policy_viewfirst_width = 0x7f080011;
    public static final int ql_privacy_policy_viewsed_width = 0x7f080014;
    public static final int red_icon_margin = 0x7f080004;
    public static final int s_10 = 0x7f080026;
    public static final int s_106 = 0x7f08004d;
    public static final int s_11 = 0x7f080027;
    public static final int s_112 = 0x7f08004e;
    public static final int s_118 = 0x7f08004f;
    public static final int s_12 = 0x7f080028;
    public static final int s_124 = 0x7f080050;
    public static final int s_126 = 0x7f080051;
    public static final int s_13 = 0x7f080029;
    public static final int s_130 = 0x7f080052;
    public static final int s_140 = 0x7f080053;
    public static final int s_141 = 0x7f080054;
    public static final int s_15 = 0x7f08002a;
    public static final int s_156 = 0x7f080055;
    public static final int s_160 = 0x7f080056;
    public static final int s_161 = 0x7f080057;
    public static final int s_163 = 0x7f080059;
    public static final int s_164 = 0x7f08005a;
    public static final int s_17 = 0x7f08002b;
    public static final int s_173 = 0x7f08005b;
    public static final int s_178 = 0x7f080058;
    public static final int s_18 = 0x7f08002c;
    public static final int s_181 = 0x7f08005c;
    public static final int s_193 = 0x7f08005d;
    public static final int s_200 = 0x7f08005e;
    public static final int s_210 = 0x7f08005f;
    public static final int s_213 = 0x7f080060;
    public static final int s_217 = 0x7f080061;
    public static final int s_22 = 0x7f08002d;
    public static final int s_220 = 0x7f080062;
    public static final int s_23 = 0x7f08002e;
    public static final int s_236 = 0x7f080063;
    public static final int s_24 = 0x7f08002f;
    public static final int s_247 = 0x7f080064;
    public static final int s_25 = 0x7f080030;
    public static final int s_250 = 0x7f080065;
    public static final int s_253 = 0x7f080066;
    public static final int s_260 = 0x7f080067;
    public static final int s_261 = 0x7f080068;
    public static final int s_267 = 0x7f080069;
    public static final int s_27 = 0x7f080031;
    public static final int s_277 = 0x7f08006a;
    public static final int s_280 = 0x7f08006b;
    public static final int s_287 = 0x7f08006c;
    public static final int s_29 = 0x7f080032;
    public static final int s_304 = 0x7f08006d;
    public static final int s_325 = 0x7f08006e;
    public static final int s_33 = 0x7f080033;
    public static final int s_34 = 0x7f080034;
    public static final int s_343 = 0x7f08006f;
    public static final int s_35 = 0x7f080035;
    public static final int s_393 = 0x7f080070;
    public static final int s_40 = 0x7f080036;
    public static final int s_406 = 0x7f080071;
    public static final int s_41 = 0x7f080037;
    public static final int s_43 = 0x7f080038;
    public static final int s_45 = 0x7f080039;
    public static final int s_46 = 0x7f08003a;
    public static final int s_466 = 0x7f080072;
    public static final int s_48 = 0x7f08003b;
    public static final int s_480 = 0x7f080073;
    public static final int s_49 = 0x7f08003c;
    public static final int s_498 = 0x7f080074;
    public static final int s_499 = 0x7f080075;
    public static final int s_5 = 0x7f080023;
    public static final int s_53 = 0x7f08003d;
    public static final int s_54 = 0x7f08003e;
    public static final int s_55 = 0x7f08003f;
    public static final int s_60 = 0x7f080040;
    public static final int s_61 = 0x7f080041;
    public static final int s_62 = 0x7f080042;
    public static final int s_64 = 0x7f080043;
    public static final int s_65 = 0x7f080044;
    public static final int s_67 = 0x7f080045;
    public static final int s_68 = 0x7f080046;
    public static final int s_69 = 0x7f080047;
    public static final int s_7 = 0x7f080024;
    public static final int s_70 = 0x7f080048;
    public static final int s_73 = 0x7f080049;
    public static final int s_76 = 0x7f08004a;
    public static final int s_9 = 0x7f080025;
    public static final int s_90 = 0x7f08004b;
    public static final int s_961 = 0x7f080076;
    public static final int s_99 = 0x7f08004c;
    public static final int s_m_12 = 0x7f080022;
    public static final int s_m_3 = 0x7f08001f;
    public static final int s_m_6 = 0x7f080020;
    public static final int s_m_7 = 0x7f080021;
  }

  public static final class drawable {
    public static final int bg = 0x7f020000;

    public static final int btn_selector = 0x7f020001;

    public static final int btnbg = 0x7f020002;

    public static final int btnbg2 = 0x7f020003;

    public static final int btnbg3 = 0x7f020004;

    public static final int btnbg4 = 0x7f020005;

    public static final int btnbgsml = 0x7f020006;

    public static final int btnbgsml2 = 0x7f020007;

    public static final int btnsmlxz = 0x7f020008;

    public static final int btnsmlxz2 = 0x7f020009;

    public static final int bubble = 0x7f02000a;

    public static final int bubble_arrow_up = 0x7f02000b;

    public static final int card = 0x7f02000c;

    public static final int choose = 0x7f02000d;

    public static final int choose2 = 0x7f02000e;

    public static final int coin = 0x7f02000f;

    public static final int color_button_background = 0x7f020010;

    public static final int color_picker_advanced_select_handle = 0x7f020011;

    public static final int color_picker_border = 0x7f020012;

    public static final int dropdown_popup_background = 0x7f020013;

    public static final int dropdown_popup_background_down = 0x7f020014;

    public static final int dropdown_popup_background_up = 0x7f020015;

    public static final int edittext_selector = 0x7f020016;

    public static final int has_buy = 0x7f020017;

    public static final int ic_launcher = 0x7f020018;

    public static final int ic_menu_share_holo_light = 0x7f020019;

    public static final int ic_search = 0x7f02001a;

    public static final int ic_warning = 0x7f02001b;

    public static final int letv_auto_buy_has_focus = 0x7f02001c;

    public static final int letv_dialog = 0x7f02001d;

    public static final int letv_guide_focus = 0x7f02001e;

    public static final int letv_guide_no_focus = 0x7f02001f;

    public static final int letv_has_bu_nomal = 0x7f020020;

    public static final int letv_has_buy_focus = 0x7f020021;

    public static final int letv_info = 0x7f020022;

    public static final int letv_info_icon = 0x7f020023;

    public static final int letv_loading_background = 0x7f020024;

    public static final int letv_loading_top = 0x7f020025;

    public static final int letv_pay_bg = 0x7f020026;

    public static final int letv_pay_bg_menu = 0x7f020027;

    public static final int letv_payment_default = 0x7f020028;

    public static final int letv_payment_focus = 0x7f020029;

    public static final int letv_phone_icon = 0x7f02002a;

    public static final int letv_product = 0x7f02002b;

    public static final int letv_qr_init = 0x7f02002c;

    public static final int letv_scan_failure = 0x7f02002d;

    public static final int letv_scan_sucess = 0x7f02002e;

    public static final int letv_scan_sucess_background = 0x7f02002f;

    public static final int letv_scan_sucess_desc = 0x7f020030;

    public static final int letv_start_scan = 0x7f020031;

    public static final int line = 0x7f020032;

    public static final int loading1 = 0x7f020033;

    public static final int loading2 = 0x7f020034;

    public static final int loading3 = 0x7f020035;

    public static final int loading4 = 0x7f020036;

    public static final int loading5 = 0x7f020037;

    public static final int loading6 = 0x7f020038;

    public static final int loading7 = 0x7f020039;

    public static final int loading8 = 0x7f02003a;

    public static final int no = 0x7f02003b;

    public static final int ondemand_overlay = 0x7f02003c;

    public static final int pay_guide = 0x7f02003d;

    public static final int ql_arrow_left_press = 0x7f02003e;

    public static final int ql_bg_enter = 0x7f02003f;

    public static final int ql_bg_enter_press = 0x7f020040;

    public static final int ql_btn_check_off_emui = 0x7f020041;

    public static final int ql_btn_check_off_holo = 0x7f020042;

    public static final int ql_btn_check_off_press_holo = 0x7f020043;

    public static final int ql_btn_check_off_pressed_emui = 0x7f020044;

    public static final int ql_btn_check_on_emui = 0x7f020045;

    public static final int ql_btn_check_on_holo = 0x7f020046;

    public static final int ql_btn_check_on_holo_press_light = 0x7f020047;

    public static final int ql_button_bg = 0x7f020048;

    public static final int ql_button_blue = 0x7f020049;

    public static final int ql_button_blue_disable = 0x7f02004a;

    public static final int ql_button_blue_lang = 0x7f02004b;

    public static final int ql_button_white = 0x7f02004c;

    public static final int ql_checkbox_btn_selector = 0x7f02004d;

    public static final int ql_close = 0x7f02004e;

    public static final int ql_cs_popup_full_bright = 0x7f02004f;

    public static final int ql_divider_horizontal_gray = 0x7f020050;

    public static final int ql_enter_game_account = 0x7f020051;

    public static final int ql_footer_selector = 0x7f020052;

    public static final int ql_huawei_logo = 0x7f020053;

    public static final int ql_ic_launcher = 0x7f020054;

    public static final int ql_loading = 0x7f020055;

    public static final int ql_loading_2 = 0x7f020056;

    public static final int ql_mobile = 0x7f020057;

    public static final int ql_password_button_bg = 0x7f020058;

    public static final int ql_pop_up_box = 0x7f020059;

    public static final int ql_quick_login_button = 0x7f02005a;

    public static final int ql_right = 0x7f02005b;

    public static final int ql_set_password_btn_nomal = 0x7f02005c;

    public static final int ql_set_password_btn_pressed = 0x7f02005d;

    public static final int ql_set_password_input_selector = 0x7f02005e;

    public static final int ql_text_click_selector = 0x7f02005f;

    public static final int ql_textfield_activated = 0x7f020060;

    public static final int ql_textfield_default = 0x7f020061;

    public static final int ql_textfield_default_emui = 0x7f020062;

    public static final int ql_textfield_default_emui_new = 0x7f020063;

    public static final int ql_textfield_default_press_emui = 0x7f020064;

    public static final int ql_textfield_disabled = 0x7f020065;

    public static final int ql_textfield_disabled_emui = 0x7f020066;

    public static final int ql_use_press = 0x7f020067;

    public static final int ql_use_press1 = 0x7f020068;

    public static final int recharge_acount_alipay_selector = 0x7f020069;

    public static final int smbg = 0x7f02006a;

    public static final int tips = 0x7f02006b;

    public static final int tv_account_bag_selector = 0x7f02006c;

    public static final int tv_selector = 0x7f02006d;

    public static final int verify_checkmark = 0x7f02006e;

    public static final int wallet = 0x7f02006f;

    public static final int xh_01 = 0x7f020071;

    public static final int xh_02 = 0x7f020072;

    public static final int xh_03 = 0x7f020073;

    public static final int xh_04 = 0x7f020074;

    public static final int xh_05 = 0x7f020075;

    public static final int xh_06 = 0x7f020076;

    public static final int xh_07 = 0x7f020077;

    public static final int xh_08 = 0x7f020078;

    public static final int xh_09 = 0x7f020079;

    public static final int xh_10 = 0x7f02007a;

    public static final int xh_btn_default_normal_emui = 0x7f02007b;

    public static final int xh_btn_default_pressed_emui = 0x7f02007c;

    public static final int xh_btn_default_selected_emui = 0x7f02007d;

    public static final int xh_circle_medium = 0x7f02007e;

    public static final int xh_dialog_backgroud = 0x7f02007f;

    public static final int xh_footer_selector = 0x7f020080;

    public static final int xh_ic_add = 0x7f020081;

    public static final int xh_ic_add_press = 0x7f020082;

    public static final int xh_ic_arrow_left = 0x7f020083;

    public static final int xh_ic_edit = 0x7f020084;

    public static final int xh_ic_loading = 0x7f020085;

    public static final int xh_ic_radio_button_off = 0x7f020086;

    public static final int xh_ic_radio_button_on = 0x7f020087;

    public static final int xh_item_click_selector = 0x7f020088;

    public static final int xh_radio_button_off = 0x7f020089;

    public static final int xh_radio_button_on = 0x7f02008a;

    public static final int xh_s_btn_normal = 0x7f02008b;

    public static final int xh_s_btn_press = 0x7f02008c;

    public static final int xh_setting = 0x7f02008d;

    public static final int xh_setting_perss = 0x7f02008e;

    public static final int xh_switch_selector = 0x7f02008f;

    public static final int yes = 0x7f020090;

    public static final int zfb = 0x7f020091;

    public static final int zfb2 = 0x7f020092;

    public static final int zfbsm = 0x7f020093;
  }

  public static final class id {
    public static final int Btn_retry = 0x7f0a0054;

    public static final int Btn_retry_lay = 0x7f0a0053;

    public static final int account = 0x7f0a0066;

    public static final int action_settings = 0x7f0a00b5;

    public static final int aiv_logo = 0x7f0a003c;

    public static final int alipayUrl = 0x7f0a007b;

    public static final int all_bar = 0x7f0a006b;

    public static final int ampm = 0x7f0a0047;

    public static final int arrow_image = 0x7f0a0092;

    public static final int autopay_textView1 = 0x7f0a0023;

    public static final int befor_loading = 0x7f0a006f;

    public static final int body_create_modify = 0x7f0a0099;

    public static final int bt_reload = 0x7f0a0021;

    public static final int bgimg = 0x7f0a007c;

    public static final int btn_order_failure = 0x7f0a007e;
    public static final int btn_pay_fail_callback_epg = 0x7f0a0008;

    public static final int btn_pay_fail_notcallback_epg = 0x7f0a0009;

    public static final int btn_pay_success_callback_epg = 0x7f0a0006;

    public static final int btn_pay_success_notcallback_epg = 0x7f0a0007;

    public static final int btn_user_cancel_callback_epg = 0x7f0a000a;

    public static final int btn_user_cancel_notcallback_epg = 0x7f0a000b;

    public static final int button = 0x7f0a00a6;

    public static final int button_layout = 0x7f0a00a5;

    public static final int button_poll = 0x7f0a0025;

    public static final int button_retry = 0x7f0a0024;

    public static final int cancel = 0x7f0a0062;

    public static final int check_aggree = 0x7f0a0073;

    public static final int close = 0x7f0a005f;

    public static final int color_button_swatch = 0x7f0a00b3;

    public static final int color_picker_advanced = 0x7f0a0011;

    public static final int color_picker_simple = 0x7f0a0012;

    public static final int content_lay = 0x7f0a004f;

    public static final int date_time_suggestion = 0x7f0a0018;

    public static final int date_time_suggestion_label = 0x7f0a001a;

    public static final int date_time_suggestion_value = 0x7f0a0019;

    public static final int divide_line = 0x7f0a0098;

    public static final int divide_line1 = 0x7f0a0076;

    public static final int divide_line1_switch = 0x7f0a00b0;

    public static final int divide_line2 = 0x7f0a0078;

    public static final int divide_line_switch = 0x7f0a00ad;

    public static final int dropdown_icon = 0x7f0a002a;

    public static final int dropdown_label = 0x7f0a0028;

    public static final int dropdown_label_wrapper = 0x7f0a0027;

    public static final int dropdown_popup_window = 0x7f0a0000;

    public static final int dropdown_sublabel = 0x7f0a0029;

    public static final int enter_game_btn = 0x7f0a0069;

    public static final int error_window = 0x7f0a0060;

    public static final int focus = 0x7f0a00a3;

    public static final int footer_create_modify = 0x7f0a009c;

    public static final int game_login_footer = 0x7f0a0079;

    public static final int gradient = 0x7f0a000f;

    public static final int gradient_border = 0x7f0a000e;

    public static final int head_pic_create_modify = 0x7f0a009a;

    public static final int hour = 0x7f0a0041;

    public static final int hw_logo = 0x7f0a005d;

    public static final int icon_view = 0x7f0a0090;

    public static final int imageitems = 0x7f0a008a;

    public static final int iv_dialog_loading = 0x7f0a001c;

    public static final int iv_info = 0x7f0a0036;

    public static final int iv_info1 = 0x7f0a0038;

    public static final int iv_loading = 0x7f0a0088;

    public static final int iv_pay_status = 0x7f0a001e;

    public static final int iv_select = 0x7f0a0026;

    public static final int list_sub_acc = 0x7f0a00af;

    public static final int loading = 0x7f0a006d;

    public static final int loading_image = 0x7f0a006a;

    public static final int log_fragment = 0x7f0a000c;

    public static final int log_lv = 0x7f0a0040;

    public static final int login_btn = 0x7f0a0070;

    public static final int text_hint = 0x7f0a0071;

    public static final int main_login = 0x7f0a0002;

    public static final int main_page1 = 0x7f0a0001;

    public static final int main_text = 0x7f0a0093;

    public static final int menu_settings = 0x7f0a00b4;

    public static final int message = 0x7f0a0081;

    public static final int milli = 0x7f0a0046;

    public static final int minute = 0x7f0a0042;

    public static final int more_colors_button = 0x7f0a0014;

    public static final int more_colors_button_border = 0x7f0a0013;

    public static final int my_dialog_body = 0x7f0a0049;

    public static final int my_dialog_cancel = 0x7f0a004b;

    public static final int my_dialog_retry = 0x7f0a004c;

    public static final int my_dialog_text = 0x7f0a004a;

    public static final int my_dialog_top = 0x7f0a0048;

    public static final int ordersLayout = 0x7f0a0086;

    public static final int payMoney = 0x7f0a0085;

    public static final int pay_container = 0x7f0a0005;

    public static final int pay_iv_order = 0x7f0a002b;

    public static final int pay_iv_show2dCode = 0x7f0a002c;

    public static final int pay_tv_notice = 0x7f0a0037;

    public static final int pay_tv_notice1 = 0x7f0a0039;

    public static final int pay_tv_order = 0x7f0a0031;

    public static final int pay_tv_price = 0x7f0a002f;

    public static final int pay_tv_quality = 0x7f0a002e;

    public static final int pay_tv_subject = 0x7f0a002d;

    public static final int pay_tv_sumprice = 0x7f0a0030;

    public static final int pay_tv_username = 0x7f0a0032;

    public static final int paymentname = 0x7f0a007a;

    public static final int payurl = 0x7f0a008b;

    public static final int pickers = 0x7f0a008c;

    public static final int psv_payment = 0x7f0a003a;

    public static final int policy = 0x7f0a0075;

    public static final int policy_dialog_btn_layout = 0x7f0a0059;

    public static final int policy_dialog_cancel = 0x7f0a005a;

    public static final int policy_dialog_retry = 0x7f0a005b;

    public static final int position_in_year = 0x7f0a008d;

    public static final int privacy_policy_body = 0x7f0a0057;

    public static final int privacy_policy_retry = 0x7f0a0058;

    public static final int privacy_policy_textview_1 = 0x7f0a004e;

    public static final int privacy_policy_textview_2 = 0x7f0a0052;

    public static final int privacy_policy_top = 0x7f0a0055;

    public static final int privacy_policy_top_text = 0x7f0a0056;

    public static final int productMoney = 0x7f0a0083;

    public static final int productMoneys = 0x7f0a0080;

    public static final int productName = 0x7f0a0082;

    public static final int productNames = 0x7f0a007f;

    public static final int progress = 0x7f0a00a4;

    public static final int progress_create_modify = 0x7f0a009e;

    public static final int progress_create_modify_relative = 0x7f0a009d;

    public static final int progress_text = 0x7f0a006e;

    public static final int quick_login_aggreement = 0x7f0a0072;

    public static final int quick_login_body = 0x7f0a0064;

    public static final int quick_login_comp = 0x7f0a006c;

    public static final int quick_login_footer = 0x7f0a0077;

    public static final int remove_all_log = 0x7f0a003e;

    public static final int remove_last_log = 0x7f0a003f;

    public static final int reset_password_hint = 0x7f0a0067;

    public static final int retry = 0x7f0a0063;

    public static final int retry_footer = 0x7f0a0061;

    public static final int retry_lay = 0x7f0a0051;

    public static final int return_create_modify = 0x7f0a0096;

    public static final int rl_auto_buy_by_hand = 0x7f0a0022;

    public static final int rl_loading = 0x7f0a001b;

    public static final int rl_loading_background = 0x7f0a0087;

    public static final int rl_scan_sucess = 0x7f0a0033;

    public static final int scan_sucess = 0x7f0a0034;

    public static final int second = 0x7f0a0044;

    public static final int second_colon = 0x7f0a0043;

    public static final int second_dot = 0x7f0a0045;

    public static final int seek_bar = 0x7f0a0010;

    public static final int select_action_menu_copy = 0x7f0a00b8;

    public static final int select_action_menu_cut = 0x7f0a00b7;

    public static final int select_action_menu_paste = 0x7f0a00b9;

    public static final int select_action_menu_select_all = 0x7f0a00b6;

    public static final int select_action_menu_share = 0x7f0a00ba;

    public static final int select_action_menu_web_search = 0x7f0a00bb;

    public static final int selected_color_view = 0x7f0a0017;

    public static final int selected_color_view_border = 0x7f0a0016;

    public static final int set_password = 0x7f0a0068;

    public static final int set_password_text = 0x7f0a0065;

    public static final int set_password_title = 0x7f0a005e;

    public static final int setting = 0x7f0a00aa;

    public static final int setting_plus = 0x7f0a00ab;

    public static final int setting_plus_hind = 0x7f0a00ac;

    public static final int sub_text = 0x7f0a0094;

    public static final int subacct_head = 0x7f0a00a0;

    public static final int subacct_text_id = 0x7f0a00a1;

    public static final int subacct_time_id = 0x7f0a00a2;

    public static final int switch_body = 0x7f0a00ae;

    public static final int switch_footer2 = 0x7f0a00b1;

    public static final int terms = 0x7f0a0074;

    public static final int text = 0x7f0a000d;

    public static final int text_switch = 0x7f0a00a9;

    public static final int text_wrapper = 0x7f0a0091;

    public static final int textView1 = 0x7f0a001d;

    public static final int title = 0x7f0a0015;

    public static final int top_bar = 0x7f0a005c;

    public static final int top_create_modify = 0x7f0a0095;

    public static final int top_switch = 0x7f0a00a7;

    public static final int top_view = 0x7f0a008f;

    public static final int tv_auto_pay = 0x7f0a0003;

    public static final int tv_desc = 0x7f0a003d;

    public static final int tv_load_desc = 0x7f0a0020;

    public static final int tv_loading_text = 0x7f0a0089;

    public static final int tv_message = 0x7f0a007d;

    public static final int tv_pay_status = 0x7f0a001f;

    public static final int tv_payment_type = 0x7f0a0004;

    public static final int tv_start_scan = 0x7f0a0035;

    public static final int use_game_account = 0x7f0a00b2;

    public static final int user_create_modify = 0x7f0a0097;

    public static final int vw_focus_move = 0x7f0a003b;

    public static final int waiting_lay = 0x7f0a004d;

    public static final int webview = 0x7f0a0050;

    public static final int xh_back = 0x7f0a00a8;

    public static final int xh_create_modify_button = 0x7f0a009f;

    public static final int xh_edit = 0x7f0a009b;

    public static final int year = 0x7f0a008e;

    public static final int zfb = 0x7f0a0084;
  }

  public static final class layout {
    public static final int activity_main = 0x7f030000;

    public static final int activity_pay = 0x7f030001;

    public static final int activity_paytest = 0x7f030002;

    public static final int autofill_suggestion_item = 0x7f030003;

    public static final int color_picker_advanced_component = 0x7f030004;

    public static final int color_picker_dialog_content = 0x7f030005;

    public static final int color_picker_dialog_title = 0x7f030006;

    public static final int date_time_picker_dialog = 0x7f030007;

    public static final int date_time_suggestion = 0x7f030008;

    public static final int dialog_loading_pay = 0x7f030009;

    public static final int dialog_pay_sucess_or_failure = 0x7f03000a;

    public static final int dialog_reload = 0x7f03000b;

    public static final int dialog_retry_or_poll = 0x7f03000c;

    public static final int dropdown_item = 0x7f03000d;

    public static final int fragment_pay = 0x7f03000e;

    public static final int fragment_pay_way = 0x7f03000f;

    public static final int item_payment = 0x7f030010;

    public static final int log_fragment_layout = 0x7f030011;

    public static final int multi_field_time_picker_dialog = 0x7f030012;

    public static final int ql_my_alert_dialog = 0x7f030013;

    public static final int ql_privacy_policy = 0x7f030014;

    public static final int ql_privacy_policy_dialog = 0x7f030015;

    public static final int ql_set_password = 0x7f030016;

    public static final int quick_login_launcher = 0x7f030017;

    public static final int sdk_activity_alipay = 0x7f030018;

    public static final int sdk_activity_order_failure = 0x7f030019;

    public static final int sdk_activity_pay_failure = 0x7f03001a;

    public static final int sdk_activity_pay_success = 0x7f03001b;

    public static final int sdk_activtiy_pay = 0x7f03001c;

    public static final int sdk_dialog_loading = 0x7f03001d;

    public static final int sdk_imageitem = 0x7f03001e;

    public static final int two_field_date_picker = 0x7f03001f;

    public static final int validation_message_bubble = 0x7f030020;

    public static final int xh_create_modify_dialog = 0x7f030021;

    public static final int xh_item = 0x7f030022;

    public static final int xh_progress_dialog = 0x7f030023;

    public static final int xh_switch_edit_dialog = 0x7f030024;
  }

  public static final class menu {
    public static final int activity_main = 0x7f0c0000;

    public static final int main = 0x7f0c0001;

    public static final int select_action_menu = 0x7f0c0002;
  }

  public static final class raw {
    public static final int channel = 0x7f050000;

    public static final int contacts_api = 0x7f050001;

    public static final int device_capabilities_api = 0x7f050002;

    public static final int icudtl = 0x7f050003;

    public static final int launch_screen_api = 0x7f050004;

    public static final int messaging_api = 0x7f050005;

    public static final int presentation_api = 0x7f050006;

    public static final int tvsdk = 0x7f050007;

    public static final int xwalk = 0x7f050008;
  }

  public static final class string {
    public static final int CS_no_send_sms_permission = 0x7f060021;

    public static final int accessibility_date_picker_month = 0x7f060094;

    public static final int accessibility_date_picker_week = 0x7f060098;

    public static final int accessibility_date_picker_year = 0x7f060095;

    public static final int accessibility_datetime_picker_date = 0x7f0600a6;

    public static final int accessibility_datetime_picker_time = 0x7f0600a7;

    public static final int accessibility_time_picker_ampm = 0x7f0600a1;

    public static final int accessibility_time_picker_hour = 0x7f06009d;

    public static final int accessibility_time_picker_milli = 0x7f0600a0;

    public static final int accessibility_time_picker_minute = 0x7f06009e;

    public static final int accessibility_time_picker_second = 0x7f06009f;

    public static final int action_settings = 0x7f060025;

    public static final int actionbar_share = 0x7f060077;

    public static final int actionbar_web_search = 0x7f060078;

    public static final int app_name = 0x7f060000;

    public static final int autofill_popup_content_description = 0x7f0600ab;

    public static final int begin_pay = 0x7f060033;

    public static final int buy_prop = 0x7f06002d;

    public static final int click_to_chage = 0x7f06003a;

    public static final int color_picker_button_black = 0x7f060091;

    public static final int color_picker_button_blue = 0x7f06008d;

    public static final int color_picker_button_cancel = 0x7f060089;

    public static final int color_picker_button_cyan = 0x7f06008c;

    public static final int color_picker_button_green = 0x7f06008e;

    public static final int color_picker_button_magenta = 0x7f06008f;

    public static final int color_picker_button_more = 0x7f060084;

    public static final int color_picker_button_red = 0x7f06008b;

    public static final int color_picker_button_set = 0x7f060088;

    public static final int color_picker_button_white = 0x7f060092;

    public static final int color_picker_button_yellow = 0x7f060090;

    public static final int color_picker_dialog_title = 0x7f06008a;

    public static final int color_picker_hue = 0x7f060085;

    public static final int color_picker_saturation = 0x7f060086;

    public static final int color_picker_value = 0x7f060087;

    public static final int copy_to_clipboard_failure_message = 0x7f060093;

    public static final int crosswalk_install_title = 0x7f0600ba;

    public static final int date_picker_dialog_clear = 0x7f0600aa;

    public static final int date_picker_dialog_other_button_label = 0x7f0600a8;

    public static final int date_picker_dialog_set = 0x7f060096;

    public static final int date_picker_dialog_title = 0x7f0600a9;

    public static final int date_time_picker_dialog_title = 0x7f0600a5;

    public static final int decompression_progress_message = 0x7f0600bb;

    public static final int download_already_exists_toast = 0x7f0600b2;

    public static final int download_failed_device_not_found = 0x7f0600be;

    public static final int download_failed_insufficient_space = 0x7f0600bf;

    public static final int download_failed_message = 0x7f0600bd;

    public static final int download_failed_time_out = 0x7f0600c0;

    public static final int download_failed_toast = 0x7f0600b3;

    public static final int download_finished_toast = 0x7f0600b4;

    public static final int download_no_permission_toast = 0x7f0600b1;

    public static final int download_progress_message = 0x7f0600bc;

    public static final int download_start_toast = 0x7f0600b0;

    public static final int gamepage = 0x7f060035;

    public static final int hello_world = 0x7f060026;

    public static final int http_auth_log_in = 0x7f0600b9;

    public static final int http_auth_password = 0x7f0600b8;

    public static final int http_auth_title = 0x7f0600b6;

    public static final int http_auth_user_name = 0x7f0600b7;

    public static final int item_tips = 0x7f060036;

    public static final int js_alert_title = 0x7f0600ad;

    public static final int js_confirm_title = 0x7f0600ae;

    public static final int js_prompt_title = 0x7f0600af;

    public static final int letv_pay_sdk_app_name = 0x7f06005b;

    public static final int letv_pay_sdk_continue_pay = 0x7f060069;

    public static final int letv_pay_sdk_customer_service_phone = 0x7f060076;

    public static final int letv_pay_sdk_default_order = 0x7f06006e;

    public static final int letv_pay_sdk_hello_world = 0x7f06005d;

    public static final int letv_pay_sdk_is_continue_pay = 0x7f06006a;

    public static final int letv_pay_sdk_load_failure = 0x7f06006b;

    public static final int letv_pay_sdk_loading_text = 0x7f06005e;

    public static final int letv_pay_sdk_menu_settings = 0x7f06005c;

    public static final int letv_pay_sdk_order_deprecated_time = 0x7f060075;

    public static final int letv_pay_sdk_pay_tv_desc = 0x7f060066;

    public static final int letv_pay_sdk_pay_tv_order = 0x7f060064;

    public static final int letv_pay_sdk_pay_tv_price = 0x7f060061;

    public static final int letv_pay_sdk_pay_tv_quality = 0x7f060065;

    public static final int letv_pay_sdk_pay_tv_subject = 0x7f060060;

    public static final int letv_pay_sdk_pay_tv_sumprice = 0x7f060063;

    public static final int letv_pay_sdk_pay_tv_username = 0x7f060062;

    public static final int letv_pay_sdk_paymentType = 0x7f06005f;

    public static final int letv_pay_sdk_price = 0x7f060072;

    public static final int letv_pay_sdk_product = 0x7f060074;

    public static final int letv_pay_sdk_quality = 0x7f060073;

    public static final int letv_pay_sdk_reload = 0x7f06006c;

    public static final int letv_pay_sdk_retry_pay = 0x7f06006f;

    public static final int letv_pay_sdk_sure = 0x7f06006d;

    public static final int letv_pay_sdk_total_price = 0x7f060071;

    public static final int letv_pay_sdk_tv_pay_failure = 0x7f060068;

    public static final int letv_pay_sdk_tv_pay_sucess = 0x7f060067;

    public static final int letv_pay_sdk_username = 0x7f060070;

    public static final int login = 0x7f060028;

    public static final int login_fail = 0x7f060032;

    public static final int logout = 0x7f060029;

    public static final int low_memory_error = 0x7f060082;

    public static final int market_open_failed_message = 0x7f0600c1;

    public static final int media_player_error_button = 0x7f06007c;

    public static final int media_player_error_text_invalid_progressive_playback = 0x7f06007a;

    public static final int media_player_error_text_unknown = 0x7f06007b;

    public static final int media_player_error_title = 0x7f060079;

    public static final int media_player_loading_video = 0x7f06007d;

    public static final int month_picker_dialog_title = 0x7f060097;

    public static final int opening_file_error = 0x7f060083;

    public static final int page1tips = 0x7f060027;

    public static final int password_generation_popup_content_description = 0x7f0600ac;

    public static final int pay = 0x7f06002a;

    public static final int price = 0x7f060030;

    public static final int product_Desc_test = 0x7f060039;

    public static final int product_name_test = 0x7f060037;

    public static final int product_price_test = 0x7f060038;

    public static final int profiler_error_toast = 0x7f060081;

    public static final int profiler_no_storage_toast = 0x7f060080;

    public static final int profiler_started_toast = 0x7f06007e;

    public static final int profiler_stopped_toast = 0x7f06007f;

    public static final int prop_desc = 0x7f060031;

    public static final int prop_name = 0x7f06002f;

    public static final int prop_tip = 0x7f06002e;

    public static final int ql_aggreement_check = 0x7f060004;

    public static final int ql_btn_ok = 0x7f060023;

    public static final int ql_cacel = 0x7f060009;

    public static final int ql_check_no_sim = 0x7f060022;

    public static final int ql_dialog_title = 0x7f060024;

    public static final int ql_enter_game_btn_name = 0x7f060018;

    public static final int ql_enter_game_btn_name_reset_password = 0x7f060019;

    public static final int ql_enter_game_btn_name_resetting_password = 0x7f06001c;

    public static final int ql_enter_game_btn_name_set_password = 0x7f06001b;

    public static final int ql_enter_game_btn_name_setting_password = 0x7f06001d;

    public static final int ql_hwid_policy = 0x7f06000d;

    public static final int ql_hwid_terms = 0x7f06000c;

    public static final int ql_loading = 0x7f060008;

    public static final int ql_network_not_available = 0x7f060011;

    public static final int ql_newuser_enter_without_setpassword_error = 0x7f060020;

    public static final int ql_no_connection = 0x7f06000f;

    public static final int ql_password_length_not_enough_error = 0x7f060016;

    public static final int ql_password_length_over_error = 0x7f060015;

    public static final int ql_password_length_wrong_char_input = 0x7f060017;

    public static final int ql_please_check_aggree = 0x7f06000b;

    public static final int ql_policy_loading = 0x7f06000e;

    public static final int ql_privacy_policy = 0x7f060006;

    public static final int ql_quick_login = 0x7f060002;

    public static final int ql_quick_login_hint = 0x7f060003;

    public static final int ql_reset_password_fail = 0x7f06001f;

    public static final int ql_reset_password_hint_text = 0x7f06001a;

    public static final int ql_retry = 0x7f060010;

    public static final int ql_retry_hint = 0x7f06000a;

    public static final int ql_service_aggreement = 0x7f060005;

    public static final int ql_set_password_fail = 0x7f06001e;

    public static final int ql_set_password_hint = 0x7f060012;

    public static final int ql_set_password_title = 0x7f060013;

    public static final int ql_set_password_title_registed = 0x7f060014;

    public static final int ql_switch_login = 0x7f060007;

    public static final int ql_title = 0x7f060001;

    public static final int request_id = 0x7f060034;

    public static final int ssl_alert_title = 0x7f0600b5;

    public static final int startup_architecture_mismatch_message = 0x7f0600c5;

    public static final int startup_architecture_mismatch_title = 0x7f0600c4;

    public static final int startup_newer_version_message = 0x7f0600cb;

    public static final int startup_newer_version_title = 0x7f0600ca;

    public static final int startup_not_found_message = 0x7f0600c3;

    public static final int startup_not_found_title = 0x7f0600c2;

    public static final int startup_older_version_message = 0x7f0600c9;

    public static final int startup_older_version_title = 0x7f0600c8;

    public static final int startup_signature_check_error_message = 0x7f0600c7;

    public static final int startup_signature_check_error_title = 0x7f0600c6;

    public static final int time_picker_dialog_am = 0x7f06009a;

    public static final int time_picker_dialog_hour_minute_separator = 0x7f0600a2;

    public static final int time_picker_dialog_minute_second_separator = 0x7f0600a3;

    public static final int time_picker_dialog_pm = 0x7f06009b;

    public static final int time_picker_dialog_second_subsecond_separator = 0x7f0600a4;

    public static final int time_picker_dialog_title = 0x7f06009c;

    public static final int title_activity_game = 0x7f06002b;

    public static final int title_activity_login = 0x7f06002c;

    public static final int week_picker_dialog_title = 0x7f060099;

    public static final int xh_add_game_acct_fail = 0x7f060047;

    public static final int xh_create_sub = 0x7f06003e;

    public static final int xh_creating_user = 0x7f060044;

    public static final int xh_day_before = 0x7f06004c;

    public static final int xh_default_user = 0x7f06004f;

    public static final int xh_edit_user = 0x7f06003c;

    public static final int xh_game_acct_fail = 0x7f060046;

    public static final int xh_hour_before = 0x7f06004b;

    public static final int xh_is_default_user = 0x7f060054;

    public static final int xh_is_loading = 0x7f060053;

    public static final int xh_login_success = 0x7f060055;

    public static final int xh_login_time_default = 0x7f060058;

    public static final int xh_logining = 0x7f060041;

    public static final int xh_minute_before = 0x7f06004a;

    public static final int xh_modify_sub = 0x7f06003f;

    public static final int xh_modifying_user = 0x7f060045;

    public static final int xh_month_before = 0x7f06004d;

    public static final int xh_name_null_error = 0x7f060057;

    public static final int xh_no_default_user = 0x7f060042;

    public static final int xh_ok = 0x7f060043;

    public static final int xh_over_ten_user = 0x7f060051;

    public static final int xh_same_user = 0x7f060052;

    public static final int xh_second_before = 0x7f060049;

    public static final int xh_select_subaccount_login = 0x7f060059;

    public static final int xh_server_cer_error = 0x7f060056;

    public static final int xh_sub_account_limit = 0x7f06005a;

    public static final int xh_switch = 0x7f06003b;

    public static final int xh_switch_user = 0x7f06003d;

    public static final int xh_update_game_acct_fail = 0x7f060048;

    public static final int xh_use_old_game_sub = 0x7f060040;

    public static final int xh_user_create = 0x7f060050;

    public static final int xh_year_before = 0x7f06004e;

    public static final int xwalk_cancel = 0x7f0600cc;

    public static final int xwalk_close = 0x7f0600ce;

    public static final int xwalk_continue = 0x7f0600cd;

    public static final int xwalk_retry = 0x7f0600cf;
  }

  public static final class style {
    public static final int AppBaseTheme = 0x7f070000;

    public static final int AppTheme = 0x7f070001;

    public static final int CreateFrameDialog = 0x7f070002;

    public static final int DropdownPopupWindow = 0x7f07000d;

    public static final int FrameDialog = 0x7f070003;

    public static final int SelectActionMenuShare = 0x7f07000b;

    public static final int SelectActionMenuWebSearch = 0x7f07000c;

    public static final int SelectPopupDialog = 0x7f07000a;

    public static final int Theme_quicklogin = 0x7f070004;

    public static final int Transparent = 0x7f070008;

    public static final int dialog = 0x7f070009;

    public static final int ql_CheckboxTheme = 0x7f070005;

    public static final int ql_HoloButtonStyle = 0x7f070006;

    public static final int ql_dialog = 0x7f070007;

    static {
      alpha_dialog_style = 0x7f07000e;
    }

    public static final int alpha_dialog_style;
  }
}
