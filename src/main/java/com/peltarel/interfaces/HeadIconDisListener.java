/*
 * Callback invoked when a head icon should be shown from its local path.
 */
package com.peltarel.interfaces;

public interface HeadIconDisListener {
    void onShowLocalPath();
}
