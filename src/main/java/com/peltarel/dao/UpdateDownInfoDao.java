/*
 * Tracks one update-package download as a single LitePal row with the fixed id 1.
 * createDefaultTable inserts that row with zero sizes. The update methods then change one column
 * each. Reads and deletes also target id 1, so the row must be created before any update has
 * effect.
 */
package com.peltarel.dao;

import com.peltarel.model.UpdateDownInfo;

import org.litepal.crud.DataSupport;

/**
 * 下载更新包的表
 */
public class UpdateDownInfoDao {
    private static UpdateDownInfoDao instance;

    public synchronized static UpdateDownInfoDao getIntance(){
        if (null == instance){
            instance = new UpdateDownInfoDao();
        }
        return instance;
    }

    public void createDefaultTable(){
        UpdateDownInfo info =  new UpdateDownInfo();
        // Id 1 is the key that every other method in this class relies on.
        info.setId(1L);
        info.setAppSize(0);
        info.setDownloadedSize(0);
        info.save();
    }

    public void updateAppSize(int appSize){
        UpdateDownInfo info = new UpdateDownInfo();
        info.setAppSize(appSize);
        info.update(1L);
    }

    public void updateDownedSize(int downedSize){
        UpdateDownInfo info = new UpdateDownInfo();
        info.setDownloadedSize(downedSize);
        info.update(1L);
    }

    public void delectTable(){
        DataSupport.delete(UpdateDownInfo.class,1L);
    }

    public UpdateDownInfo getUpdataDownInfo(){
        return DataSupport.find(UpdateDownInfo.class,1L);
    }


    public void clearUpdataDownInfo(){
        updateDownedSize(0);
        updateAppSize(0);
    }
}
