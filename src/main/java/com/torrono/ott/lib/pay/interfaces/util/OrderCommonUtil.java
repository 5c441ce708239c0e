package com.torrono.ott.lib.pay.interfaces.util;

import com.torrono.ott.lib.universal.common.util.CommonUtil;

/**
 * 支付模块的通用工具：isJson 等即 universal 的 CommonUtil
 */
public class OrderCommonUtil extends CommonUtil {
}
