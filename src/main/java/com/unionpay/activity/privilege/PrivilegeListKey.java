/*
 * Value key for one page of a filtered privilege list that compares type, bank, level, keyword,
 * page and page size but not the activity. All four strings must be non-null, because equals and
 * hashCode call methods on each of them.
 */
package com.unionpay.activity.privilege;

final class PrivilegeListKey {
	final UPActivityPrivilegeList activity;
	String typeId;
	/**
	 * Private, yet still part of equality and hashing.
	 */
	private int pageSize;
	int page;
	String levelId;
	String bankId;
	String keyword;

	private PrivilegeListKey(UPActivityPrivilegeList activity, int page, String typeId, String bankId, String levelId, String keyword, int pageSize) {
		this.activity = activity;
		this.typeId = typeId;
		this.bankId = bankId;
		this.levelId = levelId;
		this.keyword = keyword;
		this.page = page;
		this.pageSize = pageSize;
	}

	PrivilegeListKey(UPActivityPrivilegeList activity, int page, String typeId, String bankId, String levelId, String keyword, int pageSize, byte flag) {
		this(activity, page, typeId, bankId, levelId, keyword, pageSize);
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PrivilegeListKey)) {
			return false;
		}
		PrivilegeListKey search = (PrivilegeListKey) obj;
		if (this.typeId.equals(search.typeId) && this.bankId.equals(search.bankId) && this.levelId.equals(search.levelId) && this.keyword.equals(search.keyword) && this.page == search.page && this.pageSize == search.pageSize) {
			return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Each step computes x + (x*31 + field), which is 32*x + field, so equal fields always
		// give equal hashes; int overflow simply wraps.
		int hash = this.typeId.hashCode() + 961 + 31;
		int withBank = hash + (hash * 31 + this.bankId.hashCode());
		int withLevel = withBank + (withBank * 31 + this.levelId.hashCode());
		int withKeyword = withLevel + (withLevel * 31 + this.keyword.hashCode());
		int withPage = withKeyword + (withKeyword * 31 + this.page);
		return withPage + (withPage * 31 + this.pageSize);
	}
}
