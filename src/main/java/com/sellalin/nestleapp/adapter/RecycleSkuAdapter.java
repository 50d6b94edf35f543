/*
 * Lists SKU rack rows for a stock check, each showing the SKU code and name with one stock field.
 * Edits flow from the field's TextWatcher into the shared ItemSkuRack list as inputStock, and a
 * bound row shows the stock already stored in its item.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemSkuRack;

import java.util.ArrayList;

/**
 * Adapter over ItemSkuRack rows. Each holder wires its stock field once, in its constructor, and
 * writes every edit back into the list item at the holder's current adapter position. Binding sets
 * the code, the name and the stored inputStock, so a recycled row shows its new item's value
 * instead of text typed for an earlier item.
 */
public class RecycleSkuAdapter extends RecyclerView.Adapter<RecycleSkuAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference; edits are written into these items, which is where the
     * caller reads the entered stock.
     */
    ArrayList<ItemSkuRack> mValues;
    Context context;

    public RecycleSkuAdapter(ArrayList<ItemSkuRack> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;
    }

    @NonNull
    @Override
    public RecycleSkuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_sku_rack, parent, false);
        return new RecycleSkuAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleSkuAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewSkuCode;
        public TextView textViewSkuName;
        public EditText editTextStock;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewSkuCode = itemView.findViewById(R.id.textViewSkuRackCode);
            textViewSkuName = itemView.findViewById(R.id.textViewSkuRackName);
            editTextStock = itemView.findViewById(R.id.inputStokRack);
            // The watcher is added once per holder rather than in setData, so a row keeps exactly
            // one watcher however often it is recycled.
            editTextStock.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is looked up at edit time because a recycled holder serves
                    // different items; NO_POSITION during layout changes skips the write.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Stores the raw text, including an empty string; nothing here parses the
                        // value or checks its range.
                        mValues.get(position).setInputStock(editTextStock.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        public void setData(ItemSkuRack item) {
            textViewSkuCode.setText(item.skuCode);
            textViewSkuName.setText(item.name);
            // setText also fires the watcher, which writes this text back into the item at
            // getAdapterPosition() whenever that position is known.
            editTextStock.setText(item.inputStock);
        }
    }
}
