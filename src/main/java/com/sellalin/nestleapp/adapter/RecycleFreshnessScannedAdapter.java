/*
 * Displays scanned freshness entries, one item_freshness_scanned row per ItemFreshnessScanned,
 * showing the SKU name, the barcode with its parent code, the quantity and the freshness range
 * label. Rows have no click handling. The adapter only reads the list it was given, which the
 * caller owns and must notify the adapter about when it changes.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemFreshnessScanned;

import java.util.ArrayList;

public class RecycleFreshnessScannedAdapter extends RecyclerView.Adapter<RecycleFreshnessScannedAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ItemFreshnessScanned> itemList;

    public RecycleFreshnessScannedAdapter(Context context, ArrayList<ItemFreshnessScanned> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_freshness_scanned, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemFreshnessScanned item = itemList.get(position);

        holder.tvSkuName.setText(item.getSkuName());
        // Barcode and parent share one line; for example, barcode "123" with parent "P1" shows
        // "Barcode: 123 | Parent: P1".
        holder.tvBarcodeParent.setText("Barcode: " + item.getBarcode() + " | Parent: " + item.getParentCode());
        holder.tvQty.setText("Qty: " + item.getQty());
        holder.tvFreshnessRange.setText(item.getFreshnessRangeLabel());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; the four views are looked up once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSkuName, tvBarcodeParent, tvQty, tvFreshnessRange;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSkuName = itemView.findViewById(R.id.tvFreshnessSkuName);
            tvBarcodeParent = itemView.findViewById(R.id.tvFreshnessBarcodeParent);
            tvQty = itemView.findViewById(R.id.tvFreshnessQty);
            tvFreshnessRange = itemView.findViewById(R.id.tvFreshnessRangeLabel);
        }
    }
}
