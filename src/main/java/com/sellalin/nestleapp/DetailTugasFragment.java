/*
 * Shows one store visit's task list, runs device-integrity checks, and handles checkout for that
 * visit. The shop JSON argument is parsed in initHeader; the task list then comes from the local
 * database cache or, if the cache is empty, from the task-list API, and initJourneyPlan merges it
 * with locally stored task results. Both location sources, the library base class and
 * LocationAssistant, write the shared Mylatitude, Mylongitude and alamat fields, and checkout
 * reads them. Checkout is two calls in a fixed order: a visit-time check, then the checkout post,
 * which only happens when every mandatory task is pending or done. FakeAppDetector results are
 * matched against a server package list and can end in a blocking dialog that exits the process.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleDetailTugasAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.items.CheckIn.CheckOutPost;
import com.sellalin.nestleapp.api.items.CheckIn.CheckOutResponse;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackages;
import com.sellalin.nestleapp.api.items.Fraud.FraudPackagesResponse;
import com.sellalin.nestleapp.api.items.Fraud.MaliciousPackagesRequest;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPS;
import com.sellalin.nestleapp.api.items.LogFake.LogFakeGPSResponse;
import com.sellalin.nestleapp.api.items.LogRoot.LogRoot;
import com.sellalin.nestleapp.api.items.LogRoot.LogRootResponse;
import com.sellalin.nestleapp.api.items.task.Tasks;
import com.sellalin.nestleapp.db.AppDatabase;
import com.sellalin.nestleapp.db.Task.GetTask;
import com.sellalin.nestleapp.db.Task.PostTask;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemMetadata;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.util.FakeAppDetector;
import com.sellalin.nestleapp.util.LocationAssistant;
import com.sellalin.nestleapp.util.LocationPresenter;
import com.sellalin.nestleapp.util.RootDetectionHelper;
import com.sellalin.nestleapp.util.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yayandroid.locationmanager.base.LocationBaseFragment;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes location from two sources: LocationBaseFragment, configured by getLocationConfiguration
 * and delivering onLocationChanged, and LocationAssistant, whose listener callbacks control the
 * send button and the live address label. Started in onResume and stopped in onPause.
 */
public class DetailTugasFragment extends LocationBaseFragment implements LocationPresenter.SampleView, LocationAssistant.Listener{
    /**
     * Bundle keys read in onCreate; newInstance writes under the same keys, so the two must stay
     * in step.
     */
    private static final String ARG_SHOPJSON = "shopJson";
    private static final String ARG_PARAM2 = "param2";

    private String mParam2;

    private ProgressDialog progressDialog;

    /**
     * Address sent with checkout. It is written by getAddress on a background thread and by
     * setText from LocationPresenter, and stays empty until one of them runs.
     */
    String alamat = "";
    /**
     * Request code passed to both requestPermissions calls in SetupLoc.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int MY_CAMERA_PERMISSION_CODE = 100;
    public static final int GPS_ENABLE_REQUEST = 101;

    private String mShopJson;
    /**
     * The chained assignment sets Mylatitude to 0.0 first and then Mylongitude to that value.
     * Until a fix arrives, checkout sends the coordinates "0.0,0.0".
     */
    private Double Mylatitude, Mylongitude = Mylatitude = 0.0;


    View rootView;
    private TextView storeCode;
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView, recyclerViewTambahan;
    private Geocoder geocoder;
    private RecycleDetailTugasAdapter recycleDetailTugasAdapter, recycleDetailTambahanAdapter;
    /**
     * Mandatory tasks go in arrayListwajib and optional tasks in arrayListtambahan. Both are
     * created in initHeader and filled in initJourneyPlan, and each adapter holds its list
     * directly.
     */
    private ArrayList<ItemDetailTugas> arrayListwajib, arrayListtambahan;
    private ItemJourneyPlan itemJourneyPlanBundle;
    private ItemMetadata itemMetadata;
    private ItemQuestions itemQuestions;
    String getCheckinGeoloc;
    private TextView changeLiveLoc, liveloc;
    Button sendbutton;
    LocationManager systemLocationManager;
    Button kirimdetailtugas;
    private Context context;
    private Tasks TasksResponse;
    /**
     * Set by initJourneyPlan: counttaaskwajib is the number of mandatory tasks and countTaskDone
     * is how many of them are pending or done. DetailTugasdone allows checkout only when the two
     * are equal.
     */
    int countTaskDone, counttaaskwajib;
    private HashMap<String, String> userDetail;
    private RootDetectionHelper rootHelper;
    SessionManager sessionManager;
    private FirebaseAnalytics firebaseAnalytics;

    LocationAssistant locationAssistant;
    LocationPresenter locationPresenter;


    /**
     * Spinner shown while the task list loads. Every path out of loadTaskListLocal dismisses it,
     * either in initJourneyPlan or in callTaskList's failure branches.
     */
    ProgressDialog loaderTugasDialog;

    @Override
    public LocationConfiguration getLocationConfiguration() {
        // Continuous tracking with fine-location permission. Updates every 60000 ms with no
        // minimum distance, acceptable accuracy 0.5 and acceptable time 5000 ms, plus three wait
        // periods of 5000 ms each. A new configuration is built on every call and also kept in the
        // field.
        locationConfiguration = new LocationConfiguration.Builder()
                .keepTracking(true)
                .askForPermission(new PermissionConfiguration.Builder()
                .rationaleMessage("Give location permission..")
                .requiredPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .requiredTimeInterval(60000)
                        .requiredDistanceInterval(0)
                        .acceptableAccuracy(.5f)
                        .acceptableTimePeriod(5000)
                        .setWaitPeriod(2, 5000)
                        .setWaitPeriod(3, 5000)
                        .setWaitPeriod(4, 5000)
                        .build())
                .build();
        return locationConfiguration;
    }

    /**
     * Holds the last configuration built by getLocationConfiguration; nothing else assigns it.
     */
    LocationConfiguration locationConfiguration;

