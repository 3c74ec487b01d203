package com.peltarel.iview;

import com.peltarel.model.RewardTaskEntry;

public interface ISignInView {

    /**
     * Called after a successful sign-in with the coin text and the sign-in day count.
     */
    void signInSuccess(String coin, int signInDays);
    void setSignInfo(RewardTaskEntry data);
}
