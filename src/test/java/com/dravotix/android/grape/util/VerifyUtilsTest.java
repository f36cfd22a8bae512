/*
 * Pins the codes the VerifyUtils checks return at their edges: the exact code where it matters,
 * and only "not CORRECT" where any error will do.
 */
package com.dravotix.android.grape.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The input rules that login, registration and the car form rest on. */
public class VerifyUtilsTest {

    @Test
    public void mobileNumbersTellEmptyFromWrong() {
        assertEquals(VerifyUtils.CORRECT, VerifyUtils.checkMobileNO("13812345678"));
        // Empty input gives NULL rather than a format error, so a form can tell "nothing typed"
        // from "typed wrong".
        assertEquals(VerifyUtils.NULL, VerifyUtils.checkMobileNO(""));
        // Ten digits, one short of a valid number.
        assertNotEquals(VerifyUtils.CORRECT, VerifyUtils.checkMobileNO("1381234567"));
        // only registration accepts every 14x prefix
        assertNotEquals(VerifyUtils.CORRECT, VerifyUtils.checkMobileNO("14012345678"));
        assertEquals(VerifyUtils.CORRECT, VerifyUtils.checkMobileNOForRegister("14012345678"));
    }

    @Test
    public void plateNeedsProvinceLetterAndFiveMore() {
        assertEquals(VerifyUtils.CORRECT, VerifyUtils.checkVLP("沪A12345"));
        // The last of the five may be a Chinese character.
        assertEquals(VerifyUtils.CORRECT, VerifyUtils.checkVLP("沪A1234学"));
        // A digit where the letter belongs fails, as does a Latin letter where the province
        // character belongs.
        assertEquals(VerifyUtils.VLP_NOT_RIGHT, VerifyUtils.checkVLP("沪112345"));
        assertEquals(VerifyUtils.VLP_NOT_RIGHT, VerifyUtils.checkVLP("AA12345"));
    }

    @Test
    public void passwordLengthSixToTwenty() {
        assertNotEquals(VerifyUtils.CORRECT, VerifyUtils.checkPwd("12345"));
        assertEquals(VerifyUtils.CORRECT, VerifyUtils.checkPwd("123456"));
        assertNotEquals(VerifyUtils.CORRECT, VerifyUtils.checkPwd("123456789012345678901"));
    }
}
