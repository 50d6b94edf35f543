/*
 * Lets the user write a titled comment about a store, choose a category from a dropdown and send
 * it straight to the server with Retrofit. newInstance stores the store JSON and task JSON, and
 * onCreate reads them back. initHeader parses both and fills the spinner through initDropdownType.
 * The submit button runs submitMeetingMinute, which validates the input, builds a StoreCommentPost
 * and posts it with the session's bearer token. Category ids are kept in idMeetingType, parallel
 * to the spinner labels. Nothing is stored locally, so a failed request is only logged.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.PushTask.StoreComment.StoreCommentPost;
import com.sellalin.nestleapp.api.items.PushTask.StoreComment.StoreCommentResponse;
import com.sellalin.nestleapp.api.items.PushTask.StoreSurvey.Answer;
import com.sellalin.nestleapp.api.items.task.DropdownsStoreComment;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreCommentFrament extends Fragment {
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";


    private String mShopJson;
    private String mTasksJson;
    private HashMap<String, String> userDetail;
    private Context context;
    private RecyclerView recyclerView;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private ItemDetailTugas StoreSurveyResponse;
    ProgressDialog pDialog;
    SessionManager sessionManager;
    List<Answer> answer=null;
    /**
     * Category ids in the same order as the spinner labels, so spinner position i maps to
     * idMeetingType[i].
     */
    int [] idMeetingType;
    int TotalQ;
    AlertDialog alertDialog;
    private DropdownsStoreComment dropdown;
    Spinner spinnerCategoryType;


    EditText judul, komentar;
    /**
     * Holds the body of the most recent successful post.
     */
    StoreCommentResponse storeCommentResponse;


    private StoreSurveyCheckFragment.OnFragmentInteractionListener mListener;
    public StoreCommentFrament(){
    }

    /**
     * param1 is the store JSON and param2 the task JSON, both stored as strings and parsed later
     * in initHeader.
     */
    public static StoreCommentFrament newInstance(String param1, String param2) {
        StoreCommentFrament fragment = new StoreCommentFrament();
        Bundle args = new Bundle();
        args.putString("shopJson", param1);
        args.putString(ARG_TASKSJSON, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopJson = getArguments().getString("shopJson");
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_store_comment, container, false);
        context = rootView.getContext();
        pDialog=new ProgressDialog(getActivity());
        sessionManager=new SessionManager(context);
        userDetail=sessionManager.getUserDetails();
        // Runs after context is set, because initDropdownType builds its ArrayAdapter with that
        // context.
        initHeader(rootView);

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBar ab = ((MainActivity) getActivity()).getSupportActionBar();
        ab.setTitle(getString(R.string.komentari_toko));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    private void initHeader(final View rootView){
        judul = (EditText) rootView.findViewById(R.id.inputStoreCommentJudul);
        komentar = (EditText) rootView.findViewById(R.id.inputStoreCommentDetailKomentar);
        spinnerCategoryType = (Spinner) rootView.findViewById(R.id.spinner);

        StoreSurveyResponse = ItemDetailTugas.fromJson(mTasksJson);
        itemJourneyPlanBundle=ItemJourneyPlan.fromJson(mShopJson);

        Log.d("Response Activation",mShopJson);

        initDropdownType(rootView);

        Button kirimMeeting = (Button) rootView.findViewById(R.id.button2);
        kirimMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitMeetingMinute(rootView);
            }
        });

    }
    /**
     * Dismisses the progress dialog itself before showing a cancelable alert with a warning icon,
     * so callers need not dismiss it first.
     */
    public void validasi(){
        pDialog.dismiss();
        AlertDialog.Builder built = new AlertDialog.Builder(context);
        built.setMessage("Lenkapi Seluruh Form");
        built.setMessage("Isi Form dengan lengkap")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);

        AlertDialog alerts = built.create();
        alerts.show();

    }

    /**
     * Builds the labels and ids in one pass over the task's comment categories. For example,
     * categories A with id 7 and B with id 9 make the spinner show A and B, with idMeetingType set
     * to {7, 9}. With no categories the spinner is empty, and getSelectedItem returns null at
     * submit time.
     */
    private void initDropdownType(View view){

        ArrayList<String> spinnerSectionName = new ArrayList<String>();
        idMeetingType = new int[StoreSurveyResponse.metadata.getStoreCommentCategories().size()];

        for(int i=0;i<StoreSurveyResponse.metadata.getStoreCommentCategories().size() ;i++){
            spinnerSectionName.add(StoreSurveyResponse.metadata.getStoreCommentCategories().get(i).getName());
            idMeetingType[i] = StoreSurveyResponse.metadata.getStoreCommentCategories().get(i).getCategoryId();
        }
        ArrayAdapter<String> dataAdapterSection = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, spinnerSectionName);
        spinnerCategoryType.setAdapter(dataAdapterSection);
    }

    /**
     * The input is valid only if the title, the selected category label and the comment are all
     * non-empty; text that is only whitespace still counts as filled. An empty spinner has no
     * selected item, so the input counts as invalid.
     */
    void submitMeetingMinute(View view){

        try{
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);

            boolean valid = !judul.getText().toString().equals("") && spinnerCategoryType.getSelectedItem() != null && !spinnerCategoryType.getSelectedItem().toString().equals("") && !komentar.getText().toString().equals("");

            ApiInteface api = ApiClient.getClient();


            if (valid){

                // ArrayAdapter's item id is the row position, so getSelectedItemId indexes
                // idMeetingType directly. Choosing B at position 1 sends "9".
                StoreCommentPost postStoreComment = new StoreCommentPost(
                        StoreSurveyResponse.taskID,
                        StoreSurveyResponse.JourneyPlanID,
                        StoreSurveyResponse.storeID,
                        judul.getText().toString(),
                        String.valueOf(idMeetingType[(int)spinnerCategoryType.getSelectedItemId()]),
                        komentar.getText().toString()
                );
                Log.d("Response Activation","response Activation");
                // The token from the session is sent as a Bearer authorization header. Retrofit's
                // enqueue runs the request asynchronously and delivers the callbacks on the main
                // thread.
                api.postStoreComment("Bearer " + userDetail.get("token"),postStoreComment).enqueue(new Callback<StoreCommentResponse>() {
                    @Override
                    public void onResponse(Call<StoreCommentResponse> call, Response<StoreCommentResponse> response) {
                        // On a 2xx response, the progress dialog is dismissed, a report dialog is
                        // shown and the screen navigates back straight away. Any other status is
                        // only logged.
                        if (response.isSuccessful()){


                            storeCommentResponse = response.body();
                            pDialog.dismiss();
                            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                                    getActivity());
                            alertDialogBuilder.setTitle("Report");
                            alertDialogBuilder
                                    .setMessage("Berhasil Disimpan")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setCancelable(false)
                                    .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int id) {
                                            final Bundle bundl = new Bundle();
                                            bundl.putString("shopJson", mShopJson);
                                        }
                                    });
                            androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }else{
                            pDialog.dismiss();
                            Log.d("Response", "Failed Response");

                        }
                    }

                    // Network or conversion errors dismiss the progress dialog and write a log
                    // line; the user sees no message.
                    @Override
                    public void onFailure(Call<StoreCommentResponse> call, Throwable t) {
                        pDialog.dismiss();
                        Log.d("Checkin", "Failed to call " + t.toString());
                    }
                });


            }else {
                pDialog.dismiss();
                validasi();
            }



        }
        catch(Exception e){
            e.printStackTrace();
            pDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button; other items fall through to the default
            // handling.
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
