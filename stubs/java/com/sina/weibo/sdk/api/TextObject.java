// Stand-in for the Weibo SDK's text part of a share. Written from this app's calls.
package com.sina.weibo.sdk.api;

public class TextObject
{
    public String text;
}
