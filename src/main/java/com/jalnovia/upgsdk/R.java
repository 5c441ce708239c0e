package com.jalnovia.upgsdk;

public final class R
{
  public static final class anim
  {
    public static final int dialog_loading_rotate = 2130968576;
    public static final int load = 2130968577;
    public static final int progress_round = 2130968578;
  }

  public static final class dimen
  {
    public static final int activity_horizontal_margin = 2131230720;
    public static final int activity_vertical_margin = 2131230721;
  }

  public static final class drawable
  {
    public static final int bg = 2130837504;
    public static final int btn_selector = 2130837505;
    public static final int btnbg = 2130837506;
    public static final int btnbg2 = 2130837507;
    public static final int btnbg3 = 2130837508;
    public static final int btnbg4 = 2130837509;
    public static final int btnbgsml = 2130837510;
    public static final int btnbgsml2 = 2130837511;
    public static final int btnsmlxz = 2130837512;
    public static final int btnsmlxz2 = 2130837513;
    public static final int card = 2130837516;
    public static final int choose = 2130837517;
    public static final int choose2 = 2130837518;
    public static final int coin = 2130837519;
    public static final int edittext_selector = 2130837526;
    public static final int ic_launcher = 2130837528;
    public static final int line = 2130837554;
    public static final int loading1 = 2130837555;
    public static final int loading2 = 2130837556;
    public static final int loading3 = 2130837557;
    public static final int loading4 = 2130837558;
    public static final int loading5 = 2130837559;
    public static final int loading6 = 2130837560;
    public static final int loading7 = 2130837561;
    public static final int loading8 = 2130837562;
    public static final int no = 2130837563;
    public static final int recharge_acount_alipay_selector = 2130837609;
    public static final int smbg = 2130837610;
    public static final int tips = 2130837611;
    public static final int tv_account_bag_selector = 2130837612;
    public static final int tv_selector = 2130837613;
    public static final int wallet = 2130837615;
    public static final int yes = 2130837648;
    public static final int zfb = 2130837649;
    public static final int zfb2 = 2130837650;
    public static final int zfbsm = 2130837651;
  }

  public static final class id
  {
    public static final int alipayUrl = 2131361915;
    public static final int bgimg = 2131361916;
    public static final int btn_order_failure = 2131361918;
    public static final int imageitems = 2131361930;
    public static final int iv_loading = 2131361928;
    public static final int message = 2131361921;
    public static final int ordersLayout = 2131361926;
    public static final int payMoney = 2131361925;
    public static final int paymentname = 2131361914;
    public static final int payurl = 2131361931;
    public static final int productMoney = 2131361923;
    public static final int productMoneys = 2131361920;
    public static final int productName = 2131361922;
    public static final int productNames = 2131361919;
    public static final int rl_loading_background = 2131361927;
    public static final int tv_loading_text = 2131361929;
    public static final int tv_message = 2131361917;
    public static final int zfb = 2131361924;
  }

  public static final class layout
  {
    public static final int sdk_activity_alipay = 2130903064;
    public static final int sdk_activity_order_failure = 2130903065;
    public static final int sdk_activity_pay_failure = 2130903066;
    public static final int sdk_activity_pay_success = 2130903067;
    public static final int sdk_activtiy_pay = 2130903068;
    public static final int sdk_dialog_loading = 2130903069;
    public static final int sdk_imageitem = 2130903070;
  }

  public static final class string
  {
    public static final int app_name = 2131099648;
  }

  public static final class style
  {
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
    public static final int CreateFrameDialog = 2131165186;
    public static final int FrameDialog = 2131165187;
  }
}
