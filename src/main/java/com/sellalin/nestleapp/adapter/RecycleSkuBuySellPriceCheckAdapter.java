/*
 * Lists SKUs, each with a buy price field and a sell price field, and copies every edit into the
 * matching ItemSku of the list passed in. Each text change first writes the text into the model.
 * It then checks the number against its row's min and max price, loaded by setData, and shows a
 * toast when the number is outside that range. setData fills in the SKU code, name and price range,
 * and restores a previously entered price into the buy field. Callers collect the edited list
 * through getListNewValue.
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

public class RecycleSkuBuySellPriceCheckAdapter extends RecyclerView.Adapter<RecycleSkuBuySellPriceCheckAdapter.ViewHolder> {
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
     * Takes only the list and the context; this constructor sets no photo callback.
     */
    public RecycleSkuBuySellPriceCheckAdapter(ArrayList<ItemSku> myDataset, Context ctx) {
        mValues = myDataset;
        context = ctx;
    }

    /**
     * Holds one item_sku_buy_sell_price_check row; both price watchers are attached once, here in
     * the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView, imageViewPhoto;
        public TextView textViewCheckId, textViewSkuName, textViewPriceCode,textViewMinMaxPrice;
        public Button btnAmbilGambar, btnAmbilUlang;
        public EditText editTextBuyPrice,editTextSellPrice;
        // This row's range, set by setData; both are parsed with Integer.parseInt on every check.
        String minPrice, maxPrice;

        ItemSku item;


        public ViewHolder(View v) {
            super(v);
            mRootView = v;
            textViewCheckId = (TextView) v.findViewById(R.id.textViewSkuPriceCheckId);
            textViewSkuName = (TextView) v.findViewById(R.id.textViewSkuPriceName);
            textViewPriceCode = (TextView) v.findViewById(R.id.textViewSkuPriceCheckBatchCode);
            editTextBuyPrice = (EditText) v.findViewById(R.id.buyPrice);
            editTextSellPrice = (EditText) v.findViewById(R.id.sellPrice);
            btnAmbilUlang = (Button) v.findViewById(R.id.buttonAmbilUlang);
            textViewMinMaxPrice = (TextView) v.findViewById(R.id.textViewMinMaxPrice);

            editTextBuyPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Stores the raw text before any range check, so empty or out-of-range values
                    // still reach the model.
                    mValues.get(getAdapterPosition()).setBuyPrice(editTextBuyPrice.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text skips the check. Example: with minPrice "1000" and maxPrice
                    // "5000", typing 750 stores "750" and then shows the toast, while 2500 passes
                    // without a message. Text that is not a plain integer makes Long.parseLong
                    // throw.
                    String enteredValue = editTextBuyPrice.getText().toString();
                    if (enteredValue.length() > 0) {
                        long actualValue = Long.parseLong(enteredValue);
                        if (actualValue < Integer.parseInt(minPrice) || actualValue > Integer.parseInt(maxPrice)) {
                            Toast.makeText(context, "Untuk item ini, harga valid maksimal adalah " + maxPrice + " dan harga minimal adalah " + minPrice, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            editTextSellPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Mirrors the buy watcher but calls setSellPrice; the range check uses the
                    // row's min and max.
                    mValues.get(getAdapterPosition()).setSellPrice(editTextSellPrice.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String enteredValue = editTextSellPrice.getText().toString();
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
         * minPrice and maxPrice must be set before the buy field's text, because setting that text
         * runs the buy watcher's range check. A price read from an image is written first, and a
         * typed input price, when present, overwrites it. The sell field is not restored here.
         */
        public void setData(final ItemSku item) {
            textViewCheckId.setText(item.skuCode);
            textViewSkuName.setText(item.skuName);
            minPrice = item.minPrice;
            maxPrice = item.maxPrice;
            textViewMinMaxPrice.setText("Min Price: " + minPrice + " , Max Price: " + maxPrice);
            btnAmbilUlang.setVisibility(View.GONE);
            if(item.getInputPriceFromImage() != null){
                editTextBuyPrice.setText(item.getInputPriceFromImage());
            }

            if(item.getInputPrice() != null){
                editTextBuyPrice.setText(item.getInputPrice());
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sku_buy_sell_price_check, viewGroup, false);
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
     * One view type per position, so a holder is only reused for its own row.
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
