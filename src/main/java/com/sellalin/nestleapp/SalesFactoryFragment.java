/*
 * Builds a sales-factory visit form: dropdowns for region, area, distributor and meeting type, a
 * list of questions, an activity photo, and a submit action that uploads everything. On creation
 * it fetches the dropdown and question data once, then builds the question list and the dropdowns
 * from that response. Camera capture happens on another screen, so before navigating the fragment
 * saves its form state into a Bundle held by SharedViewModel. When it comes back, the LiveData
 * observer restores the answers and selected ids and attaches the new photo. On submit, a
 * background thread uploads each image, collects the answers and posts them; results reach the UI
 * through runOnUiThread.
 */
package com.sellalin.nestleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.sellalin.nestleapp.adapter.RecyclerComplexFormAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.SalesItinerary.ComplexFormAnswer;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.SalesFactory.Area;
import com.sellalin.nestleapp.api.items.SalesFactory.Distributor;
import com.sellalin.nestleapp.api.items.SalesFactory.MeetingType;
import com.sellalin.nestleapp.api.items.SalesFactory.Region;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryData;
import com.sellalin.nestleapp.api.items.SalesFactory.SalesFactoryPost;
import com.sellalin.nestleapp.itemmodel.ComplexFormItem;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.sharedviewmodel.SharedViewModel;
import com.sellalin.nestleapp.util.ImageFile;
import com.sellalin.nestleapp.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's file-picker listener so that a file-picker question tapped in the list
 * ends up in onFilePickerClick, which remembers the item for onActivityResult.
 */
public class SalesFactoryFragment extends Fragment implements RecyclerComplexFormAdapter.OnFilePickerClickListener {

    private String mShopJson;
    private String mTasksJson;

    private OnFragmentInteractionListener mListener;

    /**
     * Argument keys shared by newInstance and onCreate; both JSON strings are parsed in
     * onCreateView.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_SHOPJSON = "shopJson";
    public ItemDetailTugas itemDetailTugasBundle;
    private ItemJourneyPlan itemJourneyPlanBundle;
    String urlPhoto;
    int TotalQ,imageid;
    BitmapDrawable photoBackground;
    boolean statusfoto = false;
    boolean uploadFailed;
    Bitmap bm;
    /**
     * Works as a 0/1 flag: the camera observer sets it to 1 once an activity photo is on the
     * button, and validity rejects the form while it is still 0.
     */
    int photoUrls;

    ImageButton photo;
    Button submitButton;
    ProgressDialog pDialog;
    public SalesFactoryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the shop JSON under ARG_SHOPJSON and the tasks JSON under ARG_TASKSJSON. Using the
     * arguments Bundle lets onCreate read them back after the framework recreates the fragment.
     */
    public static SalesFactoryFragment newInstance(String param1, String param2) {
        SalesFactoryFragment fragment = new SalesFactoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, param1);
        args.putString(ARG_TASKSJSON, param2);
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

    private static final int PICK_PDF_FILE = 2;

    private static final int PICK_IMAGE = 200;

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    private Context context;

    private RecyclerView recyclerView;
    private RecyclerComplexFormAdapter recyclerComplexFormAdapter;


    private ArrayList<ItemQuestions> arrayListAccor;

    private SharedViewModel sharedViewModel;

    PhotoResponse photoresponses;
    AlertDialog alertDialog;
    File fileImage;
    File fileImagePick;
    private SalesFactoryData salesFactoryData;

    List<Answer> answer = null;
    /**
     * Holds the live question items for the form. InitQuestion fills it only when it is empty, so
     * a list restored from the camera bundle is reused instead of being rebuilt from the API data.
     */
    ArrayList<ComplexFormItem> formData = new ArrayList<>();
    /**
     * Submit answers, filled on the upload thread in formData order and sent inside
     * SalesFactoryPost.
     */
    List<ComplexFormAnswer> complexFormAnswer = new ArrayList<>();
    /**
     * Set by onFilePickerClick before the picker opens; onActivityResult writes the picked URI
     * back into this item.
     */
    ComplexFormItem selectedItem;

    List<String> listurlfoto = new ArrayList<>();

    Spinner regionListSpinner, areaListSpinner, distributorListSpinner, meetingTypeListSpinner;

    /**
     * Each array runs parallel to its spinner's rows. Index 0 is the placeholder row holding -1,
     * and index i holds the id of the item shown at row i.
     */
    private int[] idRegions, idAreas, idDistributors, idMeetingTypes;
    /**
     * A value of 0 means the dropdown was never touched or restored; -1 means the placeholder row
     * is selected. Both are treated as "no choice" when a dropdown is restored.
     */
    int selectedRegionId, selectedAreaId, selectedDistributorId, selectedMeetingTypeId;

