package com.unionpay.cordova;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.unionpay.R;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareManager;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet of share targets over a web page; a tap shares the page's title and address.
 * Item ids: 1 Weibo, 2 SMS, 3 WeChat, 4 WeChat moments, 5 QQ, 6 QZone, 7 e-mail.
 */
public final class SharePopup extends PopupWindow implements AdapterView.OnItemClickListener {
    // ShareManager type code of each item id
    private static final int[] SHARE_TYPES = {-1, 0, 3, 1, 2, 5, 6, 4};
    private final UPActivityWeb activity;
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    // the share's outcome, shown on the page as the app's share screens show it
    private final ShareCallback shareCallback = new ShareCallback() {
        // Each outcome shows a long toast on the page; a failure's type, code and message are not
        // shown.
        @Override
        public void onSuccess() {
            Toast.makeText(activity, LocalStrings.getString("tip_share_success"), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int type, int errCode, String message) {
            Toast.makeText(activity, LocalStrings.getString("tip_share_failed"), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, LocalStrings.getString("tip_share_cancel"), Toast.LENGTH_LONG).show();
        }
    };

    public SharePopup(UPActivityWeb activity) {
        // -1 is MATCH_PARENT for width and height. Focusable, so back and outside taps reach the
        // popup.
        super(LayoutInflater.from(activity).inflate(R.layout.view_popup_share, null), -1, -1, true);
        this.activity = activity;
        // This popup always offers SMS and e-mail.
        buildShareItems(activity, items, true, true);
        GridView grid = (GridView) getContentView().findViewById(R.id.gview);
        // Each item's "image" and "text" fill the cell's views; "id" stays in the map for
        // onItemClick.
        grid.setAdapter(new SimpleAdapter(activity, items, R.layout.cell_share_item,
                new String[] { "image", "text" }, new int[] { R.id.image, R.id.text }));
        grid.setOnItemClickListener(this);
        getContentView().findViewById(R.id.btn_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        // Anchored on the decor view at the bottom, with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static void addItem(List<Map<String, Object>> items, int id, int image, String text) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("id", id);
        item.put("image", image);
        item.put("text", LocalStrings.getString(text));
        items.add(item);
    }

    /**
     * The grid follows the order added here, not id order: WeChat, moments, Weibo, QQ, QZone, then
     * SMS and e-mail when asked for.
     */
    public static void buildShareItems(Context context, List<Map<String, Object>> items, boolean withSms,
            boolean withEmail) {
        addItem(items, 3, R.drawable.ic_share_weixin, "text_weixin");
        addItem(items, 4, R.drawable.ic_share_pengyouquan, "text_pengyouquan");
        addItem(items, 1, R.drawable.ic_share_weibo, "text_weibo");
        addItem(items, 5, R.drawable.ic_share_qq, "text_qq");
        addItem(items, 6, R.drawable.ic_share_qzone, "text_qzone");
        if (withSms) {
            addItem(items, 2, R.drawable.ic_share_sms, "text_sms");
        }
        if (withEmail) {
            addItem(items, 7, R.drawable.ic_share_email, "text_email");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position gives the item id, and the table gives its type; for example,
        // WeChat, id 3, gives type 1.
        int type = SHARE_TYPES[(Integer) items.get(position).get("id")];
        ShareManager manager = ShareManager.getInstance(activity);
        // Targets are registered on every tap, before the share call.
        manager.registerTarget(0, "YOUR_WEIBO_APP_KEY");
        manager.registerTarget(1, "YOUR_WECHAT_APP_ID");
        manager.registerTarget(5, "YOUR_APP_ID");
        manager.registerTarget(6, "YOUR_APP_ID");
        String title = activity.webView.getTitle();
        // Types 3 and 4 come from ids 2 and 7 (SMS and e-mail), which take one line of title and
        // address. All others take a ShareContent.
        if (type == 3 || type == 4) {
            manager.share(type, shareCallback, title + " " + activity.getCurrentUrl());
        } else {
            ShareContent content = new ShareContent();
            content.title = title;
            // The title serves as the summary too.
            content.summary = title;
            content.targetUrl = activity.getCurrentUrl();
            manager.share(type, shareCallback, content);
        }
        // Dismissed right after the share starts; the outcome arrives later through shareCallback.
        dismiss();
    }
}
