/*
 * Lists sales factory history entries, showing each entry's distributor, meeting type, creation
 * time and status text. Each row also gets a status icon chosen from the status string. A tap on a
 * row hands the whole list and the bound position to the OnItemClickListener, which picks the
 * entry itself.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryItem;
import com.sellalin.nestleapp.db.Task.PostTask;

import java.util.ArrayList;

public class RecyclerSalesFactoryHistory extends RecyclerView.Adapter<RecyclerSalesFactoryHistory.ViewHolder> {
    ArrayList<SalesFactoryItem> mValues;
    Context context;
    protected View mRootView;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ArrayList<SalesFactoryItem> item, int position);
    }

    /**
     * The raw ArrayList is stored as the typed list without a check, so its elements must be
     * SalesFactoryItem or binding throws ClassCastException.
     */
    public RecyclerSalesFactoryHistory(Context context, ArrayList mValues, OnItemClickListener listener) {
        this.mValues = mValues;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sales_factory_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.setData(mValues.get(position));
        // The click sends the position captured at bind time together with the list the adapter
        // holds at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(mValues, position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Swaps the backing list without notifying RecyclerView, so the caller must trigger a refresh
     * for rows to change.
     */
    public void setmValues(ArrayList<SalesFactoryItem> mValues) {
        this.mValues = mValues;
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
        public TextView tvDistributorName;
        public TextView tvMeetingType;
        public TextView tvLastCheckin;
        public TextView tvTaskStatus;
        public ImageView imageViewStatus;
        PostTask item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            imageViewStatus = (ImageView) itemView.findViewById(R.id.imageViewstatus);
            tvLastCheckin =  (TextView) itemView.findViewById(R.id.textLastCheckin);
            tvDistributorName =  (TextView) itemView.findViewById(R.id.distributorName);
            tvTaskStatus = (TextView) itemView.findViewById(R.id.textViewStatus);
            tvMeetingType =  (TextView) itemView.findViewById(R.id.meetingType);

        }

        public void setData(SalesFactoryItem item) {
            tvDistributorName.setText(item.getDistributor());
            tvMeetingType.setText(item.getMeetingType());
            tvLastCheckin.setText(item.getCreated());
            tvTaskStatus.setText(item.getStatus());
            // Status must be non-null because equals is called on it. "hold" shows silang,
            // "solved" and "submitted" both show centang, and "progress" shows pentung. Any other
            // status sets no image, leaving what the layout gives.
            if (item.getStatus().equals("hold")) {
                imageViewStatus.setImageResource(R.drawable.silang);
            }
            if (item.getStatus().equals("solved")) {
                imageViewStatus.setImageResource(R.drawable.centang);
            }
            if (item.getStatus().equals("progress")) {
                imageViewStatus.setImageResource(R.drawable.pentung);
            }
            if (item.getStatus().equals("submitted")) {
                imageViewStatus.setImageResource(R.drawable.centang);
            }
        }
    }
}