    /**
     * Names for the chosen ids, looked up in the item-selected listeners; the post sends these
     * names, not the ids.
     */
    String selectedRegion, selectedArea, selectedDistributor, selectedMeetingType;



    /**
     * Each time it runs it inflates the layout, starts the dropdown request, wires the photo
     * button, and registers the observer that restores state coming back from the camera. Because
     * the fragment instance survives navigation, fields such as formData and the selected ids keep
     * their values across these calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_sales_factory, container, false);
        context = rootView.getContext();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Kept up until the dropdown request ends, whether it succeeds or fails;
        // setCancelable(false) stops the user from closing it before the form exists.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading... ");
        pDialog.show();
        pDialog.setCancelable(false);

        sessionManager = new SessionManager(context);
        userDetail = sessionManager.getUserDetails();

        submitButton = rootView.findViewById(R.id.saveSalesFactory);
        // The button is disabled before submitting so repeated taps can't start a second upload.
        // Every failure path re-enables it, while success leaves the screen.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitButton.setEnabled(false);
                submitSalesFactory(view);
            }
        });

        itemDetailTugasBundle = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);

        // The request is asynchronous, so the question list and dropdowns are built later, inside
        // its callback.
        getDatasetFromAPI(rootView);

        InitPhotoButton(rootView);

        setHasOptionsMenu(true);

        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // Registered against the view lifecycle, so it is removed with the view and added again
        // when the view is next created. A null bundle, which onAttach sets, is ignored.
        sharedViewModel.getBundleTakePuzzleLiveData().observe(getViewLifecycleOwner(), bundle -> {
            if(bundle != null) {
                String path = bundle.getString("IMAGE_PATH");
                Bitmap bitmap = ImageFile.resize(path);
                if (path != null) {
                    String parts[] = new String[0];
                    try {
                        URI uri = new URI(path);
                        String path2 = uri.getPath();
                        String fileName = path2.substring(path2.lastIndexOf('/') + 1);
                        parts = fileName.split("_");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),bitmap);

                    // The activity-photo button sends indexItem 2 and no questionId, while a
                    // question camera sends indexItem equal to questionId. Only the former takes
                    // this branch and becomes the button background and urlPhoto.
                    String itemIndex = bundle.getInt("questionId") != bundle.getInt("indexItem") ? bundle.get("indexItem").toString() : "";
                    switch (itemIndex) {
                        case "2":
                            this.photoBackground = new BitmapDrawable(context.getResources(), bitmap);
                            urlPhoto = path;
                            break;
                        default:
                            break;
                    }

                    //Set button background photo
                    if(photoBackground!=null){
                        photo.setBackground(photoBackground);
                        photoUrls=1;
                    }

                    // Puts back the answer list and dropdown ids captured when the camera was
                    // opened. This can run before the API response arrives, in which case
                    // InitQuestion later finds formData non-empty and keeps it.
                    formData = bundle.getParcelableArrayList("questionList");
                    selectedMeetingTypeId = bundle.getInt("selectedMeetingTypeId");
                    selectedRegionId = bundle.getInt("selectedRegionId");
                    selectedAreaId = bundle.getInt("selectedAreaId");
                    selectedDistributorId = bundle.getInt("selectedDistributorId");

                    int questionId = bundle.getInt("questionId");
                    int indexItem = bundle.getInt("indexItem");
                    // Question cameras send indexItem equal to questionId; for example, question
                    // 15 sends both as 15 and its item gets the preview and path. The
                    // activity-photo button sends no questionId, which reads as 0 against an
                    // indexItem of 2, so no question is touched.
                    if(indexItem == questionId){
                        for (ComplexFormItem item : formData) {
                            if (item.getQuestionId() == questionId) {
                                item.setPreview(bitmapDrawable);
                                item.setPhotoUrl(path);
                            }
                        }
                    }

                }
            }
        });

        return rootView;

    }

    /**
     * Handles only successful PICK_IMAGE results that carry a URI. Any other outcome logs it and,
     * in most cases, shows a toast; the form is left unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        if (resultCode == Activity.RESULT_OK && resultData != null) {
            Uri uri = resultData.getData();
            if (uri != null) {
                if (requestCode == PICK_IMAGE) {
                    if (selectedItem != null) {
                        // The URI is stored on the item and passed to the adapter, and the adapter
                        // is then refreshed so the picked image shows in the row. validity reads
                        // imageUri to decide whether a filePicker question is answered.
                        selectedItem.setImageUri(uri); // Update with selected URI

                        recyclerComplexFormAdapter.updateItemWithImageUri(selectedItem, uri);

                        // Copy the picked image into app storage so it can be uploaded
                        try {
                            // The content URI is copied into an app file so that uploadImagePick
                            // can send a real File later. The name carries the question id, so
                            // each question keeps its own pick.
                            fileImagePick  = saveInputStreamToFile(context.getContentResolver().openInputStream(uri), "selected_image_" + selectedItem.getQuestionId() + ".jpg");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Failed to read file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        recyclerComplexFormAdapter.notifyDataSetChanged();
                    } else {
                        Log.e("File Picker", "Error: selectedItem is null after file pick");
                        Toast.makeText(context, "Error: Selected item is null", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("File Picker", "No image selected");
                }
            } else {
                Log.e("File Picker", "Error: URI is null after image selection");
                Toast.makeText(context, "No image URI found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("File Picker", "Error: result data is null or result not OK");
            Toast.makeText(context, "No data received", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks into the app-specific Pictures directory and returns
     * the resulting file. The caller supplies the stream and the file name.
     */
    private File saveInputStreamToFile(InputStream inputStream, String fileName) throws IOException, IOException {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);  // Directory for app-specific images
        File imageFile = new File(directory, fileName);

