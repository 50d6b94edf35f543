/*
 * Shows a store's SKU freshness-check list, lets the user photograph each SKU's batch code, reads
 * that code with on-device text recognition and submits the results. The two JSON strings set by
 * newInstance are read in onCreate and parsed in initHeader, which builds arrayListAccor and gives
 * it to the adapter. onActivityResult updates that same list in place when a photo comes back. The
 * send button starts SkuOSFSumbitAsync, which uploads each photo that exists and then calls
 * callOSF to store the payload locally, push it with PushTask and close the screen.
 */
package com.sellalin.nestleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleViewSkuFreshCheckAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckItem;
import com.sellalin.nestleapp.api.items.PushTask.OSFCheck.OSFCheckPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.calltaskpush.PushTask;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemSkuFreshCheck;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * onResume casts the host to MainActivity, so this fragment must be hosted by that activity.
 */
public class SkuFreshessCheckFragment extends Fragment {

    private static final String ARG_SHOPJSON = "shopJson";

    private Context context;
    private OsaPlanoFotoCategoryFragment.OnFragmentInteractionListener mListener;

    private HashMap<String, String> userDetail;

    private String mShopJson;
    public static final String ARG_TASKSJSON = "tasksJson";
    private String mTasksJson;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private ItemDetailTugas IdResponse;

    /**
     * Parsed from the tasks JSON in initHeader; its sttaskID must be numeric because callOSF
     * passes it to Integer.parseInt.
     */
    public ItemDetailCategory SkuResponse;

    List<Answer> answer = null;

    private RecyclerView recyclerView;
    private RecycleViewSkuFreshCheckAdapter recycleSkuFreshCheckAdapter;
    ProgressDialog pDialog;
    SessionManager sessionManager;
    int TotalQ;

    /**
     * Holds one entry per SKU in metadata order, and it is the list the adapter shows. Positions
     * in it are the indexes carried in camera request codes, so reordering it would attach photos
     * to the wrong SKU.
     */
    public ArrayList<ItemSkuFreshCheck> arrayListAccor;

    public SkuFreshessCheckFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the shop (journey plan) JSON and param2 is the task JSON; both are parsed only
     * later, in initHeader.
     */
    public static SkuFreshessCheckFragment newInstance(String param1, String param2) {
        SkuFreshessCheckFragment fragment = new SkuFreshessCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both strings stay null, and initHeader then parses null values.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            this.mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sku_freshess_check, container, false);
        // This context is reused for the dialogs, toasts, session lookup and database access
        // throughout the fragment.
        this.context = view.getContext();

        // The one progress dialog is shown by callOSFCheck and dismissed either by callOSF or when
        // starting the submission fails.
        pDialog = new ProgressDialog(getActivity());

        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        initHeader(view);

        setHasOptionsMenu(true);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    //****** CALL AsyncTask SUBMIT SKU FRESHNESS CHECK *******//
    private void callOSFCheck(final View rootview) {
        // Blocks the screen with a non-cancelable dialog and hands the adapter's current values to
        // the background task. Only exceptions thrown while starting the task reach this catch;
        // failures inside doInBackground do not.
        try{
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            ArrayList<ItemSkuFreshCheck> asdf = recycleSkuFreshCheckAdapter.getListNewValue();
            new SkuOSFSumbitAsync(asdf)
                    .execute((Void) null);
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Failed to send", Toast.LENGTH_SHORT).show();
            pDialog.dismiss();
        }
    }

    /**
     * Uploads photos one SKU at a time on a worker thread and then builds and sends the whole
     * submission. Every SKU is added to the payload, with or without a photo reference.
     */
    private class SkuOSFSumbitAsync extends AsyncTask<Void, Void, Void> {

        private final ArrayList<ItemSkuFreshCheck> itemSkuArrayList;

