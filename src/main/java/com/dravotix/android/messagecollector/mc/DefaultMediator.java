/*
 * Connects the shared collection interface to the local file-backed collector. Each event or
 * exception is wrapped in an MCMessage and handed to DefaultManager.writeMessages, which stores it
 * and later uploads it. It keeps no state other than its lazily created singleton.
 */
package com.dravotix.android.messagecollector.mc;

import android.content.Context;

import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.messagecollector.mc.model.MCMessage;
import com.dravotix.android.messagecollector.util.MessageCollectionInterface;

/*
 * 数据采集实现统计接口
 */
public class DefaultMediator implements MessageCollectionInterface {

	private static DefaultMediator defaultMediator;
	
	public static DefaultMediator sharedInstance(){
    	synchronized (DefaultMediator.class){
            if(defaultMediator == null){
	            defaultMediator = new DefaultMediator();
            }
    	}
		return defaultMediator;
    }
	
	@Override
	public void onEvent(NCMessage message) {
		MCMessage operation = new MCMessage(message);
		DefaultManager.sharedInstance().writeMessages(operation);
	}

	@Override
	public void onException(Context context, String page, Throwable exception) {
		 // The page becomes the screen name, the action name is empty and the exception message is
		 // the description; the context argument is not used.
		 NCMessage message = new NCMessage(page, "", NCType.Exception, exception.getMessage());
		 MCMessage operation = new MCMessage(message);
		 DefaultManager.sharedInstance().writeMessages(operation);
	}
	
}
