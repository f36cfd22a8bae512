/*
 * Serializable data holder for one VelModel entry, tied to its series through velSeriesId.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class VelModel implements Serializable {
    private static final long serialVersionUID = -2168823104207124867L;
    
    public Number velModelId;
    public String velModelName;
    public Number velSeriesId;
    public String shortName;
    public String velCode;
    @Override
    public String toString() {
        // Prints only velModelId and velModelName; VelSeries.toString shows each list entry this
        // way.
        return "VelModel [velModelId=" + velModelId + ", velModelName="
                + velModelName + "]";
    }

}
