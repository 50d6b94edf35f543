/*
 * Shows a compliance table in a RecyclerView. Adapter position 0 is a bold white-on-gray header
 * row, and positions 1..n show the investment items shifted by one, so getItemCount and the
 * get(position - 1) lookup must stay in step. Each data row prefixes the name according to the
 * standard type, prints the count and detected values, and shows YES in green or NO in red
 * according to isCompliant.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentCompliance;

import java.util.List;

public class RecyclerInvestmentCompliance extends RecyclerView.Adapter<RecyclerInvestmentCompliance.InvestmentViewHolder> {
    private final List<ItemInvestmentCompliance> investmentList;
    private final Context context;

    public RecyclerInvestmentCompliance(Context context, List<ItemInvestmentCompliance> investmentList) {
        this.context = context;
        this.investmentList = investmentList;
    }

    @NonNull
    @Override
    public InvestmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investment_compliance, parent, false);
        return new InvestmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvestmentViewHolder holder, int position) {
        // Only position 0 takes the header branch; every other position renders a list item.
        if (position == 0) {
            // Jika posisi adalah 0, tampilkan header
            holder.itemView.setBackground(new ColorDrawable(holder.itemView.getContext().getResources().getColor(android.R.color.darker_gray))); // Ganti dengan warna latar belakang header yang Anda inginkan
            holder.itemView.setClickable(false); // Matikan interaktivitas
            holder.itemView.setFocusable(false); // Matikan fokus

            // Atur teks header
            holder.productNameTextView.setText("Item");
            holder.productNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.productNameTextView.setTypeface(null, Typeface.BOLD); // Set font ke bold
            holder.productNameTextView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.white)); // Mengubah warna teks menjadi putih

            holder.numberOfFacingTextView.setText("Count");
            holder.numberOfFacingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.numberOfFacingTextView.setTypeface(null, Typeface.BOLD); // Set font ke bold
            holder.numberOfFacingTextView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.white)); // Mengubah warna teks menjadi putih

            holder.numberOfDetectedFacingTextView.setText("Detected");
            holder.numberOfDetectedFacingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.numberOfDetectedFacingTextView.setTypeface(null, Typeface.BOLD); // Set font ke bold
            holder.numberOfDetectedFacingTextView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.white)); // Mengubah warna teks menjadi putih

            holder.complianceTextView.setText("Compliance");
            holder.complianceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.complianceTextView.setTypeface(null, Typeface.BOLD); // Set font ke bold
            holder.complianceTextView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.white)); // Mengubah warna teks menjadi putih

        } else {
            // Data rows are offset by the header: position 1 shows investmentList.get(0), and the
            // last position, size, shows index size - 1.
            ItemInvestmentCompliance item = investmentList.get(position - 1);
            holder.itemView.setBackground(holder.defaultBackground);
            resetStyle(holder, holder.productNameTextView);
            resetStyle(holder, holder.numberOfFacingTextView);
            resetStyle(holder, holder.numberOfDetectedFacingTextView);
            resetStyle(holder, holder.complianceTextView);


            // getStandardType must be non-null; only the exact lowercase values "posm" and "brand"
            // get a prefix, and any other type shows the bare name.
            if (item.getStandardType().equals("posm")) {
                holder.productNameTextView.setText("POSM - " + item.getName());
            } else if (item.getStandardType().equals("brand")) {
                holder.productNameTextView.setText("BRAND - " + item.getName());
            } else {
                holder.productNameTextView.setText(item.getName());
            }
            // getCount and getDetected are converted with toString, so both must be non-null.
            holder.numberOfFacingTextView.setText(item.getCount().toString());
            holder.numberOfDetectedFacingTextView.setText(item.getDetected().toString());
            // Tampilkan TextView compliance sesuai dengan data
            if (item.isCompliant()) {
                holder.complianceTextView.setText("YES");
                // Both branches set the text color, so a recycled data row never keeps the color
                // from a previous compliance state.
                holder.complianceTextView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
            } else {
                holder.complianceTextView.setText("NO");
                holder.complianceTextView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
            }
        }
    }

    private void resetStyle(InvestmentViewHolder holder, TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        textView.setTypeface(holder.defaultTypeface);
        textView.setTextColor(holder.defaultTextColors);
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the header alone.
        return investmentList.size() + 1; // Menambahkan 1 untuk header
    }

    /**
     * Holds the four column views, looked up once when the row is inflated and reused on every
     * bind.
     */
    public static class InvestmentViewHolder extends RecyclerView.ViewHolder {
        public TextView productNameTextView;
        public TextView numberOfFacingTextView;
        public TextView numberOfDetectedFacingTextView;
        public TextView complianceTextView;
        private final Drawable defaultBackground;
        private final ColorStateList defaultTextColors;
        private final Typeface defaultTypeface;
        private final float defaultTextSize;

        public InvestmentViewHolder(@NonNull View itemView) {
            super(itemView);
            productNameTextView = itemView.findViewById(R.id.textViewProductName);
            numberOfFacingTextView = itemView.findViewById(R.id.textViewNumberOfFacing);
            numberOfDetectedFacingTextView = itemView.findViewById(R.id.textViewDetectedFacing);
            complianceTextView = itemView.findViewById(R.id.textViewCompliance);
            defaultBackground = itemView.getBackground();
            defaultTextColors = productNameTextView.getTextColors();
            defaultTypeface = productNameTextView.getTypeface();
            defaultTextSize = productNameTextView.getTextSize();
        }
    }
}
