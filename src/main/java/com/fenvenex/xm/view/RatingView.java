package com.fenvenex.xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * An ad's score in stars, out of a given maximum.
 */
public class RatingView extends RatingBar {

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
        // Display only, in tenths of a star, so a score such as 3.7 shows a partly filled star.
        setStepSize(0.1f);
    }

    /**
     * A score that is no number shows no stars.
     */
    public void setRating(String max, String score) {
        // The maximum is set before the rating, so the score is drawn against the new number of
        // stars.
        setNumStars(Integer.parseInt(max));
        try {
            setRating(Float.parseFloat(score));
        } catch (NumberFormatException | NullPointerException e) {
            setRating(0f);
        }
    }
}
