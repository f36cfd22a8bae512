/*
 * Holds the fields shared by a batch of events and flattens them into a string map keyed by short
 * codes. Callers assign the identity fields (app code, channel, ids, session) directly, then call
 * addSepicalContent with a Context to fill the device-derived fields from Utils.
 * UserOperation.toMap places the result of toMap under its "info" key.
 */
package com.dravotix.android.messagecollector.mc.model;

import android.content.Context;

import com.dravotix.android.messagecollector.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共信息.
 */
public class MCInfo implements Serializable{
    
    // APP编码
    public String appCode;
    
    // 渠道ID
    public String channelId;
    
    // IMEI
    public String imei;
    
    // IMSI
    public String imsi;
    
    // USER_ID
    public String userId;
    
    // MOBILE
    public String mobile;
    
    // UUID
    public String uuid;
    
    // APP VERSION
    public String version;
    
    // 设备信息
    public String device;
    
    // 分辨率
    public String resolution;
    
    // OS信息
    public String os;
    
    // NET信息
    public String network;
    
    // APP Session
    public String session;
    
    /**
     * Overwrites only version, device, resolution, os and network. The Context must be usable,
     * since resolution and network are read through its resources and system services. Any
     * identity field not assigned beforehand stays null.
     */
    public void addSepicalContent(Context ctx) {
        version = Utils.appVersion(ctx);
        device = Utils.deviceType();
        resolution = Utils.deviceResolution(ctx);
        os = Utils.deviceOS();
        network = Utils.deviceNetwork(ctx);
    }
    
    /**
     * Puts all thirteen fields, null ones included, which HashMap allows. None of these keys is
     * used by MCMessage.toMap, so the two maps cannot collide if merged.
     */
    public Map<String, String> toMap(){
        Map<String, String> map = new HashMap<String, String>();

        map.put("s20", session);
        map.put("s21", uuid);
        map.put("s9", version);
        map.put("s13", network);
        map.put("s1", appCode);
        map.put("s3", imei);
        map.put("s4", imsi);
        map.put("s2", channelId);
        map.put("s11", resolution);
        map.put("s12", os);
        map.put("s18", userId);
        map.put("s19", mobile);
        map.put("s10", device);

        return map;
    }

    @Override
    public String toString() {
        return "MCInfo [appCode=" + appCode + ", channelId=" + channelId
                + ", imei=" + imei + ", imsi=" + imsi + ", userId=" + userId
                + ", mobile=" + mobile + ", uuid=" + uuid + ", version="
                + version + ", device=" + device + ", resolution=" + resolution
                + ", os=" + os + ", network=" + network
                + ", session=" + session + "]";
    }
}
