/*
 * One emoticon category, persisted through LitePal, with the JSON "id" mapped to typeId. It
 * carries a display name, a selected flag and a load position. Its emoticons are fetched from the
 * IntenSionEntry table by matching their intensionTypeId to this typeId.
 */
package com.peltarel.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 表情类别model类
 */
public class IntensionTypeEntry extends DataSupport implements Serializable {

	private static final long serialVersionUID = -6647828577215354518L;
	@SerializedName("id")
	private int typeId;
	private String type_Name;
	
	private boolean isSelected = false;//是否选中

	private List<IntenSionEntry> intenSionEntries;
	private int loadItemIndex;//表情加载的位子

	public IntensionTypeEntry() {
		super();
	}

	public IntensionTypeEntry(int typeId, String nameStr, boolean isSelected) {
		super();
		this.typeId = typeId;
		this.type_Name = nameStr;
		this.isSelected = isSelected;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getType_Name() {
		return type_Name;
	}

	public void setType_Name(String type_Name) {
		this.type_Name = type_Name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Each call runs a new LitePal query filtering on intensionTypeId = typeId, so it returns
	 * whatever matching rows are stored at that moment.
	 */
	public List<IntenSionEntry> getIntenSionEntries() {
		//延时加载表情的信息
		return DataSupport.where("intensionTypeId = ?", String.valueOf(this.typeId)).find(IntenSionEntry.class);
	}

	public void setIntenSionEntries(List<IntenSionEntry> intenSionEntries) {
		this.intenSionEntries = intenSionEntries;
	}
	
	public int getLoadItemIndex() {
		return loadItemIndex;
	}

	public void setLoadItemIndex(int loadItemIndex) {
		this.loadItemIndex = loadItemIndex;
	}
}
