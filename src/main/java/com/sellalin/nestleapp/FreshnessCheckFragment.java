/*
 * Shows a shop or task header, lets the user scan barcodes belonging to the task's SKUs, and for
 * each match collects a quantity and one freshness range. When the user submits, the entries are
 * saved locally as a pending post task and an upload is queued. The two JSON argument strings are
 * parsed in initView into taskData and shopData, and the SKU and range lists come from the task
 * metadata. Scanning opens a child dialog, which reports an SKU index back through onSkuMatched;
 * that opens a picker whose save step updates scannedList and its adapter. Submit builds a JSON
 * payload, inserts or updates the row keyed by task and journey plan IDs, then enqueues a
 * network-constrained worker.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.sellalin.nestleapp.adapter.RecycleFreshnessScannedAdapter;
import com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck.FreshnessCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.FreshnessCheck.FreshnessCheckPost;
import com.sellalin.nestleapp.api.items.task.FreshnessRange;
import com.sellalin.nestleapp.api.items.task.SKUCheck;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemFreshnessScanned;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.FreshnessCheckUploadWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements the scan callback so the child barcode dialog can hand a matched SKU index back to
 * this fragment.
 */
public class FreshnessCheckFragment extends Fragment implements FreshnessBarcodeScanFragment.OnFreshnessBarcodeScan {

    private static final String TAG = "FreshnessCheckFragment";
    /**
     * Bundle keys read in onCreate; both values are JSON strings that are only parsed later, in
     * initView.
     */
    private static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_SHOPJSON = "shopJson";

    /**
     * These stay null when the fragment is created without an arguments bundle.
     */
    private String mTasksJson;
    private String mShopJson;

    private Context context;
    private ProgressDialog pDialog;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    /**
     * initView and submit read taskData fields without a null check, so the task JSON must yield
     * an object; shopData may be null and every use of it checks for that.
     */
    private ItemDetailCategory taskData;
    private ItemJourneyPlan shopData;

    /**
     * Never null after initView; an empty list means Add SKU shows a toast. The scanner's reported
     * indices point into this list.
     */
    private List<SKUCheck> skuList;
    /**
     * Radio buttons are built in this list's order, so a selected button's position is also the
     * index of its range here.
     */
    private List<FreshnessRange> freshnessRangeList;

    /**
     * Holds at most one entry per SKU ID and is shared with the adapter, so each change must be
     * followed by a matching notify call.
     */
    private ArrayList<ItemFreshnessScanned> scannedList;
    private RecycleFreshnessScannedAdapter scannedAdapter;

