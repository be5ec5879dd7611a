/*
 * Launches the app with girls stored and checks the first screen: MainActivity with the girls'
 * title, the girls_popular names in resource order, and an AdView as the first child of
 * flAdvertise.
 */
package nl.lanvovan.babynamen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.lanvovan.babynamen.presentation.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Launcher app = new Launcher();

    @After
    public void finish() {
        app.finishAll();
    }

    @Test
    public void startShowsThePopularNamesOfTheStoredGender() throws Exception {
        Launcher.storeGender("f");

        AppCompatActivity activity = app.launch();

        assertTrue(activity instanceof MainActivity);
        assertEquals(activity.getString(R.string.title_girlnames), activity.getSupportActionBar().getTitle());
        // girls_popular is one comma-separated string, so splitting it gives the expected names in
        // order.
        assertEquals(Arrays.asList(activity.getString(R.string.girls_popular).split(",")), app.names());
        assertTrue(((ViewGroup) activity.findViewById(R.id.flAdvertise)).getChildAt(0) instanceof AdView);
    }
}
