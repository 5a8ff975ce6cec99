package com.qihoo360.crazyidiom.idiombarrier.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DisplayUtils;

/**
 * Draws the text twice: a stroked outline first, then the normal fill on top of it.
 */
public class HollowTextView extends AppCompatTextView {
    private final Paint paint;
    private int strokeColor;
    private float strokeWidth;
    private int compoundPaddingLeft;
    private int baseline;

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, AttributeSet paramAttributeSet) {
        this(context, paramAttributeSet, 0);
    }

    public HollowTextView(Context context, AttributeSet paramAttributeSet,
                          int paramInt) {
        super(context, paramAttributeSet, paramInt);
        TypedArray localTypedArray = context.obtainStyledAttributes(paramAttributeSet, R.styleable.HollowTextView, paramInt, 0);
        this.strokeColor = localTypedArray.getColor(R.styleable.HollowTextView_strokeColor, -14133121);//0xFF28587F
        this.strokeWidth = localTypedArray.getDimension(R.styleable.HollowTextView_strokeWidth, DisplayUtils.dpToPx(context, 8.0F));
        localTypedArray.recycle();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
    }

    @Override
    public void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        int i = getMeasuredWidth();
        int j = getMeasuredHeight();
        // Adds strokeWidth to each side length, so the outline is not clipped; for example, 8 dp
        // at density 2 adds 16 px.
        setMeasuredDimension((int) (i + this.strokeWidth), (int) (j + this.strokeWidth));
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        // Copies the text paint each draw so the outline matches the current size, typeface and
        // text.
        this.paint.set(getPaint());
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.strokeColor);
        this.paint.setStrokeWidth(this.strokeWidth);
        // Uses the current baseline and the raw left padding cached by the last
        // getCompoundPaddingLeft call.
        this.baseline = super.getBaseline();
        paramCanvas.drawText(getText(), 0, getText().length(), this.compoundPaddingLeft + this.strokeWidth, this.baseline, this.paint);
        super.onDraw(paramCanvas);
    }

    @Override
    public int getBaseline() {
        this.baseline = super.getBaseline();
        return (int) (this.baseline - this.strokeWidth);
    }

    @Override
    public int getCompoundPaddingLeft() {
        this.compoundPaddingLeft = super.getCompoundPaddingLeft();
        // Shifts the fill right by strokeWidth; the outline is drawn at the same x from the cached
        // raw padding.
        return (int) (this.compoundPaddingLeft + this.strokeWidth);
    }
}
