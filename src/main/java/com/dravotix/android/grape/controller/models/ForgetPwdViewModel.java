/*
 * Adds account and password-change strings. userId is a String here and hides GrapeViewModel's int
 * userId, and account, accountType, code, type and mobilePhone hide their inherited counterparts
 * in the same way.
 */
package com.dravotix.android.grape.controller.models;

public class ForgetPwdViewModel extends GrapeViewModel {
    public String mobilePhone;
    public String account;
    public String accountType;
    public String code;
    public String type;
    public String userId;
    public String salesmanId;
    public String oldPswd;
    public String newPswd;
    public String pwd;
}
