/*
 * Draws a TextView over two filled circles. The outer circle uses the stroke color. The inner
 * circle uses the solid color and is inset by the stroke width, so a ring of stroke color shows as
 * a border. draw reads the color and width fields on every pass, so the setters take effect at the
 * next redraw. Colors left unset stay 0, which is transparent.
 */
package app.com.shopkingapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularTextView extends TextView {

    private float strokeWidth;
    int solidColor,strokeColor;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void draw(Canvas canvas) {
        Paint circlePaint = new Paint();
        Paint strokePaint = new Paint();
        circlePaint.setColor(solidColor );
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor );
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int h = this.getHeight();
        int w = this.getWidth();
        // The larger side sets the circle. For example, 80 wide by 120 high gives diameter 120 and
        // radius 60, so the circle is centred at (60,60).
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;
        // Resizing requests a new layout and draw, so it is done only when the size changes.
        if (getMinHeight() != diameter || getMinWidth() != diameter) {
            this.setHeight(diameter);
            this.setWidth(diameter);
        }
        canvas.drawCircle(radius, radius, radius, strokePaint);
        // Shrinking by the stroke width leaves the ring visible. For example, radius 60 with a 3
        // px stroke gives an inner radius of 57.
        canvas.drawCircle(radius, radius, radius - strokeWidth, circlePaint);
        // The text is drawn last so it sits on top of both circles.
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels by screen density. For example, 2 dp at density 3.0 becomes 6 px.
        strokeWidth = dp * scale;
    }

    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
    }
}
