/*
 * Lists the SKUs of an OSA planogram photo category, one row per ItemSku with its code and name.
 * getListNewValue hands the same list back to the caller, which builds the OSF check items from
 * it.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemSku;

import java.util.ArrayList;

/**
 * Binds each ItemSku in mValues to an inflated item_osa_plano_foto_category row, with the row's
 * holder setting the SKU code and name.
 */
public class RecycleOSAPlanoFotoCategoryAdapter extends RecyclerView.Adapter<RecycleOSAPlanoFotoCategoryAdapter.ViewHolder> {

    /**
     * The list is stored by reference, so items the caller changes appear after a notify call, and
     * getListNewValue returns this same object.
     */
    ArrayList<ItemSku> mValues;
    Context context;

    public RecycleOSAPlanoFotoCategoryAdapter(ArrayList<ItemSku> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;
    }

    @NonNull
    @Override
    public RecycleOSAPlanoFotoCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_osa_plano_foto_category, parent, false);
        return new RecycleOSAPlanoFotoCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleOSAPlanoFotoCategoryAdapter.ViewHolder holder, int position) {
        // Rows are bound by index into mValues, so the row count and order follow that list.
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewSkuCode;
        public TextView textViewSkuName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewSkuCode = itemView.findViewById(R.id.textViewSkuCode);
            textViewSkuName = itemView.findViewById(R.id.textViewSkuName);
        }

        /**
         * Copies only skuCode and name into the row; no other field of the item is shown.
         */
        public void setData(ItemSku item) {
            textViewSkuCode.setText(item.skuCode);
            textViewSkuName.setText(item.name);
        }
    }

    /**
     * Returns the adapter's own list object, not a copy, so the caller reads exactly the items the
     * adapter shows.
     */
    public ArrayList<ItemSku> getListNewValue() {
        return mValues;
    }
}
