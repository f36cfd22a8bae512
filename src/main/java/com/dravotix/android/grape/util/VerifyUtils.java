/*
 * Validates form input (phone numbers, passwords, names, e-mail addresses, plate numbers and free
 * text) and reports the outcome as a string rather than a boolean. Each check returns NULL for
 * null or empty input, CORRECT when the input passes, and a user-facing message otherwise, so
 * callers compare the result against CORRECT. The regex checks compile their pattern on every call
 * and treat any exception as a failed match.
 */
package com.dravotix.android.grape.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: VerifyUtils
 * @Description: 校验工具类
 */
public class VerifyUtils {

    /** 参数为空 **/
    public static final String NULL = "Parameter is null";
    /** 校验通过 **/
    public static final String CORRECT = "";

    /** 邮箱不对 **/
    private static final String EMAIL_NOT_RIGHT = "您输入的邮箱不对哦";
    /** 手机号不对 **/
    private static final String PHONE_NOT_RIGHT = "手机号不太对哦";
    /** 姓名太长 **/
    private static final String NAME_NOT_RIGHT = "您输入的名字太长啦";
    /** 密码长度不对 **/
    private static final String PWD_NOT_RIGHT = "密码需要6-16位长哟";
    /** 车牌号不对 **/
    public static final String VLP_NOT_RIGHT = "请填写正确的车牌号";
    
    /** 
     * 验证手机号是否正确 
     *
     * @param mobileNO 手机号
     * @return 验证是否通过
     */
    public static String  checkMobileNO(String mobileNO) {

        if (null != mobileNO && !"".equals(mobileNO)) {
            boolean isMob = false;
            try {
                // Requires the whole string to be 11 digits: a 13, 14, 15, 17 or 18 prefix with an
                // allowed third digit, then 8 more. 13812345678 matches, and a 10-digit number
                // fails.
                Pattern p = Pattern
                        .compile("^((13[0-9])|(14[5,6,7])|(15[[0-3],[5-9]])|(17[0-9])|(18[0-9]))\\d{8}$");
                Matcher m = p.matcher(mobileNO);
                isMob = m.matches();
            } catch (Exception e) {

            }
            return isMob ? CORRECT : PHONE_NOT_RIGHT;
        } else {
            return NULL;
        }
    }
    
    /** 
     * 验证手机号是否正确（注册用） 
     *
     * @param mobileNO 手机号
     * @return 验证是否通过
     */
    public static String  checkMobileNOForRegister(String mobileNO) {

        if (null != mobileNO && !"".equals(mobileNO)) {
            boolean isMob = false;
            try {
                // Differs from checkMobileNO only in the 14 branch, which accepts any third digit
                // here, so 14012345678 passes registration but fails checkMobileNO.
                Pattern p = Pattern
                        .compile("^((13[0-9])|(14[0-9])|(15[[0-3],[5-9]])|(17[0-9])|(18[0-9]))\\d{8}$");
                Matcher m = p.matcher(mobileNO);
                isMob = m.matches();
            } catch (Exception e) {

            }
            return isMob ? CORRECT : PHONE_NOT_RIGHT;
        } else {
            return NULL;
        }
    }

    /** 
     * 验证密码长度是否在6-20位之间 
     *
     * @param pwd 密码
     * @return 验证是否通过
     */
    public static String checkPwd(String pwd){
        
        if (null != pwd && !"".equals(pwd)) {
            int len = pwd.length();
            // Both bounds are inclusive and count UTF-16 units, so a 5-character password gets
            // PWD_NOT_RIGHT and 6 to 20 characters pass.
            boolean isPwd = len >= 6 && len <= 20;
            return isPwd ? CORRECT : PWD_NOT_RIGHT;
        } else {
            return NULL;
        }
    }

    /** 
     * 验证姓名是否太长 
     *
     * @param name 用户名
     * @return 验证是否通过
     */
    public static String checkName(String name){
        if (null != name && !"".equals(name)) {
            // Only an upper limit applies: 20 characters pass and 21 fail.
            boolean isName = name.length() > 20 ? false : true;
            return isName ? CORRECT : NAME_NOT_RIGHT;
        } else {
            return NULL;
        }
    }

