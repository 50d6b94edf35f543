/*
 * Lets the user build a grid of up to four by four photos, open a camera screen for each cell, and
 * stitch the cells into one image with merged detection results. Cell image paths and per-cell
 * recognition lists live in two parallel row-major lists, which the resize buttons rebuild through
 * backups keyed by row and column. Results from the per-cell screen come back through a shared
 * view model bundle observed in onCreateView. The save button hands deep copies of the
 * recognitions to TakePuzzleStitchImageDelegate, whose callbacks save the stitched file and return
 * a result bundle to the previous navigation destination. The screen is forced to landscape while
 * shown and set back to portrait on detach.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleTakePuzzlePhotoGridViewAdapter;
import com.sellalin.nestleapp.api.Classifier;
import com.sellalin.nestleapp.asynctask.TakePuzzleStitchImageDelegate;
import com.sellalin.nestleapp.interfaces.OnTakePhotoChildItemClick;
import com.sellalin.nestleapp.interfaces.StitchImageDelegator;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.BitmapProcessor;
import com.sellalin.nestleapp.util.ImageDetection;
import com.sellalin.nestleapp.util.SharedFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for its own buttons, as the grid adapter's cell-click target and as
 * the stitching task's callback, so all three flows meet on this one instance's fields.
 */
public class TakePuzzlePhotoMTMFragment extends Fragment implements
        View.OnClickListener, OnTakePhotoChildItemClick, StitchImageDelegator {
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    /**
     * Request codes used with startActivityForResult and the permission callback; their values
     * only tell results apart.
     */
    public static final int CAMERA_REQUEST = 1888;
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public ItemDetailCategory SkuResponse;
    /**
     * category is forwarded to the camera screen in onChildClick. takePhotoType decides whether
     * afterImageStitching appends or replaces a stitched image, and only "ADD_NEW_PHOTO" and
     * "RETAKE_PHOTO" are acted on.
     */
    private String category, takePhotoType;

    private String mShopJson;
    private String mTasksJson;
    /**
     * Set from the context given to onAttach; used for the adapter, the grid layout, the save call
     * and toasts.
     */
    private Context mContext;

    /**
     * Taken from the inflated view; used for the save-failure dialog and the folder deletion.
     */
    private Context context;

    private Button btnSimpanPuzzle, btnAddRow, btnReduceRow, btnAddColumn, btnReduceColumn;

    /**
     * Row-major: cell (row, column) is at index row * gridColumn + column, and null means that
     * cell has no photo yet. recognitionResultArrayList keeps the same length and the same
     * indexing.
     */
    private ArrayList<String> gridImagePathList = new ArrayList<>();
    private ArrayList<ArrayList<Classifier.Recognition>> recognitionResultArrayList = new ArrayList<>();
    /**
     * Rebuilt from deep copies on each save and read back in afterImageStitching, so it must stay
     * intact between starting the task and its callback.
     */
    private ArrayList<ArrayList<Classifier.Recognition>> tempRecognitionResultArrayList = new ArrayList<>();
    /**
     * Paths of finished stitched images, taken from the PATH_ARRAY_LIST argument and returned to
     * the previous destination with one entry appended or replaced.
     */
    private ArrayList<String> stitchedImagePathList = new ArrayList<>();

    private RecyclerView gridViewImages;
    private RecycleTakePuzzlePhotoGridViewAdapter adapter;
    private SharedViewModel sharedViewModel;

    /**
     * Both start at 1 in initiateView and are kept between 1 and the MAX constants by the onClick
     * guards; their product is the number of cells.
     */
    private int gridColumn, gridRow;

    private ProgressDialog pDialog;

    private OnFragmentInteractionListener mListener;


    /**
     * Caps the grid at 4 by 4, which is 16 cells.
     */
    private final int MAX_GRID_COLUMN = 4;
    private final int MAX_GRID_ROW = 4;

    public TakePuzzlePhotoMTMFragment() {
        // Required empty public constructor
    }

    /**
     * Only the two JSON strings are set here; onCreateView also reads CATEGORY, TAKE_PHOTO_TYPE
     * and PATH_ARRAY_LIST from the arguments, and this factory does not set those.
     */
    public static TakePuzzlePhotoMTMFragment newInstance(String shopJson, String taskJson) {
        TakePuzzlePhotoMTMFragment fragment = new TakePuzzlePhotoMTMFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, taskJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_take_puzzle_photo_mtm, container, false);
        // Landscape is requested before the grid is built; onDetach puts the activity back to
        // portrait.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setHasOptionsMenu(true);


        category = getArguments().getString("CATEGORY");
        Log.d("TakePuzzleFrag", "onCreateView: " + category);

        takePhotoType = getArguments().getString("TAKE_PHOTO_TYPE");
        // Replaces the field's initial empty list with the caller's list, which
        // afterImageStitching later extends or overwrites.
        stitchedImagePathList = getArguments().getStringArrayList("PATH_ARRAY_LIST");
        context = view.getContext();
        initiateView(view);

        setCustomBackButtonHandler();


        // Scoped to the activity, so every fragment of that activity that asks for SharedViewModel
        // gets this same instance.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Because it is tied to the view lifecycle owner, the observer is dropped when the view is
        // destroyed. The one added when the view is recreated receives the latest stored bundle
        // straight away.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // A null bundle is what onAttach stores, so a freshly attached fragment takes this
                // branch and creates empty slots for the current 1 by 1 grid: one null path and
                // one empty list.
                if (bundle == null) {
                    initiateListData(); // Mengisi data gridImagePathList dan recognitionResultArrayList
                } else {
                    Log.d("cek", "awal");
                    // Get Data from Child Fragment
                    int imagePosition = bundle.getInt("IMAGE_ID", -1);
                    int columnMax = bundle.getInt("GRID_COLUMN", 1);
                    int rowMax = bundle.getInt("GRID_ROW", 1);
                    String newImagePath = bundle.getString("IMAGE_PATH");
                    ArrayList<Classifier.Recognition> imageRecognitionResultArrayList = bundle.getParcelableArrayList("IMAGE_RECOGNITIONS_LIST");

                    // Set ArrayList data by position
                    recognitionResultArrayList.set(imagePosition, imageRecognitionResultArrayList);
                    gridImagePathList.set(imagePosition, newImagePath);

                    // Re initiate main layout and recycler view data
                    gridColumn = columnMax;
                    gridRow = rowMax;

                    setupGridView();

                }
            }
        });


        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the observer's first delivery, because an observer tied to the view
        // lifecycle only receives values once that lifecycle is started.
        setupGridView();
    }

    // Fills the image path and recognition lists with empty entries for every grid cell
    public void initiateListData() {
        // The slot count comes from gridColumn * gridRow at call time, so the dimensions must
        // already be set.
        for (int i = 0; i < gridColumn * gridRow; i++) {
            gridImagePathList.add(null);
            recognitionResultArrayList.add(new ArrayList<Classifier.Recognition>());

        }
    }

    /**
     * Resets the grid to 1 by 1 and routes all five buttons to onClick. The progress dialog
     * created here is shown on save and dismissed by the stitching callbacks.
     */
    public void initiateView(View rootView) {
        gridColumn = 1;
        gridRow = 1;
        btnSimpanPuzzle = (Button) rootView.findViewById(R.id.buttonSimpanPuzzle);
        gridViewImages = (RecyclerView) rootView.findViewById(R.id.gv_images);

        btnAddColumn = (Button) rootView.findViewById(R.id.btn_add_column);
        btnReduceColumn = (Button) rootView.findViewById(R.id.btn_reduce_column);

        btnAddRow = (Button) rootView.findViewById(R.id.btn_add_row);
        btnReduceRow = (Button) rootView.findViewById(R.id.btn_reduce_row);

        pDialog = new ProgressDialog(getActivity());

        //action
        btnSimpanPuzzle.setOnClickListener(this);
        btnAddColumn.setOnClickListener(this);
        btnReduceColumn.setOnClickListener(this);
        btnAddRow.setOnClickListener(this);
        btnReduceRow.setOnClickListener(this);
    }


    /**
     * The callback is tied to the view lifecycle owner, so it stops intercepting back presses once
     * the view is destroyed. While active it replaces the default back action with a confirmation
     * dialog: the positive button pops this destination, and the negative button only closes the
     * dialog.
     */
    public void setCustomBackButtonHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pemberitahuan")
                        .setMessage("Data foto akan hilang. Yakin ingin kembali ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Navigation.findNavController(getView()).popBackStack();
                            }

                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Builds a new adapter on every call from the current list and dimensions, with the span count
     * set to gridColumn, so list index i is drawn at row i / gridColumn and column i % gridColumn.
     * With 3 columns, index 5 is row 1, column 2, matching the indexing the backups use.
     */
    public void setupGridView() {
        adapter = new RecycleTakePuzzlePhotoGridViewAdapter(gridImagePathList, gridRow,
                gridColumn, mContext, getView(), this);

        gridViewImages.setLayoutManager(new GridLayoutManager(mContext, gridColumn));
        gridViewImages.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All four resize cases keep one order: back up both lists keyed by the old
            // dimensions, change one dimension, then rebuild both lists for the new size. A backup
            // taken after the change would compute indices with the wrong column count.
            case R.id.btn_add_column:
                // Check apakah penambahan nilai grid column melebihi MAX_GRID_COLUMN
                if ((gridColumn + 1) <= MAX_GRID_COLUMN) {
                    HashMap<String, String> tempImageList = getTempImageListBackup();
                    HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionList = getTempRecognitionListBackup();

                    gridColumn++;
                    // At 2 by 2 the keys are 00, 01, 10, 11. After a column is added, the new list
                    // reads 00, 01, 02, 10, 11, 12, and the missing 02 and 12 get null paths and
                    // empty lists, so each photo keeps its row and column rather than its flat
                    // index.
                    gridImagePathList = getNewImageListFromBackup(tempImageList);
                    recognitionResultArrayList = getNewRecognitionListFromBackup(tempRecognitionList);

                    setupGridView();

                }
                break;

            case R.id.btn_add_row:
                if ((gridRow + 1) <= MAX_GRID_ROW) {
                    HashMap<String, String> tempImageList = getTempImageListBackup();
                    HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionList = getTempRecognitionListBackup();

                    gridRow++;
                    gridImagePathList = getNewImageListFromBackup(tempImageList);
                    recognitionResultArrayList = getNewRecognitionListFromBackup(tempRecognitionList);

                    setupGridView();
                }

                break;

            case R.id.btn_reduce_column:
                // Reductions are guarded so that neither count drops below 1.
                if ((gridColumn - 1) > 0) {
                    HashMap<String, String> tempImageList = getTempImageListBackup();
                    HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionList = getTempRecognitionListBackup();

                    // Shrinking drops every cell whose column or row falls outside the new size,
                    // since its key is never read back. Going from 2 by 3 to 2 by 2 discards the
                    // photos at 02 and 12.
                    gridColumn--;
                    gridImagePathList = getNewImageListFromBackup(tempImageList);
                    recognitionResultArrayList = getNewRecognitionListFromBackup(tempRecognitionList);

                    setupGridView();
                }
                break;

            case R.id.btn_reduce_row:
                if ((gridRow - 1) > 0) {
                    HashMap<String, String> tempImageList = getTempImageListBackup();
                    HashMap<String, ArrayList<Classifier.Recognition>> tempRecognitionList = getTempRecognitionListBackup();

                    gridRow--;
                    gridImagePathList = getNewImageListFromBackup(tempImageList);
                    recognitionResultArrayList = getNewRecognitionListFromBackup(tempRecognitionList);

                    setupGridView();
                }
                break;

            case R.id.buttonSimpanPuzzle:
                pDialog.setMessage("Loading...");
                pDialog.show();

                // Menyiapkan list yang akan diproses pada asynctask
                tempRecognitionResultArrayList.clear();
                for (int i = 0; i < recognitionResultArrayList.size(); i++) {
                    ArrayList<Classifier.Recognition> currentList = recognitionResultArrayList.get(i);
                    ArrayList<Classifier.Recognition> newListData = new ArrayList<>();
                    for (int j = 0; j < currentList.size(); j++) {
                        Classifier.Recognition currentRecognition = currentList.get(j);
                        newListData.add(new Classifier.Recognition(
                                currentRecognition.getId(),
                                currentRecognition.getTitle(),
                                currentRecognition.getGrammage(),
                                currentRecognition.getConfidence(),
                                currentRecognition.getLocation()
                        ));
                    }
                    tempRecognitionResultArrayList.add(newListData);
                }
                // Receives the path list with the row and column counts. Its outcome arrives
                // through afterImageStitching or errorWhileStitching, and both post their work to
                // the main looper.
                new TakePuzzleStitchImageDelegate(
                        gridImagePathList,
                        tempRecognitionResultArrayList,
                        gridRow,
                        gridColumn,
                        this).execute();

                break;
        }
    }

    @Override
    public void onChildClick(int position) {
        // Packs the cell's index, path and recognitions, the current grid size and the full path
        // list.
        Bundle bundle = new Bundle();
        bundle.putInt("IMAGE_ID", position);
        bundle.putInt("GRID_COLUMN", gridColumn);
        bundle.putInt("GRID_ROW", gridRow);
        bundle.putString("IMAGE_PATH", gridImagePathList.get(position));
        bundle.putString("CATEGORY", category);
        Log.d("TakePuzzlePhotoFragment", "onClick: " + category);
        bundle.putStringArrayList("PATH_ARRAY_LIST", gridImagePathList);
        bundle.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST", recognitionResultArrayList.get(position));
        // The same bundle is stored in the shared view model and also passed as navigation
        // arguments. When this view is recreated, the observer receives whatever bundle the view
        // model then holds, which is this one unless it was replaced, and writes it back into its
        // cell.
        sharedViewModel.setBundleTakePuzzle(bundle);

        Navigation.findNavController(getView()).navigate(R.id.action_takePuzzlePhotoFragment_to_cameraImageStitchingFragment, bundle);
    }

    // Backs up the recognition lists keyed by row and column
    private HashMap<String, ArrayList<Classifier.Recognition>> getTempRecognitionListBackup() {
        HashMap<String, ArrayList<Classifier.Recognition>> recognitionListBackup = new HashMap<>();

        for (int row = 0; row < gridRow; row++) {
            for (int column = 0; column < gridColumn; column++) {
                recognitionListBackup.put((row + String.valueOf(column)), recognitionResultArrayList.get(row * gridColumn + column));
            }
        }

        return recognitionListBackup;
    }

    // Function to get new list of recognitions from backup
    private ArrayList<ArrayList<Classifier.Recognition>> getNewRecognitionListFromBackup(HashMap<String, ArrayList<Classifier.Recognition>> recognitionListBackup) {
        ArrayList<ArrayList<Classifier.Recognition>> currentImageRecognitionListArray = new ArrayList<>();
        for (int row = 0; row < gridRow; row++) {
            for (int column = 0; column < gridColumn; column++) {
                String temp = (row + String.valueOf(column));
                if (recognitionListBackup.containsKey(temp)) {
                    currentImageRecognitionListArray.add(recognitionListBackup.get(temp));
                } else {
                    currentImageRecognitionListArray.add(new ArrayList<Classifier.Recognition>());
                }
            }
        }
        return currentImageRecognitionListArray;
    }

    // Function to backup data list gambar
    public HashMap<String, String> getTempImageListBackup() {
        HashMap<String, String> listBackup = new HashMap<>();
        for (int row = 0; row < gridRow; row++) {
            for (int column = 0; column < gridColumn; column++) {
                listBackup.put((row + String.valueOf(column)), gridImagePathList.get(row * gridColumn + column));
            }
        }
        return listBackup;
    }

    // Function to get new list of image path from backup
    public ArrayList<String> getNewImageListFromBackup(HashMap<String, String> imageListBackup) {
        ArrayList<String> currentImageListArray = new ArrayList<>();

        for (int row = 0; row < gridRow; row++) {
            for (int column = 0; column < gridColumn; column++) {
                String temp = (row + String.valueOf(column));
                if (imageListBackup.containsKey(temp)) {
                    currentImageListArray.add(imageListBackup.get(temp));
                } else {
                    currentImageListArray.add(null);
                }
            }
        }
        return currentImageListArray;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request code is handled. If it is granted, the system capture intent is
        // started with CAMERA_REQUEST. Either way, storage write permission is then requested with
        // code 1 if it is not yet held.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);


            } else {

                Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();

            }
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted, request it
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }


        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener and undoes the landscape request made in onCreateView.
        mListener = null;
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void afterImageStitching(final Bitmap result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    pDialog.dismiss();
                    return;
                }

                // Merges every cell's copied recognitions into one list, then sorts it and filters
                // it through ImageDetection.
                ArrayList<Classifier.Recognition> finalList = new ArrayList<>();
                for (ArrayList<Classifier.Recognition> list: tempRecognitionResultArrayList) {
                    finalList.addAll(list);
                }

                ArrayList<Classifier.Recognition> filteredList = ImageDetection.getSortedRecognitionArrayList(finalList);
                filteredList = ImageDetection.filterSimiliarBoundingBox(filteredList);

                int photoIndex = -1;
                // ADD_NEW_PHOTO appends: with two stitched paths already present, photoIndex is 2,
                // the file is named stitched_image_2 and its path becomes entry 2. RETAKE_PHOTO
                // instead takes PHOTO_POSITION from the arguments and overwrites that entry. Any
                // other type leaves photoIndex at -1 and the list unchanged.
                if (takePhotoType.equalsIgnoreCase("ADD_NEW_PHOTO")) {
                    photoIndex = stitchedImagePathList.size();
                    String imageName = "stitched_image_" + photoIndex;

                    File imageFile = BitmapProcessor.saveBitmap(result, imageName, mContext, 50);

                    // A failed save shows an alert and returns before the folder is cleared or any
                    // result is sent. The catch logs a failure to build the dialog instead of
                    // letting it escape.
                    if (imageFile == null)
                    {
                        pDialog.dismiss();
                        try {
                            new AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Pemberitahuan")
                                    .setMessage("Gagal memproses gambar. Coba lagi")

                                    .setPositiveButton("Oke", null)
                                    .show();
                        } catch (Exception e) {
                            Log.d("afterImageStitching()", "afterImageStitching, something went wrong, cant get context");
                        }

                        return;
                    }

                    stitchedImagePathList.add(imageFile.getAbsolutePath());
                } else if (takePhotoType.equalsIgnoreCase("RETAKE_PHOTO")) {
                    photoIndex = getArguments().getInt("PHOTO_POSITION");
                    String imageName = "stitched_image_" + photoIndex;

                    File imageFile = BitmapProcessor.saveBitmap(result, imageName, mContext, 50);
                    if (imageFile == null)
                    {
                        pDialog.dismiss();
                        try {
                            new AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Pemberitahuan")
                                    .setMessage("Gagal memproses gambar. Coba lagi")

                                    .setPositiveButton("Oke", null)
                                    .show();
                        } catch (Exception e) {
                            Log.d("afterImageStitching()", "afterImageStitching, something went wrong, cant get context");
                        }

                        return;
                    }

                    stitchedImagePathList.set(photoIndex, imageFile.getAbsolutePath());
                }

                // Deletes the folder at TAKE_PUZZLE_PHOTO_IMAGES_PATH and its files once the
                // stitched image has been saved.
                SharedFunctions.deleteFolderAndFilesInIt(context, com.sellalin.nestleapp.util.Constants.TAKE_PUZZLE_PHOTO_IMAGES_PATH);
                pDialog.dismiss();
                Log.e("GRAMMAGE_TRACE", "This called instead that!");
                // This Bundle shadows the Bitmap parameter also named result, so from here on
                // result refers to the Bundle.
                Bundle result = new Bundle();
                result.putInt("IMAGE_ID", photoIndex);
                result.putStringArrayList("PATH_ARRAY_LIST", stitchedImagePathList);
                result.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST", filteredList);
                // The result is placed in the previous back stack entry's SavedStateHandle under
                // RESULT_LIST_DATA before popping, so that destination can read it once it is
                // shown again.
                Navigation.findNavController(getView()).getPreviousBackStackEntry()
                        .getSavedStateHandle().set("RESULT_LIST_DATA", result);
                Navigation.findNavController(getView()).popBackStack();
            }
        });
    }

    @Override
    public void errorWhileStitching(final Error error) {
        // Posts to the main looper like afterImageStitching, then closes the progress dialog and
        // shows the error message, leaving the grid lists untouched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
        mContext = context;

        // Nulls the shared bundle so the first observer delivery for this instance takes the
        // initialising branch instead of replaying a cell from an earlier instance.
        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Casts the host to MainActivity and sets the title and a custom up indicator every time
        // the fragment resumes.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.ambil_foto));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button calls the activity's onBackPressed, which goes through the back
        // dispatcher, so it raises the same confirmation dialog as the system back key.
        if (item.getItemId() == android.R.id.home) {

            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
