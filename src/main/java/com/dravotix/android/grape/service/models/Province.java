/*
 * Holds a province's name and its spelling index, and prints both.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Province implements Serializable {
	private static final long serialVersionUID = 2973164614738336792L;
	public String name;
	public String spellIndex;
	@Override
	public String toString() {
		// Prints both fields. PlateNumberPrefix's toString uses this for each list entry.
		return "Province [name=" + name + ", spellIndex=" + spellIndex + "]";
	}

}
