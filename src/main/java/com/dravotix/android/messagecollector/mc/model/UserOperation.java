/*
 * Pairs one MCInfo with the list of events recorded under it and nests their maps into a single
 * map.
 */
package com.dravotix.android.messagecollector.mc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserOperation implements Serializable{
    
    public MCInfo info;
    
    public ArrayList<MCMessage> events;

    @Override
    public String toString() {
        return "UserOperation [info=" + info + ", events="
                + events + "]";
    }
    
    /**
     * Both info and events must be non-null, or this throws NullPointerException. An empty events
     * list gives an empty "events" list.
     */
    public Map<String, Object> toMap(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("info", info.toMap());
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for(MCMessage msg : events){
            list.add(msg.toMap());
        }
        map.put("events", list);
        return map;
    }
}
