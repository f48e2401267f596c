/*
 * Holds one page of footprint entries with the paging fields kept as strings. getPageSize parses
 * the page size, and haveNext reads the last character of its flag.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMultiFootDetailInfo;

import java.util.ArrayList;

public class UPMyFootRespParam extends UPRespParam
{

	private static final long serialVersionUID = -2512838210344529523L;

	@SerializedName("currentPage")
	private String mCurrentPage;

	@SerializedName("haveNext")
	private String mHaveNext;

	@SerializedName("pageSize")
	private String mPageSize;

	@SerializedName("footPrintList")
	private ArrayList<UPMultiFootDetailInfo> mDetail;

	public String getCurrentPage() {
		return mCurrentPage;
	}

	public ArrayList<UPMultiFootDetailInfo> getDetail() {
		return mDetail;
	}

	public int getPageSize() {
		// Starts at 0, so a value that fails to parse yields 0. For example, "20" gives 20, while
		// "abc" or null gives 0 after the stack trace prints.
		int pagesize = 0;
		try {
			pagesize = Integer.parseInt(mPageSize);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return pagesize;
	}

	public boolean haveNext() {
		// Tests only the last character: "1" and "01" give true, "0" gives false, and a null value
		// throws.
		return mHaveNext.endsWith("1");
	}

	public void setCurrentPage(String mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}

	public void setDetail(ArrayList<UPMultiFootDetailInfo> mDetail) {
		this.mDetail = mDetail;
	}

	public void setHaveNext(String mHaveNext) {
		this.mHaveNext = mHaveNext;
	}

	public void setPageSize(String mPageSize) {
		this.mPageSize = mPageSize;
	}
}