        public SkuOSFSumbitAsync(ArrayList<ItemSkuFreshCheck> itemSkuArrayList){
            this.itemSkuArrayList = itemSkuArrayList;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ImageFile imageFile = new ImageFile();

            List<OSFCheckItem> listOSFCheckItem = new ArrayList<>();
            Log.d("Post photo", "Process");
            for (int i=0; i < itemSkuArrayList.size(); i++){
                // The SKU value prefers the manually entered text, then the scanned batch code,
                // and falls back to "0" when both are null.
                String skuID = "0";

                if(itemSkuArrayList.get(i).getInputFresh() != null){
                    skuID = itemSkuArrayList.get(i).getInputFresh();
                } else if (itemSkuArrayList.get(i).getSkuBatchCode() != null){
                    skuID = itemSkuArrayList.get(i).getSkuBatchCode();
                }


                // The photo path is derived from the journey plan, the task id and the SKU check
                // id. When no file exists there, the item is sent with a null photo reference.
                String imagePath = imageFile.generateImagePath(context, itemJourneyPlanBundle.journeyPlanId,
                        SkuResponse.sttaskID+"", itemSkuArrayList.get(i).getSkuCheckId());
                File image = new File(imagePath);
                if (!image.exists()) {
                    Log.d("Image", "Error while capturing image");
                    Log.d("Image", "Submit SKU price check w/o photo");
                    listOSFCheckItem.add(new OSFCheckItem(itemSkuArrayList.get(i).getSkuCheckId(),
                            skuID+"", null));
                    continue;
                }

                RequestBody fileRequest = RequestBody.create(MediaType.parse("image/jpeg"), image);
                // The call runs synchronously with execute(), which is allowed here only because
                // doInBackground is already off the main thread.
                Call<PhotoResponse> photoCall = ApiClient.getClient().postEventPhoto("Bearer " + userDetail.get("token"),fileRequest);
                try {
                    Response<PhotoResponse> response = photoCall.execute();
                    String refferenceId = response.body() != null ? response.body().getFileUrl() : null;

                    listOSFCheckItem.add(new OSFCheckItem(itemSkuArrayList.get(i).getSkuCheckId().toString(),
                            skuID+"", refferenceId));
                } catch (IOException e) {
                    // A failed upload still adds the SKU without a photo reference, so one network
                    // error does not drop that item from the submission.
                    e.printStackTrace();
                    listOSFCheckItem.add(new OSFCheckItem(itemSkuArrayList.get(i).getSkuCheckId().toString(),
                            skuID+"", null));
                }
            }
            // This runs only after every item has been handled, so the payload is complete before
            // it is saved.
            callOSF(listOSFCheckItem);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }

    /**
     * Builds the submission from the task, store and journey plan ids, then stores it locally
     * before pushing it. The local row is keyed by task id and journey plan id, so submitting the
     * same task again replaces the earlier row instead of adding a second one.
     */
    private void callOSF(List<OSFCheckItem> osfCheckItem){

        OSFCheckPost osfCheckPost = new OSFCheckPost(SkuResponse.sttaskID+"", itemJourneyPlanBundle.storeID+"",
                itemJourneyPlanBundle.journeyPlanId+"", osfCheckItem);

        // Integer.parseInt throws NumberFormatException if either id is not numeric; the last
        // argument is stored as given.
        PostTask postTask = new PostTask(Integer.parseInt(SkuResponse.sttaskID),
                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                SkuResponse.sttaskName,
                osfCheckPost.toJson(),
                0);

        // Insert postTask, or update it if one with the same task and journey plan id exists
        if (AppDatabase.getAppDatabase(context).postTaskDao().getAllByTaskIdAndJourneyPlanId(Integer.parseInt(SkuResponse.sttaskID),
                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId)).size() == 0){
            Log.d("localDB", "Insert sku price check into local db");
            AppDatabase.getAppDatabase(context).postTaskDao().insertAll(postTask);
        } else {
            AppDatabase.getAppDatabase(context).postTaskDao().update(postTask);
            Log.d("localDB", "Update sku price check into local db");
        }

        // PushTask receives the saved PostTask as well as the payload and the session token.
        PushTask pushTask = new PushTask();
        pushTask.setPostTask(postTask);
        pushTask.callOSFCheckResponse(osfCheckPost, userDetail.get("token"));

