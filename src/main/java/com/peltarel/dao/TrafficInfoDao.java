/*
 * Keeps per-SSID traffic totals in LitePal through a synchronized shared instance.
 * isUpdataOrInstall looks up rows with the same ssid. If any exist, it adds the new traffic to
 * them and updates by id; if none do, it saves a new row. getAllRecord returns the last month's
 * rows, newest first.
 */
package com.peltarel.dao;

import com.peltarel.model.TrafficInfo;
import com.peltarel.utils.ELog;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 上网流量的数据库操作类
 */
public class TrafficInfoDao {
    private static TrafficInfoDao instance;

    public synchronized static TrafficInfoDao getIntance() {
        if (null == instance){
            instance = new TrafficInfoDao();
        }
        return instance;
    }

    /**
     *
     * 每次添加一条数据的时候检查该流量数据是否存在
     */
    public void isUpdataOrInstall(TrafficInfo trafficInfo) {
        // Finds every stored row for this ssid. The incoming object is then reused as the record
        // to write.
        List<TrafficInfo> allForeFlows = DataSupport.where("ssid = ?", trafficInfo.getSsid()).find(TrafficInfo.class);
        //如果存在则将该流量数据更新
        if (allForeFlows != null && allForeFlows.size() > 0) {
            for (int i = 0; i < allForeFlows.size(); i++) {
                ELog.d(TrafficInfoDao.class.getSimpleName(), "更新前="+allForeFlows.get(i).toString());
                // Adds each stored total into the incoming object and takes that row's id. With
                // rows of 100 and 50 and an incoming 10, traffic becomes 160 and the id is the
                // second row's, so only that row is written.
                trafficInfo.setTraffic(allForeFlows.get(i).getTraffic()+trafficInfo.getTraffic());
                trafficInfo.setId(allForeFlows.get(i).getId());

            }
            updataRecord(trafficInfo);
        } else {
            ELog.d(TrafficInfoDao.class.getSimpleName(),  " 未添加  ");
            installNewRecord(trafficInfo);
        }
    }

    /**
     * 更新之前的上网信息
     */
    private void updataRecord(TrafficInfo trafficInfo) {
        ELog.d(TrafficInfoDao.class.getSimpleName(),trafficInfo.toString());
        // LitePal updates the row with this id using the object's non-default fields.
        trafficInfo.update(trafficInfo.getId());
    }



    /**
     * 添加新的上网流量数据
     */
    private void installNewRecord(TrafficInfo trafficInfo) {
        trafficInfo.save();
    }


    /**
     * 获取近一个月的上网流量记录
     */
    public List<TrafficInfo> getAllRecord() {
        // SQLite computes a cutoff one month before the local current time. Rows newer than it
        // come back sorted by time, newest first.
        return DataSupport.where("time > datetime('now', 'localtime', '-1 months')").order("time desc").find(TrafficInfo.class);
    }

    /**
     * 删除记录
     */
    public void delectRecord(TrafficInfo trafficInfo) {
        trafficInfo.delete();
    }



    /**
     *
     * 删除时间段内所有记录
     */
    public void delectRecordBaseTime(String time) {

    }

    /**
     * 删除所有记录
     */
    public void delectAllRecord() {

    }
}
