package com.teltario.icam;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.teltario.icam.aws.ASUSWebstorage;
import com.teltario.icam.aws.AWSPrefs;
import com.lantanex.device.hardware.LantanexCR38;
import com.teltario.icam.aws.AWSService;
import com.teltario.icam.aws.LoginHandler;
import com.teltario.icam.reader.io.MockObdGatewayService;
import com.teltario.icam.services.DownloadService;
import com.teltario.icam.settings.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.CameraStandIn;
import standin.WebStorageStandIn;

/**
 * Robolectric as the phone the app runs on: the camera and web-storage stand-ins on this machine,
 * the settings pointing at them, a Wi-Fi joined to the camera, and the system's part in creating,
 * binding and starting the app's services. Used by the start and by the tests that run a job
 * from MainActivity.
 */
public class PhoneHost {
	public static final String CAMERA_SSID = "CR38-standin";
	public static final String USER = "driver@example.com";
	public static final String PASSWORD = "secret1";

	public final Application app = RuntimeEnvironment.getApplication();
	public final File card;
	public final CameraStandIn camera;
	public final WebStorageStandIn webStorage;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private ActivityController<MainActivity> controller;
	private final Set<ComponentName> bound = new HashSet<>();
	private int startId;
	private long lastIdle;
	private long joined;

	/** Starts the stand-ins (the camera only when asked: camera.start() turns it on later) and joins the camera's Wi-Fi. */
	public PhoneHost(boolean withCamera) throws IOException {
		settle();
		File root = Files.createTempDirectory("phone").toFile();
		card = new File(root, "card");
		camera = new CameraStandIn(card);
		if (withCamera)
			camera.start();
		webStorage = new WebStorageStandIn(new File(root, "webstorage"));
		webStorage.addAccount(USER, PASSWORD);
		System.setProperty("webstorage.proxy", webStorage.proxyUrl());
		System.setProperty("webstorage.probe", webStorage.baseUrl());
		joinWifi(CAMERA_SSID);
		bindable(DownloadService.class);
		bindable(AWSService.class);
		bindable(MockObdGatewayService.class);
	}

	/**
	 * NetworkChangeReceiver acts on a timer 5 s after a connectivity broadcast; a run that ended
	 * sooner would leave it pending, to act on that run's (dead) app in the next one and take its
	 * Globals context. Waits for it to fire, at the end of a run (and, for any other, before one).
	 */
	private static void settle() {
		try {
			Field idle = NetworkChangeReceiver.class.getDeclaredField("firstConnect");
			idle.setAccessible(true);
			if (idle.getBoolean(null))
				return;
			long end = System.currentTimeMillis() + 6000;
			while (!idle.getBoolean(null) && System.currentTimeMillis() < end)
				Thread.sleep(20);
			// and gives its run a moment (its probes answer or fail at once)
			Thread.sleep(200);
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Connects the phone's Wi-Fi to the given network, as the system would report it. */
	private void joinWifi(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("02:00:00:00:00:01");
		WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		joined = System.currentTimeMillis();
	}

	/**
	 * Runs until NetworkChangeReceiver's timer, 5 s after the Wi-Fi broadcast, has acted, so it
	 * doesn't set the camera up beside a reconnect, reload the account beside a login, nor fire in
	 * the next test.
	 */
	public void afterNetworkReceiver() throws InterruptedException {
		runUntil(() -> System.currentTimeMillis() > joined + 6000, 7000);
	}

	/** Launches the manifest's launcher activity, and runs until it has connected or said why not. */
	public MainActivity launch() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<MainActivity> cls = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
		controller = Robolectric.buildActivity(cls, launcher).setup();
		final MainActivity activity = controller.get();
		runUntil(() -> connectionLight(activity) != R.drawable.camera_disconnect
				|| activity.getSupportFragmentManager().findFragmentByTag("DeviceNotFound") != null
				|| otherDialogShowing(), 30000);
		return activity;
	}

	/** The device-not-found dialog once the connect attempts have settled, or null. */
	public DialogFragment deviceNotFoundDialog(MainActivity activity) throws InterruptedException {
		runUntil(() -> false, 1500);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceNotFound");
		return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
	}

	/** An alert the app shows other than its waiting dialog. */
	public static boolean otherDialogShowing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
	}

