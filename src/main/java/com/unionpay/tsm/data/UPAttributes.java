package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 动态密码键盘属性信息类<br/>
 * 用来描述输入框信息的属性
 * 
 */
public class UPAttributes implements Serializable {
	/**
	 * Keep this fixed so that serialized keyboard attributes remain readable.
	 */
	private static final long serialVersionUID = -8915951134977568225L;
	private String attrLabel; // 标题栏显示的内容
	private String attrName; // 此输入项的名称
	private String attrHint; // 输入框空白区域的显示内容
	/**
	 * This holds a raw flag string, and only the getter below interprets it.
	 */
	private String isHidden; // 修改此输入项的类型为Hidden类型

	/**
	 * 获得输入框提示信息<br/>
	 * 返回输入框空白时显示的内容
	 * 
	 * @return 返回输入框空白时显示的内容
	 */
	public String getAttrHint() {
		return attrHint;
	}

	/**
	 * 获得标题栏内容<br/>
	 * 返回输入框标题栏显示的内容
	 * 
	 * @return 返回输入框标题栏显示的内容
	 */
	public String getAttrLabel() {
		return attrLabel;
	}

	/**
	 * 获得属性名称
	 * 
	 * @return 提交密码时，PIN安全组队输入项的名称
	 */
	public String getAttrName() {
		return attrName;
	}

	/**
	 * 获得是否隐藏<br/>
	 * 是否需要隐藏该输入框
	 * 
	 * @return 是否需要把该输入项类型修改成Hidden类型
	 */
	public boolean getIsHidden() {
		// Only the exact string "1" means hidden. Null, empty, "0" or any other value yields
		// false.
		return "1".equals(isHidden);
	}
	
}
