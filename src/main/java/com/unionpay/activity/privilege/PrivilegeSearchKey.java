/*
 * Value object that identifies one privilege search request by keyword, brand, city, category,
 * sort, status and page, so equal requests compare and hash alike. Only page is package-visible
 * and can change; the other fields are fixed by the constructor.
 */
package com.unionpay.activity.privilege;

import android.text.TextUtils;

final class PrivilegeSearchKey {
    final UPActivityPrivilegeSearch search;
    private String keyword;
    private String brand;
    private String city;
    private String category;
    private String sort;
    private int status;
    int page;

    PrivilegeSearchKey(UPActivityPrivilegeSearch search, int pageTo, String keywordTo,
            String brandTo, String cityTo, String categoryTo, String sortTo, int statusTo) {
        this.search = search;
        keyword = keywordTo;
        brand = brandTo;
        city = cityTo;
        category = categoryTo;
        page = pageTo;
        sort = sortTo;
        status = statusTo;
    }

    @Override
    public boolean equals(Object o) {
        boolean equ = false;
        if ((o != null) && (o instanceof PrivilegeSearchKey)) {
            PrivilegeSearchKey other = (PrivilegeSearchKey) o;
            // keyword, brand, city and category must be non-null on this key, because equals calls
            // methods on them. Only sort is compared with TextUtils.equals, which counts two nulls
            // as equal.
            equ = keyword.equals(other.keyword) && brand.equals(other.brand)
                    && city.equals(other.city) && category.equals(other.category)
                    && page == other.page && status == other.status
                    && TextUtils.equals(sort, other.sort);
        }
        return equ;
    }

    @Override
    public int hashCode() {
        // Each step computes hash + hash * 31 + field, which is 32 * hash + field, and int
        // overflow wraps. Example: keyword "a" (hash 97) gives 97 + 992 = 1089, and the next step
        // starts from 32 * 1089.
        int hash = keyword.hashCode() + 961 + 31;
        hash = hash + (hash * 31 + brand.hashCode());
        hash = hash + (hash * 31 + city.hashCode());
        hash = hash + (hash * 31 + category.hashCode());
        hash = hash + (hash * 31 + sort.hashCode());
        hash = hash + (hash * 31 + page);
        return hash + (hash * 31 + status);
    }
}
