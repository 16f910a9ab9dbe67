/*
 * Lays out a LinearLayout whose height is measured with the width spec, so it comes out square.
 */
package app.com.shopkingapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

    /**
     * The constructors mirror LinearLayout's so the view can be built in code or inflated from XML
     * with attributes and a style.
     */
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the width spec for both dimensions so the layout stays square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
