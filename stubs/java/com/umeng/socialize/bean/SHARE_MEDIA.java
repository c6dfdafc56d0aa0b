package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK (share and sign-in service, not served): the platforms the app
 * names, with the client app each one needs.
 */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ空间"),
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "朋友圈");

    private final String clientPackage;
    private final String showWord;

    SHARE_MEDIA(String clientPackage, String showWord) {
        this.clientPackage = clientPackage;
        this.showWord = showWord;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public String getShowWord() {
        return showWord;
    }
}