    public DetailTugasFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments Bundle so they survive fragment recreation. onCreate
     * reads them back under the same keys.
     */
    public static DetailTugasFragment newInstance(String shopJson, String param2) {
        DetailTugasFragment fragment = new DetailTugasFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics instance used only when checkout succeeds, to log visit duration.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        // With no arguments, mShopJson stays null, and the ItemJourneyPlan.fromJson call in
        // initHeader then receives null.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The presenter is created again in onResume, so each resume gets a fresh one.
        locationPresenter = new LocationPresenter(this);
        // checkGpsStatus needs this to ask whether the GPS provider is enabled; it must exist
        // before onResume runs.
        systemLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views and context are resolved first, because initHeader writes into storeCode and the
        // location callbacks write into liveloc and changeLiveLoc.
        rootView = inflater.inflate(R.layout.fragment_detail_tugas, container, false);
        context = rootView.getContext();
        liveloc = rootView.findViewById(R.id.liveLocation);
        changeLiveLoc = rootView.findViewById(R.id.liveAddress);
        storeCode = rootView.findViewById(R.id.storeCode);
        // HIGH accuracy with a 5000 ms interval. The listener is this fragment, so its callbacks
        // drive changeLiveLoc and sendbutton.
        locationAssistant = new LocationAssistant(getContext(), this, LocationAssistant.Accuracy.HIGH, 5000, false);

        locationAssistant.setVerbose(true);
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(context);
        rootHelper = new RootDetectionHelper(context);
        userDetail = sessionManager.getUserDetails();
        // Must run before loadTaskListLocal: initHeader parses itemJourneyPlanBundle, whose
        // journeyPlanId the loader reads. userDetail, which holds the token callTaskList needs, is
        // set just above.
        initHeader(rootView);

        // Either fills the lists from the cache at once or starts an asynchronous fetch. The view
        // is returned before that fetch completes.
        loadTaskListLocal(rootView);

        // Detection results come back as a comma-separated package string and are checked against
        // the server list in checkFraudAndReport; when nothing is found, no action is taken.
        FakeAppDetector.detect(getContext(), new FakeAppDetector.FakeAppCallback() {
            @Override
            public void onFakeAppsDetected(String results) {
                String uid = sessionManager.getUserDetails().get("userid");
                checkFraudAndReport(uid, results);
            }

            @Override
            public void onNoFakeAppsDetected() {
                // No action
            }
        });

        return rootView;
    }

