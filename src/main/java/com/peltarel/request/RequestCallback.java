/*
 * Callback RequestEngine invokes when a request finishes or is dropped.
 */
package com.peltarel.request;

public interface RequestCallback
{

	/**
	 * 需要判断request.getUrl(),防止不同request共用一个callback
	 */
	void onRequestCallback(Request request, byte[] data);
}
