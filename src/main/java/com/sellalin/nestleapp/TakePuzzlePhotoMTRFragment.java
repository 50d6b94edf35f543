/*
 * Builds a landscape grid of up to three columns by two rows, where each cell holds an optional
 * photo path and its recognition results, then stitches the cells into one image for a summary
 * screen. Tapping a cell publishes that cell's data to SharedViewModel and opens the camera
 * stitching screen, and the LiveData observer writes any returned bundle back into the same cell
 * index. Resizing remaps cells by row and column so photos keep their place. Saving copies the
 * recognitions and runs TakePuzzleStitchImageDelegate, whose callbacks finish on the main thread.
 * onAttach clears the shared bundle so the first observation sizes the lists.
 */
package com.sellalin.nestleapp;

import android.annotation.SuppressLint;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TakePuzzlePhotoMTRFragment  extends  Fragment  implements View.OnClickListener, OnTakePhotoChildItemClick, StitchImageDelegator {

    /**
     * Argument keys written by newInstance and read back in onCreate; the same literal strings are
     * reused in the bundles passed to later screens.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    /**
     * CAMERA_REQUEST is passed to startActivityForResult after camera permission is granted, and
     * MY_CAMERA_PERMISSION_CODE is the only request code onRequestPermissionsResult reacts to.
     */
    public static final int CAMERA_REQUEST = 1888;
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private String mShopJson;
    private String mTasksJson;

    private TakePuzzlePhotoMTMFragment.OnFragmentInteractionListener mListener;

    private Context context;
    private ProgressDialog pDialog;

    private Button btnAddColumn;
    private Button btnReduceColumn;
    private Button btnAddRow;
    private Button btnReduceRow;
    private Button btnSimpanPuzzle;
    private RecyclerView gridViewImages;

    public ItemDetailCategory SkuResponse;

    private RecycleTakePuzzlePhotoGridViewAdapter adapter;

    private String takePhotoType;
    private SharedViewModel sharedViewModel;

    /**
     * One recognition list per grid cell, in the same row-major order as gridImagePathList, so
     * index row*gridColumn+column addresses the same cell in both lists.
     */
    private ArrayList<ArrayList<Classifier.Recognition>> recognitionResultArrayList = new ArrayList<>();
    /**
     * Independent copy built when the user saves; the stitching task receives it and
     * afterImageStitching later flattens it, and it is rebuilt only at the start of a save.
     */
    private ArrayList<ArrayList<Classifier.Recognition>> tempRecognitionResultArrayList = new ArrayList<>();

    /**
     * Upper bounds enforced by the add buttons; with at most 3 columns and 2 rows every index is a
     * single digit, which keeps the concatenated row-column string keys of the backup methods
     * unique.
     */
    private final int MAX_GRID_COLUMN = 3;
    private final int MAX_GRID_ROW = 2;

    /**
     * Current grid size; initiateView sets both to 1 when the view is first built with empty
     * lists, and the observer overwrites them when a cell result comes back.
     */
    private int gridColumn;
    private int gridRow;
    private Bundle appliedTakePuzzleBundle;

    /**
     * Image path per cell in row-major order, null for a cell with no photo yet; after every
     * resize its size equals gridColumn*gridRow.
     */
    private ArrayList<String> gridImagePathList = new ArrayList<>();
    private ArrayList<String> stitchedImagePathList = new ArrayList<>();

    private Context mContext;

    @SuppressLint("SetTextI18n")
    public TakePuzzlePhotoMTRFragment() {}
    /**
     * Packs the shop and task JSON into the arguments bundle so they survive fragment recreation
     * and are read back in onCreate.
     */
    public static TakePuzzlePhotoMTRFragment newInstance(String shopJson, String tasksJson) {
        TakePuzzlePhotoMTRFragment fragment = new TakePuzzlePhotoMTRFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, tasksJson);
        fragment.setArguments(args);
        return fragment;
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }
    @SuppressLint({"SourceLockedOrientationActivity", "NotifyDataSetChanged"})
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_puzzle_photo_mtr, container, false);
        // Locked to landscape while this screen is shown; onDetach switches back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Enables the options menu so onOptionsItemSelected() is called
        setHasOptionsMenu(true);
        takePhotoType = getArguments().getString("TAKE_PHOTO_TYPE");
        stitchedImagePathList = getArguments().getStringArrayList("PATH_ARRAY_LIST");

        context = view.getContext();
        initiateView(view);

        setCustomBackButtonHandler();

        // Scoped to the activity, so the camera stitching screen works with the same instance and
        // its bundle is visible here.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Observed with the view's lifecycle, so the current value is delivered again each time
        // the view is rebuilt. A null bundle, as set in onAttach, sizes the lists for the initial
        // 1 by 1 grid. A non-null bundle restores the grid size and puts the returned path and
        // recognitions into cell IMAGE_ID.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle ->{
            if(bundle == null){
                initiateListData();
            }else if(bundle != appliedTakePuzzleBundle){
                appliedTakePuzzleBundle = bundle;
                Log.d("cek","awal");
                int imageIndex = bundle.getInt("IMAGE_ID",-1);
                int columnHolder = bundle.getInt("GRID_COLUMN",1);
                int rowHolder = bundle.getInt("GRID_ROW",1);
                String imagePath = bundle.getString("IMAGE_PATH");
                ArrayList<Classifier.Recognition> resultRecognitionArrayList = bundle.getParcelableArrayList("IMAGE_RECOGNITIONS_LIST");
                recognitionResultArrayList.set(imageIndex, resultRecognitionArrayList);
                gridImagePathList.set(imageIndex, imagePath);
                gridColumn = columnHolder;
                gridRow = rowHolder;
                // Rebuilds the adapter so the updated cell and the restored column count are
                // shown.
                setupGridView();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid is also set up here, so it appears even before LiveData delivers; it uses
        // mContext, which onAttach has already set.
        setupGridView();
    }

    /**
     * Appends one empty slot per cell, giving both lists gridColumn*gridRow entries. It appends
     * rather than replaces, so calling it on lists that already hold cells would make them longer
     * than the grid.
     */
    public void initiateListData(){
        for(int i=0 ; i < gridColumn*gridRow ; i++){
            gridImagePathList.add(null);
            recognitionResultArrayList.add(new ArrayList<>());
        }
    }

    /**
     * Sets the grid to 1 by 1 while the lists are still empty, binds the views and routes all five
     * buttons to this fragment's onClick.
     */
    public void initiateView(View view){

        if(gridImagePathList.isEmpty()){
            gridColumn = 1;
            gridRow = 1;
        }

        btnSimpanPuzzle = view.findViewById(R.id.buttonSimpanPuzzle);
        gridViewImages = view.findViewById(R.id.gv_images);

        btnAddColumn = view.findViewById(R.id.btn_add_column);
        btnReduceColumn = view.findViewById(R.id.btn_reduce_column);
        btnAddRow = view.findViewById(R.id.btn_add_row);
        btnReduceRow = view.findViewById(R.id.btn_reduce_row);

        // Created once per view and shown only while a stitch is running.
        pDialog = new ProgressDialog(getActivity());

        btnSimpanPuzzle.setOnClickListener(this);

        btnAddColumn.setOnClickListener(this);
        btnReduceColumn.setOnClickListener(this);
        btnAddRow.setOnClickListener(this);
        btnReduceRow.setOnClickListener(this);
    }

    public void setCustomBackButtonHandler() {

        // Registered with the view lifecycle owner, so the callback is removed when the view is
        // destroyed and not stacked on each rebuild. It asks for confirmation before popping the
        // back stack because leaving discards the grid photos.
        final OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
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

        requireActivity().getOnBackPressedDispatcher().addCallback(
                getViewLifecycleOwner(), // LifecycleOwner
                callback);
    }

    public void setupGridView(){
        // A fresh adapter is built over the current path list and dimensions on every call. The
        // GridLayoutManager span count equals gridColumn, so the row-major list wraps into gridRow
        // rows; for example, 3 columns and 2 rows show six items as two rows of three.
        adapter = new RecycleTakePuzzlePhotoGridViewAdapter(gridImagePathList,gridRow,gridColumn,mContext, getView(), TakePuzzlePhotoMTRFragment.this);
        GridLayoutManager manager = new GridLayoutManager(mContext,gridColumn);
        gridViewImages.setLayoutManager(manager);
        gridViewImages.setAdapter(adapter);
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view){
        // The four resize branches share one order: back up the cells keyed by the old dimensions,
        // change one dimension, rebuild both lists from the backup, then redraw. The backup must
        // come first because it indexes the lists with the old gridColumn.
        switch (view.getId()){

            case R.id.btn_add_column:
                // Clicks beyond three columns are ignored.
                if(gridColumn + 1 > MAX_GRID_COLUMN){
                    return;
                }
                HashMap<String, String> mapNeedBackUpPaths = getTempImageListBackup();
                HashMap<String,ArrayList<Classifier.Recognition>> mapNeedBackUpRecognition = getTempRecognitionListBackup();
                gridColumn = gridColumn + 1;
                gridImagePathList = getNewImageListFromBackup(mapNeedBackUpPaths);
                recognitionResultArrayList = getNewRecognitionListFromBackup(mapNeedBackUpRecognition);
                setupGridView();
                break;
            case R.id.btn_reduce_column:
                // At least one column is always kept, and the row branch below keeps at least one
                // row the same way.
                if(gridColumn - 1 <= 0 ){
                    return;
                }
                HashMap<String, String> mapNeedBackUpPathsReduce = getTempImageListBackup();
                HashMap<String,ArrayList<Classifier.Recognition>> mapNeedBackUpRecognitionReduce = getTempRecognitionListBackup();
                gridColumn = gridColumn - 1;
                gridImagePathList = getNewImageListFromBackup(mapNeedBackUpPathsReduce);
                recognitionResultArrayList = getNewRecognitionListFromBackup(mapNeedBackUpRecognitionReduce);
                setupGridView();
                break;
            case R.id.btn_add_row:
                if(gridRow + 1 > MAX_GRID_ROW){
                    return;
                }
                HashMap<String, String> mapNeedBackUpPathsRow = getTempImageListBackup();
                HashMap<String,ArrayList<Classifier.Recognition>> mapNeedBackUpRecognitionRow = getTempRecognitionListBackup();
                gridRow = gridRow + 1;
                gridImagePathList = getNewImageListFromBackup(mapNeedBackUpPathsRow);
                recognitionResultArrayList = getNewRecognitionListFromBackup(mapNeedBackUpRecognitionRow);
                setupGridView();
                break;
            case R.id.btn_reduce_row:
                if(gridRow - 1 <= 0 ){
                    return;
                }
                 HashMap<String, String> mapNeedBackUpPathsReduceRow = getTempImageListBackup();
                 HashMap<String,ArrayList<Classifier.Recognition>> mapNeedBackUpRecognitionReduceRow = getTempRecognitionListBackup();
                 gridRow = gridRow - 1;
                 gridImagePathList = getNewImageListFromBackup(mapNeedBackUpPathsReduceRow);
                 recognitionResultArrayList = getNewRecognitionListFromBackup(mapNeedBackUpRecognitionReduceRow);
                 setupGridView();
                 break;
            case R.id.buttonSimpanPuzzle:
                // The dialog stays up until afterImageStitching or errorWhileStitching dismisses
                // it.
                pDialog.setMessage("Loading...");
                pDialog.show();
                // Cleared first so a repeated save does not append a second set of cell lists.
                tempRecognitionResultArrayList.clear();
                // Copy every recognition so the stitching task works on its own instances
                for(int i=0;i<recognitionResultArrayList.size();i++){
                    ArrayList<Classifier.Recognition> resultsBackUp = recognitionResultArrayList.get(i);
                    ArrayList<Classifier.Recognition> resultsNewCopy = new ArrayList<>();
                    for(int j=0;j<resultsBackUp.size();j++){
                        Classifier.Recognition recognition = resultsBackUp.get(j);
                        resultsNewCopy.add(new Classifier.Recognition(recognition.getId(), recognition.getTitle(), recognition.getConfidence(), recognition.getLocation()));
                    }
                    tempRecognitionResultArrayList.add(resultsNewCopy);
                }
                // Passes the current paths, the copied recognitions and the grid size; the
                // delegate reports back through afterImageStitching or errorWhileStitching on this
                // fragment.
                new TakePuzzleStitchImageDelegate(gridImagePathList,tempRecognitionResultArrayList,gridRow,gridColumn, TakePuzzlePhotoMTRFragment.this).execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChildClick(int imagePosition){
        // The adapter calls this with the tapped cell's row-major index. The bundle carries that
        // cell's path and recognitions, the full path list and the grid size, under the same keys
        // the observer in onCreateView reads.
        Bundle bundle = new Bundle();
        bundle.putInt("IMAGE_ID", imagePosition);
        bundle.putInt("GRID_COLUMN",gridColumn);
        bundle.putInt("GRID_ROW",gridRow);
        bundle.putString("IMAGE_PATH",gridImagePathList.get(imagePosition));
        bundle.putStringArrayList("PATH_ARRAY_LIST",gridImagePathList);
        bundle.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST",recognitionResultArrayList.get(imagePosition));
        bundle.putString("tasksJson", mTasksJson);
        // Published before navigating, so the shared LiveData holds this cell's data while the
        // camera screen is open.
        sharedViewModel.setBundleTakePuzzle(bundle);
        Navigation.findNavController(getView()).navigate(R.id.action_takePuzzlePhotoMTRFragment_to_cameraImageStitchingFragment, bundle);
    }

    // Keys are the row index followed by the column index of each grid cell
    private HashMap<String,ArrayList<Classifier.Recognition>> getTempRecognitionListBackup(){
        // Reads each cell using the current dimensions. For example, with 2 columns the cell at
        // row 1, column 0 is read from index 1*2+0=2 and stored under key "10".
        HashMap<String,ArrayList<Classifier.Recognition>> mapPathBackUpMap = new HashMap<>();
        for(int i = 0; i< gridRow; i++){
            for(int j = 0; j< gridColumn; j++) {
                mapPathBackUpMap.put(String.valueOf(i) + j, recognitionResultArrayList.get((i*gridColumn)+j));
            }
        }
        return mapPathBackUpMap;
    }

    /**
     * Walks the new dimensions and takes each cell whose row-column key existed before, or else an
     * empty list. For example, going from 3 columns to 2 drops keys "02" and "12", and going from
     * 1 row to 2 adds cells "10" and "11" with no results.
     */
    private ArrayList<ArrayList<Classifier.Recognition>> getNewRecognitionListFromBackup(HashMap<String,ArrayList<Classifier.Recognition>> mapPathBackUpMap){
        ArrayList<ArrayList<Classifier.Recognition>> emergencyPathList = new ArrayList<>();
        for(int i = 0; i< gridRow; i++){
            for(int j = 0 ; j< gridColumn; j++) {
                String value = String.valueOf(i) + j;
                if(mapPathBackUpMap.containsKey(value)){
                    emergencyPathList.add(mapPathBackUpMap.get(value));
                }else {
                    emergencyPathList.add(new ArrayList<>());
                }
            }
        }
        return emergencyPathList;
    }
    /**
     * Uses the same row-column keys as the recognition backup, so paths and recognitions move
     * between cells identically.
     */
    public HashMap<String, String> getTempImageListBackup(){
        HashMap<String, String> mapPathBackUpMap = new HashMap<>();
        for(int i = 0; i< gridRow; i++){
            for(int j = 0; j< gridColumn; j++) {
                mapPathBackUpMap.put(String.valueOf(i) + j, gridImagePathList.get((i*gridColumn)+j));
            }
        }
        return mapPathBackUpMap;
    }

    /**
     * Rebuilds the path list for the new dimensions, and cells new to the grid get null, meaning
     * no photo yet. For example, going from 1 by 1 to 2 columns keeps "00" and adds null at "01".
     */
    public ArrayList<String> getNewImageListFromBackup(HashMap<String, String> mapPathBackUpMap){
        ArrayList<String> emergencyPathList = new ArrayList<>();
        for(int i = 0; i< gridRow; i++){
            for(int j = 0 ; j< gridColumn; j++) {
                String value = String.valueOf(i) + j;
                if(mapPathBackUpMap.containsKey(value)){
                    emergencyPathList.add(mapPathBackUpMap.get(value));
                }else {
                    emergencyPathList.add(null);
                }
            }
        }
        return emergencyPathList;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the system camera is launched with CAMERA_REQUEST; otherwise only a toast is
        // shown.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
            else {
                Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();
            }

            // Whether or not the camera was granted, write-storage permission is then requested
            // with request code 1 if it is still missing.
            if (ActivityCompat.checkSelfPermission(mContext,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 1);
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Undoes the landscape lock set in onCreateView.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void afterImageStitching(final Bitmap result) {
        // Posted to the main looper so that dismissing the dialog, showing toasts and navigating
        // run on the UI thread, whichever thread delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap only closes the dialog and leaves the grid as it was.
                if(result == null){
                    pDialog.dismiss();
                    return;
                }
                ArrayList<String> imagePathList = new ArrayList<>();
                ArrayList<Classifier.Recognition> recognitionsList = new ArrayList<>();
                // Flattens the per-cell copies made on save into one list, then sorts it and
                // filters similar bounding boxes through ImageDetection before passing it on.
                for(ArrayList<Classifier.Recognition> recognitionsGrid: tempRecognitionResultArrayList){
                    recognitionsList.addAll(recognitionsGrid);
                }
                recognitionsList = ImageDetection.getSortedRecognitionArrayList(recognitionsList);
                recognitionsList = ImageDetection.filterSimiliarBoundingBox(recognitionsList);
                File file = BitmapProcessor.saveBitmap(result, "tempMotoristPuzzlePhoto", getActivity(), 50);

                // If saving the stitched bitmap fails, the user is told and stays on this screen
                // with the grid intact.
                if(file == null){
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "Gagal memproses gambar. Coba lagi", Toast.LENGTH_LONG).show();
                    return;
                }

                // The summary screen receives a single path, the stitched image, in
                // PATH_ARRAY_LIST.
                imagePathList.add(file.getAbsolutePath());

                Bundle bundle = new Bundle();
                bundle.putString("shopJson", mShopJson);
                bundle.putString("tasksJson", mTasksJson);
                bundle.putStringArrayList("PATH_ARRAY_LIST",imagePathList);
                bundle.putParcelableArrayList("IMAGE_RECOGNITIONS_LIST", recognitionsList);
                pDialog.dismiss();
                Navigation.findNavController(getView()).navigate(R.id.action_takePuzzlePhotoMTRFragment_to_osaPlanogramSummaryMTRFragment, bundle);
            }});
    }

    @Override
    public void errorWhileStitching(final Error error) {
        // Also posted to the main looper; it closes the dialog and shows the error message, and
        // the grid is kept for another try.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
            }});

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs, toasts and grid layout, which all read mContext rather than the
        // view-derived context field.
        mContext = context;

        SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Clearing the shared bundle on attach makes the first observation take the null branch
        // and size the empty lists.
        sharedViewModel.setBundleTakePuzzle(null);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Casts the host to MainActivity and sets the title and back arrow each time the fragment
        // resumes.
        MainActivity activity = (MainActivity) getActivity();
        ActionBar ab = activity.getSupportActionBar();

        ab.setTitle(getString(R.string.ambil_foto));

        // showing the back button in action bar
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow goes through the activity's back press, which reaches the
        // confirmation callback registered in setCustomBackButtonHandler.
        if(id == android.R.id.home){
            if(getActivity() != null)
                getActivity().onBackPressed();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
