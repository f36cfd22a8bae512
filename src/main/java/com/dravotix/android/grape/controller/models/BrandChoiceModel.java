/*
 * Adds code, name and short-code strings for the current brand.
 */
package com.dravotix.android.grape.controller.models;

public class BrandChoiceModel extends GrapeViewModel{
    public String currentBrandCode;
    public String currentBrandName;
    public String currentBrandShortCode;
}
