// Stand-in for Crashlytics Answers, which no registry here serves: logs each event instead of sending it.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "content view " + event.contentName);
    }

    public void logRating(RatingEvent event) {
        Log.i("Answers", "rating " + event.rating + " for " + event.contentName);
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search " + event.query);
    }
}
