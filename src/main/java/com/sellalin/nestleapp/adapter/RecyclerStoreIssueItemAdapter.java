/*
 * Renders one out-of-stock survey row per SkuAndOosReasonItem, with an SKU spinner and an OOS
 * reason spinner. The chosen ids are written back into that item, so getListNewValue returns the
 * filled-in list. For each row, setData builds labels and parallel id arrays with a placeholder at
 * position 0 and installs them as spinner adapters. It then attaches listeners that map the
 * selected position to an id. A null list counts as empty for both getItemCount and
 * getListNewValue.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.PushTask.StoreIssue.SkuAndOosReasonItem;
import com.sellalin.nestleapp.api.items.task.OosReasonStock;
import com.sellalin.nestleapp.api.items.task.SkuMdSurvey;

import java.util.ArrayList;
import java.util.List;

public class RecyclerStoreIssueItemAdapter extends RecyclerView.Adapter<RecyclerStoreIssueItemAdapter.ViewHolder> {
    Context context;
    ArrayList<SkuAndOosReasonItem> mValues;
    protected View mRootView;
    private String journeyPlanId;
    private String taskId;

    public RecyclerStoreIssueItemAdapter(ArrayList<SkuAndOosReasonItem> skuAndOosReasonItems, Context context, View mRootView) {
        this.mValues = skuAndOosReasonItems;
        this.context = context;
        this.mRootView = mRootView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_issue_survey, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mValues.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (mValues == null) {
            return 0;
        }
        return mValues.size();
    }
    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to the position it was created for.
        return position;
    }

    public ArrayList<SkuAndOosReasonItem> getListNewValue() {
        // A null list yields a fresh empty list, so callers never get null.
        return mValues == null ? new ArrayList<>() : mValues;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Spinner spinnerSku, spinnerOosReason;
        public TextView titleDescription;
        public EditText textDescription;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            spinnerSku = (Spinner) itemView.findViewById(R.id.spinnerSku);
            spinnerOosReason = (Spinner) itemView.findViewById(R.id.spinnerOosReason);
            textDescription = (EditText) itemView.findViewById(R.id.textDescription);
            titleDescription = (TextView) itemView.findViewById(R.id.titleDescription);
        }

        public void setData(SkuAndOosReasonItem item, int position) {
            // A row whose SKU list is null gets no adapters or listeners, and its item's ids stay
            // as they were. When the SKU list is present, the OOS reason list must also be
            // non-null, since its size is read.
            if (item.getSkuList() != null) {
                ArrayList<String> skuName = new ArrayList<>();
                ArrayList<String> oosReason = new ArrayList<>();
                // index 0 of each array is the placeholder entry with id 0
                final int[] idSku = new int[item.getSkuList().size() + 1];
                final int[] idOosReason = new int[item.getOosReasonList().size() + 1];
                for (int i = 0; i <= item.getSkuList().size(); i++) {
                    if (i == 0) {
                        skuName.add("Pilih SKU");
                        idSku[0] = 0;
                    } else {
                        skuName.add(item.getSkuList().get(i - 1).getSkuName());
                        // Ids arrive as strings and are parsed; a non-numeric id throws
                        // NumberFormatException out of onBindViewHolder. SKUs with ids "12" and
                        // "40" give idSku [0, 12, 40].
                        idSku[i] = Integer.parseInt(item.getSkuList().get(i - 1).getSkuId());
                    }
                }

                for (int i = 0; i <= item.getOosReasonList().size(); i++) {
                    if (i == 0) {
                        oosReason.add("Pilih OOS Reason");
                        idOosReason[0] = 0;
                    } else {
                        oosReason.add(item.getOosReasonList().get(i - 1).getName());
                        idOosReason[i] = Integer.parseInt(item.getOosReasonList().get(i -1).getId());
                    }
                }
                ArrayAdapter<String> adapterOosReason = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, oosReason);
                spinnerOosReason.setAdapter(adapterOosReason);
                spinnerOosReason.setSelection(Math.max(findIndex(idOosReason, item.getOosReasonId()), 0));

                ArrayAdapter<String> adapterSku = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, skuName);
                spinnerSku.setAdapter(adapterSku);
                spinnerSku.setSelection(Math.max(findIndex(idSku, item.getSkuId()), 0));

                // ArrayAdapter reports positions as item ids, so the selected id indexes the id
                // array directly; choosing the placeholder stores 0.
                spinnerOosReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        item.setOosReasonId(idOosReason[(int) spinnerOosReason.getSelectedItemId()]);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        item.setOosReasonId(0);
                    }
                });
                spinnerSku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        item.setSkuId(idSku[(int) spinnerSku.getSelectedItemId()]);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        item.setSkuId(0);
                    }
                });
            }
        }

        /**
         * Linear scan that returns the first index holding t, or -1 when no element matches.
         */
        private int findIndex(int arr[], int t)
        {
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                if (arr[i] == t)
                    return i;
            }
            return -1;
        }

    }
}
