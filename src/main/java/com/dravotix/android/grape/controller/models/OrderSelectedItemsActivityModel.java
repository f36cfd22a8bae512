/*
 * Its own confirmOrder hides the inherited one, which is the field getConfirmOrder responses fill.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.ConfirmOrder;

public class OrderSelectedItemsActivityModel extends GrapeViewModel {
    public ConfirmOrder confirmOrder;
}
