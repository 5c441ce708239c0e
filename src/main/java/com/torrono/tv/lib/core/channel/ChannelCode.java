package com.torrono.tv.lib.core.channel;

/**
 * Description:
 * 渠道代码对应常量
 */
public class ChannelCode {
    //xxx
    public static final String CHANNEL_XXX = "xxx";
    //风行
    public static final String CHANNEL_FENGXING = "bestv_yitiji";
    //海信
    public static final String CHANNEL_HISENSE = "juhaoyong";
    //乐视
    public static final String CHANNEL_LETV = "letv";
    //创维
    public static final String CHANNEL_SKYWORTH = "skyworth";
    //联想
    public static final String CHANNEL_LENOVO = "lenovo";
    //独立商城
    public static final String CHANNEL_DOMYBOX = "domybox";
}
