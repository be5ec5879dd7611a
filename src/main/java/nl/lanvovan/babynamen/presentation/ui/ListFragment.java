/*
 * Fragment that shows one gender's names as a fast-scrollable list in one of four modes: all
 * names, popular names, saved favorites or a search. Its arguments fix gender, mode and an
 * optional query. onCreate reads them and builds a StorageHelper for that gender. loadData picks a
 * source list, turns it into Babyname objects, keeps search matches, sorts unless popular, and
 * installs a new adapter. The fragment registers on the app bus in onCreate and unregisters in
 * onDestroy, so it receives bus events for its whole lifetime, not just while visible.
 */
package nl.lanvovan.babynamen.presentation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.lanvovan.babynamen.R;
import nl.lanvovan.babynamen.domain.Babyname;
import nl.lanvovan.babynamen.domain.Gender;
import nl.lanvovan.babynamen.helper.StorageHelper;
import nl.lanvovan.babynamen.presentation.BabynamesApplication;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListFragment extends Fragment {

    public enum Mode {
        ALL, FAVORITES, POPULAR, SEARCH
    }

    /**
     * Argument keys under which newInstance stores gender, mode and query.
     */
    private static final String ARG_GENDER = "arg_gender";
    private static final String ARG_MODE = "arg_mode";
    private static final String ARG_QUERY = "arg_query";
    private Mode mMode = Mode.ALL;
    private String mSearchQuery = null;
    private Gender mGender = Gender.FEMALE;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BabyListAdapter mAdapter;
    private StorageHelper mStorageHelper;

    /**
     * Replaced by a fresh list at each load; the current adapter holds whichever list was passed
     * to it.
     */
    private List<Babyname> names = new ArrayList<>();

    public ListFragment() {
        // Required empty public constructor
    }

    /**
     * Used for the non-search modes; no query is stored, so mSearchQuery stays null.
     */
    public static ListFragment newInstance(Gender gender, Mode mode) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODE, mode);
        args.putSerializable(ARG_GENDER, gender);
        fragment.setArguments(args);
        return fragment;
    }

    public static ListFragment newInstance(Gender gender, String query) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_GENDER, gender);
        args.putSerializable(ARG_MODE, Mode.SEARCH);
        // The query is lowercased here and in doSearch so the filter can compare it with
        // lowercased names.
        args.putString(ARG_QUERY, query.toLowerCase());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults ALL and FEMALE apply.
        if (getArguments() != null) {
            mMode = (Mode) getArguments().getSerializable(ARG_MODE);
            mGender = (Gender) getArguments().getSerializable(ARG_GENDER);
            mSearchQuery = getArguments().getString(ARG_QUERY, null);
        }
        // Init the storage helper
        mStorageHelper = new StorageHelper(getActivity(), mGender);

        // Register the bus to listen to events
        BabynamesApplication.bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = BabynamesApplication.getRefWatcher(getActivity());
        // Asks the leak watcher to report if this destroyed fragment is still reachable later.
        refWatcher.watch(this);
        BabynamesApplication.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // Add the Fast Scroller
        VerticalRecyclerViewFastScroller fastScroller = (VerticalRecyclerViewFastScroller) view.findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(mRecyclerView);
        // The fast scroller's listener moves its handle as the list scrolls.
        mRecyclerView.setOnScrollListener(fastScroller.getOnScrollListener());

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Load the data
        loadData();

        return view;
    }

     /**
      * Needs the view to exist, since loading ends by setting an adapter on mRecyclerView.
      */
     public void doSearch(String query) {
         mSearchQuery = query.toLowerCase();
         loadData();
     }

    private void loadData() {
        // Clear the names
        names = new ArrayList<>();

        // Notify the adapter
        if (mAdapter != null) {
            // Only the previous adapter is notified here; the new list is shown when onCompleted
            // sets a fresh adapter.
            mAdapter.notifyDataSetChanged();
        }

        String[] rawNames = {};

        switch (mGender) {
            case MALE:
                switch (mMode) {
                    case ALL:
                        // Resource lists are single comma-separated strings split into entries.
                        rawNames = getResources().getString(R.string.boys_all).split(",");
                        break;
                    case POPULAR:
                        rawNames = getResources().getString(R.string.boys_popular).split(",");
                        break;
                    case FAVORITES:
                        // Favorites come from storage in stored order and are copied into an array
                        // for the stream.
                        List<String> boysFavorites = mStorageHelper.getFavorites();
                        rawNames = boysFavorites.toArray(new String[boysFavorites.size()]);
                        break;
                    case SEARCH:
                        // Search starts from the full list and narrows it in the filter below.
                        rawNames = getResources().getString(R.string.boys_all).split(",");
                        break;
                }
                break;
            case FEMALE:
                switch (mMode) {
                    case ALL:
                        rawNames = getResources().getString(R.string.girls_all).split(",");
                        break;
                    case POPULAR:
                        rawNames = getResources().getString(R.string.girls_popular).split(",");
                        break;
                    case FAVORITES:
                        List<String> girlsFavorites = mStorageHelper.getFavorites();
                        rawNames = girlsFavorites.toArray(new String[girlsFavorites.size()]);
                        break;
                    case SEARCH:
                        rawNames = getResources().getString(R.string.girls_all).split(",");
                        break;
                }
                break;
        }

        // No scheduler is set, so the whole chain runs synchronously and onCompleted fires before
        // loadData returns.
        Observable.from(rawNames)
            .map(new Func1<String, Babyname>() {

                @Override
                public Babyname call(String s) {
                    // Each raw string becomes a Babyname holding only its name.
                    Babyname baby = new Babyname();
                    baby.setName(s);
                    return baby;
                }
            })
            .filter(new Func1<Babyname, Boolean>() {

                @Override
                public Boolean call(Babyname baby) {
                    // Check the search mode
                    if (mMode == Mode.SEARCH) {
                        // A plain substring test: the query an matches both Anna and Brian.
                        if (baby.getName().toLowerCase().contains(mSearchQuery)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            })
            .subscribe(new Subscriber<Babyname>() {

                @Override
                public void onNext(Babyname baby) {
                    names.add(baby);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only printed; the list and adapter are left unchanged.
                    e.printStackTrace();
                }

                @Override
                public void onCompleted() {
                    // Sort the list if needed
                    if (mMode != Mode.POPULAR) {
                        Collections.sort(names, new Comparator<Babyname>() {

                            @Override
                            public int compare(Babyname lhs, Babyname rhs) {
                                // String.compareTo is case-sensitive, so Zoe sorts before abby
                                // because uppercase letters come first.
                                return lhs.getName().compareTo(rhs.getName());
                            }
                        });
                    }
                    // Init the dataset
                    mAdapter = new BabyListAdapter(names, mStorageHelper);
                    // A new adapter replaces the old one at each load, so rows rebind from the new
                    // list.
                    mRecyclerView.setAdapter(mAdapter);
                }
            });
    }
}
