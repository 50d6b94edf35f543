/*
 * Shows the SKUs of one price-check task for a store visit, lets the user enter or photograph each
 * SKU's price, and queues the result for upload. The three JSON arguments are parsed when the view
 * is built, and the task's SKU metadata becomes the list the adapter shows. Taking a photo goes
 * through the shared view model: the current list is put in a bundle before navigating to the
 * camera screen, and the observer restores that list with the photo when the view is rebuilt.
 * Submitting checks every price against its SKU's minimum and maximum. A background task then
 * builds the payload, stores it in the local database and enqueues an upload worker that waits for
 * a network connection.
 */
package com.sellalin.nestleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.sellalin.nestleapp.adapter.RecycleSkuPriceCheckAdapter;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.PriceCheck.PriceCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.interfaces.OnTakePhotoSKUPriceItemClick;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSku;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.sellalin.nestleapp.worker.PriceCheckUploadWorker;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The adapter is given this fragment as its click listener, so photo taps on a row arrive in
 * onChildClick with that row's index.
 */
public class SkuPriceCheckFragment extends Fragment implements OnTakePhotoSKUPriceItemClick {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_PARENT_TASKSJSON = "parentTasksJson";
    /**
     * Shown while submitting, and dismissed on an invalid form, on an exception, or after the
     * record has been queued.
     */
    ProgressDialog pDialog;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    /**
     * Parsed task; its sttaskID keys the adapter, the stored record, the duplicate lookup and the
     * worker input.
     */
    public ItemDetailCategory SkuResponse;
    /**
     * The list the adapter shows, built in initPrice and replaced by the list carried back in the
     * shared bundle after a camera round-trip; every item index in bundles and request codes
     * points into it.
     */
    public ArrayList<ItemSku> arrayListAccor;
    private RecycleSkuPriceCheckAdapter recycleSkuPriceCheckAdapter;
    private RecyclerView recyclerView;
    private String mShopJson;
    private String mTasksJson;
    private String mParentJson;

    List<Answer> answer = null;

    /**
     * Cleared in onDetach; onButtonPressed forwards only while it is set.
     */
    private SkuStockCheckFragment.OnFragmentInteractionListener mListener;

    /**
     * Only its title is used, appended after the task title in the stored record.
     */
    private ItemDetailTugas parentTask;
    /**
     * The store visit: it supplies the shop name and address for the header, plus the store,
     * journey plan and store code values for the payload.
     */
    private ItemJourneyPlan itemJourneyPlanBundle;
    private Context context;
    private SharedViewModel sharedViewModel;

    int TotalQ;

    public SkuPriceCheckFragment() {
    }

