/*
 * Lists survey question groups, each row showing a group title above a nested RecyclerView of that
 * group's questions. On every bind the row gets a fresh vertical LinearLayoutManager and a new
 * RecycleQuestionListAdapter built from the group's question list, the context and the photo
 * callback passed to this adapter's constructor. The group list is kept by reference and returned
 * as is by getListNewValue.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.interfaces.OnTakePhotoSurveyClick;
import com.sellalin.nestleapp.itemmodel.ItemQuestionGroup;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;

import java.util.ArrayList;

public class RecycleQuestionGroupAdapter extends RecyclerView.Adapter<RecycleQuestionGroupAdapter.ViewHolder> {

    ArrayList<ItemQuestionGroup> mValues;
    /**
     * Overwritten by each ViewHolder constructor, so it refers to the last inflated group row.
     */
    protected android.view.View mRootView;
    Context context;
    /**
     * Passed unchanged to every nested question list adapter.
     */
    private OnTakePhotoSurveyClick takePhotoCallback;

    public RecycleQuestionGroupAdapter(ArrayList<ItemQuestionGroup> mValues,
                                       Context context, OnTakePhotoSurveyClick takePhotoCallback) {
        this.mValues = mValues;
        this.context = context;
        this.takePhotoCallback = takePhotoCallback;
    }

    @Override
    public RecycleQuestionGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_survey_question_group, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A new layout manager is set before setData attaches the nested adapter, so each bind
        // replaces the inner list's layout and adapter together.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        viewHolder.questionList.setLayoutManager(layoutManager);
        viewHolder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
    public ArrayList<ItemQuestionGroup> getListNewValue() {
        return mValues;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a group row's holder is reused only for that same
     * group.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class OnItemClickListener {
        void onItemClick(ArrayList<ItemQuestions> itemQuestionGroups, int position) {

        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView groupTitle;
        ItemQuestions item;
        public RecyclerView questionList;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            groupTitle = itemView.findViewById(R.id.groupTitle);
            questionList = itemView.findViewById(R.id.questionList);
        }

        public void setData(final ItemQuestionGroup item) {
            groupTitle.setText(item.getGroupTitle());
            // A new nested adapter is created on each bind, so the inner list starts from the
            // group's current question objects.
            RecycleQuestionListAdapter listAdaapter = new RecycleQuestionListAdapter(item.getQuestionList()
                                                                                    , context, takePhotoCallback);
            questionList.setAdapter(listAdaapter);
        }
    }
}
