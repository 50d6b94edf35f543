/*
 * Remembers the photo category of the latest capture for the whole process, so a capture whose
 * arguments carry no category can detect with the same category's model.
 */
package com.sellalin.nestleapp.asynctask;

public class CategoryHolder {
    public static String mCategory;
}