        OutputStream outputStream = new FileOutputStream(imageFile);
        byte[] buffer = new byte[1024];
        int length;

        // The loop stops when read returns -1 at end of stream; each pass writes only the bytes
        // actually read.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.close();
        inputStream.close();
        return imageFile;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Sends the session token as a Bearer header. On a successful response it stores the body and
     * builds the questions first, then the dropdowns. The progress dialog is dismissed on every
     * outcome, including network failure.
     */
    private void getDatasetFromAPI(final View rootView) {
        try{
            ApiInteface client = ApiClient.getClient();
            userDetail = sessionManager.getUserDetails();
            Call<SalesFactoryData> call = client.getDropDownSalesFactory("Bearer " + userDetail.get("token"));
            call.enqueue(new Callback<SalesFactoryData>() {
                @Override
                public void onResponse(Call<SalesFactoryData> call, Response<SalesFactoryData> response) {
                    if (response.isSuccessful()) {
                        salesFactoryData = response.body();
                        // The questions must be built first: the meeting-type listener and the
                        // photo button both use recyclerComplexFormAdapter, which InitQuestion
                        // creates.
                        InitQuestion(rootView);
                        InitRegionListDropdown(rootView);
                        InitMeetingTypesDropdown(rootView);
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        Log.d("Response","Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<SalesFactoryData> call, Throwable t) {
                    pDialog.dismiss();
                    Log.d("Activation", "Failed to call dropdown Activation Type : " + t.toString() );
                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the camera screen a bundle with indexItem 2 and id "activity_photo". uploadImage later
     * uses that same id to find the captured file.
     */
    private void InitPhotoButton(View rootView) {
        photo = rootView.findViewById(R.id.imageButtonFotoPelaksanaan);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("indexItem", 2);
                bundle.putString("journeyPlanId", "1");
                bundle.putString("taskId", "SFC");
                bundle.putString("id", "activity_photo");
                // Takes a snapshot of the current answers and dropdown ids. The observer restores
                // these when the camera returns, since this view is rebuilt after navigating back.
                bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                bundle.putInt("selectedMeetingTypeId", selectedMeetingTypeId);
                bundle.putInt("selectedRegionId", selectedRegionId);
                bundle.putInt("selectedAreaId", selectedAreaId);
                bundle.putInt("selectedDistributorId", selectedDistributorId);
                // The bundle is published to SharedViewModel as well as passed as navigation
                // arguments. The same LiveData then carries the result back to this fragment's
                // observer.
                sharedViewModel.setBundleTakePuzzle(bundle);
                Navigation.findNavController(getView()).navigate(R.id.action_salesFactory_to_cameraImageCaptureFrontFragment, bundle);
            }
        });
    }

    /**
     * Builds the region spinner with a placeholder first row and restores any earlier choice.
     * Picking a real region rebuilds the area spinner.
     */
    private void InitRegionListDropdown(View rootView) {

        regionListSpinner = rootView.findViewById(R.id.regionList);
        ArrayList itemList = new ArrayList();

        // With regions {id 7 "A"} and {id 9 "B"}, the rows are "Pilih Region", "A", "B" and
        // idRegions is [-1, 7, 9].
        idRegions = new int[salesFactoryData.getRegions().size() + 1];
        for (int i = 0; i < salesFactoryData.getRegions().size()+1; i++) {
            if (i==0) {
                itemList.add("Pilih Region");
                idRegions[i] = -1; //When no item is chosen;
            } else {
                itemList.add(salesFactoryData.getRegions().get(i-1).getName());
                idRegions[i] = salesFactoryData.getRegions().get(i-1).getId();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item,itemList);
        regionListSpinner.setAdapter(adapter);
        // Initialize initial selection of dropdown
        if(selectedRegionId == 0 || selectedRegionId == -1) {
            regionListSpinner.setSelection(0,false);
        } else {
            for (int k = 0; k < idRegions.length; k++) {
                if (idRegions[k] == selectedRegionId) {
                    regionListSpinner.setSelection(k,true);
                }
            }
            InitAreaListDropdown(rootView, selectedRegionId);
        }
        // Initialize change selection of dropdown
        regionListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For an ArrayAdapter the row id equals the position, so l indexes the parallel
                // array; in the example above, choosing row 2 gives 9.
                selectedRegionId = idRegions[(int)l];
                for (Region region : salesFactoryData.getRegions()) {
                    if (region.getId()==selectedRegionId) {
                        selectedRegion = region.getName();
                    }
                }
                Log.d("SFC", "Selected Region " + selectedRegion);
                // Only a real region, one with a positive id, rebuilds the areas; the placeholder
                // leaves the area spinner as it is.
                if(selectedRegionId > 0) {
                    InitAreaListDropdown(rootView, selectedRegionId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedRegionId = -1;
            }
        });
    }

    /**
     * Keeps only the areas whose regionId matches the chosen region. It builds the area spinner
     * with the same placeholder and parallel-id scheme as the regions, and a restored area
     * rebuilds the distributors.
     */
    private void InitAreaListDropdown(View rootView, int selectedRegion) {

        areaListSpinner = rootView.findViewById(R.id.areaList);
        ArrayList<String> itemList = new ArrayList();
        List<Area> areaSelected = new ArrayList<>();

        for (int i = 0; i < salesFactoryData.getAreas().size(); i++) {
            if(salesFactoryData.getAreas().get(i).getRegionId() == selectedRegion) {
                areaSelected.add(salesFactoryData.getAreas().get(i));
            }
        }

        idAreas = new int[areaSelected.size() + 1];
        for (int j = 0; j < areaSelected.size() + 1; j++) {

            if (j==0) {
                itemList.add("Pilih Area");
                idAreas[j] = -1; //When no item is chosen;
            } else {
                Log.d("INITLIST","Initialize area with region " + salesFactoryData.getAreas().get(j-1).getRegionId() + " selected region " + selectedRegion);
                itemList.add(areaSelected.get(j-1).getName());
                idAreas[j] = areaSelected.get(j-1).getId();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item,itemList);
        areaListSpinner.setAdapter(adapter);

        // Rebuilding for a new region keeps the old selectedAreaId. If that id isn't among the new
        // areas, the search below matches nothing and the spinner stays on its first row.
        if(selectedAreaId == 0 || selectedAreaId == -1) {
            areaListSpinner.setSelection(0,false);
        } else {
            // Finds the restored area's row by searching the ids. With idAreas [-1, 12, 15] and
            // selectedAreaId 15, row 2 is selected.
            for (int k = 0; k < idAreas.length; k++) {
                if (idAreas[k] == selectedAreaId) {
                    areaListSpinner.setSelection(k, true);
                }
            }
            // Chains to the distributors so that a restored area also restores the third level.
            InitDistributorListDropdown(rootView, selectedAreaId);
        }

        areaListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAreaId = idAreas[(int)l];
                for (Area area : salesFactoryData.getAreas()) {
                    if (area.getId()==selectedAreaId) {
                       selectedArea = area.getName();
                    }
                }

                Log.d("INITLIST","Initialize distributor SELECTED " + l + " " + selectedAreaId);
                if(selectedAreaId > 0) {
                    InitDistributorListDropdown(rootView, selectedAreaId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedAreaId = -1;
            }
        });
    }

    /**
     * Keeps only the distributors whose areaId matches the chosen area, and uses the same
     * placeholder and parallel-id layout as the other spinners. This is the last level of the
     * chain, so selecting a distributor only records its id and name.
     */
    private void InitDistributorListDropdown(View rootView, int selectedArea) {
        distributorListSpinner = rootView.findViewById(R.id.distributorList);
        ArrayList itemList = new ArrayList();
        List<Distributor> distributorSelected = new ArrayList<>();

        for (int i = 0; i < salesFactoryData.getDistributors().size(); i++) {
            if(salesFactoryData.getDistributors().get(i).getAreaId() == selectedArea) {
                distributorSelected.add(salesFactoryData.getDistributors().get(i));
            }
        }

        idDistributors = new int[distributorSelected.size() + 1];

        for (int j = 0; j < distributorSelected.size() + 1; j++) {
            if (j==0) {
                itemList.add("Pilih Distributor");
                idDistributors[j] = -1; //When no item is chosen;
            } else {
                Log.d("INITLIST","Initialize distributor with area " + distributorSelected.get(j-1).getAreaId() + " selected area " + selectedArea);
                itemList.add(distributorSelected.get(j-1).getName());
                idDistributors[j] = distributorSelected.get(j-1).getId();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item,itemList);
        distributorListSpinner.setAdapter(adapter);
        // A restored distributor is found by id, the same way as the area search; otherwise the
        // placeholder stays selected.
        if(selectedDistributorId == 0 || selectedDistributorId == -1) {
            distributorListSpinner.setSelection(0,false);
        } else {
            for (int k = 0; k < idDistributors.length; k++) {
                if (idDistributors[k] == selectedDistributorId) {
                    distributorListSpinner.setSelection(k,true);
                }
            }
        }
        distributorListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedDistributorId = idDistributors[(int)l];
                for (Distributor distributor : salesFactoryData.getDistributors()) {
                    if (distributor.getId()==selectedDistributorId) {
                        selectedDistributor = distributor.getName();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedDistributorId = -1;
            }
        });
    }

    /**
     * Builds the meeting-type spinner from the full list, with no filtering. The chosen id is what
     * ties the form together: validity and submit only consider questions whose activityId equals
     * it.
     */
    private void InitMeetingTypesDropdown(View rootView) {
        meetingTypeListSpinner = rootView.findViewById(R.id.meetingTypeList);
        ArrayList itemList = new ArrayList();

        idMeetingTypes = new int[salesFactoryData.getMeetingTypes().size() + 1];
        for (int i = 0; i < salesFactoryData.getMeetingTypes().size()+1; i++) {
            if (i==0) {
                itemList.add("Pilih Type Meeting");
                idMeetingTypes[i] = -1; //When no item is chosen;
            } else {
                itemList.add(salesFactoryData.getMeetingTypes().get(i-1).getName());
                idMeetingTypes[i] = salesFactoryData.getMeetingTypes().get(i-1).getId();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item,itemList);
        meetingTypeListSpinner.setAdapter(adapter);
        // Initialize initial selection of dropdown
        if(selectedMeetingTypeId == 0 || selectedMeetingTypeId == -1) {
            meetingTypeListSpinner.setSelection(0,false);
        } else {
            for (int k = 0; k < idMeetingTypes.length; k++) {
                if (idMeetingTypes[k] == selectedMeetingTypeId) {
                    meetingTypeListSpinner.setSelection(k,true);
                }
            }
        }
        // Initialize change selection of dropdown
        meetingTypeListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedMeetingTypeId = idMeetingTypes[(int)l];
                for (MeetingType meetingType : salesFactoryData.getMeetingTypes()) {
                    if (meetingType.getId()==selectedMeetingTypeId) {
                        selectedMeetingType = meetingType.getName();
                    }
                }
                // Gives the adapter the new meeting type and redraws the list, so the rows follow
                // the chosen type.
                recyclerComplexFormAdapter.updateSelectedActivity(selectedMeetingTypeId);
                recyclerComplexFormAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedMeetingTypeId = -1;
            }
        });
    }

    /**
     * Creates the adapter over formData with four callbacks: radio choice, multi-select dialog,
     * question camera, and gallery pick. If a meeting type was restored, it is applied straight
     * away.
     */
    private void InitQuestion( final View rootView) {
        recyclerView = rootView.findViewById(R.id.complexFormList);
        arrayListAccor = new ArrayList<>();

        // Skipped when formData already came back from the camera bundle, so answers given before
        // taking a photo survive.
        if(formData.isEmpty()) {
            for (int i = 0; i < salesFactoryData.getSalesFactoryQuestions().size(); i++) {
                formData.add(new ComplexFormItem(
                        salesFactoryData.getSalesFactoryQuestions().get(i).getActivityId(),
                        salesFactoryData.getSalesFactoryQuestions().get(i).getQuestionId(),
                        salesFactoryData.getSalesFactoryQuestions().get(i).getShowBasedOnQuestionId(),
                        salesFactoryData.getSalesFactoryQuestions().get(i).getShowIfAnswer(),
                        salesFactoryData.getSalesFactoryQuestions().get(i).getQuestion(),
                        salesFactoryData.getSalesFactoryQuestions().get(i).getType(),
                        salesFactoryData.getSalesFactoryQuestions().get(i).getOptions(),
                        salesFactoryData.getSalesFactoryQuestions().get(i).isVisible()
                ));
            }
        }

        // Radio taps go back to the adapter as a pair of question id and option id; the adapter
        // then records the choice for that question.
        recyclerComplexFormAdapter = new RecyclerComplexFormAdapter(formData,
                (v, itemId, questionId) -> {
                    recyclerComplexFormAdapter.updateRadioSelection(questionId, itemId);
                },
                item -> {
                    ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();
                    for (int i = 0; i < item.getOptions().size(); i++) {
                        // Dialog ids start at 1, so three options become ids 1, 2 and 3. Only the
                        // chosen names are passed to updateSelected.
                        multiSelectModels.add(new MultiSelectModel(i + 1, item.getOptions().get(i)));
                    }

                    //multiSelectDialog
                    new MultiSelectDialog()
                            .title(item.getQuestion()) //setting title for dialog
                            .positiveText("Done")
                            .negativeText("Cancel")
                            .setMinSelectionLimit(1)
                            .setMaxSelectionLimit(item.getOptions().size())
                            .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                            .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                                @Override
                                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                                    recyclerComplexFormAdapter.updateSelected(item.getQuestionId(), selectedNames);
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show(getChildFragmentManager(), "multiSelectDialog");
                },
                item -> {
                    // Open the camera for this question, keeping the current form state
                    Bundle bundle = new Bundle();
                    // indexItem and questionId are both this question's id; the observer needs
                    // them to be equal before it attaches the photo to this item.
                    bundle.putInt("indexItem", item.getQuestionId());
                    bundle.putString("journeyPlanId", "1");
                    bundle.putString("taskId", "SFC");
                    bundle.putString("id", "" + item.getQuestionId());
                    bundle.putParcelableArrayList("questionList", recyclerComplexFormAdapter.getListNewValue());
                    bundle.putInt("selectedMeetingTypeId", selectedMeetingTypeId);
                    bundle.putInt("selectedRegionId", selectedRegionId);
                    bundle.putInt("selectedAreaId", selectedAreaId);
                    bundle.putInt("selectedDistributorId", selectedDistributorId);
                    bundle.putInt("questionId", item.getQuestionId());
                    sharedViewModel.setBundleTakePuzzle(bundle);
                    Navigation.findNavController(getView()).navigate(R.id.action_salesFactory_to_cameraImageCaptureFrontFragment, bundle);
                },
                item -> {
                    // Opens a gallery chooser with the same PICK_IMAGE request code as
                    // openFilePicker, so its result also goes through onActivityResult and needs
                    // selectedItem to be set.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                }
        );
        recyclerView.setAdapter(recyclerComplexFormAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // A meeting type restored from the camera bundle is applied here, so the list shows that
        // type's rows without the user choosing it again.
        if(selectedMeetingTypeId != 0 && selectedMeetingTypeId != -1) {
            recyclerComplexFormAdapter.updateSelectedActivity(selectedMeetingTypeId);
            recyclerComplexFormAdapter.notifyDataSetChanged();
        }

        // Registers this fragment for file-picker clicks; onFilePickerClick records the item
        // before opening the picker.
        recyclerComplexFormAdapter.setOnFilePickerClickListener(this);
    }

    /**
     * Shows the progress dialog and checks the form first. A failed check only closes the dialog,
     * shows the alert and re-enables the button. A passing form moves the blocking uploads and the
     * post onto a separate thread.
     */
    public void submitSalesFactory (View rootView) {
        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            if (validity()) {
                // The uploads and the post call execute() and block until a response arrives. They
                // therefore run off the main thread, and every UI change inside goes back through
                // runOnUiThread.
                Thread uploadEventThread = new Thread(new Runnable() {
                    public void run() {
                        complexFormAnswer.clear();
                        uploadFailed = false;
                        for(int q=0;q<formData.size();q++){
                            // Only visible questions belonging to the chosen meeting type are
                            // answered, the same filter validity applies.
                            if(formData.get(q).getActivityId() == selectedMeetingTypeId && formData.get(q).isVisible()){
                                ComplexFormItem baris = formData.get(q);

                                // For an image question, the answer is the server URL returned for
                                // that question's captured photo, or "" if the upload failed.
                                if (baris.getType().equals("image")) {
                                    complexFormAnswer.add(new ComplexFormAnswer(
                                            formData.get(q).getQuestion(),
                                            uploadImage("" + baris.getQuestionId()),
                                            formData.get(q).getType()));
                                } else if (baris.getType().equals("filePicker")) {
                                        // Each filePicker question uploads the file
                                        // picked for it.
                                        complexFormAnswer.add(new ComplexFormAnswer(
                                                formData.get(q).getQuestion(),
                                                uploadImagePick("" + baris.getQuestionId()),
                                                formData.get(q).getType()));

                                } else {
                                    complexFormAnswer.add(new ComplexFormAnswer(
                                            formData.get(q).getQuestion(),
                                            formData.get(q).getAnswerAsString(),
                                            formData.get(q).getType()));
                                }
                            }
                        }

                        // Sends names rather than ids for the four dropdowns, and the submit time
                        // formatted as year-month-day hours:minutes:seconds in the device's local
                        // time.
                        SalesFactoryPost salesFactoryPost = new SalesFactoryPost(
                                selectedRegion,
                                selectedArea,
                                selectedDistributor,
                                selectedMeetingType,
                                uploadImage("activity_photo"),
                                complexFormAnswer,
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                        );

                        if (uploadFailed) {
                            getActivity().runOnUiThread(() -> {
                                submitButton.setEnabled(true);
                                pDialog.dismiss();
                            });
                            return;
                        }

                        Log.d("SFC", "prepare calling sales factory");
                        try {
                            // Runs synchronously on the upload thread. Exceptions from the network
                            // or from building the request fall into the catch below, which
                            // reports e.getMessage().
                            Response response = ApiClient.getClient().postSalesFactory("Bearer " + userDetail.get("token"), salesFactoryPost).execute();
                            if (response.isSuccessful()) {
                                Log.d("SFC", "Success call");
                                // On success the result dialog is shown and the progress dialog
                                // closed; a second posted task then goes back to leave the form.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                        alertDialogBuilder.setMessage("Upload sales factory berhasil!");
                                        alertDialogBuilder.setMessage("Silakan lanjutkan kunjungan lain")
                                                .setIcon(R.drawable.pentung)
                                                .setCancelable(true);
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                        pDialog.dismiss();
                                    }
                                });
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                            getActivity().onBackPressed();
                                    });
                                }
                            } else {
                                Log.d("SFC", "Failed call");
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                        alertDialogBuilder.setMessage("Upload sales factory gagal!");
                                        alertDialogBuilder.setMessage(response.message())
                                                .setIcon(R.drawable.pentung)
                                                .setCancelable(true);
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                        submitButton.setEnabled(true);
                                        pDialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                    alertDialogBuilder.setMessage("Upload sales factory gagal!");
                                    alertDialogBuilder.setMessage(e.getMessage())
                                            .setIcon(R.drawable.pentung)
                                            .setCancelable(true);
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    submitButton.setEnabled(true);
                                    pDialog.dismiss();
                                }
                            });
                            Log.d("SFC", "Exxception");
                        }
                    }
                });
                uploadEventThread.start();
            } else {
                pDialog.dismiss();
                validationError();
                submitButton.setEnabled(true);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            Log.d("SFC", "Exxception");
            pDialog.dismiss();
            submitButton.setEnabled(true);
        }
    }

    /**
     * Uploads the file copied by onActivityResult for this question as image/jpeg and returns the file URL from
     * the response. It returns "" when there is no picked file, when the server rejects it, or on
     * an exception; rejections and exceptions also show a toast on the UI thread.
     */
    public String uploadImagePick(String questionID){
        try {
            ImageFile imageFile = new ImageFile();
            imageFile.generateImagePath(context, "1", "SFC", questionID);
            fileImagePick = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "selected_image_" + questionID + ".jpg");
            // A missing or deleted pick file skips the upload without any message and returns "".
            if (fileImagePick!=null && fileImagePick.exists()) {
                Log.d("IMGUPLOAD","Begin");
                ApiInteface getApi = ApiClient.getClient();
                RequestBody photoBody = RequestBody.create(MediaType.parse("image/jpeg"), fileImagePick);
                Response<PhotoResponse> response = getApi.postEventFile("Bearer " + userDetail.get("token"), photoBody ).execute();
                if (response.isSuccessful()) {
                    photoresponses = response.body();
                    Log.d("IMGUPLOAD","Success uploading id "+questionID);
                    return photoresponses.getFileUrl();
                } else {
                    Log.d("IMGUPLOAD","Not success " + response.message());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),  response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Log.d("IMGUPLOAD","Exception " + ex.getMessage());
            uploadFailed = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),  ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return "";
    }



    /**
     * Locates the captured photo through ImageFile, using the journeyPlanId "1", taskId "SFC" and
     * id values that the camera bundle carried. It then uploads the photo as image/jpeg and
     * returns the URL from the response, or "" after showing a toast on failure. It is called on
     * the upload thread.
     */
    public String uploadImage(String questionID){
        try {
            ImageFile imageFile = new ImageFile();
            imageFile.generateImagePath(context, "1", "SFC", questionID);
            // The file comes from ImageFile.getCurrentPhotoPath(), which is read right after
            // generateImagePath for this question id.
            fileImage = new File(ImageFile.getCurrentPhotoPath());
            Log.d("IMGUPLOAD","Begin");
            ApiInteface getApi = ApiClient.getClient();
            RequestBody photoBody = RequestBody.create(MediaType.parse("image/jpeg"), fileImage);
            Response<PhotoResponse> response = getApi.postEventPhoto("Bearer " + userDetail.get("token"), photoBody ).execute();
            if (response.isSuccessful()) {
                photoresponses = response.body();
                Log.d("IMGUPLOAD","Success uploading id "+questionID);
                return photoresponses.getFileUrl();
            } else {
                Log.d("IMGUPLOAD","Not success " + response.message());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),  response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ex) {
            Log.d("IMGUPLOAD","Exception " + ex.getMessage());
            uploadFailed = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),  ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return "";
    }

    /**
     * Checks every rule before returning instead of stopping at the first failure, so the logs
     * list each blank question.
     */
    public boolean validity(){
        boolean status = true;
        // A 0 id means the dropdown was never selected or restored; -1 means the placeholder row
        // is selected.
        if(selectedAreaId<=0||selectedRegionId<=0||selectedDistributorId<=0||selectedMeetingTypeId<=0){
            status = false;
        }

        // No activity photo has been taken yet.
        if(photoUrls==0){
            status=false;
        }

        // For the chosen meeting type's visible questions, the required answer depends on the
        // type. A radioAB needs a checked option of at least 1, multiSelect needs a selection
        // list, freeText needs text, image needs a captured photo path, and filePicker needs a
        // picked URI.
        for(int p=0;p<formData.size();p++){
            if(formData.get(p).getActivityId() == selectedMeetingTypeId && formData.get(p).isVisible()){
                if(formData.get(p).getType().equals("radioAB") && formData.get(p).getCheckedRadio()<1){
                    status = false;
                    Log.d("DEBUG","error sales factory karena radio blank " + formData.get(p).getQuestion() +" checked: "+formData.get(p).getCheckedRadio());
                }
                if (formData.get(p).getType().equals("multiSelect") && formData.get(p).getSelected()==null) {
                    status = false;
                    Log.d("DEBUG","error sales factory karena multiselect blank " + formData.get(p).getQuestion());
                }
                if (formData.get(p).getType().equals("freeText") && formData.get(p).getTextAnswer()==null) {
                    status = false;
                    Log.d("DEBUG","error sales factory karena freeText blank " + formData.get(p).getQuestion());
                }
                if (formData.get(p).getType().equals("image") && formData.get(p).getPhotoUrl()==null) {
                    status = false;
                    Log.d("DEBUG","error sales factory karena freeText blank " + formData.get(p).getQuestion());
                }

                if (formData.get(p).getType().equals("filePicker") && formData.get(p).getImageUri()==null) {
                    status = false;
                    Log.d("DEBUG","error sales factory karena image blank " + formData.get(p).getQuestion());
                }
            }
        }


        return status;
    }

    /**
     * Shows a cancelable alert telling the user to complete the form. submitSalesFactory calls it
     * when validity returns false.
     */
    public void validationError(){
        Log.d("DEBUG","validation error");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Silahkan Lengkapi seluruh form");
        alertDialogBuilder.setMessage("Mohon Lengkapi data")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears the shared bundle on attach, so that a bundle left from an earlier visit isn't
     * applied to a freshly attached form.
     */
    @Override
    public void onAttach(Context newContext) {
        super.onAttach(newContext);
        this.context = newContext;

        new ViewModelProvider(requireActivity()).get(SharedViewModel.class).setBundleTakePuzzle(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Casts the host to MainActivity to set the toolbar title and the back arrow each time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity)getActivity();
        ActionBar actionBar = mainActivity.getSupportActionBar();
        actionBar.setTitle(getString(R.string.isisurvey));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    /**
     * The home arrow behaves like the back button; setHasOptionsMenu(true) in onCreateView is what
     * routes this callback here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Stores the tapped item so onActivityResult knows which question gets the picked image. A
     * null item is only reported, and no picker opens.
     */
    @Override
    public void onFilePickerClick(ComplexFormItem item) {
        if (item != null) {
            selectedItem = item;
            openFilePicker();
        } else {
            Log.e("File Picker", "Error: Item passed to onFilePickerClick is null");
            Toast.makeText(getContext(), "Error: Cannot pick file. Item is null", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Uses ACTION_PICK inside a chooser, with request code PICK_IMAGE, which onActivityResult
     * checks.
     */
    private void openFilePicker() {
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
        pickImageIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(pickImageIntent, "Select Picture"), PICK_IMAGE);
    }

    /**
     * Callback type for mListener; onButtonPressed forwards a URI through it when a listener is
     * set, and onDetach clears it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
