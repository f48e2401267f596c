/*
 * Shows the signed-in user's avatar full screen in a zoomable view. onCreate decodes the user's
 * stored photo if its file exists, else shows the default head drawable, then initializes the view
 * and enables high zoom. A tap on the image reaches onConfirm through the tap listener, and both
 * that and the back key return RESULT_OK.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.ui.ConfirmListener;
import com.unionpay.ui.UPScaleImageView;
import com.unionpay.utils.UPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UPActivityAvarta extends UPActivityBase implements ConfirmListener {

    private UPScaleImageView imageView;
    private String userId;
    private int mode = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 2);
        setContentView(R.layout.activity_avarta);
        findViewById(R.id.view_title_bar).setVisibility(View.GONE);
        imageView = (UPScaleImageView) findViewById(R.id.ivImage);
        // Taps on the image call onConfirm, which closes the page.
        imageView.setTapListener(this);
        userId = dataEngine.getUserInfo().getUserID();

        File userPhotoFile = UPUtils.getAvartaFile(userId);
        // The existence check uses getAvartaFile while the stream opens getUserPhotoUrl; if
        // opening fails, the view is still initialized and zoom-enabled before returning, with no
        // image set.
        if (userPhotoFile.exists()) {
             Bitmap bitmap = null;
            try {
                String imagePath = UPUtils.getUserPhotoUrl(userId);
                InputStream in = new FileInputStream(imagePath);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imageView.initialize();
                imageView.enableHighZoom();
                return;
            }
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_user_head);
        }
        imageView.initialize();
        imageView.enableHighZoom();
    }

    @Override
    public final void onConfirm() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so the caller sees the same result whichever way the page
        // closes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected final String getPageName() {
        return "EditAvartaView";
    }

}
