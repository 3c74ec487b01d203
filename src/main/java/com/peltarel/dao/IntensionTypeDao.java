/*
 * Stores and updates IntensionTypeEntry rows through LitePal behind one lazily created shared
 * instance. It reads every type, bulk saves, clears the table, and rewrites the selection flag or
 * load position for all types or for one typeId.
 */
package com.peltarel.dao;

import android.content.ContentValues;

import com.peltarel.model.IntensionTypeEntry;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 预约加载 处，保存加载的意向类型
 */
public class IntensionTypeDao {
    private static IntensionTypeDao instance;

    /**
     * 初始化 IntensionTypeDao 获取类的实例
     */
    public static IntensionTypeDao getInstance() {
        if (instance == null) {
            instance = new IntensionTypeDao();
        }
        return instance;
    }

    /**
     * 从数据库中取出所有 意向的具体数据
     */
    public List<IntensionTypeEntry> findAllTypes() {
        // Passing true asks LitePal to load associated data eagerly along with each type.
        return DataSupport.findAll(IntensionTypeEntry.class,true);
    }

    /**
     * 保存 意向类型
     */
    public void saveIntensionTypes(ArrayList<IntensionTypeEntry> allIntensionTypeEntries) {
        DataSupport.saveAll(allIntensionTypeEntries);
    }

    /**
     * 清空数据库
     */
    public void clearIntensionTypes() {
        DataSupport.deleteAll(IntensionTypeEntry.class);
    }


    /**
     * 更新所有的意向类型的选择状态
     */
    public void updateAllIntensionTypeSelected(boolean isSelected) {
        ContentValues values = new ContentValues();
        // A ContentValues update writes the column even when the value is false. Every row gets
        // the same flag.
        values.put("isSelected", isSelected);
        DataSupport.updateAll(IntensionTypeEntry.class, values);
    }

    /**
     * 更新选择的意向类型
     */
    public void updateIntensionTypeSelected(int typeId, boolean isSelected) {
        IntensionTypeEntry entry = new IntensionTypeEntry();
        entry.setSelected(isSelected);
        if (!isSelected) {
            // A model-based LitePal update skips fields that hold their Java default. Without
            // setToDefault, passing false would leave stored rows still selected.
            entry.setToDefault("isSelected");
        }
        entry.updateAll("typeId=?", String.valueOf(typeId));
    }


    /**
     * 更新选中类型 的 意向条目 加载位置
     */
    public void updateIntensionTypePosition(int typeId, int loadItemIndex) {
        IntensionTypeEntry entry = new IntensionTypeEntry();
        entry.setLoadItemIndex(loadItemIndex);
        if (loadItemIndex == 0) {
            // Same reason as the selection flag: an index of 0 would otherwise be skipped, and the
            // old position kept.
            entry.setToDefault("loadItemIndex");
        }
        entry.updateAll("typeId=?", String.valueOf(typeId));
    }
}
