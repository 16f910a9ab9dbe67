/*
 * Text view that loads the bold typeface from the app's assets in each of its three constructors.
 * It therefore looks the same whether it is built in code or inflated from XML.
 */
package app.com.shopkingapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CustomFontTextView extends android.support.v7.widget.AppCompatTextView {

    public CustomFontTextView(Context context) {
        super(context);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "NexaBold_0.otf");
        this.setTypeface(myTypeface);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "NexaBold_0.otf");
        this.setTypeface(myTypeface);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "NexaBold_0.otf");
        this.setTypeface(myTypeface);
    }

    /**
     * Only delegates to the parent, so drawing is unchanged from a normal text view.
     */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
    }
}
