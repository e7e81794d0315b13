/*
 * Validates phone, password and SMS code fields. Each check shows a toast for the first rule that
 * fails and returns false.
 */
package com.tordenex.education.util;

import android.text.TextUtils;

import sing.util.ToastUtil;

/** Form checks: a toast and false when one fails. */
public class CheckUtil {

    public static boolean checkPhone(String phone) {
        // matches needs the whole string to fit: a 1 and exactly ten more digits, 11 in all. A
        // leading 0 or a twelfth digit fails.
        if (phone == null || !phone.matches("1\\d{10}")) {
            ToastUtil.showShort("请输入正确的手机号");
            return false;
        }
        return true;
    }

    public static boolean checkPassword(String password, String again) {
        // Length 6 to 20 inclusive is checked before the match, so a short password reports its
        // length, not a mismatch.
        if (password == null || password.length() < 6 || password.length() > 20) {
            ToastUtil.showShort("密码长度为6-20位");
            return false;
        }
        if (!password.equals(again)) {
            ToastUtil.showShort("两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /** input is what the user typed, code what the server sent. */
    public static boolean checkCode(String input, String code) {
        // An empty server code means none was fetched; the match is exact, with no trimming or
        // case folding.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort("请先获取验证码");
            return false;
        }
        if (!code.equals(input)) {
            ToastUtil.showShort("验证码不正确");
            return false;
        }
        return true;
    }
}
