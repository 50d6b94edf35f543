/*
 * Stands in for CameraX's androidx.camera.core.CameraSelector (not served by Maven Central for
 * this build). The stand-in device has one camera image for every lens, so the selector only
 * carries the caller's choice through the builder.
 */
package androidx.camera.core;

public final class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    CameraSelector() {
    }

    public static final class Builder {

        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
