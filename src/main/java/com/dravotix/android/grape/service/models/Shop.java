/*
 * Serializable data holder for a shop: collId, name, address, cmntLevel and two image URLs as
 * public fields.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Shop implements Serializable {
    private static final long serialVersionUID = 4908188803454797264L;
    public Number collId;
    public String name;
    public String address;
    public String cmntLevel;
    public String thnUrl;
    public String origImgUrl;
}
