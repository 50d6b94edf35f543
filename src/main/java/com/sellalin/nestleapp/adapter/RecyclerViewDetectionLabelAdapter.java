/*
 * Shows one row per entry of a label-to-resource map, each row pairing a label text with a
 * coloured indicator view. The constructor flattens the map once into two parallel lists. Binding
 * reads both lists at the same position, and the row count comes from the label list.
 */
package com.sellalin.nestleapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecyclerViewDetectionLabelAdapter extends RecyclerView.Adapter<RecyclerViewDetectionLabelAdapter.ViewHolder> {
    /**
     * Parallel to detectionColors: index i in both lists comes from the same map entry, so the two
     * lists must always be appended together.
     */
    private ArrayList<String> detectionLabels = new ArrayList<>();
    private ArrayList<Integer> detectionColors = new ArrayList<>();

    /**
     * Rows follow the HashMap's iteration order, not insertion order. Entries are copied here, so
     * later changes to the map never reach the adapter.
     */
    public RecyclerViewDetectionLabelAdapter(HashMap<String, Integer> detectionDataMap) {
        for (Map.Entry<String, Integer> entry : detectionDataMap.entrySet()) {
            detectionLabels.add(entry.getKey());

            detectionColors.add(entry.getValue());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detection_label, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(detectionLabels.get(position), detectionColors.get(position));
    }

    @Override
    public int getItemCount() {
        return detectionLabels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel;
        private View vIndicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tv_label);
            vIndicator = itemView.findViewById(R.id.v_label_indicator);
        }

        /**
         * colorId goes to setBackgroundResource, so map values must be resource ids, not packed
         * ARGB colour ints.
         */
        public void bind(String label, Integer colorId) {
            tvLabel.setText(label);
            vIndicator.setBackgroundResource(colorId);
        }
    }
}
