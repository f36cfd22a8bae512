/*
 * Adds one introduction string to the inherited GrapeViewModel fields.
 */
package com.dravotix.android.grape.controller.models;

public class DealerIntruductionViewModel extends GrapeViewModel {

    public String introduction;

}
