package com.melnotix.chat;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's HXSDKHelper: also keeps the stack of open chat-related activities. While it is empty
 * the app counts as in the background, and new messages become notifications.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private final List<Activity> activityList = new ArrayList<Activity>();

	/** Puts the activity on top of the stack (once). */
	public synchronized void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** The open activities, top first. */
	public synchronized List<Activity> getActivityList() {
		return new ArrayList<Activity>(activityList);
	}
}
