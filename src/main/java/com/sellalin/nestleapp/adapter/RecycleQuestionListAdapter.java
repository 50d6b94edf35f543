/*
 * Shows a list of survey questions, one row per Question, and writes what the user types straight
 * back into those same Question objects. setData uses the question's survey type to choose which
 * widgets of the shared row layout are visible: a floating input, a plain text or number input, or
 * an image grid button with its title. Two text watchers per row copy edits into mValues at the
 * holder's current adapter position. The grid button passes that position to the
 * OnTakePhotoSurveyClick callback. Callers read the edited answers back through getListNewValue,
 * which returns the very list given to the constructor.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.task.Question;
import com.sellalin.nestleapp.interfaces.OnTakePhotoSurveyClick;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class RecycleQuestionListAdapter extends RecyclerView.Adapter<RecycleQuestionListAdapter.ViewHolder> {
    Context context;
    /**
     * Backing list shared with the caller: the text watchers call setAnswer on its elements in
     * place, so the adapter keeps no separate copy of the answers.
     */
    ArrayList<Question> mValues;
    /**
     * Every ViewHolder constructor sets this, so it ends up holding the row view that was created
     * most recently.
     */
    protected View mRootView;
    private OnTakePhotoSurveyClick callback;

    public static class OnItemClickListener {
        void onItemClick(ArrayList<ItemQuestions> item, int position) {
        }
    }

    public RecycleQuestionListAdapter(ArrayList<Question> myDataset, Context ctx, OnTakePhotoSurveyClick dft) {
        mValues = myDataset;
        context = ctx;
        callback = dft;
    }

    /**
     * Holds the widgets of one item_question_list row; they are looked up once here and reused by
     * setData.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewPhoto;
        public TextView textViewQuestion, textViewQuestionFloating;
        public TextView titleGrid;
        public ImageButton gridButton;
        public TextInputLayout inputStoreWrapper, inputStoreFloatingWrapper;
        public EditText editTextStoreSurvey, editTextStoreSurveyFloating;
        ItemQuestions item;


        public ViewHolder(View v) {
            super(v);
            mRootView = v;
            imageViewPhoto = v.findViewById(R.id.imageViewIconStatus);
            textViewQuestion = v.findViewById(R.id.textQuestion);
            textViewQuestionFloating = v.findViewById(R.id.textQuestionFloating);
            titleGrid = (TextView) v.findViewById(R.id.titleGrid);
            gridButton = (ImageButton) v.findViewById(R.id.takeGridButton);
            inputStoreWrapper = (TextInputLayout) v.findViewById(R.id.inputStoreWrapper);
            inputStoreFloatingWrapper = (TextInputLayout) v.findViewById(R.id.inputStoreFloatingWrapper);
            editTextStoreSurvey = (EditText) v.findViewById(R.id.inputStoreSurvey);
            editTextStoreSurveyFloating = (EditText) v.findViewById(R.id.inputStoreSurveyFloat);

            // Reports the clicked row's current adapter position, with the fixed value 4 as the
            // third argument, so the callback can tell which question the photo belongs to.
            gridButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onTakePhotoGridClick(context, getAdapterPosition(), 4);
                }
            });


            // Every edit stores the full current text of the widget as the answer of the question
            // at this position, including the setText calls made in setData; the change range
            // arguments are ignored.
            editTextStoreSurvey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mValues.get(getAdapterPosition()).setAnswer(editTextStoreSurvey.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Same copy-back as above for the floating input; only one of the two inputs is shown
            // for a given survey type, but both watchers write to the same question.
            editTextStoreSurveyFloating.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mValues.get(getAdapterPosition()).setAnswer(editTextStoreSurveyFloating.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }


        /**
         * Compares the survey type with four fixed strings. A type that matches none of them
         * leaves visibility as the layout inflated it, and a null survey type throws a
         * NullPointerException at the first equals call.
         */
        public void setData(Question item){
            Log.d("SETDATA", item.getQuestion() + item.getAnswer());

            // Read once before the branches; the setText calls below fire the row's watcher, which
            // writes this same text back as the answer.
            String answer = item.getAnswer();
            if (item.getSurveyType().equals("floatingFreeText")) {
                inputStoreWrapper.setVisibility(View.GONE);
                editTextStoreSurvey.setVisibility(View.GONE);
                textViewQuestion.setVisibility(View.GONE);
                titleGrid.setVisibility(View.GONE);
                gridButton.setVisibility(View.GONE);

                inputStoreFloatingWrapper.setVisibility(View.VISIBLE);
                editTextStoreSurveyFloating.setVisibility(View.VISIBLE);
                textViewQuestionFloating.setVisibility(View.VISIBLE);

                textViewQuestionFloating.setText(item.getQuestion());
                // The floating input is switched to the text input class before the stored
                // answer is restored into it.
                editTextStoreSurveyFloating.setInputType(InputType.TYPE_CLASS_TEXT);
                editTextStoreSurveyFloating.setText(answer);
            } else if (item.getSurveyType().equals("freeText")) {
                inputStoreWrapper.setVisibility(View.VISIBLE);
                editTextStoreSurvey.setVisibility(View.VISIBLE);
                textViewQuestion.setVisibility(View.VISIBLE);
                inputStoreFloatingWrapper.setVisibility(View.GONE);
                editTextStoreSurveyFloating.setVisibility(View.GONE);
                textViewQuestionFloating.setVisibility(View.GONE);
                titleGrid.setVisibility(View.GONE);
                gridButton.setVisibility(View.GONE);

                textViewQuestion.setText(item.getQuestion());
                // Text keyboard with the long-message variation; the number branch below uses the
                // same widget with a numeric input type instead.
                editTextStoreSurvey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                editTextStoreSurvey.setText(answer);
            } else if (item.getSurveyType().equals("number")) {
                inputStoreWrapper.setVisibility(View.VISIBLE);
                editTextStoreSurvey.setVisibility(View.VISIBLE);
                textViewQuestion.setVisibility(View.VISIBLE);
                inputStoreFloatingWrapper.setVisibility(View.GONE);
                editTextStoreSurveyFloating.setVisibility(View.GONE);
                textViewQuestionFloating.setVisibility(View.GONE);
                titleGrid.setVisibility(View.GONE);
                gridButton.setVisibility(View.GONE);

                textViewQuestion.setText(item.getQuestion());
                editTextStoreSurvey.setInputType(InputType.TYPE_CLASS_NUMBER);
                Log.d("SETDATA", item.getQuestion() + answer);
                editTextStoreSurvey.setText(answer);
            } else if (item.getSurveyType().equals("image")) {
                inputStoreWrapper.setVisibility(View.GONE);
                editTextStoreSurvey.setVisibility(View.GONE);
                textViewQuestion.setVisibility(View.GONE);
                inputStoreFloatingWrapper.setVisibility(View.GONE);
                editTextStoreSurveyFloating.setVisibility(View.GONE);
                textViewQuestionFloating.setVisibility(View.GONE);
                titleGrid.setVisibility(View.VISIBLE);
                gridButton.setVisibility(View.VISIBLE);
            }
            // Runs for every survey type, not only image: any captured bitmap becomes the grid
            // button's background, replacing the background it had before.
            if (item.getPhotoTaken() != null) {
                BitmapDrawable bd = new BitmapDrawable(context.getResources(), item.getPhotoTaken());
                gridButton.setBackground(bd);
            }


        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_question_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Log.d("SETDATA", "JAWABANNYA " + mValues.get(i).getAnswer());
        viewHolder.setData(mValues.get(i));

    }



    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns the live list, not a copy, so it holds the answers typed so far.
     */
    public ArrayList<Question> getListNewValue() {
        return mValues;
    }

    /**
     * Returning the position as the view type gives each row its own type. RecyclerView then
     * reuses a holder only for the same position, so a holder's watchers keep writing to one
     * question.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions, so an item's id changes whenever its position in the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
