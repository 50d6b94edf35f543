/*
 * Renders a survey's questions as editable rows and writes each answer straight back into the
 * ItemQuestions object at the row's adapter position. setData shows only the input that matches
 * the question's surveyType (number, free text, image, yes/no or multiple choice) and restores any
 * saved answer. The listeners, set up once in the ViewHolder constructor, then keep the model in
 * step as the user types or picks. Image questions capture nothing here: the camera button reports
 * its position to OnImageCaptureClickListener, and the host must put the resulting file path into
 * the item and rebind it for the picture to show.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;

import java.util.ArrayList;

public class RecycleQuestionAdapter extends RecyclerView.Adapter<RecycleQuestionAdapter.ViewHolder> {

    /**
     * Shared with the caller by reference; answers are written into these objects, so
     * getListNewValue returns the same list with the answers filled in.
     */
    ArrayList<ItemQuestions> mValues;
    /**
     * Overwritten by each ViewHolder constructor, so it holds the most recently inflated row.
     */
    protected android.view.View mRootView;
    Context context;
    private OnImageCaptureClickListener onImageCaptureClickListener;

    public interface OnImageCaptureClickListener {
        void onImageCaptureClick(int position);
    }

    /**
     * May be set after construction; until it is set, camera clicks are ignored.
     */
    public void setOnImageCaptureClickListener(OnImageCaptureClickListener listener) {
        this.onImageCaptureClickListener = listener;
    }

    public RecycleQuestionAdapter(ArrayList<ItemQuestions> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_daftar_pertanyaan, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
    public ArrayList<ItemQuestions> getListNewValue() {
        return mValues;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, and RecyclerView reuses a holder only for the same
     * type, so a row's holder is never rebound to a different question; this keeps the listeners
     * and the dynamically added radio buttons tied to one question.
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
        public TextView textViewQuestionId;
        public TextView textViewType;
        public TextView textViewQuestion;
        ItemQuestions item;
        public ImageView imageViewPhoto;
        public EditText editTextStoreSurvey;
        public ImageButton imageButtonSurveyCamera;
        public RadioGroup radioGroupMultiple;
        public RadioGroup radioGroupYesNo;
        public LinearLayout layoutImageCapture;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            textViewQuestion = itemView.findViewById(R.id.textQuestion);
            imageViewPhoto = itemView.findViewById(R.id.imageViewIconStatus);
            editTextStoreSurvey = itemView.findViewById(R.id.inputStoreSurvey);
            radioGroupMultiple = itemView.findViewById(R.id.radioGroupAnswer);
            radioGroupYesNo = itemView.findViewById(R.id.radioGroupYesNo);
            layoutImageCapture = itemView.findViewById(R.id.layoutImageCapture);
            imageButtonSurveyCamera = itemView.findViewById(R.id.imageButtonSurveyCamera);

            // Reports the holder's adapter position at click time, which is -1 if the row is no
            // longer bound.
            imageButtonSurveyCamera.setOnClickListener(v -> {
                if (onImageCaptureClickListener != null) {
                    onImageCaptureClickListener.onImageCaptureClick(getAdapterPosition());
                }
            });


            editTextStoreSurvey.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    int adapterPos = getAdapterPosition();
                    // -1 means the holder is not bound to a position
                    if (adapterPos != -1) {
                        // Stores the raw text on every change, so clearing the field saves an
                        // empty string as the answer.
                        ItemQuestions model = (ItemQuestions) mValues.get(adapterPos);
                        model.setInputAnswer(editTextStoreSurvey.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // When the question has a validation pattern, the whole text must match it
                    // (String.matches). A miss flags the item and shows the item's validation
                    // alert on the field, and a match clears the flag. For example, with the
                    // pattern "[0-9]+", "12a" sets the error and "12" clears it.
                    if(getAdapterPosition() != -1 && mValues.get(getAdapterPosition()).getValidation() != null){
                        if(!editTextStoreSurvey.getText().toString().matches(mValues.get(getAdapterPosition()).getValidation())){
                            mValues.get(getAdapterPosition()).setError(true);
                            editTextStoreSurvey.setError(mValues.get(getAdapterPosition()).getValidationAlert());
                        }else{
                            mValues.get(getAdapterPosition()).setError(false);
                        }
                    }

                }
            });

            editTextStoreSurvey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // On losing focus, shows a long toast only if the field still shows an error
                    // and the model is flagged.
                    if(!b && (editTextStoreSurvey.getError() != null) && mValues.get(getAdapterPosition()).isError()) {
                        Toast.makeText(view.getContext(), "Masih ada error pada jawaban anda!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            radioGroupYesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton radioButton = radioGroup.findViewById(i);
                    // The saved answer is the button's visible text, which setData compares
                    // against radioYes to restore the choice.
                    if(radioButton.isChecked()){
                        mValues.get(getAdapterPosition()).setInputAnswer(radioButton.getText()+"");
                    }

                }
            });


            radioGroupMultiple.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    RadioButton radioButton = radioGroup.findViewById(i);
                    if(radioButton != null && radioButton.isChecked()){
                        // Stores both the option's text and its id; the id is the optionId
                        // assigned in setData, and it is what restores the selection later.
                        mValues.get(getAdapterPosition()).setInputAnswer(radioButton.getText()+"");
                        mValues.get(getAdapterPosition()).setInputOptionId(radioButton.getId());
                    }
                }
            });
        }

        public void setData(final ItemQuestions item) {
            // Every optional input is hidden first so that only the one matching surveyType is
            // shown; any other surveyType leaves the row with just the question text.
            textViewQuestion.setText(item.question);

            radioGroupMultiple.setVisibility(View.GONE);
            radioGroupYesNo.setVisibility(View.GONE);
            editTextStoreSurvey.setVisibility(View.GONE);
            layoutImageCapture.setVisibility(View.GONE);

            switch (item.surveyType) {
                case "number":
                    editTextStoreSurvey.setVisibility(View.VISIBLE);
                    String existingValueNumber = item.getInputAnswer();
                    editTextStoreSurvey.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // A saved answer wins; when it is null or empty, the default answer is shown
                    // instead, and if both are null the field is left as it was. Setting the text
                    // fires the TextWatcher, which copies it into the model when the holder has a
                    // position.
                    if (existingValueNumber == null || existingValueNumber.isEmpty()) {
                        existingValueNumber = item.getDefaultAnswer();
                    }
                    if (existingValueNumber != null) {
                        editTextStoreSurvey.setText(existingValueNumber);
                    }
                    break;

                case "freeText":
                    editTextStoreSurvey.setVisibility(View.VISIBLE);
                    String existingValue = item.getInputAnswer();
                    editTextStoreSurvey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                    // Follows the same rule as the number case: the saved answer first, otherwise
                    // the default.
                    if (existingValue == null || existingValue.isEmpty()) {
                        existingValue = item.getDefaultAnswer();
                    }
                    if (existingValue != null) {
                        editTextStoreSurvey.setText(existingValue);
                    }
                    break;

                case "image":
                    layoutImageCapture.setVisibility(View.VISIBLE);
                    String imagePath = item.getImagePath();
                    // Only an existing, decodable file is shown, as the camera button's
                    // background; a null or empty path or a failed decode leaves the button as it
                    // was.
                    if (imagePath != null && !imagePath.isEmpty()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap != null) {
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            imageButtonSurveyCamera.setBackground(drawable);
                        }
                    }
                    break;
                case "yesNo":
                    radioGroupYesNo.setVisibility(View.VISIBLE);
                    String existingYesNoAnswer = item.getInputAnswer();
                    // Any saved text other than radioYes's label selects radioNo; a null or empty
                    // answer leaves the group as it was.
                    if (existingYesNoAnswer != null && !existingYesNoAnswer.isEmpty()) {
                        RadioButton radioYes = radioGroupYesNo.findViewById(R.id.radioYes);
                        if (radioYes != null && existingYesNoAnswer.equals(radioYes.getText().toString())) {
                            radioGroupYesNo.check(R.id.radioYes);
                        } else {
                            radioGroupYesNo.check(R.id.radioNo);
                        }
                    }
                    break;

                case "multipleChoice":
                    radioGroupMultiple.setVisibility(View.VISIBLE);
                    // Buttons are rebuilt on every bind, so the old options are removed first to
                    // avoid duplicates.
                    radioGroupMultiple.clearCheck();
                    radioGroupMultiple.removeAllViews();
                    if (item.options != null) {
                        for (int j = 0; j < item.options.size(); j++) {

                            RadioButton radioButton = new RadioButton(context);
                            // The option's optionId becomes the view id, so the stored input
                            // option id can later select it with check.
                            radioButton.setId(item.options.get(j).optionId);
                            radioButton.setText(item.options.get(j).text);

                            radioGroupMultiple.addView(radioButton);
                        }
                    }
                    // An id of 0 means no option has been chosen yet; checking fires the group
                    // listener, which writes the same answer back.
                    if (item.getInputOptionId() != 0) {
                        radioGroupMultiple.check(item.getInputOptionId());
                    }

                    break;

            }
        }
    }
}
