/*
 * Adds an isFromNotic flag, false until set, to GrapeViewModel.
 */
package com.dravotix.android.grape.controller.models;

public class OrderInfoActivityViewModel extends GrapeViewModel {
    public boolean isFromNotic;
}
