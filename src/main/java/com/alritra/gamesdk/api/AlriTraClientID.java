/*
 * Parses a client identifier string into a system name, a version, login and pay type lists, a
 * special field, and main and sub channels, and it also holds a long list of named channel string
 * constants. The constructor stores the raw string and runs parse at once, which fills the fields
 * one time; the getters then expose them. The setters only overwrite single fields, so a later
 * setClientId does not parse again, and the derived fields keep the values from the constructor's
 * string. On a malformed string, parse logs an error and leaves some or all derived fields null.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

public class AlriTraClientID {
    /**
     * Identifier constants. The values are case-sensitive strings, and some differ from their
     * names, such as qihoo holding "360" and m4399 holding "4399". Nothing in this class compares
     * them with the parsed fields.
     */
    public static final String Weixin = "weixin";

    public static final String uc = "uc";
    public static final String ucdj = "ucdanji";
    public static final String kuaiwan = "kuaiwan";
    public static final String mi = "mi";
    public static final String midanji = "midanji";
    public static final String midanji_weixin = "mi_weixin";
    public static final String midanji_alipay = "mi_alipay";

    public static final String bdgame = "bdgame";
    public static final String gameService = "gameService";
    public static final String baiduloc = "baiduloc";
    public static final String duoku = "duoku";
    public static final String letv = "letv";
    public static final String miguqipai = "miguqipai";
    public static final String htc = "htc";
    public static final String vivo = "vivo";
    public static final String lenovodj = "lenovodj";
    public static final String lenovo = "lenovo";
    public static final String jinri = "jinri";
    public static final String qihoo = "360";
    public static final String qihoodj = "360dj";
    public static final String papa = "papa";
    public static final String huaWei = "huawei";
    public static final String zhuoyi = "zhuoyi";
    public static final String zhangyue = "zhangyue";
    public static final String alipayFree = "alipayFree";
    public static final String pyw = "pyw";
    public static final String alipay = "alipay";
    public static final String alipayweb = "alipayweb";
    public static final String huabeidianhua = "huabeidianhua";
    public static final String anzhi = "anzhi";
    public static final String ppzhushou = "ppzhushou";
    public static final String kuyumore = "kuyumore";
    public static final String sogou = "sogou";
    public static final String weixinWap = "weixinWap";
    public static final String baidupush = "baidupush";
    public static final String weixinPap = "weixinPap";
    public static final String apkplug = "apkplug";
    public static final String unionpay = "unionpay";
    public static final String woyouxintong = "woyouxintong";
    public static final String tyFloatWin = "tyFloatWin";
    public static final String weakChinaMobile = "weakChinaMobile";
    public static final String weixinWeile = "weixinWeile";
    public static final String tyAccount = "tyAccount";
    public static final String tyCard = "tyCard";
    public static final String nearme = "nearme";
    public static final String nubia = "nubia";
    public static final String Meizu = "meizu";
    public static final String EFT = "EFT";
    public static final String smspay = "SMSPay";
    public static final String midas = "Midas";
    public static final String migu = "migu";
    public static final String facebook = "facebook";
    public static final String m4399 = "4399";
    public static final String aigame = "aigame";
    public static final String xgpush = "xgpush";
    public static final String weixinShare = "weixinShare";
    public static final String coolpad = "coolpad";
    public static final String liebao = "liebao";
    public static final String ysdk = "ysdk";
    public static final String changba = "changba";
    public static final String yunos = "yunos";
    public static final String YDJD = "YDJD";
    public static final String YDJDMain = "YDJDMain";
    public static final String YDJDDanji = "YDJDDanji";
    /**
     * GeTuiSdk and GETUI differ only in letter case, so an equals check matches one of them but
     * not the other.
     */
    public static final String GeTuiSdk = "getui";
    public static final String GETUI = "GETUI";
    public static final String GeFuSdk = "gefusdk";
    public static final String JinLi = "jinli";
    public static final String tyOneKey = "tyOneKey";
    public static final String iappay = "iappay";
    public static final String yiwan = "yiwan";
    public static final String tyGuest = "tyGuest";
    public static final String jiuxiu = "9xiu";
    public static final String lizi = "lizi";
    public static final String YYduowan = "yyduowan";
    public static final String JinLiOnline = "jinlionline";
    public static final String momo = "momo";
    public static final String googlePlay = "googleplay";
    public static final String mzwonline = "mzwonline";
    public static final String jusdk = "jusdk";
    public static final String hejiaoyu = "hejiaoyu";
    public static final String m16wifi = "16wifi";
    public static final String yisdkpay = "yisdkpay";
    public static final String yisdkpay4 = "yisdkpay4";
    public static final String kugou = "kugou";
    public static final String woStore = "woStore";
    public static final String pps = "pps";
    public static final String QTLD = "qtld";
    public static final String wannew = "wannew";
    public static final String muzhiwan = "muzhiwan";
    public static final String JinRiTouTiao = "jinritoutiao";
    public static final String mipush = "mipush";
    public static final String ysdkwx = "ysdk_wx";
    public static final String ysdkqq = "ysdk_qq";
    public static final String youku = "youku";
    public static final String WeixinPay = "weixinPay";
    public static final String tyGuestPro = "tyGuestPro";
    public static final String sanxing = "sanxing";
    public static final String DouMeng = "doumeng";
    public static final String MaoPao = "maopao";
    public static final String jd = "jd";
    public static final String mumayi = "mumayi";
    public static final String wandoujiadanji = "wandoujiadanji";

    /**
     * These package-private fields are set only by parse or by the setters, and each one stays
     * null when parse returns before reaching it.
     */
    String sys;
    String version;
    String special;
    String[] loginType;
    String[] payType;
    String mainChannel;
    String subChannel;

    /**
     * Raw identifier given to the constructor; a null value makes parse throw a
     * NullPointerException at the first split.
     */
    String clientId;

    public AlriTraClientID(String clientId) {
        this.clientId = clientId;
        parse();
    }

    // Expected format: sys_version_login.pay.special.mainChannel.subChannel
    // where login and pay are comma-separated lists
    void parse() {
        // The limit of 3 keeps any further underscores inside the third piece. For example,
        // "and_2.1_a,b.p.s.m.c" gives "and", "2.1" and "a,b.p.s.m.c", so dots in the version do
        // not affect the later dot split.
        String ps[] = clientId.split("_", 3);
        // With fewer than two underscores the split yields one or two pieces, and all derived
        // fields stay null.
        if (ps.length != 3) {
            SDKLog.e("ClientID Format Err!!!");
        } else {
            sys = ps[0];
            version = ps[1];
            // The dot is escaped because split takes a regular expression. Without a limit,
            // trailing empty strings are dropped, so "l.p.s.m." yields four pieces, not five.
            String sdks[] = ps[2].split("\\.");
            // More than five pieces is logged but still accepted, and the extra pieces are
            // ignored. Fewer than five returns with sys and version set and the rest left null.
            if (sdks.length != 5) {
                SDKLog.e("ClientID Format Err!!!");
                if (sdks.length < 5) {
                    return;
                }
            }
            // Each list is split on commas without trimming. "a,,b" gives three entries with an
            // empty middle one, and an empty section gives a one-element array holding an empty
            // string.
            loginType = (sdks[0].split(","));
            payType = (sdks[1].split(","));
            special = sdks[2];
            mainChannel = sdks[3];
            subChannel = sdks[4];
        }
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Replaces only the stored string; parse is not run again.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String[] getLoginType() {
        return loginType;
    }

    public void setLoginType(String[] loginType) {
        this.loginType = loginType;
    }

    public String[] getPayType() {
        return payType;
    }

    public void setPayType(String[] payType) {
        this.payType = payType;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
