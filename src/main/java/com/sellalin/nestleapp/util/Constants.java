/*
 * Paths shared by the photo screens: the folder, under the app's external files directory, that
 * holds the single shots of a puzzle (grid) photo until they are stitched into one image.
 */
package com.sellalin.nestleapp.util;

public class Constants {
    public static final String TAKE_PUZZLE_PHOTO_IMAGES_PATH = "grid image";
}
