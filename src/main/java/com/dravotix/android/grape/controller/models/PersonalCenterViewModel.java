/*
 * Extends ViewModel directly, so no GrapeViewModel fields or parsing apply.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.mvvm.appbase.ViewModel;

public class PersonalCenterViewModel extends ViewModel {

}
