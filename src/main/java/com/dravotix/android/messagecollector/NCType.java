/*
 * Message categories for NCMessage; toString returns the stored label, which here equals each
 * constant's own name.
 */
package com.dravotix.android.messagecollector;

public enum NCType {
	
	Error("Error"),Page("Page"),Operation("Operation"),Exception("Exception");
	
	private String messageType;
	
	private NCType(String messageType){
		this.messageType = messageType;
	}
	
	@Override
	public String toString() {
		return this.messageType;
	}

}
