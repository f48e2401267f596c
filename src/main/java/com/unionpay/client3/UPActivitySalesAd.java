/*
 * Shows a stored advertising image and moves on to the main screen after three seconds, forwarding
 * the launch extras. If no stored image is found or it cannot be decoded, the timer is cancelled,
 * the main screen starts at once and this activity finishes. initTitleBar forwards only non-empty
 * which_activity and extra values.
 */
package com.unionpay.client3;

import com.unionpay.R;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.ImageEntry;

public class UPActivitySalesAd extends UPActivityBase {
	
    Handler handler = new Handler();
    Runnable skipRunnable = new SkipAdRunnable(this);
    
    private String whichActivity;
    private String extra;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesad);
        
        Intent intent = getIntent();
        whichActivity = intent.getStringExtra("which_activity");
        extra = intent.getStringExtra("extra");
        findViewById(R.id.skip_ad).setOnClickListener(new SkipAdClickListener(this));
        // The skip runnable fires after 3000 ms unless removed; the fallback and back paths remove
        // it first so it cannot start the main screen again.
        handler.postDelayed(skipRunnable, 3000);
        
        ContentValues cv = com.unionpay.db.ImageDao.query(this, intent.getStringExtra("image"));
        if (cv != null) {
            ImageEntry bs = ImageEntry.fromValues(cv);
            Bitmap b = bs.getBitmap();
            if (b != null) {
                ((ImageView) findViewById(R.id.image_ad)).setImageBitmap(b);
                // With the image shown, the activity stays until the timer or the skip button.
                return;
            }
        }
        
        handler.removeCallbacks(skipRunnable);
        initTitleBar();
        finish();
    }
    
    final void initTitleBar() {
        // Targets the main screen by class name string.
        Intent intent = new Intent().setClassName(UPActivitySalesAd.this, "com.unionpay.activity.UPActivityMain");
        if (!TextUtils.isEmpty(whichActivity))
            intent.putExtra("which_activity", whichActivity);
        if (!TextUtils.isEmpty(extra))
            intent.putExtra("extra", extra);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_quick, R.anim.slide_out_quick);
    }
    
    @Override
    public void onBackPressed() {
    	// Removing the pending runnable first keeps the timer from starting the main screen a
    	// second time.
    	handler.removeCallbacks(skipRunnable);
    	initTitleBar();
    	super.onBackPressed();
    }
}
