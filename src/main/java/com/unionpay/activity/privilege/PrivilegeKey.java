/*
 * Value key for one search page that compares keyword, page and page size but not the activity.
 * keyword must be non-null, since equals and hashCode call methods on it.
 */
package com.unionpay.activity.privilege;

final class PrivilegeKey {
	final UPActivityMyPrivilege activity;
	int page;
	int pageSize;
	String keyword;

	private PrivilegeKey(UPActivityMyPrivilege activity, int page, String keyword, int pageSize) {
		this.activity = activity;
		this.page = page;
		this.keyword = keyword;
		this.pageSize = pageSize;
	}

	PrivilegeKey(UPActivityMyPrivilege activity, int page, String keyword, int pageSize, byte flag) {
		this(activity, page, keyword, pageSize);
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj != null && (obj instanceof PrivilegeKey)) {
			PrivilegeKey search = (PrivilegeKey) obj;
			if (this.keyword.equals(search.keyword) && this.page == search.page && this.pageSize == search.pageSize) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// For keyword hash h, page 2 and size 10: hash is h+992, withPage is 32*hash+2 and the
		// result is 32*withPage+10.
		int hash = this.keyword.hashCode() + 961 + 31;
		int withPage = hash + (hash * 31 + this.page);
		return withPage + (withPage * 31 + this.pageSize);
	}
}
