package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.utils.LocalStrings;

/**
 * Picks the place of a transaction; the address goes back in the "address" extra.
 */
public class UPActivitySelectPosition extends UPActivityBase {
    private EditText addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_position);
        setTitleText(LocalStrings.getString("text_market_prompt"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightButtonText(LocalStrings.getString("btn_ok"));
        addressInput = (EditText) findViewById(R.id.et_address);
    }

    @Override
    protected void onTitleRightClick() {
        // Base handling runs first, whether or not an address is returned.
        super.onTitleRightClick();
        // Surrounding spaces are dropped. Blank input keeps the page open and sets no result.
        String address = addressInput.getText().toString().trim();
        if (!TextUtils.isEmpty(address)) {
            setResult(RESULT_OK, new Intent().putExtra("address", address));
            finish();
        }
    }

    @Override
    protected String getPageName() {
        return "BookkeepingPositionView";
    }
}
