/* Stand-in for the AMap search SDK's PoiItemDetail (absent from the served search SDK): a POI with its details. */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {
    public PoiItemDetail(String title, String snippet, String type, LatLonPoint point) {
        super(title, snippet, type, point);
    }
}
