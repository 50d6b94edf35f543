/*
 * Shows the shop and task header for a spot check. It loads the on-device object detection models
 * named in the task metadata when the view is created, and releases them when the user finishes or
 * confirms going back. Each model name maps to one of five detector classes, and any unmatched or
 * null name falls back to the fifth. The take-photo button passes the same shop and task JSON to
 * the photo screen without releasing the models, so they stay loaded there. The done button and a
 * confirmed back press destroy every listed model and then pop the back stack.
 */
package com.sellalin.nestleapp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.sellalin.nestleapp.api.ObjectDetectionModel1;
import com.sellalin.nestleapp.api.ObjectDetectionModel2;
import com.sellalin.nestleapp.api.ObjectDetectionModel3;
import com.sellalin.nestleapp.api.ObjectDetectionModel4;
import com.sellalin.nestleapp.api.ObjectDetectionModel5;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

/**
 * Handles clicks on both of its buttons through the single onClick below.
 */
public class CheckSpotFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_SHOPJSON = "shopJson";
    public static final String ARG_TASKSJSON = "tasksJson";
    /**
     * Per instance, so each fragment keeps the JSON strings from its own arguments.
     */
    private String mShopJson;
    private String mTasksJson;
    /**
     * Parsed shop: provides the name and address shown in the header.
     */
    private ItemJourneyPlan apiJourneyPlanResponse;
    private ItemDetailCategory apiTaskResponse;
    /**
     * Parsed task: provides the header title and the metadata whose model list drives
     * initialization and release.
     */
    private ItemDetailTugas apiItemDetailTugasResponse;
    private Button btnTakePhoto, btnDone;
    private TextView tvTaskName, tvShopName, tvShopAddress;
    private ArrayList<ItemDetailCategory> taskList;

    public CheckSpotFragment() {
        // Required empty public constructor
    }
    /**
     * Puts both JSON strings into the argument bundle so they survive recreation; onCreate copies
     * them into the fields.
     */
    public static CheckSpotFragment newInstance(String shopJson, String tasksJson) {
        CheckSpotFragment fragment = new CheckSpotFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, tasksJson);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null.
        if(getArguments() != null){
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
        Log.d("CheckSpotFragment", "onCreateView: "+mTasksJson);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_spot, container, false);

        // initiateDataAndView parses the JSON and finds the views, so it must run before
        // getHeaderData fills the text fields.
        initiateDataAndView(view);
        getHeaderData();
        setCustomBackButtonHandler();

        ActivityManager am = (ActivityManager) this.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
        // The GL ES version string is parsed as a number and must be strictly above 3.0. A device
        // reporting 3.0 gives false, while 3.1 or 3.2 gives true. The result is passed to every
        // model's initialize call.
        Boolean supportsEs3 = Double.parseDouble(configurationInfo.getGlEsVersion()) > 3.0;

        boolean success;

        // Runs initialize once per listed name, so a name listed twice is initialized twice. A
        // null name is swapped for an empty string because a string switch on null throws
        // NullPointerException.
        for (String tfLiteModel :
                apiItemDetailTugasResponse.metadata.getModels()) {
            // a missing model name falls back to model 5
            switch (tfLiteModel != null ? tfLiteModel : "") {
                case "model1":
                    success = ObjectDetectionModel1.initialize(getContext(), supportsEs3);
                    Log.d("tensorflow", success ? "sukses inisiasi model 1. support gpu ? " + supportsEs3 : "error");
                    // A failed initialization is logged and sent to Crashlytics as a non-fatal
                    // exception. The view is still returned, and the remaining models are still
                    // tried.
                    if(!success) {
                        FirebaseCrashlytics.getInstance().log("Failed to initiate");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                case "model2":
                    success = ObjectDetectionModel2.initialize(getContext(), supportsEs3);
                    Log.d("tensorflow", success ? "sukses inisiasi model 2. support gpu ? " + supportsEs3 : "error");
                    if(!success) {
                        FirebaseCrashlytics.getInstance().log("Failed to initiate");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                case "model3":
                    success = ObjectDetectionModel3.initialize(getContext(), supportsEs3);
                    Log.d("tensorflow", success ? "sukses inisiasi model 3. support gpu ? " + supportsEs3 : "error");
                    if(!success) {
                        FirebaseCrashlytics.getInstance().log("Failed to initiate");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                case "model4":
                    success = ObjectDetectionModel4.initialize(getContext(), supportsEs3);
                    Log.d("tensorflow", success ? "sukses inisiasi model 4. support gpu ? " + supportsEs3 : "error");
                    if(!success) {
                        FirebaseCrashlytics.getInstance().log("Failed to initiate");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
                // Catches every unrecognized name as well as missing ones, so a typo in the
                // metadata also loads model 5.
                default:
                    success = ObjectDetectionModel5.initialize(getContext(), supportsEs3);
                    Log.d("tensorflow", success ? "sukses inisiasi model 5. support gpu ? " + supportsEs3 : "error");
                    if(!success) {
                        FirebaseCrashlytics.getInstance().log("Failed to initiate");
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to initiate tensorflow"));
                    }
                    break;
            }
        }
        Log.d("CheckSpotFragment", "onCreateView: CheckSpot");
        return view;
    }

    /**
     * Parses both JSON arguments, looks up the buttons and header views, and registers this
     * fragment as the click listener for both buttons.
     */
    private void initiateDataAndView(View view){
        apiItemDetailTugasResponse = ItemDetailTugas.fromJson(mTasksJson);
        apiJourneyPlanResponse = ItemJourneyPlan.fromJson(mShopJson);

        btnTakePhoto = view.findViewById(R.id.btn_take_photo);
        btnDone = view.findViewById(R.id.btn_done);

        tvTaskName = view.findViewById(R.id.tv_task);
        tvShopName = view.findViewById(R.id.tv_shop_name);
        tvShopAddress = view.findViewById(R.id.tv_shop_address);

        btnDone.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
    }

    /**
     * Fills the header from the parsed task title and the shop name and address.
     */
    private void getHeaderData(){
        tvTaskName.setText(apiItemDetailTugasResponse.title);
        tvShopName.setText(apiJourneyPlanResponse.shopName);
        tvShopAddress.setText(apiJourneyPlanResponse.shopAddress);
    }

    /**
     * Dispatches on the clicked view's id, since both buttons share this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // Forwards the raw JSON strings unchanged. No model is destroyed on this path, so
                // the detectors stay loaded for the photo screen.
                Bundle extras = new Bundle();
                extras.putString("tasksJson", mTasksJson);
                extras.putString("shopJson", mShopJson);
                Navigation.findNavController(getView()).navigate(R.id.action_checkSpotFragment_to_takePuzzlePhotoMTRFragment, extras);
                break;
            // Releases each listed model with the same name-to-detector mapping used at
            // initialization, so every loaded detector gets a matching destroy call.
            case R.id.btn_done:
                Boolean success;

                ActivityManager am = (ActivityManager) this.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
                // supportsEs3 is recomputed here but only appears in the log text; destroy always
                // receives true.
                Boolean supportsEs3 = Double.parseDouble(configurationInfo.getGlEsVersion()) > 3.0;
                for (String tfLiteModel :
                        apiItemDetailTugasResponse.metadata.getModels()) {
                    // a missing model name falls back to model 5
                    switch (tfLiteModel != null ? tfLiteModel : "") {
                        case "model1":
                            success = ObjectDetectionModel1.destroy(getContext(), true);
                            Log.d("tensorflow", success ? "sukses destroy model 1. support gpu ? " + supportsEs3 : "error");
                            break;
                        case "model2":
                            success = ObjectDetectionModel2.destroy(getContext(), true);
                            Log.d("tensorflow", success ? "sukses destroy model 2. support gpu ? " + supportsEs3 : "error");
                            break;
                        case "model3":
                            success = ObjectDetectionModel3.destroy(getContext(), true);
                            Log.d("tensorflow", success ? "sukses destroy model 3. support gpu ? " + supportsEs3 : "error");
                            break;
                        case "model4":
                            success = ObjectDetectionModel4.destroy(getContext(), true);
                            Log.d("tensorflow", success ? "sukses destroy model 4. support gpu ? " + supportsEs3 : "error");
                            break;
                        default:
                            success = ObjectDetectionModel5.destroy(getContext(), true);
                            Log.d("tensorflow", success ? "sukses destroy model 5. support gpu ? " + supportsEs3 : "error");
                            break;
                    }
                }
                // Returns to the previous destination after all listed models have been destroyed.
                Navigation.findNavController(getView()).popBackStack();
                break;
        }
    }

    /**
     * Replaces the system back action with a confirmation dialog, because leaving this screen must
     * also release the loaded models. The negative button has no listener, so it only dismisses
     * the dialog.
     */
    public void setCustomBackButtonHandler() {
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(getContext())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Pemberitahuan")
                        .setMessage("Apa anda yakin ingin kembali ?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Mirrors the done button: destroys each listed model with the
                                // same mapping, then pops the back stack through the navigation
                                // controller. Popping directly also avoids re-entering this
                                // still-enabled back callback.
                                boolean success;
                                ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                                ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
                                Boolean supportsEs3 = Double.parseDouble(configurationInfo.getGlEsVersion()) > 3.0;
                                for (String tfLiteModel :
                                        apiItemDetailTugasResponse.metadata.getModels()) {
                                    // a missing model name falls back to model 5
                                    switch (tfLiteModel != null ? tfLiteModel : "") {
                                        case "model1":
                                            success = ObjectDetectionModel1.destroy(getContext(), true);
                                            Log.d("tensorflow", success ? "sukses destroy model 1. support gpu ? " + supportsEs3 : "error");
                                            break;
                                        case "model2":
                                            success = ObjectDetectionModel2.destroy(getContext(), true);
                                            Log.d("tensorflow", success ? "sukses destroy model 2. support gpu ? " + supportsEs3 : "error");
                                            break;
                                        case "model3":
                                            success = ObjectDetectionModel3.destroy(getContext(), true);
                                            Log.d("tensorflow", success ? "sukses destroy model 3. support gpu ? " + supportsEs3 : "error");
                                            break;
                                        case "model4":
                                            success = ObjectDetectionModel4.destroy(getContext(), true);
                                            Log.d("tensorflow", success ? "sukses destroy model 4. support gpu ? " + supportsEs3 : "error");
                                            break;
                                        default:
                                            success = ObjectDetectionModel5.destroy(getContext(), true);
                                            Log.d("tensorflow", success ? "sukses destroy model 5. support gpu ? " + supportsEs3 : "error");
                                            break;
                                    }
                                }
                                Navigation.findNavController(getView()).popBackStack();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        };
        // Tied to the view's lifecycle, so the callback is removed when the view is destroyed and
        // is not stacked again each time the view is recreated.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }
}
