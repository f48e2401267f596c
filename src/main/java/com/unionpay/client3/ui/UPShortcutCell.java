/*
 * A drag-aware cell that shows a URL-loaded image, an optional title, an optional secondary image,
 * a divider and a small icon that drag code toggles through the DragCell methods. The child views
 * are looked up once in onFinishInflate, so every setter needs inflation to have run first. When
 * hit testing is off, the icon keeps its current visibility and reports an empty hit rectangle.
 */
package com.unionpay.client3.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.ui.DragCallback;
import com.unionpay.ui.DragCell;
import com.unionpay.ui.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public class UPShortcutCell extends RelativeLayout
  implements DragCell
{
  DragCallback listener;
  private LinearLayout container;
  private ImageView icon;
  private UPUrlImageView image;
  private View divider;
  private UPUrlImageView secondaryImage;
  private UPTextView title;
  /**
   * A single Rect reused by getIconHitRect, so each call overwrites the values that earlier
   * callers received.
   */
  private Rect hitRect = new Rect();
  /**
   * When false, showIcon and hideIcon do nothing, and the icon hit area is empty.
   */
  private boolean hitTestEnabled = true;

  public UPShortcutCell(Context context)
  {
    this(context, null, 0);
  }

  public UPShortcutCell(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public UPShortcutCell(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public final void resetImage()
  {
    this.image.setImageResource(2130837740);
  }

  public final void setDividerVisibility(int visibility)
  {
    this.divider.setVisibility(visibility);
  }

  @Override
  public final void setListener(DragCallback callback)
  {
    this.listener = callback;
  }

  public final void setTitle(CharSequence text)
  {
    this.title.setText(text);
    // A non-empty title is shown and the row is centred vertically only (gravity 16). A null or
    // empty title is hidden entirely (GONE), and the content is centred both ways (gravity 17).
    if (!TextUtils.isEmpty(text))
    {
      this.title.setVisibility(0);
      this.container.setGravity(16);
      return;
    }
    this.title.setVisibility(8);
    this.container.setGravity(17);
  }

  public final void setImageUrl(String url)
  {
    this.image.setImageUrl(url);
  }

  public final void setHitTestEnabled(boolean enabled)
  {
    this.hitTestEnabled = enabled;
  }

  @Override
  public final void showIcon()
  {
    if (this.hitTestEnabled)
      this.icon.setVisibility(0);
  }

  public final void setSecondaryImageUrl(String url)
  {
    // A null or empty URL removes the secondary image from layout instead of leaving a blank
    // space.
    if (!TextUtils.isEmpty(url))
    {
      this.secondaryImage.setVisibility(0);
      this.secondaryImage.setImageUrl(url);
      return;
    }
    this.secondaryImage.setVisibility(8);
  }

  @Override
  public final void hideIcon()
  {
    if (this.hitTestEnabled)
      this.icon.setVisibility(4);
  }

  @Override
  public final Rect getIconHitRect()
  {
    // When hit testing is off the rect is zero-sized, and Rect.contains is false for every point,
    // so no touch can land on it.
    if (this.hitTestEnabled)
      this.icon.getHitRect(this.hitRect);
    else
      this.hitRect.set(0, 0, 0, 0);
    return this.hitRect;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.container = ((LinearLayout)findViewById(2131165574));
    this.container.setGravity(17);
    this.container.setBackgroundResource(2130837536);
    this.image = ((UPUrlImageView)findViewById(2131165575));
    this.image.setDefaultImage(getResources().getDrawable(2130837726));
    this.title = ((UPTextView)findViewById(2131165576));
    this.title.setVisibility(8);
    this.icon = ((ImageView)findViewById(2131165577));
    // The icon starts INVISIBLE, so it still takes up layout space and showIcon only has to change
    // its visibility.
    this.icon.setVisibility(4);
    this.icon.setOnClickListener(new ShortcutCellIconClickListener(this));
    this.divider = findViewById(2131165578);
    this.secondaryImage = ((UPUrlImageView)findViewById(2131165579));
  }
}
