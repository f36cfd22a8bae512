package com.dravotix.android.grape.widget.dialog;

/**
 * 点击消息接口
 * @ClassName: ISimpleDialogListener
 */
public interface ISimpleDialogListener {

    /** 
     * 点击确定按钮
     *
     * @param requestCode
     */
    void onPositiveButtonClicked(int requestCode);

    /** 
     * 点击取消按钮
     *
     * @param requestCode
     */
    void onNegativeButtonClicked(int requestCode);
}
