/*
 * Lists SKUs for a stock check in which each row has one stock field checked against a per-item
 * regular expression. Edits flow from the field's TextWatcher into the shared ItemSku list:
 * onTextChanged stores the text as inputStock, then afterTextChanged matches it against
 * getValidation and records the result with setError on the item and an inline error on the field.
 * Every bind shows the item's stored stock in the field. getListNewValue hands the same
 * list back to the caller with inputStock and the error flags set.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.itemmodel.ItemSku;

import java.util.ArrayList;

public class RecycleSkuStockCheckAdapter_2 extends RecyclerView.Adapter<RecycleSkuStockCheckAdapter_2.ViewHolder>{

    protected View mRootView;
    ArrayList<ItemSku> mValues;
    Context context;


    public RecycleSkuStockCheckAdapter_2(ArrayList<ItemSku> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;
    }

    @NonNull
    @Override
    public RecycleSkuStockCheckAdapter_2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.item_sku_stock_check, parent, false);
        return new RecycleSkuStockCheckAdapter_2.ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecycleSkuStockCheckAdapter_2.ViewHolder holder, final int position) {

        holder.setData(mValues.get(position));

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewCheckId;
        public TextView textViewSkuName;
        public ImageView imageViewPhoto;
        ItemSku item;
        boolean binding;
        public EditText editTextStock;
        public TextView textViewType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mRootView = itemView;
            textViewCheckId = itemView.findViewById(R.id.textViewSkuPriceCheckId);
            textViewSkuName = itemView.findViewById(R.id.textViewSkuPriceName);
            editTextStock = itemView.findViewById(R.id.inputStok);
            editTextStock.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Stores the raw text, empty string included, before afterTextChanged checks
                    // it.
                    mValues.get(getAdapterPosition()).setInputStock(editTextStock.getText().toString());
                    Log.d("ONCHANGE",editTextStock.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (binding) {
                        return;
                    }
                    // Items without a pattern are never checked, and their error flag is left as
                    // it was. String.matches needs the whole text to match, so with a pattern such
                    // as [0-9]+ both 12a and an empty field are flagged.
                    if(mValues.get(getAdapterPosition()).getValidation()!=null){
                        if(!editTextStock.getText().toString().matches(mValues.get(getAdapterPosition()).getValidation())){
                            // The item's flag lets the caller find invalid rows in the list, while
                            // the field shows the item's own alert text.
                            mValues.get(getAdapterPosition()).setError(true);
                            editTextStock.setError(mValues.get(getAdapterPosition()).getErrorAlert());
                        }else{
                            mValues.get(getAdapterPosition()).setError(false);
                        }
                    }
                }
            });
        }

        public void setData(final ItemSku item) {

            // Runs on every bind, so the field shows this item's stored stock whenever its
            // row is bound or rebound.
            binding = true;
            editTextStock.setText(item.getInputStock());
            binding = false;

            textViewCheckId.setText(item.skuCode);
            textViewSkuName.setText(item.skuName);

        }
    }

    public static class OnItemClickListener {
        void onItemClick(ArrayList<ItemQuestions> itemQuestions, int pos) {

        }
    }

    public ArrayList<ItemSku> getListNewValue(){
        return mValues;
    }
}
