/*
 * Tests registration and password reset through three separately built screens. The first screen
 * takes the mobile number, a picture captcha and the treaty checkbox, the second an SMS code, and
 * the third the password. Each step is found with next(), which checks the target screen and the
 * request code: 1024 for registration, 1025 for reset. After the third screen closes, the test
 * feeds each result back by hand, from the third screen to the second, the second to the first,
 * and the first to login. It also tests the password rules, the help list and the treaty page.
 */
package com.quanorio.xianyou.buyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.xianyou.buyer.R;
import com.quanorio.xianyou.buyer.TestSupport;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration, password reset, registration help and the treaty, against the stand-in passport.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.stubServer();
    }

    /**
     * Waits until the screen has started an activity for a result. It then removes that start from
     * the queue and checks the target class and the request code.
     */
    private static ShadowActivity.IntentForResult next(Activity from, Class<?> type, int requestCode) throws Exception {
        TestSupport.await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** First screen: number and the captcha the screen shows, then next. */
    private static void firstStep(RegiFirstActivity first, String mobile, boolean rightCaptcha) throws Exception {
        // The correct captcha is looked up from the stub by the screen's uuid, so both the uuid
        // and the loaded image must exist before typing. "0000x" is used as the wrong answer.
        TestSupport.await(() -> uuid(first) != null && ((android.widget.ImageView) first.findViewById(R.id.iv_code)).getDrawable() != null);
        TestSupport.type(first, R.id.et_phone, mobile);
        TestSupport.type(first, R.id.et_code, rightCaptcha ? TestSupport.control("captcha?uuid=" + uuid(first)) : "0000x");
        ((CheckBox) first.findViewById(R.id.cb_treaty)).setChecked(true);
        TestSupport.click(first, R.id.btn_next_sec);
    }

    /**
     * Reads the private uuid field by reflection; it stays null until the screen has received one.
     */
    private static String uuid(RegiFirstActivity first) throws Exception {
        Field uuid = RegiFirstActivity.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        return (String) uuid.get(first);
    }

    /** Second screen: the SMS code that was sent to mobile. */
    private static RegiSecActivity secondStep(Intent intent, String mobile) throws Exception {
        // Waits for the "code sent" toast before asking the stub for the code, because until the
        // send completes the stub has no code for this mobile.
        RegiSecActivity sec = Robolectric.buildActivity(RegiSecActivity.class, intent).setup().get();
        TestSupport.click(sec, R.id.btn_phone_code);
        TestSupport.awaitToast("验证码已发送请注意查收");
        TestSupport.type(sec, R.id.et_phone_code, TestSupport.control("sms?mobile=" + mobile));
        TestSupport.click(sec, R.id.btn_next_third);
        return sec;
    }

    /**
     * Does not wait after the click. The password rule toasts are checked right after it, and
     * callers that need the server's answer await it themselves.
     */
    private static RegiThirdActivity thirdStep(Intent intent, String password, String confirm) {
        RegiThirdActivity third = Robolectric.buildActivity(RegiThirdActivity.class, intent).setup().get();
        TestSupport.type(third, R.id.et_psw, password);
        TestSupport.type(third, R.id.et_psw_confirm, confirm);
        TestSupport.click(third, R.id.btn_complete);
        return third;
    }

    @Test
    public void registrationFromTheLoginScreenEndsLoggedInWithTheNewAccount() throws Exception {
        LoginActivity login = LoginTest.open();
        TestSupport.click(login, R.id.register_phone);
        ShadowActivity.IntentForResult toFirst = next(login, RegiFirstActivity.class, 1024);
        RegiFirstActivity first = Robolectric.buildActivity(RegiFirstActivity.class, toFirst.intent).setup().get();
        // The gift row appears only after the server's answer, so the test waits for it before
        // reading its text.
        TestSupport.await(() -> first.findViewById(R.id.gift_container).getVisibility() == View.VISIBLE);
        assertEquals("注册即送100元优惠券", ((TextView) first.findViewById(R.id.tv_gift)).getText().toString());

        firstStep(first, "13700000001", true);
        ShadowActivity.IntentForResult toSec = next(first, RegiSecActivity.class, 1024);
        RegiSecActivity sec = secondStep(toSec.intent, "13700000001");
        ShadowActivity.IntentForResult toThird = next(sec, RegiThirdActivity.class, 1024);
        RegiThirdActivity third = thirdStep(toThird.intent, "Abcd1234", "Abcd1234");
        TestSupport.await(third::isFinishing);

        // Results are delivered in reverse order of the screens. Each uses the intent that started
        // that step and the code and data the child screen set.
        shadowOf(sec).receiveResult(toThird.intent, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
        shadowOf(first).receiveResult(toSec.intent, shadowOf(sec).getResultCode(), shadowOf(sec).getResultIntent());
        shadowOf(login).receiveResult(toFirst.intent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        LoginTest.loggedIn(login);

        // Logging in with the new number and password shows the account was really created.
        LoginActivity again = LoginTest.open();
        TestSupport.type(again, R.id.et_username, "13700000001");
        TestSupport.type(again, R.id.et_psw, "Abcd1234");
        TestSupport.click(again, R.id.btn_login);
        LoginTest.loggedIn(again);
    }

    @Test
    public void wrongCaptchaWrongSmsCodeAndEachPasswordRuleShowTheirMessages() throws Exception {
        // Built directly with state 0 instead of being launched from the login screen.
        RegiFirstActivity first = Robolectric.buildActivity(RegiFirstActivity.class,
                new Intent().putExtra("state", 0)).setup().get();
        firstStep(first, "13700000002", false);
        TestSupport.awaitToast("图片验证码错误");
        // A wrong captcha clears the code field. The test then checks that clicking the field
        // keeps the text typed into it, and that the delete icon empties it.
        TestSupport.await(() -> ((EditText) first.findViewById(R.id.et_code)).getText().length() == 0);
        TestSupport.type(first, R.id.et_code, "0000x");
        TestSupport.click(first, R.id.et_code);
        assertEquals("0000x", ((EditText) first.findViewById(R.id.et_code)).getText().toString());
        TestSupport.click(first, R.id.iv_delete_code);
        assertEquals("", ((EditText) first.findViewById(R.id.et_code)).getText().toString());
        firstStep(first, "13700000002", true);
        RegiSecActivity sec = Robolectric.buildActivity(RegiSecActivity.class,
                next(first, RegiSecActivity.class, 1024).intent).setup().get();
        TestSupport.click(sec, R.id.btn_phone_code);
        TestSupport.awaitToast("验证码已发送请注意查收");
        TestSupport.type(sec, R.id.et_phone_code, "000000x");
        TestSupport.click(sec, R.id.btn_next_third);
        TestSupport.awaitToast("短信验证码错误");

        // The SMS step above failed, so this mobile was never verified. The last submit below
        // expects the server's refusal.
        Intent third = new Intent().putExtra("state", 0).putExtra("mobile", "13700000002");
        // Each row holds the password, the confirmation and the expected toast, which must match
        // exactly, including any trailing space. Every row runs on a fresh third screen.
        String[][] rules = {
                {"Abcd1234", "Abcd12345", "两次输入密码不一致,请重新输入"},
                {"Ab1", "Ab1", "密码长度只能在8-20个字符之间"},
                {"Abcd 1234", "Abcd 1234", "密码不能包含空格,请重新输入"},
                {"abcdefgh", "abcdefgh", "密码至少使用两种字符组合"},
                {"a13700000002", "a13700000002", "密码与用户名相同，有被盗风险 "},
        };
        for (String[] rule : rules) {
            RegiThirdActivity screen = thirdStep(third, rule[0], rule[1]);
            assertEquals(rule[2], ShadowToast.getTextOfLatestToast());
            assertTrue(!screen.isFinishing());
        }
        // A number that was not verified is refused with the server's message alone.
        RegiThirdActivity refused = thirdStep(third, "Abcd1234", "Abcd1234");
        TestSupport.awaitToast("请重新验证手机号");
        assertFalse(ShadowToast.showedToast("注册成功"));
        assertTrue(!refused.isFinishing());
    }

    @Test
    public void resetChangesThePasswordAndReturnsTheNumberToTheLoginForm() throws Exception {
        LoginActivity login = LoginTest.open();
        TestSupport.click(login, R.id.reset_psw);
        // Reset uses request code 1025 at every step instead of 1024.
        ShadowActivity.IntentForResult toFirst = next(login, RegiFirstActivity.class, 1025);
        RegiFirstActivity first = Robolectric.buildActivity(RegiFirstActivity.class, toFirst.intent).setup().get();
        firstStep(first, "13800138000", true);
        ShadowActivity.IntentForResult toSec = next(first, RegiSecActivity.class, 1025);
        RegiSecActivity sec = secondStep(toSec.intent, "13800138000");
        ShadowActivity.IntentForResult toThird = next(sec, RegiThirdActivity.class, 1025);
        RegiThirdActivity third = thirdStep(toThird.intent, "N3wPassw0rd", "N3wPassw0rd");
        TestSupport.await(third::isFinishing);
        assertEquals("更新密码成功", ShadowToast.getTextOfLatestToast());

        shadowOf(sec).receiveResult(toThird.intent, shadowOf(third).getResultCode(), shadowOf(third).getResultIntent());
        shadowOf(first).receiveResult(toSec.intent, shadowOf(sec).getResultCode(), shadowOf(sec).getResultIntent());
        shadowOf(login).receiveResult(toFirst.intent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        // Once all the results are back, the login form holds the reset number, so only the new
        // password needs typing.
        assertEquals("13800138000", ((EditText) login.findViewById(R.id.et_username)).getText().toString());

        TestSupport.type(login, R.id.et_psw, "N3wPassw0rd");
        TestSupport.click(login, R.id.btn_login);
        LoginTest.loggedIn(login);
    }

    @Test
    public void helpListOpensADetailAndTheTreatyLoads() throws Exception {
        RegiHelpActivity help = Robolectric.buildActivity(RegiHelpActivity.class).setup().get();
        RecyclerView list = (RecyclerView) help.findViewById(R.id.list);
        // Waits until the adapter is set and both rows are laid out.
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("如何注册成为采购商", ((TextView) list.getChildAt(0)).getText().toString());
        // Clicking the second row starts the detail screen with id 2.
        list.getChildAt(1).performClick();
        Intent detailIntent = shadowOf(help).getNextStartedActivity();
        assertEquals(2, detailIntent.getIntExtra("id", -1));
        RegiHelpDetailActivity detail = Robolectric.buildActivity(RegiHelpDetailActivity.class, detailIntent).setup().get();
        WebView content = (WebView) detail.findViewById(R.id.web_webview);
        // The detail screen loads HTML through loadData, and the image inside it points at the
        // help picture.
        TestSupport.await(() -> shadowOf(content).getLastLoadData() != null);
        assertTrue(shadowOf(content).getLastLoadData().data.contains("src=\"http://m.mall.example/help/sms.png\""));

        TreatyActivity treaty = Robolectric.buildActivity(TreatyActivity.class).setup().get();
        WebView page = (WebView) treaty.findViewById(R.id.web_webview);
        // The treaty screen loads a URL instead, so the test checks the last loaded URL.
        TestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://m.mall.example/mobile-website-view/treaty", shadowOf(page).getLastLoadedUrl());
    }
}
