/*
 * Lists sent task records as store rows that each carry a status summary for their journey plan,
 * and filters them by store name. Binding a row runs three PostTask DAO counts keyed on the item's
 * journey plan id: one with flag 1, one with flag 0, and one total. If the flag-1 count equals the
 * total, the row shows a check icon. Otherwise it shows a cross and the text "Pending <flag-0
 * count> from <total> task". Clicks return the whole current list plus position. ValueFilter
 * replaces mValues with name-matched copies. setmValues swaps the list without redrawing.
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

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;

import java.util.ArrayList;

public class RecyclerViewTransmissionHistory extends RecyclerView.Adapter<RecyclerViewTransmissionHistory.ViewHolder>  implements Filterable {

    /**
     * Read by binding and clicks, and replaced by publishResults or setmValues; filtering reads
     * mAllValues.
     */
    ArrayList<PostTask> mValues;
    private ArrayList<PostTask> mAllValues;
    Context context;
    protected View mRootView;
    private OnItemClickListener listener;

    private ValueFilter valueFilter;
    public interface OnItemClickListener {
        void onItemClick(ArrayList<PostTask> item, int position);
    }

    /**
     * Stores the caller's list itself, so outside edits show up after the next redraw.
     */
    public RecyclerViewTransmissionHistory(Context context, ArrayList Data, OnItemClickListener listener) {
        mValues = Data;
        mAllValues = Data;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_transmission_history, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // setData runs database queries, so each bind costs three count calls.
        holder.setData(mValues.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener gets the whole list as it is at click time, indexed by the position
                // captured when the row was bound.
                listener.onItemClick(mValues,position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids move with the data, so they differ before and after filtering.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Since every position has its own view type, onCreateViewHolder runs once per position
        // and holders are not shared between rows.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        PostTask item;
        public TextView tvShopName,tvLastCheckin ,tvStoreTaskStatus,tvStoreCode;
        public ImageView imageViewPhoto,imageViewIconStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            // Overwritten by each new holder, so it refers to the most recently created row.
            mRootView = itemView;
            tvShopName = (TextView) itemView.findViewById(R.id.shopName);
            tvStoreCode= (TextView) itemView.findViewById(R.id.storeCode);

            tvLastCheckin= (TextView) itemView.findViewById(R.id.textLastCheckin);
            tvStoreTaskStatus = (TextView) itemView.findViewById(R.id.storeTaskSatus);

            imageViewPhoto = (ImageView) itemView.findViewById(R.id.profile_image);
            imageViewIconStatus = (ImageView) itemView.findViewById(R.id.icon_status);
        }

        public void setData(PostTask item) {

            this.item = item;

            // The first argument, 1 here and 0 below, selects which subset of the journey plan's
            // tasks is counted.
            int countFinishTaskGroupByJourneyPlanId = AppDatabase.getAppDatabase(context)
                    .postTaskDao().countTaskGroupByJourneyPlanId(1,item.getJourneyPlanId());

            int countUnfinishTaskGroupByJourneyPlanId = AppDatabase.getAppDatabase(context)
                    .postTaskDao().countTaskGroupByJourneyPlanId(0,item.getJourneyPlanId());

            // Counts every task in the journey plan, whatever its flag.
            int countTotalTaskGroupByJourneyPlanId = AppDatabase.getAppDatabase(context)
                    .postTaskDao().countTotalTaskGroupByJourneyPlanId(item.getJourneyPlanId());

            tvShopName.setText(item.getStoreName());
            tvStoreCode.setText(item.getStoreCode());
            tvLastCheckin.setText(item.getCreated());
            // The photo is always the same bundled drawable.
            imageViewPhoto.setImageResource(R.drawable.nestle_logo_square);

            // With a total of 5, a flag-1 count of 5 shows the check. A flag-1 count of 3 and a
            // flag-0 count of 2 show "Pending 2 from 5 task". Two empty counts (0 equals 0) also
            // show the check.
            if(countFinishTaskGroupByJourneyPlanId == countTotalTaskGroupByJourneyPlanId){
                imageViewIconStatus.setImageResource(R.drawable.centang);
                tvStoreTaskStatus.setText("Tidak ada pending task");
            }
            else{
                imageViewIconStatus.setImageResource(R.drawable.silang);
                // The pending figure comes from the flag-0 count, not from the total minus the
                // flag-1 count.
                tvStoreTaskStatus.setText("Pending "+countUnfinishTaskGroupByJourneyPlanId +
                        " from "+countTotalTaskGroupByJourneyPlanId+" task");
            }

        }
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused across all calls.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Only replaces the reference; no notify call follows, so the caller must trigger the redraw.
     */
    public void setmValues(ArrayList<PostTask> mValues) {
        this.mValues = mValues;
        this.mAllValues = mValues;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<PostTask> mValues = mAllValues;
            // Without a query the full list is returned as is, so nothing is copied.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<PostTask> filterList = new ArrayList<PostTask>();
                for (int i = 0; i < mValues.size(); i++) {
                    String storeName = mValues.get(i).getStoreName();
                    // Matching is a lowercase substring test: the query "indo" matches the store
                    // "Toko INDOMART". A store name must be non-null because it is lowercased.
                    if ( (storeName.toLowerCase() ).contains(constraint.toString().toLowerCase()) ) {
                        // A fresh PostTask built from twelve getters stands in for each match, so
                        // the source entries stay separate.
                        filterList.add(new PostTask(
                                mValues.get(i).getTaskId(),
                                mValues.get(i).getJourneyPlanId(),
                                mValues.get(i).getTaskName(),
                                mValues.get(i).getTaskTitle(),
                                mValues.get(i).getPushItem(),
                                mValues.get(i).getStatusPush(),
                                mValues.get(i).getLastError(),
                                mValues.get(i).getTotalImage(),
                                mValues.get(i).getRemainingImage(),
                                mValues.get(i).getStoreName(),
                                mValues.get(i).getStoreCode(),
                                mValues.get(i).getCreated()
                        ));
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
            // The filtered list becomes mValues, and a full redraw re-runs the database counts for
            // every visible row.
            mValues = (ArrayList<PostTask> ) results.values;
            notifyDataSetChanged();
        }
    }


}
