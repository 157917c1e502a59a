/*
 * A TextureView that measures itself to the video's aspect ratio inside the space its parent
 * offers, covering exact, at-most and unspecified specs. setVideoSize and setRotation request a
 * new layout only when their value changes. A rotation of 90 or 270 degrees swaps the width and
 * height specs so the rotated view still fits.
 */
package app.player;

import android.content.Context;
import android.view.TextureView;

/**
 * 保持视频宽高比的TextureView
 */
public class AspectTextureView extends TextureView {
    /**
     * Zero until a size is set; while either is zero, the view takes the default measured size
     * from the specs.
     */
    public int videoWidth   = 0;
    public int videoHeight  = 0;

    public AspectTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec;
        int heightSpec;

        // The view is measured before rotation is applied, so measuring against swapped specs
        // makes its drawn width match the parent's height.
        if (getRotation() == 90 || getRotation() == 270) {
            widthSpec = heightMeasureSpec;
            heightSpec = widthMeasureSpec;
        } else {
            widthSpec = widthMeasureSpec;
            heightSpec = heightMeasureSpec;
        }
        int width = getDefaultSize(videoWidth, widthSpec);
        int height = getDefaultSize(videoHeight, heightSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = MeasureSpec.getMode(widthSpec);
            int widthSpecSize = MeasureSpec.getSize(widthSpec);
            int heightSpecMode = MeasureSpec.getMode(heightSpec);
            int heightSpecSize = MeasureSpec.getSize(heightSpec);

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Cross-multiplication compares aspect ratios without dividing. For a 1920x1080
                // video in an exact 1080x1920 space, 1920*1920 exceeds 1080*1080, so the width
                // stays 1080 and the height becomes 1166400/1920, which truncates to 607.
                int widthProduct = videoWidth * heightSpecSize;
                int heightProduct = widthSpecSize * videoHeight;
                if (widthProduct < heightProduct) {
                    width = widthProduct / videoHeight;
                    height = heightSpecSize;
                } else if (widthProduct > heightProduct) {
                    height = heightProduct / videoWidth;
                    width = widthSpecSize;
                } else {
                    width = widthSpecSize;
                    height = heightSpecSize;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {

                width = widthSpecSize;
                // Height follows the width by the video ratio and is then capped by an at-most
                // height, in which case the width is recomputed from the cap.
                height = widthSpecSize * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = videoWidth * heightSpecSize / videoHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {

                height = heightSpecSize;
                width = heightSpecSize * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            } else {

                // With neither side exact, the video's own size is used and shrunk by each at-most
                // limit in turn, height first.
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = videoWidth * heightSpecSize / videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }


    @Override
    public void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