    /** 
     * 验证邮箱是否正确 
     *
     * @param user_Email 邮箱
     * @return 验证是否通过
     */
    public static String checkEmail(String user_Email){

        if (null != user_Email && !"".equals(user_Email)) {
            boolean isEmail = false;
            try {
                Pattern p = Pattern
                        .compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,}){1,2})$");
                Matcher m = p.matcher(user_Email);
                isEmail = m.matches();
            } catch (Exception e) {
            }
            return isEmail ? CORRECT : EMAIL_NOT_RIGHT;
        } else {
            return NULL;
        }
        
    }

    /** 
     * 验证车牌号是否正确（7位，汉字开头，后接字母、数字） 
     *
     * @param vlpNum 车牌号
     * @return 验证是否通过
     */
    public static String checkVLP(String vlpNum){

        if (null != vlpNum && !"".equals(vlpNum)) {
            boolean isVlpNum = false;
            try {
                // Needs exactly seven characters: one Chinese character, one letter, four letters
                // or digits, then a letter, digit or 学. Underscores also pass because each class
                // lists them. 京A12345 passes.
                Pattern p = Pattern.compile("^[\u4E00-\u9FA5]{1}[A-Z_a-z]{1}[A-Z_0-9_a-z]{4}[A-Z_0-9_a-z_学]{1}$");
                Matcher m = p.matcher(vlpNum);
                isVlpNum = m.matches();
            } catch (Exception e) {
            }
            return isVlpNum ? CORRECT : VLP_NOT_RIGHT;
        } else {
            return NULL;
        }
    }

    public static String checkEditTextIsString1(String editContent){

        if (null != editContent && !"".equals(editContent)) {
            boolean isString = false;
            try {
                Pattern p = Pattern.compile("^\\x$");
                Matcher m = p.matcher(editContent);
                isString = m.matches();
            } catch (Exception e) {
            }
            // The mapping is inverted here: a match gives VLP_NOT_RIGHT, while no match or an
            // exception gives CORRECT.
            return isString ? VLP_NOT_RIGHT : CORRECT;
        } else {
            return NULL;
        }
    }

    // 校验输入内容中是否含有不允许的字符
    public static String checkEditTextIsString(String editContent){  

        if (null != editContent && !"".equals(editContent)) {  

            boolean isSpcialCharacter = false;  

            // filterEmoji returns true when nothing was rejected, so true maps to CORRECT.
            isSpcialCharacter = filterEmoji(editContent);  

            return isSpcialCharacter?CORRECT:VLP_NOT_RIGHT;  
        }else {  
            return NULL;  
        }   
    }  

    /**
     * 判断是否包含emoji表情
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first char that isEmojiCharacter rejects. An empty string returns
        // false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    // 返回true表示是普通字符，false表示可能是emoji
    private static boolean isEmojiCharacter(char codePoint) {
        // A UTF-16 surrogate (0xD800 to 0xDFFF) falls in none of these ranges. Characters above
        // the basic plane are stored as surrogates, so they make containsEmoji return true.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

    }

    /**
     * Returns true when every char is either at most 0xC350 or matches the Chinese-character
     * pattern. For "a中", 'a' (0x61) and '中' (0x4E2D) are both skipped, buf stays null, and the
     * result is true.
     */
    public static boolean filterEmoji(String source) {

        int len = source.length();
        StringBuilder buf = null;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            System.out.println("codePoint--"+(int)codePoint);
            if (codePoint<=0xC350) {
                continue;
            }
            boolean isSpecialCharacter=false;
            // 验证是否为汉字
            String regEx = "^[\u4E00-\u9FA5]";
            try {

                Pattern p = Pattern.compile(regEx);

                Matcher m = p.matcher(String.valueOf(codePoint));
                isSpecialCharacter = m.matches();
            } catch (Exception e) {

            }
            if (!isSpecialCharacter) {
                if (buf == null) {
                    // buf is created only on the first rejected char, and its existence alone
                    // makes the result false.
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            }
        }

        return buf == null;
    }

}
