package com.unionpay.widget;

/**
 * 条目事件监听器
 */
public interface MapEventListener {
	/**
	 * 处理长按事件
	 * 
	 * @param id
	 *            条目的id
	 * @param extra
	 *            附加数据
	 */
	public boolean onItemLongClick(int id, Object extra);
}
