package com.nokia.nstore;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts RateReviewFragment, which reads the intent's "installeddata" and sets the result.
 */
public class RateReviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_review);
    }
}
