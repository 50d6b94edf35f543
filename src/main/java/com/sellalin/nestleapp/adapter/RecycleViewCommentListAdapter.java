/*
 * Shows comments as cards, each filled from an ItemComment with title, avatar, shop name, user,
 * date, body, status and a coloured flag strip. onBindViewHolder casts the list entry to
 * ItemComment and passes it to setData. It then installs a click listener that hands the whole
 * list and the row's position to the OnItemClickListener given to the constructor.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemComment;

import java.util.ArrayList;

public class RecycleViewCommentListAdapter extends RecyclerView.Adapter<RecycleViewCommentListAdapter.ViewHolder>{

    protected View mRootView;
    /**
     * Raw type; every entry is cast to ItemComment on bind, so any other element type fails there
     * with a ClassCastException.
     */
    ArrayList mValues;
    Context context;
    private OnItemClickListener listener;

    public RecycleViewCommentListAdapter(Context context, ArrayList<ItemComment> mValues, OnItemClickListener listener) {
        this.mValues = mValues;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.item_comment_list, parent, false);
        return new ViewHolder(photoView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        ItemComment itemComment = (ItemComment) mValues.get(position);

        holder.setData((itemComment));


        // Replaced on each bind and captures the position at bind time; the receiver gets the full
        // list so it can look up the entry itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mValues,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewCommentTitle;
        public ImageView imageViewCommentImage;
        public TextView textViewCommentShopName;
        public TextView textViewCommentUser;
        public TextView textViewCommentDate;
        public TextView textViewCommentBody;
        public ImageView imageViewCommentIconFlag;
        public TextView textViewCommentStatus;
        public LinearLayout llCommentFlag;
        ItemComment itemComment;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mRootView = itemView;
            llCommentFlag = itemView.findViewById(R.id.llCommentFlag);
            textViewCommentTitle = (TextView)itemView.findViewById(R.id.textViewCommentTitle);
            imageViewCommentImage = (ImageView)itemView.findViewById(R.id.profile_image_comment);
            textViewCommentShopName = (TextView)itemView.findViewById(R.id.textViewCommentShopName);
            textViewCommentUser = (TextView)itemView.findViewById(R.id.textViewCommentUser);
            textViewCommentDate = (TextView)itemView.findViewById(R.id.textViewCommentDate);
            textViewCommentBody = (TextView)itemView.findViewById(R.id.textViewCommentBody);
            imageViewCommentIconFlag = (ImageView)itemView.findViewById(R.id.imageViewCommentImageFlag);
            textViewCommentStatus = (TextView)itemView.findViewById(R.id.textViewCommentStatus);

        }

        public void setData(ItemComment itemComment){
            this.itemComment = itemComment;
            // commentColorFlag is used directly as a colour value and commentImage as a drawable
            // resource id, so both must already be in that form in the item.
            llCommentFlag.setBackgroundColor(itemComment.commentColorFlag);
            textViewCommentTitle.setText(itemComment.commentTitle);
            imageViewCommentImage.setImageResource(itemComment.commentImage);
            textViewCommentShopName.setText(itemComment.commentShopName);
            textViewCommentUser.setText(itemComment.commentUser);
            textViewCommentDate.setText(itemComment.commentDate);
            textViewCommentBody.setText(itemComment.commentBody);
            // The flag icon is the same drawable for every comment, whatever the item holds.
            imageViewCommentIconFlag.setImageResource(R.drawable.silang);
            textViewCommentStatus.setText(itemComment.commentStatusMessage);
        }
    }

    /**
     * Called with the adapter's own list and the position of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(ArrayList<ItemComment> itemComment, int pos);
    }

}