	/** The drawable the action bar's connection light shows. */
	public static int connectionLight(MainActivity activity) {
		ImageView light = (ImageView) activity.findViewById(R.id.connectlight);
		return shadowOf(light.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Moves the tab indicators of every TabHost under the view into its own TabWidget, where a phone's
	 * TabHost.addTab puts them (Robolectric's TabHost adds them to the TabHost itself), so the
	 * app's getChildTabViewAt and tab taps work as on a phone. Call again after a screen is rebuilt.
	 */
	public static void layOutTabs(View view) {
		TabWidget widget = view instanceof TabHost ? (TabWidget) view.findViewById(android.R.id.tabs) : null;
		if (widget != null && widget.getTabCount() == 0) {
			TabHost tabs = (TabHost) view;
			for (View child : children(tabs)) {
				if (!(child instanceof ViewGroup) || ((ViewGroup) child).findViewById(android.R.id.tabs) == null) {
					tabs.removeView(child);
					widget.addView(child);
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (View child : children((ViewGroup) view))
				layOutTabs(child);
		}
	}

	private static View[] children(ViewGroup group) {
		View[] children = new View[group.getChildCount()];
		for (int i = 0; i < children.length; i++)
			children[i] = group.getChildAt(i);
		return children;
	}

	public ActivityController<MainActivity> controller() {
		return controller;
	}

	/** Runs the main looper and the started services until the condition holds; false on timeout. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
		}
	}

	/**
	 * One pass of the main looper and of the services started since the last; the looper's clock
	 * moves on as much as real time has since the last pass.
	 */
	public void idle() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastIdle == 0 ? 0 : now - lastIdle));
		lastIdle = now;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Robolectric lists each bind among the starts too; the app's binds carry no extras.
			if (intent.getExtras() == null && bound.contains(intent.getComponent()))
				continue;
			service(serviceClass(intent)).withIntent(intent).startCommand(0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The running instance of one of the app's services, created the first time it is asked for. */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		return (T) serviceController(cls).get();
	}

	private ServiceController<? extends Service> service(String className) {
		try {
			return serviceController(Class.forName(className).asSubclass(Service.class));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private ServiceController<? extends Service> serviceController(Class<? extends Service> cls) {
		ServiceController<? extends Service> sc = services.get(cls.getName());
		if (sc == null) {
			sc = Robolectric.buildService(cls, new Intent(app, cls)).create();
			services.put(cls.getName(), sc);
		}
		return sc;
	}

	private String serviceClass(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent().getClassName();
		ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
		return ri.serviceInfo.name;
	}

	private void bindable(Class<? extends Service> cls) {
		Intent intent = new Intent(app, cls);
		Service service = serviceController(cls).get();
		bound.add(intent.getComponent());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				intent.getComponent(), service.onBind(intent));
	}

	/**
	 * Logs in to the web storage as USER, stores the account and an upload folder as the account
	 * row leaves them, and turns auto-upload on. Returns the folder's id.
	 */
	public long storeAccount() {
		Globals.setCurrentContext(app);
		LoginHandler.doLogin(app, USER, PASSWORD, null, true, ASUSWebstorage.getApiCfg(true));
		long folder = webStorage.addFolder(USER, WebStorageStandIn.ROOT, "iCam Upload");
		AWSPrefs.setQuickFolderId(folder, app.getSharedPreferences(AWSPrefs._KEY, AWSPrefs._MODE));
		PreferenceUtils.setUploadOption(app.getSharedPreferences("id_upload_option", Application.MODE_PRIVATE), 1);
		return folder;
	}

	/** Ends the activity and stops the stand-ins. */
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
			idle();
		}
		settle();
		DVRDevice.release("host stopped");
		camera.stop();
		webStorage.stop();
		// The device layer is one per process: its command queue runs dry before another run connects.
		ThreadPoolExecutor queue = ReflectionHelpers.getField(LantanexCR38.getInstance(app), "executor");
		long end = System.currentTimeMillis() + 20000;
		try {
			while ((queue.getActiveCount() > 0 || !queue.getQueue().isEmpty()) && System.currentTimeMillis() < end)
				Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
