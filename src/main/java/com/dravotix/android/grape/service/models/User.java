/*
 * Serializable data holder for a user's profile, token strings, vehicle model, addresses and
 * location, with a toString for debugging.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    private static final long serialVersionUID = 7245101156879596846L;
    public Number userId;
    public String mobilePhone;
    public String userName;
    public String registerTime;
    public String gender;
    public String pttUrl;
    public String vkt;
    /**
     * Any non-null VelModel or Address held here must itself be Serializable, or writing a User
     * throws NotSerializableException.
     */
    public VelModel velModel;
    public List<Address> pickOrRetAddr;
    public String realName;
    public String cityCode;
    public double longitude;
    public double latitude;
    public String revertVkt;
    public String updateTime;
    public String buyTime;
    public String userToken;
    public boolean isInvitationCodeSubmit;
    public String invitationCode;

    @Override
    public String toString() {
        // Prints most fields on one line but leaves out isInvitationCodeSubmit and invitationCode;
        // velModel and pickOrRetAddr print through their own toString methods.
        return "User [updateTime=" + updateTime + ", userId=" + userId
                + ", mobilePhone=" + mobilePhone + ", userName=" + userName
                + ", registerTime=" + registerTime + ", gender=" + gender
                + ", pttUrl=" + pttUrl + ", vkt=" + vkt + ", velModel="
                + velModel + ", pickOrRetAddr=" + pickOrRetAddr + ", realName="
                + realName + ", longitude=" + longitude + ", latitude="
                + latitude + ", revertVkt=" + revertVkt + ", buyTime="
                + buyTime + ", userToken=" + userToken + ", cityCode="
                + cityCode + "]";
    }

}
