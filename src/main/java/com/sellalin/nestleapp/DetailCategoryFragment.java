/*
 * Shows one shop's task as a header and a vertical list of its subtasks, and sends a tap on a
 * subtask to a screen chosen by the subtask's task name. Shop and task JSON arrive as fragment
 * arguments through newInstance and are stored in onCreate. They are parsed in onCreateView before
 * initHeader and initDetailCategoryList run, because both read the parsed objects. The tapped
 * subtask is turned into JSON and passed to the next screen under the "shopJson" key. onResume
 * sets the activity's action bar, and the home item acts as a back press.
 */
package com.sellalin.nestleapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.nestleapp.adapter.RecycleDetailCategoryAdapter;
import com.sellalin.nestleapp.api.items.task.Tasks;
import com.sellalin.nestleapp.itemmodel.ItemDetailCategory;
import com.sellalin.nestleapp.itemmodel.ItemDetailTugas;
import com.sellalin.nestleapp.itemmodel.ItemJourneyPlan;
import com.sellalin.nestleapp.itemmodel.ItemMetadata;
import com.sellalin.nestleapp.itemmodel.ItemQuestions;
import com.sellalin.nestleapp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailCategoryFragment extends Fragment {


    private Context context;
    private ItemMetadata itemMetadata;
    /**
     * Argument key under which newInstance stores the task JSON that onCreate reads back; it is
     * public, so other classes can refer to the same key.
     */
    public static final String ARG_TASKSJSON = "tasksJson";
    private static final String ARG_SHOPJSON = "shopJson";


    private Tasks TasksResponse;
    ItemJourneyPlan itemJourneyPlanBundle;
    private ItemDetailTugas itemDetailTugas;

    private RecycleDetailCategoryAdapter recycleDetailCategoryAdapter;
    private ArrayList<ItemDetailCategory> arrayListwajib;

    private OnFragmentInteractionListener mListener;
    private HashMap<String, String> userDetail;
    SessionManager sessionManager;
    private RecyclerView recyclerView;
    private ItemQuestions itemQuestions;
    int TotalQ;
    private String mTasksJson;
    private String mShopJson;


    public DetailCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with the given shop and task JSON.
     *
     * @param shopJson JSON of the shop.
     * @param tasksJson JSON of the task details.
     * @return A new instance of DetailCategoryFragment.
     */
    public static DetailCategoryFragment newInstance( String shopJson, String tasksJson) {
        DetailCategoryFragment fragment = new DetailCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOPJSON, shopJson);
        args.putString(ARG_TASKSJSON, tasksJson);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment comes from the empty constructor, both
        // JSON fields stay null and are still handed to the fromJson parsers in onCreateView.
        if (getArguments() != null) {
            mShopJson = getArguments().getString(ARG_SHOPJSON);
            mTasksJson = getArguments().getString(ARG_TASKSJSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_detail_category, container, false);
        // The context is taken from the inflated view and reused by the session manager, the
        // adapter and the layout manager.
        context = rootView.getContext();
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(context);
        // Parsing has to happen before initHeader and initDetailCategoryList, which dereference
        // itemJourneyPlanBundle and itemDetailTugas directly.
        itemJourneyPlanBundle = ItemJourneyPlan.fromJson(mShopJson);
        itemDetailTugas = ItemDetailTugas.fromJson(mTasksJson);
        initHeader(rootView);
        initDetailCategoryList(rootView);

        return rootView;
    }

    /**
     * Fills the header with the shop name in the content view and channelL3 in the item_number
     * view, both taken from the parsed shop JSON.
     */
    private void initHeader(View rootView) {
        TextView mTextView = (TextView) rootView.findViewById(R.id.content);
        TextView mTextViewCode = (TextView) rootView.findViewById(R.id.item_number);
        Log.d("Cek size subtask",itemDetailTugas.subtask.size()+"");
        mTextView.setText(itemJourneyPlanBundle.shopName);
        mTextViewCode.setText(itemJourneyPlanBundle.channelL3);
        Button buttonSubmitDetailCategory= (Button) rootView.findViewById(R.id.buttonSubmitDetailCategory);
        buttonSubmitDetailCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initDetailCategoryList(final View rootView) {
        recyclerView = rootView.findViewById(R.id.list);
        arrayListwajib = new ArrayList<>();
        // Each subtask becomes one ItemDetailCategory in the same order, so list position i
        // matches subtask index i. The task name is passed as both of the first two constructor
        // arguments. An empty subtask list leaves the RecyclerView with no rows.
        for (int i=0;itemDetailTugas.subtask.size()>i;i++){
            arrayListwajib.add(new ItemDetailCategory(itemDetailTugas.subtask.get(i).getSttaskName(),itemDetailTugas.subtask.get(i).getSttaskName(), itemDetailTugas.subtask.get(i).getSttitle(),itemDetailTugas.subtask.get(i).getStdescription(),itemDetailTugas.subtask.get(i).getStmandatory(),itemDetailTugas.subtask.get(i).getStstatus(),itemDetailTugas.subtask.get(i).getStmetadata()));
        }
        Log.d("DCF TASK ID  loop  ", String.valueOf(arrayListwajib));

        recycleDetailCategoryAdapter =  new RecycleDetailCategoryAdapter(arrayListwajib,context, new RecycleDetailCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ArrayList<ItemDetailCategory> item, final int position) {
                // The tapped row is serialized with toJson and handed to the destination under
                // "shopJson", the same key that newInstance uses for shop data.
                Bundle bundle = new Bundle();
                bundle.putString("shopJson", item.get(position).toJson());

                // The destination is chosen by an exact, case-sensitive match on the sttaskName
                // read from arrayListwajib at the tapped position. For example,
                // "FreshnessCheckTask" opens the freshness check screen. Any other name, null
                // included, falls through to the last branch.
                String taskName = arrayListwajib.get(position).sttaskName;
                Log.d("DCF_CLICK", "onItemClick pos=" + position + " sttaskName=["+taskName+"]");

                if ("RackCaptureTask".equals(taskName)) {
                    Navigation.findNavController(rootView).navigate(R.id.action_detailCategoryFragment_to_fotoCategoryFragment, bundle);
                }else if("PromotionCheckTask".equals(taskName)){
                    Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_storeSurveyCheck, bundle);
                }else if ("FreshnessCheckTask".equals(taskName)) {
                    Log.d("DCF_CLICK", "Navigating to FreshnessCheckFragment");
                    Navigation.findNavController(rootView).navigate(R.id.action_detailCategoryFragment_to_freshnessCheckFragment, bundle);
                }
                else{
                    Navigation.findNavController(rootView).navigate(R.id.action_detailTugasFragment_to_detailCategoryFragment, bundle);
                }

            }
        });
        recyclerView.setAdapter(recycleDetailCategoryAdapter);
        // Rows are stacked vertically, top to bottom in subtask order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }


    /**
     * Forwards the URI only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast means this fragment must be hosted by MainActivity. The toolbar is set again on
        // every resume, so coming back from a destination screen restores this screen's title and
        // back arrow.
        ActionBar toolbar = ((MainActivity) getActivity()).getSupportActionBar();
        toolbar.setTitle(getString(R.string.isisurvey));
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeButtonEnabled(true);
        toolbar.setHomeAsUpIndicator(R.drawable.ic_back);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is treated as a back press. Returning true consumes the event
        // even when no activity is attached.
        if (id == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Listener for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
