/*
 * Shows a grid of photo slots that the user can resize between 1 and 3 columns and 1 and 2 rows,
 * keeping each photo in the same row and column when the grid changes. The grid lives in three
 * shared fields: gridRow, gridColumn and a row-major path list. Every change to them ends in
 * setupGridView, which rebuilds the adapter. The grid can also be replaced wholesale from an
 * activity result or from a "bundle" entry in the navigation saved state. When a stitched bitmap
 * arrives through the StitchImageDelegator callbacks, it is saved to a file and passed on,
 * together with the shop and tasks JSON, to the summary screen.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleTakePuzzlePhotoGridViewAdapter;
import com.sellalin.nestleapp.asynctask.TakePuzzleStitchImageDelegate;
import com.sellalin.nestleapp.interfaces.OnTakePhotoChildItemClick;
import com.sellalin.nestleapp.interfaces.StitchImageDelegator;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.util.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TakePuzzlePhotoSLSFragment extends Fragment implements View.OnClickListener, OnTakePhotoChildItemClick, StitchImageDelegator {
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    /**
     * The camera code pairs a runtime permission request with the ACTION_IMAGE_CAPTURE launch in
     * onRequestPermissionsResult.
     */
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    public static final int CAMERA_REQUEST = 1888;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Upper bounds checked by the add-column and add-row buttons; the lower bound of 1 for both is
     * enforced in onClick.
     */
    private final int MAX_GRID_COLUMN = 3;
    private final int MAX_GRID_ROW = 2;
    private String mShopJson;
    private String mTasksJson;
    private Bitmap photo;
    public ItemDetailCategory SkuResponse;
    int TotalQ;
    private int gridRow;
    private int gridColumn;

    private Button btnSimpanPuzzle;
    private Button btnAddColumn;
    private Button btnAddRow;
    private Button btnReduceColumn;
    private Button btnReduceRow;
    private ProgressDialog pDialog;

    /**
     * Holds exactly gridRow * gridColumn entries in row-major order, so cell (r, c) sits at index
     * r * gridColumn + c; null marks an empty slot.
     */
    private ArrayList<String> gridImagePathList = new ArrayList<>();

    private OnFragmentInteractionListener mListener;
    private RecyclerView gridViewImages;
    private RecycleTakePuzzlePhotoGridViewAdapter adapter ;

    public TakePuzzlePhotoSLSFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TakePuzzlePhotoSLSFragment.
     */
    public static TakePuzzlePhotoSLSFragment newInstance(String param1, String param2) {
        // param1 is stored as the shop JSON and param2 as the tasks JSON; both are forwarded
        // unchanged when navigating to the summary.
        TakePuzzlePhotoSLSFragment fragment = new TakePuzzlePhotoSLSFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both JSON fields stay null and are forwarded as
        // null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_take_puzzle_photo_sls, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // initiateView must run first because it sets the grid to 1x1; initiateListData then adds
        // one null slot. In the other order the loop would see 0 * 0 and leave the list empty.
        initiateView(view);
        initiateListData();
        setupOpencv();

        return view;
    }

    public void setupOpencv() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomBackButtonHandler();
        // The grid is built here rather than in onCreateView because the adapter receives
        // getView(), which is still null until onCreateView has returned.
        setupGridView();
    }

    /**
     * Starts from an empty list, so the result always matches the current grid dimensions.
     */
    public void initiateListData(){
        gridImagePathList = new ArrayList<>();
        for (int i = 0;i<gridColumn*gridRow;i++){
            gridImagePathList.add(null);
        }
    }

    public void initiateView(View rootView){
        gridColumn = 1;
        gridRow = 1;

        btnSimpanPuzzle = rootView.findViewById(R.id.buttonSimpanPuzzle);
        gridViewImages = rootView.findViewById(R.id.gv_images);
        btnAddColumn = rootView.findViewById(R.id.btn_add_column);
        btnReduceColumn = rootView.findViewById(R.id.btn_reduce_column);
        btnAddRow = rootView.findViewById(R.id.btn_add_row);
        btnReduceRow = rootView.findViewById(R.id.btn_reduce_row);

        pDialog = new ProgressDialog(getActivity());

        btnSimpanPuzzle.setOnClickListener(this);
        btnAddColumn.setOnClickListener(this);
        btnReduceColumn.setOnClickListener(this);
        btnAddRow.setOnClickListener(this);
        btnReduceRow.setOnClickListener(this);
    }

    public void setCustomBackButtonHandler(){
        // Registered with the view's lifecycle owner, so the confirmation replaces the
        // default back behaviour only while the view is started; choosing "Ya" pops the back
        // stack and the grid is discarded.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pemberitahuan")
                        .setMessage("Data foto akan hilang. Yakin ingin kembali ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Navigation.findNavController(getView()).popBackStack();
                            }

                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    public void setObservable(){
        // Listens on the current back stack entry's saved state for a "bundle" value. getInt
        // returns 0 for a missing key, so a sender must supply GRID_COLUMN and GRID_ROW, and a
        // path list whose size matches their product.
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this).getCurrentBackStackEntry();
        SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();
        LiveData<Bundle> liveData = savedStateHandle.getLiveData("bundle");

        // Uses the view lifecycle owner, so this can only be called after the view exists, and the
        // observer stops when the view is destroyed.
        liveData.observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle imageObject) {
                ArrayList<String> imagePathList = imageObject.getStringArrayList("IMAGE_ARRAY_LIST");
                int gridColumn = imageObject.getInt("GRID_COLUMN");
                int gridRow = imageObject.getInt("GRID_ROW");

                TakePuzzlePhotoSLSFragment.this.gridColumn = gridColumn;
                TakePuzzlePhotoSLSFragment.this.gridRow = gridRow;
                TakePuzzlePhotoSLSFragment.this.gridImagePathList = imagePathList;
                setupGridView();
            }
        });
    }

    public void setupGridView(){
        // A new adapter is built on every change instead of notifying the old one. The span count
        // equals gridColumn, so the row-major list wraps into rows of that width.
        adapter = new RecycleTakePuzzlePhotoGridViewAdapter(gridImagePathList, gridRow, gridColumn, getContext(), getView(), this);
        gridViewImages.setLayoutManager(new GridLayoutManager(getContext(), gridColumn));
        gridViewImages.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSimpanPuzzle:
                // Shows the dialog and stitches the grid; the dialog is dismissed later by
                // afterImageStitching or errorWhileStitching.
                pDialog.setMessage("Loading...");
                pDialog.show();
                new TakePuzzleStitchImageDelegate(gridImagePathList, null, gridRow, gridColumn, this).execute();
                break;
            case R.id.btn_add_column:
                // Out-of-range presses return early without touching the list, so column stays in
                // 1..3 and row in 1..2.
                if(gridColumn+1 > MAX_GRID_COLUMN)
                    return;
                // The backup must be taken before the dimension changes, because its keys are
                // computed from the old gridColumn. Example: a 2x2 grid [a,b,c,d] backs up as
                // 00→a, 01→b, 10→c, 11→d; adding a column rebuilds as [a,b,null,c,d,null].
                HashMap<String,String> tempImageListBackup = getTempImageListBackup();
                gridColumn++;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup);
                setupGridView();

                break;

            case R.id.btn_reduce_column:
                if(gridColumn-1 <= 0)
                    return;
                HashMap<String,String> tempImageListBackup1 = getTempImageListBackup();
                // Example: reducing a 2x2 grid [a,b,c,d] to one column keeps keys 00 and 10,
                // giving [a,c]; b and d are dropped and cannot be recovered by adding the column
                // back.
                gridColumn--;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup1);
                setupGridView();

                break;

            case R.id.btn_add_row:
                if(gridRow+1 > MAX_GRID_ROW)
                    return;
                HashMap<String,String> tempImageListBackup2 = getTempImageListBackup();
                gridRow++;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup2);
                setupGridView();

                break;
            case R.id.btn_reduce_row:
                if(gridRow-1 <= 0)
                    return;
                HashMap<String,String> tempImageListBackup3 = getTempImageListBackup();
                gridRow--;
                gridImagePathList = getNewImageListFromBackup(tempImageListBackup3);
                setupGridView();

                break;
        }
    }

    /**
     * Keys join the row and column digits, for example row 1, column 2 becomes "12". This is
     * unambiguous only because both indices stay below 10, which the 3 and 2 limits guarantee.
     */
    public HashMap<String,String> getTempImageListBackup(){
        HashMap<String,String> array = new HashMap<>();

        for (int i = 0; i < gridRow; i++) {
            for (int j = 0; j < gridColumn; j++) {
                array.put(i+""+j,gridImagePathList.get(i * gridColumn + j));
            }
        }
        return array;
    }

    /**
     * Walks the new dimensions and reuses a path wherever the same (row, column) key existed;
     * cells that are new stay null, and cells outside the new grid are left behind.
     */
    public ArrayList<String> getNewImageListFromBackup(HashMap<String,String> array){
        ArrayList<String> imageList = new ArrayList<>();

        for (int i = 0; i < gridRow; i++) {
            for (int j = 0; j < gridColumn; j++) {
                String key = i+""+j;
                if(array.containsKey(key)){
                    imageList.add(array.get(key));
                }else{
                    imageList.add(null);
                }
            }
        }
        return imageList;
    }

    @Override
    public void onChildClick(int position) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 returns a replacement grid. A missing dimension extra keeps the
            // current value, while the path list is taken as given and must match the new
            // dimensions.
            if (requestCode == 1) {
                ArrayList<String> imagePathList = data.getStringArrayListExtra("IMAGE_ARRAY_LIST");
                int gridColumn = data.getIntExtra("GRID_COLUMN",this.gridColumn);
                int gridRow = data.getIntExtra("GRID_ROW",this.gridRow);

                this.gridColumn = gridColumn;
                this.gridRow = gridRow;
                this.gridImagePathList = imagePathList;
                setupGridView();
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when a listener is set; onDetach clears it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // On grant the camera is launched straight away under CAMERA_REQUEST; on denial only a
            // toast is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();

            }
            // This storage check runs after the camera answer whether or not the camera was
            // granted.
            if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Undoes the landscape orientation requested in onCreateView, so the host returns to
        // portrait when this fragment leaves.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void afterImageStitching(final Bitmap result) {
        // Posting to the main looper makes the dialog, toast and navigation run on the UI thread,
        // whichever thread delivers the stitching result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // A null bitmap just closes the progress dialog and leaves the user on the grid.
                if(result == null){
                    pDialog.dismiss();
                    return;
                }

                ArrayList<String> images = new ArrayList<String>();
                // Saved at quality 50 under a fixed name, so each stitch reuses the same name; a
                // null return means the save failed.
                File imgResult = BitmapProcessor.saveBitmap(result,"tempSalesmanPuzzlePhoto", getContext(),50);
                if(imgResult == null){
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "Gagal memproses gambar. Coba lagi", Toast.LENGTH_LONG).show();
                }
                else {
                    Log.d("ckck", imgResult.getAbsolutePath());
                    images.add(imgResult.getAbsolutePath());
                    Bundle bundle = new Bundle();
                    bundle.putString("shopJson", mShopJson);
                    bundle.putString("tasksJson", mTasksJson);
                    // The summary screen receives a one-element list holding the stitched file's
                    // absolute path.
                    bundle.putStringArrayList("PATH_ARRAY_LIST", images);
                    pDialog.dismiss();
                    Navigation.findNavController(getView()).navigate(R.id.action_takePuzzlePhotoSKUFragment_to_osaPlanogramSummarySLSFragment, bundle);
                }
            }
        });
    }

    @Override
    public void errorWhileStitching(final Error error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Like afterImageStitching, this is posted to the main thread; the error's message
                // is shown as it is.
                pDialog.dismiss();
                Toast.makeText(getContext(),error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
