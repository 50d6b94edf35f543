/*
 * Lets the user build one landscape photo from a grid of up to 3 columns by 2 rows of camera
 * shots, then stitch the cells into a single image, save it and return it with a compliance score.
 * Each tapped cell opens a camera screen, and the cell path and its detection results come back
 * through an activity-scoped SharedViewModel. The grid keeps per-cell paths and recognitions in
 * two row-major lists that share cell indexes. Saving runs TakePuzzleStitchImageDelegate, whose
 * callback writes the image, combines every cell's recognitions into ComplianceCalculator results,
 * releases the detection models and pops back with a result bundle.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleTakePuzzlePhotoGridViewAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.api.ObjectDetectionModel1;
import com.sellalin.nestleapp.api.ObjectDetectionModel2;
import com.sellalin.nestleapp.api.ObjectDetectionModel3;
import com.sellalin.nestleapp.api.ObjectDetectionModel4;
import com.sellalin.nestleapp.api.ObjectDetectionModelInvestment;
import com.sellalin.nestleapp.asynctask.TakePuzzleStitchImageDelegate;
import com.sellalin.nestleapp.interfaces.OnTakePhotoChildItemClick;
import com.sellalin.nestleapp.interfaces.StitchImageDelegator;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentCompliance;
import com.sellalin.nestleapp.itemmodel.ItemInvestmentComplianceStandard;
import com.sellalin.nestleapp.itemmodel.ItemQuestionGroup;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ComplianceCalculator;
import com.sellalin.nestleapp.util.Constants;
import com.sellalin.nestleapp.util.SharedFunctions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as click listener for its own buttons, as the grid adapter's cell-tap callback and
 * as the stitching delegate, so all three kinds of events arrive on this one instance.
 */
public class TakePuzzlePhotoInvestmentFragment extends Fragment implements View.OnClickListener, OnTakePhotoChildItemClick, StitchImageDelegator {
    public static final String ARG_TASKSJSON = "tasksJson";
    public static final String PREFIX_IMAGE_NAME = "nestle_";
    private static final String ARG_SHOPJSON = "shopJson";
    /**
     * Request code for the camera capture started after the camera permission is granted.
     */
    public static final int CAMERA_REQUEST = 1888;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Names of detection models in use, matched in afterImageStitching to decide which model
     * objects to destroy; stays empty when the arguments carry none.
     */
    private ArrayList<String> modelList = new ArrayList<>();
    /**
     * Together with MAX_GRID_ROW this caps the grid at 3 x 2 = 6 cells.
     */
    private final int MAX_GRID_COLUMN = 3;
    private final int MAX_GRID_ROW = 2;
    /**
     * One entry per grid cell in row-major order (index = row * gridColumn + column), with null
     * for a cell that has no photo yet.
     */
    private ArrayList<String> gridImagePathList = new ArrayList<>();
    /**
     * Finished stitched photos for the item, received from the arguments and appended to when a
     * new photo is saved.
     */
    private ArrayList<String> stitchedImagePathList = new ArrayList<>();
    /**
     * Recognitions per grid cell, indexed like gridImagePathList; an empty list means nothing was
     * detected or the cell was reset.
     */
    private ArrayList<ArrayList<Classifier.Recognition>> recognitionresult = new ArrayList<>();
    public ItemDetailCategory SkuResponse;
    private File imageFile;
    /**
     * The two placeholders are replaced with the journey plan and task ids to form the save
     * folder, e.g. ids 7 and 3 give "/7/3/".
     */
    String commonImagePathPattern = "/{journeyPlanId}/{task_id}/";
    private ProgressDialog pDialog;
    private ArrayList<ItemQuestionGroup> itemQuestionGroupArrayList;
    private List<ItemInvestmentComplianceStandard> complianceStandards;
    private String checkin_geoloc = null;
    private String mShopJson;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private Context context;
    /**
     * Both start at 1 in initiateView and only change through the add/reduce buttons or a
     * returning bundle.
     */
    private int gridColumn, gridRow;
    private Button btnSimpanPuzzle, btnAddColumn, btnReduceColumn, btnAddRow, btnReduceRow;
    private TextView txtGeoLocPhoto;
    private RecyclerView gridViewImages;
    private RecycleTakePuzzlePhotoGridViewAdapter adapter;
    private String mTasksJson;
    private SharedViewModel sharedViewModel;
    private String takePhotoType;

    public TakePuzzlePhotoInvestmentFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is stored as the shop JSON and param2 as the tasks JSON, which onCreate reads back.
     */
    public static TakePuzzlePhotoInvestmentFragment newInstance(String param1, String param2) {
        TakePuzzlePhotoInvestmentFragment fragment = new TakePuzzlePhotoInvestmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkin_geoloc is read here too so that onChildClick can pass it on to the camera
        // screen.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
            checkin_geoloc = getArguments().getString("checkin_geoloc");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_puzzle_photo_investment, container, false);
        // Forced to landscape for the grid; onDetach restores portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setHasOptionsMenu(true);
        // Only "ADD_NEW_PHOTO" makes afterImageStitching save a new file; any other value leaves
        // imageIndex at -1.
        takePhotoType = getArguments().getString("TAKE_PHOTO_TYPE");

        // Retrieve the stitched image paths from arguments
        stitchedImagePathList = getArguments().getStringArrayList("PATH_ARRAY_LIST");
        ArrayList<ItemQuestionGroup> receivedItemQuestionGroupArrayList =
                getArguments().getParcelableArrayList("ITEM_QUESTION_GROUP_LIST");
        itemQuestionGroupArrayList = receivedItemQuestionGroupArrayList;

        ArrayList<String> receivedModelList = getArguments().getStringArrayList("modelList");
        // Keep the empty default when the key is absent so the loops over modelList never meet a
        // null list.
        if (receivedModelList != null) modelList = receivedModelList;

        complianceStandards =
                getArguments().getParcelableArrayList("complianceStandards");

        context = view.getContext();
        initiateView(view);
        setCustomBackButtonHandler();

        // Scoped to the activity, so the bundle survives the trip to the camera screen and back
        // while this fragment's view is recreated.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            // A null bundle means a fresh start (onAttach clears it), so the cell lists are filled
            // with empty slots for the current grid size.
            if (bundle == null) {
                this.initiateListData();
            } else {
                Log.d("cek", "awal");
                int imageId = bundle.getInt("IMAGE_ID", -1);
                int newGridColumn = bundle.getInt("GRID_COLUMN", 1);
                int newGridRow = bundle.getInt("GRID_ROW", 1);
                String imagePath = bundle.getString("IMAGE_PATH");
                ArrayList<Classifier.Recognition> imageRecognitions =
                        bundle.getParcelableArrayList("IMAGE_RECOGNITIONS_LIST");

                // Bounds are checked because IMAGE_ID defaults to -1 and the grid may have changed
                // size; an index outside the list is ignored rather than thrown.
                if (imageId >= 0 && imageId < gridImagePathList.size()) {
                    gridImagePathList.set(imageId, imagePath);
                }

                if (imageId >= 0 && imageId < recognitionresult.size() && imageRecognitions != null) {
                    recognitionresult.set(imageId, imageRecognitions);
                }

                // The grid size is taken from the bundle (default 1 x 1) so the layout matches the
                // one the photo was taken for.
                this.gridColumn = newGridColumn;
                this.gridRow = newGridRow;

                // Refresh GridView
                this.setupGridView();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the adapter once the view exists; later size changes and returning photos call
        // setupGridView again.
        this.setupGridView();
    }

    /**
     * Appends gridColumn * gridRow empty slots to both lists; at the initial 1 x 1 that is one
     * null path and one empty recognition list.
     */
    public void initiateListData() {
        for (int i = 0; i < gridColumn * gridRow; i++) {
            gridImagePathList.add(null);
            recognitionresult.add(new ArrayList<Classifier.Recognition>());
        }
    }

    /**
     * Resets the grid to 1 x 1 before any list is filled, because initiateListData sizes the lists
     * from these values.
     */
    public void initiateView(View view) {
        gridColumn = 1;
        gridRow = 1;
        btnSimpanPuzzle = view.findViewById(R.id.buttonSimpanPuzzle);
        gridViewImages = view.findViewById(R.id.gv_images);
        btnAddColumn = view.findViewById(R.id.btn_add_column);
        btnReduceColumn = view.findViewById(R.id.btn_reduce_column);
        btnAddRow = view.findViewById(R.id.btn_add_row);
        btnReduceRow = view.findViewById(R.id.btn_reduce_row);
        txtGeoLocPhoto = view.findViewById(R.id.geoLoc);
        pDialog = new ProgressDialog(getActivity());

        // Started here so that the coordinates text is usually filled before the user saves; it is
        // read back in afterImageStitching.
        fetchLocation();

        btnSimpanPuzzle.setOnClickListener(this);
        btnAddColumn.setOnClickListener(this);
        btnReduceColumn.setOnClickListener(this);
        btnAddRow.setOnClickListener(this);
        btnReduceRow.setOnClickListener(this);
    }

