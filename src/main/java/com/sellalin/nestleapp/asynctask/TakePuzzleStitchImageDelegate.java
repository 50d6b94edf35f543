/*
 * Stitches a grid of image files into one bitmap on a background thread and hands the result to a
 * StitchImageDelegator. Paths are read in row-major order, so slot index is row*gridColumn +
 * column. Each row is built by appending its images left to right, and the finished rows are then
 * stacked top to bottom. When recognition lists are supplied, their boxes are moved in place so
 * they match positions in the stitched image.
 */
package com.sellalin.nestleapp.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.interfaces.StitchImageDelegator;

import java.util.ArrayList;

public class TakePuzzleStitchImageDelegate extends AsyncTask<Void, Void, Bitmap> {

    private ArrayList<String> gridImagePathList;
    private ArrayList<ArrayList<Classifier.Recognition>> recognitionResultArrayList;
    private int gridRow, gridColumn;
    private StitchImageDelegator delegator;

    /**
     * Expects gridRow*gridColumn paths and, if not null, one recognition list per slot in the same
     * order. The recognition lists are kept by reference and their locations are overwritten.
     */
    public TakePuzzleStitchImageDelegate(ArrayList gridImagePathList,
                                         ArrayList<ArrayList<Classifier.Recognition>>  recognitionResultArrayList,
                                         int gridRow, int gridColumn, StitchImageDelegator delegator) {

        this.gridImagePathList = gridImagePathList;
        this.recognitionResultArrayList = recognitionResultArrayList;
        this.gridRow = gridRow;
        this.gridColumn = gridColumn;
        this.delegator = delegator;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return concateImage();
    }

    private Bitmap concateImage() {

        // Any empty slot stops the work before decoding. errorWhileStitching is then called on the
        // background thread, and the null result still reaches onPostExecute.
        for(int i=0; i<gridImagePathList.size(); i++){
            if(gridImagePathList.get(i) == null) {
                delegator.errorWhileStitching(new Error("Slot foto harus penuh. Hapus / tambah kolom dan baris untuk menyesuaikan"));
                return null;
            }
        }

        ArrayList<Bitmap> tmpBmp = new ArrayList<>();

        // Stitch each grid row horizontally, then stack the rows vertically
        for(int i=0; i<gridRow; i++){
            // The first image of a row needs no horizontal shift because its left offset is zero.
            // For example, with gridColumn 3, row 1 starts at index 3 and then appends indices 4
            // and 5.
            Bitmap image = BitmapFactory.decodeFile(gridImagePathList.get(i*gridColumn));
            if(image == null) {
                delegator.errorWhileStitching(new Error("Foto tidak dapat dibaca"));
                return null;
            }
            for(int j=1; j<gridColumn; j++){
                int imageIdx = i*gridColumn+j;

                Bitmap next = BitmapFactory.decodeFile(gridImagePathList.get(imageIdx));
                if(next == null) {
                    delegator.errorWhileStitching(new Error("Foto tidak dapat dibaca"));
                    return null;
                }
                image = combineHorizontal(image,
                                          next,
                                          imageIdx
                                          );
            }
            tmpBmp.add(image);
        }

        return combineVertical(tmpBmp);
    }

    /**
     * img1 is the row built so far, so its width is the offset for img2. With widths of 100 each,
     * the third image's boxes move right by 200. The shorter image leaves a transparent strip
     * below it, since the height is the larger of the two.
     */
    private Bitmap combineHorizontal(Bitmap img1, Bitmap img2, int img2Index) {

        Bitmap combined = Bitmap.createBitmap(img1.getWidth() + img2.getWidth(), Math.max(img1.getHeight(), img2.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(img1, 0f, 0f, null);
        canvas.drawBitmap(img2, img1.getWidth(), 0f, null);

        if(recognitionResultArrayList != null) {

            // Each index from 1 to gridColumn-1 of a row passes through here once, so each box is
            // shifted horizontally only once.
            ArrayList<Classifier.Recognition> recognitions = recognitionResultArrayList.get(img2Index);

            // Shift the appended image's recognitions right by the width of the left part
            for (int i = 0; i < recognitions.size(); i++) {
                Classifier.Recognition currResult = recognitions.get(i);
                float top = currResult.getLocation().top;
                float left = currResult.getLocation().left;
                float btm = currResult.getLocation().bottom;
                float right = currResult.getLocation().right;

                float newLeft = left + img1.getWidth();
                float newRight = right + img1.getWidth();

                recognitions.get(i).setLocation(new RectF(newLeft, top, newRight, btm));
            }
        }

        return combined;
    }

    private Bitmap combineVertical(ArrayList<Bitmap> bitmapArrayList) {

        float maxHeight = 0f;

        // Shift each row's recognitions down by the total height of the rows above it
        for(int i=0; i<gridRow; i++) {
            for (int j = 0; j < gridColumn; j++) {
                int imageIdx = i * gridColumn + j;

                if (recognitionResultArrayList != null) {

                    ArrayList<Classifier.Recognition> recognitions = recognitionResultArrayList.get(imageIdx);

                    for (int k = 0; k < recognitions.size(); k++) {
                        Classifier.Recognition currResult = recognitions.get(k);
                        float top = currResult.getLocation().top;
                        float left = currResult.getLocation().left;
                        float btm = currResult.getLocation().bottom;
                        float right = currResult.getLocation().right;

                        recognitions.get(k).setLocation(new RectF(left, top + maxHeight, right, btm + maxHeight));
                    }
                }
            }

            // The height is added after the row is shifted, so each row gets only the heights
            // above it.
            maxHeight += (float) bitmapArrayList.get(i).getHeight();
        }

        // Needs at least one row.
        Bitmap tmp = bitmapArrayList.get(0);

        for (int i=1; i<bitmapArrayList.size(); i++) {
            Bitmap comboBitmap;

            int width, height;

            width = Math.max(tmp.getWidth(), bitmapArrayList.get(i).getWidth());
            height = tmp.getHeight() + bitmapArrayList.get(i).getHeight();

            // Each pass allocates a new bitmap holding every row so far. Narrower rows are
            // left-aligned.
            comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(comboBitmap);
            canvas.drawBitmap(tmp, 0f, 0f, null);
            canvas.drawBitmap(bitmapArrayList.get(i), 0f, (float) tmp.getHeight(), null);

            tmp = comboBitmap;
        }

        return tmp;
    }

    /**
     * Runs on the main thread and passes on the bitmap, which is null when a slot was empty or
     * its file could not be decoded.
     */
    @Override protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        delegator.afterImageStitching(bitmap);
    }
}
