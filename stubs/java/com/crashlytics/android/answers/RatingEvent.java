// Stand-in for Crashlytics Answers, which no registry here serves.
package com.crashlytics.android.answers;

public class RatingEvent {
    int rating;
    String contentName;

    public RatingEvent putRating(int rating) {
        this.rating = rating;
        return this;
    }

    public RatingEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
