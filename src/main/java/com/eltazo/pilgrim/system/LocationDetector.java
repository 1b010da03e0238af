/*
 * Tracks the device's position on its own looper thread, keeping the best of the GPS and network
 * fixes as the current location. From successive fixes it derives a heading, a braking
 * deceleration and a moving flag, and it raises emergency callbacks on hard braking or on
 * accelerometer readings. Callers call initialize, may register Handler-keyed listeners, start the
 * thread and later call close. run builds a looper and Handler, then startListen registers
 * location, GPS status and accelerometer callbacks on that looper and schedules a moving-flag
 * reset, a periodic reverse geocode and a GPS health check on a two-thread pool. Accepted fixes
 * reach registered listeners through their Handlers, throttled per listener.
 */
package com.eltazo.pilgrim.system;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eltazo.pilgrim.R;
import com.eltazo.pilgrim.network.gen.TransportBuffer;
import com.eltazo.pilgrim.util.LogMe;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs as a thread only so it can own a Looper; location, GPS status and sensor callbacks are all
 * delivered on that thread once run has started.
 */
public class LocationDetector extends Thread
	implements
		LocationListener,
		SensorEventListener,
		GpsStatus.Listener
{
	private static final String TAG = "VEDR." + LocationDetector.class.getSimpleName();

	public interface OnEmergencyDetectedListener
	{
		public void onEmergencyDetected();
	}

	public interface OnLocationChangeListener
	{
		public void onLocationChange(Location location);
	}

	/**
	 * Pairs a listener with its throttle so onLocationChangeCallback can skip deliveries that come
	 * sooner than mUpdateFrequency milliseconds after the last one.
	 */
	private static class LocationChangeListenerWrapper
	{
		public OnLocationChangeListener mListener;
		public long mUpdateFrequency;
		/**
		 * Starting at 0 means the first accepted fix after registration is always delivered,
		 * because 0 + updateFreq is far below the current wall-clock time.
		 */
		public long mLastUpdateTime = 0;

		LocationChangeListenerWrapper(OnLocationChangeListener listener, long updateFreq)
		{
			this.mListener = listener;
			this.mUpdateFrequency = updateFreq;
		}
	}

    // all distances unit: meter
    private final static long FACING_UPDATE_MINIMUM_DISTANCE = 5;
    /**
     * Compared with the distance from the fix where the heading was last set, not from the
     * previous fix.
     */
    private final static long FACING_FORCE_UPDATE_MAXIMUM_DISTANCE = 20;

    // a minimum speed requirement that could make facing direction update
    private final static long FACING_UPDATE_MINIMUM_SPEED = 10; // unit: (km/hr)
    /**
     * Passed as the minimum time between updates to each provider registration.
     */
    private final static long MIN_UPDATE_INTERVAL = 500; // unit: (ms)

    // rate in meters for a LocationListener that location provider update
    private static final float MIN_UPDATE_DISTANCE = 1; // unit: (m)

	private static final long BEST_LOCATION_UPDATE_THRESHOLD = 2 * 60 * 1000; // 2 minutes

	/**
	 * Compared with the speed change between fixes, not with accelerometer readings.
	 */
	private static final float EMERGENCY_ACCEL_THRESHOLD = -7.0f; // with unit m/s^2, with negative sign represents backward direction
    private static final float DISTANCE_MEAN_MOVING = 1.f; // (m)
	private static final long	TIME_TO_RESET_MOVING = 5000; // (ms)
	private static final long	TIME_TO_CHECK_GPS_HEALTH = 120000; // (ms)
	private static final long	TIME_TO_UPDATE_GEOCODER = 60000; // (ms)
	private static final long	TIME_TO_UPDATE_GPS_STATUS = 5000; // (ms)
	private Context mContext;
	private LocationManager mLocationManager;
	private SensorManager mSensorManager;
	private LocationProvider mGPSProvider;
	private LocationProvider mNetworkProvider;
	private Location mLastLocation;
	private ScheduledThreadPoolExecutor mScheduler;

	/**
	 * Keyed by Handler, so each Handler holds at most one listener and registering again on the
	 * same Handler replaces the earlier one.
	 */
	private Map<Handler, LocationChangeListenerWrapper> mLocationChangeCallback = new ConcurrentHashMap<Handler, LocationChangeListenerWrapper>();
	private Map<Handler, OnEmergencyDetectedListener> mEmergencyDetectedListeners = new ConcurrentHashMap<Handler, OnEmergencyDetectedListener>();

	private float mLastAcceleration = 0f;	// unit: (m/s^2)
	/**
	 * -1 marks that no heading is known yet; valid headings lie in [0, 360), which
	 * hasLastFacingDirection relies on.
	 */
	private double mLastFacingDirection = -1;
	private Location mLastUpdateFacingDirectionLocation = null;
	private boolean mMagneticDirection = false;

	private boolean mIsCarMoving = false;
	private final SensorContext mSensorContext = new SensorContext();
	/**
	 * Replaced each time the car moves, so the flag drops only after a full quiet period.
	 */
	ScheduledFuture<?> mCarResetMoveTask = null;

	private Looper mThreadLooper = null;
	private Handler mHandler = null;

	private GpsStatus mGpsStatus = null;

	// geocoder utility
	private Geocoder mGeocoder = null;
	private Address mLastKnownAddress = null;

	/**
	 * Compared with the squared acceleration magnitude divided by g squared, so 1.0 is about what
	 * a device at rest reads.
	 */
	private float mEmergencyThreshold = 0.0f;

	// GPS reset
	private volatile long mLastGotGpsSignal = 0;
	private long mLastUpdateGpsStatus = 0;

	private static class SensorContext
	{
		public boolean accelInitialized	= false;
		public float[] accel			= new float[3];
		public float[] magnetic			= new float[3];
		public float[] orientation		= new float[3];
		public float[] rotationMatrix	= new float[9];
		public float[] remapRotationMatrix	= new float[9];
		public float[] inclinationMatrix = new float[9];
	}

	/**
	 * Must run before start(), since startListen and the getters use the managers and providers
	 * stored here. A provider that is absent leaves its field null, and every later use checks for
	 * that.
	 */
	public void initialize(Context context, LocationManager location_manager, SensorManager sensor_manager)
	{
		mContext = context;
		mLocationManager = location_manager;
		mSensorManager = sensor_manager;

		// initialize geocoder
		mGeocoder = new Geocoder(context);

		// initialize GPS provider
		mGPSProvider = mLocationManager.getProvider(LocationManager.GPS_PROVIDER);
		LogMe.e(TAG, mGPSProvider != null ? "gps provider initialize completes" : "Fail to initialize gps provider");

		// initialize Network provider
		mNetworkProvider = mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER);
		LogMe.e(TAG, mNetworkProvider != null ? "network provider initialize completes" : "Fail to initialize network provider");
	}

	public void setEmergencyThreshold(float threshold) {
		mEmergencyThreshold = threshold;
	}

	public void addOnLocationChangeListener(Handler handler, OnLocationChangeListener listener, long updateFreq)
	{
		mLocationChangeCallback.put(handler, new LocationChangeListenerWrapper(listener, updateFreq));
	}

	public void removeOnLocationChangeListener(Handler handler)
	{
		mLocationChangeCallback.remove(handler);
	}

	@Override
	public void run() {
		Looper.prepare();
		mThreadLooper = Looper.myLooper();
		mHandler = new Handler();
		startListen();
		Looper.loop();
		Log.d(TAG, "LocationDetect is leaving!");
	}
	public void close() {
		stopListen();
		mThreadLooper.quit();
	}

	public void addEmergencyDetectedListener(Handler handler, OnEmergencyDetectedListener listener)
	{
		mEmergencyDetectedListeners.put(handler, listener);
	}

	public void removeEmergencyDetectedListener(Handler handler)
	{
		mEmergencyDetectedListeners.remove(handler);
	}

	/**
	 * Uses the address kept by the geocoder timer. With a street number it fills the localized
	 * format resource with thoroughfare and number; otherwise it returns the thoroughfare alone,
	 * which may itself be null. Returns null until a geocode has succeeded.
	 */
	public String getAddress() {
		String address = null;
		Address addr = mLastKnownAddress;
		if (addr != null) {
			String thoroughfare = addr.getThoroughfare();
			String subThoroughfare = addr.getSubThoroughfare();
			if (subThoroughfare != null && !subThoroughfare.isEmpty()) {
				String addressFormat = mContext.getString(R.string.address_format_with_number);
				address = String.format(addressFormat, thoroughfare, subThoroughfare);
			} else {
				address = thoroughfare;
			}
		}
		return address;
	}

	/**
	 * Repeats every 5 s and clears the moving flag. onLocationChanged cancels and recreates it on
	 * each significant move, so the flag goes false about 5 s after the last such fix. A scheduler
	 * that is already shut down rejects the task, and that is only logged.
	 */
	private void createCarResetTimer()
	{
		try {
			mCarResetMoveTask = mScheduler.scheduleAtFixedRate(new Runnable()
			{
				@Override
				public void run() {
					mIsCarMoving = false;
					Log.v(TAG, "Timer: set car is not moving");
				}
			}, TIME_TO_RESET_MOVING, TIME_TO_RESET_MOVING, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			Log.d(TAG, "The scheduler is down, cannot add car reset timer");
		}
	}

	/**
	 * Every two minutes, checks whether a GPS fix has arrived in the last two minutes; if not, it
	 * posts the re-registration onto the looper thread instead of running it on the scheduler
	 * thread. Because mLastGotGpsSignal starts at 0, the first check restarts GPS if no GPS fix
	 * has come yet.
	 */
	private void createCheckGPSTimer()
	{
		try {
			mScheduler.scheduleAtFixedRate(new Runnable()
			{
				@Override
				public void run() {
					long current = System.currentTimeMillis();
					if (current - mLastGotGpsSignal > TIME_TO_CHECK_GPS_HEALTH) {
						// if the looper is still alive, it may involke following task.
                        mHandler.post(new Runnable()
						{
							@Override
							public void run() {
								restartGPSListen();
							}
						});
					}
				}
			}, TIME_TO_CHECK_GPS_HEALTH, TIME_TO_CHECK_GPS_HEALTH, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			Log.d(TAG, "The scheduler is down, cannot add geocoder timer");
		}
	}

	/**
	 * Reverse-geocodes the last accepted location once a minute on a scheduler thread and keeps
	 * only the first result. An empty result or an IOException leaves the previous address in
	 * place.
	 */
	private void createGeocoderTimer()
	{
		try {
			mScheduler.scheduleAtFixedRate(new Runnable()
			{
				@Override
				public void run() {
					if (mLastLocation != null) {
						try {
							List<Address> result = mGeocoder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
							if (result != null && result.size() > 0) {
								mLastKnownAddress = result.get(0);
								Log.d(TAG,
										"Now, you are at: " + mLastKnownAddress.getThoroughfare() +
										", feature: " + mLastKnownAddress.getFeatureName() +
										", street number: " + mLastKnownAddress.getSubThoroughfare() +
										", premise: " + mLastKnownAddress.getPremises() +
										", admin: " + mLastKnownAddress.getAdminArea() +
										", sub-admin: " + mLastKnownAddress.getSubAdminArea() +
										", address line: " + (mLastKnownAddress.getMaxAddressLineIndex()>0? mLastKnownAddress.getAddressLine(0) : "") +
										", locality: " + mLastKnownAddress.getLocality());
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}, TIME_TO_UPDATE_GEOCODER, TIME_TO_UPDATE_GEOCODER, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			Log.d(TAG, "The scheduler is down, cannot add geocoder timer");
		}
	}

	private void removeCarResetTimer()
	{
		mCarResetMoveTask.cancel(false);
	}

	/**
	 * Runs on the looper thread from run(), so mThreadLooper and mHandler already exist. Passing
	 * the looper and handler makes location, GPS status and accelerometer callbacks arrive on this
	 * thread. GPS and network are requested with the same 500 ms and 1 m limits.
	 */
	private void startListen()
	{
		mScheduler = new ScheduledThreadPoolExecutor(2);
		createCarResetTimer();
		createGeocoderTimer();
		createCheckGPSTimer();

		// register provider
		if (mGPSProvider != null)
		{
			mLocationManager.requestLocationUpdates(mGPSProvider.getName(), MIN_UPDATE_INTERVAL, MIN_UPDATE_DISTANCE, this, mThreadLooper); // run request in looper thread
			mLocationManager.addGpsStatusListener(this);
		}
		if (mNetworkProvider != null)
		{
			mLocationManager.requestLocationUpdates(mNetworkProvider.getName(), MIN_UPDATE_INTERVAL, MIN_UPDATE_DISTANCE, this, mThreadLooper); // run request in looper thread
		}

		// initialize acceleration sensor
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL,
				mHandler);
	}

	/**
	 * Shuts the scheduler down first and waits at most 1.5 s for running tasks, then removes every
	 * location, GPS status and sensor registration.
	 */
	private void stopListen()
	{
		mScheduler.shutdown();
		try {
			Log.d(TAG, mScheduler.awaitTermination(1500, TimeUnit.MILLISECONDS)? "All scheduler tasks terminated" : "Time out for terminating scheduler");
		} catch (InterruptedException e) {
			Log.d(TAG, "Thread interrupt while scheduler wating termination");
			e.printStackTrace();
		}

		mLocationManager.removeGpsStatusListener(this);
		mLocationManager.removeUpdates(this);
		mSensorManager.unregisterListener(this);
	}

	/**
	 * removeUpdates drops this listener from all providers, so both GPS and network are registered
	 * again, not just GPS.
	 */
	private void restartGPSListen()
	{
		Log.d(TAG, "Restart GPS listener!");
		mLocationManager.removeGpsStatusListener(this);
        mLocationManager.removeUpdates(this);
        if (mGPSProvider != null)
        {
        	mLocationManager.requestLocationUpdates(mGPSProvider.getName(), MIN_UPDATE_INTERVAL, MIN_UPDATE_DISTANCE, this, mThreadLooper); // run request in looper thread
        	mLocationManager.addGpsStatusListener(this);
        }
        if (mNetworkProvider != null)
        {
        	mLocationManager.requestLocationUpdates(mNetworkProvider.getName(), MIN_UPDATE_INTERVAL, MIN_UPDATE_DISTANCE, this, mThreadLooper); // run request in looper thread
        }
	}

	/**
	 * Returns the last accepted fix if there is one. Otherwise it asks each available provider for
	 * its last known location: with no GPS value it returns the network one, which may be null;
	 * with both it returns the one with the later time, and a tie goes to network; with only GPS
	 * it returns GPS.
	 */
	public Location getLastLocation()
	{
		Location location = mLastLocation;
		if (location == null)
		{
			Location gps_location = null;
			Location network_location = null;

			if (mGPSProvider != null)
			{
				gps_location = mLocationManager.getLastKnownLocation(mGPSProvider.getName());
			}

			if (mNetworkProvider != null)
			{
				network_location = mLocationManager.getLastKnownLocation(mNetworkProvider.getName());
			}

			if (gps_location == null)
			{
				location = network_location;
			}
			else if (gps_location != null && network_location != null)
			{
				if (gps_location.getTime() > network_location.getTime())
				{
					location = gps_location;
				}
				else
				{
					location = network_location;
				}
			}
			else
			{
				location = gps_location;
			}
		}

		return location;
	}

	public boolean hasLastFacingDirection()
	{
		return mLastFacingDirection >= 0;
	}

	public double getLastFacingDirection()
	{
		return mLastFacingDirection;
	}

	public boolean isMagneticDirection()
	{
		return mMagneticDirection;
	}

	public float getLastAcceleration()
	{
		return mLastAcceleration;
	}

	/**
	 * Builds a snapshot of the last accepted fix, or returns null before any fix. Direction and
	 * its north reference are set only when a heading is known.
	 */
	public TransportBuffer.GPSInfo getLastGPSInfo()
	{
		if (mLastLocation == null) return null;

		TransportBuffer.GPSInfo.Builder builder = TransportBuffer.GPSInfo.newBuilder();
		builder.setLatitude(mLastLocation.getLatitude())
				.setLongitude(mLastLocation.getLongitude())
				.setAltitude(mLastLocation.getAltitude())
				.setAccuracy(mLastLocation.getAccuracy())		// unit: meter
				.setSpeed(mLastLocation.getSpeed())			// unit: m/s
				.setRefTime(mLastLocation.getTime());

		// the following fields are optional
		if (hasLastFacingDirection())
		{
			builder.setDirection((float)getLastFacingDirection())
					.setDirectionType((isMagneticDirection()? TransportBuffer.GPSInfo.DirectionType.MAGNETIC_NORTH : TransportBuffer.GPSInfo.DirectionType.TRUE_NORTH));
		}
		return builder.build();
	}

	/**
	 * Computes the initial great-circle bearing from the first point to the second in degrees. For
	 * example, from (0, 0) to (0, 1) y is positive and x is 0, so atan2 gives 90 (east); heading
	 * west gives -90, which becomes 270.
	 */
	public static double getDirection(double lat1deg, double lng1deg, double lat2deg, double lng2deg)
	{
        double lat1 = Math.toRadians(lat1deg);//Latitude;
        double lng1 = Math.toRadians(lng1deg);//Longitude;
        double lat2 = Math.toRadians(lat2deg);
        double lng2 = Math.toRadians(lng2deg);

        double lngDelta = lng2 - lng1;
        double y = Math.sin(lngDelta) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(lngDelta);
        // map atan2 result from (-180, 180] into [0, 360)
        return normalizeFacingDirection(Math.toDegrees(Math.atan2(y, x)));
    }

	/**
	 * Uses the spherical law of cosines on a 6371 km sphere; one degree of latitude gives about
	 * 111195 m. The cosine is clamped to [-1, 1] because rounding can push it slightly outside the
	 * domain of acos, which would return NaN.
	 */
	public static double distanceBetween(double lat1deg, double lng1deg, double lat2deg, double lng2deg)
	{
    	double EARTH_RADIUS = 6371000; // (m)
    	double lat1 = Math.toRadians(lat1deg);
        double lng1 = Math.toRadians(lng1deg);
        double lat2 = Math.toRadians(lat2deg);
        double lng2 = Math.toRadians(lng2deg);

        return Math.acos(Math.min(1.0, Math.max(-1.0, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1)))) * EARTH_RADIUS;
    }

	@Override
	public void onLocationChanged(Location location)
	{
		Log.d(TAG, "-------- location changed (" + location.getProvider() + ") -------------");
		Log.d(TAG, "\tspeed(m/s) = " + location.getSpeed());
		Log.d(TAG, "\taccuracy(m) = " + location.getAccuracy());
		Log.d(TAG, "\tlatitude/longitude = " + location.getLatitude() + "/" + location.getLongitude());
		Log.d(TAG, " \ttime(ms): " + location.getTime());

		// Only GPS fixes refresh the health-check timestamp; network fixes do not stop a GPS
		// restart.
		if (mGPSProvider != null && location.getProvider().compareTo(mGPSProvider.getName()) == 0) {
			mLastGotGpsSignal = System.currentTimeMillis();
		}

		// The time check keeps diff_time positive, so there is no division by zero and
		// out-of-order fixes are not used.
		if (mLastLocation != null && location.hasSpeed() && mLastLocation.hasSpeed()
				&& location.getTime() > mLastLocation.getTime())
		{
			long diff_time = location.getTime() - mLastLocation.getTime();	// unit: ms
			// Derived from the speed change between consecutive fixes that both carry a speed, the
			// newer one later than the other, whether or not it is later accepted. For example, 20 m/s then 10 m/s one second later gives -10
			// m/s^2, which is at or below -7 and raises an emergency.
			mLastAcceleration = (location.getSpeed() - mLastLocation.getSpeed()) / (diff_time / 1000.0f);
			Log.d(TAG, "\taccel(m/s^2) = " + mLastAcceleration);

			if (mLastAcceleration < 0) {		// car brake
				if (mLastAcceleration <= EMERGENCY_ACCEL_THRESHOLD) {
					Log.d(TAG, "EMERGENCY!! Sudden brake! : accel = " + mLastAcceleration);
					emergencyCallback();
				}
			}
		}

		// The heading is computed from the previous accepted fix to this one before mLastLocation
		// is replaced, so that order matters. On the first fix newFacingDirection stays -1, and
		// isAllowChangeFacingDirection then returns false.
		if (isBetterLocation(location, mLastLocation))
		{
			// save last facing direction
			double newFacingDirection = -1;
			if (mLastLocation != null) {
				newFacingDirection = getDirection(mLastLocation.getLatitude(), mLastLocation.getLongitude(),
												  location.getLatitude(), location.getLongitude());
			}

			if (isAllowChangeFacingDirection(location, newFacingDirection)) {
				mLastFacingDirection = newFacingDirection;
				mLastUpdateFacingDirectionLocation = location;
				mMagneticDirection = false;
				Log.v(TAG, "Facing Direciton (GPS): " + mLastFacingDirection);
			}

			// set car moving if significantly changed
			if (mLastLocation == null || location.distanceTo(mLastLocation) > DISTANCE_MEAN_MOVING) {
				removeCarResetTimer();
				createCarResetTimer();
				mIsCarMoving = true;
			}

			mLastLocation = location;
			onLocationChangeCallback();
		}
	}

	/**
	 * Runs on the looper thread after mLastLocation is updated. Each listener that is due gets a
	 * post to its Handler, and its last update time is stamped when posted. For example,
	 * updateFreq 1000, last update at 5000 and now 5800 skips; at 6000 it posts. The posted task
	 * reads mLastLocation when it runs, so it delivers the newest fix at that moment.
	 */
	private void onLocationChangeCallback()
	{
		long currentTime = System.currentTimeMillis();

		Set<Map.Entry<Handler, LocationChangeListenerWrapper>> entries = mLocationChangeCallback.entrySet();
		for(Map.Entry<Handler, LocationChangeListenerWrapper> entry : entries)
		{
			final LocationChangeListenerWrapper locationChange = entry.getValue();
			final long updateFreq = locationChange.mUpdateFrequency;
			final long lastUpdate = locationChange.mLastUpdateTime;

			if(lastUpdate + updateFreq <= currentTime)
			{
				entry.getKey().post(new Runnable()
				{
					@Override
					public void run()
					{
						locationChange.mListener.onLocationChange(mLastLocation);
					}
				});

				locationChange.mLastUpdateTime = currentTime;
			}
		}
	}

	/**
	 * Posts one notification to every registered Handler with no throttling, so each hard-braking
	 * fix or qualifying accelerometer sample produces its own callback.
	 */
	private void emergencyCallback()
	{
		Set<Map.Entry<Handler, OnEmergencyDetectedListener>> entries = mEmergencyDetectedListeners.entrySet();
		for(final Map.Entry<Handler, OnEmergencyDetectedListener> entry : entries)
		{
			entry.getKey().post(new Runnable()
			{
				@Override
				public void run()
				{
					entry.getValue().onEmergencyDetected();
				}
			});
		}
	}

    // check all conditions for allowing to update facing direction
    private boolean isAllowChangeFacingDirection(Location newLocation, double newFacingDirection)
    {
        boolean allowed = false;
        if (mLastLocation != null)
        {
            if (mLastUpdateFacingDirectionLocation != null)
            {
                double distance = newLocation.distanceTo(mLastUpdateFacingDirectionLocation);
                if (distance > FACING_FORCE_UPDATE_MAXIMUM_DISTANCE) // update facing direction when distance is too large
                {
                    allowed = true;
                }
                else if (distance < FACING_UPDATE_MINIMUM_DISTANCE)  // no update facing direction when distance is still small
                {
                	allowed = false;
                }
                else // distance is not too large and not too small, so check speed
                {
                    allowed = ((newLocation.getSpeed() * 3.6) >= FACING_UPDATE_MINIMUM_SPEED)? true : false;
                }
            }
            else // always update facing direction when last update facing location is null
            {
                allowed = ((newLocation.getSpeed() * 3.6) >= FACING_UPDATE_MINIMUM_SPEED)? true : false;
            }
        }
        return allowed;
    }

    /**
     * Adds 360 only to negative values, which suits inputs in (-180, 180] such as atan2 degrees;
     * -90 becomes 270.
     */
    private static double normalizeFacingDirection(double direction)
    {
        double normalized = direction;
        if (normalized < 0)
        {
            normalized += 360;
        }
        return normalized;
    }

	@Override
	public void onProviderDisabled(String provider)
	{
		Log.d(TAG, "Provider disabled: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		Log.d(TAG, "Provider enabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		Log.d(TAG, "Provider status change: " + provider + " status: " + status);
	}

	/**
	 * Any fix beats having none. More than two minutes newer always wins and more than two minutes
	 * older always loses. Otherwise a more accurate fix wins, and a newer one wins if it is not
	 * less accurate. A newer, less accurate fix wins only when it comes from the same provider and
	 * is at most 200 m worse. For example, a fix 30 s newer with accuracy 50 against 10 is
	 * accepted only from the same provider.
	 */
	private boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		if (currentBestLocation == null)
	        return true;

		long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > BEST_LOCATION_UPDATE_THRESHOLD;		// a new location is definitely better than older location after 2 mins.
	    boolean isSignificantlyOlder = timeDelta < -BEST_LOCATION_UPDATE_THRESHOLD;		// older locations is definitely worse than our current situation.
	    boolean isNewer = timeDelta > 0;

	    if (isSignificantlyNewer)
	    	return true;
	    else if (isSignificantlyOlder)
	    	return false;

	    // The int cast truncates toward zero, so a fix up to one metre worse or better counts as
	    // equally accurate; 0.5 m worse gives 0.
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        return isMoreAccurate ? true : (isNewer && !isLessAccurate) ? true : (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
	}

	private boolean isSameProvider(String provider1, String provider2)
	{
		// Treats two null providers as equal and a null against a non-null as different.
		return (provider1 == null)? (provider2 == null) : (provider1.equals(provider2));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		Log.d(TAG, "Sensor accuracy changed: " + sensor.getName() + " accuracy: " + accuracy);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			analyzeAccelerometer(event);
			break;
		}
	}

	/**
	 * Stores the event's value array directly. The squared magnitude over g squared is about 1.0
	 * at rest; for example, a reading of (0, 0, 19.6) gives about 4.0. Any value at or above
	 * mEmergencyThreshold raises the emergency callbacks.
	 */
	private void analyzeAccelerometer(SensorEvent event)
	{
		mSensorContext.accel = event.values;
		mSensorContext.accelInitialized = true;

		float[] accel = mSensorContext.accel;
		float accel_move = (accel[0] * accel[0] + accel[1] * accel[1] + accel[2] * accel[2]) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
		boolean emergency = (accel_move >= mEmergencyThreshold)? true : false;

		if (emergency) {
			Log.d(TAG, "EMERGENCY!! Something happended! : square accel = " + accel_move);
			emergencyCallback();
		}
	}

	public boolean isCarMoving() {
		return mIsCarMoving;
	}

	private boolean isPhoneMoving() {
		boolean is_moving = false;

		float[] accel = mSensorContext.accel;
		float accel_move = (accel[0] * accel[0] + accel[1] * accel[1] + accel[2] * accel[2]) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
		if (accel_move > 1.09 || accel_move < 0.9) {
			is_moving = true;
		}

		if (is_moving) {
			Log.v(TAG, "Detect phone is moving, accel = " + accel_move);
		} else {
			Log.v(TAG, "Detect phone still, accel = " + accel_move);
		}
		return is_moving;
	}

	private void analyzeMagneticField(SensorEvent event) {
		mSensorContext.magnetic = event.values;
		if (mSensorContext.accelInitialized) {
			if (!isCarMoving()) {
				SensorManager.getRotationMatrix(mSensorContext.rotationMatrix, mSensorContext.inclinationMatrix, mSensorContext.accel, mSensorContext.magnetic);
				SensorManager.remapCoordinateSystem(mSensorContext.rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, mSensorContext.remapRotationMatrix);
				SensorManager.getOrientation(mSensorContext.remapRotationMatrix, mSensorContext.orientation);
				// radians to degrees
				mLastFacingDirection = normalizeFacingDirection(mSensorContext.orientation[0] * 57.295780181884766);
				mMagneticDirection = true;
				Log.v(TAG, "Facing Direciton (Magnetic): " + mLastFacingDirection);
			}
		}
	}

	public GpsStatus getLastGpsStatus() {
		return mGpsStatus;
	}

	/**
	 * Counts the satellites flagged as used in the last fix, from the status cached at most every
	 * 5 s; returns 0 before any status has been cached.
	 */
	public int getFixCount() {
		int fixCount = 0;
		GpsStatus status = mGpsStatus;
		if (status == null) {
			return fixCount;
		}
		Iterable<GpsSatellite> satellites = status.getSatellites();
		for (GpsSatellite s : satellites) {
			if (s.usedInFix()) {
				++fixCount;
			}
		}
		return fixCount;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		long current = System.currentTimeMillis();
		if (current - mLastUpdateGpsStatus >= TIME_TO_UPDATE_GPS_STATUS) {
			mLastUpdateGpsStatus = current;
			mGpsStatus = mLocationManager.getGpsStatus(null);
		}
	}
}
