/*
 * Backend stand-in: classification.cityList and classification.bizAreaList, from the service's
 * table of cities (code, Chinese and English name, first letter, whether hot) and their business
 * areas. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ClassificationHandler {

    static final String[][] CITIES = {
            {"110000", "北京", "Beijing", "B", "1"}, {"310000", "上海", "Shanghai", "S", "1"},
            {"440100", "广州", "Guangzhou", "G", "1"}, {"440300", "深圳", "Shenzhen", "S", "1"},
            {"330100", "杭州", "Hangzhou", "H", "0"}, {"320100", "南京", "Nanjing", "N", "0"},
            {"510100", "成都", "Chengdu", "C", "0"}, {"420100", "武汉", "Wuhan", "W", "0"}};
    /** City code, area code, area name. */
    static final String[][] AREAS = {
            {"310000", "3101", "徐家汇"}, {"310000", "3102", "陆家嘴"}, {"310000", "3103", "人民广场"},
            {"110000", "1101", "王府井"}, {"110000", "1102", "三里屯"}};

    static JsonObject city(String[] row) {
        JsonObject city = new JsonObject();
        city.addProperty("cityCd", row[0]);
        city.addProperty("cityNm", row[1]);
        city.addProperty("cityEnNm", row[2]);
        city.addProperty("firstLetter", row[3]);
        return city;
    }

    public JsonObject cityList(Backend.Call call) {
        JsonArray hot = new JsonArray();
        JsonArray all = new JsonArray();
        for (String[] row : CITIES) {
            all.add(city(row));
            if ("1".equals(row[4])) {
                hot.add(city(row));
            }
        }
        JsonObject params = new JsonObject();
        params.add("hotCityList", hot);
        params.add("cityList", all);
        return params;
    }

    public JsonObject bizAreaList(Backend.Call call) {
        String cityCode = call.required("cityCd");
        JsonArray areas = new JsonArray();
        for (String[] row : AREAS) {
            if (row[0].equals(cityCode)) {
                JsonObject area = new JsonObject();
                area.addProperty("bizAreaCd", row[1]);
                area.addProperty("bizAreaNm", row[2]);
                area.addProperty("districtCd", row[0]);
                areas.add(area);
            }
        }
        JsonObject params = new JsonObject();
        params.add("bizArea", areas);
        return params;
    }
}
