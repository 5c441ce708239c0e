package com.huawei.hwid.opensdk;

/**
 * Dimension IDs use type byte 0x05. Entries 0x00 to 0x0f each appear once; 0x7f05000f is entry 15.
 * Resolving them yields sizes from the resource table, not the raw ints below.
 */
public final class R$dimen {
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
