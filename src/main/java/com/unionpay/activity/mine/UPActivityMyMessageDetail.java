/*
 * Shows one message passed from the list screen as the serializable extra "extra": its title in
 * bold, then its content and date. When the extra is absent, the default load-failure view is
 * shown instead.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPMsgInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

public class UPActivityMyMessageDetail extends UPActivityBase {
    
    private UPMsgInfo message;
    
    private UPTextView contentText;
    
    private UPTextView typeText;
    
    private UPTextView timeText;
    
    @Override
    protected final String getPageName() {
        return "MsgPromotionDetialView";
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_my_message_detail);
        setTitleText(LocalStrings.getString("title_mymsg"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        
        contentText = (UPTextView)findViewById(R.id.tv_my_message_detail);
        typeText = (UPTextView)findViewById(R.id.tv_my_message_type);
        timeText = (UPTextView)findViewById(R.id.tv_message_time);
        
        Intent intent = getIntent();
        if (intent != null) {
            // The extra may be missing or of another type; a missing one leaves message null.
            message = (UPMsgInfo)intent.getSerializableExtra("extra");
        }
        if (message != null) {
            TextPaint paint = typeText.getPaint();
            // Fake bold draws the title heavier without needing a bold typeface.
            paint.setFakeBoldText(true);
            typeText.setText(message.getTitle());
            contentText.setText(message.getContent());
            timeText.setText(message.getDate());
        } else {
            showLoadFailDefault();
        }
    }
}
