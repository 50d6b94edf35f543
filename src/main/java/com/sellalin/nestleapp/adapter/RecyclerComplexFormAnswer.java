/*
 * Shows saved form answers read-only. Each ComplexFormAnswer row becomes one of three things: a
 * divider label, a Picasso thumbnail that opens a full-screen dialog when tapped, or a question
 * with its text answer. The answer list is kept as given and never modified.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.sellalin.nestleapp.api.items.SalesItinerary.SalesItineraryItem;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerComplexFormAnswer extends RecyclerView.Adapter<RecyclerComplexFormAnswer.ViewHolder> {
    protected View mRootView;
    Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener { void onItemClick(ArrayList<SalesItineraryItem> item, int position); }

    ArrayList<ComplexFormAnswer> mValues;

    /**
     * The raw ArrayList is not type-checked. Each element must be a ComplexFormAnswer, or binding
     * throws ClassCastException.
     */
    public RecyclerComplexFormAnswer(Context context, ArrayList mData) {
        this.mValues = mData;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.complex_form_answer_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setData(this.mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return this.mValues.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, and RecyclerView pools holders by type. So a holder
        // is only ever rebound at the position it was created for.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewIconStatus, imageViewPhoto, thumbnail;
        public TextView tvQuestion, tvAnswer;

        public Button divider;

        PostTask item;

        public ViewHolder(View itemView) {
            super(itemView);
            // Overwritten by each new holder, so it ends up holding the most recently created row.
            mRootView = itemView;

            tvQuestion = (TextView) itemView.findViewById(R.id.formQuestion);
            tvAnswer = (TextView) itemView.findViewById(R.id.formAnswer);
            divider = (Button) itemView.findViewById(R.id.divider);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }

        public void setData(ComplexFormAnswer item) {
            if (item.getType().equals("divider")) {
                divider.setVisibility(View.VISIBLE);
                tvQuestion.setVisibility(View.GONE);
                tvAnswer.setVisibility(View.GONE);
                divider.setText(item.getQuestion());
            } else if (item.getType().equals("image") || item.getType().equals("filePicker")) {
                divider.setVisibility(View.GONE);

                tvQuestion.setVisibility(View.VISIBLE);
                tvAnswer.setVisibility(View.GONE);
                thumbnail.setVisibility(View.VISIBLE);

                tvQuestion.setText(item.getQuestion());
                // The answer string is used as the image location. A width of 0 scales the image
                // to 256 px high while keeping its aspect ratio.
                Picasso.get()
                        .load(item.getAnswer())
                        .resize(0, 256)
                        .into(thumbnail);

                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogImageGuidelineStyle);

                        builder.setTitle(item.getQuestion());
                        final AlertDialog dialog = builder.create();
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View viewDialog = inflater.inflate(R.layout.guideline_image_view, null);
                        dialog.setView(viewDialog);
                        // Must be requested before the dialog is shown.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        ImageView imageView1 = viewDialog.findViewById(R.id.image_guideline_dialog);

                        // OFFLINE serves the image only from cache, so the full image appears only
                        // if a copy is already cached, for example from the thumbnail load.
                        Picasso.get()
                                .load(item.getAnswer())
                                .networkPolicy(NetworkPolicy.OFFLINE)
                                .into(imageView1);

                        dialog.show();
                    }
                });
            } else {
                // Plain answers: the question and answer are both shown as text.
                divider.setVisibility(View.GONE);
                tvQuestion.setText(item.getQuestion());
                tvAnswer.setText(item.getAnswer());
            }
        }
    }
}
