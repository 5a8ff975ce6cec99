/*
 * Text view that draws its text with a coloured outline: onDraw strokes the text itself, then lets
 * the normal draw fill it on top. To leave room for the stroke, the measured size, the reported
 * left padding and the baseline are each shifted by the stroke width.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import com.elvotro.crazyidiom.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.qihoo.utils.DisplayUtils;


/**
 * 描述: 描边的字体
 *
 */

public class HollowTextView extends AppCompatTextView {
    private int strokeColor;
    private float strokeWidth;
    private int baseline;
    private int compoundPaddingLeft;
    private final Paint paint;

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HollowTextView);
        // Defaults when the attributes are absent: the fixed opaque colour literal, and a stroke
        // width of 8 dp converted to pixels.
        strokeColor = typedArray.getColor(R.styleable.HollowTextView_strokeColor, 0xFF28587F);
        strokeWidth = typedArray.getDimension(R.styleable.HollowTextView_strokeWidth, DisplayUtils.dpToPx(context, 8.0F));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Each dimension grows by the stroke width, truncated to int: with a 16 px stroke, a 100 x
        // 40 measure becomes 116 x 56.
        setMeasuredDimension((int) (width + strokeWidth), (int) (height + strokeWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.set(getPaint());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        // Uses the current baseline and the left padding cached by the last
        // getCompoundPaddingLeft call. The outline is drawn first so the fill from super.onDraw
        // covers its inner half.
        baseline = super.getBaseline();
        // x is the raw left padding plus the stroke width, which matches what
        // getCompoundPaddingLeft reports to the fill drawn by super.onDraw, so outline and fill
        // line up horizontally.
        canvas.drawText(getText(), 0, getText().length(), compoundPaddingLeft + strokeWidth, baseline, paint);
        super.onDraw(canvas);
    }

    @Override
    public int getBaseline() {
        baseline = super.getBaseline();
        // Reports a baseline raised by the stroke width, truncated to int.
        return (int) (baseline - strokeWidth);
    }

    @Override
    public int getCompoundPaddingLeft() {
        compoundPaddingLeft = super.getCompoundPaddingLeft();
        return (int) (compoundPaddingLeft + strokeWidth);
    }
}
