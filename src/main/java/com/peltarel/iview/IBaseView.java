/*
 * Generic view contract that receives one data object of type T.
 */
package com.peltarel.iview;

/**
 * View基类
 */
public interface IBaseView<T> {
    void setData(T date);
}
