/*
 * Stands in for CameraX's androidx.camera.core.ImageAnalysis: while bound and running, the
 * analyzer gets the stand-in sensor's frames (YUV_420_888, at most 640x480) on its executor, about
 * ten a second. As with CameraX, the next frame comes only after the analyzer has closed the
 * previous one.
 */
package androidx.camera.core;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;
    /** Counts starts and stops, so that frames of an earlier run are not followed up. */
    private int run;

    ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        if (isActive()) {
            run++;
            scheduleFrame(run, 0);
        }
    }

    @Override
    synchronized void onActiveChanged(boolean active) {
        run++;
        if (active) {
            scheduleFrame(run, 0);
        }
    }

    private void scheduleFrame(int forRun, long delayMs) {
        Sensor.CLOCK.schedule(() -> deliver(forRun), delayMs, TimeUnit.MILLISECONDS);
    }

    private void deliver(int forRun) {
        Executor target;
        Analyzer current;
        synchronized (this) {
            if (forRun != run || analyzer == null || !isActive()) {
                return;
            }
            target = executor;
            current = analyzer;
        }
        ImageProxy frame = Sensor.analysisFrame(() -> {
            synchronized (ImageAnalysis.this) {
                if (forRun == run) {
                    scheduleFrame(forRun, Sensor.FRAME_INTERVAL_MS);
                }
            }
        });
        try {
            target.execute(() -> current.analyze(frame));
        } catch (RejectedExecutionException e) {
            // The analyzer's executor has been shut down: no more frames for it.
        }
    }

    public interface Analyzer {

        void analyze(ImageProxy image);
    }

    public static final class Builder {

        public Builder setBackpressureStrategy(int strategy) {
            // The stand-in always keeps only one frame outstanding, as STRATEGY_KEEP_ONLY_LATEST does.
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
