/*
 * Binds a list of ComplexFormItem questions into a RecyclerView, where each row shows only the
 * widget for its item's type string and hides the rest. Free-text and date inputs write answers
 * straight back into the item. Radio, multi-select, image and file-picker taps are handed to
 * listener interfaces supplied by the host. The host reports results back through
 * updateRadioSelection, updateSelected and updateItemWithImageUri, which change the shared
 * formData list and refresh rows. A row only appears when its item is visible and its activity id
 * equals the id last given to updateSelectedActivity, which starts at 0.
 */
package com.sellalin.nestleapp.adapter;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.itemmodel.ComplexFormItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecyclerComplexFormAdapter extends RecyclerView.Adapter<RecyclerComplexFormAdapter.MyViewHolder>  {

    /**
     * Held by reference, not copied: watchers and the update methods change its items in place, so
     * the caller's list holds every answer.
     */
    private ArrayList<ComplexFormItem> formData;

    /**
     * Read only at bind time. setData collapses every row whose activity id differs from it.
     */
    private int selectedActivityTypeId;

    /**
     * Listeners are called without null checks, so each one must be set for every item type the
     * list contains.
     */
    private OnRadioChangeListener onRadioChangeListener;
    private OnMultiSelectCheckedListener onMultiSelectCheckedListener;
    private OnImageButtonClickListener onImageButtonClickListener;
    private OnFilePickerClickListener onFilePickerClickListener;


    /**
     * Wires all four callbacks; the other constructors leave some of them null.
     */
    public RecyclerComplexFormAdapter(ArrayList<ComplexFormItem> formData, OnRadioChangeListener onRadioChangeListener, OnMultiSelectCheckedListener onMultiSelectCheckedListener, OnImageButtonClickListener onImageButtonClickListener, OnFilePickerClickListener onFilePickerClickListener) {
        this.formData = formData;
        this.onRadioChangeListener = onRadioChangeListener;
        this.onMultiSelectCheckedListener = onMultiSelectCheckedListener;
        this.onImageButtonClickListener = onImageButtonClickListener;
        this.onFilePickerClickListener = onFilePickerClickListener;
    }

    /**
     * Leaves the image and file-picker listeners null; setOnFilePickerClickListener can supply the
     * latter later.
     */
    public RecyclerComplexFormAdapter(ArrayList<ComplexFormItem> formData,  OnRadioChangeListener onRadioChangeListener, OnMultiSelectCheckedListener onMultiSelectCheckedListener) {
        this.formData = formData;
        this.onRadioChangeListener = onRadioChangeListener;
        this.onMultiSelectCheckedListener = onMultiSelectCheckedListener;
    }

    /**
     * Leaves the multi-select and file-picker listeners null.
     */
    public RecyclerComplexFormAdapter(ArrayList<ComplexFormItem> formData, OnImageButtonClickListener onImageButtonClickListener, OnRadioChangeListener onRadioChangeListener) {
        this.formData = formData;
        this.onImageButtonClickListener = onImageButtonClickListener;
        this.onRadioChangeListener = onRadioChangeListener;
    }

    @NonNull
    @Override
    public RecyclerComplexFormAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complex_form, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerComplexFormAdapter.MyViewHolder holder, int position) {
        holder.setData(formData.get(position));
    }

    @Override
    public int getItemCount() {
        return this.formData.size();
    }


    /**
     * Inner, not static, so setData can read selectedActivityTypeId and the adapter's listener
     * fields.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout questionWrapper;
        TextView question;
        RadioGroup ABRadioGroup;
        RadioButton radioA;
        RadioButton radioB;
        EditText freeText;
        EditText multiSelect;
        Button divider;

        ImageButton imageButton;
        ImageView imageView;
        Button filePicker;
        ImageView imgFile;

        LinearLayout dateLayout;

        EditText dateEditText;

        ImageButton dateButton;

        // Watcher bound to the current item, replaced when the holder is recycled
        TextWatcher freeTextWatcher;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            questionWrapper = (LinearLayout) itemView.findViewById(R.id.questionWrapper);
            question = (TextView) itemView.findViewById(R.id.textQuestion);
            ABRadioGroup = (RadioGroup) itemView.findViewById(R.id.ABRadioButtonGroup);
            radioA = (RadioButton) itemView.findViewById(R.id.radioA);
            radioB = (RadioButton) itemView.findViewById(R.id.radioB);
            freeText = (EditText) itemView.findViewById(R.id.inputStoreSurvey);
            multiSelect = (EditText) itemView.findViewById(R.id.multiSelect);
            divider = (Button) itemView.findViewById(R.id.divider);
            imageButton = (ImageButton) itemView.findViewById(R.id.imageButton);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            filePicker = (Button) itemView.findViewById(R.id.filePicker);
            imgFile = (ImageView) itemView.findViewById(R.id.imgFile);

            dateLayout = (LinearLayout) itemView.findViewById(R.id.dateLayout);
            dateEditText = (EditText) itemView.findViewById(R.id.dateEditText);
            dateButton = (ImageButton) itemView.findViewById(R.id.dateButton);
        }

        /**
         * Each type is tested with its own exact string match, and each branch hides the widgets
         * of the other types, because holders are reused across types. Click listeners are set
         * again on every bind so that they capture the item now bound, not the one bound earlier.
         * An unrecognised type changes only the wrapper and the question text.
         */
        public void setData(ComplexFormItem item) {

            // For example, a visible item with activity id 3 shows only after
            // updateSelectedActivity(3). GONE collapses the row so it takes no space in the list.
            if (item.isVisible() && selectedActivityTypeId == item.getActivityId()) {
                questionWrapper.setVisibility(View.VISIBLE);
            } else {
                questionWrapper.setVisibility(View.GONE);
            }

            // Reset on every bind because the divider branch hides it and this holder may be
            // reused.
            question.setVisibility(View.VISIBLE);
            question.setText(item.getQuestion());

            if (item.getType().equals("radioAB")) {
                radioA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Option A reports 1 and option B reports 2. These are the same codes
                        // updateRadioSelection stores with setCheckedRadio and that are read back
                        // below.
                        onRadioChangeListener.onRadioChange(item, 1, item.getQuestionId());
                    }
                });
                radioB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRadioChangeListener.onRadioChange(item, 2, item.getQuestionId());
                    }
                });
                ABRadioGroup.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);

                freeText.setVisibility(View.GONE);
                multiSelect.setVisibility(View.GONE);

                divider.setVisibility(View.GONE);

                filePicker.setVisibility(View.GONE);
                imgFile.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);

                // Requires at least two options; a shorter list throws IndexOutOfBoundsException
                // when the row binds.
                radioA.setText(item.getOptions().get(0));
                radioB.setText(item.getOptions().get(1));

                // A button is checked only when the stored value is exactly 1 or 2.
                radioA.setChecked(false);
                radioB.setChecked(false);
                if (item.getCheckedRadio() == 1) {
                    radioA.setChecked(true);
                }

                if (item.getCheckedRadio() == 2) {
                    radioB.setChecked(true);
                }
            }

            if (item.getType().equals("freeText")) {
                ABRadioGroup.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                multiSelect.setVisibility(View.GONE);
                filePicker.setVisibility(View.GONE);
                imgFile.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                freeText.setVisibility(View.VISIBLE);

                // The old watcher must be removed before setText; otherwise restoring this item's
                // answer would fire it and write into the previously bound item.
                if (freeTextWatcher != null) {
                    freeText.removeTextChangedListener(freeTextWatcher);
                }

                if (item.getTextAnswer() != null) {
                    freeText.setText(item.getTextAnswer());
                } else {
                    freeText.setText("");
                }

                // Added only after the saved text is loaded, so loading does not echo back. It
                // captures item, so every edit updates that item's textAnswer.
                freeTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setTextAnswer(s.toString());
                    }
                };
                freeText.addTextChangedListener(freeTextWatcher);
            }

            if (item.getType().equals("divider")) {
                ABRadioGroup.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                freeText.setVisibility(View.GONE);
                // A divider hides the question line and shows its question as the divider button's
                // label instead.
                question.setVisibility(View.GONE);
                multiSelect.setVisibility(View.GONE);
                filePicker.setVisibility(View.GONE);
                imgFile.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);

                divider.setVisibility(View.VISIBLE);
                divider.setText(item.getQuestion());
            }

            if (item.getType().equals("multiSelect")) {
                ABRadioGroup.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                freeText.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                filePicker.setVisibility(View.GONE);
                imgFile.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);

                multiSelect.setVisibility(View.VISIBLE);
                // Not focusable, so a tap goes to the click listener below instead of opening the
                // keyboard.
                multiSelect.setFocusable(false);
                if (item.getSelected() != null) {
                    // For example, ["A", "B", "C"] shows "A, B, C"; with more than two entries the
                    // field is given two lines.
                    multiSelect.setText(String.join(", ", item.getSelected()));
                    if (item.getSelected().size() > 2) {
                        multiSelect.setLines(2);
                    }
                } else {
                    multiSelect.setText("");
                }

                multiSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The shown text changes only when updateSelected is called with this
                        // item's question id.
                        onMultiSelectCheckedListener.onMultiSelectChecked(item);

                    }
                });
            }

            if (item.getType().equals("image")) {
                imageButton.setVisibility(View.VISIBLE);

                ABRadioGroup.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                freeText.setVisibility(View.GONE);
                multiSelect.setVisibility(View.GONE);
                filePicker.setVisibility(View.GONE);
                imgFile.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);

                // The item's preview drawable becomes the button's background.
                imageButton.setBackground(item.getPreview());
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageButtonClickListener.onImageButtonClick(item);
                    }
                });

            }

            if (item.getType().equals("filePicker")) {
                imageButton.setVisibility(View.GONE);

                ABRadioGroup.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                freeText.setVisibility(View.GONE);
                multiSelect.setVisibility(View.GONE);
                filePicker.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);

                // The thumbnail appears only after a URI has been stored, which
                // updateItemWithImageUri does.
                if(item.getImageUri()!= null) {
                    imgFile.setVisibility(View.VISIBLE);
                    imgFile.setImageURI(item.getImageUri());
                } else {
                    imgFile.setVisibility(View.GONE);
                }

                filePicker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFilePickerClickListener.onFilePickerClick(item);
                    }
                });
            }

            if (item.getType().equals("date")) {
                imageButton.setVisibility(View.GONE);

                ABRadioGroup.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                freeText.setVisibility(View.GONE);
                multiSelect.setVisibility(View.GONE);
                filePicker.setVisibility(View.GONE);
                imgFile.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);

                // Check if there's already a date value
                if (item.getTextAnswer() != null && !item.getTextAnswer().isEmpty()) {
                    dateEditText.setText(item.getTextAnswer()); // Restore the previous value
                } else {
                    dateEditText.setText(""); // Clear field if no previous value
                }

                // Show the date picker when the dateButton is clicked.
                dateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Get current date
                        final Calendar c = Calendar.getInstance();
                        // Today's date is used as the picker's initial selection.
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);
                        int day = c.get(Calendar.DAY_OF_MONTH);

                        // Create DatePickerDialog
                        DatePickerDialog datePickerDialog = new DatePickerDialog(
                                v.getContext(),
                                (view, year1, monthOfYear, dayOfMonth) -> {
                                    // Format and display the selected date
                                    String selectedDate = String.format("%02d-%02d-%04d", dayOfMonth, monthOfYear+1, year1);
                                    // The picker's months are zero-based, hence the +1. For
                                    // example, dayOfMonth 7 with monthOfYear 0 gives "07-01-"
                                    // followed by the four-digit year.
                                    dateEditText.setText(selectedDate);
                                    // Stored in textAnswer, the same field the free-text branch
                                    // uses, and restored from it on the next bind.
                                    item.setTextAnswer(selectedDate); // Save the selected date
                                }, year, month, day);
                        datePickerDialog.show();
                    }
                });
            }
        }
    }



    /**
     * Stores the choice on every item with this question id. It then re-evaluates dependent items:
     * a showBasedOnQuestionId of 0 means the item has no dependency, and a match triggers
     * setVisibilityBasedOnRadioSelection. A full refresh follows because dependents anywhere in
     * the list may change visibility.
     */
    public void updateRadioSelection(int questionId, int selectedId) {
        for (ComplexFormItem item : formData) {
            if (item.getQuestionId() == questionId) {
                item.setCheckedRadio(selectedId);
            }

            if (item.getShowBasedOnQuestionId() != 0) {
                if (item.getShowBasedOnQuestionId() == questionId) {
                    item.setVisibilityBasedOnRadioSelection(questionId, selectedId);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the selection on every item carrying this question id; a full refresh then redraws
     * the joined text.
     */
    public void updateSelected(int questionId, List<String> selected) {
        for (ComplexFormItem item : formData) {
            if (item.getQuestionId() == questionId) {
                item.setSelected(selected);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows already bound keep their visibility until they are
     * rebound.
     */
    public void updateSelectedActivity(int selectedId) {
        this.selectedActivityTypeId = selectedId;
    }

    // Getter to retrieve the updated data
    public ArrayList<ComplexFormItem> getListNewValue() {
        // Returns the live list that the adapter edits, not a copy.
        return formData;
    }

    //File Picker
    public interface OnFilePickerClickListener {
        void onFilePickerClick(ComplexFormItem item);
    }

    public void setOnFilePickerClickListener(OnFilePickerClickListener listener) {
        this.onFilePickerClickListener = listener;
    }

    //Image
    public interface OnImageButtonClickListener {
        void onImageButtonClick(ComplexFormItem item);
    }

    public interface OnMultiSelectCheckedListener {
        void onMultiSelectChecked(ComplexFormItem item);
    }

    public interface OnRadioChangeListener {
        void onRadioChange(ComplexFormItem item, int checkedRadio, int questionId);
    }

    /**
     * The URI is set on the item object before the item is looked up. So if the item is not in
     * formData, its URI still changes, but no row is refreshed and only an error is logged.
     */
    public void updateItemWithImageUri(ComplexFormItem item, Uri imageUri) {
        if (item != null) {
            item.setImageUri(imageUri); // Update the image URI
            // Get the index of the updated item and notify the adapter
            int position = getListNewValue().indexOf(item);

            if (position >= 0) {
                notifyItemChanged(position); // Notify only the changed item
            } else {
                Log.e("Adapter", "Error: Item not found in list");
            }
        } else {
            Log.e("Adapter", "Error: Item is null");
        }
    }


}
