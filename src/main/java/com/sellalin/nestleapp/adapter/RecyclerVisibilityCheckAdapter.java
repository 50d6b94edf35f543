/*
 * Builds one checklist row per ItemVisibility that asks whether the item is present in the store.
 * The yes/no answer is written back into the item, and it switches which QR, grid, floor and
 * full-photo sections are shown based on the item's require flags. Photo buttons pass the context,
 * the row position, journeyPlanId, taskId and a key made of the investment id plus a suffix to
 * OnTakePhotoInvestItemClick. Taken bitmaps are then shown as button backgrounds. A reason
 * spinner, whose entry 0 is a placeholder, stores the chosen reason id in the item. setTaskId and
 * setJourneyPlanId should be called before any photo button is tapped, because until then both
 * values are null. getListNewValue returns the same list with all answers applied.
 */
package com.sellalin.nestleapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.R;
import com.sellalin.nestleapp.interfaces.OnTakePhotoInvestItemClick;
import com.sellalin.nestleapp.itemmodel.ItemVisibility;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecyclerVisibilityCheckAdapter
        extends RecyclerView.Adapter<RecyclerVisibilityCheckAdapter.ViewHolder> {

    ArrayList<ItemVisibility> mValues;
    ArrayAdapter<String> adapterIssue;
    Context context;

    private OnTakePhotoInvestItemClick callback;
    protected View mRootView;
    private String taskId, journeyPlanId;
    public RecyclerVisibilityCheckAdapter(ArrayList<ItemVisibility> values, Context context, OnTakePhotoInvestItemClick callback) {
        this.mValues = values;
        this.context = context;
        this.callback = callback;

    }

    @Override
    public RecyclerVisibilityCheckAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_check_floordisplay, parent, false);
        return new ViewHolder(view);
    }
    /**
     * A single array for the whole adapter, rebuilt by initDropdownIssue on every bind. Index 0
     * always holds "0" for the placeholder.
     */
    public String[] idReason;
    @Override
    public void onBindViewHolder(RecyclerVisibilityCheckAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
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
     * The listener is registered once per holder in the constructor. It looks up the current item
     * through getAdapterPosition each time, not through the bound item field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewVisibilityName,  textViewVisibilityQuestion, textViewType, textViewComplianceScore;
        public RadioGroup radioGroupYesNo;
        public ImageButton gridButton, qrButton;
        public Spinner spinnerReason;
        public LinearLayout layoutQR, layoutYes, layoutNo, layoutGrid, layoutFullPhoto;
        public ImageView thumbnailPhoto, imageViewPhoto;
        public EditText editTextStock;
        public ImageButton floorButton, fullPhotoButton;
        public TextView textViewFullPhoto;

        ItemVisibility item;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            textViewVisibilityName = itemView.findViewById(R.id.textViewVisibilityName);
            textViewVisibilityQuestion = itemView.findViewById(R.id.textfloor);
            radioGroupYesNo = itemView.findViewById(R.id.radioGroupFloor);
            qrButton = itemView.findViewById(R.id.imageQrFloor);
            floorButton = itemView.findViewById(R.id.imageFotoFloor);
            layoutQR = itemView.findViewById(R.id.layoutQR);
            gridButton = itemView.findViewById(R.id.imageGrid);
            layoutYes = itemView.findViewById(R.id.layoutYes);
            layoutNo = itemView.findViewById(R.id.layoutno);
            layoutGrid = itemView.findViewById(R.id.layoutGrid);
            spinnerReason = itemView.findViewById(R.id.inputReason);
            thumbnailPhoto = itemView.findViewById(R.id.img_thumbnail);
            textViewComplianceScore = itemView.findViewById(R.id.textViewComplianceScore);
            fullPhotoButton = itemView.findViewById(R.id.imageFullPhoto);
            textViewFullPhoto = itemView.findViewById(R.id.textViewFullPhoto);
            layoutFullPhoto = itemView.findViewById(R.id.layoutFullPhoto);

            radioGroupYesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // setData calls check() on this group. When that changes the checked button,
                    // this listener runs, so binding also reapplies the visibility rules below.
                    RadioButton radioButton = group.findViewById(checkedId);
                    if (radioButton.isChecked()) {
                        Log.d("onCheckedChanged: ", "" + radioButton.getText());
                        // The button's label text is what gets stored as the answer. setData later
                        // matches it case-insensitively against "tidak".
                        mValues.get(getAdapterPosition()).setInputAnswer(radioButton.getText() + "");
                        // Jika memilih tidak, maka layout qr, foto, reason di sembunyikan
                        if (radioButton.getText().equals("tidak")){

                            layoutYes.setVisibility(View.GONE);
                            layoutQR.setVisibility(View.GONE);
                            layoutGrid.setVisibility(View.GONE);

                            gridButton.setVisibility(View.GONE);
                            layoutFullPhoto.setVisibility(View.GONE);
                            layoutNo.setVisibility(View.VISIBLE);

                        } else {
                            layoutYes.setVisibility(View.VISIBLE);
                            layoutNo.setVisibility(View.GONE);

                            // requireQr equal to "1" shows the QR section; any other value hides
                            // it.
                            if (mValues.get(getAdapterPosition()).getRequireQr().equals("1")) {
                                layoutQR.setVisibility(View.VISIBLE);
                            } else if (!mValues.get(getAdapterPosition()).getRequireQr().equals("1")){
                                layoutQR.setVisibility(View.GONE);
                            }

                            // This runs after layoutYes was made visible above. When a grid is
                            // required, layoutYes is hidden again and the grid layout and button
                            // take its place.
                            if (mValues.get(getAdapterPosition()).getRequireGrid().equals("1")) {
                                layoutYes.setVisibility(View.GONE);
                                layoutGrid.setVisibility(View.VISIBLE);
                                gridButton.setVisibility(View.VISIBLE);
                            } else if (!mValues.get(getAdapterPosition()).getRequireGrid().equals("1")){
                                layoutYes.setVisibility(View.VISIBLE);
                                layoutGrid.setVisibility(View.GONE);

                            }

                            // Unlike the QR and grid flags, this one is null-checked. A null value
                            // hides the full-photo section.
                            String fullPhoto = mValues.get(getAdapterPosition()).getRequireFullPhoto();
                            if (fullPhoto != null && fullPhoto.equals("1")){
                                layoutFullPhoto.setVisibility(View.VISIBLE);
                            } else {
                                layoutFullPhoto.setVisibility(View.GONE);
                            }

                        }

                    }
                }

            });
        }

        public void setData(final ItemVisibility item) {
            textViewVisibilityName.setText(item.getName());
            if (item.getInputAnswer() != null) {
                // Any non-null answer other than "tidak" (in any letter case) selects the ya
                // button. A null answer leaves the group as it is.
                if (item.getInputAnswer().toLowerCase().equals("tidak")) {
                    radioGroupYesNo.check(R.id.radioButtontidak);
                } else {
                    radioGroupYesNo.check(R.id.radioButtonya);
                }
            }

            // A target width of 0 makes Picasso keep the aspect ratio at a height of 256.
            if (item.getGuidelinePicture() == null || item.getGuidelinePicture().isEmpty()) {
                thumbnailPhoto.setVisibility(View.GONE);
            } else {
                Picasso.get().load(item.getGuidelinePicture()).resize(0, 256).into(thumbnailPhoto);
                thumbnailPhoto.setVisibility(View.VISIBLE);
            }

            Log.e("GUIDELINE IMAGE: ", "" + item.getGuidelinePicture());

            thumbnailPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.DialogImageGuidelineStyle);
                    alertDialog.setTitle(item.getName());
                    AlertDialog alertDialogS = alertDialog.create();

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.guideline_image_view, null);
                    alertDialogS.setView(view);
                    alertDialogS.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialogS.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    ImageView imageFull = view.findViewById(R.id.image_guideline_dialog);

                    // With the OFFLINE policy Picasso skips the network and reads only from its
                    // cache. The full view therefore depends on the image having been loaded
                    // earlier, for example by the thumbnail.
                    Picasso.get().load(item.getGuidelinePicture()).networkPolicy(NetworkPolicy.OFFLINE).into(imageFull);
                    alertDialogS.show();
                }
            });

            // Must run before the setSelection below, because it replaces the spinner's adapter,
            // which resets the selection to the placeholder.
            initDropdownIssue(item);
            final String[] rowIdReason = idReason;

            textViewVisibilityQuestion.setText("Apakah " + item.getName() + " ada di toko?");

            String complianceScore = item.getComplianceScore();
            if (complianceScore != null && !complianceScore.isEmpty()) {
                textViewComplianceScore.setText(complianceScore);
                textViewComplianceScore.setVisibility(View.VISIBLE);

                // Only a score containing "Overall Compliance: 100" counts as a pass, and only the
                // exact string "N/A" counts as pending. Any other value, such as "Overall
                // Compliance: 85", gets the fail colours.
                if (complianceScore.contains("Overall Compliance: 100")) {
                    // Pass
                    textViewComplianceScore.setBackgroundColor(Color.parseColor("#D4EDDA")); // Light green
                    textViewComplianceScore.setTextColor(Color.parseColor("#155724"));
                } else if (complianceScore.equals("N/A")) {
                    // Pending
                    textViewComplianceScore.setBackgroundColor(Color.parseColor("#F0F0F0")); // Light gray
                    textViewComplianceScore.setTextColor(Color.parseColor("#333333"));
                } else {
                    // Fail
                    textViewComplianceScore.setBackgroundColor(Color.parseColor("#F8D7DA")); // Light red
                    textViewComplianceScore.setTextColor(Color.parseColor("#721C24"));
                }
            } else {
                // Resets the colours as well as hiding the view, because a recycled holder may
                // still carry the pass or fail colours.
                textViewComplianceScore.setVisibility(View.GONE);
                textViewComplianceScore.setBackgroundColor(Color.parseColor("#F0F0F0")); // Default background
                textViewComplianceScore.setTextColor(Color.parseColor("#333333")); // Default text color
            }
            qrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is the investment id plus a suffix. For example, investment id 12
                    // gives "12_qr" here, "12_floor" for the floor and grid buttons and "12_full"
                    // for the full photo.
                    callback.onChildClick(context, getAdapterPosition(), journeyPlanId, taskId, item.getInvestmentId()+"_qr", item.getQrCode(), false);
                }
            });

            floorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onChildClick(context, getAdapterPosition(), journeyPlanId, taskId, item.getInvestmentId()+"_floor", null, false);
                }
            });

            fullPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onChildClick(context, getAdapterPosition(), journeyPlanId, taskId, item.getInvestmentId()+"_full", null, false);
                }
            });

            gridButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same "_floor" key as floorButton and differs only in the final
                    // flag, which is true here.
                    callback.onChildClick(context, getAdapterPosition(), journeyPlanId, taskId, item.getInvestmentId()+"_floor", null, true);
                }
            });

            if (item.getQrphotoTaken() != null) {
                BitmapDrawable ob = new BitmapDrawable(context.getResources(), item.getQrphotoTaken());
                qrButton.setBackground(ob);
            }

            // Because grid and floor share one key, the one floor bitmap is used as the background
            // of both buttons.
            if (item.getFloorphotoTaken() != null) {
                BitmapDrawable ob = new BitmapDrawable(context.getResources(), item.getFloorphotoTaken());
                gridButton.setBackground(ob);
                floorButton.setBackground(ob);
            }

            if (item.getFullphotoTaken() != null) {
                BitmapDrawable ob = new BitmapDrawable(context.getResources(), item.getFullphotoTaken());
                fullPhotoButton.setBackground(ob);
            }

            spinnerReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // An ArrayAdapter uses the position as its item id, so this indexes this row's
                    // reason ids by position. For example, reasons A (id 7) and B (id 9) give the
                    // entries placeholder, A, B. Picking B selects position 2, stores "9" and sets
                    // reasonSelected to 2.
                    item.setIdReason(rowIdReason[(int) spinnerReason.getSelectedItemId()]);
                    item.setReasonSelected((int) spinnerReason.getSelectedItemId());
                    Log.d("onItemSelected: ", "" + rowIdReason[(int)spinnerReason.getSelectedItemId()]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    item.setIdReason(null);
                }
            });

            // Position 0 is the placeholder and is what the fresh adapter shows anyway, so only a
            // real reason is restored.
            if (item.getReasonSelected() > 0) {
                spinnerReason.setSelection(item.getReasonSelected());
            }

        }

        private void initDropdownIssue(ItemVisibility itemVisibility){

            List<String> reasonModelList = new ArrayList<>();
            // The array is one longer than the reason list: slot 0 is the placeholder, and slot i
            // holds the id of reason i-1.
            idReason = new String[itemVisibility.reason.size() + 1];
            for (int i = 0; i <= itemVisibility.reason.size(); i++) {
                if (i == 0) {
                    reasonModelList.add("Pilih Reason");
                    idReason[i] = "0";
                } else {
                    reasonModelList.add(itemVisibility.reason.get(i - 1).getName());
                    idReason[i] = String.valueOf(itemVisibility.reason.get(i - 1).getReasonId());
                }
            }

            ArrayAdapter adapterUlasan = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, reasonModelList);
            spinnerReason.setAdapter(adapterUlasan);
        }
    }

    // return data from adapter
    public ArrayList<ItemVisibility> getListNewValue() {
        // Returns the same list the rows write into, so it carries the answers, chosen reasons and
        // photo bitmaps.
        return mValues;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is never reused for a different row.
        return position;
    }

}
