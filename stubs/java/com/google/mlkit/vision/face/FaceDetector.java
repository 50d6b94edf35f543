/*
 * Stands in for ML Kit's com.google.mlkit.vision.face.FaceDetector. It reports one face whose box
 * surrounds the image's non-background pixels, the background being the colours of the four
 * corner pixels (each channel within a small tolerance); a uniform image has no face. The work is
 * done off the calling thread and the result comes as a play-services Task, as with ML Kit.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FaceDetector {

    private static final int TOLERANCE = 32;
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "face-detector");
        thread.setDaemon(true);
        return thread;
    });

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(WORKER, () -> detect(image));
    }

    private static List<Face> detect(InputImage image) {
        int w = image.uprightWidth();
        int h = image.uprightHeight();
        int[] px = image.uprightPixels();
        int[] background = {px[0], px[w - 1], px[(h - 1) * w], px[h * w - 1]};
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!isBackground(px[y * w + x], background)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        List<Face> faces = new ArrayList<>();
        if (right >= 0) {
            faces.add(new Face(new Rect(left, top, right + 1, bottom + 1)));
        }
        return faces;
    }

    private static boolean isBackground(int color, int[] background) {
        for (int b : background) {
            if (Math.abs(((color >> 16) & 0xFF) - ((b >> 16) & 0xFF)) <= TOLERANCE
                    && Math.abs(((color >> 8) & 0xFF) - ((b >> 8) & 0xFF)) <= TOLERANCE
                    && Math.abs((color & 0xFF) - (b & 0xFF)) <= TOLERANCE) {
                return true;
            }
        }
        return false;
    }
}
