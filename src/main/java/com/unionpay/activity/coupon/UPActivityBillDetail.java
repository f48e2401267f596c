/*
 * Extends the web page activity with a bottom comment button, shown only when the launching intent
 * carries a non-empty "usedFlag". Tapping it opens UPActivityCommentBrand with that flag and the
 * intent's "brandId" under request code 111. A RESULT_OK reply hides the button bar and passes
 * RESULT_OK back to this page's caller.
 */
package com.unionpay.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.cordova.UPActivityWeb;

public class UPActivityBillDetail extends UPActivityWeb
{
    private View.OnClickListener commentClickListener;
    private View bottomBar;
    /**
     * Copied from the launching intent in onCreate. The click listener reads it at tap time, by
     * which point it is set.
     */
    String usedFlag;

    public UPActivityBillDetail()
    {
        super();
        
        commentClickListener = new View.OnClickListener() {

            public final void onClick(View view)
            {
                switch(view.getId())
                {
                case R.id.button:
                    Intent intent = new Intent(UPActivityBillDetail.this, UPActivityCommentBrand.class);
                    intent.putExtra("usedFlag", usedFlag);
                    intent.putExtra("brandId", getIntent().getStringExtra("brandId"));
                    startActivityForResult(intent, 111);
                    break;
                default:
                    break;
                }
            }

        };
    }

    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        switch(i)
        {
        case 111:
            // Comment submitted: hide the comment button
            if(-1 == j)
            {
                // bottomBar is created only when usedFlag is non-empty, and the only shown launch
                // with code 111 comes from its button, so bottomBar is set whenever this branch
                // runs.
                bottomBar.setVisibility(8);
                setResult(-1);
            }
            break;
        default:
            break;
        }
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        usedFlag = getIntent().getStringExtra("usedFlag");
        if(!TextUtils.isEmpty(usedFlag))
        {
            bottomBar = LayoutInflater.from(this).inflate(R.layout.view_bottom_btn, null);
            TextView textview = (TextView)bottomBar.findViewById(R.id.button);
            textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_comment_blue, 0, 0, 0);
            textview.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_30));
            textview.setOnClickListener(commentClickListener);
            // rootView must be a RelativeLayout in the layout set by the superclass's onCreate.
            // The bar spans the full width, wraps its height and is pinned to the bottom by
            // ALIGN_PARENT_BOTTOM (12) set to TRUE (-1).
            RelativeLayout relativelayout = (RelativeLayout)findViewById(R.id.rootView);
            android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
            layoutparams.addRule(12, -1);
            relativelayout.addView(bottomBar, layoutparams);
        }
    }
}
