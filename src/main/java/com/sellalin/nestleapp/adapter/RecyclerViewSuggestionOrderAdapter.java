/*
 * Shows store visits as a list of clickable rows and narrows that list by a store-name search. The
 * adapter holds the current PostTask list in mValues: onCreateViewHolder inflates a row,
 * onBindViewHolder fills it through ViewHolder.setData and wires a click that hands the listener
 * the whole list plus the row position. getFilter returns one shared ValueFilter, which builds a
 * matching list on a worker thread and then swaps it into mValues on the UI thread before
 * redrawing. Clicks and counts read whatever list mValues holds at that moment; filter passes
 * always start from the full list.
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
import com.sellalin.nestleapp.db.Task.PostTask;

import java.util.ArrayList;

public class RecyclerViewSuggestionOrderAdapter extends RecyclerView.Adapter<RecyclerViewSuggestionOrderAdapter.ViewHolder>  implements Filterable {

    ArrayList<PostTask> mValues;
    ArrayList<PostTask> mAllValues;
    Context context;
    /**
     * Each ViewHolder constructor writes its row here, so it ends up holding the most recently
     * inflated row.
     */
    protected View mRootView;
    private OnItemClickListener listener;

    private ValueFilter valueFilter;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<PostTask> item, int position);
    }

    /**
     * The raw ArrayList is kept by reference, not copied, so changes the caller makes to it show
     * up here.
     */
    public RecyclerViewSuggestionOrderAdapter(Context context, ArrayList Data, OnItemClickListener listener) {
        mValues = Data;
        mAllValues = Data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.suggestion_order_store_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Copied into a local so the click handler below keeps the position this row was bound at.
        final int pos = position;

        holder.setData(mValues.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener gets the full current list, not just the item, and must index it
                // with pos itself.
                listener.onItemClick(mValues,pos);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id points at a different store once a filter changes the
        // list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position becomes its own view type, so a row holder is only ever reused for the
        // same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        PostTask item;
        public TextView tvShopName,tvLastCheckin ,tvStoreTaskStatus,tvStoreCode;
        public ImageView imageViewPhoto,imageViewIconStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            // tvStoreTaskStatus is never looked up in this holder, so it stays null.
            tvShopName = (TextView) itemView.findViewById(R.id.shopName);
            tvStoreCode= (TextView) itemView.findViewById(R.id.storeCode);

            tvLastCheckin= (TextView) itemView.findViewById(R.id.textLastCheckin);

            imageViewPhoto = (ImageView) itemView.findViewById(R.id.profile_image);
            imageViewIconStatus = (ImageView) itemView.findViewById(R.id.icon_status);
        }

        public void setData(PostTask item) {

            this.item = item;


            tvShopName.setText(item.getStoreName());
            tvStoreCode.setText(item.getStoreCode());
            tvLastCheckin.setText(item.getCreated());
            // Every row shows the same bundled drawable, whatever the item.
            imageViewPhoto.setImageResource(R.drawable.nestle_logo_square);
        }
    }

    @Override
    public Filter getFilter() {
        // Created once on first request; after that the same filter instance is returned every
        // time.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Filtering always starts from the full list, not from the currently shown matches.
            ArrayList<PostTask> mValues = mAllValues;
            // A null or empty query keeps the full list, and results then point at that list itself.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<PostTask> filterList = new ArrayList<PostTask>();
                for (int i = 0; i < mValues.size(); i++) {
                    String storeName = mValues.get(i).getStoreName();
                    // The match is a case-insensitive substring test: the query "mart" matches the
                    // store name "Super MART". Store names are lowercased here, so each entry
                    // needs a non-null name.
                    if ( (storeName.toLowerCase() ).contains(constraint.toString().toLowerCase()) ) {
                        // Matches are copied field by field into new PostTask objects, so the
                        // filtered list never shares entries with the source.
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
            // The result list replaces mValues, and the whole list is redrawn because positions
            // have shifted.
            mValues = (ArrayList<PostTask> ) results.values;
            notifyDataSetChanged();
        }
    }


}
