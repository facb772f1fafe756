package com.huawei.paa.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AzimuthView extends ImageView {
    public float azimuth = 0;
    public Drawable compassDrawable = null;

    // ============================================================
    // Constructors
    // ============================================================

    public AzimuthView(Context context){
        super(context);
    }

    public AzimuthView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AzimuthView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Angle in degrees, clockwise, applied on the next draw.
     */
    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The image is drawn here, rotated, in place of the view's own unrotated draw.
        // The bounds are fixed from the view size at the first draw; a later resize or
        // setImageDrawable is not picked up. Requires a drawable to be set on the view.
        if (compassDrawable == null) {
            compassDrawable = getDrawable();
            compassDrawable.setBounds(
                    0, 0,
                    getWidth(),
                    getHeight()
            );
        }

        canvas.save();
        // Rotates around the view centre; save and restore keep the rotation from affecting later
        // drawing.
        canvas.rotate(this.azimuth, getWidth() / 2, getHeight() / 2);
        compassDrawable.draw(canvas);
        canvas.restore();

    }
}
