/*
 * Fills a dashboard list with menu entries, each row showing an ItemMenu's name and an image. The
 * list is held untyped and cast to ItemMenu when a row is bound, so every element must be an
 * ItemMenu. A tap passes the whole list and the bound position to the listener, which decides what
 * the entry opens.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemMenu;

import java.util.ArrayList;

public class RecycleViewMenuAdapter extends RecyclerView.Adapter<RecycleViewMenuAdapter.ViewHolder> {
    Context context;
    ArrayList mValues;
    protected View mRootView;
    private OnItemClickListener listener;

    public interface OnItemClickListener{
        public void onItemClick(ArrayList<ItemMenu> item, int position);
    }

    public RecycleViewMenuAdapter(Context context, ArrayList<ItemMenu> itemValue, OnItemClickListener listener){
        this.mValues = itemValue;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_dashboard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cast throws ClassCastException if the list holds anything other than ItemMenu.
        holder.setData((ItemMenu) mValues.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                listener.onItemClick(mValues, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        ItemMenu itemMenu;

        public ViewHolder(View v) {
            super(v);
            // Overwrites the adapter-level mRootView, leaving it pointing at the last row created.
            mRootView = v;

            textView = (TextView) v.findViewById(R.id.textViewMenu);
            imageView = (ImageView) v.findViewById(R.id.imageViewMenu);
        }

        public void setData(ItemMenu item) {
            this.itemMenu = item;
            textView.setText(item.menuName);
            // menuPhoto is used as a drawable resource id.
            imageView.setImageResource(item.menuPhoto);
        }
    }
}
