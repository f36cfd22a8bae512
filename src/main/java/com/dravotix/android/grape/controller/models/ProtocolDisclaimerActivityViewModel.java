/*
 * Keeps in a static field which of two constants, FLAG_PROTOCOL or FLAG_DISCLAIMER, is selected,
 * and every instance shares that value.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.mvvm.appbase.ViewModel;

public class ProtocolDisclaimerActivityViewModel extends ViewModel {
    /**
     * Defaults to 0, which equals FLAG_PROTOCOL until setFlag changes it.
     */
    public static int flag;
    public static final int FLAG_PROTOCOL =0;
    public static final int FLAG_DISCLAIMER = 1;

    public static int getFlag() {
        return flag;
    }

    /**
     * The class-qualified name is needed because the parameter shadows the field.
     */
    public static void setFlag(int flag) {
        ProtocolDisclaimerActivityViewModel.flag = flag;
    }
}
