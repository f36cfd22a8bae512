/*
 * Adds nextVkt, and its orderNo, dealerId and userId hide the inherited fields.
 */
package com.dravotix.android.grape.controller.models;

public class UpdKiloActivityViewModel extends GrapeViewModel {
    public String orderNo;

    public int dealerId;
    public String nextVkt;

    public int userId;

}
