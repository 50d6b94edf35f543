/*
 * Lists planogram results per brand, showing the facing count, the brand name and three percentage
 * badges. bind compares the item's planogram score with the brand's standard. A score below the
 * standard shows the standard, the percentage and the total score on red badges. Otherwise the
 * badges are green and the score reads a flat 100 %.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemPlanogram;

import java.util.List;

public class RecyclerViewPlanogramItemAdapter extends RecyclerView.Adapter<RecyclerViewPlanogramItemAdapter.MyViewHolder> {
    private List<ItemPlanogram> itemList;
    Context context;

    public RecyclerViewPlanogramItemAdapter(List<ItemPlanogram> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rack_planogram, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFacing;
        private TextView tvName;
        private TextView tvScore;
        private TextView tvStandart;
        private TextView tvPercentage;

        public MyViewHolder(@NonNull View view) {
            super(view);
            tvFacing = view.findViewById(R.id.tv_facing);
            tvName = view.findViewById(R.id.tvItemName);
            tvScore = view.findViewById(R.id.tv_percentage_score);
            tvStandart = view.findViewById(R.id.tv_standart);
            tvPercentage = view.findViewById(R.id.tv_percentage);
        }

        public void bind(ItemPlanogram itemPlanogram) {
            tvFacing.setText(String.format("Facing: %d", itemPlanogram.getCount()));
            tvName.setText(itemPlanogram.getBrand().getName());

            // The threshold is the brand's standard, while the displayed standard comes from the
            // item's own getStandart. For example, a score of 75 against a brand standard of 80
            // takes the red branch.
            if(itemPlanogram.getScorePlanogram() < itemPlanogram.getBrand().getStandart()) {
                // "%%" in the format yields a literal percent sign, so a standard of 80 renders as
                // "80 %".
                tvStandart.setText(String.format("%s %%", String.valueOf(itemPlanogram.getStandart())));
                tvStandart.setBackgroundResource(R.drawable.rounded_button_red);

                tvPercentage.setText(String.format("%s %%", String.valueOf(itemPlanogram.getPercentageScore())));
                tvPercentage.setBackgroundResource(R.drawable.rounded_button_red);

                // getTotalScore2fFormat supplies the total ready to show, and it is only suffixed
                // with a percent sign here.
                tvScore.setText(String.format("%s %%", String.valueOf(itemPlanogram.getTotalScore2fFormat())));
                tvScore.setBackgroundResource(R.drawable.rounded_button_red);
            } else {
                // Each branch sets both text and background on all three badges, so a recycled row
                // never keeps the previous colour.
                tvStandart.setText(String.format("%s %%", String.valueOf(itemPlanogram.getStandart())));
                tvStandart.setBackgroundResource(R.drawable.rounded_button_green);

                tvPercentage.setText(String.format("%s %%", String.valueOf(itemPlanogram.getPercentageScore())));
                tvPercentage.setBackgroundResource(R.drawable.rounded_button_green);

                // Meeting or beating the standard shows the score as 100 % whatever the computed
                // total is.
                tvScore.setText("100 %");
                tvScore.setBackgroundResource(R.drawable.rounded_button_green);
            }
        }
    }
}
