/*
 * Serializable data holder for a VelSeries, holding its ids, names, brand fields, image name and
 * the list of VelModel entries in it.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class VelSeries implements Serializable {
    private static final long serialVersionUID = 5788902160957886758L;
    public Number velSeriesId;
    public String velSeriesName;
    public String brandName;
    public String brandCode;
    public String imageName;
    public List<VelModel> velModelList;
    public String shortName;
    @Override
    public String toString() {
        // Leaves out shortName; each velModelList entry prints through VelModel.toString, so a
        // long list gives a long string.
        return "VelSeries [velModelList=" + velModelList + ", imageName="
                + imageName + ", velSeriesId=" + velSeriesId
                + ", velSeriesName=" + velSeriesName + ", brandName="
                + brandName + ", brandCode=" + brandCode + "]";
    }


}
