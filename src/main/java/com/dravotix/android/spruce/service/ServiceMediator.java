/*
 * Holds only the shared static header, volatile so a header replaced on one thread is seen by
 * request threads without locking.
 */
package com.dravotix.android.spruce.service;

/**
 * Base of the object whose annotated public methods the task pool runs by name. The header is
 * sent with every plain HTTP request.
 */
public class ServiceMediator {
	public static volatile DravotixMobileHead httpHeader;
}
