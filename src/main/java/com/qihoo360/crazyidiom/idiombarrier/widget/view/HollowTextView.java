/*
 * A TextView that draws its text twice, first as an outline in the stroke colour and width, then
 * normally on top. To leave room for the outline, the measured size grows by the stroke width, the
 * reported left padding grows by it, and the reported baseline moves up by it.
 */
package com.qihoo360.crazyidiom.idiombarrier.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DisplayUtils;

public class HollowTextView extends AppCompatTextView {
    private final Paint paint;
    private int strokeColor;
    private float strokeWidth;
    private int compoundPaddingLeft;
    private int baseline;

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HollowTextView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HollowTextView, defStyleAttr, 0);
        this.strokeColor = typedArray.getColor(R.styleable.HollowTextView_strokeColor, -14133121);//0xFF28587F
        this.strokeWidth = typedArray.getDimension(R.styleable.HollowTextView_strokeWidth, DisplayUtils.dpToPx(context, 8.0F));
        typedArray.recycle();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Adds the stroke width once to each side length; with a 16 px stroke, a 100 by 40 measure
        // becomes 116 by 56.
        setMeasuredDimension((int) (width + this.strokeWidth), (int) (height + this.strokeWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Copying the text paint keeps the outline's typeface and size equal to the fill's before
        // the stroke settings replace style, colour and width.
        this.paint.set(getPaint());
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.strokeColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        // Uses the current baseline and the raw left padding cached by the last
        // getCompoundPaddingLeft call.
        this.baseline = super.getBaseline();
        // The x position, compoundPaddingLeft plus strokeWidth, equals the value
        // getCompoundPaddingLeft reports, while y is the unshifted baseline.
        canvas.drawText(getText(), 0, getText().length(), this.compoundPaddingLeft + this.strokeWidth, this.baseline, this.paint);
        super.onDraw(canvas);
    }

    @Override
    public int getBaseline() {
        this.baseline = super.getBaseline();
        return (int) (this.baseline - this.strokeWidth);
    }

    @Override
    public int getCompoundPaddingLeft() {
        this.compoundPaddingLeft = super.getCompoundPaddingLeft();
        return (int) (this.compoundPaddingLeft + this.strokeWidth);
    }
}
