/*
 * Names the collection backend that NCMediator dispatches to; each constant carries an integer
 * code, which getType returns.
 */
package com.dravotix.android.messagecollector;

public enum MessageCollectionType {

	DEFAULT(0), GA(1), BAIDUMTJ(2);

	private int collectionType;

	private MessageCollectionType(int type) {
		this.collectionType = type;
	}

	public int getType() {
		return this.collectionType;
	}
}
