/*
 * Shows ItemDetailTugas entries as rows of the fragment_item_checkin layout, setting a title, a
 * description, a task icon and a status icon with its label. onCreateViewHolder inflates the row,
 * and onBindViewHolder casts the item at the index and passes it to ViewHolder.setData. It then
 * attaches a click handler that forwards the whole list and that index to the OnItemClickListener
 * supplied at construction. The list is kept by reference, so changes the caller makes appear only
 * after the adapter is notified.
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
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;

import java.util.ArrayList;

public class RecycleDetailTugasAdapter extends RecyclerView.Adapter<RecycleDetailTugasAdapter.ViewHolder> {

    /**
     * Elements must be ItemDetailTugas, since each one is cast when bound.
     */
    ArrayList mValues;
    /**
     * Each ViewHolder constructor overwrites this, leaving the last inflated row here.
     */
    protected android.view.View mRootView;
    Context context;
    private OnItemClickListener listener;

    public RecycleDetailTugasAdapter(ArrayList mValues, Context context, OnItemClickListener listener) {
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
        viewHolder.setData((ItemDetailTugas) mValues.get(i));
        // This value is fixed at bind time, so the click reports the index the row had when it was
        // last bound.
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
        public TextView textViewTaskTittle2;
        public TextView textViewTaskDescription2;
        public TextView textViewTaskStatus2;
        public ImageView imageViewPhoto2;
        public ImageView imageViewStatus2;
        ItemDetailTugas item;
        public TextView textViewTaskTittle;
        public TextView textViewTaskDescription;
        public TextView textViewTaskStatus;
        public ImageView imageViewPhoto;
        public ImageView imageViewStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            textViewTaskTittle = itemView.findViewById(R.id.taskTittle);
            textViewTaskDescription = itemView.findViewById(R.id.taskDescription);
            textViewTaskStatus = itemView.findViewById(R.id.taskStatus);
            imageViewPhoto = itemView.findViewById(R.id.imageViewIconStatus);
            imageViewStatus = itemView.findViewById(R.id.imageView2);
        }

        public void setData(final ItemDetailTugas item) {
            this.item = item;
            textViewTaskTittle.setText(item.title);
            textViewTaskDescription.setText(item.description);
            // Chooses the icon by exact task name: "FillSurveyTask" and "SurveyChiller" get
            // quesionare_task, and everything else, including unlisted names, gets
            // task_take_photo. taskName must not be null because equals is called on it.
            if (item.taskName.equals("CategoryCaptureTask")) {
                imageViewPhoto.setImageResource(R.drawable.task_take_photo);
            } else if (item.taskName.equals("FillSurveyTask")) {
                imageViewPhoto.setImageResource(R.drawable.quesionare_task);
            } else if (item.taskName.equals("InvestmentCheckTask")) {
                imageViewPhoto.setImageResource(R.drawable.task_take_photo);
            } else if (item.taskName.equals("SurveyChiller")) {
                imageViewPhoto.setImageResource(R.drawable.quesionare_task);
            } else {
                imageViewPhoto.setImageResource(R.drawable.task_take_photo);
            }

            // Only the values "done" and "pending" change the status icon and text; status must be
            // non-null because equals is called on it.
            if (item.status.equals("done")) {
                imageViewStatus.setImageResource(R.drawable.centang);
                textViewTaskStatus.setText(R.string.sudahdikerjakan);
            } else if (item.status.equals("pending")) {
                imageViewStatus.setImageResource(R.drawable.silang);
                textViewTaskStatus.setText(R.string.pending);
            }
        }
    }

    /**
     * The host gets the full list plus the clicked index and resolves the item itself.
     */
    public interface OnItemClickListener {
        void onItemClick(ArrayList<ItemDetailTugas> item, int position);
    }

}
