/*
 * Tests password, SMS and social login against the stub passport server. Each test opens a fresh
 * LoginActivity through open(). loggedIn checks the screen's result and the stored cookie. open
 * and loggedIn are package-private statics that RegisterTest also uses. The test plays the host
 * itself: it builds each follow-up screen separately and hands its result back to the login screen
 * by hand.
 */
package com.quanorio.xianyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.TestSupport;
import com.quanorio.xianyou.buyer.util.UserSP;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Password login, SMS login and QQ/WeChat login, against the stand-in passport.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.stubServer();
        // Every test starts from a login screen opened only after the singletons have been reset
        // and the server has been cleared.
        login = open();
    }

    static LoginActivity open() throws Exception {
        // The "data" extra is an empty string. await idles the main looper, so the screen's
        // start-up work runs while it waits for the stub's captcha query for uuid x to answer with
        // success.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("data", "")).setup().get();
        TestSupport.await(() -> TestSupport.control("captcha?uuid=x") != null);
        return login;
    }

    /** Waits for the screen to close with RESULT_OK and a ticket and cookie. */
    static Intent loggedIn(Activity login) throws Exception {
        // Fails with NullPointerException if the result carries no "tk" extra. The cookie must
        // start with "b2b_sid=" and equal the one kept in UserSP.
        TestSupport.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertFalse(result.getStringExtra("tk").isEmpty());
        assertTrue(result.getStringExtra("cookie").startsWith("b2b_sid="));
        assertEquals(result.getStringExtra("cookie"), UserSP.getInstance(login).getCookie());
        return result;
    }

    @Test
    public void passwordLoginReturnsTicketAndCookieAndStoresThem() throws Exception {
        TestSupport.type(login, R.id.et_username, "buyer01");
        TestSupport.type(login, R.id.et_psw, "Passw0rd1");
        TestSupport.click(login, R.id.btn_login);
        Intent result = loggedIn(login);
        assertEquals(result.getStringExtra("tk"), UserSP.getInstance(login).getString("tk", null));
        assertEquals("buyer01", UserSP.getInstance(login).getString("pin", null));
    }

    @Test
    public void wrongPasswordsShowTheServersMessageAndBringTheCaptchaAfterThree() throws Exception {
        TestSupport.type(login, R.id.et_username, "buyer01");
        // Each round first checks that the captcha row is still hidden, so the check proves the
        // row appears only after the third failure. Resetting the toasts makes the next awaitToast
        // wait for a new toast rather than match the earlier one.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, login.findViewById(R.id.rl_code).getVisibility());
            TestSupport.type(login, R.id.et_psw, "wrong" + i);
            TestSupport.click(login, R.id.btn_login);
            TestSupport.awaitToast("用户名或密码错误");
            org.robolectric.shadows.ShadowToast.reset();
        }
        // The captcha image loads in the background, so the test waits for its drawable before
        // checking that the row is visible.
        TestSupport.await(() -> ((ImageView) login.findViewById(R.id.iv_code)).getDrawable() != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_code).getVisibility());
    }

    @Test
    public void smsLoginLogsInAKnownNumberAndSendsAnUnknownOneToRegistration() throws Exception {
        // In SMS mode the same fields are used: et_username holds the mobile number and et_psw
        // holds the code.
        TestSupport.click(login, R.id.btn_dynamic_login);
        TestSupport.type(login, R.id.et_username, "13800138000");
        TestSupport.click(login, R.id.btn_dynamic_code);
        TestSupport.awaitToast("验证码已发送请注意查收");
        Button codeButton = (Button) login.findViewById(R.id.btn_dynamic_code);
        assertFalse(codeButton.isEnabled());
        // Advances the looper clock by 91 s, which runs out the button's countdown. The button
        // must then be enabled again and show its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());

        // Reads from the stub the code it sent to this number.
        TestSupport.type(login, R.id.et_psw, TestSupport.control("sms?mobile=13800138000"));
        TestSupport.click(login, R.id.btn_login);
        loggedIn(login);

        // A second number with no account leads, after a correct code, to the registration
        // password screen. That screen is sent the mobile number and a phoneToken.
        LoginActivity other = open();
        TestSupport.click(other, R.id.btn_dynamic_login);
        TestSupport.type(other, R.id.et_username, "13900000001");
        TestSupport.click(other, R.id.btn_dynamic_code);
        TestSupport.awaitToast("验证码已发送请注意查收");
        TestSupport.type(other, R.id.et_psw, TestSupport.control("sms?mobile=13900000001"));
        TestSupport.click(other, R.id.btn_login);
        TestSupport.await(() -> shadowOf(other).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult third = shadowOf(other).getNextStartedActivityForResult();
        assertEquals(RegiThirdActivity.class.getName(), third.intent.getComponent().getClassName());
        assertEquals("13900000001", third.intent.getStringExtra("mobile"));
        assertNotNull(third.intent.getStringExtra("phoneToken"));
    }

    @Test
    public void wechatLoginBindsAPhoneFirstThenLogsInStraightAway() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers the package as installed before the social login button is clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        TestSupport.click(login, R.id.wechat_login);
        TestSupport.await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        // The bind screen is started with request code 1033 and bindType "2".
        assertEquals(1033, bind.requestCode);
        assertEquals("2", bind.intent.getStringExtra("bindType"));

        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, bind.intent).setup().get();
        TestSupport.type(phone, R.id.et_phone, "13800138000");
        TestSupport.click(phone, R.id.btn_phone_code);
        TestSupport.awaitToast("验证码已发送请注意查收");
        TestSupport.type(phone, R.id.et_code, TestSupport.control("sms?mobile=13800138000"));
        TestSupport.click(phone, R.id.btn_bind);
        TestSupport.await(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // The bind screen was built on its own, not launched by login, so the test delivers its
        // RESULT_OK to login itself.
        shadowOf(login).receiveResult(bind.intent, Activity.RESULT_OK, null);
        loggedIn(login);
        assertEquals("buyer01", UserSP.getInstance(login).getString("pin", null));

        // Once the phone is bound, the same button logs in without opening the bind screen.
        LoginActivity again = open();
        TestSupport.click(again, R.id.wechat_login);
        loggedIn(again);
    }
}
