/*
 * Shows one sales itinerary task, identified by the `taskId` fragment argument. Camera and
 * external-storage write permissions must be granted before anything is loaded. `loadTaskListAPI`
 * first fetches the itinerary detail, then downloads the PDF it points to. The PDF is written into
 * the app's external downloads folder, and only then are the store and activity labels and the
 * answer list filled. The share menu item sends that saved PDF through a `FileProvider` URI. It
 * relies on `salesItineraryFilePath`, which is set only by `writeResponseBodyToDisk`, so sharing
 * works only after a download has been written completely.
 */
package com.sellalin.nestleapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecyclerComplexFormAnswer;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.SalesItinerary.SalesItineraryItem;
import com.sellalin.nestleapp.db.Task.PostTaskDao;
import com.sellalin.nestleapp.util.AlertDialogManager;
import com.sellalin.nestleapp.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesItineraryDetailFragment extends Fragment {

    /**
     * This is the argument key read in `onCreate`. Without arguments `taskId` stays null and is
     * passed to the detail request as is.
     */
    private static final String ARG_TASK_ID = "taskId";
    private static final long CLICK_INTERVAL = 600;
    private long mLastClickedTime;

    ProgressDialog pDialog;
    private Context mContext;

    RecyclerComplexFormAnswer recyclerComplexFormAnswer;
    private RecyclerView recyclerView;

    private SalesItineraryItem salesItineraryItem;

    private String taskId;
    TextView tvStoreName, tvActivityName;
    /**
     * Holds the last URI built for sharing. If building the URI fails, the previous value,
     * possibly null, is what gets shared.
     */
    Uri fileUri;

    private Context context;

    SessionManager sessionManager;
    private HashMap<String, String> userDetail;

    AlertDialogManager alert = new AlertDialogManager();
    PostTaskDao postTaskDao;

    /**
     * Kept as a field so the permission callback, which gets no view, can start the load.
     */
    View rootView;

    private final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The request code matched in `onRequestPermissionsResult` to tell this permission request
     * apart from others.
     */
    private int REQUEST_CODE_PERMISSIONS = 909;

    /**
     * Set inside `writeResponseBodyToDisk` once the copy has completed, so it is non-null only
     * after a write has succeeded.
     */
    String salesItineraryFilePath;

    public SalesItineraryDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskId = getArguments().getString(ARG_TASK_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Sales Itinerary");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Returns false at the first permission not yet granted, and true only if every entry in
     * `REQUIRED_PERMISSIONS` is granted.
     */
    private boolean allPermissionsGranted() {

        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mContext, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, so loading starts if the camera permission is granted
        // even when storage is denied. If it is denied, nothing loads and no dialog appears.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CODE_PERMISSIONS) {
                loadTaskListAPI(rootView);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_sales_itinerary_detail, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = rootView.getContext();

        // The dialog is only created here; `loadTaskListAPI` shows it, so nothing is shown while
        // waiting for a permission answer.
        pDialog = new ProgressDialog(mContext);

        tvStoreName = rootView.findViewById(R.id.inputStoreName);
        tvActivityName = rootView.findViewById(R.id.inputActivityName);

        if (allPermissionsGranted()){
            loadTaskListAPI(rootView);
        } else {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }

        // Needed so that `onCreateOptionsMenu` is called and the share item is added.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(
            @NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // nothing to share until the file has been downloaded
        if (item.getItemId() == R.id.shareMenu && salesItineraryFilePath != null){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            File salesItineraryFile = new File(salesItineraryFilePath);
            // Lets the app chosen by the user read the content URI without holding any storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // `FileProvider` throws `IllegalArgumentException` when the file lies outside the
                // paths configured for that authority. The exception is logged, and the intent is
                // still sent with whatever `fileUri` holds.
                fileUri = FileProvider.getUriForFile(getActivity(), "com.sellalin.nestleapp.fileprovider",
                        salesItineraryFile);
            }catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                Log.e("File Selector",
                        "The selected file can't be shared: " + salesItineraryFile.toString());

            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, "Share Sales Itinerary"));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs two requests in sequence: the detail call, then, inside its success callback, the PDF
     * download that uses the `pdfFile` value from the detail.
     */
    private void loadTaskListAPI(final View rootView) {

        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            pDialog.setCancelable(false);
            ApiInteface apiInteface = ApiClient.getClient();

            context = rootView.getContext();
            sessionManager = new SessionManager(context);
            userDetail = sessionManager.getUserDetails();

            Call<SalesItineraryItem> singleSalesItineraryCall = apiInteface.getSalesItineraryDetail(taskId,
                    "Bearer "+ userDetail.get("token"));

            singleSalesItineraryCall.enqueue(new Callback<SalesItineraryItem>() {
                @Override
                public void onResponse(Call<SalesItineraryItem> call, Response<SalesItineraryItem> response) {
                    // The dialog closes as soon as the detail arrives, so the PDF download that
                    // follows runs without it.
                    pDialog.dismiss();
                    salesItineraryItem = response.body();

                    // Only an exact 200 goes on to the download. Any other code leaves the screen
                    // empty, with no message.
                    if(response.code() == 200){
                        Call<ResponseBody> salesItineraryCall = apiInteface.downloadFile(salesItineraryItem.getPdfFile());
                        salesItineraryCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (mContext == null) return;
                                if (response.isSuccessful()) {
                                    Log.d("DOWNLOAD", "server contacted and has file");
                                    // The file name comes from the task id; for example, task 57
                                    // gives "Sales_Itinerary_57.pdf". Loading the same task again
                                    // overwrites the earlier file.
                                    String docName = "Sales_Itinerary_"+salesItineraryItem.getTaskId()+".pdf";

                                    // Retrofit on Android delivers callbacks on the main thread,
                                    // so the whole file copy runs on the UI thread.
                                    boolean writtenToDisk = writeResponseBodyToDisk(response.body(), docName);
                                    Log.d("DOWNLOAD", "download status "+ writtenToDisk);
                                    // The labels and the list are filled whether or not the write
                                    // succeeded; `writtenToDisk` is only logged.
                                    tvStoreName.setText(salesItineraryItem.getStoreName());
                                    tvActivityName.setText(salesItineraryItem.getActivity());

                                    initDetailSalesItinerary(rootView);

                                } else {
                                    Toast.makeText(getActivity(), "Sales Itinerary Download File Failed " + response.message(), Toast.LENGTH_SHORT).show();
                                    Log.d("DOWNLOAD", "download error " +response.message() );
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (mContext == null) return;
                                Toast.makeText(getActivity(), "Sales Itinerary Download File Failed " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.d("DOWNLOAD", "download error "+ t.getMessage());
                            }
                        });
                    }

                }

                @Override
                public void onFailure(Call<SalesItineraryItem> call, Throwable t) {
                    pDialog.dismiss();
                    t.printStackTrace();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    alertDialog.setMessage("Loading data gagal!");

                    alertDialog.setMessage("koneksi gagal !" + t.getMessage())
                            .setIcon(R.drawable.pentung)
                            .setCancelable(true)
                    ;
                    AlertDialog customAlertDialog = alertDialog.create();
                    customAlertDialog.show();
                }
            });

        }catch (Exception e){
            pDialog.dismiss();
            e.printStackTrace();

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            alertDialog.setMessage("Loading data gagal!");

            alertDialog.setMessage("Loading data gagal " + e.getMessage())
                    .setIcon(R.drawable.pentung)
                    .setCancelable(true)
            ;
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();
        }

    }

    /**
     * Copies the body into a file in 4096-byte chunks until `read` returns -1, flushes, and
     * returns true. The inner catch handles copy errors. Errors thrown while closing the streams
     * in `finally` reach the outer catch, which also shows a toast and returns false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String docName) {
        try {
            File folder =
                    mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            // Builds the path as the downloads folder, then the separator, then `docName`, for
            // example <folder>/Sales_Itinerary_57.pdf.
            File salesItineraryFile = new File(folder + File.separator + docName);
            salesItineraryFilePath = null;
            Log.d("DOWNLOAD", "save to "+salesItineraryFile.getAbsolutePath() );

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(salesItineraryFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                salesItineraryFilePath = salesItineraryFile.getAbsolutePath();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Sales Itinerary Download File Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Sales Itinerary Download File Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must run after `salesItineraryItem` is set by the detail callback; the adapter shows that
     * item's `getSalesItineraries()` entries.
     */
    private void initDetailSalesItinerary(final View rootView){
        recyclerView = rootView.findViewById(R.id.salesItineraryDetail);
        recyclerComplexFormAnswer = new RecyclerComplexFormAnswer(mContext, salesItineraryItem.getSalesItineraries());

        recyclerView.setAdapter(recyclerComplexFormAnswer);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }
}
