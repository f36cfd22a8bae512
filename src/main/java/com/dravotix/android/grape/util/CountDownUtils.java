/*
 * Extends Android's CountDownTimer and forwards each tick and the final callback to one
 * onCountDownListener. Set the listener with setCountDownListener before start(); if none is set,
 * whichever callback runs first throws a NullPointerException with a message.
 */
package com.dravotix.android.grape.util;

import android.os.CountDownTimer;

/**
 * 计时器工具类
 * @类名称： CountDownUtils
 *
 */
public class CountDownUtils extends CountDownTimer{
	
	private onCountDownListener mListener;
	
	/**
	 * @param millisInFuture 倒计总时间
	 * @param countDownInterval 间隔周期
	 */
	public CountDownUtils(long millisInFuture, long countDownInterval) {
		// Both values go straight to CountDownTimer; for example 60000 and 1000 give about one
		// onTick per second for a minute, then onFinish.
		super(millisInFuture, countDownInterval);
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setCountDownListener(onCountDownListener listener)
	{
		mListener = listener;
	}
	
	public interface onCountDownListener
	{
		/**
		 * 每个间隔周期结束后的回调
		 * @param millisUntilFinished 当前间隔剩余毫秒数
		 */
		void onTick(long millisUntilFinished);
		
		/**
		 * 一共倒计时总时间结束后的回调
		 */
		void onFinish();
		
	}

	@Override
	public void onFinish() {
		try
		{
			mListener.onFinish();
		}
		catch(NullPointerException e)
		{
			throw new NullPointerException("must implement onCountDownListener");
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		try
		{
			mListener.onTick(millisUntilFinished);
		}
		catch(NullPointerException e)
		{
			throw new NullPointerException("must implement onCountDownListener");
		}
	}
	
}
