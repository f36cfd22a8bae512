/*
 * A plain holder, not a ViewModel, with two strings and a SlideView reference.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.widget.SlideView;

public class MessageItem {
    public String name;
    public String address;
    public SlideView slideView;
}
