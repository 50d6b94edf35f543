/*
 * Shows out-of-stock SKUs with a spinner for choosing an OOS reason, taking the reasons from a
 * Metadata object. onBindViewHolder passes the item, the metadata and the position to the holder's
 * bind. bind collapses rows for available items, and for missing ones fills the SKU texts,
 * rebuilds the spinner and attaches a selection listener. The listener turns the spinner position
 * into a reason id through idReason, stores it on the shared list item, and reports entry 1 to the
 * optional click listener.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.task.Metadata;
import com.sellalin.nestleapp.itemmodel.ItemOsaOos;

import java.util.ArrayList;

public class RecyclerViewOsaPlanoOOSMTRAdapter extends RecyclerView.Adapter<RecyclerViewOsaPlanoOOSMTRAdapter.ViewHolder> {
    /**
     * Held by reference: chosen reason ids are written into these items, and the caller reads them
     * back from the list it supplied.
     */
    private ArrayList<ItemOsaOos> osaPlanoOosList;
    private Context context;
    private Metadata metadataSKU;
    /**
     * Assigned only by the four-argument constructor. It is invoked when spinner entry 1 is
     * picked.
     */
    private OnItemClickListener listener;

    public RecyclerViewOsaPlanoOOSMTRAdapter(ArrayList<ItemOsaOos> osaPlanoOosList, Context context, Metadata metadataSKU) {
        this.osaPlanoOosList = osaPlanoOosList;
        this.context = context;
        this.metadataSKU = metadataSKU;
    }
    public RecyclerViewOsaPlanoOOSMTRAdapter(ArrayList<ItemOsaOos> osaPlanoOosList, Context context, Metadata metadataSKU, OnItemClickListener listener) {
        this.osaPlanoOosList = osaPlanoOosList;
        this.context = context;
        this.metadataSKU = metadataSKU;
        this.listener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_osa_plano_oos_reason, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(osaPlanoOosList.get(position), metadataSKU, position);
    }

    @Override
    public int getItemCount() {
        return osaPlanoOosList.size();
    }

    /**
     * Receives the row position and its item when spinner index 1 is chosen, just before the
     * spinner is put back on the placeholder.
     */
    public interface OnItemClickListener{
        void onItemClick(int position, ItemOsaOos skuPlanogramItem);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSkuCode;
        private TextView tvSkuName;
        private Spinner spinnerOosReason;
        private LinearLayout llContainer;
        /**
         * Spinner position to reason id: [0] is -1 for the placeholder, and [i] is the id of
         * reason i-1. For example, reason ids "3" and "5" give [-1, 3, 5].
         */
        public int[] idReason;
        /**
         * Cleared after a NOT_DETECTED item is pinned to entry 1, so the selection event that
         * setSelection(1) raises does not reach the click listener.
         */
        boolean shouldRedisplay = true;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSkuCode = itemView.findViewById(R.id.textViewSkuCheckId);
            tvSkuName = itemView.findViewById(R.id.textViewSkuName);
            spinnerOosReason = itemView.findViewById(R.id.spinner_oos_reason);
            llContainer = itemView.findViewById(R.id.ll_container);
        }

        public void bind(ItemOsaOos item, Metadata metadataSKU, int position) {
            // Available items stay in the list, so their row is hidden by hiding the container and
            // setting the item view's height to 0.
            if (item.isAvailable) {
                llContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.height = 0;
                itemView.setLayoutParams(lp);
            } else {
                llContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setLayoutParams(lp);
                tvSkuCode.setText(item.getSku().skuCode);
                tvSkuName.setText(item.getSku().name);
                // The spinner gets a fresh adapter before the listener is set. A new listener is
                // attached on every bind, so it refers to this row's item and position.
                initDropdownIssue(metadataSKU);
                for (int i = 0; i < idReason.length; i++) {
                    if (Integer.toString(idReason[i]).equals(item.getOosReasonId())) {
                        spinnerOosReason.setSelection(i);
                        break;
                    }
                }
                spinnerOosReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int spinnerItemPosition, long id) {
                        Log.d("oos", "oos selected");
                        // ArrayAdapter uses the position as item id, so getSelectedItemId indexes
                        // idReason directly. Index 1 with idReason [-1, 3, 5] gives s = "3".
                        String s = Integer.toString(idReason[(int) (spinnerOosReason.getSelectedItemId())]);
                        Log.d("onItemSelected: ", idReason[(int) (spinnerOosReason.getSelectedItemId())] + "");
                        // Entry 1 is the first real reason. If allowed, the click listener fires
                        // and the spinner returns to the placeholder, which raises a further
                        // selection at index 0.
                        if (spinnerOosReason.getSelectedItemId() == 1 ) {
                            if(shouldRedisplay && listener != null){
                                listener.onItemClick(position, item);
                                adapterView.setSelection(0);
                                shouldRedisplay = true;
                            }
                        }
                        // NOT_DETECTED items stay pinned to entry 1 and keep their stored value.
                        // All other items take the mapped id, "-1" for the placeholder.
                        if("NOT_DETECTED".equals(osaPlanoOosList.get(position).getOosReasonId())){
                            adapterView.setSelection(1);
                            shouldRedisplay = false;
                            Log.d("onItemSelected", osaPlanoOosList.get(position).getOosReasonId());
                        }

                        else {
                            shouldRedisplay = true;
                            osaPlanoOosList.get(position).setOosReasonId(s);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // Stores the same "-1" that idReason gives the placeholder, meaning no
                        // reason chosen.
                        osaPlanoOosList.get(position).setOosReasonId("-1");
                    }
                });
            }
        }

        private void initDropdownIssue(Metadata item) {
            ArrayList<String> totalIssue = new ArrayList<>();

            // Sized one past the reason count to hold the placeholder at index 0.
            idReason = new int[item.getOosReason().size() + 1];

            for (int i = 0; i < item.getOosReason().size() + 1; i++) {
                if (i == 0) {
                    totalIssue.add("Pilih OOS Reason");
                    idReason[i] = -1;
                } else {
                    // Names are read from the adapter's field and ids from the parameter. bind
                    // always passes that same field, so the two stay aligned.
                    totalIssue.add(metadataSKU.getOosReason().get(i - 1).getName());
                    // Every id must be an integer string, or Integer.parseInt throws
                    // NumberFormatException while binding.
                    idReason[i] = Integer.parseInt(item.getOosReason().get(i - 1).getId());
                }
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, totalIssue);

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerOosReason.setAdapter(spinnerArrayAdapter);
        }
    }
}