        // Hide loading screen, on the main thread: callOSF runs on the submit task's thread
        new Handler(Looper.getMainLooper()).post(() -> {
        pDialog.dismiss();

        // The activity can be null once the fragment is detached, so closing the screen is skipped
        // in that case.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        });
    }


    /**
     * Both JSON strings must be parsed before initOSF runs, because initOSF reads SkuResponse and
     * itemJourneyPlanBundle.
     */
    private void initHeader(final View rootView) {
        TextView textViewOSFShopName = (TextView) rootView.findViewById(R.id.textViewOSFShopName);
        TextView textViewOSFAddress = (TextView) rootView.findViewById(R.id.textViewOSFAddress);

        SkuResponse = ItemDetailCategory.fromJson(mTasksJson);

        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        Log.d("Cek size subtask Stock", ""+SkuResponse.stmetadata.getSku().size());

        initOSF(rootView);

        textViewOSFShopName.setText(itemJourneyPlanBundle.shopName);
        textViewOSFAddress.setText(itemJourneyPlanBundle.channelL3);

        Button kirimOSFcheck = (Button) rootView.findViewById(R.id.buttonKirimOsaCheck);
        kirimOSFcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callOSFCheck(rootView);
            }
        });
    }

    /**
     * Copies the id, name and code of each SKUCheck in the task metadata into a list item. The
     * adapter is given the journey plan and task ids, which callOSF and the photo path also use.
     */
    private void initOSF(final View rootView) {
        recyclerView = (RecyclerView)  rootView.findViewById(R.id.list);
        arrayListAccor = new ArrayList<>();

        for (int i = 0; i < SkuResponse.stmetadata.getSku().size(); i++){
            arrayListAccor.add(new ItemSkuFreshCheck(SkuResponse.stmetadata.getSku().get(i).getSkuId(),
                    SkuResponse.stmetadata.getSku().get(i).getSkuName()
                    , SkuResponse.stmetadata.getSku().get(i).getSkuCode()));
        }

        Log.d("aaancoook", String.valueOf(arrayListAccor));

        recycleSkuFreshCheckAdapter = new RecycleViewSkuFreshCheckAdapter(context, arrayListAccor);
        recycleSkuFreshCheckAdapter.setJourneyPlanId(itemJourneyPlanBundle.journeyPlanId);
        recycleSkuFreshCheckAdapter.setTaskId(SkuResponse.sttaskID);

        recyclerView.setAdapter(recycleSkuFreshCheckAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // validating requestCode and resultCode
        // if the image is captured, read its batch code and show it in the list
        String scanResult = "";
        String shelfLife = "0";
        // Only the first two digits of the request code select this handler, so the code must have
        // at least two digits or substring throws.
        String journeyPlanIdCat = ("" + requestCode).substring(0,2);
        Integer requestLen = Integer.parseInt(journeyPlanIdCat);


        // Results whose request code starts with any other two digits are ignored.
        if (requestLen == 19) {

            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK with no recorded photo path only shows a toast, and the list is left
                // unchanged.
                if (ImageFile.getCurrentPhotoPath() == null)
                    Toast.makeText(context, "Error while capturing image", Toast.LENGTH_LONG).show();
                else {

                    Bitmap compressedBitmap = ImageFile.resize(ImageFile.getCurrentPhotoPath());

                    // the digits after the first two give the list position
                    String journeyPlanIdSkuFreshCheck = "" + requestCode;
                    // The remaining digits are the list position; for example, request code 1903
                    // gives the prefix "19" and skuShort 3.
                    int skuShort = Integer.parseInt(("" + requestCode).substring(2,journeyPlanIdSkuFreshCheck.length()));

                    int w = compressedBitmap.getWidth();
                    int h = compressedBitmap.getHeight();
                    Matrix mtx = new Matrix();
                    //Rotate the image 90 degrees
                    //assuming all picture are portrait
                    mtx.postRotate(90.0F);
                    compressedBitmap = Bitmap.createBitmap(compressedBitmap, 0, 0, w, h, mtx, false);

                    //CAPTURE TEXT FROM GMS VISION
                    Frame imageFrame = new Frame.Builder()
                            .setBitmap(compressedBitmap)                 // your image Bitmap
                            .build();

                    //CAPTURE TEXT FROM GMS VISION
                    TextRecognizer textRecognizer = new TextRecognizer.Builder(context.getApplicationContext()).build();
                    // When the recognizer is not ready, scanResult stays empty and shelfLife stays
                    // "0", but the photo is still attached to the list item below.
                    if (!textRecognizer.isOperational()) {
                        Toast.makeText(context, "Fungsi pengenalan teks belum siap, silahkan input manual", Toast.LENGTH_LONG).show();
                    } else {
                        SparseArray<TextBlock> textBlocks = textRecognizer.detect(imageFrame);
                        StringBuilder stringBuilder = new StringBuilder();


                        // Each detected block's full text is appended followed by "/". Lines and
                        // words are only logged and add nothing to the result.
                        for (int i = 0; i < textBlocks.size(); i++) {
                            TextBlock textBlock = textBlocks.valueAt(i);
                            stringBuilder.append(textBlock.getValue());
                            stringBuilder.append("/");
                            for (Text line : textBlock.getComponents()) {
                                //extract scanned text lines here
                                Log.v("lines", line.getValue());
                                for (Text element : line.getComponents()) {
                                    //extract scanned text words here
                                    Log.v("element", element.getValue());
                                }
                            }
                        }


                        String result = "";
                            // Drops the trailing "/" separator, so "AB 12/CD 3/" becomes "AB 12/CD
                            // 3"; an empty builder is kept as an empty string.
                            result = stringBuilder.toString().length()==0?
                                    stringBuilder.toString().substring(0, stringBuilder.toString().length()):
                                    stringBuilder.toString().substring(0, stringBuilder.toString().length()-1);


                        if(stringBuilder.toString().length()==0){
                            Toast.makeText(context, "Tidak dapat mendeteksi teks dalam gambar, coba ambil ulang gambar", Toast.LENGTH_LONG).show();
                        }

                        // Removing all whitespace joins split groups, so "AB 12" becomes "AB12".
                        scanResult = result.replaceAll("\\s","");

                        Log.d("TAG", "onActivityResult: scanResult " + scanResult);

                        // ******** PROSES FORMAT TANGGAL ACTIVITY *********** //
                        String onlyDigits = scanResult.replaceAll("\\D", "");
                        // At least six digits are needed: the first digit is read as a year digit
                        // and the next three as a day count. Any digits after those are ignored.
                        if (onlyDigits.length()> 5 ){
                            String yearPart = onlyDigits.substring(0, 1);
                            String dayPart = onlyDigits.substring(1, 4);

                            Log.d("TAG", "onActivityResult: yearPart " + yearPart);
                            Log.d("TAG", "onActivityResult: dayPart " + dayPart);

                            // The year digit is appended to "201", except "0", which is appended
                            // to "202". For example, digits 7123456 give yearPart 7 and dayPart
                            // 123, so counting starts on the first of January of 2017.
                            String date = "201" + yearPart + "-01-01";
                            if(yearPart.equals("0")){
                                date = "202" + yearPart + "-01-01";
                            }


                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                            Calendar c = Calendar.getInstance();
                            try {
                                c.setTime(format.parse(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Continuing the example, dayPart 123 moves the calendar forward 121
                            // days from the first of January, and the result is formatted as "dd
                            // MMM yyyy". If parsing the start date failed, the days are added to
                            // the current time instead.
                            c.add(Calendar.DATE, Integer.parseInt(dayPart) - 2); // number of days to add
                            shelfLife = new SimpleDateFormat("dd MMM yyyy").format(c.getTime());

                        } else{
                            Toast.makeText(context, "Digit yang terdeteksi terlalu sedikit, apakah data tersebut sudah sesuai?", Toast.LENGTH_LONG).show();
                        }
                        // Scans longer than 15 characters only warn the user; the value is still
                        // stored.
                        if(scanResult.length()>15){
                            Toast.makeText(context, "Digit yang terdeteksi sangat banyak, apakah data tersebut sudah sesuai?", Toast.LENGTH_LONG).show();
                        }

                    }
                    textRecognizer.release();

                    // ******** TAMPILAN DI RECYCLE VIEW *********** //
                    arrayListAccor.get(skuShort).setPhotostatus("1");
                    // skuShort must be a valid index into arrayListAccor. The batch code and the
                    // date are overwritten even when recognition produced nothing.
                    arrayListAccor.get(skuShort).setSkuBatchCode(scanResult);
                    // The bitmap kept for display is the rotated one, downscaled with a limit of
                    // 1024.
                    Bitmap photoScaledTaken = BitmapProcessor.downScaleImage(compressedBitmap, 1024);
                    arrayListAccor.get(skuShort).setPhotoTaken(photoScaledTaken);
                    arrayListAccor.get(skuShort).setSkuFreshCheckDate(shelfLife);
                    // The adapter is built on arrayListAccor itself, so a full refresh is enough
                    // to show the new photo, code and date.
                    recycleSkuFreshCheckAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shows a cancelable alert asking the user to complete the form; the message set last is the
     * one displayed.
     */
    public void validasi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage("Silahkan Lengkapi seluruh form");
        builder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title and back arrow are set again on every resume so that they come back after
        // returning from the camera or another screen.
        ActionBar toolbar = ((MainActivity) getActivity()).getSupportActionBar();
        toolbar.setTitle(getString(R.string.isisurvey));
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeButtonEnabled(true);
        toolbar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow behaves like the system back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback contract for a host that wants to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
