/*
 * Stands in for CameraX's androidx.camera.view.PreviewView: a FrameLayout for layouts that shows
 * the camera preview (the stand-in sensor's picture) once a Preview is given its surface provider.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    private final ImageView picture;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(picture, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Preview.SurfaceProvider createSurfaceProvider() {
        return (Bitmap frame) -> picture.setImageBitmap(frame);
    }
}
