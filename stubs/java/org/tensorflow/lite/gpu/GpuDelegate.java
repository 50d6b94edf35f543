/*
 * Stand-in for TensorFlow Lite's GPU delegate (org.tensorflow.lite.gpu.GpuDelegate). This host has
 * no GPU runtime; the Interpreter stand-in runs the same with or without it.
 */
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate {

    /** Nothing is held here to release. */
    public void close() {
    }
}
