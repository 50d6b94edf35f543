/*
 * Shows a list of PostTask upload records, marking each as done or pending and showing upload
 * progress or the last error for pending ones. Tapping a row hands the listener the list currently
 * shown together with the row position. The filter narrows rows by a case-insensitive store-name
 * match and replaces mValues with the result. Every search runs over the full list last passed to
 * the constructor or setmValues.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.db.Task.PostTask;

import java.util.ArrayList;

public class RecyclerViewTransmissionHistoryTasks extends RecyclerView.Adapter<RecyclerViewTransmissionHistoryTasks.ViewHolder> implements Filterable {
    Context context;
    protected View mRootView;
    ArrayList<PostTask> mValues;
    private ArrayList<PostTask> mAllValues;
    private OnItemClickListener listener;
    private ValueFilter valueFilter;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<PostTask> detailOutlet, int position);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the caller and this adapter share
     * the same list.
     */
    public RecyclerViewTransmissionHistoryTasks(Context context, ArrayList values, OnItemClickListener listener) {
        this.mValues = values;
        this.mAllValues = values;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerViewTransmissionHistoryTasks.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_transmission_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewTransmissionHistoryTasks.ViewHolder holder, final int position) {
        holder.setData(mValues.get(position));
        // The position is captured at bind time, and the listener gets mValues as it is at click
        // time. After a filter has been published, that index refers to the filtered list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mValues, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so every caller shares one ValueFilter.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewIconStatus;
        public TextView tvTaskTitle, tvStatus, tvCreated, tvLastError;
        PostTask item;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every holder overwrites this adapter-wide field, so it ends up holding the most
            // recently created row view.
            mRootView = itemView;
            tvTaskTitle = itemView.findViewById(R.id.textTaskTitle);
            tvStatus =  itemView.findViewById(R.id.textTaskStatus);
            tvCreated =  itemView.findViewById(R.id.textTaskCreated);
            tvLastError = itemView.findViewById(R.id.textTaskLastError);
            imageViewIconStatus =  itemView.findViewById(R.id.icon_status);
        }

        public void setData(PostTask item) {
            this.item = item;
            tvTaskTitle.setText(item.getTaskTitle() + "");
            tvCreated.setText(item.getCreated() + "");

            // A statusPush of 1 gives the green "Done" look. Any other value gives the red
            // "Pending" look with progress or an error line.
            if (item.getStatusPush() == 1){
                tvStatus.setText("Done " + item.getTaskId());
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
                imageViewIconStatus.setImageResource(R.drawable.centang);
                tvLastError.setVisibility(View.GONE);

            } else {
                tvStatus.setText("Pending " + item.getTaskId());
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                imageViewIconStatus.setImageResource(R.drawable.silang);
                tvLastError.setVisibility(View.VISIBLE);
                if (item.getRemainingImage() > 0){
                    // For example, totalImage 5 with remainingImage 2 gives uploaded 3, shown as 3
                    // of 5.
                    int uploaded = item.getTotalImage() - item.getRemainingImage();
                    tvLastError.setText("Sedang proses mengupload " + uploaded + " dari " + item.getTotalImage());
                } else if (item.getLastError() != null){
                    tvLastError.setText(item.getLastError());
                } else {
                    tvLastError.setText("");
                }
            }
        }
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<PostTask> mValues = mAllValues;
            // A null or empty constraint publishes the full list unchanged.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<PostTask> filterList = new ArrayList<>();
                for (int i=0; i<mValues.size(); i++){

                    if ((mValues.get(i).getStoreName().toLowerCase()).contains(constraint.toString().toLowerCase())){
                        // Each match is rebuilt field by field into a new PostTask, so the
                        // filtered list holds separate objects rather than the originals.
                        PostTask mItemList = new PostTask(mValues.get(i).getTaskId(), mValues.get(i).getJourneyPlanId(), mValues.get(i).getTaskName(),
                                mValues.get(i).getTaskTitle(), mValues.get(i).getPushItem(), mValues.get(i).getStatusPush(), mValues.get(i).getLastError(),
                                mValues.get(i).getTotalImage(), mValues.get(i).getRemainingImage(), mValues.get(i).getStoreName(), mValues.get(i).getStoreCode(),
                                mValues.get(i).getCreated());

                        filterList.add(mItemList);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mValues.size();
                results.values = mValues;
            }
            return results;

        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the result list on the UI thread and redraws all rows.
            mValues = (ArrayList<PostTask>) results.values;
            notifyDataSetChanged();
        }
    }
    public void setmValues(ArrayList<PostTask> mValues){
        // Only replaces the reference. The caller must trigger notifyDataSetChanged for the change
        // to show.
        this.mValues = mValues;
        this.mAllValues = mValues;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means a holder is only ever reused for the same
        // position.
        return position;
    }

}
