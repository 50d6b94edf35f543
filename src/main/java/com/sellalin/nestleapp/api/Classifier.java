/*
 * A detector that finds objects in a bitmap. Each result is a Recognition: an id, a label title,
 * an optional grammage text, a confidence and a box in the pixel space of the image it was found
 * in. Recognitions are Parcelable so whole lists can travel in Bundles between screens.
 */
package com.sellalin.nestleapp.api;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public interface Classifier {

    List<Recognition> recognizeImage(Bitmap bitmap);

    /** Releases the detector's native interpreter and delegate; it is not used afterwards. */
    void close();

    class Recognition implements Parcelable {
        private final String id;
        private final String title;
        /**
         * Pack size read for the object, e.g. "250 GR"; null when none was read.
         */
        private final String grammage;
        private final Float confidence;
        private RectF location;

        public Recognition(final String id, final String title, final Float confidence, final RectF location) {
            this(id, title, null, confidence, location);
        }

        public Recognition(final String id, final String title, final String grammage, final Float confidence,
                           final RectF location) {
            this.id = id;
            this.title = title;
            this.grammage = grammage;
            this.confidence = confidence;
            this.location = location;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getGrammage() {
            return grammage;
        }

        public Float getConfidence() {
            return confidence;
        }

        /**
         * Returns a copy, so changing the returned box never moves this detection; use
         * setLocation for that.
         */
        public RectF getLocation() {
            return location == null ? null : new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }

        @Override
        public String toString() {
            String resultString = "";
            if (id != null) {
                resultString += "[" + id + "] ";
            }
            if (title != null) {
                resultString += title + " ";
            }
            if (grammage != null) {
                resultString += grammage + " ";
            }
            if (confidence != null) {
                resultString += String.format("(%.1f%%) ", confidence * 100.0f);
            }
            if (location != null) {
                resultString += location + " ";
            }
            return resultString.trim();
        }

        protected Recognition(Parcel in) {
            id = in.readString();
            title = in.readString();
            grammage = in.readString();
            if (in.readByte() == 0) {
                confidence = null;
            } else {
                confidence = in.readFloat();
            }
            if (in.readByte() == 0) {
                location = null;
            } else {
                location = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(grammage);
            if (confidence == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeFloat(confidence);
            }
            if (location == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeFloat(location.left);
                dest.writeFloat(location.top);
                dest.writeFloat(location.right);
                dest.writeFloat(location.bottom);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Recognition> CREATOR = new Creator<Recognition>() {
            @Override
            public Recognition createFromParcel(Parcel in) {
                return new Recognition(in);
            }

            @Override
            public Recognition[] newArray(int size) {
                return new Recognition[size];
            }
        };
    }
}
