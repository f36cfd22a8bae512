/*
 * Process-wide singleton for the logged-in user and the chosen car, both kept as objects under
 * fixed keys in GrapeENVConfig's shared preferences. The static isLogin is first set from whether
 * the stored user entry is a non-String object, then changed by setUser and logout. logout stores
 * an empty string, which getUser then reads as null. getUser reads storage on every call, while
 * getCar caches its first read and uses an empty Car when nothing is stored.
 */
package com.dravotix.android.grape.base;

import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.mvvm.appbase.Route;

public class UserCenter {
	private static UserCenter uc;
	private static User mUser;
	private static String USER_INFO = "user_info";
	private static String CAR_INFO = "car_info";
	public static Boolean isLogin = false;
	private Car mCar;
	public static UserCenter instance() {

		// Locks Route.class, so creating the instance is serialized with any other code that locks
		// Route.
		synchronized (Route.class) {
			if (uc == null) {
				uc = new UserCenter();
				initLoginStatus();
			}
			return uc;
		}
	}

	public User getUser() {
		Object o = GrapeENVConfig.instance().getObjectFromSharePreferences(
				USER_INFO);
		if (o instanceof User) {
			mUser = (User) o;
		} else {
			mUser = null;
		}
		return mUser;
	}

	public void setUser(User user) {
		if (user != null) {
			GrapeENVConfig.instance().saveObjectToSharePreferences(user,
					USER_INFO);
			mUser = user;
			isLogin = true;
		} else {
			isLogin = false;
		}
	}

	public void logout() {
		isLogin = false;
		GrapeENVConfig.instance().saveObjectToSharePreferences("", USER_INFO);
	}

	/**
	 * 设置现在车型
	 */
	public void setCar(Car car) {
		// When logged in, the car's model id, series id, name, vkt and buy year are copied into
		// the stored user, which is saved again; this needs getUser to return non-null whenever
		// isLogin is true.
		if (isLogin) {
			User mUser = getUser();
			if (mUser.velModel == null) {
				VelModel vm = new VelModel();
				vm.velModelId = car.velModelId;
				vm.velSeriesId = car.velSeriesId;
				vm.velModelName = car.velModelName;
				mUser.velModel = vm;
			} else {
				mUser.velModel.velModelId = car.velModelId;
				mUser.velModel.velSeriesId = car.velSeriesId;
				mUser.velModel.velModelName = car.velModelName;
			}
			mUser.vkt = car.vkt;
			mUser.buyTime = car.buyYear;
			setUser(mUser);
		}
		this.mCar = car;
		GrapeENVConfig.instance().saveObjectToSharePreferences(mCar, CAR_INFO);
	}

	public Car getCar() {
		if (mCar == null) {
			Car car = (Car) GrapeENVConfig
					.instance().getObjectFromSharePreferences(CAR_INFO);
			if (car == null) {
				car = new Car();
			}
			mCar = car;
		}
		return mCar;
	}

	private static void initLoginStatus() {
		Object o = GrapeENVConfig.instance().getObjectFromSharePreferences(
				USER_INFO);
		if (o == null) {
			isLogin = false;
		} else if (o instanceof String) {
			isLogin = false;
		} else {
			isLogin = true;
		}
	}

	public boolean isLoginStatus() {
		// True only when the stored user entry is a User object.
		User user = getUser();
		return user == null || "".equals(user) ? false : true;
	}
}
