/*
 * Lazily creates one shared NetManager and, through it, one RequestEngine. stop() shuts the engine
 * down and drops it, so the next getReqMgr() builds a fresh one.
 */
package com.peltarel.manager;

import com.peltarel.request.RequestEngine;

public class NetManager {

	private static NetManager mgr = null;

	private RequestEngine mReqMgr = null;

	public static NetManager getInstance() {
		if (mgr == null) {
			mgr = new NetManager();
		}

		return mgr;
	}

	public RequestEngine getReqMgr() {
		if (mReqMgr == null) {
			mReqMgr = new RequestEngine();
		}
		return mReqMgr;
	}
	
	public void stop(){
		if(mReqMgr!=null){
			mReqMgr.stop();
			mReqMgr = null;
		}
	}
	
	/**
	 * Cancels by url only, and keeps the engine alive.
	 */
	public void stop(String url){
		if(mReqMgr!=null){
			mReqMgr.stop(url);
		}
	}

}
