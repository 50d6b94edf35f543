/*
 * Fetches the signed-in user's comments from the API and lists the ones with an empty replied
 * field in a vertical RecyclerView. onCreateView sets up the context, the loading dialog and the
 * session manager, then calls callCommentList. That method shows the dialog, reads the token from
 * the session and sends an asynchronous Retrofit call with a Bearer header. On success the body is
 * kept in commentsresponse: an empty list leads to JPkosong's alert, otherwise initCommentList
 * sorts the entries by their replied field and binds the adapter. The shared pDialog is dismissed
 * on every response path.
 */
package com.sellalin.nestleapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleViewCommentListAdapter;
import com.sellalin.nestleapp.api.ApiClient;
import com.sellalin.nestleapp.api.ApiInteface;
import com.sellalin.nestleapp.api.items.Comment.Comment;
import com.sellalin.nestleapp.api.items.Comment.Comments;
import com.sellalin.nestleapp.itemmodel.ItemComment;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CommentListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommentListFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes the two strings under and that onCreate reads them back
     * from.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; they stay null when the fragment was created without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Receiver for onButtonPressed, which skips the call while this is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Taken from the inflated view in onCreateView and used to build the dialogs, the
     * SessionManager and the adapter.
     */
    private Context context;

    private RecyclerView recyclerViewCommentList;

    private RecycleViewCommentListAdapter recycleViewCommentListAdapter;

    /**
     * Comments with a non-empty replied field; initCommentList rebuilds this list.
     */
    private ArrayList<ItemComment> arrayListCommentDone;
    /**
     * Body of the last successful response; initCommentList and the item click handler both index
     * into its comment list.
     */
    private Comments commentsresponse;

    /**
     * Comments with an empty replied field; this is the only list handed to the adapter.
     */
    private ArrayList<ItemComment> arrayListCommentUndone;

    private HashMap<String, String> userDetail;

    private SessionManager sessionManager;

    /**
     * One loading dialog shared by callCommentList, its callbacks, JPkosong and sessionEnd.
     */
    ProgressDialog pDialog;



    public CommentListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CommentListFragment.
     */
    public static CommentListFragment newInstance(String param1, String param2) {
        // The values go in a Bundle rather than in fields so that they survive when the system
        // recreates the fragment through the empty constructor.
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        // Order matters here: context must be set before pDialog and SessionManager are built, and
        // both must exist before callCommentList uses them.
        context = view.getContext();
        pDialog = new ProgressDialog(context);
        setHasOptionsMenu(true);

        sessionManager = new SessionManager(context);

        setHasOptionsMenu(true);

        initFilter(view);

        callCommentList(view);

        return view;
    }

    /**
     * Returns right after enqueue, and the list is built later in the callback. rootView is kept
     * so the callback can find the RecyclerView.
     */
    private void callCommentList(final View rootView){

        try {
            pDialog.setMessage("Loading... ");
            pDialog.show();
            // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
            pDialog.setCancelable(false);

            ApiInteface apiInterface = ApiClient.getClient();

            userDetail = sessionManager.getUserDetails();

            Log.d("cek Token", userDetail.toString());

            // The session token is prefixed with "Bearer "; string concatenation turns a missing
            // token into the text "Bearer null".
            Call<Comments> commentsPostCall = apiInterface.getstoreComment("Bearer " + userDetail.get("token"));

            commentsPostCall.enqueue(new Callback<Comments>() {
                @Override
                public void onResponse(Call<Comments> call, Response<Comments> response) {
                    // getString and sessionEnd need an attached fragment; a screen left before the
                    // reply only drops its dialog.
                    if (!isAdded()) {
                        pDialog.dismiss();
                        return;
                    }

                    // isSuccessful is true only for HTTP 2xx codes; any other code ends the
                    // session through sessionEnd.
                    if(response.isSuccessful()){
                        commentsresponse = response.body();
                        Log.d("Response comments", commentsresponse.getComment().toString());

                        // An empty list skips building the RecyclerView; JPkosong dismisses the
                        // dialog itself. For example, three comments go to initCommentList.
                        if(commentsresponse.getComment().size() == 0){JPkosong();}
                        else{

                            initCommentList(rootView);

                            pDialog.dismiss();
                        }


                    }
                    else{
                        //Response failed
                        sessionEnd();
                        Log.d("Response", "Failed Response");
                    }

                }

                // Called for network or conversion failures; it only logs and hides the dialog, so
                // the list stays empty.
                @Override
                public void onFailure(Call<Comments> call, Throwable t) {
                    //Call failed
                    Log.d("JourneyPlan", "Failed to call Journey Plan : " + t.toString());
                    pDialog.dismiss();
                }
            });


        } catch (Exception e) {
            //handle exception
            e.printStackTrace();
        }
    }

    /**
     * Both lists are created anew on each call, so repeated calls never duplicate entries. For
     * example, replied values "", "x", "" put two items in the undone list and one in the done
     * list, and the adapter shows the two.
     */
    private void initCommentList(View rootView){

        recyclerViewCommentList = rootView.findViewById(R.id.recyclerViewListComment);

        arrayListCommentDone = new ArrayList<>();
        arrayListCommentUndone = new ArrayList<>();


        for(int i=0; i < commentsresponse.getComment().size(); i++){

            // Both icon slots get the launcher icon, the sales executive and the comment text are
            // each passed twice, and the last argument is 1.
            ItemComment itemComment =new ItemComment(R.mipmap.ic_launcher_round,R.mipmap.ic_launcher_round,
                    commentsresponse.getComment().get(i).getTitle(),commentsresponse.getComment().get(i).getSalesExecutive(),
                    commentsresponse.getComment().get(i).getSalesExecutive(),commentsresponse.getComment().get(i).getTime(),
                    commentsresponse.getComment().get(i).getComment(),commentsresponse.getComment().get(i).getComment(),1);


            //Check apabila status replied "" berarti belum dikerjakan
            if (commentsresponse.getComment().get(i).getReplied().equals("")){
                itemComment.setCommentStatusMessage(getString(R.string.belumdikerjakan));
                arrayListCommentUndone.add(itemComment);
            }else{
                itemComment.setCommentStatusMessage(getString(R.string.sudahdikerjakan));
                arrayListCommentDone.add(itemComment);
            }
        }

        ArrayList<ItemComment> itemcomment = new ArrayList<ItemComment>();

        // The adapter receives only the undone list. The click handler compares the replied value
        // of commentsresponse at the clicked position with "0".
        recycleViewCommentListAdapter = new RecycleViewCommentListAdapter(context, arrayListCommentUndone, new RecycleViewCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<ItemComment> item, int position) {

                Log.d("checkin status ", "journeysresponse.getJourney().get(position).getCheckIn() ");

                //Check data status 0 and 1
                if(commentsresponse.getComment().get(position).getReplied().equals("0")){

                }

            }
        });

        // The adapter and the vertical LinearLayoutManager are both set here; the RecyclerView
        // lays out its rows only once it has both.
        recyclerViewCommentList.setAdapter(recycleViewCommentListAdapter);
        recyclerViewCommentList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

    }

    private void initFilter (View rootview){
        EditText inputCariComment = rootview.findViewById(R.id.inputCommentCari);
    }

    /**
     * Dismisses the shared loading dialog first. The second setMessage call replaces the first
     * one, so the alert shows only the later text.
     */
    public void JPkosong(){
        pDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Anda tidak dapat tugas kunjungan hari ini");
        builder.setMessage("Tidak ada kunjungan hari ini").setIcon(R.drawable.pentung).setCancelable(true);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    @Override
    public void onResume() {
        super.onResume();
        // The host activity is cast to MainActivity, so the fragment only works when hosted there.
        // This runs on every resume, so the title and back arrow come back when the user returns
        // to this screen.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.comment_list));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is passed to the activity's back handling and the event is consumed; every
        // other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Forwards the uri to the listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Dismisses the loading dialog and shows an alert whose OK button logs out through
     * SessionManager and then starts the Login activity.
     */
    public void sessionEnd(){
        pDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Session berakhir silahkan login kembali");
        // Add the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                sessionManager.logoutUser();

                Intent intent = new Intent(context, Login.class);

                startActivity(intent);
            }
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by a host to receive the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