    /**
     * The three JSON strings travel in the arguments bundle, which the system keeps when it
     * re-creates the fragment; onCreate reads them back.
     */
    public static SkuPriceCheckFragment newInstance(String shopJsonObject, String tasksJsonObject, String parentTasksJson) {
        SkuPriceCheckFragment fragment = new SkuPriceCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJsonObject);
        args.putString(ARG_TASKSJSON, tasksJsonObject);
        args.putString(ARG_PARENT_TASKSJSON, parentTasksJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three JSON fields stay null and are later handed to the fromJson
        // parsers as they are.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            mParentJson = getArguments().getString(ARG_PARENT_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sku_price_check, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = view.getContext();
        pDialog = new ProgressDialog(getActivity());
        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();
        // Must run before the observer is registered, because the observer reads recyclerView,
        // SkuResponse and itemJourneyPlanBundle, all of which initHeader sets.
        initHeader(view);
        // Needed for the toolbar's home button to reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Scoped to the activity, so the camera screen reaches the same instance and the same
        // bundle.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        //observable pertama
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // Null is the cleared state posted by onAttach, so a first visit keeps the list
                // built by initPrice.
                if (bundle != null) {
                    Log.d("cek", "awal");
                    int index = bundle.getInt("indexItem");
                    // The list sent out in onChildClick comes back here, so prices entered before
                    // the photo was taken are kept.
                    arrayListAccor = bundle.getParcelableArrayList("arrayListAccorSku");
                    recycleSkuPriceCheckAdapter = new RecycleSkuPriceCheckAdapter(arrayListAccor, context, SkuPriceCheckFragment.this);
                    recycleSkuPriceCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
                    recycleSkuPriceCheckAdapter.setTaskId("" + SkuResponse.sttaskID);
                    recyclerView.setAdapter(recycleSkuPriceCheckAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

                    String path_set = bundle.getString("IMAGE_PATH");
                    Log.d("TAG", "SKUPriceCheck: onCreateView: bundlecontent" + bundle.toString());
                    Bitmap bmp = ImageFile.resize(path_set);
                    // Only when the camera screen added an image path is the item at the stored
                    // index marked with status "1" and given the resized bitmap.
                    if (path_set != null) {
                        Log.d("SKUPriceCheck", "onCreateView:  " + path_set);

                        try {
                            URI uri = new URI(path_set);
                            path_set = uri.getPath();
                            String fileName = path_set.substring(path_set.lastIndexOf('/') + 1);
                            String[] splitimage = fileName.split("_");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        arrayListAccor.get(index).setPhotoStatus("1");
                        arrayListAccor.get(index).setPhotoTaken(bmp);
                    }
                    // Refreshes the new adapter even when no photo came back.
                    recycleSkuPriceCheckAdapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "onActivityResult: " + requestCode);
        Log.i("TAG", "onActivityResult: " + Integer.toString(requestCode).length());

        // Request codes start with "19", followed by the item index
        if (Integer.parseInt(("" + requestCode).substring(0, 2)) == 19) {
            if (resultCode == Activity.RESULT_OK) {
                // With no stored photo path the user gets a toast and the list is left unchanged.
                if (ImageFile.getCurrentPhotoPath() == null) {
                    Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Bitmap bmp = ImageFile.resize(ImageFile.getCurrentPhotoPath());
                    int hasilfoto_w = bmp.getWidth();
                    int hasilfoto_h = bmp.getHeight();
                    Matrix matrix = new Matrix();
                    // The captured bitmap is turned 90 degrees before it is downscaled.
                    matrix.postRotate(90);
                    Bitmap rotatebmp = Bitmap.createBitmap(bmp, 0, 0, hasilfoto_w, hasilfoto_h, matrix, false);
                    String journeyplanbundle = "" + requestCode;
                    int text_length = journeyplanbundle.length();
                    // Everything after the prefix is the item index, so 1912 gives "12" and item
                    // 12.
                    String index_request = ("" + requestCode).substring(2,text_length);
                    int index = Integer.parseInt(index_request);
                    Log.d("Request Code",journeyplanbundle+" index: ");
                    // Status "0" and a price-from-image of "0" mean that if no price is typed for
                    // this item, 0 is what the submit task sends for it.
                    arrayListAccor.get(index).setPhotoStatus("0");
                    arrayListAccor.get(index).setInputPriceFromImage("0");
                    Bitmap scaledBitmap = BitmapProcessor.downScaleImage(rotatebmp,1024);
                    arrayListAccor.get(index).setPhotoTaken(scaledBitmap);
                    recycleSkuPriceCheckAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void initHeader(final View view) {
        TextView textViewNamaToko = view.findViewById(R.id.textViewSKUPriceShopName);
        TextView textViewAddress = view.findViewById(R.id.textViewSKUPriceAddress);

        // The parsing must come before initPrice, which builds the list and adapter from
        // SkuResponse and itemJourneyPlanBundle.
        SkuResponse = ItemDetailCategory.fromJson(mTasksJson);
        parentTask = ItemDetailTugas.fromJson(mParentJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        Log.d("Cek size subtask Price", mTasksJson + "");
        initPrice(view);

        textViewNamaToko.setText(itemJourneyPlanBundle.shopName);
        textViewAddress.setText(itemJourneyPlanBundle.channelL3);

        Button buttonKirimPriceCheck = view.findViewById(R.id.buttonKirimPriceCheck);

        // The root view is passed along unchanged to callPriceCheck.
        buttonKirimPriceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPriceCheck(view);
            }
        });

    }

    /**
     * Validates the adapter's current values on the main thread and, only when all are within
     * range, starts the background submit; the dialog stays up until submitSKU dismisses it.
     */
    private void callPriceCheck(final View view) {
        try {
            pDialog.setMessage("Mengirim hasil cek harga... ");
            pDialog.show();
            pDialog.setCancelable(false);
            ImageFile imageFile = new ImageFile();
            ArrayList<ItemSku> list = new ArrayList<>();
            list = recycleSkuPriceCheckAdapter.getListNewValue();
            // Both flags start at 1 and drop to 0 as soon as any item breaks the limit, so a
            // single bad row makes the whole form invalid.
            int count_min = 1;
            int count_max = 1;
            for (int i = 0; i < list.size(); i++) {
                int inputPrice = 0;
                // An empty price counts as 0, so with a minimum of 5000 an untouched row fails the
                // minimum check.
                inputPrice = list.get(i).getInputPrice() != null ? Integer.parseInt(list.get(i).getInputPrice()) : 0;
                // With a maximum of 7000, an input of 8000 sets count_max to 0.
                if (inputPrice > Integer.parseInt(list.get(i).maxPrice)) {
                    count_max = 0;
                }
                if (inputPrice < Integer.parseInt(list.get(i).minPrice)) {
                    count_min = 0;
                }
            }

            if (count_max != 0 && count_min != 0) {
                Toast.makeText(context, "Form is valid, submitting", Toast.LENGTH_SHORT).show();
                new SkuPriceSumbitAsync(list).execute();
            } else {
                Toast.makeText(context, "Form is invalid", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                validasi();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Runs on the AsyncTask's background thread, which is why the database is called directly and
     * the UI steps are posted back to the main thread.
     */
    private void submitSKU(List<PriceCheckItem> priceCheckItemList) {
        String TaskId = "" + SkuResponse.sttaskID;
        String storeId = "" + itemJourneyPlanBundle.storeID;
        String journeyPlanId = "" + itemJourneyPlanBundle.journeyPlanId;
        Date currentTime = Calendar.getInstance().getTime();
        // The payload carries the task, store and journey plan ids, the item list and a submit
        // time formatted as yyyy-MM-dd HH:mm:ss.
        PriceCheckPost apiPostSKUStockCheckItem = new PriceCheckPost(TaskId, storeId, journeyPlanId, priceCheckItemList, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // The stored record keeps the payload as JSON, along with the labels and shop details that
        // are shown for it.
        PostTask newPostTask = new PostTask(Integer.parseInt(SkuResponse.sttaskID), Integer.parseInt(itemJourneyPlanBundle.journeyPlanId), SkuResponse.sttaskName, (SkuResponse.sttitle + " - " + parentTask.title), apiPostSKUStockCheckItem.toJson(), 0, "", 0, 0, itemJourneyPlanBundle.shopName, itemJourneyPlanBundle.storeCode, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Only one record per task and journey plan is kept: the first submit inserts it and later
        // submits update it.
        List<PostTask> postTasks = AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(Integer.parseInt(SkuResponse.sttaskID), Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        if (postTasks.size() == 0) {
            Log.d("localDB", "Insert sku price check into local db");
            AppDatabase.getAppDatabase(context).postTaskDao().insertAll(newPostTask);
        } else {
            AppDatabase.getAppDatabase(context).postTaskDao().update(newPostTask);
            Log.d("localDB", "Update sku price check into local db");
        }

        // The worker runs only once a network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The worker starts at least 10 seconds after enqueueing and retries with a linear backoff
        // starting at 60 seconds; it receives only the task id and the session token.
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(PriceCheckUploadWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 60000L, TimeUnit.MILLISECONDS)
                        .setInitialDelay(10, TimeUnit.SECONDS)
                        .setInputData(new Data.Builder().putInt("taskId", Integer.parseInt(SkuResponse.sttaskID)).putString("token", userDetail.get("token")).build())
                        .build();
        WorkManager.getInstance(context).enqueue(workRequest);
        if (getActivity() != null) {
            // Dismissing the dialog and going back must happen on the main thread.
            getActivity().runOnUiThread(() -> {
                pDialog.dismiss();
                getActivity().onBackPressed();
            });
        }
    }

    /**
     * Copies every SKU from the task metadata into an ItemSku, keeping its id, names, labels,
     * code, min and max price and baseline, then binds the list to a vertical adapter.
     */
    private void initPrice(final View view) {
        recyclerView = view.findViewById(R.id.list);

        arrayListAccor = new ArrayList<>();
        for (int j = 0; j < SkuResponse.stmetadata.getSku().size(); j++) {
            arrayListAccor.add(new ItemSku(SkuResponse.stmetadata.getSku().get(j).getSkuId(),
                    SkuResponse.stmetadata.getSku().get(j).getName(),
                    SkuResponse.stmetadata.getSku().get(j).getLabels(),
                    SkuResponse.stmetadata.getSku().get(j).getSkuName(),
                    SkuResponse.stmetadata.getSku().get(j).getSkuCode(),
                    SkuResponse.stmetadata.getSku().get(j).getMinPrice(),
                    SkuResponse.stmetadata.getSku().get(j).getMaxPrice(),
                    SkuResponse.stmetadata.getSku().get(j).getBaseline()));

        }
        Log.d("aaancoook", String.valueOf(arrayListAccor));
        // The adapter reports row photo taps back through this fragment and keeps the entered
        // values that callPriceCheck reads.
        recycleSkuPriceCheckAdapter = new RecycleSkuPriceCheckAdapter(arrayListAccor, context, this);
        recycleSkuPriceCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recycleSkuPriceCheckAdapter.setTaskId(SkuResponse.sttaskID);
        recyclerView.setAdapter(recycleSkuPriceCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Only mListener is cleared here; the shared view model lives on with the activity.
        mListener = null;
    }

    @Override
    public void onChildClick(Context contexts, int index, String journeyplan, String tasklist, String accor) {
        Bundle bundle = new Bundle();
        bundle.putInt("indexItem", index);
        bundle.putString("journeyPlanId", journeyplan);
        bundle.putString("taskId", tasklist);
        bundle.putString("id", accor);
        bundle.putParcelableArrayList("arrayListAccorSku", arrayListAccor);
        // The bundle is posted before navigating so that the observer still has the list when this
        // view is rebuilt, even if the camera screen posts nothing.
        sharedViewModel.setBundleTakePuzzle(bundle);
        //observable kedua
        Navigation.findNavController(getView()).navigate(R.id.action_skuCheckPriceFragment_to_cameraImageCaptureFragment, bundle);
    }

    /**
     * Warns that the form is incomplete; it is cancelable by touching outside or pressing back.
     */
    public void validasi() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("Silahkan Lengkapi seluruh form");
        alert.setMessage("Mohon Lengkapi data").setIcon(R.drawable.pentung).setCancelable(true);
        alert.create().show();
    }
    @Override
    public void onAttach(@NonNull Context mContext) {
        super.onAttach(mContext);
        this.context = mContext;
        // Clears any bundle left from an earlier visit, because LiveData replays its latest value
        // to a new observer and would otherwise replace the fresh list.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity with a support action bar.
        MainActivity mainActivity = (MainActivity) getActivity();
        ActionBar actionBar = mainActivity.getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow behaves like the back button.
        if (id == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the payload items off the main thread and then calls submitSKU from that same thread.
     */
    private class SkuPriceSumbitAsync extends AsyncTask<Void, Void, Void> {
        private final ArrayList<ItemSku> itemSkuArrayList;

        public SkuPriceSumbitAsync(ArrayList<ItemSku> itemSkuArrayList) {
            this.itemSkuArrayList = itemSkuArrayList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ImageFile imageFile = new ImageFile();
            List<PriceCheckItem> priceCheckItemList = new ArrayList<>();

            Log.d("Post photo", "Process");
            int size = itemSkuArrayList.size();
            for (int i = 0; i < size; i++) {
                long inputprice = 0;
                // A typed price takes precedence over the price from the image; with neither
                // present, 0 is sent.
                if (itemSkuArrayList.get(i).getInputPrice() != null) {
                    try {
                        inputprice = Long.parseLong(itemSkuArrayList.get(i).getInputPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse failure the first 17 characters are parsed again, so a
                        // 20-digit entry keeps its first 17 digits, which always fit in a long.
                        inputprice = Long.parseLong(itemSkuArrayList.get(i).getInputPrice().substring(0, 17));
                    }
                } else {
                    if (itemSkuArrayList.get(i).getInputPriceFromImage() != null) {
                        try {
                            inputprice = Long.parseLong(itemSkuArrayList.get(i).getInputPriceFromImage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            inputprice = Long.parseLong(itemSkuArrayList.get(i).getInputPriceFromImage().substring(0, 17));
                        }
                    }
                }

                Log.d("Tag", "SKUPriceCheck: doInBackground: " + imageFile.generateImagePath(context, itemJourneyPlanBundle.journeyPlanId, SkuResponse.sttaskID + "", itemSkuArrayList.get(i).getSkuId()));

                // Each item is sent as its numeric SKU id, the price as a string, and null for the
                // third field.
                priceCheckItemList.add(new PriceCheckItem(Integer.parseInt(itemSkuArrayList.get(i).getSkuId()),inputprice + "",null)) ;
            }
            // Called only after every row has been converted, so the stored record always covers
            // the full list.
            submitSKU(priceCheckItemList);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        }
    }

    /**
     * Callback carrying a Uri back to the host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
