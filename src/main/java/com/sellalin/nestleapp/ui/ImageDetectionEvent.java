/*
 * EventBus event that a detection task posts on the default bus at each stage of its work, so
 * screens can show progress: decoding the photo, running the detectors, preparing the tagged
 * results, and done.
 */
package com.sellalin.nestleapp.ui;

public class ImageDetectionEvent {

    public enum State {
        DECODING,
        DETECTING,
        TAGGING,
        DONE
    }

    public final State state;

    public ImageDetectionEvent(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return String.valueOf(state);
    }
}
