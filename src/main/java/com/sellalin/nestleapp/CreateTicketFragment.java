/*
 * Lets the user attach a screenshot photo on the ticket form. Tapping the image button either asks
 * for camera permission or opens the system camera. The returned thumbnail is written to a
 * temporary file and uploaded through ApiClient with the session token as a Bearer header. After a
 * successful upload the bitmap is shown on the button and the returned file URL is kept in
 * urlPhoto. The JSON arguments and session details are read in onCreate and the progress dialog is
 * created in onCreateView, so onActivityResult relies on both having run.
 */
package com.sellalin.nestleapp;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecyclerPromoCheckAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.JourneyPlan.Journeys;
import com.sellalin.nestleapp.api.items.Photo.PhotoResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemPromo;
import com.sellalin.nestleapp.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateTicketFragment extends Fragment {
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";

    private String mShopJson;
    private String mTasksJson;
    private ImageButton photo;
    private EditText judul;
    private EditText detail;

    private PromoCheckFragment.OnFragmentInteractionListener mListener;
    private RecyclerPromoCheckAdapter recyclerPromoCheckAdapter;
    public RecyclerView recyclerView;
    public ArrayList<ItemPromo> arrayListAccor;
    private Journeys itemJourneyPlanBundle;
    SessionManager sessionManager;
    private HashMap<String, String> userDetail;
    private Context context;
    ProgressDialog pDialog;
    public ItemDetailCategory SkuResponse;

    /**
     * image holds the last captured thumbnail and urlPhoto the server URL for it; urlPhoto stays
     * null until an upload succeeds.
     */
    Bitmap image;
    String urlPhoto;
    List<Answer> answer = null;

    public CreateTicketFragment() {
        // Required empty public constructor
    }

    public static CreateTicketFragment newInstance(String param1, String param2) {
        CreateTicketFragment fragment = new CreateTicketFragment();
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
        // The session is read once here, and its token is what each upload from this screen sends
        // in the Authorization header.
        sessionManager = new SessionManager(getContext());
        userDetail = sessionManager.getUserDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_ticket, container, false);
        context = rootView.getContext();
        pDialog = new ProgressDialog(getActivity());
        setHasOptionsMenu(true);
        initHeader(rootView);

        return rootView;
    }


    /**
     * Binds the title and detail inputs and wires the screenshot button to SetupCamera.
     */
    private void initHeader(View rootView) {
        judul = (EditText) rootView.findViewById(R.id.inputJudulPermasalahan);
        detail = (EditText) rootView.findViewById(R.id.inputDetailPermasalahan);
        photo = (ImageButton)rootView.findViewById(R.id.imageButtonScreenshoot);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupCamera();

            }
        });
        Button button = rootView.findViewById(R.id.buttonkirimCreateTicket);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * When camera permission is missing, a tap only requests it (request code 100) and does not
     * open the camera, so the user must tap again after granting it. The storage check runs after
     * either branch, so one tap can raise both requests.
     */
    public void SetupCamera(){
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 100);
        } else {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an output URI the camera app returns only a small thumbnail Bitmap in the
            // result extras, which onActivityResult reads under "data". 1888 is the request code
            // checked there.
            startActivityForResult(intent, 1888);
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled captures and other request codes are ignored, so the dialog appears only for a
        // real photo.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            pDialog.setMessage("Loading Photo... ");
            pDialog.show();
            image = (Bitmap) data.getExtras().get("data");
            ApiInteface apiInterface = ApiClient.getClient();

            // The bitmap is written to a file first because the upload body is built from a file.
            File file = savebitmap(image);
            if (file == null) {
                pDialog.dismiss();
                return;
            }

            // create RequestBody instance from file
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpeg"), file);



            // On Android, Retrofit's enqueue runs the call off the main thread and delivers
            // callbacks on it, so views can be updated directly here. Every outcome dismisses the
            // dialog.
            apiInterface.postEventPhoto("Bearer " + userDetail.get("token"), requestFile).enqueue(new Callback<PhotoResponse>() {
                @Override
                public void onResponse(Call<PhotoResponse> call,
                                       Response<PhotoResponse> response) {
                    if (response.isSuccessful()) {
                        PhotoResponse photoResponse = response.body();
                        pDialog.dismiss();
                        photo.setImageBitmap(image);
                        // urlPhoto and the button's picture change only on success. After a failed
                        // upload the button keeps its previous picture and urlPhoto its previous
                        // value.
                        urlPhoto = photoResponse.getFileUrl();
                        Log.d("Response Photo", photoResponse.getFileUrl());
                    } else {
                        pDialog.dismiss();
                        Log.d("Response Photo", "Failed Response");
                    }
                }

                @Override
                public void onFailure(Call<PhotoResponse> call, Throwable t) {
                    pDialog.dismiss();
                    Log.d("Check Photo", "Failed to call" + t.toString());
                }
            });
        }
    }

    /**
     * Always writes to the same temp.png at the root of external storage, deleting any earlier
     * copy first, so each capture replaces the last. The bitmap is JPEG-encoded at quality 100
     * to match the declared upload type. Any write error is printed and null is returned.
     */
    private File savebitmap(Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;
        File file = new File(extStorageDirectory, "temp.png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, "temp.png");
        }

        try {
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be MainActivity; the back arrow set here is
        // handled in onOptionsItemSelected.
        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getString(R.string.isisurvey));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The up arrow goes through the activity's back handling and is reported as handled
            // even when no activity is attached.
            case android.R.id.home: {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
