/*
 * Adds the current city as an object, plus its name and code as strings.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.City;

public class VehicleActivityModel extends GrapeViewModel {
    public City currentCity;

    public String currentCityName;
    public String currentCityCode;

}