    public FreshnessCheckFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            mShopJson = getArguments().getString(ARG_SHOPJSON);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_freshness_check, container, false);

        context = view.getContext();
        // Created once per view and reused for every submit attempt.
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        // Required so this fragment receives the home/up item in onOptionsItemSelected.
        setHasOptionsMenu(true);

        initView(view);
        return view;
    }

    private void initView(View rootView) {
        // The task is parsed first because the header fallback below reads its title and
        // description.
        taskData = ItemDetailCategory.fromJson(mTasksJson);

        TextView tvShopName = (TextView) rootView.findViewById(R.id.textViewFreshnessShopName);
        TextView tvAddress = (TextView) rootView.findViewById(R.id.textViewFreshnessAddress);

        shopData = ItemJourneyPlan.fromJson(mShopJson);
        // The shop header is used only when the shop JSON gave a shop name; otherwise the task's
        // title and description fill the header, with fixed fallback text.
        if (shopData != null && shopData.shopName != null) {
            tvShopName.setText(shopData.shopName);
            tvAddress.setText(shopData.channelL3 != null ? shopData.channelL3 : "");
        } else {
            tvShopName.setText(taskData.sttitle != null ? taskData.sttitle : "Freshness Check");
            tvAddress.setText(taskData.stdescription != null ? taskData.stdescription : "");
        }

        // Missing metadata or a missing SKU list becomes an empty list, so later code only has to
        // check isEmpty.
        skuList = (taskData.stmetadata != null && taskData.stmetadata.getSku() != null)
                ? taskData.stmetadata.getSku() : new ArrayList<>();
        freshnessRangeList = (taskData.stmetadata != null && taskData.stmetadata.getFreshnessRange() != null)
                ? taskData.stmetadata.getFreshnessRange() : new ArrayList<>();

        Log.d(TAG, "SKU count: " + skuList.size() + ", FreshnessRange count: " + freshnessRangeList.size());

        // The adapter receives this same list instance, so the in-place changes made in
        // saveScannedItem appear after notify calls.
        scannedList = new ArrayList<>();
        scannedAdapter = new RecycleFreshnessScannedAdapter(context, scannedList);

        RecyclerView rvScanned = (RecyclerView) rootView.findViewById(R.id.rvFreshnessScanned);
        rvScanned.setAdapter(scannedAdapter);
        rvScanned.setLayoutManager(new LinearLayoutManager(context));

        Button buttonAddSku = (Button) rootView.findViewById(R.id.buttonAddSku);
        buttonAddSku.setOnClickListener(v -> openBarcodeScanner());

        Button buttonSubmit = (Button) rootView.findViewById(R.id.buttonSubmitFreshness);
        buttonSubmit.setOnClickListener(v -> submitFreshnessCheck());
    }

    private void openBarcodeScanner() {
        if (skuList == null || skuList.isEmpty()) {
            Toast.makeText(context, "Tidak ada SKU dalam task ini", Toast.LENGTH_SHORT).show();
            return;
        }

        // Parallel lists: each barcode paired with the index of the SKU it belongs to
        ArrayList<String> allBarcodes = new ArrayList<>();
        ArrayList<Integer> barcodeToSkuIndex = new ArrayList<>();

        // Each SKU can supply codes from a comma-separated string and from a list. Example: at
        // index 2, barcodeStr "111, 222," and list ["333"] add codes 111, 222, 333, each paired
        // with index 2. The empty piece after the trailing comma is skipped; list entries are
        // added untrimmed, and duplicates are kept.
        for (int i = 0; i < skuList.size(); i++) {
            SKUCheck sku = skuList.get(i);

            if (sku.getBarcodeStr() != null && !sku.getBarcodeStr().isEmpty()) {
                String[] codes = sku.getBarcodeStr().split(",");
                for (String code : codes) {
                    String trimmed = code.trim();
                    if (!trimmed.isEmpty()) {
                        allBarcodes.add(trimmed);
                        barcodeToSkuIndex.add(i);
                    }
                }
            }

            if (sku.getBarcode() != null) {
                for (String barcode : sku.getBarcode()) {
                    allBarcodes.add(barcode);
                    barcodeToSkuIndex.add(i);
                }
            }
        }

        if (allBarcodes.isEmpty()) {
            Toast.makeText(context, "Tidak ada barcode tersedia untuk SKU ini", Toast.LENGTH_SHORT).show();
            return;
        }

        // The index list lets the scanner report, through onSkuMatched, which SKU a scanned code
        // belongs to; the child fragment manager ties the dialog to this fragment.
        FreshnessBarcodeScanFragment scanFragment = FreshnessBarcodeScanFragment.newInstance(allBarcodes, barcodeToSkuIndex);
        scanFragment.show(getChildFragmentManager(), "freshness_barcode_scan");
    }


    @Override
    public void onSkuMatched(int skuIndex) {
        // An out-of-range index or a missing list is ignored without any message.
        if (skuList == null || skuIndex < 0 || skuIndex >= skuList.size()) return;
        showFreshnessRangePicker(skuList.get(skuIndex));
    }

    /**
     * The dialog is built in code: the SKU name, a numeric quantity field and one radio button per
     * freshness range.
     */
    private void showFreshnessRangePicker(SKUCheck sku) {
        if (freshnessRangeList == null || freshnessRangeList.isEmpty()) {
            Toast.makeText(context, "Data freshness range tidak tersedia", Toast.LENGTH_SHORT).show();
            return;
        }

        // Converts dp to pixels; at density 2.0 this gives 32 px padding and a 16 px small margin.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        int smallMargin = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, smallMargin, padding, smallMargin);

        TextView tvSkuName = new TextView(context);
        tvSkuName.setText(sku.getSkuName());
        tvSkuName.setTextSize(14);
        tvSkuName.setPadding(0, 0, 0, smallMargin);
        layout.addView(tvSkuName);

        TextView tvQtyLabel = new TextView(context);
        tvQtyLabel.setText("Qty");
        tvQtyLabel.setTextSize(14);
        layout.addView(tvQtyLabel);

        EditText etQty = new EditText(context);
        etQty.setInputType(InputType.TYPE_CLASS_NUMBER);
        etQty.setHint("Masukkan qty");
        LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        qtyParams.setMargins(0, 0, 0, padding);
        etQty.setLayoutParams(qtyParams);
        layout.addView(etQty);

        TextView tvEdLabel = new TextView(context);
        tvEdLabel.setText("ED Cluster");
        tvEdLabel.setTextSize(14);
        layout.addView(tvEdLabel);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.VERTICAL);

        // Records the generated IDs in range order so the checked ID can be mapped back to a list
        // index on save.
        int[] rbIds = new int[freshnessRangeList.size()];
        for (int i = 0; i < freshnessRangeList.size(); i++) {
            RadioButton rb = new RadioButton(context);
            rb.setText(freshnessRangeList.get(i).getEdCluster());
            rb.setId(View.generateViewId());
            rbIds[i] = rb.getId();
            radioGroup.addView(rb);
        }
        // Preselects the first range, so a selection always exists when Save is pressed.
        if (rbIds.length > 0) radioGroup.check(rbIds[0]);

        layout.addView(radioGroup);

        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle("Input Freshness")
                .setView(layout)
                .setPositiveButton("Simpan", null)
                .setNegativeButton("Batal", null)
                .create();

        dialog.show();

        // Listener set after show() so the dialog stays open when validation fails
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // An empty quantity shows a field error and keeps the dialog open; the number input
            // type limits entry to digits.
            String qtyStr = etQty.getText().toString().trim();
            if (qtyStr.isEmpty()) {
                etQty.setError("Qty harus diisi");
                return;
            }

            int qty;
            try {
                qty = Integer.parseInt(qtyStr);
            } catch (NumberFormatException e) {
                etQty.setError("Qty tidak valid");
                return;
            }
            int selectedRbId = radioGroup.getCheckedRadioButtonId();
            // Falls back to the first range if the checked ID matches none of the recorded IDs.
            int selectedIndex = 0;
            for (int i = 0; i < rbIds.length; i++) {
                if (rbIds[i] == selectedRbId) {
                    selectedIndex = i;
                    break;
                }
            }

            saveScannedItem(sku, qty, selectedIndex);
            dialog.dismiss();
        });
    }

    /**
     * Adds a new row, or replaces the row whose SKU ID matches, so scanning the same SKU again
     * overwrites its quantity and range. SKU IDs that are not numeric all become 0 and therefore
     * share a single row.
     */
    private void saveScannedItem(SKUCheck sku, int qty, int frIndex) {
        FreshnessRange selectedRange = freshnessRangeList.get(frIndex);
        int skuIdInt = parseSkuId(sku.getSkuId());
        // Stores the SKU's whole barcode string rather than the single code that was scanned.
        String barcode = sku.getBarcodeStr() != null ? sku.getBarcodeStr() : "";
        String parentCode = sku.getParentCode() != null ? sku.getParentCode() : "";

        ItemFreshnessScanned scanned = new ItemFreshnessScanned(
                skuIdInt,
                sku.getSkuName(),
                barcode,
                parentCode,
                qty,
                selectedRange.getId(),
                selectedRange.getEdCluster()
        );

        for (int i = 0; i < scannedList.size(); i++) {
            if (scannedList.get(i).getSkuId() == skuIdInt) {
                scannedList.set(i, scanned);
                scannedAdapter.notifyItemChanged(i);
                return;
            }
        }

        scannedList.add(scanned);
        scannedAdapter.notifyItemInserted(scannedList.size() - 1);
    }

    /**
     * Returns 0 for a null or non-numeric value; it is also used to turn the task ID into an int.
     */
    private int parseSkuId(String skuId) {
        try {
            return Integer.parseInt(skuId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Turns the scanned rows into a stored post task and schedules its upload, then leaves the
     * screen on success.
     */
    private void submitFreshnessCheck() {
        if (scannedList.isEmpty()) {
            Toast.makeText(context, "Belum ada SKU yang discan", Toast.LENGTH_SHORT).show();
            return;
        }

        pDialog.setMessage("Menyimpan data...");
        // Non-cancelable so the progress dialog cannot be dismissed while the save runs.
        pDialog.setCancelable(false);
        pDialog.show();

        try {
            // Only the SKU ID, quantity and range ID go into the payload; names and cluster labels
            // are used only for display.
            List<FreshnessCheckItem> freshnessItems = new ArrayList<>();
            for (ItemFreshnessScanned item : scannedList) {
                freshnessItems.add(new FreshnessCheckItem(
                        item.getSkuId(),
                        item.getQty(),
                        item.getFreshnessRangeId()
                ));
            }

            // Timestamp shared by the payload and the local row, formatted in the device's default
            // locale.
            String createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date());

            String storeId = (shopData != null && shopData.storeID != null) ? shopData.storeID : "";
            // The journey plan ID goes into the payload as a string and into the database key as
            // an int; a non-numeric value becomes 0 there.
            String journeyPlanIdStr = (shopData != null && shopData.journeyPlanId != null) ? shopData.journeyPlanId : "0";
            int journeyPlanIdInt;
            try {
                journeyPlanIdInt = Integer.parseInt(journeyPlanIdStr);
            } catch (Exception e) {
                journeyPlanIdInt = 0;
            }

            FreshnessCheckPost freshnessCheckPost = new FreshnessCheckPost(
                    taskData.sttaskID,
                    storeId,
                    journeyPlanIdStr,
                    freshnessItems,
                    createdAt
            );

            int taskIdInt = parseSkuId(taskData.sttaskID);

            // The JSON payload is stored in the local row; the title falls back to the task name
            // when the task has no title.
            PostTask postTask = new PostTask(
                    taskIdInt,
                    journeyPlanIdInt,
                    taskData.sttaskName,
                    taskData.sttitle != null ? taskData.sttitle : taskData.sttaskName,
                    freshnessCheckPost.toJson(),
                    0,
                    null,
                    0,
                    0,
                    shopData != null ? shopData.shopName : "",
                    shopData != null ? shopData.storeCode : "",
                    createdAt
            );

            // Existing rows for the same task and journey plan decide between insert and update,
            // so re-submitting does not add a second row.
            List<PostTask> existing = AppDatabase.getAppDatabase(context).postTaskDao()
                    .getAllByTaskIdAndJourneyPlanId(taskIdInt, journeyPlanIdInt);

            if (existing.isEmpty()) {
                AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
            } else {
                AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
            }

            // The worker runs only on a connected network, starts after 10 seconds and retries
            // with a linear 60 second backoff. It receives the int task ID and the session token
            // as input data.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            WorkRequest requestUpload = new OneTimeWorkRequest.Builder(FreshnessCheckUploadWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 60000, TimeUnit.MILLISECONDS)
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .setInputData(new Data.Builder()
                            .putInt("taskId", taskIdInt)
                            .putString("token", userDetail.get("token"))
                            .build())
                    .build();

            WorkManager.getInstance(context).enqueue(requestUpload);

            // On success the progress dialog is closed and the fragment goes back.
            pDialog.dismiss();
            Toast.makeText(context, "Data freshness check berhasil disimpan", Toast.LENGTH_SHORT).show();

            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

        } catch (Exception e) {
            // Any exception while building, saving or enqueueing ends here; the progress dialog is
            // dismissed so the screen is not blocked. A row already written before the failure is
            // not removed.
            Log.e(TAG, "Submit failed", e);
            pDialog.dismiss();
            Toast.makeText(context, "Gagal mengirim data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to MainActivity, so this fragment must be shown inside that activity.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            if (getActivity() != null) getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
