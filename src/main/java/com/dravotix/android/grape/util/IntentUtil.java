/*
 * Central place for starting screens and the location service and for sending location broadcasts.
 * Each startXxx method that takes only an Activity asks ViewModelManager for a new view model
 * keyed by the target controller's class name, casts it to that screen's model type, and passes it
 * to Route with WITHOUT_RESULTCODE, so no result comes back. Most use Class.getName(), while the
 * password and name screens pass literal strings that must match the class name if it moves.
 * sendLocationChange broadcasts coordinates under LOCATION_ACTION.
 */
package com.dravotix.android.grape.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.OrderCancelActivityModel;
import com.dravotix.android.grape.controller.models.OrderConfirmActivityModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.models.OrderSelectedItemsActivityModel;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.controller.models.UpdatePswdActivityModel;
import com.dravotix.android.grape.controller.models.UserInfoActivityModel;
import com.dravotix.android.grape.controller.order.CommentActivity;
import com.dravotix.android.grape.controller.order.OrderCancelActivity;
import com.dravotix.android.grape.controller.order.OrderConfirmActivity;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.controller.order.OrderSelectedItemsActivity;
import com.dravotix.android.grape.controller.personal.UserFragmentActivity;
import com.dravotix.android.grape.controller.service.LocationService;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * intent跳转在这里
 *
 */
public class IntentUtil {
    /**
     * 位置信息变化通知Action
     */
    public static final String LOCATION_ACTION = "com.dravotix.android.grape.LOCATIONCHANGE";

    /**
     * 发送位置变化广播
     *
     * @param context
     * @param location
     */
    public static void sendLocationChange(Context context, Location location) {
        // A null location sends nothing; receivers read the extras "lat" and "lon" as doubles.
        if (location != null) {
            Intent intent = new Intent();
            intent.putExtra("lat", location.getLatitude());
            intent.putExtra("lon", location.getLongitude());
            intent.setAction(LOCATION_ACTION);
            // sendBroadcast is asynchronous and returns before any receiver runs.
            context.sendBroadcast(intent);
        }
    }

    /**
     * 启动定位服务
     *
     * @param context
     */
    public static void startLocationService(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        // Calling startService on a service that is already running creates no second instance; it
        // only delivers another onStartCommand.
        context.startService(intent);
    }

    public static void startMainActivity(Activity app) {
    	Log.e("IntentUtil",app+"   ----------------------12345");
        // The cast throws ClassCastException if ViewModelManager creates a different model type
        // for this name.
        MainActivityModel viewModel = (MainActivityModel) ViewModelManager
                .manager().newViewModel(MainActivity.class.getName());
        // Only the main screen's model gets the calling activity set on it before routing.
        viewModel.setActivity(app);
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startUserInfoActivity(Activity app) {
        UserInfoActivityModel viewModel = (UserInfoActivityModel) ViewModelManager
                .manager().newViewModel(UserFragmentActivity.class.getName());
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startUpdatePswdActivity(Activity app) {
        UpdatePswdActivityModel viewModel = (UpdatePswdActivityModel) ViewModelManager
                .manager().newViewModel("com.dravotix.android.grape.controller.personal.UpdatePswdActivity");
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startUpdateNameActivity(Activity app) {
        // The name screen uses UserInfoActivityModel, so ViewModelManager must create that type
        // for this class name.
        UserInfoActivityModel viewModel = (UserInfoActivityModel) ViewModelManager
                .manager().newViewModel("com.dravotix.android.grape.controller.personal.UpdateNameActivity");
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startOrderCancelActivity(Activity app) {
        OrderCancelActivityModel viewModel = (OrderCancelActivityModel) ViewModelManager
                .manager().newViewModel(OrderCancelActivity.class.getName());
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startOrderConfirmActivity(Activity app) {
        OrderConfirmActivityModel viewModel = (OrderConfirmActivityModel) ViewModelManager
                .manager().newViewModel(OrderConfirmActivity.class.getName());
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startOrderSelectedItemsActivity(Activity app) {
        OrderSelectedItemsActivityModel viewModel = (OrderSelectedItemsActivityModel) ViewModelManager
                .manager().newViewModel(OrderSelectedItemsActivity.class.getName());
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startOrderInfoActivity(Activity app) {
        OrderInfoActivityViewModel viewModel = (OrderInfoActivityViewModel) ViewModelManager
                .manager().newViewModel(OrderInfoActivity.class.getName());
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    public static void startCommentActivity(Activity app) {
        // The comment screen uses the general OrderViewModel type.
        OrderViewModel viewModel = (OrderViewModel) ViewModelManager
                .manager().newViewModel(CommentActivity.class.getName());
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

    /**
     * Routes a view model the caller already created and filled, instead of making a new one from
     * ViewModelManager.
     */
    public static void startOrderConfirmActivity(Activity app, ViewModel viewModel) {
        Route.route().nextController(app, viewModel, Route.WITHOUT_RESULTCODE);
    }

}
