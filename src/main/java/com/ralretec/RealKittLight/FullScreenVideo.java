/*
 * A VideoView that takes its size from each measure spec, so it fills the space the parent offers
 * instead of keeping the video's aspect ratio.
 */
package com.ralretec.RealKittLight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideo extends VideoView {
    public FullScreenVideo(Context context) {
        super(context);
    }

    public FullScreenVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This overrides the size that the superclass set on the line above.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
