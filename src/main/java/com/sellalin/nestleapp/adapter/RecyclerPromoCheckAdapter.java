/*
 * Renders one promo row per ItemPromo and writes the user's answers back into those same objects,
 * so getListNewValue returns the edited list. Each row shows a name and description, a yes/no
 * radio group, a camera button and a reason spinner. The radio group stores the chosen button text
 * as inputAnswer and swaps between the photo section and the reason section. The camera button
 * hands the row to the OnTakePhotoPromoItemClick callback, and the spinner's selected position
 * becomes a reason id through the idReason array. setJourneyPlanId and setTaskId must be called
 * before a camera click, since the callback receives those fields as they stand.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.task.Reason;
import com.sellalin.nestleapp.interfaces.OnTakePhotoPromoItemClick;
import com.sellalin.nestleapp.itemmodel.ItemPromo;

import java.util.ArrayList;
import java.util.List;

public class RecyclerPromoCheckAdapter extends RecyclerView.Adapter<RecyclerPromoCheckAdapter.ViewHolder> {
    ArrayAdapter<String> adapterIssue;
    ArrayList<ItemPromo> mValues;
    Context context;
    private OnTakePhotoPromoItemClick callback;
    protected View mRootView;
    private String journeyPlanId;
    private String taskId;
    /**
     * Maps spinner position to reason id, with id 0 at position 0 for the placeholder;
     * initDropdownIssue rebuilds it each time a row is bound.
     */
    public  int[] idReason;

    public RecyclerPromoCheckAdapter(ArrayList<ItemPromo> mValues, Context context, OnTakePhotoPromoItemClick listener) {
        this.mValues = mValues;
        this.context = context;
        this.callback = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_check_promo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns the list field itself, so it carries the answers, reason ids and photos the rows
     * wrote into each ItemPromo.
     */
    public ArrayList<ItemPromo> getListNewValue() {
        return mValues;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewPromoName;
        public TextView textPromoDesc;
        public ImageView imageViewPhoto;
        public ImageButton buttoncamera;
        public RadioGroup radioGroupYesNo;
        public EditText editTextStock;
        public LinearLayout layoutYes, layoutNo;
        public Spinner spinnerReason;
        ItemPromo item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            textViewPromoName = (TextView) itemView.findViewById(R.id.textViewPromoName);
            textPromoDesc = (TextView) itemView.findViewById(R.id.textpromodesc);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.imageViewPromo);
            buttoncamera = (ImageButton) itemView.findViewById(R.id.imageButtonPromo);
            radioGroupYesNo = (RadioGroup) itemView.findViewById(R.id.radiopromocheck);
            layoutYes = (LinearLayout) itemView.findViewById(R.id.layoutyes);
            layoutNo = (LinearLayout) itemView.findViewById(R.id.layoutno);
            spinnerReason = (Spinner) itemView.findViewById(R.id.inputReason);

            radioGroupYesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton bTn = group.findViewById(checkedId);
                    if (bTn.isChecked()) {
                        // The answer is stored as the button's label text at the holder's current
                        // adapter position; setData compares that text with "tidak" when it
                        // restores the choice.
                        mValues.get(getAdapterPosition()).setInputAnswer(bTn.getText() + "");
                        // "tidak" shows the reason section instead of the photo section
                        if (bTn.getText().equals("tidak")) {
                            layoutYes.setVisibility(View.GONE);
                            layoutNo.setVisibility(View.VISIBLE);
                        } else {
                            layoutYes.setVisibility(View.VISIBLE);
                            layoutNo.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }


        public void setData(final ItemPromo item) {
            textViewPromoName.setText(item.name);
            textPromoDesc.setText(item.description);
            initDropdownIssue(item);
            final int[] rowIdReason = idReason;
            buttoncamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, and the journey plan and task
                    // ids are whatever the adapter holds at that moment.
                    callback.onChildClick(context, getAdapterPosition(), journeyPlanId, taskId, item.PromoID);
                }
            });
            // A taken photo replaces the camera button's background; with no photo the layout's
            // background stays.
            if (item.getPhotoTaken() != null) {
                BitmapDrawable bg = new BitmapDrawable(context.getResources(), item.getPhotoTaken());
                buttoncamera.setBackground(bg);
            }
            // Checking a button fires the group listener set in the constructor, which writes the
            // label back to inputAnswer and shows the matching section. Lower-cased "tidak" checks
            // the no button, and any other non-null text checks the yes button. A null answer
            // leaves the group unchecked.
            if (item.inputAnswer != null) {
                if (item.inputAnswer.toLowerCase().equals("tidak")) {
                    radioGroupYesNo.check(R.id.radioButtonakriliktidak);
                } else {
                    radioGroupYesNo.check(R.id.radioButtonpromoya);
                }
            }
            spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // An ArrayAdapter reports its position as the item id, so getSelectedItemId
                    // indexes this row's idReason directly; the placeholder yields id 0.
                    item.setIdReason(rowIdReason[(int) spinnerReason.getSelectedItemId()]);
                    Log.d("onItemSelected: ", rowIdReason[(int) spinnerReason.getSelectedItemId()] + "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    item.setIdReason(0);
                }
            });
            // restore the previously chosen reason in the spinner
            if (item.idReason > 0) {
                // With reasons of ids 7 and 9, idReason is [0, 7, 9], so a saved idReason of 9
                // selects position 2; no match leaves the selection alone.
                int i = 0;
                for (int ids : idReason) {
                    if (ids == item.idReason) {
                        spinnerReason.setSelection(i);
                        break;
                    }
                    i++;
                }
            }

        }

        /**
         * Builds the labels and idReason together, shifted by one so position 0 is the
         * placeholder; an empty reason list gives only the placeholder. It runs before the restore
         * loop in setData, which searches idReason.
         */
        private void initDropdownIssue(ItemPromo item) {
            ArrayList<String> resonname = new ArrayList<>();
            // index 0 is the placeholder entry with id 0
            idReason = new int[item.reason.size() +1];
            for (int i = 0; i <= item.reason.size(); i++) {
                if (i == 0) {
                    resonname.add("Pilih Reason");
                    idReason[0] = 0;
                } else {
                    resonname.add(item.reason.get(i - 1).getName());
                    idReason[i] = item.reason.get(i - 1).getReasonId();
                }

            }
            adapterIssue = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, resonname);
            spinnerReason.setAdapter(adapterIssue);
        }
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
