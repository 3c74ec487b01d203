/*
 * Builds three fixed reward tasks from parallel arrays, then fetches the user's task record and
 * writes progress into those same list entries before handing the list to the view. Entry order
 * follows TaskName: index 0 is phone registration, index 1 is completing the profile, index 2 is
 * daily sign-in. The list is created once in the constructor, so each response overwrites the same
 * entries.
 */
package com.peltarel.presenter;

import com.peltarel.iview.IBaseView;
import com.peltarel.model.RewardTaskEntry;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TaskLvPresenter {
	private IBaseView<List<RewardTaskEntry>> iBaseView;

	// 任务id
	private int[] TaskId = { 3, 2, 1 };
	// 签到数据
    private String[] SignCoin = {"5","10","15","20"};
	// 任务显示的数据
	private String[] TaskName = new String[] {"手机号注册", "完善个人资料", "每日签到" };
	/**
	 * TaskId, TaskCoin, TaskTotal and TaskContent are read at the same index as TaskName, so each
	 * needs at least as many entries.
	 */
	private String[] TaskCoin = new String[] { "10", "20", "5" };
	private String[] TaskTotal = new String[] {"1","1","1"};
	private String[] TaskContent = {
			"只要：\n1、你已经登录爱踊APP了；\n2、点击登录页面的【注册】按钮进入注册页面，使用手机账号注册成功即可获得；\n",
			"只要：\n1、你已经登录爱踊APP了；\n2、将个人设置中的所有内容填写完整，包含上传头像，设置昵称等；\n注：只有第一次完善个人资料的时候可以获取积分，并且在完善资料后5分钟内会给您加上积分！",
			"只要：\n1、你已经登录爱踊APP了；\n2、点击首页的【签到】按钮或者进入【我的积分】签到，签到成功即可获得积分；\n3、一天可签到一次；\n4、每日连续签到有惊喜哦注：签到成功后积分直接会直接加入您的账户上，快去查看吧", };
	List<RewardTaskEntry> rewardTaskEntries;

	public TaskLvPresenter(IBaseView<List<RewardTaskEntry>> iBaseView) {
		this.iBaseView = iBaseView;
		initTask();
	}

	private void initTask() {
		rewardTaskEntries = new ArrayList<RewardTaskEntry>();
		for (int i = 0; i < this.TaskName.length; i++) {
			RewardTaskEntry taskLvEntry = new RewardTaskEntry();
			taskLvEntry.setId(this.TaskId[i]);
			taskLvEntry.setTaskCoin(this.TaskCoin[i]);
			taskLvEntry.setName(this.TaskName[i]);
			taskLvEntry.setTotalNum(TaskTotal[i]);
			taskLvEntry.setTaskIntro(this.TaskContent[i]);
			rewardTaskEntries.add(taskLvEntry);
		}
	}

	public void getRewardTaskLv() {
		RequestFactory.getInstance().getTaskLv(handlerTaskLv);
	}

	private RequestCallback handlerTaskLv = new RequestCallback() {

		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			try {
				if (buf != null) {

					Gson gson = new Gson();
					RewardTaskEntry taskLvEntry = gson.fromJson(new String(buf), 
							new TypeToken<RewardTaskEntry>() { }.getType());
					if (taskLvEntry.getCode() == 1) {
						// 任务完成的次数
						rewardTaskEntries.get(0).setCoin(taskLvEntry.getCoin());
						rewardTaskEntries.get(0).setHasDo(taskLvEntry.getSjhzc() + "");
						rewardTaskEntries.get(0).setState(taskLvEntry.getSjhzc() + "");
						rewardTaskEntries.get(1).setHasDo(taskLvEntry.getWsgrzl() + "");
						rewardTaskEntries.get(1).setState(taskLvEntry.getWsgrzl() + "");
						rewardTaskEntries.get(2).setHasDo(taskLvEntry.getSigndays() + "");
						rewardTaskEntries.get(2).setState(taskLvEntry.getSigndays() + "");

						// For sign-in, hasDo is recomputed from the last sign-in date: "1" if it
						// falls on today, otherwise "0", replacing the day count set just above.
						long lastSignInTime = taskLvEntry.getLastsigndate();
						if (!TimeUtil.timeIsToDay(TimeUtil.longTime2Formatter(
								lastSignInTime, "yyyy-MM-dd HH:mm:ss"))) {
							rewardTaskEntries.get(2).setHasDo("0");
						} else {
							rewardTaskEntries.get(2).setHasDo("1");
						}

						// Example: 2 consecutive days gives SignCoin[2], "15", while 7 days is
						// capped to SignCoin[3], "20".
						if (taskLvEntry.getSigndays() < 4) {
							rewardTaskEntries.get(2).setTaskCoin(SignCoin[taskLvEntry.getSigndays()]);
						}else {
							rewardTaskEntries.get(2).setTaskCoin(SignCoin[3]);
						}
						iBaseView.setData(rewardTaskEntries);
					}else {
						// On a non-1 code the view still gets the list, holding only the defaults
						// or values from an earlier response.
						iBaseView.setData(rewardTaskEntries);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
