/*
 * Renders dashboard status tiles, each showing an ItemStatus's number, name and icon. Items live
 * in an untyped list that is cast to ItemStatus at bind time, so the list must contain only
 * ItemStatus objects. Tapping a tile passes the whole list and the tile's bound position to the
 * listener.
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
import com.sellalin.nestleapp.itemmodel.ItemStatus;

import java.util.ArrayList;

public class RecycleViewStatusAdapter extends RecyclerView.Adapter<RecycleViewStatusAdapter.ViewHolder> {
    Context context;
    /**
     * Raw ArrayList; typed access happens only through the cast in onBindViewHolder and the
     * listener's ArrayList<ItemStatus> parameter.
     */
    ArrayList mValues;
    protected View mRootView;
    private OnItemClickListener listener;

    public interface OnItemClickListener{
        public void onItemClick(ArrayList<ItemStatus> mValues, int position);
    }

    public RecycleViewStatusAdapter(Context context, ArrayList itemValue, OnItemClickListener listener){
        this.mValues = itemValue;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_status_dashboard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cast throws ClassCastException if any element is not an ItemStatus.
        holder.setData((ItemStatus) mValues.get(position));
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewNumber;
        public TextView textViewName;
        public ImageView imageViewIcon;
        ItemStatus itemStatus;

        public ViewHolder(View v) {
            super(v);
            // Each new holder overwrites mRootView, so it refers to the most recently created
            // tile.
            mRootView = v;

            textViewName = (TextView) v.findViewById(R.id.textViewNameStatus);
            textViewNumber = (TextView) v.findViewById(R.id.textViewNumberStatus);
            imageViewIcon = (ImageView) v.findViewById(R.id.imageViewIconStatus);
        }

        public void setData(ItemStatus item) {
            this.itemStatus = item;
            textViewNumber.setText(item.statusNumber);
            textViewName.setText(item.statusName);
            // statusIcon is used as a drawable resource id.
            imageViewIcon.setImageResource(item.statusIcon);
        }
    }
}
