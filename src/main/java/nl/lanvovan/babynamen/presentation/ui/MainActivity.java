/*
 * Runs the home screen: a toolbar, three tab buttons that swap a ListFragment into R.id.content,
 * and banner and interstitial ads. onCreate reads the saved gender or picks one at random, opens
 * the popular tab, colours the screen by gender, registers on the app bus and fetches remote ad
 * settings that may replace INTERSTITIAL_ODDS. handleButtonClick records the current mode, which
 * onPrepareOptionsMenu uses to show the share item only on the favorites tab. Switching gender
 * from the menu saves the choice and restarts the activity.
 */
package nl.lanvovan.babynamen.presentation.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.otto.Subscribe;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.lanvovan.babynamen.R;
import nl.lanvovan.babynamen.domain.AdSettings;
import nl.lanvovan.babynamen.domain.Gender;
import nl.lanvovan.babynamen.event.OnFavoritedEvent;
import nl.lanvovan.babynamen.helper.StorageHelper;
import nl.lanvovan.babynamen.presentation.BabynamesApplication;

public class MainActivity extends AppCompatActivity {

    /**
     * Checked before every ad call here and in SearchActivity; while true, mAdView must already
     * exist when onResume, onPause and onDestroy run.
     */
    public static final boolean SHOW_ADS = true;
    /**
     * Bound for Random.nextInt in showInterstitialIfNeeded, giving a 1 in INTERSTITIAL_ODDS chance
     * per call. It is static, so SearchActivity reads the same value, and loadAdSettings replaces
     * it only with a positive server value.
     */
    public static int INTERSTITIAL_ODDS = 5; // initial value


    @Bind(R.id.btn_all) Button btnAll;
    @Bind(R.id.btn_popular) Button btnPopular;
    @Bind(R.id.btn_favorites) Button btnFavorites;
    private AdView mAdView;
    private InterstitialAd mInterstitial;

    /**
     * onCreate assigns this in both branches before anything reads it.
     */
    private Gender mGender = Gender.FEMALE; // initial value
    private Toolbar mToolbar;
    private ViewGroup mTabbar;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null until showPopular runs in onCreate; onPrepareOptionsMenu compares it against
     * FAVORITES.
     */
    private ListFragment.Mode mCurrentMode;


    /* Lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before showPopular and styleByGender below, which both use the bound
        // buttons.
        ButterKnife.bind(this);

        // Init Fabric
				Fabric.with(this, new Crashlytics());

        // Obtain the Firebase Analytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Setup Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTabbar = (ViewGroup) findViewById(R.id.tabbar);
        setSupportActionBar(mToolbar);


        // Setup styling defaults
        SharedPreferences preferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // onOptionsItemSelected stores "m" or "f"; any value other than "m" is treated as female.
        String value = preferences.getString("gender", null);
        if (value == null) {
            mGender = randomGender();
        } else {
            mGender = (value.equals("m")) ? Gender.MALE : Gender.FEMALE;
        }
        // mGender must be set first, because the new fragment and the selected button's drawable
        // both depend on it.
        showPopular(btnPopular);
        styleByGender();

        // Registering lets onFavorited receive OnFavoritedEvent; onDestroy unregisters.
        BabynamesApplication.bus.register(this);

        // Returns at once; the settings arrive later on a callback.
        loadAdSettings();
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // Track analytics
        Tracker t = BabynamesApplication.tracker;
        t.setScreenName("HomeScreen");
        t.send(new HitBuilders.AppViewBuilder().build());

        // A new interstitial is built on every onStart and replaces the previous one, while the
        // banner is built only on the first onStart.
        preloadInterstitial();
        showBannerAd();
    }


    @Override
		protected void onDestroy()
    {
        super.onDestroy();
        BabynamesApplication.bus.unregister(this);
        if (SHOW_ADS) {
        	mAdView.destroy();
        	mInterstitial = null;
            mAdView = null;
        }
    }


    @Override
		protected void onResume()
    {
        super.onResume();
        // onStart always runs before onResume, so showBannerAd has already created mAdView here.
        if (SHOW_ADS) mAdView.resume();
    }


    @Override
		protected void onPause()
    {
        super.onPause();
        if (SHOW_ADS) mAdView.pause();
    }



    /* Menu */

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem maleItem = menu.findItem(R.id.menu_male);
        MenuItem femaleItem = menu.findItem(R.id.menu_female);

