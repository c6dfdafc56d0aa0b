package stubserver;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Stand-in for the sign-in service (passport): an RSA key pair whose public key it serves;
 * accounts (data/accounts.json, then those registration makes); passwords sent RSA-encrypted with
 * a leading "0", decrypted and checked; a captcha image per uuid; SMS codes "sent" by keeping them
 * for /__stub/sms?mobile=..; service tickets (tk) exchanged for a securityCookie; QQ/WeChat
 * openids bound to accounts; password reset; the PC side of scan login; registration help, the
 * treaty's address and page and the registration gift, and files under /files/ for the pages to
 * download. Codes are strings; where the app reads them with optInt, errors use numeric ones.
 */
class PassportService implements StubServer.Service {
    static final String DATA = System.getProperty("stub.data", "stubs/server/data");
    private static final Provider BC = new BouncyCastleProvider();

    /** One account. */
    static class Account {
        String pin;
        String mobile;
        String password;
        int userId;
    }

    private final KeyPair keyPair;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Integer> smsCount = new HashMap<>();
    private final Map<String, String> verified = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, String> cookies = new HashMap<>();
    private final Map<String, String> openids = new HashMap<>();
    private final Map<String, String> phoneTokens = new HashMap<>();
    private final Map<String, String> myauthens = new HashMap<>();
    private final Map<String, String[]> pcLogins = new HashMap<>();
    private Map<String, Object> documents;

    PassportService() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    @Override
    public synchronized void reset() {
        accounts.clear();
        for (Map<String, Object> map : this.<List<Map<String, Object>>>read("accounts.json",
                new TypeToken<List<Map<String, Object>>>() { })) {
            Account account = new Account();
            account.pin = (String) map.get("pin");
            account.mobile = (String) map.get("mobile");
            account.password = (String) map.get("password");
            account.userId = ((Number) map.get("userId")).intValue();
            accounts.put(account.pin, account);
        }
        documents = read("documents.json", new TypeToken<Map<String, Object>>() { });
        for (Map<String, ?> state : new Map[]{captchas, sms, smsCount, verified, tickets, cookies, openids,
                phoneTokens, myauthens, pcLogins}) {
            state.clear();
        }
    }

