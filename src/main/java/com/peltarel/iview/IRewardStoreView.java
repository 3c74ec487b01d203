/*
 * Reward store view receiving typed data plus the coin balance text.
 */
package com.peltarel.iview;

public interface IRewardStoreView<T> {
    void setData(T date);
    void setCoin(String coin);
}
