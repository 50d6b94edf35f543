/*
 * Lists the photos taken for a category, one row per file path in imageList, each showing a
 * thumbnail of the file and its number. A path that cannot be decoded shows the number only.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.util.BitmapProcessor;

import java.util.ArrayList;

/**
 * Binds each path in imageList to an item_photo_grid row. The row is labelled with a one-based
 * photo number, and the file is decoded during binding to show a thumbnail made by
 * BitmapProcessor. A path that does not decode leaves only the number visible.
 */
public class RecyclerViewPhotoGridAdapter extends RecyclerView.Adapter<RecyclerViewPhotoGridAdapter.ViewHolder> {
    /**
     * Paths are stored by reference; the row count and the numbering both follow this list.
     */
    private ArrayList<String> imageList;
    private Context context;
    private View rootView;

    public RecyclerViewPhotoGridAdapter(ArrayList<String> imageList, Context context, View rootView) {
        this.imageList = imageList;
        this.context = context;
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public RecyclerViewPhotoGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_photo_grid, parent, false);
        return new RecyclerViewPhotoGridAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewPhotoGridAdapter.ViewHolder holder, int position) {
        holder.bind(imageList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvPhotoNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvPhotoNumber = itemView.findViewById(R.id.tv_photo_number);
        }

        public void bind(String imagePath, int position) {
            // Numbers start at one: position 0 shows "Foto 1" and position 4 shows "Foto 5".
            tvPhotoNumber.setText(String.format("Foto %d", position + 1));

            // The whole file is decoded on the calling thread for every bind; decodeFile returns
            // null for a missing or undecodable path.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                // Only the reduced thumbnail is put on the view, not the full decoded bitmap.
                ivPhoto.setImageBitmap(BitmapProcessor.getThumbnailImage(bitmap));
                ivPhoto.setVisibility(View.VISIBLE);
            } else {
                // Clears the picture left over from the item this recycled holder showed before,
                // then hides the view.
                ivPhoto.setImageDrawable(null);
                ivPhoto.setVisibility(View.GONE);
            }
        }
    }
}
