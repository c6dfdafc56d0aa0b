/*
 * Holds the buyer app's server endpoints, mobile web page paths, cookie host strings and a
 * platform id as String constants, grouped by flow: login, registration, password reset, help
 * documents, third-party login binding, payment and company management. Most endpoint addresses
 * are BASE_URL or COMPANY_URL plus a path, and the rest are written out in full. There are no
 * methods and no mutable state.
 */
package com.quanorio.xianyou.buyer.util;

/**
 * Every field is a compile-time constant, including those joined with +, so the compiler copies
 * each value into the classes that read it; after changing one, rebuild those classes too.
 */
public class Common {
    /**
     * A bare domain with no scheme, leading dot or trailing slash, unlike the cookie host strings
     * below.
     */
    public static final String DOMAIN = "mall.example";
    /**
     * 登录
     */
    public static final String LOGIN = "https://gw.mall.example//passport/login/submit";
    /**
     * 注册-发送短信验证码
     */
    public static final String SEND_MOBILE_MSG_CODE = "https://gw.mall.example//passport/findback/sendMobileMsgCode";
    /**
     * 注册-验证短信验证码
     */
    public static final String MOBILE_MSG_AUTHEN = "https://gw.mall.example//passport/findback/mobileMsgAuthen";
    /**
     * 重设密码-重设密码提交
     */
    public static final String UPDATE_PASSWORD = "https://gw.mall.example//passport/findback/update";
    /**
     * 根据erp获取用户信息
     */
    public static final String CHECK_ACCOUNT = "https://gw.mall.example//passport/findback/checkAccount";
    /**
     * 顶部和底部的基础url
     */
    public static final String BASE_URL = "https://gw.mall.example/";
    /**
     * Ends in a slash, and the user endpoint paths built on it start without one, so each joins
     * with a single slash; it is plain http and a different host from BASE_URL.
     */
    public static final String COMPANY_URL = "http://m-buyer.mall.example/";
    /**
     * There is no trailing slash here and no leading slash on PAGE_URL_1 to PAGE_URL_7, so a slash
     * must go between them; HOME_URL is exactly HOME_BASE_URL plus a slash plus PAGE_URL_3.
     */
    public static final String HOME_BASE_URL = "http://m.mall.example";
    /**
     * WEB URL
     */
    public static final String HOME_URL = "http://m.mall.example/mobile-website-view/home";//首页
    public static final String PAGE_URL_1 = "mobile-website-view/sort";//分类
    public static final String PAGE_URL_2 = "mobile-website-view/purchase";//购物车
    public static final String PAGE_URL_3 = "mobile-website-view/home"; //主页
    public static final String PAGE_URL_4 = "mobile-user-buyer-view/accountmanage/memberinfo"; //我的
    public static final String PAGE_URL_5 = "mobile-order-buyer-view/sharelist"; //分享
    public static final String PAGE_URL_6 = "mobile-terminal-service-buyer-view/open-terminal-service"; //终端服务
    public static final String PAGE_URL_7 = "mobile-invoice-buyer-view/invoice"; //资质
    /**
     * Cookie Host
     */
    public static final String RETURN_URL = "gw.mall.example/";
    /**
     * Each of these has no scheme and ends in a slash; COOKIE_HOST_1 and COOKIE_HOST_5 hold the
     * same string.
     */
    public static final String COOKIE_HOST_1 = ".mall.example/";//基础域名
    public static final String COOKIE_HOST_2 = "m-buyer.mall.example/";
    public static final String COOKIE_HOST_3 = "m-passport.mall.example/";
    public static final String COOKIE_HOST_4 = "m.mall.example/";
    public static final String COOKIE_HOST_5 = ".mall.example/";//路径
    /**
     * 新闻
     */
    public static final String GET_TREATY_DOCUMENT = BASE_URL + "/platform-service/mall/malldocument/querySystemDocumentInfoByType";//根据文章类型获取系统文章
    /**
     * 登录页面
     */
    public static final String GET_RSA_PUBLIC_KEY = BASE_URL + "/passport/rsa/getRsaPublicKey";//获取RsaPublicKey
    /**
     * BASE_URL already ends in a slash, so a path that starts with one, as here, leaves a double
     * slash after the host, the same shape as the literal passport addresses at the top.
     */
    public static final String CREATE_COOKIE = BASE_URL + "/passport/cookie/checkStAndCreateCookieWithPin";//校验st密钥并生成cookie
    /**
     * 注册
     */
    public static final String GET_UUID = BASE_URL + "/passport/register/getUuid";//获取UUID---用于图形验证码（第一步）
    public static final String VALIDATE_CAPTCHA = BASE_URL + "/passport/register/validate/captcha";//校验图形验证码（第二步）生产验证码
    public static final String VALIDATE_CAPTCHASEND_CODE = BASE_URL + "/passport/mobile/sendMessageCode";//注册时发送短信验证码
    public static final String REGISTER_SUBMIT_MOBILE = BASE_URL + "/passport/mobile/registAndLoginByMobile";//注册时了降短信校验短信验证码
    public static final String MOBILE_CHECK = BASE_URL + "/passport/register/mobile/check";//注册-检查手机号
    public static final String VERIFY_CODE = BASE_URL + "/passport/mobile/verifyCode";//注册-校验验证码
    /**
     * 重用密码
     */
    public static final String CAPTCHA = BASE_URL + "/passport/register/captcha";//注册-验证码
    /**
     * Built from BASE_URL, unlike the literal findback addresses at the top, so only this one
     * follows a change to BASE_URL.
     */
    public static final String STEP = BASE_URL + "/passport/findback/step4";//重设密码-四步验证
    /**
     * 注册有礼
     */
    public static final String REGISTER_HELP = "http://gw.mall.example/platform-service/passport/helpDocument/getHelpDocument";
    /**
     * Like REGISTER_HELP above, this is a plain-http literal that ignores BASE_URL.
     */
    public static final String REGISTER_HELP_DETAILS = "http://gw.mall.example/platform-service/helpDocumentController/toUpdate";//帮助文档
    public static final String REGISTER_GIFT = BASE_URL + "/platform-service/propertiesConfig/getRegisteredCourtesy";//获取注册礼品金额
    /**
     * 登录选择
     */
    public static final String CONFIRM_LOGIN = BASE_URL + "passport/login/confirmLogin";//确认跳转到登录页面
    /**
     * Like CONFIRM_LOGIN above and ACCOUNT_LOGIN_BIND below, this path has no leading slash, so it
     * meets BASE_URL with one slash where its neighbours get two.
     */
    public static final String TO_MOBILE_LOGIN = BASE_URL + "passport/unionLogin/toMobileLogin";//登陆移动端获取token
    public static final String QUERY_OPENID_LOGIN = BASE_URL + "/passport/login/accountLogin";//账号登录绑定
    public static final String SEND_LOGIN_MESSAGE_CODE = BASE_URL + "/passport/login/m/sendMessageCode";
    public static final String QUERY_OPENID_USER_INFO = BASE_URL + "/passport/login/m/queryOpenidUserInfo";//从联合登录类型（QQ、微信、微博）查询用户openId 获取用户信息
    public static final String VERIFY_BIND = BASE_URL + "/passport/login/m/verifyBind";//根据联合登录类型查询openId是否已经绑定
    public static final String ACCOUNT_BIND_MOBILE = BASE_URL + "/passport/login/m/accountBindMobile";//账号绑定
    public static final String ACCOUNT_LOGIN_BIND = BASE_URL + "passport/login/accountLoginBind";//验证账号提交方式
    /**
     * 支付接口
     */
    public static final String ALIPAY_DATA = "https://gw.mall.example//finance/mall/payment/app/alipay/assembleAliPayAppData";
    /**
     * Both payment addresses are full literals with a double slash and do not depend on BASE_URL.
     */
    public static final String WXXIN_DATA = "https://gw.mall.example//finance/mall/payment/app/weixin/assembleWeiXinPayAppData";
    /**
     * 用户接口
     */
    public static final String ADD_COMPANY = COMPANY_URL + "proxy/user/mall/usercompany/addCompany";//新增用户公司
    public static final String UPDATE_COMPANY = COMPANY_URL + "proxy/user/mall/usercompany/modifyCompany";//更新用户公司
    public static final String COMPANY_INFO = COMPANY_URL + "proxy/user/mall/usercompany/queryCompanyByCompanyId";//查询用户公司信息
    public static final String COMPANY_LIST = COMPANY_URL + "proxy/user/mall/usercompany/queryAuthorityCompanyListByUserId";//查询用户权限内的公司列表
    public static final String GET_ADDRESS = COMPANY_URL + "proxy/base/address/queryAddressListByCode";//根据区域代码获取下属区域列表信息
    public static final String UPLOAD_PIC = COMPANY_URL + "proxy/base/upload/uploadImgFile";//上传图片

    public static final String SEND_TEMPLATE_SMS = BASE_URL + "/passport/msg/sendLoginTemplateSms";
    public static final String LOGINT_BY_TEMPLATE_SMS = BASE_URL + "/passport/mobileLogin/loginByMsgCode";
    /**
     * 平台id
     */
    public static final String PLATFORM_ID = "20";


}
