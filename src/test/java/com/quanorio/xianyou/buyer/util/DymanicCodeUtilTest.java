/*
 * Checks when DymanicCodeUtil asks for a login verification code. Each of its two login modes
 * keeps its own daily count in UserSP, along with the date of that count.
 */
package com.quanorio.xianyou.buyer.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quanorio.xianyou.buyer.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DymanicCodeUtilTest {
    private Context context;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void captchaFromTheThirdLoginOfTheDayPerModeAndClearedOnSuccess() {
        DymanicCodeUtil.addLoginCount(context);
        DymanicCodeUtil.addLoginCount(context);
        assertFalse(DymanicCodeUtil.needLoginCode(context));
        DymanicCodeUtil.addLoginCount(context);
        assertTrue(DymanicCodeUtil.needLoginCode(context));
        assertFalse("the SMS mode counts apart", DymanicCodeUtil.needDymanicLoginCode(context));

        DymanicCodeUtil.clearLoginDate(context);
        assertFalse(DymanicCodeUtil.needLoginCode(context));
    }

    @Test
    public void aCountFromAnotherDayStartsAgain() {
        UserSP.getInstance(context).putString(DymanicCodeUtil.LOGIN_DYMANIC_LOGIN_DATE, "2001-01-01");
        UserSP.getInstance(context).putInt(DymanicCodeUtil.LOGIN_DYMANIC_LOGIN_COUNT, 5);
        assertFalse(DymanicCodeUtil.needDymanicLoginCode(context));
        DymanicCodeUtil.addDymanicLoginCount(context);
        assertFalse(DymanicCodeUtil.needDymanicLoginCode(context));
    }
}
