/*
 * Stands in for CameraX's androidx.camera.core.UseCase, the common type of Preview, ImageAnalysis
 * and ImageCapture. ProcessCameraProvider switches a bound use case on while its lifecycle is
 * started and off when it stops or is unbound; each use case then starts or stops its own work.
 */
package androidx.camera.core;

public abstract class UseCase {

    private boolean active;

    /** Called by ProcessCameraProvider: true while the camera this use case is bound to runs. */
    public final synchronized void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        onActiveChanged(active);
    }

    final synchronized boolean isActive() {
        return active;
    }

    void onActiveChanged(boolean active) {
    }
}
