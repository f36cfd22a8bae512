/*
 * Represents one recorded user event, built from an NCMessage and flattened into a map of
 * short-coded keys. UserOperation gathers these under a single MCInfo for sending.
 */
package com.dravotix.android.messagecollector.mc.model;

import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端信息.
 */
public class MCMessage implements Serializable{
    
    // 事件ID
    public String eventid;
    
    // 事件标签
    public String label;
    
    // 原始消息内容
    public String type;
    
    // 操作时间
    public String opTime;
    
    // 当前页面
    public String page;
    
    // 上一个页面
    public String refererPage;
    
    // 记录时间
    public String logTime;
    
    // 操作点-经度
    public String longitude;
    
    // 操作点-纬度
    public String latitude;
    
    // 网络类型
    public String netType;
    
    /**
     * Leaves every field null, so callers using this constructor must fill the fields that toMap
     * reads.
     */
    public MCMessage(){
        
    }
    
    /**
     * Only refererPage, latitude and longitude are replaced with "" when the source is null;
     * eventid, label and page pass nulls through as they are.
     */
    public MCMessage(NCMessage nmsg){
    	eventid = nmsg.actionName;
        label = nmsg.desc;
        page = nmsg.screenName;
        refererPage = nmsg.refererPage!=null?nmsg.refererPage:"";
        latitude = nmsg.latitude!=null?nmsg.latitude:"";
        longitude = nmsg.longitude!=null?nmsg.longitude:"";
        opTime = Utils.getDateTime();
        // A second clock read, so logTime can be one second later than opTime if a second boundary
        // falls between the two calls.
        logTime = Utils.getDateTime();
        type = nmsg.toString();
        // Reads the static NCMediator.context; if it is null, Utils.netType returns "" instead of
        // failing.
        netType = Utils.netType(NCMediator.context);
    }
    
    /**
     * opTime and type are kept in the object but are not included here; only these eight fields
     * are sent.
     */
    public Map<String, String> toMap(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("s7", eventid);
        map.put("s8", label);
        map.put("s16", page);
        map.put("s17", refererPage);
        map.put("s22", logTime);
        map.put("s5", longitude);
        map.put("s6", latitude);
        map.put("s14", netType);
        return map;
    }

    @Override
    public String toString() {
        return "MCMessage [eventid=" + eventid + ", label=" + label
                + ", opTime=" + opTime
                + ", page=" + page + ", refererPage=" + refererPage
                + ", logTime=" + logTime + ", latitude=" + latitude
                + ", longitude=" + longitude + ", netType=" + netType
                + ", type=" + type + "]";
    }

    
    
}
