/*
 * Classifier backed by a TensorFlow Lite object detection model (TF Object Detection API layout)
 * that ships in the app's assets together with its label file, one label per line. The square
 * input image is fed as RGB, either as bytes (quantized model) or as floats scaled to [-1, 1].
 * The model answers with normalized boxes (top, left, bottom, right), class indexes into the
 * label list, scores and the number of valid detections; boxes are returned in input pixels.
 */
package com.sellalin.nestleapp.api;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TFLiteObjectDetectionAPIModel implements Classifier {

    private static final String ASSET_URI_PREFIX = "file:///android_asset/";
    // Most detections the model reports for one image.
    private static final int NUM_DETECTIONS = 100;
    private static final float IMAGE_MEAN = 127.5f;
    private static final float IMAGE_STD = 127.5f;
    private static final int NUM_THREADS = 4;

    private boolean isModelQuantized;
    private int inputSize;
    private final List<String> labels = new ArrayList<>();
    private int[] intValues;
    private ByteBuffer imgData;

    // [1][NUM_DETECTIONS][4] boxes as top, left, bottom, right in 0..1
    private float[][][] outputLocations;
    private float[][] outputClasses;
    private float[][] outputScores;
    private float[] numDetections;

    private Interpreter tfLite;
    private GpuDelegate gpuDelegate;

    private TFLiteObjectDetectionAPIModel() {
    }

    /**
     * Loads the model and its labels from the assets; the label file may be named plainly or as a
     * file:///android_asset/ URI. Throws IOException when either asset cannot be read.
     */
    public static Classifier create(
            final AssetManager assetManager,
            final String modelFilename,
            final String labelFilename,
            final int inputSize,
            final boolean isQuantized,
            final boolean useGPU) throws IOException {
        final TFLiteObjectDetectionAPIModel d = new TFLiteObjectDetectionAPIModel();

        String labelAsset = labelFilename.startsWith(ASSET_URI_PREFIX)
                ? labelFilename.substring(ASSET_URI_PREFIX.length()) : labelFilename;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(labelAsset)))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    d.labels.add(line.trim());
                }
            }
        }

        d.inputSize = inputSize;
        d.isModelQuantized = isQuantized;

        Interpreter.Options options = new Interpreter.Options();
        options.setNumThreads(NUM_THREADS);
        if (useGPU) {
            d.gpuDelegate = new GpuDelegate();
            options.addDelegate(d.gpuDelegate);
        }
        d.tfLite = new Interpreter(loadModelFile(assetManager, modelFilename), options);

        int numBytesPerChannel = isQuantized ? 1 : 4;
        d.imgData = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * numBytesPerChannel);
        d.imgData.order(ByteOrder.nativeOrder());
        d.intValues = new int[inputSize * inputSize];

        d.outputLocations = new float[1][NUM_DETECTIONS][4];
        d.outputClasses = new float[1][NUM_DETECTIONS];
        d.outputScores = new float[1][NUM_DETECTIONS];
        d.numDetections = new float[1];
        return d;
    }

    /**
     * Reads the whole model asset into a direct buffer in native byte order, as the interpreter
     * needs.
     */
    private static ByteBuffer loadModelFile(AssetManager assets, String modelFilename) throws IOException {
        try (InputStream in = assets.open(modelFilename)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            byte[] bytes = out.toByteArray();
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            buffer.put(bytes);
            buffer.rewind();
            return buffer;
        }
    }

    @Override
    public void close() {
        tfLite.close();
        if (gpuDelegate != null) gpuDelegate.close();
    }

    @Override
    public List<Recognition> recognizeImage(final Bitmap bitmap) {
        Bitmap input = bitmap;
        if (bitmap.getWidth() != inputSize || bitmap.getHeight() != inputSize) {
            input = Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, true);
        }
        input.getPixels(intValues, 0, inputSize, 0, 0, inputSize, inputSize);

        imgData.rewind();
        for (int pixel : intValues) {
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;
            if (isModelQuantized) {
                imgData.put((byte) r);
                imgData.put((byte) g);
                imgData.put((byte) b);
            } else {
                imgData.putFloat((r - IMAGE_MEAN) / IMAGE_STD);
                imgData.putFloat((g - IMAGE_MEAN) / IMAGE_STD);
                imgData.putFloat((b - IMAGE_MEAN) / IMAGE_STD);
            }
        }
        imgData.rewind();

        Object[] inputArray = {imgData};
        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, outputLocations);
        outputMap.put(1, outputClasses);
        outputMap.put(2, outputScores);
        outputMap.put(3, numDetections);
        tfLite.runForMultipleInputsOutputs(inputArray, outputMap);

        int count = Math.min(NUM_DETECTIONS, (int) numDetections[0]);
        final ArrayList<Recognition> recognitions = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            final RectF detection = new RectF(
                    outputLocations[0][i][1] * inputSize,
                    outputLocations[0][i][0] * inputSize,
                    outputLocations[0][i][3] * inputSize,
                    outputLocations[0][i][2] * inputSize);
            int classIndex = (int) outputClasses[0][i];
            String title = classIndex >= 0 && classIndex < labels.size()
                    ? labels.get(classIndex) : String.valueOf(classIndex);
            recognitions.add(new Recognition("" + i, title, outputScores[0][i], detection));
        }
        return recognitions;
    }
}
