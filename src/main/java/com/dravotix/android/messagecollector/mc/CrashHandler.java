/*
 * Records an uncaught exception as a message in the local collection store, then passes the
 * exception to the handler that was the default before init. It takes effect only after init,
 * which saves the current default and installs this object in its place.
 */
package com.dravotix.android.messagecollector.mc;

import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.messagecollector.mc.model.MCMessage;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误信息.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;


	public String agentName = "00000";
	

	/** 初始化 */
	public void init() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
		Thread.setDefaultUncaughtExceptionHandler(this);
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("程序异常");

		// The message uses the Exception type name as its screen name, an empty action name, and
		// the exception message as its description, which may be null.
		NCMessage ncMessage = new NCMessage(NCType.Exception.toString(), "", NCType.Exception, ex.getMessage());

		MCMessage operation = new MCMessage(ncMessage);
		
		// Goes through DefaultManager, so the crash lands in the same file backlog as ordinary
		// events before the process ends.
		DefaultManager.sharedInstance().writeMessages(operation);
	
	
		System.out.println("异常堆栈信息:" + ex.getStackTrace());
		System.out.println("异常信息:" + ex.getMessage());

		// The previous handler runs after the crash is recorded, since it normally ends the process.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}	

}
