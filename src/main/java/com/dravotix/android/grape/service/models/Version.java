/*
 * Serializable data holder for an app version record: app name, verNo, url, desc and content text.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Version implements Serializable {
    private static final long serialVersionUID = 8529678101197774225L;
    public String appName;
    public String verNo;
    public String url;
    public String desc;
    public String content;
}
