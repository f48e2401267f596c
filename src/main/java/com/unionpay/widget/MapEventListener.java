package com.unionpay.widget;

/**
 * 地图事件监听器
 */
public interface MapEventListener {
	/**
	 * 处理地图事件
	 * 
	 * @param id
	 *            事件的id
	 * @param extra
	 *            附加数据 (the marker, location or position of the event)
	 */
	public boolean onMapEvent(int id, Object extra);
}
