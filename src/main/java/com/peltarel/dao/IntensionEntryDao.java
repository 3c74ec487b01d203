/*
 * Wraps LitePal's DataSupport for IntenSionEntry rows behind one lazily created shared instance.
 * It offers four operations: read every row, bulk save, clear the table, or delete only rows of
 * one intension type. Each method is a single DataSupport call.
 */
package com.peltarel.dao;

import com.peltarel.model.IntenSionEntry;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 预约加载 处，保存加载的意向条目
 */
public class IntensionEntryDao {
    private static IntensionEntryDao instance;

    public static IntensionEntryDao getInstance() {
        if (null == instance)
            instance = new IntensionEntryDao();
        return instance;
    }

    /**
     * 查询所有 意向条目
     */
    public List<IntenSionEntry> findAllTypes() {
        return DataSupport.findAll(IntenSionEntry.class);
    }

    /**
     * 保存 数据库
     */
    public void saveIntensions(List<IntenSionEntry> allIntenSionEntries) {
        DataSupport.saveAll(allIntenSionEntries);
    }

    /**
     * 清空数据库
     */
    public void clearIntensions() {
        DataSupport.deleteAll(IntenSionEntry.class);
    }


    /**
     * 删除 某一类型的预约
     */
    public void deleteIntensionByType(int id) {
        // The int id goes in as a string because LitePal binds condition arguments to the ?
        // placeholder as strings.
        DataSupport.deleteAll(IntenSionEntry.class, "intensionTypeId=?", String.valueOf(id));
    }
}
