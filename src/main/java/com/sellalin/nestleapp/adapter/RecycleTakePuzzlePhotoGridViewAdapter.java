/*
 * Shows a grid of photo slots, one per file path in imageList, laid out in the given number of
 * columns and labelled with a queue number until a photo exists. bind works out each slot's grid
 * cell and number from its position, decodes the file at that path, and shows either a thumbnail
 * or the number. Clicks report the slot position to the OnTakePhotoChildItemClick callback.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.interfaces.OnTakePhotoChildItemClick;
import com.sellalin.nestleapp.util.BitmapProcessor;

import java.util.ArrayList;

public class RecycleTakePuzzlePhotoGridViewAdapter extends RecyclerView.Adapter<RecycleTakePuzzlePhotoGridViewAdapter.ViewHolder> {
    private ArrayList<String> imageList;
    private Context context;
    private OnTakePhotoChildItemClick callback;
    private View rootView;
    /**
     * column is the number of grid columns and drives the cell arithmetic in bind; row is the
     * number of grid rows and is used to number slots down each column.
     */
    private int column,row;

    public RecycleTakePuzzlePhotoGridViewAdapter(ArrayList<String> imageList, int row, int column, Context context, View rootView, OnTakePhotoChildItemClick callback) {
        this.imageList = imageList;
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        this.column = column;
        this.row = row;
    }

    @NonNull
    @Override
    public RecycleTakePuzzlePhotoGridViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.grid_item, parent, false);
        return new RecycleTakePuzzlePhotoGridViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleTakePuzzlePhotoGridViewAdapter.ViewHolder holder, int position) {
        holder.bind(imageList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageButton imageButton;
        private TextView tvQueueNumber;
        private FrameLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageButton = itemView.findViewById(R.id.imageButtonPuzzle);
            container = itemView.findViewById(R.id.fl_container);
            tvQueueNumber = itemView.findViewById(R.id.tv_queue_number);

        }

        public void bind(String bitmapImage, final int position) {
            // Positions map to cells in row-major order, but numbers count down each column first:
            // with 2 rows and 3 columns, position 1 is row 0, column 1, numbered 2*1+0+1 = 3, and
            // position 3 is row 1, column 0, numbered 2*0+1+1 = 2.
            int column = position%RecycleTakePuzzlePhotoGridViewAdapter.this.column;
            int row = position/RecycleTakePuzzlePhotoGridViewAdapter.this.column;
            int queueNumber = RecycleTakePuzzlePhotoGridViewAdapter.this.row*column+row+1;

            // decodeFile returns null when the path does not exist or cannot be decoded, which
            // sends the slot to the numbered branch.
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapImage);

            if(bitmap != null){
                imageButton.setImageBitmap(BitmapProcessor.getThumbnailImage(bitmap));
                imageButton.setVisibility(View.VISIBLE);
                tvQueueNumber.setVisibility(View.GONE);
            } else {
                // No photo yet: show the queue number instead
                tvQueueNumber.setText(String.valueOf(queueNumber));
                imageButton.setImageDrawable(null);
                imageButton.setVisibility(View.VISIBLE);
                tvQueueNumber.setVisibility(View.VISIBLE);
            }

            // Set on every bind because the listener captures this position; the button is visible
            // in both branches, so empty slots can be clicked too.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onChildClick(position);
                }
            });
        }
    }

}
