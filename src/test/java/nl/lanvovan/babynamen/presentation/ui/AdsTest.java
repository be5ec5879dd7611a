/*
 * Each test queues one answer on the MockWebServer, launches the app and checks the result: the
 * static MainActivity.INTERSTITIAL_ODDS, the banner in flAdvertise, or what InterstitialAd logged.
 * The proxy properties and the odds are global, so @After clears the properties and puts the odds
 * back to 5.
 */
package nl.lanvovan.babynamen.presentation.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.lanvovan.babynamen.Launcher;
import nl.lanvovan.babynamen.R;

/** The ad-settings server is a local MockWebServer that the app reaches as its HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Launcher app = new Launcher();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void proxyToServer() throws Exception {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        // Every test starts from odds 5, so a value that is still 5 afterwards shows that the
        // settings changed nothing.
        MainActivity.INTERSTITIAL_ODDS = 5;
    }

    @After
    public void finish() throws Exception {
        app.finishAll();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
        MainActivity.INTERSTITIAL_ODDS = 5;
    }

    /** Starts the app with the server answering body, and gives the answer a moment to be handled. */
    private RecordedRequest startWithAdSettings(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        app.launch();
        // takeRequest gives null if no request came within five seconds; the 500 ms sleep and
        // idle(0) let the answer, handed over off the main thread, be handled.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        Thread.sleep(500);
        Launcher.idle(0);
        return request;
    }

    @Test
    public void adSettingsSetTheInterstitialOdds() throws Exception {
        RecordedRequest request = startWithAdSettings("{\"interstitial\":{\"odds\":3}}");

        assertEquals("GET", request.getMethod());
        // Through a proxy the request line holds the whole URL, so getPath carries the host too.
        assertEquals("http://ads.example/stuff/babynames/ads/1.php?version=317&package=nl.lanvovan.babynamenuk", request.getPath());
        assertEquals(3, MainActivity.INTERSTITIAL_ODDS);
    }

    @Test
    public void oddsOfZeroOrABodyThatIsNotJsonLeaveTheOdds() throws Exception {
        startWithAdSettings("{\"interstitial\":{\"odds\":0}}");
        assertEquals(5, MainActivity.INTERSTITIAL_ODDS);
        // Pops the first app so that the second launch starts on an empty stack and sends its own
        // request.
        app.finishAll();

        startWithAdSettings("<html>busy</html>");
        assertEquals(5, MainActivity.INTERSTITIAL_ODDS);
    }

    @Test
    public void aScreenThatComesBackStillShowsOneBanner() throws Exception {
        startWithAdSettings("{}");
        // menu already pushes one search screen and start pushes another, giving Main, Search,
        // Search; each back must land on a screen that still holds exactly one banner.
        Intent search = app.menu("search");
        app.start(search);

        app.step("back");
        assertEquals(1, ((FrameLayout) app.top().findViewById(R.id.flAdvertise)).getChildCount());
        app.step("back");
        assertEquals(1, ((FrameLayout) app.top().findViewById(R.id.flAdvertise)).getChildCount());
    }

    @Test
    public void aFavoriteShowsTheInterstitialWithTheOddsAndLoadsANewOne() throws Exception {
        Launcher.storeGender("m");
        startWithAdSettings("{\"interstitial\":{\"odds\":1}}");

        // With odds of 1, a single favourite is expected to show the interstitial.
        app.tap("Noah");

        List<String> interstitial = new ArrayList<>();
        for (String message : Launcher.logged("InterstitialAd")) {
            // Keeps the last word of each message: "interstitial X loaded" becomes "loaded".
            interstitial.add(message.replaceAll(".* ", ""));
        }
        assertEquals("loaded on start, shown after the favourite, then loaded anew",
            List.of("loaded", "shown", "loaded"), interstitial);
    }
}
