/*
 * An EditText that paints its own boxed PIN field: a rounded frame split into passwordLength equal
 * cells, with one filled dot for each typed character. The constructor reads colours and sizes
 * from styled attributes, falling back to resource defaults, and sets up the two paints.
 * onTextChanged stores the current text length and invalidates, so onDraw repaints the dots from
 * that count. passwordLength must be positive, because onDraw divides the width by it with integer
 * arithmetic.
 */
package com.unionpay.activity.paypassword;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.unionpay.R;
import com.unionpay.StyleableIds;

public class PasswordInputView
  extends EditText
{
  private int borderColor;
  /**
   * Flag 1 is Paint.ANTI_ALIAS_FLAG, and the style stays at the default FILL, so drawRoundRect
   * with this paint fills the shape rather than outlining it.
   */
  private Paint borderPaint = new Paint(1);
  private float borderWidth;
  private final int cellCountX = 1;
  private final int cellCountY = 1;
  private float cornerRadius;
  private Paint dotPaint = new Paint(1);
  private int dotColor;
  private float dotWidth;
  private float dotRadius;
  private int passwordLength;
  private int pinLength;
  
  public PasswordInputView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Resources resources = getResources();
    int defaultBorderColor = resources.getColor(R.color.default_ev_border_color);
    float defaultBorderWidth = resources.getDimension(R.dimen.default_ev_border_width);
    float defaultBorderRadius = resources.getDimension(R.dimen.default_ev_border_radius);
    int defaultPasswordLength = resources.getInteger(R.integer.default_ev_password_length);
    int defaultDotColor = resources.getColor(R.color.default_ev_password_color);
    float defaultDotWidth = resources.getDimension(R.dimen.default_ev_password_width);
    float defaultDotRadius = resources.getDimension(R.dimen.default_ev_password_radius);
    // Attribute indices 0 to 6 are positions in StyleableIds.attrIdsB, so reordering
    // that array changes which value each read picks up.
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.attrIdsB, 0, 0);
    try
    {
      this.borderColor = typedArray.getColor(1, defaultBorderColor);
      this.borderWidth = typedArray.getDimension(0, defaultBorderWidth);
      this.cornerRadius = typedArray.getDimension(2, defaultBorderRadius);
      this.passwordLength = typedArray.getInt(3, defaultPasswordLength);
      this.dotColor = typedArray.getColor(5, defaultDotColor);
      this.dotWidth = typedArray.getDimension(4, defaultDotWidth);
      this.dotRadius = typedArray.getDimension(6, defaultDotRadius);
    }
    finally
    {
      typedArray.recycle();
    }
    this.borderPaint.setStrokeWidth(this.borderWidth);
    this.borderPaint.setColor(this.borderColor);
    this.dotPaint.setStrokeWidth(this.dotWidth);
    this.dotPaint.setStyle(Paint.Style.FILL);
    this.dotPaint.setColor(this.dotColor);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    int width = getWidth();
    int height = getHeight();
    // The frame is made by filling the whole view with the border colour and then filling a
    // rectangle inset by one pixel in white (colour -1), which leaves a one-pixel border.
    RectF outerRect = new RectF(0.0F, 0.0F, width, height);
    this.borderPaint.setColor(this.borderColor);
    canvas.drawRoundRect(outerRect, this.cornerRadius, this.cornerRadius, this.borderPaint);
    RectF innerRect = new RectF(1.0F + outerRect.left, 1.0F + outerRect.top, outerRect.right - 1.0F, outerRect.bottom - 1.0F);
    this.borderPaint.setColor(-1);
    canvas.drawRoundRect(innerRect, this.cornerRadius, this.cornerRadius, this.borderPaint);
    // The colour is restored after the white fill so the cell dividers use the border colour, and
    // the stroke width is set to one pixel for those lines.
    this.borderPaint.setColor(this.borderColor);
    this.borderPaint.setStrokeWidth(1.0F);
    for (int k = 1; k < this.passwordLength; k++)
    {
      // Integer division places the dividers; for a width of 600 and passwordLength 6, lines fall
      // at x = 100, 200, 300, 400 and 500.
      float lineX = k * width / this.passwordLength;
      canvas.drawLine(lineX, 0.0F, lineX, height, this.borderPaint);
    }
    float centerY = height / 2;
    // With the same numbers, halfCell is 600 / 6 / 2 = 50, so dot n is centred at n * 100 + 50, in
    // the middle of its cell.
    float halfCell = width / this.passwordLength / 2;
    for (int n = 0; n < this.pinLength; n++) {
      canvas.drawCircle(n * width / this.passwordLength + halfCell, centerY, this.dotWidth, this.dotPaint);
    }
  }
  
  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
  {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    // pinLength is the full text length, not the change count, so deleting characters also shrinks
    // the number of dots drawn.
    this.pinLength = text.toString().length();
    invalidate();
  }
}
