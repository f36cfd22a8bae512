/*
 * Adds four fixed result-code constants and a mutable resultCode int, with no result parsing of
 * its own.
 */
package com.dravotix.android.grape.controller.models;

public class LoginActivityModel extends GrapeViewModel {
    public static final int RESULT_CODE_REGISTER_SUCCESS = 1012;
    public static final int RESULT_CODE_LOGIN_FAILED = 1011;
    public static final int RESULT_CODE_REGISTER_FAILED = 1013;
    public static final int RESULT_CODE_LOGIN = 1212;
    public int resultCode;
}
