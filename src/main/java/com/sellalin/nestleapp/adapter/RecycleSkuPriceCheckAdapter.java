/*
 * Lists SKUs with a single price input each and stores every edit as the matching ItemSku's input
 * price. After each change the entered number is compared with the min and max price last loaded
 * by setData, and a toast shows the valid range when the number falls outside it. setData fills in
 * the SKU code, name and price range and restores any saved price. getListNewValue returns the
 * same list the caller passed in, now carrying the edited prices.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.interfaces.OnTakePhotoSKUPriceItemClick;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.itemmodel.ItemSku;

import java.util.ArrayList;

public class RecycleSkuPriceCheckAdapter extends RecyclerView.Adapter<RecycleSkuPriceCheckAdapter.ViewHolder> {
    Context context;
    ArrayList<ItemSku> mValues;
    protected View mRootView;
    private String journeyPlanId, taskId;
    private OnTakePhotoSKUPriceItemClick callback;

    public static class OnItemClickListener {
        void onItemClick(ArrayList<ItemQuestions> item, int position) {
        }
    }



    /**
     * The photo callback is stored here.
     */
    public RecycleSkuPriceCheckAdapter(ArrayList<ItemSku> myDataset, Context ctx, OnTakePhotoSKUPriceItemClick item) {
        mValues = myDataset;
        context = ctx;
        this.callback = item;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView, imageViewPhoto;
        public TextView textViewCheckId, textViewSkuName, textViewPriceCode,textViewMinMaxPrice;
        public Button btnAmbilGambar, btnAmbilUlang;
        public EditText editTextInputHarga;

        ItemSku item;
        /** The price range of this row's SKU, loaded by setData, so each row is checked against its own. */
        String minPrice, maxPrice;


        public ViewHolder(View v) {
            super(v);
            mRootView = v;
            textViewCheckId = (TextView) v.findViewById(R.id.textViewSkuPriceCheckId);
            textViewSkuName = (TextView) v.findViewById(R.id.textViewSkuPriceName);
            textViewPriceCode = (TextView) v.findViewById(R.id.textViewSkuPriceCheckBatchCode);
            editTextInputHarga = (EditText) v.findViewById(R.id.inputHarga);
            btnAmbilUlang = (Button) v.findViewById(R.id.buttonAmbilUlang);
            textViewMinMaxPrice = (TextView) v.findViewById(R.id.textViewMinMaxPrice);


            editTextInputHarga.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Writes the text into the model before validation, so a value outside the
                    // range is kept as typed.
                    mValues.get(getAdapterPosition()).setInputPrice(editTextInputHarga.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Skips empty text. With minPrice "200" and maxPrice "900", entering 1200
                    // triggers the toast, and 450 does not. Non-integer text makes Long.parseLong
                    // throw.
                    String enteredValue = editTextInputHarga.getText().toString();
                    if (enteredValue.length() > 0) {
                        long actualValue = Long.parseLong(enteredValue);
                        if (actualValue < Integer.parseInt(minPrice) || actualValue > Integer.parseInt(maxPrice)) {
                            Toast.makeText(context, "Untuk item ini, harga valid maksimal adalah " + maxPrice + " dan harga minimal adalah " + minPrice, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }


        /**
         * Order matters: the range is loaded before setText, which fires the watcher above and
         * checks the restored price. An input price overrides a price read from an image when both
         * are present.
         */
        public void setData(final ItemSku item) {
            textViewCheckId.setText(item.skuCode);
            textViewSkuName.setText(item.skuName);
            minPrice = item.minPrice;
            maxPrice = item.maxPrice;
            textViewMinMaxPrice.setText("Min Price: " + minPrice + " , Max Price: " + maxPrice);
            btnAmbilUlang.setVisibility(View.GONE);
            if(item.getInputPriceFromImage() != null){
                editTextInputHarga.setText(item.getInputPriceFromImage());
            }

            if(item.getInputPrice() != null){
                editTextInputHarga.setText(item.getInputPrice());
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_sku_price_check, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.setData(mValues.get(i));

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setJourneyPlanId(String jpId) {
        this.journeyPlanId = jpId;
    }

    public void setTaskId(String taskid) {
        this.taskId = taskid;
    }

    public ArrayList<ItemSku> getListNewValue() {
        return mValues;
    }

    /**
     * Each position gets its own view type, which keeps every holder and its watcher tied to a
     * single row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
