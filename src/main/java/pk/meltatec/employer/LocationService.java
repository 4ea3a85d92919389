/*
 * Tracks the device's location while clients are bound and passes each accepted fix on to
 * Navigator and to registered handlers. onCreate seeds Navigator.addressInfo and the "Lat"/"Long"
 * preferences from the last known GPS or network fix. onBind starts updates from both providers,
 * and onUnbind stops them. Clients use the returned LocationBinder to register a Handler with an
 * int value. Only handlers registered with 111 are sent messages.
 */
package pk.meltatec.employer;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationService extends Service {

	private LocationListener locationListener;
	private Location lastLocation=null;
	private final IBinder binder = new LocationBinder();

	/**
	 * It is static, so registrations are shared by every instance and outlive any single binding;
	 * registering the same Handler again replaces its value.
	 */
	static Map<Handler, Integer> pendingHandlers=new HashMap<Handler, Integer>();
	/**
	 * Assigned in onCreate, which the system always runs before onBind or onUnbind, so those two
	 * can use it.
	 */
	public static LocationManager locationManager;

	public class LocationBinder extends Binder {
		public void register (Handler handler, int arg_value) {
			pendingHandlers.put(handler, arg_value);
		}

		public void unregister (Handler handler) {
			pendingHandlers.remove(handler);
		}
		
		LocationService getService() {
			return LocationService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Zero minimum time and zero minimum distance ask both providers for every update, and
		// both feed the same listener that onUnbind removes.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, locationListener);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Location l;
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		locationListener = new LocationListener() {
			public void onLocationChanged (Location location) {
				if (Navigator.isBetterLocation(location, lastLocation)) {
					// The first accepted fix always reaches updateLocation. Later fixes reach it
					// only after moving more than 5000 metres from the previous one: a 4.9 km move
					// is skipped, a 5.1 km move is passed on.
					if (lastLocation==null) Navigator.updateLocation(LocationService.this, location);
					else if (location.distanceTo(lastLocation)>5000)
						Navigator.updateLocation(LocationService.this, location);
					lastLocation = location;

					Navigator.addressInfo.latitude = String.valueOf(lastLocation.getLatitude());
					Navigator.addressInfo.longitude = String.valueOf(lastLocation.getLongitude());

					// Every handler registered with 111 triggers another updateLocation and
					// receives a message with what 111 and obj 100; other values are skipped.
					for (Handler h : pendingHandlers.keySet()) {
						if (pendingHandlers.get(h) == 111) {
							Navigator.updateLocation(LocationService.this,location );
							h.sendMessage(h.obtainMessage(111, 100));
						}
					}
				}
			}

			public void onProviderDisabled (String provider) {
			}

			public void onProviderEnabled (String provider) {
			}

			public void onStatusChanged (String provider, int status, Bundle extras) {
			}
		};
		// GPS's cached fix wins. The network fix is used only when GPS has none, and when both are
		// null nothing is written.
		if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)==null)
			l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		else l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (l != null) {
			Navigator.addressInfo.latitude = String.valueOf(l.getLatitude());
			Navigator.addressInfo.longitude = String.valueOf(l.getLongitude());

			Log.e("synchronized", "locationPrefs - onCreate LocationService");
			synchronized (Navigator.locationPrefs) {
				Navigator.locationPrefs.edit()
						.putString("Lat", Navigator.addressInfo.latitude)
						.putString("Long", Navigator.addressInfo.longitude)
						.commit();
			}
			
			Navigator.updateLocation(this, l);
		}
	}

	@Override
	public boolean onUnbind (Intent intent) {
		locationManager.removeUpdates(locationListener);
		return super.onUnbind(intent);
	}

}
