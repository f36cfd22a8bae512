/*
 * Empty subclass that relies on inherited GrapeViewModel state.
 */
package com.dravotix.android.grape.controller.models;

public class OrderFullMapActivityViewModel extends GrapeViewModel {

}
