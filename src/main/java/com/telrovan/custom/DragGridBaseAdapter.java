package com.telrovan.custom;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：可拖动Gridview的适配器接口
 * 
 */
public interface DragGridBaseAdapter
{
	/**
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);
	
	/**
	 * 描述：获得当前的列表数据
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getArrList();

}