    static <T> T read(String file, TypeToken<T> type) {
        try {
            String json = new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
            return StubServer.GSON.fromJson(json, type.getType());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The account a request's securityCookie belongs to, or null. */
    synchronized Account signedIn(Request request) {
        String pin = request.cookie == null ? null : cookies.get(request.cookie.trim());
        return pin == null ? null : accounts.get(pin);
    }

    private Account find(String pinOrMobile) {
        for (Account account : accounts.values()) {
            if (account.pin.equals(pinOrMobile) || account.mobile.equals(pinOrMobile)) {
                return account;
            }
        }
        return null;
    }

    private String decrypt(String hex) throws Exception {
        byte[] sealed = new byte[hex.length() / 2];
        for (int i = 0; i < sealed.length; i++) {
            sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("RSA", BC);
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        String plain = new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        // the app prefixes every secret with "0"
        return plain.startsWith("0") ? plain.substring(1) : plain;
    }

    private String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String ticket(Account account) {
        String tk = token();
        tickets.put(tk, account.pin);
        return tk;
    }

    private boolean captchaWrong(Request r) {
        String expected = captchas.get(r.param("uuid"));
        return expected == null || !expected.equalsIgnoreCase(String.valueOf(r.param("code")));
    }

    private boolean smsWrong(String mobile, String code) {
        return code == null || !code.equals(sms.get(mobile));
    }

    private Response sendSms(String mobile) {
        String code = code(6);
        sms.put(mobile, code);
        int count = smsCount.merge(mobile, 1, Integer::sum);
        // No SMS leaves this machine. The code is only printed and kept in sms, where /__stub/sms
        // reads it, until a successful check removes it.
        System.out.println("SMS to " + mobile + ": " + code);
        return Response.code("0", "发送成功", count);
    }

    @Override
    public void register(StubServer server) {
        server.route("/__stub/sms", r -> {
            synchronized (this) {
                return Response.text(200, String.valueOf(sms.get(r.param("mobile"))));
            }
        });
        server.route("/__stub/captcha", r -> {
            synchronized (this) {
                return Response.text(200, String.valueOf(captchas.get(r.param("uuid"))));
            }
        });
        server.route("/passport/register/getUuid", r -> {
            synchronized (this) {
                String uuid = token();
                captchas.put(uuid, code(4));
                return Response.code("0", "成功", uuid);
            }
        });
        server.route("/passport/register/captcha", r -> captchaImage(r.param("uuid")));
        server.route("/passport/rsa/getRsaPublicKey", r -> Response.code("0", "成功", StubServer.map(
                "publicKeyString", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()))));
        server.route("/passport/login/submit", this::login);
        server.route("/passport/cookie/checkStAndCreateCookieWithPin", this::cookie);
        server.route("/passport/msg/sendLoginTemplateSms", r -> {
            synchronized (this) {
                if (smsCount.getOrDefault(r.param("mobile"), 0) >= 10) {
                    return Response.code("5-0015", "今日短信发送次数已达上限", null);
                }
                return sendSms(r.param("mobile"));
            }
        });
        server.route("/passport/mobileLogin/loginByMsgCode", this::loginByMsgCode);
        server.route("/passport/login/m/verifyBind", r -> {
            synchronized (this) {
                return Response.code("0", "成功", !openids.containsKey(r.param("bindType") + ":" + r.param("openid")));
            }
        });
        server.route("/passport/login/accountLogin", r -> {
            synchronized (this) {
                String pin = openids.get(r.param("loginType") + ":" + r.param("openid"));
                return pin == null ? Response.code("1", "账号未绑定", null)
                        : Response.code("0", "成功", StubServer.map("tk", ticket(accounts.get(pin))));
            }
        });
        server.route("/passport/login/m/sendMessageCode", r -> {
            synchronized (this) {
                return sendSms(r.param("mobile"));
            }
        });
        server.route("/passport/login/m/accountBindMobile", this::bindMobile);
        server.route("/passport/login/accountLoginBind", r -> {
            synchronized (this) {
                Account account = signedIn(r);
                if (account == null) {
                    return Response.code("1", "请先登录", null);
                }
                openids.put(r.param("bindType") + ":" + r.param("openid"), account.pin);
                return Response.code("0", "绑定成功", null);
            }
        });
        registerRegistration(server);
        registerFindback(server);
        registerScanLogin(server);
        registerDocuments(server);
    }

    private synchronized Response login(Request r) throws Exception {
        if (r.param("code") != null && captchaWrong(r)) {
            return Response.code("5-0005", "验证码错误", null);
        }
        Account account = find(String.valueOf(r.param("pin")));
        // An account made by binding a QQ/WeChat sign-in has no password: any password is wrong.
        if (account == null || !decrypt(r.param("password")).equals(account.password)) {
            return Response.code("5-0002", "用户名或密码错误", null);
        }
        return Response.code("0", "成功", StubServer.map("tk", ticket(account)));
    }

    private synchronized Response cookie(Request r) {
        String pin = tickets.remove(r.param("serviceTicket"));
        if (pin == null) {
            return Response.code("5-0010", "登录票据无效", null);
        }
        String cookie = "b2b_sid=" + token();
        cookies.put(cookie, pin);
        return Response.code("0", "成功", StubServer.map("pin", pin, "securityCookie", cookie));
    }

    private synchronized Response loginByMsgCode(Request r) {
        String mobile = r.param("mobile");
        if (r.param("code") != null && captchaWrong(r)) {
            return Response.code("5-0005", "验证码错误", null);
        }
        if (smsWrong(mobile, r.param("msgCode"))) {
            return Response.code("5-0004", "短信验证码错误", null);
        }
        sms.remove(mobile);
        Account account = find(mobile);
        if (account != null) {
            return Response.code("0", "成功", StubServer.map("hasUser", 1, "tk", ticket(account)));
        }
        String phoneToken = token();
        phoneTokens.put(phoneToken, mobile);
        verified.put(mobile, phoneToken);
        return Response.code("0", "成功", StubServer.map("hasUser", 0, "phoneToken", phoneToken));
    }

    private synchronized Response bindMobile(Request r) {
        String mobile = r.param("mobile");
        if (smsWrong(mobile, r.param("msgCode"))) {
            return Response.code("5-0004", "短信验证码错误", null);
        }
        sms.remove(mobile);
        Account account = find(mobile);
        if (account == null) {
            account = newAccount(mobile, null);
        }
        openids.put(r.param("bindType") + ":" + r.param("openid"), account.pin);
        return Response.code("0", "绑定成功", null);
    }

    private Account newAccount(String mobile, String password) {
        Account account = new Account();
        account.pin = mobile;
        account.mobile = mobile;
        account.password = password;
        account.userId = 2000 + accounts.size();
        accounts.put(account.pin, account);
        return account;
    }

    private void registerRegistration(StubServer server) {
        server.route("/passport/register/validate/captcha", r -> {
            synchronized (this) {
                return captchaWrong(r) ? Response.code("5-0005", "图片验证码错误", null)
                        : Response.code("0", "成功", null);
            }
        });
        server.route("/passport/register/mobile/check", r -> {
            synchronized (this) {
                if (find(r.param("phone")) != null) {
                    return Response.code("5-0003", "该手机号已注册", null);
                }
                String phoneToken = token();
                phoneTokens.put(phoneToken, r.param("phone"));
                return Response.code("0", "成功", StubServer.map("phoneToken", phoneToken));
            }
        });
        server.route("/passport/mobile/sendMessageCode", r -> {
            synchronized (this) {
                if (!r.param("mobile").equals(phoneTokens.get(r.param("phoneToken")))) {
                    return Response.code("5-0006", "请重新验证手机号", null);
                }
                return sendSms(r.param("mobile"));
            }
        });
        server.route("/passport/mobile/verifyCode", r -> {
            synchronized (this) {
                String mobile = r.param("mobile");
                if (smsWrong(mobile, r.param("code"))) {
                    return Response.code("5-0004", "短信验证码错误", null);
                }
                sms.remove(mobile);
                verified.put(mobile, "");
                return Response.code("0", "成功", null);
            }
        });
        server.route("/passport/mobile/registAndLoginByMobile", r -> {
            synchronized (this) {
                String mobile = r.param("mobile");
                if (!mobile.equals(phoneTokens.get(r.param("phoneToken"))) || !verified.containsKey(mobile)) {
                    return Response.code("5-0006", "请重新验证手机号", null);
                }
                if (find(mobile) != null) {
                    return Response.code("5-0003", "该手机号已注册", null);
                }
                Account account = newAccount(mobile, decrypt(r.param("password")));
                verified.remove(mobile);
                return Response.code("0", "注册成功", StubServer.map("tk", ticket(account)));
            }
        });
    }

    private void registerFindback(StubServer server) {
        server.route("/passport/findback/checkAccount", r -> {
            synchronized (this) {
                if (captchaWrong(r)) {
                    return Response.code("5-0005", "图片验证码错误", null);
                }
                Account account = find(String.valueOf(r.param("username")));
                if (account == null) {
                    return Response.code("5-0017", "账号不存在", null);
                }
                String myauthen = token();
                myauthens.put(myauthen, account.pin);
                return Response.code("0", "成功", StubServer.map("myauthen", myauthen));
            }
        });
        server.route("/passport/findback/sendMobileMsgCode", r -> {
            synchronized (this) {
                Account account = byAuthen(r);
                return account == null ? Response.code("5-0017", "请重新验证账号", null) : sendSms(account.mobile);
            }
        });
        server.route("/passport/findback/mobileMsgAuthen", r -> {
            synchronized (this) {
                Account account = byAuthen(r);
                if (account == null || smsWrong(account.mobile, r.param("msgCode"))) {
                    return Response.code("5-0004", "短信验证码错误", null);
                }
                sms.remove(account.mobile);
                verified.put(account.mobile, r.param("myauthen"));
                return Response.code("0", "成功", null);
            }
        });
        server.route("/passport/findback/update", r -> {
            synchronized (this) {
                Account account = byAuthen(r);
                if (account == null || !r.param("myauthen").equals(verified.get(account.mobile))) {
                    return Response.code("5-0017", "请重新验证账号", null);
                }
                String password = decrypt(r.param("newPassword"));
                if (!password.equals(decrypt(r.param("rePassword")))) {
                    return Response.code("5-0007", "两次输入的密码不一致", null);
                }
                account.password = password;
                verified.remove(account.mobile);
                myauthens.remove(r.param("myauthen"));
                return Response.code("0", "修改成功", null);
            }
        });
    }

    private Account byAuthen(Request r) {
        String pin = myauthens.get(r.param("myauthen"));
        Account account = pin == null ? null : accounts.get(pin);
        return account != null && account == find(String.valueOf(r.param("username"))) ? account : null;
    }

    /**
     * pcLogins: token -> {time, state, pin}; state is pending, scanned, confirmed or refused.
     */
    private void registerScanLogin(StubServer server) {
        server.route("/__stub/pclogin/open", r -> {
            synchronized (this) {
                String token = token();
                String time = String.valueOf(System.currentTimeMillis());
                pcLogins.put(token, new String[]{time, "pending", null});
                return Response.text(200, "/unionLogin/toMobileLogin?time=" + time + "&token=" + token);
            }
        });
        server.route("/__stub/pclogin/state", r -> {
            synchronized (this) {
                String[] login = pcLogins.get(r.param("token"));
                return Response.text(200, login == null ? "none" : login[1] + ":" + login[2]);
            }
        });
        server.route("/passport/unionLogin/toMobileLogin", r -> {
            synchronized (this) {
                String[] login = pcLogins.get(r.param("token"));
                String pin = decrypt(r.headers.get("pin"));
                decrypt(r.headers.get("isapp"));
                if (login == null || !"pending".equals(login[1]) || !login[0].equals(r.param("time"))
                        || accounts.get(pin) == null) {
                    return Response.code("5-0020", "二维码已失效", null);
                }
                login[1] = "scanned";
                login[2] = pin;
                return Response.code("0", "扫码成功", null);
            }
        });
        server.route("/passport/login/confirmLogin", r -> {
            synchronized (this) {
                String[] login = pcLogins.get(r.param("token"));
                String pin = decrypt(r.headers.get("pin"));
                if (login == null || !"scanned".equals(login[1]) || !pin.equals(login[2])) {
                    return Response.code("5-0020", "二维码已失效", null);
                }
                boolean confirmed = "1".equals(r.param("isLogin"));
                login[1] = confirmed ? "confirmed" : "refused";
                return Response.code("0", confirmed ? "确认登录成功" : "已取消登录", null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void registerDocuments(StubServer server) {
        server.route("/platform-service/passport/helpDocument/getHelpDocument", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> doc : (List<Map<String, Object>>) documents.get("help")) {
                list.add(StubServer.map("id", ((Number) doc.get("id")).intValue(), "title", doc.get("title"),
                        "isShow", ((Number) doc.get("isShow")).intValue()));
            }
            return Response.code("0", "成功", list);
        });
        server.route("/platform-service/helpDocumentController/toUpdate", r -> {
            for (Map<String, Object> doc : (List<Map<String, Object>>) documents.get("help")) {
                if (String.valueOf(((Number) doc.get("id")).intValue()).equals(r.param("documentId"))) {
                    return Response.code("0", "成功", StubServer.map("contentUrl", doc.get("content")));
                }
            }
            return Response.code("1", "文档不存在", null);
        });
        // Any path under /files/ gets the same few-line PDF naming that path, not a stored
        // document.
        server.route("/files/*", r -> new Response(200, "application/pdf",
                ("%PDF-1.4\n% " + r.path + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8)));
        server.route("/platform-service/mall/malldocument/querySystemDocumentInfoByType", r ->
                Response.code("0", "成功", StubServer.map("url", documents.get("treatyUrl"))));
        String treatyUrl = (String) read("documents.json", new TypeToken<Map<String, Object>>() { }).get("treatyUrl");
        server.route(java.net.URI.create(treatyUrl).getPath(), r -> new Response(200, "text/html; charset=UTF-8",
                String.valueOf(documents.get("treaty")).getBytes(StandardCharsets.UTF_8)));
        server.route("/platform-service/propertiesConfig/getRegisteredCourtesy", r -> Response.code("0", "成功",
                StubServer.map("propertiesList", new Object[]{StubServer.map("propertyStatus", 1)},
                        "shopCouponActivity", StubServer.map("name", documents.get("registeredCourtesy")))));
    }

    private synchronized Response captchaImage(String uuid) throws Exception {
        String code = captchas.computeIfAbsent(String.valueOf(uuid), u -> code(4));
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            drawDigit(g, code.charAt(i) - '0', 12 + i * 20, 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Response(200, "image/png", out.toByteArray());
    }

    /** Segments a to g of each digit, as bits 0 to 6. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** A seven-segment digit 12 wide and 24 high, so no font is needed. */
    private static void drawDigit(Graphics2D g, int digit, int x, int y) {
        int[][] rects = {{2, 0, 8, 2}, {10, 2, 2, 9}, {10, 13, 2, 9}, {2, 22, 8, 2}, {0, 13, 2, 9}, {0, 2, 2, 9}, {2, 11, 8, 2}};
        for (int s = 0; s < 7; s++) {
            if ((SEGMENTS[digit] >> s & 1) != 0) {
                g.fillRect(x + rects[s][0], y + rects[s][1], rects[s][2], rects[s][3]);
            }
        }
    }
}
