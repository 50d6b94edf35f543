/*
 * Binds each FreeAdditionalDisplayItem to a row with three spinners (investment type, brand,
 * competitor), a brand/competitor radio selector, a description field and a photo button, and
 * writes every user choice straight back into the item objects held in mValues. On every bind,
 * setData rebuilds the spinner label lists and matching id arrays whose index 0 is a placeholder
 * with id 0, so a spinner position maps directly to an id. The id arrays are adapter fields shared
 * by all holders and replaced on each bind, so each row's listeners keep the arrays built for that
 * row. getListNewValue hands back the same edited list. Photo
 * taps go out through the callback together with journeyPlanId and taskId, which are null until
 * their setters are called.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.api.items.PushTask.FreeAdditionalDisplay.FreeAdditionalDisplayItem;

import java.util.ArrayList;

public class RecyclerFreeAdditionalDisplayItemAdapter extends RecyclerView.Adapter<RecyclerFreeAdditionalDisplayItemAdapter.ViewHolder> {
    ArrayList<FreeAdditionalDisplayItem> mValues;
    Context context;
    private String journeyPlanId;
    private String taskId;
    protected View mRootView;
    private OnTakePhotoButtonClick callback;

    /**
     * Implemented by the host to handle photo taps; position is the adapter position captured when
     * the row was bound, not looked up at click time.
     */
    public interface OnTakePhotoButtonClick {
        public abstract void onChildClick(Context context, int position, String journeyId, String taskId);
    }

    public RecyclerFreeAdditionalDisplayItemAdapter(ArrayList<FreeAdditionalDisplayItem> myDataset, Context context, View mRootView, OnTakePhotoButtonClick callback) {
        mValues = myDataset;
        this.context = context;
        this.mRootView = mRootView;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerFreeAdditionalDisplayItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_free_additional_display, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Position-to-id lookup tables with one slot per spinner entry, including the placeholder at
     * index 0; being adapter fields, they always hold what the most recent setData call built,
     * whichever row that was, so the listeners read the copies taken for their own row.
     */
    int idBrand[];
    int idCompetitor[];
    int idInvestment[];
    /**
     * useFreeText[i] says whether the investment type at spinner position i shows the description
     * field; index 0 is never assigned, so it stays at the Java default of false.
     */
    boolean useFreeText[];

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Spinner spinnerInvestmentType;
        public Spinner spinnerBrand;
        public Spinner spinnerBrandCompetitor;
        public RadioGroup radioBrandSelector;

        public ImageButton takePhotoButton;
        public EditText textDescription;
        public TextView titleDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            spinnerInvestmentType = itemView.findViewById(R.id.spinnerInvestmentType);
            spinnerBrand = itemView.findViewById(R.id.spinnerBrand);
            spinnerBrandCompetitor = itemView.findViewById(R.id.spinnerBrandCompetitor);
            radioBrandSelector = itemView.findViewById(R.id.radioBrandSelector);

            takePhotoButton = itemView.findViewById(R.id.takePhoto);
            textDescription = itemView.findViewById(R.id.textDescription);
            titleDescription = itemView.findViewById(R.id.titleDescription);
        }

        public void setData(FreeAdditionalDisplayItem item, final int position) {
            Log.d("ISINYA", "Loop " + item.getInvestmentTypeId() + " URL " + item.getImageUrl());
            ArrayList<String> investmentsType = new ArrayList<>();
            ArrayList<String> brands = new ArrayList<>();
            ArrayList<String> brandCompetitors = new ArrayList<>();

            // Each array is one longer than its list to make room for the placeholder; e.g. 3
            // investment types give length 4, and positions 1..3 map to list entries 0..2.
            idInvestment = new int[item.getInvestmentTypes().size() + 1];
            useFreeText = new boolean[item.getInvestmentTypes().size() + 1];
            idBrand = new int[item.getBrands().size() + 1];
            idCompetitor = new int[item.getCompetitors().size() + 1];
            final int[] rowIdInvestment = idInvestment;
            final boolean[] rowUseFreeText = useFreeText;
            final int[] rowIdBrand = idBrand;
            final int[] rowIdCompetitor = idCompetitor;

            // Detach the old listener before check() so the programmatic check cannot fire it and
            // zero out brandId or competitorId on the item.
            radioBrandSelector.setOnCheckedChangeListener(null);
            // A positive brandId takes precedence over competitorId; with neither set, the row
            // defaults to the Nestle brand selector with the brand spinner shown.
            if (item.getBrandId() > 0) {
                radioBrandSelector.check(R.id.nestleBrand);
                spinnerBrand.setVisibility(View.VISIBLE);
                spinnerBrandCompetitor.setVisibility(View.GONE);
                spinnerBrand.setSelection(findIndex(idBrand, item.getBrandId()), false);
            } else if (item.getCompetitorId() > 0) {
                radioBrandSelector.check(R.id.competitorBrand);
                spinnerBrand.setVisibility(View.GONE);
                spinnerBrandCompetitor.setVisibility(View.VISIBLE);
                spinnerBrandCompetitor.setSelection(findIndex(idCompetitor, item.getCompetitorId()), false);
            } else {
                radioBrandSelector.check(R.id.nestleBrand);
                spinnerBrand.setVisibility(View.VISIBLE);
                spinnerBrandCompetitor.setVisibility(View.GONE);
            }
            // A user switch clears the other side's id, so after switching the item carries at
            // most one of brandId and competitorId; the hidden spinner keeps its displayed
            // selection.
            radioBrandSelector.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.nestleBrand) {
                    spinnerBrand.setVisibility(View.VISIBLE);
                    spinnerBrandCompetitor.setVisibility(View.GONE);

                    item.setCompetitorId(0);
                    item.setBrandId(rowIdBrand[spinnerBrand.getSelectedItemPosition()]);
                } else if (checkedId == R.id.competitorBrand) {
                    spinnerBrand.setVisibility(View.GONE);
                    spinnerBrandCompetitor.setVisibility(View.VISIBLE);

                    item.setBrandId(0);
                    item.setCompetitorId(rowIdCompetitor[spinnerBrandCompetitor.getSelectedItemPosition()]);
                }
            });

            // The loop runs size + 1 times: i == 0 adds the placeholder label with id 0, and every
            // later i reads list entry i - 1.
            for (int i = 0; i <= item.getInvestmentTypes().size(); i++) {
                if (i == 0) {
                    investmentsType.add("Pilih Jenis Visibility");
                    idInvestment[i] = 0;
                } else {
                    investmentsType.add(item.getInvestmentTypes().get(i - 1).getName());
                    useFreeText[i] = item.getInvestmentTypes().get(i - 1).getFreeText();
                    idInvestment[i] = item.getInvestmentTypes().get(i - 1).getInvestmentTypeId();
                }
            }

            for (int i = 0; i <= item.getBrands().size(); i++) {
                if (i == 0) {
                    brands.add("Pilih Brand");
                    idBrand[i] = 0;
                } else {
                    brands.add(item.getBrands().get(i - 1).getName());
                    idBrand[i] = item.getBrands().get(i - 1).getId();
                }
            }

            for (int i = 0; i <= item.getCompetitors().size(); i++) {
                if (i == 0) {
                    brandCompetitors.add("Pilih Brand Competitor");
                    idCompetitor[i] = 0;
                } else {
                    brandCompetitors.add(item.getCompetitors().get(i - 1).getName());
                    idCompetitor[i] = item.getCompetitors().get(i - 1).getCompetitorId();
                }
            }

            ArrayAdapter<String> adaperType = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, investmentsType);
            spinnerInvestmentType.setAdapter(adaperType);

            ArrayAdapter<String> adaperBrands = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, brands);
            spinnerBrand.setAdapter(adaperBrands);

            ArrayAdapter<String> adaperBrandCompetitors = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, brandCompetitors);
            spinnerBrandCompetitor.setAdapter(adaperBrandCompetitors);

            // findIndex returns -1 when the stored id is not among the options; a non-positive
            // investment type id leaves the spinner at the position the new adapter starts on.
            if (item.getInvestmentTypeId() > 0) {
                spinnerInvestmentType.setSelection(findIndex(idInvestment, item.getInvestmentTypeId()));
            }
            // With no stored id, select the placeholder explicitly so the spinner shows the prompt
            // label.
            if (item.getBrandId() > 0) {
                spinnerBrand.setSelection(findIndex(idBrand, item.getBrandId()));
            } else {
                spinnerBrand.setSelection(0);
            }
            if (item.getCompetitorId() > 0) {
                spinnerBrandCompetitor.setSelection(findIndex(idCompetitor, item.getCompetitorId()));
            } else {
                spinnerBrandCompetitor.setSelection(0);
            }
            // getMechanism must be non-null here or isEmpty throws; an empty mechanism leaves
            // whatever text the field already shows.
            if (!item.getMechanism().isEmpty()) {
                textDescription.setText(item.getMechanism());
            }

            spinnerInvestmentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An ArrayAdapter's item id equals the position, so the selected id indexes
                    // the lookup arrays directly; e.g. selecting position 2 reads useFreeText[2]
                    // and idInvestment[2], the second investment type in the list.
                    int investmentTypeCurrent = (int) spinnerInvestmentType.getSelectedItemId();
                    if (rowUseFreeText[investmentTypeCurrent] == true) {
                        textDescription.setVisibility(View.VISIBLE);
                        titleDescription.setVisibility(View.VISIBLE);
                    } else {
                        textDescription.setVisibility(View.GONE);
                        titleDescription.setVisibility(View.GONE);
                    }
                    // Choosing the placeholder at position 0 stores id 0, the same value
                    // onNothingSelected writes.
                    item.setInvestmentTypeId(rowIdInvestment[(int) spinnerInvestmentType.getSelectedItemId()]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    item.setInvestmentTypeId(0);
                }
            });

            // Each bind adds another watcher; each watcher copies the full current text into the
            // item it was bound with on every edit.
            textDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    item.setMechanism(text);
                }
            });

            spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The placeholder at position 0 maps to id 0, so picking it clears the item's
                    // brandId.
                    item.setBrandId(rowIdBrand[(int) spinnerBrand.getSelectedItemId()]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    item.setBrandId(0);
                }
            });

            spinnerBrandCompetitor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Same position-to-id lookup as the brand spinner, against idCompetitor.
                    item.setCompetitorId(rowIdCompetitor[(int) spinnerBrandCompetitor.getSelectedItemId()]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    item.setCompetitorId(0);
                }
            });


            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // journeyPlanId and taskId are read when the click happens, so values set
                    // through the setters after binding still reach the callback.
                    callback.onChildClick(context, position, journeyPlanId, taskId);
                }
            });

            // BitmapDrawable treats the URL string as a local file path and decodes that file; the
            // decoded image replaces the photo button's background.
            if(item.getImageUrl() != null) {
                Drawable d = new BitmapDrawable(context.getResources(), item.getImageUrl());
                takePhotoButton.setBackground(d);
                Log.d("PHOTONYA", item.getImageUrl());
            }
        }

        /**
         * Linear search for the first index holding t, or -1 when t is absent; e.g. arr {0, 14, 9}
         * with t 9 gives 2.
         */
        private int findIndex(int arr[], int t) {

            // find length of array
            int len = arr.length;
            int i = 0;

            // traverse in the array
            while (i < len) {

                // if the i-th element is t
                // then return the index
                if (arr[i] == t) {
                    return i;
                } else {
                    i = i + 1;
                }
            }
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position passed here is kept by the photo click listener and sent to the callback
        // unchanged.
        holder.setData(mValues.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setJourneyPlanId(String journeyPlanId) {
        this.journeyPlanId = journeyPlanId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns the same list instance the adapter was built with, carrying every edit the listeners
     * wrote into its items.
     */
    public ArrayList<FreeAdditionalDisplayItem> getListNewValue() {
        return mValues;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, matching the position-keyed view types.
        return position;
    }
}
