/*
 * Lists SKUs for a stock check, each row showing code, name and baseline, where the user types the
 * counted stock and the row shows a suggested order of baseline divided by poSchedule minus stock.
 * The suggestion is computed in two places that must stay in step: the stock field's TextWatcher
 * on each insertion, and setData when a row is bound with a stored stock. Both write the result
 * into the item and the suggestion field, so the list returned by getListNewValue carries
 * inputStock and suggestionOrder back to the caller. poSchedule starts at 1 and is changed through
 * updatePOSchedule.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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

public class RecycleSkuStockCheckAdapter extends RecyclerView.Adapter<RecycleSkuStockCheckAdapter.ViewHolder> {


    protected View mRootView;
    ArrayList<ItemSku> mValues;
    Context context;
    /**
     * Divisor applied to the baseline in both suggestion formulas; it must not be zero, or the
     * integer division throws.
     */
    int poSchedule;

    public RecycleSkuStockCheckAdapter(ArrayList<ItemSku> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;
        poSchedule = 1;
    }

    @NonNull
    @Override
    public RecycleSkuStockCheckAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.item_sku_stock_check_with_so, parent, false);
        return new RecycleSkuStockCheckAdapter.ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecycleSkuStockCheckAdapter.ViewHolder holder, final int position) {

        holder.setData(mValues.get(position), position);
    }

    /**
     * Only stores the value; no rebind is requested here, so rows already shown keep suggestions
     * computed with the old divisor until they are bound again or edited.
     */
    public void updatePOSchedule(int poSchedule) {
        this.poSchedule = poSchedule;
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
        public EditText editTextStock;
        public EditText editTextBaseline;
        public EditText editTextSuggestionOrder;
        public TextView textViewType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mRootView = itemView;
            textViewCheckId = itemView.findViewById(R.id.textViewSkuPriceCheckId);
            textViewSkuName = itemView.findViewById(R.id.textViewSkuPriceName);
            editTextStock = itemView.findViewById(R.id.inputStok);
            editTextBaseline = itemView.findViewById(R.id.textBaseline);
            editTextSuggestionOrder = itemView.findViewById(R.id.textSuggestionOrder);
            editTextStock.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Runs on every change, including deletions, so the item's inputStock always
                    // matches the field.
                    mValues.get(getAdapterPosition()).setInputStock(editTextStock.getText().toString());

                    String baseline = mValues.get(getAdapterPosition()).baseline;

                    if(baseline != null){
                        // Recomputed from the whole field on every change, deletions included;
                        // an emptied field leaves the suggestion unchanged. Example: baseline 120,
                        // poSchedule 4 and stock 10 give 120/4 - 10 = 20; with poSchedule 7 the
                        // integer division gives 17 - 10 = 7. Negative results are kept as they
                        // are.
                        if(s.length() != 0){
                            String suggestionOrder = String.valueOf(Integer.parseInt(baseline)/poSchedule - Integer.parseInt(editTextStock.getText().toString()));
                            mValues.get(getAdapterPosition()).setSuggestionOrder(suggestionOrder);
                            editTextSuggestionOrder.setText(suggestionOrder);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        public void setData(ItemSku item,int position) {

            textViewCheckId.setText(item.skuCode);
            textViewSkuName.setText(item.skuName);

            // A missing baseline shows N/A here and also means no suggestion can be computed
            // below.
            if(item.baseline != null){
                editTextBaseline.setText(item.baseline);
            }else{
                editTextBaseline.setText("N/A");
            }

            if(item.inputStock != null && !item.inputStock.isEmpty()){
                // setText fires the watcher above, which stores the text into the item again.
                editTextStock.setText(item.inputStock);

                if(item.baseline != null){
                    // Same formula as the watcher, so a rebound row shows the suggestion for its
                    // stored stock and the item gets the same value.
                    String suggestionOrder = String.valueOf(Integer.parseInt(item.baseline)/poSchedule- Integer.parseInt(item.inputStock));
                    editTextSuggestionOrder.setText(suggestionOrder);
                    mValues.get(position).setSuggestionOrder(suggestionOrder);
                }else{
                    editTextSuggestionOrder.setText("N/A");
                }

            }else{
                // Clear values left by a previously bound row; keep the item's stored stock as is.
                String storedStock = item.inputStock;
                editTextStock.setText("");
                item.setInputStock(storedStock);
                editTextSuggestionOrder.setText("");
            }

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
