/*
 * Serializable data holder for a recommended project: its id, name, three price strings, image and
 * cp URLs, and its Parts list.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class RecommendProject implements Serializable {
    private static final long serialVersionUID = 3712453468870763542L;
    public Number rId;
    public String projName;
    public String projAmt;
    public String projGuideprice;
    public String projPrmtprice;
    public String imageUrl;
    public String cpUrl;
    public List<Parts> orderPartsList;

}
