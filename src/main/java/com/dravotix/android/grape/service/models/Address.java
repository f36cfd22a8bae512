/*
 * Holds one saved address with its numeric id and a type flag that marks it default or frequent,
 * and prints itself for logging.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Address implements Serializable {
	private static final long serialVersionUID = 2530066265819882364L;
	public String address; //地址
	public String type;  // 0：默认地址  1：常用地址
	public Number addrId;  //地址Id
	@Override
	public String toString() {
		// Prints the address text, the type and the id. Null fields print as the word null.
		return "Address [address=" + address + ", type" + type + ", addrId="
				+ addrId + "]";
	}

}
