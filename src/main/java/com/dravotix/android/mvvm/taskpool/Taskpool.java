/*
 * Process-wide runner for mediator methods. doTask returns a token at once, a pooled worker picks
 * the best-matching annotated method, coerces the named view model fields into its arguments and
 * invokes it, and the main-thread handler delivers the outcome. Delivery sets the model, then
 * calls paddingResult and refreshData on code 0 or requestFailedHandle otherwise, skipping
 * cancelled tokens and finishing activities. Any exception inside the call becomes a 90003
 * response rather than being thrown.
 */
package com.dravotix.android.mvvm.taskpool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dravotix.android.mvvm.appbase.Controller;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs service methods of the mediator by name on worker threads. The arguments are the view
 * model's public fields named by the method's Field_Method_Parameter_Annotation; the result goes
 * back to the controller on the main thread.
 */
public class Taskpool {
	private static final String TAG = "Taskpool";
	private static final Taskpool pool = new Taskpool();

	private ServiceMediator serviceMediator;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AtomicLong nextToken = new AtomicLong();
	/**
	 * Synchronized because cancelTask may be called from any thread while deliver reads the set on
	 * the main thread.
	 */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	public static Taskpool sharedInstance() {
		return pool;
	}

	public void setServiceMediator(ServiceMediator mediator) {
		serviceMediator = mediator;
	}

	/**
	 * Runs method with vm's fields as arguments and reports to controller. Returns the token that
	 * cancelTask takes.
	 */
	public String doTask(final ViewModel vm, final String method, final Controller controller) {
		// Tokens count up from "1", so each doTask gets a distinct one for the life of the
		// process.
		final String token = String.valueOf(nextToken.incrementAndGet());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final ServiceResponse<?> response = call(vm, method);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(token, vm, method, controller, response);
					}
				});
			}
		});
		return token;
	}

	/**
	 * The task's result is not handed to its controller.
	 */
	public void cancelTask(String token) {
		if (token != null) {
			cancelled.add(token);
		}
	}

	private void deliver(String token, ViewModel vm, String method, Controller controller,
			ServiceResponse<?> response) {
		if (cancelled.remove(token)) {
			return;
		}
		// A finishing activity receives nothing, while controllers that are not activities are
		// always delivered to.
		if (controller instanceof Activity && ((Activity) controller).isFinishing()) {
			return;
		}
		// Stored before branching so that both the success and the failure handlers can read the
		// full response from the model.
		vm.setModel(response);
		// Only 0 counts as success; any other code, whether from the server or one of the
		// ServiceUtils client codes, goes to requestFailedHandle.
		if (response.getReturnCode() == 0) {
			vm.paddingResult(method);
			controller.refreshData(method);
		} else {
			controller.requestFailedHandle(method, response.getReturnCode(),
					response.getReturnDesc());
		}
	}

	private ServiceResponse<?> call(ViewModel vm, String method) {
		ServiceResponse<?> response;
		try {
			Method m = findMethod(vm, method);
			if (m == null) {
				throw new NoSuchMethodException(method);
			}
			String[] names = m.getAnnotation(Field_Method_Parameter_Annotation.class).args();
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				// Parameters beyond the named fields get null before coercion; for example, args
				// {"id"} on (int, String) gives [id as int, null].
				Object value = i < names.length ? fieldValue(vm, names[i]) : null;
				args[i] = coerce(value, types[i]);
			}
			response = (ServiceResponse<?>) m.invoke(serviceMediator, args);
			// A mediator method that returns null is turned into a failure, so deliver always has
			// a response to read.
			if (response == null) {
				response = failure(ServiceUtils.CODE_CALL_FAILED, "服务无返回");
			}
		} catch (InvocationTargetException e) {
			// The cause is unwrapped so the description shows the mediator's own exception rather
			// than the reflection wrapper.
			Log.e(TAG, method, e.getCause());
			response = failure(ServiceUtils.CODE_CALL_FAILED, String.valueOf(e.getCause()));
		} catch (Exception e) {
			Log.e(TAG, method, e);
			response = failure(ServiceUtils.CODE_CALL_FAILED, String.valueOf(e));
		}
		response.setRequestMethod(method);
		return response;
	}

	/**
	 * Among the annotated public methods of that name: not deprecated first, then the one whose
	 * argument names all exist on the view model.
	 */
	private Method findMethod(ViewModel vm, String name) {
		Method best = null;
		int bestScore = -1;
		for (Method m : serviceMediator.getClass().getMethods()) {
			Field_Method_Parameter_Annotation a = m
					.getAnnotation(Field_Method_Parameter_Annotation.class);
			if (a == null || !m.getName().equals(name)) {
				continue;
			}
			// Not being deprecated weighs 2 and having all fields present weighs 1, so a current
			// method missing a field (2) still beats a deprecated one that has every field (1).
			int score = 0;
			if (!m.isAnnotationPresent(Deprecated.class)) {
				score += 2;
			}
			boolean allFound = true;
			for (String field : a.args()) {
				if (findField(vm, field) == null) {
					allFound = false;
				}
			}
			if (allFound) {
				score += 1;
			}
			// Strictly greater keeps the first of equal scores, and getMethods returns methods in
			// no fixed order.
			if (score > bestScore) {
				best = m;
				bestScore = score;
			}
		}
		return best;
	}

	private static Field findField(ViewModel vm, String name) {
		try {
			return vm.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	private static Object fieldValue(ViewModel vm, String name) throws IllegalAccessException {
		Field f = findField(vm, name);
		if (f == null) {
			Log.w(TAG, vm.getClass().getSimpleName() + " has no field " + name);
			// A missing field passes null, which coerce turns into 0, false or null depending on
			// the parameter type.
			return null;
		}
		return f.get(vm);
	}

	private static Object coerce(Object value, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			// " 42 " becomes 42, and a blank string falls through to 0 or null. Non-numeric text
			// makes valueOf throw, and the call then fails with 90003.
			if (value instanceof String && ((String) value).trim().length() > 0) {
				return Integer.valueOf(((String) value).trim());
			}
			return type == int.class ? 0 : null;
		}
		// Long and double accept only numbers; strings are not parsed and give 0 or null.
		if (type == long.class || type == Long.class) {
			if (value instanceof Number) {
				return ((Number) value).longValue();
			}
			return type == long.class ? 0L : null;
		}
		if (type == double.class || type == Double.class) {
			if (value instanceof Number) {
				return ((Number) value).doubleValue();
			}
			return type == double.class ? 0d : null;
		}
		// Only primitive boolean is defaulted to false; a Boolean parameter receives the value
		// unchanged.
		if (type == boolean.class) {
			return value instanceof Boolean ? value : Boolean.FALSE;
		}
		if (type == String.class && value != null && !(value instanceof String)) {
			return String.valueOf(value);
		}
		// Any other type passes through; a value of the wrong type makes invoke throw
		// IllegalArgumentException, which call reports as 90003.
		return value;
	}

	private static ServiceResponse<Object> failure(int code, String desc) {
		ServiceResponse<Object> response = new ServiceResponse<Object>();
		response.setReturnCode(code);
		response.setReturnDesc(desc);
		return response;
	}
}
