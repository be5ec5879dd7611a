/*
 * Shows a search screen for names of one gender, with the gender taken from the intent built by
 * createStartIntent. A SearchView feeds each query into a ListFragment that starts with an empty
 * query, and queries of three or more characters are logged to analytics once typing pauses for a
 * second. Banner and interstitial ads follow MainActivity's pattern, gated by
 * MainActivity.SHOW_ADS and sharing its INTERSTITIAL_ODDS.
 */
package nl.lanvovan.babynamen.presentation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.lanvovan.babynamen.R;
import nl.lanvovan.babynamen.domain.Gender;
import nl.lanvovan.babynamen.presentation.BabynamesApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String ARG_GENDER = "arg_gender";

    private SearchView mSearchView;
    private Gender mGender;
    private ListFragment mFragment;

    private Toolbar mToolbar;
    private AdView mAdView;
    private InterstitialAd mInterstitial;


    /**
     * startX and startY are not stored; only the gender travels in the extras, and onCreate reads
     * it back under ARG_GENDER.
     */
    public static Intent createStartIntent(Context context, Gender gender, int startX, int startY)
		{
        Intent intent = new Intent(context, SearchActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(ARG_GENDER, gender);
        intent.putExtras(args);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
		{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mSearchView = (SearchView) findViewById(R.id.svSearch);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.requestFocusFromTouch();
        // RxSearchView.queryTextChanges below installs its own listener on this view once
        // connected, which replaces this one.
        mSearchView.setOnQueryTextListener(this);

        // Handle search
        ConnectableObservable<CharSequence> observable = RxSearchView.queryTextChanges(mSearchView).publish();

        // RxBinding emits the current query as soon as it is subscribed. observeOn posts each
        // value to a later main-thread turn, so that first value is handled after mFragment is
        // assigned below.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence)
            {
                doSearch(charSequence.toString());
            }
        });

        observable.map(new Func1<CharSequence, String>() {
            @Override
            public String call(CharSequence charSequence)
            {
                return charSequence.toString();
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s)
            {
                // Shorter queries are dropped before the debounce, so "An" is never logged.
                if (s.length() < 3) {
                    return false;
                }
                return true;
            }
        }).debounce(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<String>() {
            @Override
            public void call(String s)
            {
                logSearchQuery(s);
            }
        });

        // Starts both subscriptions on the shared stream.
        observable.connect();

        // Init fragment
        mGender = (Gender) getIntent().getSerializableExtra(ARG_GENDER);
        styleByGender();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mFragment = ListFragment.newInstance(mGender, "");
        transaction.replace(R.id.content, mFragment);
        transaction.commit();
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // Track analytics
        Tracker t = BabynamesApplication.tracker;
        t.setScreenName("Searchscreen");
        t.send(new HitBuilders.AppViewBuilder().build());

        preloadInterstitial();
        showBannerAd();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // onStart runs before onResume, so showBannerAd has already created mAdView.
        if (MainActivity.SHOW_ADS) mAdView.resume();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        if (MainActivity.SHOW_ADS) mAdView.pause();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (MainActivity.SHOW_ADS) mAdView.destroy();
    }


    /* SearchView.OnQueryTextListener */

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        doSearch(s);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String s)
    {
        doSearch(s);
        return false;
    }


    private void doSearch(String query)
    {
        showSearchResults(query);
    }


    private void showSearchResults(String query)
    {
        mFragment.doSearch(query);
    }


    private void logSearchQuery(String query)
		{
        // Analytics - Crashlytics
        Answers.getInstance().logSearch(new SearchEvent().putQuery(query));

        // Analytics
        Tracker t = BabynamesApplication.tracker;
        t.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("search")
            .setLabel(query)
            .build());
    }


    private void styleByGender()
		{
        int color;
        if (mGender == Gender.FEMALE) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_girlnames));
            color = getResources().getColor(R.color.girls);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_boynames));
            color = getResources().getColor(R.color.boys);
        }
        mToolbar.setBackgroundColor(color);

        // setStatusBarColor exists from API 21; older versions keep the theme colour.
        if (Build.VERSION.SDK_INT >= 21)
				{
            getWindow().setStatusBarColor(color);
        }
    }


    private AdRequest getAdRequest()
		{
    	// Test ads
	    return new AdRequest.Builder()
	    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    		.build();
		}


		private void showBannerAd()
		{
			// Creates the banner only on the first onStart; later calls keep the existing mAdView.
			if (!MainActivity.SHOW_ADS || mAdView != null) return;
	    mAdView = new AdView(this);
	    mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	    mAdView.setAdSize(AdSize.BANNER);

			FrameLayout frameLayout = (FrameLayout)findViewById(R.id.flAdvertise);
			frameLayout.addView(mAdView);
	    AdRequest adRequest = getAdRequest();
	    mAdView.loadAd(adRequest);
		}
		

		private void preloadInterstitial()
		{
			if (!MainActivity.SHOW_ADS) return;
	    mInterstitial = new InterstitialAd(this);
	    mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
	 
	    AdRequest adRequest = getAdRequest();
	    mInterstitial.loadAd(adRequest);
		}


    public void showInterstitialIfNeeded() {
        if (!MainActivity.SHOW_ADS) return;
        if (mInterstitial.isLoaded()) {
            Random ran = new Random();
            // Uses the static odds that MainActivity may have replaced from the remote ad
            // settings.
            int oddsHit = ran.nextInt(MainActivity.INTERSTITIAL_ODDS);
            if (oddsHit == 0) {
                mInterstitial.show();
                preloadInterstitial();
                // Analytics
                BabynamesApplication.tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("show interstitial").build());
                // Analytics - Crashlytics
                Answers.getInstance().logContentView(new ContentViewEvent().putContentName("interstitial"));
            }
        }
    }
}
