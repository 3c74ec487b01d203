/*
 * Runs queued Requests one at a time on a single background thread started by the constructor.
 * Callers add requests to a shared Vector, and the worker takes the head, picks a NetComm call
 * from the request type and records timeout or network failure on the request. It then posts the
 * callback to a Handler. new Handler() binds to the constructing thread's Looper, so the engine
 * must be built on a Looper thread, where callbacks run. stop() ends the loop and answers queued
 * requests with null data.
 */
package com.peltarel.request;

import android.os.Handler;

import com.peltarel.manager.NetComm;
import com.peltarel.utils.ELog;

import java.util.Iterator;
import java.util.Vector;

public class RequestEngine
{
	private Vector<Request> reqVec = new Vector<Request>();

	/**
	 * Volatile so the worker thread sees stop() made from another thread.
	 */
	private volatile boolean bContinue = true;

	private Handler handler = new Handler();

	private Runnable reqRun = new Runnable()
	{
		@Override
		public void run()
		{
			NetComm net = null;
			while (bContinue)
			{
				synchronized (reqVec)
				{
					// Rechecking bContinue lets stop() wake the worker without it waiting again;
					// continue re-tests the loop condition.
					if (reqVec.size() <= 0 && bContinue)
					{
						try
						{
							reqVec.wait();
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						continue;
					}
				}

				byte[] result = null;
				Request req;
				synchronized (reqVec)
				{
					// The queue may have been emptied by stop(url) between the two locked blocks,
					// so it is checked again.
					if (reqVec.size() <= 0)
					{
						continue;
					}

					req = reqVec.remove(0);
				}
				if (req != null)
				{
					// Each request gets a fresh NetComm, and the previous one is shut down first.
					if (net != null)
					{
						net.shutdown();
					}
					net = new NetComm();
					// 如果请求超时，直接设置标志。不需要再去做POST或者GET
					if (req.isTimeout())
					{
						req.setTimeout();
					} else
					{
						// POST_FILE and any unmatched type fall through to the final plain GET
						// branch.
						if (Request.POST.compareToIgnoreCase(req.getType()) == 0)
						{
							result = net.post(req.getUrl(), "",
									req.getPostData(),
									req.isNeedSetCookieStore());
						} else if (Request.POST_CUSTOM
								.compareToIgnoreCase(req.getType()) == 0)
						{
							result = net.post(req.getUrl(),
									req.isNeedSetCookieStore(), req.getParams());
						} else if (Request.POST_FILE_PICTURE
								.compareToIgnoreCase(req.getType()) == 0)
						{
							result = net.postUploadPicture(req.getUrl(),
									req.getImagePath(), req.getCurrentIndex(),
									req.getParams());
						} else if (Request.UPLOAD_FILE
								.compareToIgnoreCase(req.getType()) == 0)
						{
							result = net.postUploadFile(req.getUrl(),
									req.getImagePath(), req.getCurrentIndex(),
									req.getParams());
						}else if (Request.GET_CONTENT_TYPE.compareToIgnoreCase(req.getType()) == 0){
							 result=net.get(req.getUrl(), req.getContentTypeArray());
						}
						else
						{
							result = net.get(req.getUrl(),
									req.isNeedSetCookieStore());
						}

						// A null body marks a network error; the callback still receives null.
						if (result == null)
						{
							ELog.d("netcomm result bytearray is null");
							req.setNetErr();
						}
					}
					if (req.getCallback() != null)
					{
						final Request request = req;
						final byte[] finalResult = result;
						
						// The callback runs on the Handler's thread, not the worker.
						handler.post(new Runnable()
						{
							public void run()
							{
								if (finalResult != null){
									ELog.d("NetComm", request.getUrl() + "=="
											+ new String(finalResult));
								}
								request.getCallback().onRequestCallback(request,
										finalResult);
							}
						});
					} else
					{
						if (result != null)
						{
							ELog.d("NetComm", req.getUrl() + "=="
									+  new String(result));
						}
						ELog.d("request callback is null,url="
								+ req.getUrl());
					}
				}
			}

			// Shuts down the last NetComm once the loop exits.
			if (net != null)
			{
				net.shutdown();
			}
		}
	};

	public RequestEngine()
	{
		start();
	}

	public boolean addRequest(Request req)
	{
		if (bContinue)
		{
			reqVec.add(req);
			notifyThread();
			return true;
		}

		return false;
	}

	/**
	 * Jumps the queue: the worker takes index 0 next.
	 */
	public boolean addRequestFront(Request req)
	{
		if (bContinue)
		{
			reqVec.insertElementAt(req, 0);
			notifyThread();
			return true;
		}

		return false;
	}

	private void notifyThread()
	{
		synchronized (reqVec)
		{
			reqVec.notifyAll();
		}
	}

	private void start()
	{
		bContinue = true;
		Thread thread = new Thread(reqRun);
		thread.start();
	}

	/**
	 * A request already taken by the worker still completes and gets its callback later. Queued
	 * ones are answered here on the caller's thread with their result left unchanged.
	 */
	public void stop()
	{
		bContinue = false;
		notifyThread();
		synchronized (reqVec)
		{
			while (reqVec.size() > 0)
			{
				Request req = reqVec.remove(0);
				if (null != req.getCallback())
				{
					req.getCallback().onRequestCallback(req, null);
				}
			}
		}
	}
	/**
	 * Matches urls exactly, so a url grown by addUrlParam must be passed in its full form.
	 * Matching requests are marked timed out and answered at once on the caller's thread while the
	 * lock is held.
	 */
	public void stop(String url)
	{
		synchronized (reqVec)
		{
			Iterator<Request> iterator = reqVec.iterator();
			while (iterator.hasNext())
			{
				Request req = iterator.next();
				if (req.getUrl().equals(url)) {
					ELog.d("Request","stop----"+url);
					req.setTimeout();
					iterator.remove();
					if (null != req.getCallback())
					{
						req.getCallback().onRequestCallback(req, null);
					}
				}
			}
		}
	}
}
