/*
 * Lists sales itinerary history entries with store name, store code and creation time beside a
 * fixed logo, and filters them by store name through Filterable. A row tap passes the adapter's
 * list and the bound position to OnItemClickListener. The filter builds a matching subset in
 * performFiltering, and publishResults replaces mValues with it and redraws. After a filter, both
 * the rows and the list handed to click listeners are the filtered entries.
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
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.SalesItinerary.SalesItineraryItem;
import com.sellalin.nestleapp.db.Task.PostTask;

import java.util.ArrayList;

public class RecyclerSalesItineraryHistory extends RecyclerView.Adapter<RecyclerSalesItineraryHistory.ViewHolder> implements Filterable {
    ArrayList<SalesItineraryItem> mValues;
    ArrayList<SalesItineraryItem> mAllValues;
    Context context;
    protected View mRootView;
    private ValueFilter valueFilter;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<SalesItineraryItem> item, int position);
    }

    /**
     * The raw ArrayList is stored unchecked, so its elements must be SalesItineraryItem or binding
     * throws ClassCastException.
     */
    public RecyclerSalesItineraryHistory(Context context, ArrayList mValues, OnItemClickListener listener) {
        this.mValues = mValues;
        this.mAllValues = mValues;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sales_itinerary_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setData(mValues.get(position));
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
        // Created on first request and reused afterwards, so all callers share one ValueFilter.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Replaces the list without notifying RecyclerView; the caller must request a refresh.
     */
    public void setmValues(ArrayList<SalesItineraryItem> mValues) {
        this.mValues = mValues;
        this.mAllValues = mValues;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShopName;
        public TextView tvStoreCode;
        public TextView tvLastCheckin;
        public TextView tvStoreTaskStatus;
        public ImageView imageViewPhoto;
        public ImageView imageViewIconStatus;
        PostTask item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            tvShopName = (TextView) itemView.findViewById(R.id.shopName);
            tvStoreCode = (TextView) itemView.findViewById(R.id.storeCode);
            tvLastCheckin =  (TextView) itemView.findViewById(R.id.textLastCheckin);
            tvStoreTaskStatus =  (TextView) itemView.findViewById(R.id.storeTaskSatus);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.profile_image);
            imageViewIconStatus = (ImageView) itemView.findViewById(R.id.icon_status);
        }

        /**
         * The photo is always the bundled logo, not anything taken from the item.
         */
        public void setData(SalesItineraryItem item) {
            tvShopName.setText(item.getStoreName());
            tvStoreCode.setText(item.getStoreCode());
            tvLastCheckin.setText(item.getCreatedAt());
            imageViewPhoto.setImageResource(R.drawable.nestle_logo_square);
        }
    }
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            ArrayList<SalesItineraryItem> mValues = mAllValues;

            // A null or empty query returns the full unfiltered list, so publishing it
            // restores every entry.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<SalesItineraryItem> filterListaduan = new ArrayList();

                // case-insensitive match on the store name
                for (int i = 0; i < mValues.size(); i++) {

                    // Both sides are lower-cased, so the query "MART" matches a store named
                    // "Central Mart". The store name must be non-null. Each match is copied into a
                    // new SalesItineraryItem built from all its fields.
                    if (mValues.get(i).getStoreName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        SalesItineraryItem salesSolo = new SalesItineraryItem(
                                mValues.get(i).getTaskId(),
                                mValues.get(i).getStoreName(),
                                mValues.get(i).getStoreCode(),
                                mValues.get(i).getRole(),
                                mValues.get(i).getActivity(),
                                mValues.get(i).getSalesItineraries(),
                                mValues.get(i).getPhotoUrls(),
                                mValues.get(i).getCreatedAt());
                        filterListaduan.add(salesSolo);
                    }
                }
                results.count = filterListaduan.size();
                results.values = filterListaduan;
            } else {
                results.count = mValues.size();
                results.values = mValues;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches of performFiltering put an ArrayList of SalesItineraryItem in
            // results.values, which this cast relies on; notifyDataSetChanged then redraws every
            // row.
            mValues = (ArrayList) results.values;
            notifyDataSetChanged();
        }

    }
}
