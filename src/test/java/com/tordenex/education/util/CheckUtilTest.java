/*
 * Calls the three CheckUtil checks directly with valid and invalid input. After each group of
 * refusals it reads the toast to confirm which reason was shown.
 */
package com.tordenex.education.util;

import com.tordenex.education.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckUtilTest extends AppTest {

    // CheckUtil: a phone is 1 and 10 digits; a password 6–20 and typed the same twice; a code fetched and equal
    @Test
    public void checksToastWhyTheyRefuse() {
        assertTrue(CheckUtil.checkPhone("13800000000"));
        // These are null, 10 digits, 12 digits, a leading 2, and a letter. Every one is refused,
        // and only the toast of the last one is checked.
        for (String bad : new String[]{null, "1380000000", "138000000001", "23800000000", "1380000000a"}) {
            assertFalse(bad, CheckUtil.checkPhone(bad));
        }
        assertEquals("请输入正确的手机号", toast());
        assertTrue(CheckUtil.checkPassword("123456", "123456"));
        // Twenty characters is the longest length that passes and 21 fails, just as 6 passes and 5
        // fails.
        assertTrue(CheckUtil.checkPassword("12345678901234567890", "12345678901234567890"));
        assertFalse(CheckUtil.checkPassword("12345", "12345"));
        assertFalse(CheckUtil.checkPassword("123456789012345678901", "123456789012345678901"));
        assertEquals("密码长度为6-20位", toast());
        assertFalse(CheckUtil.checkPassword("123456", "123457"));
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(CheckUtil.checkCode("123456", ""));
        assertEquals("请先获取验证码", toast());
        assertFalse(CheckUtil.checkCode("123455", "123456"));
        assertEquals("验证码不正确", toast());
        assertTrue(CheckUtil.checkCode("123456", "123456"));
    }
}
