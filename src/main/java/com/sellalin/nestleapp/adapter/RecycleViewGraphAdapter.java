/*
 * Shows dashboard graph entries, each row with a number and a name drawn in the same colour taken
 * from the ItemGraph. Binding casts the list entry to ItemGraph, fills the row through setData,
 * and sets a click listener that passes the whole list and the row position to the
 * OnItemClickListener supplied at construction.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemGraph;

import java.util.ArrayList;

public class RecycleViewGraphAdapter extends RecyclerView.Adapter<RecycleViewGraphAdapter.ViewHolder>{

    protected View mRootView;
    ArrayList mValues;
    Context context;
    private OnItemClickListener listener;

    public RecycleViewGraphAdapter(Context context, ArrayList<ItemGraph> mValues, OnItemClickListener listener) {
        this.mValues = mValues;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.item_graph_dashboard, parent, false);
        return new ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        ItemGraph item = (ItemGraph) mValues.get(position);

        holder.setData((item));

        // Recreated on every bind so the captured position matches the row currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mValues,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewNumber;
        public TextView textViewGraph;
        ItemGraph itemGraph;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mRootView = itemView;
            textViewNumber = (TextView)itemView.findViewById(R.id.textViewNumberGraph);
            textViewGraph = (TextView)itemView.findViewById(R.id.textViewNameGraph);
        }

        public void setData(ItemGraph itemGraph){
            this.itemGraph = itemGraph;
            textViewNumber.setText(itemGraph.graphNumber);
            // itemGraph.color is a colour resource id resolved through the adapter's context
            // rather than a raw colour value; an id that is not a colour resource makes getColor
            // throw.
            textViewNumber.setTextColor(ContextCompat.getColor(context, itemGraph.color));
            textViewGraph.setText(itemGraph.graphName);
            textViewGraph.setTextColor(ContextCompat.getColor(context, itemGraph.color));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<ItemGraph> itemGraph, int pos);
    }

}