        // Only the item for the other gender is visible, so the menu always offers a switch.
        if (mGender == Gender.MALE) {
            maleItem.setVisible(false);
            femaleItem.setVisible(true);
        } else {
            maleItem.setVisible(true);
            femaleItem.setVisible(false);
        }

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.menu_share);

        // findItem returns null when the inflated menu has no share item, hence the guard.
        if (item != null) {
            // handleButtonClick invalidates the menu on every tab change, so this runs again and
            // updates visibility.
            if (mCurrentMode == ListFragment.Mode.FAVORITES) {
                item.setVisible(true);
            }else {
                item.setVisible(false);
            }
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.menu_male || id == R.id.menu_female) {
            // If user is currently a boy, switch to girl, and the other way around
            String value = mGender.equals(Gender.MALE) ? "f" : "m";
            SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            editor.putString("gender", value);
            // commit writes synchronously, so the new value is stored before the restarted
            // activity reads it in onCreate.
            editor.commit();

            // Starting a fresh instance and finishing this one rebuilds the title, colours, menu
            // and fragment for the new gender.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.menu_share) {
            // Analytics
            Tracker t = BabynamesApplication.tracker;
            t.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("share favorites").build());

            // Share all favorite names
            // Name order follows the stored favorites list. With no favorites the text reads
            // "<label>: . ". With ["Anna","Eva"] it reads "<label>: Anna, Eva. " followed by the
            // store link.
            List<String> favorites = new StorageHelper(this, mGender).getFavorites();
            String names = TextUtils.join(", ", favorites);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String gender = mGender == Gender.MALE ? getResources().getString(R.string.share_boy) : getResources().getString(R.string.share_girl);
            shareIntent.putExtra(Intent.EXTRA_TEXT, gender + ": " + names + ". \n\nhttps://play.google.com/store/apps/details?id=nl.lanvovan.babynamenuk");
            shareIntent.setType("text/plain");
            startActivity(shareIntent);

        } else if (id == R.id.menu_search) {
            // The two numbers passed on are the item's left edge and its horizontal centre: x=900
            // with width 96 gives 900 and 948. createStartIntent puts only the gender into the
            // intent.
            View menuItemView = mToolbar.findViewById(R.id.menu_search);
            int[] location = new int[2];
            menuItemView.getLocationOnScreen(location);
            startActivity(SearchActivity.createStartIntent(this, mGender, location[0], location[0] + menuItemView.getWidth() / 2));
        }

        return super.onOptionsItemSelected(item);
    }





    /* Helpers */

    private void loadAdSettings()
    {
        // OkHttp runs the request on its own thread and calls the Callback from there, not from
        // the UI thread.
        String url = getAdUrl();
        OkHttpClient client = new OkHttpClient();
        // Only the read timeout is set; the connect timeout keeps the client default.
        client.setReadTimeout(5, TimeUnit.SECONDS);
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e)
            {
                // A failed request is only logged, and INTERSTITIAL_ODDS keeps its current value.
                System.out.println("MainActivity.onFailure");
                e.printStackTrace();
            }

            @Override
            public void onResponse(final Response response) throws IOException
            {
                // Read the body here, off the UI thread; string() also closes it.
                final String jsonString = response.body().string();
                // Move back to UI thread
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Malformed JSON, a null result from an empty body or a missing
                        // interstitial object throws here and is caught below, leaving
                        // INTERSTITIAL_ODDS unchanged.
                        try {
                            // Turn the string into an object
                            AdSettings adSettings = new Gson().fromJson(jsonString, AdSettings.class);
                            int odds = adSettings.interstitial.odds;
                            // Zero or negative values are ignored because Random.nextInt needs a
                            // positive bound; odds 3 gives a 1 in 3 chance per favorite.
                            if (odds > 0) {
                                INTERSTITIAL_ODDS = odds;
                            }
                            System.out.println("INTERSTITIAL_ODDS = " + INTERSTITIAL_ODDS);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    private String getAdUrl()
		{
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("http");
        builder.host("ads.example");
        builder.addPathSegment("stuff");
        builder.addPathSegment("babynames");
        builder.addPathSegment("ads");
        builder.addPathSegment("1.php");

        // Add query params
        try {
            String pkgName = getPackageName();
            PackageInfo pInfo = getPackageManager().getPackageInfo(pkgName, 0);
            builder.addQueryParameter("version", Integer.toString(pInfo.versionCode));
            builder.addQueryParameter("package", pInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return builder.build().toString();
    }


	  /**
	   * The emulator is the only registered test device; other devices send ordinary ad requests.
	   */
	  private AdRequest getAdRequest()
		{
    	// Test ads
	    return new AdRequest.Builder()
	    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    		.build();
		}


		/**
		 * Builds an AdView and adds it to flAdvertise, once: a later onStart keeps the banner.
		 */
		private void showBannerAd()
		{
			if (!SHOW_ADS || mAdView != null) return;
	    mAdView = new AdView(this);
	    mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	    mAdView.setAdSize(AdSize.BANNER);

			// activity_main must contain a FrameLayout with this id, or the cast fails.
			FrameLayout frameLayout = (FrameLayout)findViewById(R.id.flAdvertise);
			frameLayout.addView(mAdView);
	    AdRequest adRequest = getAdRequest();
	    mAdView.loadAd(adRequest);
		}
		

		private void preloadInterstitial()
		{
			if (!SHOW_ADS) return;
	    // Each call drops the previous InterstitialAd, loaded or not, and starts loading a new
	    // one.
	    mInterstitial = new InterstitialAd(this);
	    mInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
	 
	    AdRequest adRequest = getAdRequest();
	    mInterstitial.loadAd(adRequest);
		}

		
		public void showInterstitialIfNeeded()
		{
			if (!SHOW_ADS) return;
	    // While the ad is still loading nothing happens, so those calls never show an
	    // interstitial.
	    if (mInterstitial.isLoaded()) {
        Random ran = new Random();
        // nextInt(n) returns 0 to n-1 and only 0 shows the ad: with odds 5, about one call in
        // five.
        int oddsHit = ran.nextInt(INTERSTITIAL_ODDS);
        if (oddsHit == 0) {
            mInterstitial.show();
            // A shown interstitial can't be reused, so a new one starts loading for the next hit.
            preloadInterstitial();
            // Analytics
            BabynamesApplication.tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("show interstitial").build());
            // Analytics - Crashlytics
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("interstitial"));
        }
	    }
		}


    /**
     * Each Gender constant is equally likely; the pick isn't saved, so a later launch with no
     * stored gender picks again.
     */
    private Gender randomGender()
    {
        Random r = new Random();
        int ran = r.nextInt(Gender.values().length);
        return Gender.values()[ran];
    }


    /**
     * getSupportActionBar is non-null only after setSupportActionBar in onCreate, so this must run
     * after it.
     */
    private void styleByGender() {
        int color;
        if (mGender == Gender.FEMALE) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_girlnames));
            color = getResources().getColor(R.color.girls);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_boynames));
            color = getResources().getColor(R.color.boys);
        }
        mToolbar.setBackgroundColor(color);
        mTabbar.setBackgroundColor(color);

        // setStatusBarColor exists from API 21; older versions keep the theme's status bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
        btnAll.setTextColor(color);
        btnPopular.setTextColor(color);
        btnFavorites.setTextColor(color);
    }



    /* Events */

    @Subscribe
    public void onFavorited(OnFavoritedEvent event)
    {
        // Show interstitial
        showInterstitialIfNeeded();

        // Analytics
        BabynamesApplication.tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("favorited")
            .setLabel(event.name)
            .build());

        // Analytics - Crashlytics
        Answers.getInstance().logRating(new RatingEvent().putRating(1).putContentName(event.name));
    }



    /* Actions */

    @OnClick(R.id.btn_all)
    public void showAll(View button)
    {
        // The other two buttons are passed so that handleButtonClick can reset them to white.
        handleButtonClick(ListFragment.Mode.ALL, button, btnPopular, btnFavorites, "Tab all");
    }


    @OnClick(R.id.btn_popular)
    public void showPopular(View button)
    {
        handleButtonClick(ListFragment.Mode.POPULAR, button, btnAll, btnFavorites, "Tab popular");
    }


    @OnClick(R.id.btn_favorites)
    public void showFavorites(View button)
    {
        handleButtonClick(ListFragment.Mode.FAVORITES, button, btnPopular, btnAll, "Tab favorites");
    }


    /**
     * Runs on every tab press and once from onCreate, and always commits a fresh ListFragment,
     * even when the same tab is pressed again.
     */
    public void handleButtonClick(ListFragment.Mode mode, View button, Button btnNotSelected1, Button btnNotSelected2, String screenName)
    {
        mCurrentMode = mode;
        // Makes onPrepareOptionsMenu run again so the share item follows the new mode.
        supportInvalidateOptionsMenu();

        // Swap in view
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content, ListFragment.newInstance(mGender, mCurrentMode));
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        // Update bg of selected button
        final Drawable bgLayer1 = button.getBackground();
        Drawable bgLayer2 = (mGender == Gender.FEMALE) ? getResources().getDrawable(R.drawable.bg_button_girls) : getResources().getDrawable(R.drawable.bg_button_boys);
        Drawable[] layers = new Drawable[] { bgLayer1, bgLayer2 };
        LayerDrawable listDrawable = new LayerDrawable(layers);
        button.setBackgroundDrawable(listDrawable);

        // Update bg of unselected buttons
        int color = getResources().getColor(android.R.color.white);
        btnNotSelected1.setBackgroundColor(color);
        btnNotSelected2.setBackgroundColor(color);

        // Track analytics
        Tracker t = BabynamesApplication.tracker;
        // The screen name stays on the shared tracker and applies to later hits too.
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
