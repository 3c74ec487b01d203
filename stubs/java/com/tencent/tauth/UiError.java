// Stand-in for the QQ open SDK's error value; the stand-in never reports errors, and the app
// reads none of its members. Written from this app's calls.
package com.tencent.tauth;

public class UiError
{
}
