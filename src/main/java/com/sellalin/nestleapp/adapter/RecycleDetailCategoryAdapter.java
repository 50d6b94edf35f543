/*
 * Shows a list of ItemDetailCategory entries as rows built from the fragment_item_checkin layout,
 * each with a title, a description, a task icon and a status icon with its label.
 * onCreateViewHolder inflates a row, and onBindViewHolder hands the item at that index to
 * ViewHolder.setData and then attaches a row click that passes the whole list and the bound index
 * to the OnItemClickListener given to the constructor. The list is held by reference, so the
 * caller owns it and must notify the adapter after changing it.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;

import java.util.ArrayList;

public class RecycleDetailCategoryAdapter extends RecyclerView.Adapter<RecycleDetailCategoryAdapter.ViewHolder> {

    /**
     * Raw list; every element must be an ItemDetailCategory because onBindViewHolder casts each
     * one.
     */
    ArrayList mValues;
    /**
     * Every ViewHolder constructor reassigns this, so it points at the most recently inflated row.
     */
    protected android.view.View mRootView;
    Context context;
    private OnItemClickListener listener;

    public RecycleDetailCategoryAdapter(ArrayList mValues, Context context, OnItemClickListener listener) {
        this.mValues = mValues;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_item_checkin, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.setData((ItemDetailCategory) mValues.get(i));
        // The index is captured at bind time, so a later click reports this value rather than the
        // row's current adapter position.
        final int position = i;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(mValues, position);
            }
        });
    }

    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTaskTittle;
        public TextView textViewTaskDescription;
        public TextView textViewTaskStatus;
        public ImageView imageViewPhoto;
        public ImageView imageViewStatus;
        ItemDetailCategory item;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            textViewTaskTittle = itemView.findViewById(R.id.taskTittle);
            textViewTaskDescription = itemView.findViewById(R.id.taskDescription);
            textViewTaskStatus = itemView.findViewById(R.id.taskStatus);
            imageViewPhoto = itemView.findViewById(R.id.imageViewIconStatus);
            imageViewStatus = itemView.findViewById(R.id.imageView2);
        }

        public void setData(final ItemDetailCategory item) {
            this.item = item;
            textViewTaskTittle.setText(item.sttitle);
            textViewTaskDescription.setText(item.stdescription);

            // Picks the icon by exact task name; for example "PromotionCheckTask" gives the
            // discount drawable, and names not listed fall back to task_take_photo. sttaskName
            // must be non-null because equals is called on it.
            if (item.sttaskName.equals("RackCaptureTask")) {
                imageViewPhoto.setImageResource(R.drawable.task_take_photo);
            } else if (item.sttaskName.equals("StockCheckTask")) {
                imageViewPhoto.setImageResource(R.drawable.quesionare_task);
            } else if (item.sttaskName.equals("PriceCheckTask")) {
                imageViewPhoto.setImageResource(R.drawable.task_take_photo);
            } else if (item.sttaskName.equals("OSFCheckTask")) {
                imageViewPhoto.setImageResource(R.drawable.quesionare_task);
            } else if (item.sttaskName.equals("PromotionCheckTask")) {
                imageViewPhoto.setImageResource(R.drawable.discount);
            } else if (item.sttaskName.equals("CompetitorPromoCheckTask")) {
                imageViewPhoto.setImageResource(R.drawable.discount);
            } else {
                imageViewPhoto.setImageResource(R.drawable.task_take_photo);
            }

            // Only "done" and "pending" set the status icon and label; ststatus must be non-null
            // because equals is called on it.
            if (item.ststatus.equals("done")) {
                imageViewStatus.setImageResource(R.drawable.centang);
                textViewTaskStatus.setText(R.string.sudahdikerjakan);
            } else if (item.ststatus.equals("pending")) {
                imageViewStatus.setImageResource(R.drawable.silang);
                textViewTaskStatus.setText(R.string.pending);
            }
        }
    }

    /**
     * Implemented by the host, which receives the adapter's list and the clicked index and looks
     * up the item itself.
     */
    public interface OnItemClickListener {
        void onItemClick(ArrayList<ItemDetailCategory> item, int position);
    }

}
