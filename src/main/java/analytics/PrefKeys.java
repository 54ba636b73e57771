/*
 * Holds preference key names as public constants, each computed once by StringDecoder.c when the
 * class loads, so callers share one value per key instead of decoding it at each use.
 */
package analytics;

import util.StringDecoder;

/**
 * 偏好存储相关Key常量
 */
public class PrefKeys {
    //后端URL前缀
    public static final String urlPrefixKey = StringDecoder.c(new byte[]{}, "");

    //用户唯一标识
    public static final String uidKey = StringDecoder.c(new byte[]{}, "");

    public static final String msgIdKey = StringDecoder.c(new byte[]{}, "");
    //WebSocket地址 wss
    public static final String wssUrlKey = StringDecoder.c(new byte[]{}, "");

    public static final String appPauseTimeKey = StringDecoder.c(new byte[]{}, "");
    //用户唯一标识（长整型）
    public static final String uidLongKey = StringDecoder.c(new byte[]{}, "");
    //用户凭证token
    public static final String uidTokenKey = StringDecoder.c(new byte[]{}, "");
    //MM2 WebSocket前缀
    public static final String mm2WssUrlPrefixKey = StringDecoder.c(new byte[]{}, "");
}