    /**
     * Fetches the server's package list and sorts each detected package as blacklisted,
     * whitelisted or unregistered. A blacklist hit takes priority: it shows the exit dialog and
     * skips the unregistered check. Whitelisted packages lead to no action, and a failed fetch is
     * only logged.
     */
    private void checkFraudAndReport(String uid, String fakeApps) {
        // Example: "a.x, b.y" splits to "a.x" and " b.y". Matching trims each entry, but the
        // untrimmed string is what gets added to the result lists.
        List<String> detectedPackages = Arrays.asList(fakeApps.split(","));

        ApiClient.getClient()
            .getFraudPackage()
            .enqueue(new Callback<FraudPackagesResponse>() {
                @Override
                public void onResponse(Call<FraudPackagesResponse> call, Response<FraudPackagesResponse> response) {
                    // A null body is treated like an HTTP error: it is logged and nothing is
                    // shown.
                    if (response.isSuccessful() && response.body() != null) {
                        List<FraudPackages> serverData = response.body().getData();

                        List<String> foundBlacklist = new ArrayList<>();
                        List<String> foundWhitelist = new ArrayList<>();
                        List<String> foundUnregistered = new ArrayList<>();

                        // Loop: untuk setiap package yang terdeteksi, cek apakah ada dalam database
                        for (String detected : detectedPackages) {
                            boolean ditemukan = false;

                            // Linear search with an early break, so only the first entry with a
                            // matching name decides the status. A match whose status is neither
                            // blacklist nor whitelist still counts as found, so it lands in no
                            // list.
                            for (FraudPackages item : serverData) {
                                // Case-insensitive comparison, so "A.X" on the server matches
                                // "a.x" on the device.
                                if (item.getPackageName().equalsIgnoreCase(detected.trim())) {
                                    ditemukan = true;

                                    if ("blacklist".equalsIgnoreCase(item.getStatus())) {
                                        foundBlacklist.add(detected);
                                    } else if ("whitelist".equalsIgnoreCase(item.getStatus())) {
                                        foundWhitelist.add(detected);
                                    }

                                    break;
                                }
                            }

                            // Jika tidak ditemukan sama sekali
                            if (!ditemukan) {
                                foundUnregistered.add(detected);
                            }
                        }

                        // Alert: Prioritaskan blacklist
                        if (!foundBlacklist.isEmpty()) {
                            reasonOfFraud = "Ditemukan aplikasi blacklist";
                            fakeAppsDetected = foundBlacklist;

                            String message = "Terdeteksi aplikasi tidak diperbolehkan:\n\n" +
                                    TextUtils.join("\n", foundBlacklist);

                            showAlertGPS("Aplikasi Tidak Diperbolehkan", message, reasonOfFraud + ":" + fakeAppsDetected);
                            return;
                        }

                        // The whitelist list is built but no action follows from it.
                        if (!foundWhitelist.isEmpty()) {
                            // Sudah whitelist, tidak usah lapor
                        }

                        // Paket yang belum terdaftar: tampilkan peringatan dan minta dilaporkan
                        if (!foundUnregistered.isEmpty()) {
                            String message = "Terdeteksi aplikasi tidak dikenal:\n\n" +
                                    TextUtils.join("\n", foundUnregistered);

                            showFraudDetect("Aplikasi Tidak Dikenal", message, TextUtils.join(",", foundUnregistered), uid);
                        }

                    } else {
                        // Only the status code is logged; the user sees nothing, and the app keeps
                        // running.
                        Log.e("FraudCheck", "Gagal ambil data fraud: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<FraudPackagesResponse> call, Throwable t) {
                    Log.e("FraudCheck", "Gagal koneksi ke server: " + t.getMessage());
                }
            });
    }

    /**
     * Non-cancelable dialog whose only button sends the packages to the backend. The rest of the
     * flow continues in reportToBackend.
     */
    private void showFraudDetect(String title, String message,String desc, String userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        // The report starts before the dialog closes. Its callback opens a second dialog,
        // showFinalMessage.
        builder.setPositiveButton("Cek", (dialog, which) -> {
            reportToBackend(userId, desc);
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Every outcome (success, unreadable response, HTTP error, network failure) ends in
     * showFinalMessage. Only the message text differs, so the user always reaches the exit button.
     */
    private void reportToBackend(String userId, String packages) {
        ApiClient.getClient().reportMaliciousPackages(new MaliciousPackagesRequest(userId, packages))
            .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The body can only be read once. An IOException or a JSON error here
                            // falls into the catch and gives the fallback text.
                            String responseBody = response.body().string();
                            JSONObject json = new JSONObject(responseBody);
                            // If the JSON has no "message" key, the fixed default text is used
                            // instead.
                            String message = json.optString("message", "Berhasil dilaporkan.");

                            showFinalMessage(message, packages);
                        } catch (Exception e) {
                            Log.e("FraudReport", "Parsing error: " + e.getMessage());
                            showFinalMessage("Laporan berhasil, namun terjadi kesalahan saat membaca respon.", packages);
                        }
                    } else {
                        try {
                            Log.e("FraudReport", "Server response code: " + response.code());
                            Log.e("FraudReport", "Error body: " + response.errorBody().string());
                        } catch (Exception e) {
                            Log.e("FraudReport", "Error reading errorBody: " + e.getMessage());
                        }

                        showFinalMessage("Laporan gagal dikirim ke server.", packages);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("FraudReport", "Error reporting: " + t.getMessage());
                    showFinalMessage("Gagal menghubungi server.", packages);
                }
            });
    }

    /**
     * Non-cancelable dialog whose only button logs a fake-gps event with the package list and then
     * ends the process.
     */
    private void showFinalMessage(String response, String packages) {
        new AlertDialog.Builder(getContext())
                .setTitle("Informasi Sistem")
                .setMessage(response)
                .setCancelable(false)
                .setPositiveButton("Keluar", (dialog, which) -> {
                    dialog.dismiss();
                    // A new SessionManager is built from the current context to read the user id,
                    // instead of reusing the field.
                    String uid = new SessionManager(getContext()).getUserDetails().get("userid");
                    ApiClient.getClient().postFakeGPS(new LogFakeGPS(uid, "fake-gps", packages)).enqueue(new Callback<LogFakeGPSResponse>() {
                        @Override
                        public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                            if (response.isSuccessful()) {
                                Log.d("Response", "Success Fake");
                            } else {
                                Log.d("Response", "Gagal Fake");
                            }
                            System.exit(0);
                        }

                        @Override
                        public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                            Log.d("Response", "Gagal Fake");
                            System.exit(0);
                        }
                    });
                })
                .show();
    }

    /**
     * Non-cancelable dialog that posts a "root" log with wherefrom as soon as it is built, before
     * any user input. Its button ends the process.
     */
    private void showAlertRoot(String title, String description, String wherefrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(description);
        builder.setCancelable(false);
        // The log request is enqueued while the dialog is being built, so the event is sent even
        // if the dialog is never confirmed.
        String uid = new SessionManager(context).getUserDetails().get("userid");
        ApiClient.getClient().postRoot(new LogRoot(uid, "root", wherefrom)).enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Root");
                } else {
                    Log.d("Response", "Gagal Root");
                }
            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });
        // System.exit(0) ends the whole process, not just this fragment.
        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            System.exit(0);
        });

        builder.create().show();
    }


    /**
     * Shows the loader, then takes the cached task JSON when a row exists for this journey plan
     * and otherwise fetches it. Either way the lists are built by initJourneyPlan.
     */
    private void loadTaskListLocal(View rootView) {
        // Integer.parseInt throws if journeyPlanId is not numeric. This reads the database on the
        // calling thread.
        List<GetTask> tasks = AppDatabase.getAppDatabase(this.context).taskDao().getAllByJourneyPlanId(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        Log.d("DetailTugas", "JourneyPlanID: " + itemJourneyPlanBundle.journeyPlanId);
        loaderTugasDialog = new ProgressDialog(getContext());
        loaderTugasDialog.setMessage("Loading...");
        loaderTugasDialog.setTitle("Mengambil Data..");
        loaderTugasDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loaderTugasDialog.show();
        // Set after show(), so the loader cannot be cancelled while it waits.
        loaderTugasDialog.setCancelable(false);
        // Only the first cached row is used; extra rows for the same id are ignored.
        if (tasks.size() == 0) {
            this.callTaskList(rootView);
        } else {
            this.TasksResponse = Tasks.fromJson(tasks.get(0).getTasksList());
            this.initJourneyPlan(rootView);
        }
    }

    /**
     * Non-cancelable retry dialog used after a failed task-list load. Retrying goes through
     * loadTaskListLocal again, so the cache is checked once more before any new fetch.
     */
    private void showDialogFailed(View rootView) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle("Data Gagal Dimuat");
        builder.setMessage("Data gagal dimuat, silakan muat ulang.")
                .setIcon(R.drawable.silang)
                .setCancelable(false)
                .setPositiveButton("ULANGI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Each retry builds and shows a new loader dialog.
                        loadTaskListLocal(rootView);
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Cancelable reminder, shown only after a fresh fetch from the server, not when the list comes
     * from the cache.
     */
    private void showDialogAlert(View rootView) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle("WARNING!");
        builder.setMessage("Pastikan Anda mengerjakan seluruh task saat masih di toko")
                .setIcon(R.drawable.pentung)
                .setCancelable(true);
        builder.create().show();
    }

    /**
     * When neither coarse nor fine permission is granted, it only requests them. Otherwise it
     * reads the fused provider's last known location into Mylatitude and Mylongitude.
     */
    public void SetupLoc(View rootView) {
        // The request happens only when both permissions are missing; holding either one is enough
        // to read the location.
        if (ActivityCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            // Two separate requests with the same code; the results arrive through the normal
            // permission-result callback.
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        } else {

            FusedLocationProviderClient fusedLocationClient
                    = LocationServices.getFusedLocationProviderClient(rootView.getContext());

            // The success listener is tied to the activity lifecycle. A null location, as when no
            // fix has been cached yet, leaves the coordinates unchanged.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                Log.d("Current Location", "Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
                                Mylatitude = location.getLatitude();
                                Mylongitude = location.getLongitude();


                            }
                        }
                    });

            // getLastLocation is called a second time only to attach the failure listener, which
            // just prints the stack trace.
            fusedLocationClient.getLastLocation()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            e.printStackTrace();
                        }
                    });

        }

    }

    /**
     * Parses the shop JSON into itemJourneyPlanBundle, creates both empty task lists, fills the
     * header views and wires the send button to checkDetailTugas.
     */
    private void initHeader(final View rootView) {
        // SetupLoc runs before the shop JSON is parsed. It touches only location state, so the
        // order does not matter for the header.
        SetupLoc(rootView);
        TextView contetnt = (TextView) rootView.findViewById(R.id.content);
        TextView number = (TextView) rootView.findViewById(R.id.item_number);

        // Everything that needs journeyPlanId, storeID, shopName, channelL3 or storeCode depends
        // on this parse. That is why onCreateView calls initHeader before loadTaskListLocal.
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        arrayListwajib = new ArrayList<ItemDetailTugas>();
        arrayListtambahan = new ArrayList<ItemDetailTugas>();
        contetnt.setText(itemJourneyPlanBundle.shopName);
        number.setText(itemJourneyPlanBundle.channelL3);
        storeCode.setText(itemJourneyPlanBundle.storeCode);

        // The button is enabled and disabled again by onNewLocationAvailable and
        // onMockLocationsDetected.
        sendbutton = rootView.findViewById(R.id.buttonDetailTugas);
        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDetailTugas(rootView);
            }
        });

    }


    /**
     * Merges the server task list with local PostTask rows, splits tasks into mandatory and
     * optional lists, counts finished mandatory tasks, attaches adapters with click routing and
     * dismisses the loader. Requires TasksResponse to be set and both lists to exist.
     */
    private void initJourneyPlan(final View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerViewTambahan = (RecyclerView) rootView.findViewById(R.id.listtugas);
        // PostTask rows are task results saved on the device for this journey plan; their
        // statusPush values decide the displayed status below.
        List<PostTask> posttask = AppDatabase.getAppDatabase(this.context).postTaskDao().getAllByJourneyPlanId(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));
        Map<Integer, String> taskUUIDAndTaskName = new HashMap<>();
        String[] arrStatusName = new String[posttask.size()];
        int[] arrStatusId = new int[posttask.size()];
        int[] arrStatusPush = new int[posttask.size()];
        int i = 0;
        // Three parallel arrays share the index i, so arrStatusId[k] and arrStatusPush[k] describe
        // the same row.
        for (PostTask item : posttask) {
            taskUUIDAndTaskName.put(item.getTaskId(), item.getTaskName());
            arrStatusName[i] = item.getTaskName();
            arrStatusId[i] = item.getTaskId();
            arrStatusPush[i] = item.getStatusPush();
            i++;
            Log.d("Liat sini 1", "" + posttask.size());
        }


        // status is reset from the server value for each task, so a local override never carries
        // over to the next task.
        String status = "";
        countTaskDone = 0;
        counttaaskwajib = 0;
        for (int ss = 0; ss < TasksResponse.getTasks().size(); ss++) {

            // The server status is used unless a local row for the same taskId replaces it.
            status = TasksResponse.getTasks().get(ss).getStatus();

            // Status lokal dari task yang sudah dikerjakan menggantikan status dari server
            for (int sss = 0; sss < posttask.size(); sss++) {
                if (TasksResponse.getTasks().get(ss).getTaskId() == arrStatusId[sss]) {
                    // statusPush 0 gives "pending" and any other value gives "done". Either way
                    // the task is locked against reopening and counts as finished.
                    if (arrStatusPush[sss] == 0) {
                        status = "pending";
                    } else {
                        status = "done";
                    }
                }
            }
            // Only the exact string "1" marks a task as mandatory; anything else goes to the
            // optional list.
            if (TasksResponse.getTasks().get(ss).getMandatory().equals("1")) {

                // Example: 4 mandatory tasks, one with a local row at statusPush 0 and one at
                // statusPush 1, and none marked pending or done by the server. That gives
                // countTaskDone 2 and counttaaskwajib 4, so checkout is refused.
                if (status.equals("pending") || status.equals("done")) {
                    countTaskDone++;

                }
                counttaaskwajib++;
                arrayListwajib.add(new ItemDetailTugas(
                        R.drawable.nestle_logo_square,
                        TasksResponse.getTasks().get(ss).getTaskName(),
                        TasksResponse.getTasks().get(ss).getTitle(),
                        TasksResponse.getTasks().get(ss).getDescription(),
                        TasksResponse.getTasks().get(ss).getMandatory(),
                        status,
                        TasksResponse.getTasks().get(ss).getSubtasks(),
                        TasksResponse.getTasks().get(ss).getMetadata(),
                        TasksResponse.getTasks().get(ss).getTaskId(),
                        itemJourneyPlanBundle.journeyPlanId,
                        itemJourneyPlanBundle.storeID
                ));
            } else {
                arrayListtambahan.add(new ItemDetailTugas(
                        R.drawable.nestle_logo_square,
                        TasksResponse.getTasks().get(ss).getTaskName(),
                        TasksResponse.getTasks().get(ss).getTitle(),
                        TasksResponse.getTasks().get(ss).getDescription(),
                        TasksResponse.getTasks().get(ss).getMandatory(),
                        status,
                        TasksResponse.getTasks().get(ss).getSubtasks(),
                        TasksResponse.getTasks().get(ss).getMetadata(),
                        TasksResponse.getTasks().get(ss).getTaskId(),
                        itemJourneyPlanBundle.journeyPlanId,
                        itemJourneyPlanBundle.storeID
                ));
            }
        }

        // Mandatory-list clicks are debounced and routed by taskName. Each destination gets the
        // task as JSON under "tasksJson" and the shop JSON under "shopJson".
        recycleDetailTugasAdapter = new RecycleDetailTugasAdapter(arrayListwajib, context, new RecycleDetailTugasAdapter.OnItemClickListener() {
            // Starts at 0, so the first click always passes: uptimeMillis is far above 600 by
            // then.
            private long mLastClickedTime;
            private static final long CLICK_INTERVAL = 600;

            @Override
            public void onItemClick(ArrayList<ItemDetailTugas> item, int position) {

                long currentTime = SystemClock.uptimeMillis();
                // mLastClickedTime is updated even when a click is rejected, so steady tapping
                // stays blocked. Taps at 10000, 10300 and 10800 give gaps of 300 and 500, both
                // rejected; a tap at 11500 passes.
                long timeElapsed = currentTime - mLastClickedTime;

                mLastClickedTime = currentTime;
                if (timeElapsed >= CLICK_INTERVAL) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tasksJson", arrayListwajib.get(position).toJson());
                    bundle.putString("shopJson", mShopJson);
                    Log.d("initHeader: ", arrayListwajib.get(position).mandatory);
                    Log.d("initHeader: ", "Selected Task Name: " + arrayListwajib.get(position).taskName);

                    // A pending or done task cannot be opened again; the click ends here.
                    if (arrayListwajib.get(position).status.equals("done") || arrayListwajib.get(position).status.equals("pending")) return;
                    // Exact, case-sensitive matching (SpotCheckTask alone ignores case). A
                    // taskName with no branch does nothing.
                    if (arrayListwajib.get(position).taskName.equals("FillSurveyTask")) {
                        Log.d("aaaaaaaa", String.valueOf(item.get(position).metadata.getSurveyId()));
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_storeSurveyCheck, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("CategoryCaptureTask")) {
                        Log.d("Get Subtask", String.valueOf(arrayListwajib.get(position).subtask.size()));
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_fotoCategoryFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("FillMeetingMinuteTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_minuteMeetingDetailCategoryFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("InvestmentCheckTask")) {
                        Log.d("Size Investment", String.valueOf(arrayListwajib.get(position).metadata.getInvestment().size()));
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_visibilityCheckFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("PromotionCheckTask")) {
                        Log.d("Size Promo", String.valueOf(arrayListwajib.get(position).metadata.getPromo().size()));
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_promoCheckNoCategoryFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("BackToStoreTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_BackToStoreFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("MSLCheckTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_checkMSLFragment, bundle);
                    }else if (arrayListwajib.get(position).taskName.equals("StoreCommentTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_storeCommentFrament, bundle);
                    }else if (arrayListwajib.get(position).taskName.equalsIgnoreCase("SpotCheckTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_checkSpotFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("PriceCheckTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_skuPriceCheckFragment2, bundle);
                        Log.d("aaaaaaaa", "Error");
                    } else if (arrayListwajib.get(position).taskName.equals("BuySellPriceCheckTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_skuBuySellPriceCheckFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("StockCheckTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_skuStockCheckFragment2, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("FillMeetingMinuteTask")) {
                        Log.d("aaaaaaaa", "" + arrayListwajib.get(position).metadata.getDropdowns().getMeetingIssues().get(1).getNamename());
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_minuteMeetingDetailCategoryFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("CompetitorPromoCheckTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_competitorActivityFragment2, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("StoreProfileTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_storeProfileFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("StoreSurvey")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_storeSurveyComplexFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("StoreIssue")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_storeIssueFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("SalesItineraryTask")) {
                        Log.d("kecepeten", "Pergi kok");
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_salesItineraryFragment, bundle);
                    } else if (arrayListwajib.get(position).taskName.equals("SurveyChillerTask")) {
                        Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_surveychillerFragment, bundle);
                    }
                } else {
                    Log.d("kecepeten", "onItemClick: ");
                }
            }
        });

        // The list is attached only now, after both lists are fully built, so the adapters never
        // see partial data.
        recyclerView.setAdapter(recycleDetailTugasAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Optional-list clicks are not debounced, and only four task names lead anywhere.
        recycleDetailTambahanAdapter = new RecycleDetailTugasAdapter(arrayListtambahan, context, new RecycleDetailTugasAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ItemDetailTugas> item, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("tasksJson", arrayListtambahan.get(position).toJson());
                bundle.putString("shopJson", mShopJson);
                // Same lock as the mandatory list: pending or done tasks cannot be opened.
                if (arrayListtambahan.get(position).status.equals("done") || arrayListtambahan.get(position).status.equals("pending")) return;
                if (arrayListtambahan.get(position).taskName.equals("FillMeetingMinuteTask")) {
                    Log.d("aaaaaaaa", "" + arrayListtambahan.get(position).metadata.getDropdowns().getMeetingIssues().get(1).getNamename());
                    Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_minuteMeetingDetailCategoryFragment, bundle);
                } else if (arrayListtambahan.get(position).taskName.equals("FreeAdditionalDisplayTask")) {
                    Log.d("aaaaaaaaaa", arrayListtambahan.get(position).toJson());
                    Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_freeAdditionalDisplayFragment, bundle);
                } else if (arrayListtambahan.get(position).taskName.equals("CompetitorPromoCheckTask")) {
                    Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_competitorActivityFragment2, bundle);
                } else if (arrayListtambahan.get(position).taskName.equals("PriceCheckTask")) {
                    Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_skuPriceCheckFragment2, bundle);
                }
            }

        });
        // Closes the loader started in loadTaskListLocal. On the fetch path, callTaskList
        // dismisses it again afterwards.
        this.loaderTugasDialog.dismiss();
        recyclerViewTambahan.setAdapter(recycleDetailTambahanAdapter);
        recyclerViewTambahan.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }


    /**
     * Sets the action bar, shows the progress dialog if the base class is still waiting for a
     * location, and restarts both location sources. onPause stops the assistant again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.detailpekerjaan));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        // The spinner is skipped while a library dialog, such as a permission or settings prompt,
        // is already showing.
        if (getLocationManager().isWaitingForLocation()
                && !getLocationManager().isAnyDialogShowing()) {
            displayProgress();
        }
        locationPresenter = new LocationPresenter(this);
        // If GPS is on, this starts the base-class location request through getLocation; if it is
        // off, it shows the settings dialog.
        checkGpsStatus();
        locationAssistant.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationAssistant.stop();
    }

    /**
     * Creates the shared progressDialog on first use and shows it only if hidden. Checkout reuses
     * the same dialog with different messages, and updateProgress and dismissProgress act on it.
     */
    private void displayProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage("Getting location...");
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_history, menu);
    }

    /**
     * Home goes back. The two history items navigate with journeyPlanId, storeName and storeCode.
     * Every branch except home falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        } else if (item.getItemId() == R.id.transmission_history_item) {
            Bundle data = new Bundle();
            data.putString("journeyPlanId", itemJourneyPlanBundle.journeyPlanId);
            data.putString("storeName", this.itemJourneyPlanBundle.shopName);
            data.putString("storeCode", this.itemJourneyPlanBundle.storeCode);
            Navigation.findNavController(rootView).navigate(R.id.action_journeyplanFragrment_to_detailTransmissionHistory, data);
        } else if (item.getItemId() == R.id.suggestion_order_menu) {
            Bundle data = new Bundle();
            data.putString("journeyPlanId", itemJourneyPlanBundle.journeyPlanId);
            data.putString("storeName", this.itemJourneyPlanBundle.shopName);
            data.putString("storeCode", this.itemJourneyPlanBundle.storeCode);
            Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_detailSuggestionOrderHistory, data);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards to mListener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback a host can implement to receive a Uri through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the task list with the bearer token. On success it builds the lists, caches the JSON
     * and shows the reminder; any failure, including an exception thrown while building the call,
     * shows the retry dialog.
     */
    private void callTaskList(final View rootView) {
        try {
            // The token comes from userDetail, which onCreateView fills before this can run.
            Call<Tasks> call = ApiClient.getClient().getTaskList(itemJourneyPlanBundle.journeyPlanId, ("Bearer " + userDetail.get("token")));
            Log.d("Task", "journeyPlanId: " + itemJourneyPlanBundle.journeyPlanId);
            call.enqueue(new Callback<Tasks>() {
                @Override
                public void onResponse(Call<Tasks> call, Response<Tasks> response) {
                    if (response.isSuccessful()) {
                        // A successful response with a null body would make TasksResponse null;
                        // initJourneyPlan below reads it without a check.
                        TasksResponse = response.body();
                        if (!TasksResponse.getTasks().isEmpty()) Log.d("Task", TasksResponse.getTasks().get(0).getStatus());
                        Log.d("Task", "getTaskList success " + response.body().toString());
                        // The UI is built before the cache write, so a database error would not
                        // stop the list from showing.
                        initJourneyPlan(rootView);
                        // The cached row stores the JSON with flag values 0 and 1. processCheckout
                        // later rewrites them as 1 and 0.
                        GetTask getTask = new GetTask(
                                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                                TasksResponse.toJson(),
                                0,
                                1
                        );
                        // From the next open on, loadTaskListLocal finds this row and skips the
                        // network.
                        AppDatabase.getAppDatabase(context).taskDao().insertAll(getTask);

                        loaderTugasDialog.dismiss();
                        showDialogAlert(rootView);

                    } else {
                        Log.d("Response", "Failed Response");
                        loaderTugasDialog.dismiss();
                        showDialogFailed(rootView);

                    }
                }

                @Override
                public void onFailure(Call<Tasks> call, Throwable t) {
                    Log.d("Taskslist", "Failed to call Tasks list : " + t.toString());
                    loaderTugasDialog.dismiss();
                    showDialogFailed(rootView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Task", "callTaskList exception: " + e.toString());
            if (loaderTugasDialog != null && loaderTugasDialog.isShowing()) {
                loaderTugasDialog.dismiss();
            }
            showDialogFailed(rootView);
        }
    }

    /**
     * First step of checkout: asks the server whether the visit has lasted long enough. 200 goes
     * straight to DetailTugasdone, 400 asks the user to confirm, and anything else shows a
     * connection error.
     */
    private void checkDetailTugas(final View rootView) {


        // Reuses the shared progressDialog and creates it only on first use.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        progressDialog.setMessage("Check checkout...");

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setCancelable(false);


        // Only the journey plan id and token are sent; the coordinates go in the second call.
        ApiClient.getClient().postCheckOutTime(itemJourneyPlanBundle.journeyPlanId, ("Bearer " + userDetail.get("token")))
                .enqueue(new Callback<CheckOutResponse>() {
                    @Override
                    public void onResponse(Call<CheckOutResponse> call, Response<CheckOutResponse> response) {
                        // 200 with a body is the only case that proceeds without asking. A 200
                        // with a null body falls to the error branch.
                        if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                            progressDialog.dismiss();

                            // Pastikan rootView tidak null
                            if (rootView != null) {
                                DetailTugasdone(rootView);
                            } else {
                                Log.e("DetailTugas", "rootView is null, cannot proceed");
                            }

                        } else if (response.code() == 400) {
                            progressDialog.dismiss();
                            String errorMessage;
                            // Checks the parsed body first, then the raw error body, and falls
                            // back to a fixed text.
                            if (response.body() != null && response.body().getError() != null) {
                                errorMessage = response.body().getError();
                            } else if (response.errorBody() != null) {
                                try {
                                    String errorBodyString = response.errorBody().string();
                                    JSONObject jsonObject = new JSONObject(errorBodyString);
                                    errorMessage = jsonObject.optString("error", "Checkout gagal!");
                                } catch (Exception e) {
                                    Log.e("JSON Error", "Error parsing error response", e);
                                    errorMessage = "Terjadi kesalahan.";
                                }
                            } else {
                                errorMessage = "Terjadi kesalahan.";
                            }

                            Log.d("Checkout Failed", "Error 400: " + errorMessage);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Warning");
                            builder.setMessage("Anda belum 5 menit di toko. \nYakin ingin selesaikan kunjungan?");

                            // Yes continues into DetailTugasdone, which applies the mandatory-task
                            // rule.
                            builder.setPositiveButton("Yes", (dialog, which) -> {
                                dialog.dismiss();
                                Log.d("Dialog", "User clicked Yes");
                                // Pastikan rootView tidak null
                                if (rootView != null) {
                                    DetailTugasdone(rootView);
                                } else {
                                    Log.e("DetailTugas", "rootView is null, cannot proceed");
                                }

                            });

                            // No only closes the dialog; the visit stays open and the button can
                            // be pressed again.
                            builder.setNegativeButton("No", (dialog, which) -> {
                                dialog.dismiss();
                                Log.d("Dialog", "User clicked No");
                            });

                            builder.show();

                        } else {
                            progressDialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Error");
                            builder.setMessage("Gagal terhubung ke server. Silakan coba lagi.");
                            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                            builder.show();
                        }
                    }

                    // A network failure shows the same message as an unexpected status code.
                    @Override
                    public void onFailure(Call<CheckOutResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.d("Checkout Failed", t.getMessage());
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Error");
                        builder.setMessage("Gagal terhubung ke server. Silakan coba lagi.");
                        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                });
    }

    /**
     * Second step of checkout. Posts the coordinates and address only when every mandatory task is
     * pending or done. On success or a permitted 400 it marks the visit closed locally through
     * processCheckout.
     */
    private void DetailTugasdone(final View rootView) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        progressDialog.setMessage("Memproses checkout...");

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setCancelable(false);
        // Example: counttaaskwajib 3 and countTaskDone 3 lets checkout go ahead; 3 and 2 shows the
        // finish-all-tasks dialog and sends nothing.
        if(counttaaskwajib == countTaskDone ){
            // Sends "latitude,longitude", built from the last values any location source stored,
            // plus alamat, which may still be empty.
            CheckOutPost checkOutPost = new CheckOutPost(
                    String.valueOf(Mylatitude + "," + Mylongitude),
                    alamat
            );

            // Any status other than 200 or 400 only dismisses the dialog and logs; no message is
            // shown.
            ApiClient.getClient().postCheckOut(itemJourneyPlanBundle.journeyPlanId, ("Bearer " + userDetail.get("token")), checkOutPost)
                    .enqueue(new Callback<CheckOutResponse>() {
                        @Override
                        public void onResponse(Call<CheckOutResponse> call, Response<CheckOutResponse> response) {
                            // Only exactly 200 counts as success here, unlike the isSuccessful
                            // check used elsewhere.
                            if (response.code() == 200) {
                                long checkInTime = sessionManager.getCheckInTime();
                                long currentTime = System.currentTimeMillis();
                                // Check-in time comes from the session. Example: 754000 ms is 754
                                // s, and integer division gives 12 minutes.
                                long durationMillis = currentTime - checkInTime;

                                // Hitung durasi dalam menit
                                long totalMinutes = durationMillis / 1000 / 60;

                                // The duration event carries only the minutes and channelL3.
                                Bundle durationBundle = new Bundle();
                                durationBundle.putLong("total_duration_minutes", totalMinutes);
                                durationBundle.putString("channel_l3", itemJourneyPlanBundle.channelL3);

                                firebaseAnalytics.logEvent("checkout_success", durationBundle);


                        // Checkout berhasil (200 OK). Lanjut processCheckout.
                                progressDialog.dismiss();
                                Log.d("Checkout Success", "Checkout processed successfully");

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage("Selesai");
                                builder.setMessage("Semua task sudah selesai, silakan lanjut ke toko berikutnya")
                                        .setIcon(R.drawable.pentung)
                                        .setCancelable(true);
                                builder.create().show();

                                // processCheckout navigates away as soon as the success dialog has
                                // been shown.
                                processCheckout();

                            } else if (response.code() == 400) {
                        // Selesaikan loading
                                progressDialog.dismiss();

                        // Checkout gagal (400 Bad Request). Tampilkan pesan error dari server.
                                Log.d("Checkout Failed", "Error 400");

                                // On a 400 the server's JSON decides the flow: "error" is shown,
                                // and "allowCheckout" true still closes the visit locally.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Check Out Gagal");
                                ResponseBody errorBody = response.errorBody();
                                try {
                                    // Fails into the catch if the error body is null, is not JSON,
                                    // or lacks "error" or "allowCheckout".
                                    JSONObject jsonObject = new JSONObject(errorBody.string());
                                    builder.setMessage(jsonObject.getString("error"));
                                    builder.show();
                                    // Read after builder.show(), so a missing "allowCheckout" goes
                                    // to the catch, which calls show() on the same builder again
                                    // with the fallback text.
                                    boolean allowCheckout = jsonObject.getBoolean("allowCheckout");

                                    if (allowCheckout) {
                                        processCheckout();
                                    }
                                } catch (Exception e) {
                                    builder.setMessage("Checkout gagal!");
                                    builder.show();
                                }

                    } else {
                        progressDialog.dismiss();
                        Log.d("Checkout Failed", "Unknown error");
                    }
                }

                @Override
                public void onFailure(Call<CheckOutResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.d("Checkout Failed", t.getMessage());
                }
            });
        }else {
            // Refused because mandatory tasks remain; nothing is sent.
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Selesaikan seluruh task");
            builder.setMessage("Selesaikan seluruh task")
                    .setIcon(R.drawable.pentung)
                    .setCancelable(true);
            builder.create().show();
        }
    }

    /**
     * Rewrites the cached task row for this journey plan with flag values 1 and 0 and returns to
     * the journey-plan list. Needs a cached row to exist, which loadTaskListLocal or callTaskList
     * ensures.
     */
    public void processCheckout() {
        // get(0) throws if no row exists for this id.
        List<GetTask> tasks = AppDatabase.getAppDatabase(this.context).taskDao().getAllByJourneyPlanId(Integer.parseInt(itemJourneyPlanBundle.journeyPlanId));

        // The task JSON is copied unchanged; only the two integer flags change, from 0,1 to 1,0.
        GetTask getTask = new GetTask(
                Integer.parseInt(itemJourneyPlanBundle.journeyPlanId),
                tasks.get(0).getTasksList(),
                1,
                0
        );
        AppDatabase.getAppDatabase(context).taskDao().update(getTask);

        // Navigation is skipped when the fragment is no longer attached, which can happen when
        // this runs from a late network callback.
        if (getActivity() != null) {
            Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_journeyplanFragrment, null);

        }
    }

    /**
     * Reverse-geocodes on a background thread, stores the first address line in alamat, then shows
     * both the coordinates and alamat on the main thread.
     */
    public void getAddress(final double lat, final double longi) {
        // A new single-thread executor is created on every call, so each location update gets its
        // own worker.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // run the heavy task in async mode to avoid blocking on Main thread
            geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {
                List<Address> listAddresses = geocoder.getFromLocation(lat, longi, 1);
                // With no result or an IOException, alamat keeps its previous value, and that
                // value is both shown and sent at checkout.
                if(null!=listAddresses&&listAddresses.size()>0){
                    alamat= listAddresses.get(0).getAddressLine(0);
                    Log.d("Alamat Checkin Lokasi",alamat);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // View updates are posted to the main looper because views may only be touched on the
            // UI thread.
            handler.post(() -> {

                changeLiveLoc.setText("Latitude: " + lat + "\nLongitude: " + longi);
                liveloc.setText(alamat);
            });
        });
        executor.shutdown();

    }


    /**
     * If GPS is off, shows a non-cancelable dialog that opens system location settings. If it is
     * on, starts the base-class location request. Any exception is only logged.
     */
    void checkGpsStatus() {
        Log.d("GPS Status", "GPS is Enabled in your device di detail tugas");
        try {
            // Only the GPS provider is checked; network location alone counts as disabled.
            if (!systemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                Log.i("GPS Status", "GPS is DISABLED in your device");
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("GPS Disabled")
                        .setMessage("GPS is disabled, in order to use the application properly you need to enable GPS of your device")
                        .setPositiveButton("Enabled GPS", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The dialog does not close itself; after the user returns,
                                // onResume runs this check again.
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .show();

            } else {


                Log.i("GPS Status", "GPS is Enabled in your device");
                // getLocation uses the configuration returned by getLocationConfiguration.
                getLocation();

            }
        } catch (Exception e) {
            Log.d("GPS Error", "GPS error " + e.getMessage());
        }
    }


    /**
     * Base-class callback: forwards the fix to the presenter, stores the coordinates for checkout
     * and starts geocoding.
     */
    @Override
    public void onLocationChanged(Location location) {
        locationPresenter.onLocationChanged(location);

        Mylatitude = location.getLatitude();
        Mylongitude = location.getLongitude();
        // Each fix starts a new background geocode. When they overlap, the last one to finish
        // decides alamat.
        getAddress(Mylatitude, Mylongitude);
        Log.i("Location Change", "Lat: " + Mylatitude.toString() + " | Long: " + Mylongitude.toString());
    }

    /**
     * Part of SampleView: returns the address label's current text.
     */
    @Override
    public String getText() {
        return liveloc.getText().toString();
    }

    /**
     * Part of SampleView: stores the text in alamat, which checkout sends, and shows it in
     * changeLiveLoc.
     */
    @Override
    public void setText(String text) {
        alamat = text;
        changeLiveLoc.setText(text);
    }

    /**
     * Changes the message only while the shared dialog is visible; otherwise nothing happens.
     */
    public void updateProgress(String text) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(text);
        }
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * After the presenter handles the failure, the GPS check runs again, which either shows the
     * settings dialog or retries getLocation.
     */
    @Override
    public void onLocationFailed(int type) {
        locationPresenter.onLocationFailed(type);
        checkGpsStatus();
    }

    /**
     * Makes the label tappable to request permission and starts the request at once, with a
     * rationale if LocationAssistant decides one is needed.
     */
    @Override
    public void onNeedLocationPermission() {
        changeLiveLoc.setText("Need\nPermission");
        changeLiveLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationAssistant.requestLocationPermission();
            }
        });

        locationAssistant.requestAndPossiblyExplainLocationPermission();
    }

    /**
     * Both buttons lead back to a permission request: OK asks now, and Cancel leaves the label
     * tappable to ask later.
     */
    @Override
    public void onExplainLocationPermission() {
        // show a dialog explaining the permission
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationAssistant.requestLocationPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After Cancel, tapping the label requests the permission again.
                        dialog.dismiss();
                        changeLiveLoc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationAssistant.requestLocationPermission();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * The passed listener is used as the OK action, so LocationAssistant decides what happens
     * next.
     */
    @Override
    public void onLocationPermissionPermanentlyDeclined(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.permissionPermanentlyDeclined)
                .setPositiveButton(R.string.ok, fromDialog)
                .show();
    }

    /**
     * OK passes control back to LocationAssistant to change the location settings.
     */
    @Override
    public void onNeedLocationSettingsChange() {
        // ask the user to change location settings automatically

        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.switchOnLocationShort)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        locationAssistant.changeLocationSettings();
                    }
                })
                .show();
    }

    /**
     * As with permanent denial, the OK action is the listener LocationAssistant supplies.
     */
    @Override
    public void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.ok, fromDialog)
                .show();
    }

    /**
     * Each valid fix re-enables the send button, undoing onMockLocationsDetected. A null location
     * changes nothing.
     */
    @Override
    public void onNewLocationAvailable(Location location) {
        if (location == null) return;

        // Clears any permission or mock handler set earlier, so the label stops acting as a
        // button.
        changeLiveLoc.setOnClickListener(null);
        //reassure the user that we are actually fetching the location
        changeLiveLoc.setAlpha(1f);
        changeLiveLoc.setTextColor(context.getResources().getColor(R.color.black));
        changeLiveLoc.animate().alpha(0.5f).setDuration(100);
        // The send button follows the latest LocationAssistant callback: enabled on a real fix,
        // disabled on mock detection.
        sendbutton.setEnabled(true);
    }

    /**
     * Shows the mock-location message in red, blocks checkout by disabling the send button, and
     * lets a tap on the label run LocationAssistant's handler.
     */
    @Override
    public void onMockLocationsDetected(View.OnClickListener view, DialogInterface.OnClickListener dialog) {
        changeLiveLoc.setText(getString(R.string.mockLocationMessage));
        changeLiveLoc.setTextColor(getResources().getColor(R.color.red));
        sendbutton.setEnabled(false);
        changeLiveLoc.setOnClickListener(view);
    }


    /**
     * Any error type only replaces the label text; the send button keeps its state.
     */
    @Override
    public void onError(LocationAssistant.ErrorType type, String message) {
        changeLiveLoc.setText(getString(R.string.error));
    }

    /**
     * True unless the secure setting's value is exactly "0".
     */
    public static boolean isMockSettingsON(Context context) {
        // returns true if mock location enabled, false if not enabled.
        return !Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    /**
     * Returns true if any other installed package requests ACCESS_MOCK_LOCATION. This app's own
     * package is skipped.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Each package is looked up again with GET_PERMISSIONS. A package that disappears between
        // the two calls is logged and skipped.
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        // Comparison is exact and case-sensitive, and each permission entry is
                        // checked separately.
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception ", e.getMessage());
            }
        }

        // Any count above zero is true; the exact count is not used.
        if (count > 0) return true;
        return false;
    }

    /**
     * Same pattern as showAlertRoot, but the log type is "emulator" with a fixed "CheckOut"
     * source. The log is sent while the dialog is built, and the button ends the process.
     */
    private void showAlertEmulator(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(title);
        builder.setMessage(description);
        builder.setCancelable(false);

       String uid = new SessionManager(getContext()).getUserDetails().get("userid");
        ApiClient.getClient().postRoot(new LogRoot(uid, "emulator", "CheckOut")).enqueue(new Callback<LogRootResponse>() {
            @Override
            public void onResponse(Call<LogRootResponse> call, Response<LogRootResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Root");
                } else {
                    Log.d("Response", "Gagal Root");
                }
            }

            @Override
            public void onFailure(Call<LogRootResponse> call, Throwable t) {
                Log.d("Response", "Gagal Root");
            }
        });
        // dismiss runs before System.exit(0), but the exit ends the process right away.
        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            // Tutup aplikasi
            System.exit(0);
        });

        builder.create().show();
    }

    /**
     * True if any build fingerprint, model, manufacturer, brand, device, product or hardware value
     * matches a known emulator pattern. Fingerprint matches ignore case for the "vbox" and
     * "test-keys" checks only.
     */
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT)
                || "vbox86p".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * Static, so these values are shared by every instance of this fragment and outlive any one of
     * them. checkFraudAndReport writes the first two before calling showAlertGPS.
     */
    static String reasonOfFraud;
    static List<String> fakeAppsDetected;
    static List<String> rootAppsDetected;

    /**
     * Non-cancelable dialog that sends a fake-gps log with wherefrom as soon as it is built, then
     * ends the process when its button is pressed.
     */
    private void showAlertGPS(String title, String description, String wherefrom) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(title);
        builder.setMessage(description);
        builder.setCancelable(false);

        String uid = new SessionManager(getContext()).getUserDetails().get("userid");
        // Sent before the user responds, so the event is logged even if the process is stopped
        // another way.
        ApiClient.getClient().postFakeGPS(new LogFakeGPS(uid, "fake-gps", wherefrom)).enqueue(new Callback<LogFakeGPSResponse>() {
            @Override
            public void onResponse(Call<LogFakeGPSResponse> call, Response<LogFakeGPSResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("Response", "Success Fake");
                } else {
                    Log.d("Response", "Gagal Fake");
                }
            }

            @Override
            public void onFailure(Call<LogFakeGPSResponse> call, Throwable t) {
                Log.d("Response", "Gagal Fake");
            }
        });
        // The only way out of the dialog is to end the process.
        builder.setPositiveButton("Keluar", (dialog, which) -> {
            dialog.dismiss();
            // Tutup aplikasi
            System.exit(0);
        });

        builder.create().show();
    }
}
