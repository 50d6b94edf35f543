/*
 * Stand-in for TensorFlow Lite's org.tensorflow.lite.Delegate (hardware acceleration handed to the
 * interpreter); see Interpreter, which runs no inference on this host.
 */
package org.tensorflow.lite;

public interface Delegate {
}
