package com.peltarel.iview;

import com.peltarel.model.RewardTaskEntry;

public interface ISignInView {

    /**
     * Called after a successful sign-in with a title and a coin count.
     */
    void signInSuccess(String title, int coin);
    void setSignInfo(RewardTaskEntry data);
}
