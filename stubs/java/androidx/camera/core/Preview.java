/*
 * Stands in for CameraX's androidx.camera.core.Preview: while bound and running, it hands the
 * stand-in sensor's picture to the surface provider (a PreviewView) on the main thread.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public final class Preview extends UseCase {

    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public synchronized void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (isActive()) {
            show();
        }
    }

    @Override
    void onActiveChanged(boolean active) {
        if (active) {
            show();
        }
    }

    private void show() {
        SurfaceProvider target = surfaceProvider;
        if (target == null) {
            return;
        }
        Bitmap frame = Sensor.previewFrame();
        new Handler(Looper.getMainLooper()).post(() -> target.showFrame(frame));
    }

    /** Where the preview is drawn. */
    public interface SurfaceProvider {

        void showFrame(Bitmap frame);
    }

    public static final class Builder {

        public Preview build() {
            return new Preview();
        }
    }
}
