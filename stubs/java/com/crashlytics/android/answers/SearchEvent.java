// Stand-in for Crashlytics Answers, which no registry here serves.
package com.crashlytics.android.answers;

public class SearchEvent {
    String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }
}
