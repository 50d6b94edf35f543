/*
 * Lists SKU freshness checks, one editable row per ItemSkuFreshCheck, and writes each row's typed
 * freshness value straight back into the backing list. The host reads the edited items back
 * through getListNewValue, which returns that same list rather than a copy. Each row's camera
 * button starts a CameraManager with the row position, the journey plan and task ids set on the
 * adapter, and the SKU check id. setJourneyPlanId and setTaskId therefore need to be called before
 * any photo is taken. Rows use their position as view type, which keeps each EditText tied to one
 * item.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemSkuFreshCheck;
import com.sellalin.nestleapp.util.CameraManager;

import java.util.ArrayList;

public class RecycleViewSkuFreshCheckAdapter extends RecyclerView.Adapter<RecycleViewSkuFreshCheckAdapter.ViewHolder> {
    Context context;
    ArrayList<ItemSkuFreshCheck> mValues;
    private OnItemClickListener listener;
    protected View mRootView;
    /**
     * Only read when a photo is requested; null until setJourneyPlanId is called.
     */
    private String journeyPlanId;
    private String taskId;

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public interface OnItemClickListener{
        public void onItemClick(ArrayList<ItemSkuFreshCheck> mValues, int position);
    }

    public RecycleViewSkuFreshCheckAdapter(Context context, ArrayList<ItemSkuFreshCheck> value){
        this.mValues = value;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sku_freshess_check, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setData(mValues.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(mValues, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns the live list that the text watchers update, so reading it after editing yields the
     * typed inputFresh values.
     */
    public ArrayList<ItemSkuFreshCheck> getListNewValue(){
        return mValues;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder and its text watcher are only ever rebound to
        // the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewSkuFreshCheckId;
        public TextView textViewSkuFreshCheckName;
        public TextView textViewSkuFreshCheckTakePhoto;
        public TextView textViewSkuFreshCheckBatchCode;
        public TextView getTextViewSkuFreshCheckDate;
        public EditText editTextInputFresh;
        public Button btnAmbilUlang;
        public Button btnAmbilGambar;
        public LinearLayout linearLayoutSkuFreshCheckDetail;
        ItemSkuFreshCheck itemSkuFreshCheck;

        public ViewHolder(View v) {
            super(v);
            mRootView = v;

            textViewSkuFreshCheckId = v.findViewById(R.id.textViewSkuFreshessCheckId);
            textViewSkuFreshCheckName = v.findViewById(R.id.textViewSkuFreshessName);
            textViewSkuFreshCheckTakePhoto = v.findViewById(R.id.textViewSkuFreshCheckTakePhoto);
            linearLayoutSkuFreshCheckDetail = v.findViewById(R.id.llSkuFreshCheckDetails);
            textViewSkuFreshCheckBatchCode = v.findViewById(R.id.textViewSkuFreshCheckBatchCode);
            getTextViewSkuFreshCheckDate = v.findViewById(R.id.textViewSkuFreshCheckDate);
            editTextInputFresh = v.findViewById(R.id.inputfresh);
            btnAmbilUlang = v.findViewById(R.id.buttonAmbilUlang);
            btnAmbilGambar = v.findViewById(R.id.captureImage);

            // Keep the typed value in the backing item
            editTextInputFresh.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Looks the item up by the holder's current adapter position rather than the
                    // stored item field, and runs on every keystroke, including the setText call
                    // in setData, which writes the same value back.
                    mValues.get(ViewHolder.this.getAdapterPosition()).setInputFresh(editTextInputFresh.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        public void setData(final ItemSkuFreshCheck item) {
            this.itemSkuFreshCheck = item;
            textViewSkuFreshCheckId.setText(item.skuCheckId);
            textViewSkuFreshCheckName.setText(item.skuName);
            textViewSkuFreshCheckBatchCode.setText(item.skuBatchCode);
            getTextViewSkuFreshCheckDate.setText(item.skuFreshCheckDate);
            // Only a stored value is pushed into the field; when inputFresh is null the field
            // keeps its current text.
            if(item.inputFresh != null){
                editTextInputFresh.setText(item.inputFresh);
            }

            btnAmbilGambar.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // A new CameraManager is created on each tap and
                                                      // given the row's current adapter position and the
                                                      // SKU check id of the item bound here.
                                                      CameraManager cm = new CameraManager();
                                                      cm.setupCamera(context, ViewHolder.this.getAdapterPosition(), journeyPlanId, taskId, item.skuCheckId);
                                                  }
                                              }

            );

            // Repeats the batch-code assignment through the getter, skipping it when the code is
            // null.
            if(item.getSkuBatchCode() != null){
                textViewSkuFreshCheckBatchCode.setText(item.getSkuBatchCode());
            }
            if(item.getPhotoTaken() != null){
                new BitmapDrawable(context.getResources(), item.getPhotoTaken());
            }

        }
    }
}
