/*
 * Shows the SKU stock lines of one task in a list and narrows them by an SKU-name search. Rows
 * come from InputStock items in mValues: each bound row shows the stock value in a greyed,
 * disabled field. Baseline and suggestion-order values fall back to the text "N/A" when they are
 * absent. Clicking a row passes the listener the whole current list and the row position.
 * ValueFilter builds a list of matching copies of the full list off the UI thread and then swaps it
 * into mValues.
 * setmValues replaces the list directly and does not trigger a redraw.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.PushTask.StockCheck.InputStock;
import com.sellalin.nestleapp.db.Task.PostTask;

import java.util.ArrayList;

public class RecyclerViewSuggestionOrderDetailTasks extends RecyclerView.Adapter<RecyclerViewSuggestionOrderDetailTasks.ViewHolder>  implements Filterable {

    /**
     * Read by every bind and click, and replaced wholesale by both publishResults and setmValues.
     */
    ArrayList<InputStock> mValues;
    private ArrayList<InputStock> mAllValues;
    Context context;
    protected View mRootView;
    private OnItemClickListener listener;

    private ValueFilter valueFilter;
    public interface OnItemClickListener {
        void onItemClick(ArrayList<InputStock> item, int position);
    }

    /**
     * The untyped ArrayList is stored as is, so its elements must be InputStock or binding fails
     * at get(position).
     */
    public RecyclerViewSuggestionOrderDetailTasks(Context context, ArrayList Data, OnItemClickListener listener) {
        mValues = Data;
        mAllValues = Data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_sku_stock_check_with_so, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The click handler below captures this position as bound, so a row reports the position
        // it had at bind time.
        holder.setData(mValues.get(position));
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as view type keeps holders from being shared between rows.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field is typed PostTask and setData never assigns it, so it stays null.
         */
        PostTask item;
        public TextView tvSkuName, tvSkuCode ;
        public EditText tvBaseline,tvStock,tvSuggestionOrder;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;

            tvSkuName = (TextView) itemView.findViewById(R.id.textViewSkuPriceName);
            tvSkuCode= (TextView) itemView.findViewById(R.id.textViewSkuPriceCheckId);
            tvBaseline= (EditText) itemView.findViewById(R.id.textBaseline);

            tvStock = (EditText) itemView.findViewById(R.id.inputStok);
            tvSuggestionOrder= (EditText) itemView.findViewById(R.id.textSuggestionOrder);


        }

        public void setData(InputStock item) {
            // The stock field is always shown read-only in grey with white text, while baseline
            // and suggestion order stay editable.
            tvStock.setEnabled(false);
            tvStock.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            tvStock.setTextColor(ContextCompat.getColor(context, R.color.white));


            tvSkuName.setText(item.getSkuName());
            tvSkuCode.setText(item.getParentCode());
            // getStock is passed straight to setText, with no "N/A" fallback like the two values
            // below.
            tvStock.setText(item.getStock());
            // A missing suggestion order shows as "N/A" instead of empty text.
            if(item.getSuggestionOrder()!=null){
                tvSuggestionOrder.setText(item.getSuggestionOrder());
            }else{
                tvSuggestionOrder.setText("N/A");
            }

            if(item.getBaseline()!=null){
                tvBaseline.setText(item.getBaseline());
            }else{
                tvBaseline.setText("N/A");
            }
        }
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setmValues(ArrayList<InputStock> mValues) {
        this.mValues = mValues;
        this.mAllValues = mValues;
    }

    private class ValueFilter extends Filter {
        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<InputStock> mValues = mAllValues;
            // A null or zero-length query returns the full list unchanged.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<InputStock> filterList = new ArrayList<InputStock>();
                for (int i = 0; i < mValues.size(); i++) {
                    String skuName = mValues.get(i).getSkuName();
                    // Both sides are lowercased before the substring check, so the query "coffee"
                    // matches the SKU name "Nescafe COFFEE Mix".
                    if ( (skuName.toLowerCase() ).contains(constraint.toString().toLowerCase()) ) {
                        // Each match becomes a new InputStock built from the same six values, so
                        // edits to filtered rows do not reach the source entries.
                        filterList.add(new InputStock(
                                        mValues.get(i).getSkuId(),
                                        mValues.get(i).getSkuName(),
                                        mValues.get(i).getParentCode(),
                                        mValues.get(i).getStock(),
                                        mValues.get(i).getBaseline(),
                                        mValues.get(i).getSuggestionOrder()
                                )
                        );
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
            // Overwrites the list the adapter reads; every search runs over the full list kept in
            // mAllValues, so clearing the query gives it back.
            mValues = (ArrayList<InputStock> ) results.values;
            notifyDataSetChanged();
        }
    }


}
