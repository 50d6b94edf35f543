/*
 * Binds each ItemDropdown to a row holding two text views and a spinner, and fills the spinner
 * with the names of the item's dropdown entries in list order. Each holder also builds a map from
 * parsed entry id to name. setData only fills the spinner: no selection is read back or written
 * into the items, and getListNewValue returns the list as it was given.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemDropdown;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerOSADetailAdapater extends RecyclerView.Adapter<RecyclerOSADetailAdapater.ViewHolder> {
    ArrayList<ItemDropdown> mValues;
    Context context;
    protected View mRootView;

    public static class OnItemClickListener {
        void onItemClick(ArrayList<ItemQuestions> item, int position) {

        }
    }


    public RecyclerOSADetailAdapater(ArrayList<ItemDropdown> myDataset, Context context) {
        mValues = myDataset;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerOSADetailAdapater.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_osa_plano_oos_reason, parent, false);
        return new RecyclerOSADetailAdapater.ViewHolder(v);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewCheckId;
        public TextView textViewCheckName;

        ItemDropdown item;
        public Spinner spinner;
        /**
         * Keyed by the parsed dropdown id; a duplicate id keeps the last name seen, and the map is
         * never cleared, so entries pile up across binds of the same holder.
         */
        HashMap<Integer, String> MapCompetitorType = new HashMap<>();

        public ViewHolder(View itemView) {
            super(itemView);
            // Each new holder overwrites mRootView, so it always refers to the most recently
            // created row view.
            mRootView = itemView;

            textViewCheckId = itemView.findViewById(R.id.textViewSkuCheckId);
            textViewCheckName = itemView.findViewById(R.id.textViewSkuName);
            spinner = (Spinner) itemView.findViewById(R.id.spinner_oos_reason);



        }

        public void setData(ItemDropdown item) {
            this.item = item;

            initDropdownIssue(item);

        }


        private void initDropdownIssue(ItemDropdown item) {
            ArrayList<String> issueData = new ArrayList<String>();
            for(int i =0;i<item.dropdown.size();i++){
                Log.d("adoooh", item.dropdown.get(i).getName());
                issueData.add(item.dropdown.get(i).getName());
                // Integer.parseInt throws NumberFormatException unless the id is a decimal integer
                // string; e.g. "12" becomes key 12.
                MapCompetitorType.put(Integer.parseInt(item.dropdown.get(i).getId()),item.dropdown.get(i).getName());
            }

            // Spinner position i matches dropdown entry i, because names are added in list order.
            ArrayAdapter<String> adaper = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, issueData);
            spinner.setAdapter(adaper);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemDropdown item = mValues.get(position);
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns the same list instance the adapter was constructed with.
     */
    public ArrayList<ItemDropdown> getListNewValue() {
        return mValues;
    }

}