    public void setCustomBackButtonHandler() {
        // Intercepts back presses so that leaving asks for confirmation first, since the unsaved
        // grid photos are lost on leaving.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) { // `true` means this handler is enabled by default
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(requireContext()).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pemberitahuan")
                        .setMessage("Data foto akan hilang. Yakin ingin kembali ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue with navigating back
                                Navigation.findNavController(getView()).popBackStack();
                            }

                        }).setNegativeButton("Tidak", null).show();
            }
        };

        // Tied to the view lifecycle so the callback is removed when the view is destroyed and is
        // not stacked again on each return from the camera.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * A new adapter is made on every call and given the list object itself, with a
     * GridLayoutManager whose span equals gridColumn, so cells wrap into rows.
     */
    public void setupGridView() {
        adapter = new RecycleTakePuzzlePhotoGridViewAdapter(gridImagePathList, gridRow, gridColumn, mContext,
                getView(), this);
        gridViewImages.setLayoutManager(new GridLayoutManager(mContext, gridColumn));
        gridViewImages.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stitching runs through the delegate with the current cell paths and grid size; the
            // progress dialog is dismissed in afterImageStitching or errorWhileStitching.
            case R.id.buttonSimpanPuzzle:
                pDialog.setMessage("Loading...");
                pDialog.show();

                ArrayList<String> completeImagePathList = new ArrayList<>();

                TakePuzzleStitchImageDelegate stitchImageDelegate =
                        new TakePuzzleStitchImageDelegate(gridImagePathList, null, gridRow, gridColumn,
                                this);
                stitchImageDelegate.execute();

                break;


            case R.id.btn_add_column:
                // Each resize case snapshots the cells before changing the count, because
                // getTempImageListBackup reads gridImagePathList with the old dimensions;
                // reversing the order would index the list with the new size.
                if (gridColumn + 1 > MAX_GRID_COLUMN) return;
                HashMap<String, String> tempImageListBackup = getTempImageListBackup();
                HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionListBackup = getTempRecognitionListBackup();
                gridColumn++;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup);
                recognitionresult = getNewRecognitionListFromBackup(tempRecognitionListBackup);
                setupGridView();
                break;

            case R.id.btn_reduce_column:
                // Rows and columns never drop below 1.
                if (gridColumn - 1 <= 0) return;
                HashMap<String, String> tempImageListBackup2 =
                        getTempImageListBackup();
                HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionListBackup2 = getTempRecognitionListBackup();
                gridColumn--;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup2);
                recognitionresult = getNewRecognitionListFromBackup(tempRecognitionListBackup2);
                setupGridView();
                break;

            case R.id.btn_add_row:
                if (gridRow + 1 > MAX_GRID_ROW) return;
                HashMap<String, String> tempImageListBackup3 = getTempImageListBackup();
                HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionListBackup3 = getTempRecognitionListBackup();
                gridRow++;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup3);
                recognitionresult = getNewRecognitionListFromBackup(tempRecognitionListBackup3);
                setupGridView();
                break;

            case R.id.btn_reduce_row:
                if (gridRow - 1 <= 0) return;
                HashMap<String, String> tempImageListBackup4 = getTempImageListBackup();
                HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionListBackup4 = getTempRecognitionListBackup();
                gridRow--;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup4);
                recognitionresult = getNewRecognitionListFromBackup(tempRecognitionListBackup4);
                setupGridView();
                break;
        }
    }

    /**
     * Called by the adapter with the tapped cell's row-major index; packs the grid state into a
     * bundle and opens the camera stitching screen.
     */
    @Override
    public void onChildClick(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("IMAGE_ID", id);
        bundle.putInt("GRID_COLUMN", gridColumn);
        bundle.putInt("GRID_ROW", gridRow);
        bundle.putString("IMAGE_PATH", gridImagePathList.get(id));
        bundle.putBoolean("IS_INVESTMENT", true);
        bundle.putString("checkin_geoloc", checkin_geoloc);
        bundle.putStringArrayList("PATH_ARRAY_LIST", gridImagePathList);
        bundle.putStringArrayList("modelList", modelList);
        bundle.putParcelableArrayList("complianceStandards", (ArrayList<? extends Parcelable>) complianceStandards);

        // The tapped cell is being retaken, so its old recognitions are cleared before the others
        // are combined.
        if (id < recognitionresult.size()) {
            recognitionresult.set(id, new ArrayList<Classifier.Recognition>());
        }
        ArrayList<Classifier.Recognition> combinedRecognitions = new ArrayList<>();

        // Only the other cells contribute: with three cells holding 2, 0 and 5 recognitions,
        // tapping cell 0 clears it and passes the 5 from cell 2.
        for (int i = 0; i < recognitionresult.size(); i++) {
            if (i != id && recognitionresult.get(i) != null) {
                combinedRecognitions.addAll(recognitionresult.get(i));
            }
        }
        bundle.putParcelableArrayList("accumulatedRecognitions", combinedRecognitions);

        // Stored in the shared ViewModel as well as passed as navigation arguments, so the same
        // grid state is available when this fragment's observer runs again.
        sharedViewModel.setBundleTakePuzzle(bundle);

        NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.action_takePuzzlePhotoInvestmentFragment_to_cameraImageStitchingFragment, bundle);
    }

    /**
     * Maps each cell's path under a key made of its row digit followed by its column digit, e.g.
     * row 1, column 2 becomes "12"; with at most 3 columns and 2 rows every key is two digits and
     * unique.
     */
    public HashMap<String, String> getTempImageListBackup() {
        HashMap<String, String> tempImageListBackup = new HashMap<>();
        for (int i = 0; i < gridRow; i++)
            for (int j = 0; j < gridColumn; j++) {
                tempImageListBackup.put(i + String.valueOf(j), gridImagePathList.get(i * gridColumn + j));
            }
        return tempImageListBackup;
    }

    /**
     * Rebuilds the row-major list for the new grid size by looking up each (row, column) key, so
     * photos keep their grid position. Example: growing 2 x 1 [A, B] to 3 columns gives [A, B,
     * null]; shrinking 3 x 2 [A, B, C, D, E, F] to 2 columns gives [A, B, D, E], dropping C and F.
     */
    public ArrayList<String> getNewImageListFromBackup(HashMap<String, String> tempImageListBackup) {
        ArrayList<String> newImageList = new ArrayList<>();
        for (int i = 0; i < gridRow; i++)
            for (int j = 0; j < gridColumn; j++) {
                String key = i + String.valueOf(j);
                if (tempImageListBackup.containsKey(key))
                    newImageList.add(tempImageListBackup.get(key));
                else newImageList.add(null);

            }
        return newImageList;
    }

    /**
     * Backs up the recognitions under the same row-column keys as the paths, so each cell's
     * detections move with its photo when the grid is resized.
     */
    private HashMap<String, ArrayList<Classifier.Recognition>> getTempRecognitionListBackup() {
        HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionListBackup = new HashMap<>();
        for (int i = 0; i < gridRow; i++)
            for (int j = 0; j < gridColumn; j++) {
                tempRecognitionListBackup.put(i + String.valueOf(j), recognitionresult.get(i * gridColumn + j));
            }
        return tempRecognitionListBackup;
    }

    private ArrayList<ArrayList<Classifier.Recognition>> getNewRecognitionListFromBackup(HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionListBackup) {
        ArrayList<ArrayList<Classifier.Recognition>> newRecognitionList = new ArrayList<>();
        for (int i = 0; i < gridRow; i++)
            for (int j = 0; j < gridColumn; j++) {
                String key = i + String.valueOf(j);
                if (tempRecognitionListBackup.containsKey(key))
                    newRecognitionList.add(tempRecognitionListBackup.get(key));
                else newRecognitionList.add(new ArrayList<Classifier.Recognition>());
            }
        return newRecognitionList;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the camera permission is granted the capture intent starts at once; the storage
        // permission is then requested separately if it is still missing.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();

            }
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 1);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Undoes the landscape lock set in onCreateView so the next screen is not left in
        // landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void afterImageStitching(final Bitmap result) {
        // run in UI thread
        Handler h = new Handler(Looper.getMainLooper());
        // Everything below touches views, dialogs and navigation, so it is posted to the main
        // looper whatever thread the stitching callback arrives on.
        h.post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap just closes the progress dialog and leaves the grid as it was.
                if (result == null) {
                    pDialog.dismiss();
                    return;
                }
                int imageIndex = -1;

                if (takePhotoType.equalsIgnoreCase("ADD_NEW_PHOTO")) {
                    // Taken before the append below, so it equals the new photo's position in
                    // stitchedImagePathList; with two photos already saved it is 2.
                    imageIndex = stitchedImagePathList.size();
                    String journeyPlanId = getArguments().getString("journeyPlanId");
                    String taskId = getArguments().getString("taskId");
                    // The saved file's name is the prefix plus the item id from the arguments.
                    String image_type = PREFIX_IMAGE_NAME +
                            getArguments().getString("id");
                    String imagePathName = commonImagePathPattern.replace("{journeyPlanId}", journeyPlanId);
                    imagePathName = imagePathName.replace("{task_id}", taskId);

                    computeSHA256FromString(image_type);
                    computeSHA256FromString(imagePathName);

                    if (context == null)
                        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Pemberitahuan")
                                .setMessage("Gagal mendapatkan context")
                                .setPositiveButton("Oke", null).show();
                    if (result == null)
                        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Pemberitahuan")
                                .setMessage("Gambar kosong, gagal diproses")
                                .setPositiveButton("Oke", null).show();
                    // Writes the bitmap under imagePathName with the given name; a null return
                    // means the write failed and is handled just below.
                    imageFile =
                            BitmapProcessor.saveBitmap(result, imagePathName
                                    , image_type, mContext, 50);

                    if (imageFile == null) {
                        try {
                            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Pemberitahuan")
                                    .setMessage("Gagal memproses gambar. Coba lagi")
                                    .setPositiveButton("Oke", null).show();
                        } catch (Exception e) {
                            Log.d("afterImageStitching()", "afterImageStitching, something went wrong, cant get context");
                        }
                        pDialog.dismiss();
                        return;
                    }

                    // The absolute path is what the previous screen receives in PATH_ARRAY_LIST.
                    stitchedImagePathList.add(imageFile.getAbsolutePath());
                }

                // The per-cell shots are no longer needed once stitched, so their working folder
                // is emptied before returning.
                SharedFunctions.deleteFolderAndFilesInIt(context, Constants.TAKE_PUZZLE_PHOTO_IMAGES_PATH);

                pDialog.dismiss();
                int indexItem = getArguments().getInt("indexItem");

                ArrayList<Classifier.Recognition> accumulatedRecognitions = new ArrayList<>();
                // Unlike onChildClick, every cell counts here, so the score covers all detected
                // objects in the grid; null entries are skipped.
                for (ArrayList<Classifier.Recognition> recs : recognitionresult) {
                    if (recs != null) {
                        accumulatedRecognitions.addAll(recs);
                    }
                }

                // Checks the combined detections against the standards passed in the arguments,
                // then reduces that list to one score string for the result bundle.
                List<ItemInvestmentCompliance> complianceResultList =
                        ComplianceCalculator.buildComplianceList(
                                accumulatedRecognitions, complianceStandards);
                String complianceScoreString =
                        ComplianceCalculator.computeScoreString(complianceResultList);
                // The coordinates text from fetchLocation, sent as-is, so it is whatever the text
                // view holds if no location arrived.
                String locationPhoto = txtGeoLocPhoto.getText().toString();

                Bundle bundle = new Bundle();
                // Passed back unchanged so that the previous screen gets its visibility state
                // back.
                ArrayList<Parcelable> arrayList =
                        getArguments().getParcelableArrayList("arrayListVisibility");

                bundle.putInt("IMAGE_ID", imageIndex);
                bundle.putStringArrayList("PATH_ARRAY_LIST", stitchedImagePathList);
                bundle.putInt("indexItem", indexItem);
                bundle.putParcelableArrayList("arrayListVisibility", arrayList);
                bundle.putString("IMAGE_PATH", imageFile != null ? imageFile.getAbsolutePath() : null);
                bundle.putString("locationPhoto", locationPhoto);
                bundle.putParcelableArrayList("complianceResultList", (ArrayList<? extends Parcelable>) complianceResultList);
                bundle.putString("complianceScoreString", complianceScoreString);
                if (itemQuestionGroupArrayList != null) {
                    bundle.putParcelableArrayList("ITEM_QUESTION_GROUP_LIST", itemQuestionGroupArrayList);
                }

                // A switch on a null String throws a NullPointerException, hence the skip; names
                // outside the five cases are ignored.
                for (String model : modelList) {
                    if (model == null) {
                        continue;
                    }
                    switch (model) {
                        case "model1":
                            ObjectDetectionModel1.destroy(context, true);
                            break;
                        case "model2":
                            ObjectDetectionModel2.destroy(context, true);
                            break;
                        case "model3":
                            ObjectDetectionModel3.destroy(context, true);
                            break;
                        case "model4":
                            ObjectDetectionModel4.destroy(context, true);
                            break;
                        case "model-inv":
                            ObjectDetectionModelInvestment.destroy(context, true);
                            break;
                    }
                }


                // Store the result bundle in the shared ViewModel
                sharedViewModel.setBundleTakePuzzle(bundle);

                // Navigate back to the previous fragment
                NavController navController = Navigation.findNavController(getView());
                // Set the result for the previous fragment
                navController.getPreviousBackStackEntry().getSavedStateHandle().set("RESULT_LIST_DATA", bundle);

                // Perform the back navigation
                navController.popBackStack();
            }
        });
    }

    /**
     * Hashes the UTF-8 bytes of input with SHA-256 and returns 64 lowercase hex characters, or
     * null if SHA-256 is unavailable.
     */
    public static String computeSHA256FromString(String input) {
        try {
            // Get the instance of MessageDigest with SHA-256 algorithm
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // Convert input string to bytes and compute hash
            byte[] hashBytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));

            // Convert byte array to hexadecimal string
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                // For a Byte, %02x formats a negative value as unsigned, so -1 becomes "ff" and 10
                // becomes "0a", always two characters per byte.
                hexString.append(String.format("%02x", b));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Handle the exception if the SHA-256 algorithm is not available
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reached when stitching fails; the grid is kept so the user can try again, and only the
     * dialog is closed and the error message shown.
     */
    @Override
    public void errorWhileStitching(final Error error) {
        // run in UI thread
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext is what setupGridView and errorWhileStitching use, so it must be set here
        // before the view is created.
        mContext = context;

        SharedViewModel sharedViewModel =
                new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Clearing the shared bundle on each attach makes the observer in onCreateView start a
        // fresh grid instead of reusing a previous session's cell data.
        sharedViewModel.setBundleTakePuzzle(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity; any other activity would make this cast throw.
        ActionBar appBar = ((MainActivity) getActivity()).getSupportActionBar();
        appBar.setTitle(getString(R.string.ambil_foto));
        appBar.setDisplayHomeAsUpEnabled(true);
        appBar.setHomeButtonEnabled(true);
        appBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    /**
     * Event Handling for Individual menu item selected
     * Identify single menu item by it's id
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handle the "up" navigation
                if (getActivity() != null) {
                    // Routed through the back dispatcher so the confirmation dialog from
                    // setCustomBackButtonHandler also applies to the toolbar arrow.
                    getActivity().onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void fetchLocation() {
        FusedLocationProviderClient fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(requireContext());

        // Either fine or coarse location is enough; with neither granted the label keeps its
        // layout text and nothing is requested here.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Location", "Location permissions are not granted.");
            return;
        }

        fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        Log.d("Location", "Latitude: " + latitude + ", Longitude: " + longitude);
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(() -> {
                            // Set the location to the TextView
                            String locationPhoto = latitude + "," + longitude;
                            txtGeoLocPhoto.setText(locationPhoto);
                        });
                    } else {
                        Log.d("Location", "Failed to retrieve location.");
                    }
                })
                .addOnFailureListener(e -> Log.e("Location", "Error fetching location: " + e.getMessage()));
    }

    /**
     * Callback for the host activity, used by onButtonPressed only while mListener is set;
     * onDetach clears it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
