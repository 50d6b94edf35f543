/*
 * Shows a list of SKUs for price checking, each row with code, name and an editable price field,
 * and writes every edit straight back into the shared ItemSku list. RecyclerView calls
 * onCreateViewHolder to inflate a row and attach its TextWatcher once, then onBindViewHolder and
 * setData to fill it. Typed text reaches the model through that watcher, which finds its item by
 * the holder's current adapter position. The caller reads the edited list back with
 * getListNewValue, which returns the same list object passed to the constructor.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.itemmodel.ItemSku;

import java.util.ArrayList;

public class RecycleSkuPriceCheckAdapter_2 extends RecyclerView.Adapter<RecycleSkuPriceCheckAdapter_2.ViewHolder>{

    /**
     * Overwritten by setData on every bind, so these hold the range of whichever item was bound
     * last; the check in afterTextChanged reads the range from the item being edited instead.
     */
    private String maxPrice;
    private String minPrice;
    protected View mRootView;
    ArrayList<ItemSku> mValues;
    Context context;
    private String journeyPlanId;
    private String taskId;

    public RecycleSkuPriceCheckAdapter_2(ArrayList<ItemSku> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;
    }

    @NonNull
    @Override
    public RecycleSkuPriceCheckAdapter_2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.item_sku_price_check, parent, false);
        return new ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecycleSkuPriceCheckAdapter_2.ViewHolder holder, final int position) {

        holder.setData(mValues.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so RecyclerView
        // only reuses a holder for the position it was created for.
        return position;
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
        public TextView textViewPriceCode;
        public EditText editTextInputHarga;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mRootView = itemView;
            textViewCheckId = itemView.findViewById(R.id.textViewSkuPriceCheckId);
            textViewSkuName = itemView.findViewById(R.id.textViewSkuPriceName);
            textViewPriceCode = itemView.findViewById(R.id.textViewSkuPriceCheckBatchCode);
            editTextInputHarga = itemView.findViewById(R.id.inputHarga);
            // Attached once per holder rather than per bind, so the watcher looks up its item
            // through getAdapterPosition on each change instead of capturing one item.
            editTextInputHarga.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Stores the raw text, including an empty string when the field is cleared, so
                    // the item's inputPrice follows the field.
                    mValues.get(getAdapterPosition()).setInputPrice(editTextInputHarga.getText().toString());

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String inputPrice = editTextInputHarga.getText().toString();
                    // Empty text skips the check; otherwise the text is parsed as a whole number
                    // and compared with the item's inclusive range, e.g. with min 5000 and max
                    // 9000, 4500 or 9500 shows the toast while 9000 does not. The toast only
                    // warns, and the out-of-range value stays in the item.
                    if (inputPrice.length()>0){
                        int inputUser = Integer.parseInt(inputPrice);
                        // Validate against the price range of the item being edited
                        ItemSku currentItem = mValues.get(getAdapterPosition());
                        if(inputUser < Integer.parseInt(currentItem.minPrice) || inputUser > Integer.parseInt(currentItem.maxPrice)){
                            Toast.makeText(context, "Untuk item ini, harga valid maksimal adalah "+currentItem.maxPrice+" dan harga minimal adalah "+currentItem.minPrice, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }

        public void setData(final ItemSku item){

            textViewCheckId.setText(item.skuCode);
            textViewSkuName.setText(item.skuName);
            minPrice = item.minPrice;
            maxPrice = item.maxPrice;

            // The field shows a price the user already typed, else the image price when one exists,
            // while the price-code label always shows the image value.
            // setText here also fires the watcher above.
            if(item.getInputPriceFromImage() != null){
                if(item.getInputPrice()!= null){
                    editTextInputHarga.setText(item.getInputPrice());
                }else{
                    editTextInputHarga.setText(item.getInputPriceFromImage());
                }
                textViewPriceCode.setText(item.getInputPriceFromImage());

            }else if(item.getInputPrice() != null){
                editTextInputHarga.setText(item.getInputPrice());
            }

            if(item.getPhotoTaken() != null){
                new BitmapDrawable(context.getResources(),item.getPhotoTaken());

            }

        }
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public static class OnItemClickListener {
        void onItemClick(ArrayList<ItemQuestions> itemQuestions, int pos) {

        }
    }

    /**
     * Returns the live list, holding whatever inputPrice values the watchers have written.
     */
    public ArrayList<ItemSku> getListNewValue(){
        return mValues;
    }

}
