// Stand-in for the WeChat SDK's request base. Written from this app's calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq
{
    public String transaction;

    /** Which kind of request this is; the stand-in hands it back with the answer. */
    public abstract int getType();
}
