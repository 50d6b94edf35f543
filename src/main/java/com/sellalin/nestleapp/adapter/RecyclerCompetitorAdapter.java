/*
 * Shows a list of ItemCompetitorActivity records as editable RecyclerView rows, one per record,
 * and writes every user edit straight back into those records. Each ViewHolder fills its widgets
 * from a record in setData and then attaches listeners. The text watchers and yes/no radio group
 * update the record at the holder's adapter position. The spinner and date-range picker update the
 * record captured at bind time. The photo button passes the row position, the stored journeyPlanId
 * and taskId, and the record's CompetitorId to the OnTakePhotoCompetitorItemClick callback.
 * getListNewValue returns the same list the constructor received, so callers read the edits from
 * it.
 */
package com.sellalin.nestleapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.interfaces.OnTakePhotoCompetitorItemClick;
import com.sellalin.nestleapp.itemmodel.ItemCompetitorActivity;
import com.sellalin.nestleapp.itemmodel.ItemPromo;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import java.util.ArrayList;
import java.util.List;

public class RecyclerCompetitorAdapter extends RecyclerView.Adapter<RecyclerCompetitorAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so edits made in the rows show up in the caller's list.
     */
    ArrayList<ItemCompetitorActivity> mValues;
    /**
     * Overwritten by every ViewHolder constructor, so it refers to the itemView of the most
     * recently created holder.
     */
    protected View mRootView;
    private OnTakePhotoCompetitorItemClick callback;
    /**
     * Stays null until setJourneyPlanId is called; it is read only when the photo button is
     * clicked, so a later call still reaches rows already bound.
     */
    private String journeyPlanId;
    private String taskId;


    public RecyclerCompetitorAdapter(ArrayList<ItemCompetitorActivity> mValues, Context context, OnTakePhotoCompetitorItemClick callback) {
        this.mValues = mValues;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView can add the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_competitor_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // All filling and listener wiring happens in setData, which runs again each time a holder is
      // bound.
      holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are rebound in setData; the text watchers read the holder's current adapter
         * position rather than a captured record.
         */
        public EditText brand,gramasi, periode,mekanisme;
        /**
         * Maps a spinner position to an activity type id and is rebuilt by initDropdownIssue on
         * every bind.
         */
        public int[] idCompetitorType;
        public TextView textViewCompetitorName;
        public ImageButton imageViewPhoto;
        ItemPromo item;
        public Spinner spinnerCompetitorType;
        public RadioGroup radioGroupYesNo;
        public Button calendar;
        public LinearLayout layoutYes;

        public ViewHolder(final View itemView) {
            super(itemView);
            // Stores this row in the adapter-wide field, replacing the previous holder's row.
            mRootView = itemView;

            textViewCompetitorName = (TextView) itemView.findViewById(R.id.textviewCompetitorName);
            spinnerCompetitorType = (Spinner) itemView.findViewById(R.id.inputTypeActivity);
            imageViewPhoto = (ImageButton)itemView.findViewById(R.id.imageButtonFotoCompetitorActivity);
            brand = (EditText) itemView.findViewById(R.id.inputBrand);
            gramasi= (EditText) itemView.findViewById(R.id.inputGramasi);
            periode = (EditText) itemView.findViewById(R.id.inputPeriodeCompetitorActivity);
            mekanisme= (EditText) itemView.findViewById(R.id.inputMekanismeCompetitorActivity);
            calendar = (Button) itemView.findViewById(R.id.buttondatepicker);
            radioGroupYesNo= (RadioGroup) itemView.findViewById(R.id.radiopromocheck);
            layoutYes = (LinearLayout) itemView.findViewById(R.id.layoutYa);

            // Attached once per holder; it also fires when setData calls check(), which pushes the
            // stored answer back into the record and sets layoutYes visibility for the bound row.
            radioGroupYesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    // The answer is the button's label text, so the record keeps whatever the
                    // layout displays.
                    if (rb.isChecked()) {
                        mValues.get(getAdapterPosition()).setInputAnswer(""+rb.getText());
                        // This comparison is case-sensitive, while setData lowercases the stored
                        // answer before comparing; only this exact label hides the details
                        // section.
                        if (rb.getText().equals("tidak")) {
                            layoutYes.setVisibility(View.GONE);

                        } else {
                            layoutYes.setVisibility(View.VISIBLE);

                        }
                    }


                }
            });
        }

        public void setData(final ItemCompetitorActivity item){
            textViewCompetitorName.setText(item.name);
            // Runs before setSelection below, because the selection indexes the adapter built
            // here.
            initDropdownIssue(item);
            if (item.getBrand()!=null){
                brand.setText(item.getBrand());
            }
            if (item.getGramasi()!=null){
                gramasi.setText(item.getGramasi());
            }
            if (item.getDAte()!= null){
                periode.setText(item.getDAte());
            }
            if (item.getMechanism()!=null){
                mekanisme.setText(item.getMechanism());
            }
            // Position 0 is the prompt entry, so a stored 0 leaves the spinner on its default
            // first position.
            if(item.getSelectedtipeactivitas()>0){
                spinnerCompetitorType.setSelection(item.getSelectedtipeactivitas());
            }

            imageViewPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item.CompetitorId is turned into a String by concatenating it with an empty
                    // string.
                    callback.onChildClick(context, getAdapterPosition(),journeyPlanId,taskId,item.CompetitorId+"");
                }
            });

            spinnerCompetitorType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An ArrayAdapter's item id equals the position, so this looks up
                    // idCompetitorType by position; with types whose ids are 7 and 9, position 2
                    // stores "9".
                    item.setActivityTypeId(""+idCompetitorType[(int)spinnerCompetitorType.getSelectedItemId()]);
                    item.setSelectedtipeactivitas((int)spinnerCompetitorType.getSelectedItemId());
                    Log.d("onItemSelected: ",""+idCompetitorType[(int)spinnerCompetitorType.getSelectedItemId()]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Stores the text "0" when nothing is selected.
                    item.setActivityTypeId("0");
                }
            });

            calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // unwrap must find an AppCompatActivity, since the picker is shown through its
                    // support fragment manager.
                    final AppCompatActivity activity = (AppCompatActivity) unwrap(context);
                    SmoothDateRangePickerFragment smoothDateRangePickerFragment =  SmoothDateRangePickerFragment.newInstance(
                            new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                                @Override
                                public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                           int yearStart, int monthStart,
                                                           int dayStart, int yearEnd,
                                                           int monthEnd, int dayEnd) {
                                    // The picker's months start at zero, so a month value of 0 is
                                    // written as 1.
                                    monthStart = monthStart+1;
                                    monthEnd = monthEnd+1;
                                    // Builds the display text in day/month/year order, while
                                    // dateStart and dateEnd below use year-month-day; neither pads
                                    // single digits.
                                    String datestart = ("From "+ dayStart + "/" + (monthStart) + "/" + yearStart+" To "+ dayEnd + "/" + (monthEnd) + "/" + yearEnd);
                                    String dateStart = yearStart +"-" + (monthStart) +"-" +dayStart;
                                    String dateEnd = yearEnd +"-" + (monthEnd) +"-" +dayEnd;
                                    item.setPeriodStart(dateStart);
                                    item.setPeriodEnd(dateEnd);
                                    periode.setText(datestart);
                                    // Saves the display text so setData can put it back into
                                    // periode when the row is bound again.
                                    item.setDAte(datestart);
                                    Log.d("date",item.getPeriodStart()+"     "+item.getPeriodEnd());
                                }
                            });
                    smoothDateRangePickerFragment.show(activity.getSupportFragmentManager(),"Datepickerdialog");
                }
            });
            // Tapping the period field opens the same picker as the calendar button; this handler
            // sets the range, the field text and the saved display text.
            periode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AppCompatActivity activity = (AppCompatActivity) unwrap(context);
                    SmoothDateRangePickerFragment smoothDateRangePickerFragment =  SmoothDateRangePickerFragment.newInstance(
                            new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                                @Override
                                public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                           int yearStart, int monthStart,
                                                           int dayStart, int yearEnd,
                                                           int monthEnd, int dayEnd) {
                                     monthStart = monthStart+1;
                                     monthEnd = monthEnd+1;
                                    String datestart = ("From "+ dayStart + "/" + (monthStart) + "/" + yearStart+" To "+ dayEnd + "/" + (monthEnd) + "/" + yearEnd);
                                    String dateStart = yearStart +"-" + (monthStart) +"-" +dayStart;
                                    String dateEnd = yearEnd +"-" + (monthEnd) +"-" +dayEnd;
                                    item.setPeriodStart(dateStart);
                                    item.setPeriodEnd(dateEnd);
                                    periode.setText(datestart);
                                    item.setDAte(datestart);
                                    Log.d("date",item.getPeriodStart()+"     "+item.getPeriodEnd());
                                }
                            });
                    smoothDateRangePickerFragment.show(activity.getSupportFragmentManager(),"Datepickerdialog");
                }
            });

            brand.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke copies the whole field text into the record at the current
                    // adapter position.
                    mValues.get(getAdapterPosition()).setBrand(brand.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            gramasi.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mValues.get(getAdapterPosition()).setGramasi(gramasi.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mekanisme.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mValues.get(getAdapterPosition()).setMechanism(mekanisme.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // getPhotoTaken is wrapped in a BitmapDrawable and used as the button background so
            // the row shows the captured photo.
            if (item.getPhotoTaken()!=null){
                BitmapDrawable background = new BitmapDrawable(context.getResources(), item.getPhotoTaken());
                imageViewPhoto.setBackground(background);
            }

            // Any stored answer other than "tidak", ignoring case, checks the other radio button;
            // a null answer leaves the group as it is.
            if (item.inputAnswer!=null){
                if(item.inputAnswer.toLowerCase().equals("tidak")){
                    radioGroupYesNo.check(R.id.radioButtonakriliktidak);
                }else{
                    radioGroupYesNo.check(R.id.radioButtonpromoya);
                }
            }

        }

        private void initDropdownIssue(ItemCompetitorActivity item) {
            List<String> listCompetitorType = new ArrayList<String>();
            // One slot more than the number of types, because index 0 holds the prompt entry.
            idCompetitorType = new int[item.kompetitorType.size()+1];
            for (int i = 0; i <= item.kompetitorType.size(); i++) {

                if (i == 0) {
                    listCompetitorType.add("Pilih Tipe Aktifitas");
                    // The prompt slot takes id 0, so with ids 7 and 9 the labels are prompt,
                    // 7's name, 9's name and the ids are 0, 7, 9.
                    idCompetitorType[i] = 0;
                } else {
                    // Entry i shows type i-1, shifting every real type one place down to make room
                    // for the prompt.
                    listCompetitorType.add(item.kompetitorType.get(i - 1).getName());
                    idCompetitorType[i] = item.kompetitorType.get(i - 1).getId();
                }
            }
            ArrayAdapter<String> dataAdapterCompetitortype = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, listCompetitorType);
            spinnerCompetitorType.setAdapter(dataAdapterCompetitortype);
        }
    }

    /**
     * Returns the adapter's own list, which holds all edits made so far.
     */
    public ArrayList<ItemCompetitorActivity> getListNewValue() {
        return mValues;
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    // Walks the ContextWrapper chain to find the hosting Activity.
    private static Activity unwrap(Context context) {

        // Stops at the first Activity, or at a Context that is not a ContextWrapper and so cannot
        // be unwrapped further.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper)context).getBaseContext();
        }

        // If no Activity was found, this cast throws ClassCastException.
        return (Activity)context;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow positions, not records.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so a recycled holder is only reused for the same
        // position it was created for.
        return position;
    }
}
