/*
 * Shows journey plan shops in a RecyclerView, one row per ItemJourneyPlan, and lets a text filter
 * narrow the rows by shop name. mValues is the list that binding, counting and click callbacks
 * read; filtering reads mOriginalValues. The filter swaps mValues for its result on the UI thread
 * and then refreshes every row. A row click hands the listener the current list with the tapped
 * index, so the receiver looks the item up itself. setmValues replaces the list without notifying,
 * so callers refresh the adapter themselves.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecycleViewJourneyPlanAdapter extends RecyclerView.Adapter<RecycleViewJourneyPlanAdapter.ViewHolder> implements Filterable {
    Context context;
    /**
     * Backing list shared by binding and getItemCount; setmValues and publishResults
     * replace the reference rather than editing its contents.
     */
    ArrayList<ItemJourneyPlan> mValues;
    private ArrayList<ItemJourneyPlan> mOriginalValues;
    /**
     * Reassigned in every ViewHolder constructor, so it ends up holding the root view of the most
     * recently created row.
     */
    protected View mRootView;
    private OnItemClickListener listener;
    private ValueFilter valueFilter;

    public interface OnItemClickListener{
        public void onItemClick(ArrayList<ItemJourneyPlan> mValues, int position);
    }

    public RecycleViewJourneyPlanAdapter(Context context, ArrayList itemValue, OnItemClickListener listener){
        this.mValues = itemValue;
        this.mOriginalValues = itemValue;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The click reports the position this row was bound at, along with whatever list the
        // adapter holds when the click happens.
        holder.setData(mValues.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mValues, position);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position it was created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewShopName;
        public TextView textChannelL2;
        public TextView textViewShopDistance;
        public TextView textViewShopStatus;
        public ImageView imageViewPhoto;
        public ImageView imageViewStatus;
        public TextView textStoreCode;
        ItemJourneyPlan item;

        public ViewHolder(View v) {
            super(v);
            mRootView = v;
            textViewShopName = (TextView) v.findViewById(R.id.shopName);
            textChannelL2 = (TextView) v.findViewById(R.id.channelL2);
            textViewShopDistance = (TextView) v.findViewById(R.id.textViewDistance);
            textViewShopStatus = (TextView) v.findViewById(R.id.textViewStatus);
            textStoreCode = (TextView) v.findViewById(R.id.storeCode);
            imageViewPhoto = (ImageView) v.findViewById(R.id.profile_image);
            imageViewStatus = (ImageView) v.findViewById(R.id.imageViewstatus);

        }

        public void setData(ItemJourneyPlan item) {
            this.item = item;
            textViewShopName.setText(item.shopName);
            textChannelL2.setText(item.channelL3);
            textViewShopDistance.setText(item.shopDistance);
            textViewShopStatus.setText(item.status);
            textStoreCode.setText(item.storeCode);
            Picasso.get().load(item.logo)
                    .into(imageViewPhoto);

            // Status is compared against string resources; a match replaces the raw status text
            // with a fixed label and picks the icon. With no match, the text taken from
            // item.status stays and the icon is left as it was.
            if(item.status.equals(context.getString(R.string.sudahdikerjakan))){
                imageViewStatus.setImageResource(R.drawable.centang);
                textViewShopStatus.setText("Sudah Dikerjakan");

            } else if (item.status.equals(context.getString(R.string.sedangproses))){
                imageViewStatus.setImageResource(R.drawable.tanya);
                textViewShopStatus.setText("Sedang Dikerjakan");

            } else if (item.status.equals(context.getString(R.string.pending))){
                imageViewStatus.setImageResource(R.drawable.silang);
                textViewShopStatus.setText("Pending");

            } else if (item.status.equals(context.getString(R.string.belumdikerjakan))){
                imageViewStatus.setImageResource(R.drawable.pentung);
                textViewShopStatus.setText("Belum Dikerjakan");

            }

        }
    }


    public Filter getFilter() {
        // Created on first request and reused for every later filter call.
        if(valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the adapter after swapping
     * the list.
     */
    public void setmValues(ArrayList<ItemJourneyPlan> mValues) {
        this.mValues = mValues;
        this.mOriginalValues = mValues;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(constraint != null && constraint.length() > 0){
                ArrayList<ItemJourneyPlan> filterList = new ArrayList<>();
                for(int i = 0; i < mOriginalValues.size(); i++){
                    // Case-insensitive substring match on shopName: the constraint "MART" matches
                    // "Super Mart" because both sides are lowercased before contains.
                    if((mOriginalValues.get(i).shopName.toLowerCase()).contains(constraint.toString().toLowerCase())){
                        Log.d("Filtered Result of JP", mOriginalValues.get(i).toJson());
                        // Each match is copied into a new ItemJourneyPlan with all fields,
                        // including shopDistance, carried over.
                        ItemJourneyPlan item = new ItemJourneyPlan(mOriginalValues.get(i).logo, mOriginalValues.get(i).shopName, mOriginalValues.get(i).channelL3, mOriginalValues.get(i).shopAddress, mOriginalValues.get(i).shopDistance, mOriginalValues.get(i).shopGeoloc, mOriginalValues.get(i).status, mOriginalValues.get(i).journeyPlanId, mOriginalValues.get(i).storeID, mOriginalValues.get(i).Checkin, mOriginalValues.get(i).storeCode);
                        filterList.add(item);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mOriginalValues.size();
                // A null or empty constraint publishes the full list object itself, not a copy.
                results.values = mOriginalValues;
            }
            return results;
        }

        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // mValues becomes the published list; the next filter still searches the full list.
            mValues = (ArrayList<ItemJourneyPlan>) results.values;
            RecycleViewJourneyPlanAdapter.this.notifyDataSetChanged();
        }
    }
}
