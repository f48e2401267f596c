/*
 * Web screen that adds a share image to the title bar. Tapping it opens UPActivityShare with no
 * extras, so default texts, the default URL and entrance 1 apply.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.cordova.UPActivityWeb;

public class UPActivityShareWeb extends UPActivityWeb {
    @Override
    protected final void onTitleRightClick() {
        startActivity(new Intent(this, UPActivityShare.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightImage(getResources().getDrawable(R.drawable.btn_title_share));
    }
}
