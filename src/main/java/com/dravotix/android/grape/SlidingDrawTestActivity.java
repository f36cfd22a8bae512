package com.dravotix.android.grape;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * A standalone activity that only shows the activity_sliding_draw_test layout and inflates its
 * options menu.
 */
public class SlidingDrawTestActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_sliding_draw_test);
        }



        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.sliding_draw_test, menu);
                return true;
        }

}
