/*
 * Shows out-of-stock SKUs, each with a spinner for choosing an OOS reason, and writes the chosen
 * reason id back into the shared list item. onBindViewHolder hands the item, the SKU metadata and
 * the position to the holder's bind. For available items bind collapses the row to zero height.
 * For missing items it fills the texts, rebuilds the spinner from the metadata reasons and
 * attaches a selection listener. The listener maps the spinner position through idReason to a
 * reason id, stores it with setOosReasonId, and reports the second spinner entry to the optional
 * click listener.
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
import com.sellalin.nestleapp.api.items.task.MetadataSKU;
import com.sellalin.nestleapp.itemmodel.ItemOsaOos;

import java.util.ArrayList;

public class RecyclerViewOsaPlanoOOSAdapter extends RecyclerView.Adapter<RecyclerViewOsaPlanoOOSAdapter.ViewHolder> {
    /**
     * Held by reference: the selection listener writes reason ids into these items, so the caller
     * reads the results back from the same list it passed in.
     */
    private ArrayList<ItemOsaOos> osaPlanoOosList;
    private Context context;
    private MetadataSKU metadataSKU;
    /**
     * Set only by the four-argument constructor. It receives the row position and item when the
     * spinner's entry 1 is chosen.
     */
    private OnItemClickListener listener;

    public RecyclerViewOsaPlanoOOSAdapter(ArrayList<ItemOsaOos> osaPlanoOosList, Context context, MetadataSKU metadataSKU) {
        this.osaPlanoOosList = osaPlanoOosList;
        this.context = context;
        this.metadataSKU = metadataSKU;
    }
    public RecyclerViewOsaPlanoOOSAdapter(ArrayList<ItemOsaOos> osaPlanoOosList, Context context, MetadataSKU metadataSKU, OnItemClickListener listener) {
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
     * Called with the row position and its item when the first real reason (spinner index 1) is
     * picked, just before the spinner is reset to the placeholder.
     */
    public interface OnItemClickListener{
        void onItemClick(int position, ItemOsaOos itemOsaOos);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSkuCode;
        private TextView tvSkuName;
        private Spinner spinnerOosReason;
        private LinearLayout llContainer;
        /**
         * Maps spinner position to reason id: index 0 holds -1 for the placeholder, and index i
         * holds the id of the (i-1)-th metadata reason. For example, reasons with ids "7" and "9"
         * give [-1, 7, 9].
         */
        public int[] idReason;
        /**
         * Gates the click listener. It is cleared after the spinner is pinned to entry 1 for a
         * NOT_DETECTED item, so the resulting programmatic selection does not call the listener
         * again.
         */
        boolean shouldRedisplay = true;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSkuCode = itemView.findViewById(R.id.textViewSkuCheckId);
            tvSkuName = itemView.findViewById(R.id.textViewSkuName);
            spinnerOosReason = itemView.findViewById(R.id.spinner_oos_reason);
            llContainer = itemView.findViewById(R.id.ll_container);
        }

        public void bind(ItemOsaOos item, MetadataSKU metadataSKU, int position) {
            // Available items stay in the list, so their row is hidden by collapsing the container
            // and setting the item view's height to 0, not by removing the item.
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
                // The spinner adapter is rebuilt before the listener is attached. The listener is
                // replaced on every bind, so it captures this row's item and position.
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
                        // ArrayAdapter reports an item's position as its id, so getSelectedItemId
                        // is the index into idReason. Picking index 2 with idReason [-1, 7, 9]
                        // gives s = "9".
                        String  s = Integer.toString(idReason[(int) (spinnerOosReason.getSelectedItemId())]);
                        Log.d("onItemSelected: ", idReason[(int) (spinnerOosReason.getSelectedItemId())] + "");
                        Log.d("onItemSelected ItemId: ", spinnerOosReason.getSelectedItemId() + " " + id);
                        // Index 1 is the first real reason. When allowed, the click listener is
                        // told and the spinner returns to the placeholder, which fires another
                        // selection at index 0.
                        if (spinnerOosReason.getSelectedItemId() == 1 ) {
                            if(shouldRedisplay){
                                if (listener != null) {
                                    listener.onItemClick(position, item);
                                }
                                adapterView.setSelection(0);
                                shouldRedisplay = true;
                            }
                        }
                        // An item marked NOT_DETECTED keeps that value: the spinner is pinned to
                        // entry 1 and the stored id is not overwritten. Every other item gets the
                        // mapped id, which is "-1" when the placeholder is selected.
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
                        // "-1" matches the placeholder's id in idReason and marks the item as
                        // having no reason chosen.
                        osaPlanoOosList.get(position).setOosReasonId("-1");
                    }
                });


            }
        }

        private void initDropdownIssue(MetadataSKU item) {
            ArrayList<String> totalIssue = new ArrayList<>();

            // One slot more than the number of reasons, for the placeholder at index 0. With no
            // reasons, the spinner shows only the placeholder.
            idReason = new int[item.getOosReason().size() + 1];

            for (int i = 0; i < item.getOosReason().size() + 1; i++) {
                if (i == 0) {
                    totalIssue.add("Pilih OOS Reason");
                    idReason[i] = -1;
                } else {
                    // Names come from the adapter's metadataSKU field while ids come from the
                    // parameter. bind always passes that same field, so names and ids line up.
                    totalIssue.add(metadataSKU.getOosReason().get(i - 1).getName());
                    // Every reason id must parse as an integer, or Integer.parseInt throws
                    // NumberFormatException during bind.
                    idReason[i] = Integer.parseInt(item.getOosReason().get(i - 1).getId());
                }
            }

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, totalIssue);

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerOosReason.setAdapter(spinnerArrayAdapter);
        }
    }
}
