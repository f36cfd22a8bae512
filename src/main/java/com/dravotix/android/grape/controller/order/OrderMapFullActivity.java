/*
 * Full-screen order map page. It sets the layout and a title bar whose left button finishes the
 * activity. Nothing extra is done once the view model is bound.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeBaseActivity;

public class OrderMapFullActivity extends GrapeBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        GrapeApplication application = (GrapeApplication) this.getApplication();
        
        setContentView(R.layout.activity_ordermap_full);
        // finishClickListener makes the title bar button close this screen.
        initTitleBar(R.string.common_title_order_go4s, finishClickListener);
    }
    
    @Override
    public void alreadyBindBaseViewModel()
    {
        // Only the base binding runs; this page reads nothing from its view model.
        super.alreadyBindBaseViewModel();
        
    }
}
