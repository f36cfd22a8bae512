package com.dravotix.android.grape.widget.dialog;

/**
 * 消息取消接口
 * @ClassName: ISimpleDialogCancelListener
 */
public interface ISimpleDialogCancelListener {
    
    /** 
     * 取消消息
     *
     * @param requestCode
     */
    void onCancelled(int requestCode);
}
