/*
 * Sends a heartbeat frame after a period of idleness. start arms a one-shot timer, each reset
 * cancels it and re-arms it for heartbeatTime milliseconds, and close disarms it. The methods are
 * synchronized on the instance, so the pending future in next is only swapped while holding that
 * lock.
 */
package com.dravotix.message.stomp.heartbeat;

import com.dravotix.message.stomp.StompChannelHandler;
import com.dravotix.message.utils.Config;
import com.dravotix.message.utils.MyLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 空闲计时：启动后，若一个心跳间隔内没有发出任何帧，就发送一次心跳（receipt 为 heartbeat）
 */
public class HeartbeatMaker {

	/**
	 * The scheduler is static, so all instances share one thread and a slow send delays the other
	 * instances' beats; as a daemon thread it never keeps the process alive.
	 */
	private static final ScheduledExecutorService timer = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stomp-heartbeat");
					t.setDaemon(true);
					return t;
				}
			});

	private final StompChannelHandler stompChannelHandler;
	private long heartbeatTime = Config.DEF_HEARTBEAT_INTERVAL;
	/**
	 * Stays false until start, so reset does nothing before start and setHeartbeatTime only stores
	 * the new interval.
	 */
	private boolean started = false;
	private ScheduledFuture<?> next;

	public HeartbeatMaker(StompChannelHandler stompChannelHandler) {
		this.stompChannelHandler = stompChannelHandler;
	}

	public synchronized void start() {
		started = true;
		schedule();
	}

	public synchronized void close() {
		started = false;
		cancel();
	}

	/** 每发出一帧重新计时 */
	public synchronized void reset() {
		if (started) {
			schedule();
		}
	}

	/** 小于等于 0 时保持原间隔 */
	public synchronized void setHeartbeatTime(long time) {
		if (time > 0) {
			heartbeatTime = time;
			reset();
		}
	}

	private void schedule() {
		// Cancelling first keeps at most one pending heartbeat per instance; cancel(false) lets a
		// run that has already started finish.
		cancel();
		next = timer.schedule(new Runnable() {
			public void run() {
				try {
					// Nothing in this class re-arms the timer after it fires; the next beat is
					// scheduled only by a later start, reset or setHeartbeatTime.
					stompChannelHandler.sendHeartBeat("heartbeat");
				} catch (Throwable t) {
					MyLog.e("HeartbeatMaker", "heartbeat failed: " + t);
				}
			}
		}, heartbeatTime, TimeUnit.MILLISECONDS);
	}

	private void cancel() {
		if (next != null) {
			next.cancel(false);
			next = null;
		}
	}
}
