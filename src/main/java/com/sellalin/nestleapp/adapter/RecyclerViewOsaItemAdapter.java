/*
 * Lists OOS items as rows, each with the SKU name and a yes/no availability badge. The list is
 * held by reference, so whoever changes it must also notify the adapter. Binding reads the item at
 * the row position and picks the badge text and background colour from its isAvailable flag.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemOsaOos;

import java.util.List;

public class RecyclerViewOsaItemAdapter extends RecyclerView.Adapter<RecyclerViewOsaItemAdapter.MyViewHolder> {
    private List<ItemOsaOos> itemList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView validity;
        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvItemName);
            // The layout must hold a Button under tvAvailable, or this cast throws
            // ClassCastException. The field only needs TextView methods afterwards.
            validity = (Button) view.findViewById(R.id.tvAvailable);
        }
    }

    public RecyclerViewOsaItemAdapter(List<ItemOsaOos> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's, with
        // attachToRoot false as RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rack_osa, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemOsaOos item = itemList.get(position);
        holder.name.setText(item.getSku().name);
        // Both branches set text and colour, so a recycled row never keeps the previous item's
        // badge.
        if(item.isAvailable == true){
            holder.validity.setText("yes");
            holder.validity.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
        }
        else {
            holder.validity.setText("no");
            holder.validity.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
