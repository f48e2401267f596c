/*
 * Stand-in for the pay plug-in SDK's link: the link's "label" with an icon; its "content" is what a
 * tap on it shows. None for no link.
 */
package com.unionpay.mpaykit.upwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.json.JSONObject;

public class LinkView extends TextView {
    private final String content;

    private LinkView(Context context, String content) {
        super(context);
        this.content = content;
    }

    public static LinkView create(Context context, JSONObject link, Drawable icon) {
        if (link == null) {
            return null;
        }
        LinkView view = new LinkView(context, link.optString("content"));
        view.setText(link.optString("label"));
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        return view;
    }

    public String getContent() {
        return content;
    }

    public void setOnLinkClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
