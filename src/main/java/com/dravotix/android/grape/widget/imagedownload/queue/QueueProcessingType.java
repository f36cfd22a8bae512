/*
 * Order in which tasks are taken: FIFO takes the oldest first, LIFO the newest.
 */
package com.dravotix.android.grape.widget.imagedownload.queue;

/**
 * Order in which queued display tasks are taken by the loader's own executor.
 */
public enum QueueProcessingType {
	FIFO, LIFO
}
