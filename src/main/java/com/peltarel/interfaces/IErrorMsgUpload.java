/*
 * Single callback reporting that a partial error message upload succeeded.
 */
package com.peltarel.interfaces;

/**
 * 局部错误消息处理接口
 */

public interface IErrorMsgUpload {
    void onSuccess();
}
