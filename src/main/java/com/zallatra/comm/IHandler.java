package com.zallatra.comm;

import android.os.Message;

/**
 * 消息处理接口
 */
public interface IHandler
{
    /**
     * 消息处理
     * @param msg 消息值
     */
    void handleMessage(Message msg);
}
