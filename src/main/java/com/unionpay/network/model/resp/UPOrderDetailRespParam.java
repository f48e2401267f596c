/*
 * Carries an order's status string and its form, a list of form items, from the response; both
 * getters return their fields as held, or null when absent.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPFormItem;

import java.util.ArrayList;

public class UPOrderDetailRespParam extends UPRespParam
{

    private static final long serialVersionUID = -3086177145142513289L;

    @SerializedName("form")
    private ArrayList<UPFormItem> mForm;
    
    @SerializedName("orderStatus")
    private String mOrderStatus;

    public ArrayList<UPFormItem> getForm()
    {
        return mForm;
    }

    public String getOrderStatus()
    {
        return mOrderStatus;
    }
    
}
