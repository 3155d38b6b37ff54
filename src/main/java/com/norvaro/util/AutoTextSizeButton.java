/*
 * Button that shrinks its text so the label fits on one line inside the width left after padding
 * and compound drawables. Construction records the starting text and size. Each size change, and
 * each text change that alters length, recomputes the inside width. It then searches down from the
 * starting size in 1 px steps, measuring with a StaticLayout, before applying the result. The
 * minimum size comes from a styled attribute when the attribute constructor is used.
 */
package com.norvaro.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

import com.norvaro.erp.center.R;

public class AutoTextSizeButton extends Button {

    private float currentTextSize;

    private float initialTextSize;
    
    private CharSequence text = "";
    
    public AutoTextSizeButton(Context context)
    {
      super(context);
      captureTextState();
    }

    /**
     * Keeps the transformed text, such as an uppercased label, since that is the string drawn; the
     * size read here becomes the starting point for every later fit.
     */
    private void captureTextState()
    {
        if (getText() != null) {
            this.text = getText();
            if (getTransformationMethod() != null)
                this.text = getTransformationMethod().getTransformation(getText(), this);
        }
        this.currentTextSize = getTextSize();
        this.initialTextSize = this.currentTextSize;
    }

    /**
     * Example: a 200 px measured width with 10 px padding on each side and a 24 px left icon with
     * 8 px drawable padding leaves 200 - 20 - 32 = 148 px.
     */
    private int getInsideWidth()
    {
        Drawable[] drawables = getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        Drawable rightDrawable = drawables[2];
        int leftWidth = 0;
        int rightWidth = 0;
        if (leftDrawable != null)
            leftWidth = getCompoundDrawablePadding() + leftDrawable.getMinimumWidth();
        if (rightDrawable != null)
            rightWidth = getCompoundDrawablePadding() + rightDrawable.getMinimumWidth();
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - leftWidth - rightWidth;
    }

    private void setBestTextSize(int width)
    {
      if (width <= 0)
        return;
      // Each pass starts from the size the button was given, so sizes don't shrink pass by pass
      this.currentTextSize = initialTextSize;
      TextPaint textPaint = getPaint();
      boolean fits = false;
      // Shrink the text size one step at a time until the text fits on a single line
      while (true)
      {
        if (fits)
          break;
        // Without the attribute minTextSize is -1, or 0 from the one-argument constructor, so only
        // the zero check ends the search if the text never fits.
        if ((currentTextSize <= 0.0F) || (currentTextSize < minTextSize)) {
          break;
        }
        textPaint.setTextSize(currentTextSize);
        if (new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 0.0F, 0.0F, true).getLineCount() <= 1) {
          fits = true;
        }
        else {
          // Steps down by 1 px per pass. For example, 20 px becomes 19 px.
          currentTextSize = currentTextSize - 1.0F;
        }
      }
      // Applies one pixel below the size found, divided by density; for instance, 18 px at density
      // 2 gives 8.5.
      setTextSize((currentTextSize - 1) / getResources().getDisplayMetrics().density);
    }

    private float minTextSize;

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBestTextSize(getInsideWidth());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        this.text = text;
        // Replacements that keep the same length skip refitting.
        if (before != after) {
            setBestTextSize(getInsideWidth());
        }
    }

    public AutoTextSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a
                 = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AutoFitButton,
                0, 0);
        try {
            // Read in pixels so it compares directly with currentTextSize; recycling in finally
            // returns the array even if reading fails.
            minTextSize = a.getDimensionPixelSize(R.styleable.AutoFitButton_minTextSize, -1);
        } finally {
            a.recycle();
        }
        captureTextState();
    }
}
