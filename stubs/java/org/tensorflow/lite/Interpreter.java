/*
 * Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter. TensorFlow Lite has no runtime
 * for this host and the trained detection models (detect-*.tflite) are not in the project, so
 * this plain stand-in accepts the model buffer and runs without inference: every output array is
 * filled with zeros, which a detection model reads as zero detections.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Interpreter implements AutoCloseable {

    public static class Options {
        private int numThreads = -1;
        private final List<Delegate> delegates = new ArrayList<>();

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }
    }

    private ByteBuffer model;

    public Interpreter(ByteBuffer byteBuffer, Options options) {
        if (byteBuffer == null || byteBuffer.capacity() == 0) {
            throw new IllegalArgumentException("Model ByteBuffer is empty.");
        }
        this.model = byteBuffer;
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (model == null) {
            throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
        }
        if (inputs == null || inputs.length == 0) {
            throw new IllegalArgumentException("Input error: Inputs should not be null or empty.");
        }
        for (Object output : outputs.values()) {
            clear(output);
        }
    }

    private static void clear(Object output) {
        if (output instanceof Object[]) {
            for (Object element : (Object[]) output) {
                clear(element);
            }
        } else if (output instanceof float[]) {
            Arrays.fill((float[]) output, 0f);
        } else if (output instanceof int[]) {
            Arrays.fill((int[]) output, 0);
        } else if (output instanceof long[]) {
            Arrays.fill((long[]) output, 0L);
        } else if (output instanceof byte[]) {
            Arrays.fill((byte[]) output, (byte) 0);
        } else if (output instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer) output;
            while (buffer.hasRemaining()) {
                buffer.put((byte) 0);
            }
        }
    }

    @Override
    public void close() {
        model = null;
    }
}
