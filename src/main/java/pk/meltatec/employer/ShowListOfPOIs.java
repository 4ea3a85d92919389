/*
 * Shows the places for a search category, or the user's favorites, as a list and as map markers,
 * loading them from the server in the background. onCreate reads the intent extras and sets up the
 * map, then either fetches favorites or starts a nearest search. For a nearest search with no
 * stored latitude it first goes through the GPS settings dialog and fetchLocation. PoiLoadTask
 * posts the request, and its handleResult calls showResults, which binds PoiListAdapter to
 * Navigator.places, wires paging on scroll and rebuilds the markers through addMarkers. Favorite
 * changes are sent as a multipart request by FavoriteUpdateTask. Much of the state lives in static
 * Navigator fields shared with other screens: the place list, the selected index, the request
 * action name and the loading dialog.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.ListIterator;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.AddressInfo;
import pk.ixrerix.util.Place;
import pk.ixrerix.util.ServerApi;
import pk.meltatec.employer.adapter.BalloonInfoWindowAdapter;

public class ShowListOfPOIs extends SherlockFragmentActivity {
	static final CharSequence[] listOptions = { "Show Details", "Get Directions" };
	/**
	 * Multipart body for favorite updates, with boundary "~~~" and UTF-8 charset. toggleFavorite
	 * replaces it with a new instance before every request, so the value set here is only a
	 * default.
	 */
	public static MultipartEntity favoriteEntity = new MultipartEntity(
			HttpMultipartMode.BROWSER_COMPATIBLE, "~~~",
			Charset.forName("UTF-8"));

	/**
	 * Last fix as doubles, written by fetchLocation and by LocationUpdateListener;
	 * Navigator.addressInfo keeps the string form the search uses.
	 */
	double longitude;
	double latitude;
	/**
	 * Created by fetchLocation and registered for both providers; onDestroy unregisters it
	 * together with locationManager.
	 */
	private LocationUpdateListener locationListener = null;

	private final Context context = null;

	/**
	 * Set by fetchLocation; the listener and onDestroy use it to stop updates.
	 */
	protected LocationManager locationManager = null;
	private LocationManager locationService;
	/**
	 * Last known fix found by fetchLocation. It is never reset, so once it is non-null a later
	 * fetchLocation skips the GPS branch and returns it.
	 */
	Location currentLocation = null;
	/**
	 * Shown in onActivityResult while waiting for a fix; fetchLocation and the listener dismiss it
	 * once coordinates arrive.
	 */
	private Dialog waitDialog;
	private PoiListAdapter adapter;
	/**
	 * Keeps the search from starting twice: checkGpsAndSearch sets it when it starts the search
	 * itself, and the listener only starts a search while it is false.
	 */
	private boolean searchStarted = false;
	LatLng startPosition;
	boolean isGpsEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;
	private ProgressDialog progressDialog;
	private ListView listView;
	private GoogleMap map;
	/**
	 * Fix returned by fetchLocation in onActivityResult; copied into Navigator.addressInfo on a
	 * later return from settings when a latitude is already set.
	 */
	private Location lastLocation;
	/**
	 * Static so the dialog's own button listeners can dismiss it; each showLocationDialog call
	 * overwrites it.
	 */
	private static Dialog locationDialog;
	/**
	 * Set to this in onCreate; used as the context for dialogs and toasts inside anonymous
	 * listeners.
	 */
	private ShowListOfPOIs instance;

	/**
	 * Rebuilt by every addMarkers call. openCloseMap reuses it to fit all markers when the map is
	 * expanded.
	 */
	LatLngBounds.Builder boundsBuilder;
	/**
	 * Footer progress view shown while the next batch of results loads; static and looked up again
	 * in showResults.
	 */
	public static LinearLayout progressLayout;

	String category;
	String subCategory;
	String city = "";
	/**
	 * Null when the intent has no such extra, which makes startPoiSearch send the short three-item
	 * request.
	 */
	String isInCurrentCity = "";
	String cityId = "";
	EditText markerNumberField = null;
	Bitmap markerBitmap = null;
	/**
	 * Maps each marker to its index in Navigator.places, so an info window click can find its
	 * place.
	 */
	HashMap<Marker, Integer> markerIndexes = new HashMap<Marker, Integer>();
	Marker selectedMarker = null;

	/**
	 * Clears the map and adds one marker per entry of Navigator.places, in list order. It records
	 * each marker's index and widens the bounds with each position, then fits the camera to all
	 * places with 5 px padding.
	 */
	public void addMarkers() {
		Integer count = 0;
		count = 0;

		map.clear();
		boundsBuilder = new LatLngBounds.Builder();
		for (Integer location = 0; location < Navigator.places.size(); location++) {

			Place newPo = Navigator.places.get(location);
			// The place stores its position as a "lat,lng" string; for example "24.86,67.01"
			// splits into 24.86 and 67.01. A value without a comma throws at geoP[1].
			String[] geoP = (newPo.getLatLng()).toString().split(",");
			MarkerOptions mo = new MarkerOptions()
					.position(
							new LatLng(Double.valueOf(geoP[0]), Double
									.valueOf(geoP[1]))).title(newPo.getName())
					.snippet(newPo.getAddress());

			// A downloaded logo takes priority over the numbered marker icon.
			if (newPo.getLogo() != null) {
				mo.icon(BitmapDescriptorFactory.fromBitmap(newPo.getLogo()));
			} else {
				// numbered markers exist only for the first 100 places
				mo.icon(BitmapDescriptorFactory
						.fromResource(location < 100 ? getResources()
								.getIdentifier(
										"marker_" + (location + 1),
										"drawable", getPackageName())
								: R.drawable.marker));

			}
			Marker marker = map.addMarker(mo);

			boundsBuilder.include(new LatLng(Double.valueOf(geoP[0]), Double
					.valueOf(geoP[1])));

			markerIndexes.put(marker, location);
		}
		// LatLngBounds.Builder.build throws when no point was included, so the camera is fitted
		// only when there is at least one place.
		if (Navigator.places.size() > 0) {

			map.animateCamera(CameraUpdateFactory.newLatLngBounds(
					boundsBuilder.build(), 5));
		}

	}

	/**
	 * Builds the screen and starts the first request. It reads category, sub_category, city_id,
	 * isInCurrentCity and the optional city from the intent. The request fetches favorites when
	 * category is "FetchFavorites" and runs a nearest search otherwise.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// With no Navigator.appState the app is restarted through Navigator.restartApp, and this
		// screen closes without building its UI.
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			this.finish();
		} else {
			handler = new Handler();
			Intent intent = getIntent();
			// The place list is shared and static, so it is emptied before any request to keep
			// earlier results out of this screen.
			Navigator.places.clear();

			category = intent.getStringExtra("category");
			isInCurrentCity = intent.getStringExtra("isInCurrentCity");
			cityId = intent.getStringExtra("city_id");
			instance = this;
			subCategory = intent.getStringExtra("sub_category");

			if (intent.hasExtra("city"))
				city = intent.getStringExtra("city");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.showlistofpois_layout);
			locationService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// getMap returns null when the map cannot be created; that case only shows a toast and
			// finishes, so no request is sent.
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			listContainer = (LinearLayout) findViewById(R.id.ListOfPOIs_Container);
			if (map != null) {
				// The camera starts at the coordinates already held in Navigator.addressInfo, at
				// zoom 10.
				startPosition = new LatLng(Double.valueOf(Navigator.addressInfo.latitude),
						Double.valueOf(Navigator.addressInfo.longitude));
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(startPosition, 10));

				map.setInfoWindowAdapter(new BalloonInfoWindowAdapter(
						getLayoutInflater(), this.getApplicationContext()));
				map.setMyLocationEnabled(true);
				// Any tap on the map toggles the expanded map. openCloseMap ignores its view
				// argument, so a throwaway TextView is passed.
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng point) {
						ShowListOfPOIs.this.openCloseMap(new TextView(
								getApplicationContext()));

					}
				});
				// Stores the marker's index as Navigator.selectedIndex and opens the Maps screen
				// in "drawRoute" mode with the place's name, address and the two halves of its
				// "lat,lng" string.
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						Intent i = new Intent(ShowListOfPOIs.this, Maps.class);
						Integer arrIndex = markerIndexes.get(marker);
						Navigator.selectedIndex = arrIndex;

						i.putExtra("category", "drawRoute");
						i.putExtra("name",
								Navigator.places.get(arrIndex).getName());
						i.putExtra("address",
								Navigator.places.get(arrIndex).getAddress());

						i.putExtra("lat",
								Navigator.places.get(arrIndex).getLatLng()
										.split(",")[0]);
						i.putExtra("long",
								Navigator.places.get(arrIndex).getLatLng()
										.split(",")[1]);
						startActivity(i);

					}
				});

				// Hides the overlay on the first camera move, then unregisters itself so this runs
				// only once.
				map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition position) {
						TextView mapOverlay = (TextView) findViewById(R.id.mapOverlay);
						mapOverlay.setVisibility(View.GONE);
						map.setOnCameraChangeListener(null);
					}
				});
				markerNumberField = (EditText) findViewById(R.id.ListOfPOIs_markerNumber);
				markerNumberField.setDrawingCacheEnabled(true);

				if (category.equals("FetchFavorites")) {
					// The action name is the fourth "/"-separated segment of the resource string;
					// for example "x/y/z/name" yields "name". handleResult and the scroll listener
					// compare against these names.
					Navigator.addressInfo.setCoordinates("0:0");
					Navigator.soapAction = getResources()
							.getString(R.string.soap_action_FetchFavorites)
							.split("/")[3];
					// The empty second item makes PoiLoadTask use "FetchFavorites" as its request
					// name.
					Navigator.searchTask = new PoiLoadTask()
							.execute(new String[] { "FetchFavorites", "" });
				} else {
					Navigator.addressInfo.setCoordinates("0:0");
					Navigator.soapAction = getResources()
							.getString(R.string.soap_action_searchNearest)
							.split("/")[3];

					// With no usable latitude, location must be obtained first; otherwise the
					// search starts at once with the stored coordinates.
					if (Navigator.addressInfo.latitude
							.equalsIgnoreCase("")
							|| Navigator.addressInfo.latitude
									.equalsIgnoreCase("0")
							|| Navigator.addressInfo.latitude == null) {

						checkGpsAndSearch();
					} else {

						startPoiSearch();
					}

				}
				setupSlidingMenu();

				((Navigator) getApplication())
						.getTracker(Navigator.TrackerName.APP_TRACKER);

			} else {
				Toast.makeText(this, "Unable to load maps on your device",
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}

	/**
	 * Sends six items when isInCurrentCity is set: category, sub-category, two empty strings, the
	 * flag and the city id. Otherwise it sends only category, sub-category and an empty string.
	 * The result task is kept in Navigator.searchTask so the loading dialog can cancel it.
	 */
	private void startPoiSearch() {
		if (isInCurrentCity != null) {
			Navigator.searchTask = new PoiLoadTask().execute(new String[] { category,
					subCategory, "", "", isInCurrentCity, cityId });
		} else
			Navigator.searchTask = new PoiLoadTask().execute(new String[] { category,
					subCategory, "" });
	}

	/**
	 * For the favorites screen, redraws the list and markers from the shared list each time the
	 * screen returns, but only when the list has entries.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			this.finish();
		} else {
			if (category.equals("FetchFavorites")) {
				if (Navigator.places.size() > 0) {

					showResults();
				}
			}
		}
	}

	/**
	 * If the GPS provider is off, shows the settings dialog, and the search waits for
	 * onActivityResult or a location update. If GPS is on and latitude is "0", it asks
	 * fetchLocation for a fix and copies it into Navigator.addressInfo. It then starts the search
	 * once latitude is no longer "0". If no fix was available it shows a message and closes the
	 * screen.
	 */
	public void checkGpsAndSearch() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// check for gps provider
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			showGpsNotFound();
		}

		else {
			// Marks that fetchLocation returned nothing.
			Boolean locationN = false;

			// gps is on...
			if (Navigator.addressInfo.latitude.equalsIgnoreCase("0")) {
				Location current = fetchLocation();

				if (current != null) {

					Navigator.addressInfo.latitude = String.valueOf(current
							.getLatitude());
					Navigator.addressInfo.longitude = String.valueOf(current
							.getLongitude());
				} else
					locationN = true;

			}

			// Also true right after a successful fetchLocation above, since that branch has just
			// written the latitude.
			if (!Navigator.addressInfo.latitude.equalsIgnoreCase("0")) {
				searchStarted = true;
				startPoiSearch();
			}

			if (locationN == true) {

				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								instance,
								getResources().getString(
										R.string.unable_to_location),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}

		}

	}

	/**
	 * Reports the stop to Analytics, pairing the start reported in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the updates fetchLocation registered; both fields stay null when fetchLocation
		// never ran.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Navigator.appState == null) {
			Navigator.restartApp(this);
			this.finish();
		} else {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);

		}
	}

	/**
	 * Button code 2 adds the cancel button that closes this screen, and reason 1 is stored in
	 * Navigator.dialogReason. The Settings button starts the settings screen with request code 1,
	 * which onActivityResult handles.
	 */
	private void showGpsNotFound() {

		showLocationDialog(
				instance,
				"Location",
				getResources().getString(R.string.GPS_not_found),
				2, 1);
	}

	/**
	 * Only RESULT_CANCELED with request code 1 is handled; the location settings screen started by
	 * showLocationDialog comes back here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				// Still no latitude: shows a wait dialog and starts location updates. The listener
				// then stores the fix and starts the search if it has not started.
				if (Navigator.addressInfo.latitude.equalsIgnoreCase("0")) {
					waitDialog = Navigator
							.showMessageDialog(
									this,
									getResources().getString(
											R.string.heading_post_job_4),
									getResources().getString(
											R.string.dialog_header_post_job_4),
									null, null, null, null);

					lastLocation = fetchLocation();

				} else if (lastLocation != null) {
					Navigator.addressInfo.latitude = String.valueOf(lastLocation.getLatitude());
					Navigator.addressInfo.longitude = String.valueOf(lastLocation.getLongitude());
				}
				break;

			}
		}
	}

	/**
	 * Builds a dialog that neither back nor an outside touch can dismiss. Its Settings button
	 * opens the system location settings with request code 1. The cancel button is shown only when
	 * button_2 is 2.
	 */
	public void showLocationDialog(final Activity Activity, String title,
			String description, Integer button_2, Integer DIALOG_REASON) {

		locationDialog = new Dialog(Activity);
		locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		locationDialog.setContentView(R.layout.custom_dialog_message_material);

		Navigator.dialogReason = DIALOG_REASON;
		locationDialog.setCanceledOnTouchOutside(false);
		locationDialog.setCancelable(false);
		Window window = locationDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.y = 10;
		TextView customDialogTitle = (TextView) locationDialog
				.findViewById(R.id.customDialog_titleText);
		// An empty title leaves the layout's own title text.
		if (!title.equals(""))
			customDialogTitle.setText(title);
		TextView theVote = (TextView) locationDialog.findViewById(R.id.movie_name);
		theVote.setText(description);

		Button okButton = (Button) locationDialog.findViewById(R.id.customDialog_okBtn);
		okButton.setText("Settings");
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				locationDialog.dismiss();

				Intent myIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(myIntent, 1);
			}
		});
		// a value of 2 adds a cancel button that closes the screen
		if (button_2.intValue() == 2) {
			Button cancelButton = (Button) locationDialog
					.findViewById(R.id.customDialog_cancel);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					locationDialog.dismiss();
					instance.finish();

				}
			});

		}
		locationDialog.show();
	}

	Dialog optionsDialog;

	/**
	 * Acts on the place at Navigator.selectedIndex. If Navigator.isFavorite reports it as a
	 * favorite, it is removed locally and the list and markers refresh. Otherwise a change is
	 * queued and all queued changes are posted through FavoriteUpdateTask.
	 */
	public void toggleFavorite() {
		Boolean toggleStatus = Navigator
				.isFavorite((Navigator.places.get(Navigator.selectedIndex)
						.getId())
						+ "");

		// remove item from favorites
		if (toggleStatus == true) {

			Navigator.removeFavorite((Navigator.places
					.get(Navigator.selectedIndex).getId()) + "");

			// Removing shifts every later index down by one, so addMarkers is rerun to rebuild
			// markerIndexes with the new positions.
			Navigator.places.remove(Navigator.selectedIndex);
			adapter.notifyDataSetChanged();
			addMarkers();
		}

		else {
			// add item to favorites
			if (toggleStatus == false) {
				BasicNameValuePair comId = new BasicNameValuePair(
						Navigator.places.get(Navigator.selectedIndex)
								.getId(), "1");

				BasicNameValuePair comIdReverse = new BasicNameValuePair(
						Navigator.places.get(Navigator.selectedIndex)
								.getId(), "0");

				// A place already flagged as favorite queues "0" and any other queues "1", both
				// keyed by the place id.
				if (Navigator.places.get(Navigator.selectedIndex)
						.getFavorite()) {

					Navigator.favoriteChanges.add(comIdReverse);
				} else {

					Navigator.favoriteChanges.add(comId);
				}

				if (Navigator.favoriteChanges.size() > 0) {

					try {
						Navigator.soapAction = getResources()
								.getString(R.string.soap_action_MyFavorite)
								.split("/")[3];

						JSONObject jsonObject = new JSONObject();
						// Queued pairs become one JSON object keyed by place id; a repeated id
						// overwrites the earlier value, so the last change for a place wins.
						for (ListIterator<NameValuePair> iterator = Navigator.favoriteChanges
								.listIterator(); iterator.hasNext();) {

							NameValuePair pair = iterator.next();
							jsonObject.put(pair.getName(), pair.getValue());
						}

						// favoriteEntity is static and shared, so each call starts it anew.
						favoriteEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "~~~",
								Charset.forName("UTF-8"));
						favoriteEntity.addPart("Places", new StringBody(
								jsonObject.toString()));

						// Sent as pairFirst + 1; for example pairFirst 1 sends "2".
						favoriteEntity
								.addPart(
										"Page",
										new StringBody(
												Integer.toString(Navigator.addressInfo.pairFirst + 1),
												Charset.forName("UTF-8")));

						// The queue is emptied before the task runs, so these changes are not sent
						// again with the next toggle.
						Navigator.favoriteChanges.clear();
						Navigator.favoriteTask = new FavoriteUpdateTask()
								.execute(new MultipartEntity[] { favoriteEntity });
					} catch (Exception e) {
						// Any failure while building the request drops the queued changes after
						// the toast.
						Toast.makeText(this,
								"Favourties could not be updated",
								Toast.LENGTH_SHORT).show();

						Navigator.favoriteChanges.clear();
					}

				}
			}
		}
	}

	/**
	 * Builds the long-press options dialog for the place at Navigator.selectedIndex. The remove
	 * item is visible only on the favorites screen and triggers toggleFavorite. The edit item is
	 * hidden for places whose type contains "building".
	 */
	public void showOptionsDialog(final Activity activity) {
		optionsDialog = new Dialog(activity, R.style.customDialogTheme);

		optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		optionsDialog.setContentView(R.layout.showlistofpois_optiondialog);
		if (category.equals("FetchFavorites")) {

			TextView removeFavorite = (TextView) optionsDialog
					.findViewById(R.id.item_remove);
			removeFavorite.setVisibility(View.VISIBLE);

		}
		if ((Navigator.places.get(Navigator.selectedIndex).getType())
				.contains("building")) {
			TextView editPlace = (TextView) optionsDialog.findViewById(R.id.item_editPlace);
			editPlace.setVisibility(View.GONE);
		}
		optionsDialog.setCanceledOnTouchOutside(true);

		optionsDialog.findViewById(R.id.item_remove).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						optionsDialog.cancel();
						toggleFavorite();

					}
				});

		optionsDialog.findViewById(R.id.item_reportBug).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

	}

	/**
	 * When pairFirst is 1 it builds the adapter and the list listeners. Otherwise it only notifies
	 * the existing adapter that rows were added. Both paths then rebuild markers, restore the
	 * scroll position and close the loading dialog.
	 */
	public void showResults() {
		if (Navigator.addressInfo.pairFirst == 1) {
			progressLayout = (LinearLayout) findViewById(R.id.ListOfPOIs_progress);
			listView = (ListView) findViewById(R.id.ListOfPOIs);
			listView.clearChoices();
			listView.setSelected(true);
			adapter = new PoiListAdapter(this);
			listView.setAdapter(adapter);
			// Registers this screen with Navigator; FavoriteUpdateTask uses it as the toast
			// context.
			Navigator.poiListActivity = this;

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					Navigator.selectedIndex = position;
					showOptionsDialog(instance);
					return true;
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i,
						long l) {

				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// During a nearest search, growth of the row count past
					// Navigator.lastTotalCount means the next batch has arrived. For example,
					// going from 20 to 40 rows clears isLoadingMore, stores 40 and hides the
					// footer.
					if (Navigator.soapAction
							.equalsIgnoreCase("searchNearest")) {
						if (totalItemCount > Navigator.lastTotalCount) {
							Navigator.isLoadingMore = false;
							Navigator.lastTotalCount = totalItemCount;
							progressLayout.setVisibility(View.GONE);
						}

					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// is the bottom item visible & not loading more
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						if (!Navigator.isLoadingMore) {
							// More rows are requested only while pairFirst is below pairSecond and
							// no load is pending.
							if (Navigator.addressInfo.pairFirst < Navigator.addressInfo.pairSecond) {
								// load more list items:
								progressLayout.setVisibility(View.VISIBLE);
								Navigator.soapAction = getResources()
										.getString(
												R.string.soap_action_searchNearest)
										.split("/")[3];
								// Paging uses Navigator.lastCategory and Navigator.lastSubCategory
								// rather than this screen's fields, and always sends the
								// three-item form.
								Navigator.searchTask = new PoiLoadTask()
										.execute(new String[] {
												Navigator.lastCategory,
												Navigator.lastSubCategory,
												"" });
								// Set so that further scrolls send no new request until onScroll
								// or handleResult clears it.
								Navigator.isLoadingMore = true;
							}

						}
					}

				}

			});
		} else {
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		addMarkers();

		// Posted so it runs after the list lays out the new data, selecting the row already at the
		// top to keep the position.
		listView.post(new Runnable() {
			@Override
			public void run() {

				listView.setSelection(listView.getFirstVisiblePosition());
			}
		});
		// Dismissed repeatedly until isShowing turns false.
		while (Navigator.loadingDialog.isShowing()) {
			Navigator.loadingDialog.dismiss();
		}
	}

	/**
	 * Switches between the list and an expanded map. Expanding fits all markers, hides the list
	 * with a slide-out and shows the close control. Collapsing zooms to the first place at zoom
	 * 10, slides the list back and hides the control; isMapExpanded records the state.
	 */
	public void openCloseMap(View view) {

		ImageView mapOc = (ImageView) findViewById(R.id.map_OpenClose);

		if (!isMapExpanded) {
			if (Navigator.places.size() > 0) {
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(
						boundsBuilder.build(), 5));
			}
			listContainer.setVisibility(View.GONE);
			Animation slideDown = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_bottom);
			listContainer.startAnimation(slideDown);
			LinearLayout lll = (LinearLayout) findViewById(R.id.showlistofpois_fragmentLayout);
			Animation slideIntop = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_top);
			lll.startAnimation(slideIntop);
			mapOc.setVisibility(View.VISIBLE);
			isMapExpanded = true;

		} else {
			String[] geoP = (Navigator.places.get(0).getLatLng()).toString()
					.split(",");

			LatLng mapLatlng = new LatLng(Double.valueOf(geoP[0]),

			Double.valueOf(geoP[1]));

			map.animateCamera(CameraUpdateFactory.newLatLngZoom(mapLatlng, 10));
			listContainer.setVisibility(View.VISIBLE);
			Animation slideUp = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_bottom);
			listContainer.startAnimation(slideUp);

			LinearLayout lll = (LinearLayout) findViewById(R.id.showlistofpois_fragmentLayout);
			Animation slideIntop = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_top);

			lll.startAnimation(slideIntop);
			mapOc.setVisibility(View.GONE);
			isMapExpanded = false;
		}

	}

	/**
	 * Reads Navigator.places directly on every call, so code that changes that list must call
	 * notifyDataSetChanged before the list draws again.
	 */
	public class PoiListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public PoiListAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);

		}

		@Override
		public int getCount() {
			return Navigator.places.size();
		}

		@Override
		public Object getItem(int position) {
			return Navigator.places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
		 */
		class ViewHolder {
			TextView nameView;
			TextView addressView;
			TextView distanceView;
			ImageView logoView;
			TextView countView;
			RelativeLayout phoneContainer;
			ImageView phoneIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.showlistofpois_list_item, null);
				holder = new ViewHolder();
				holder.logoView = (ImageView) convertView
						.findViewById(R.id.POIItem_Image);
				holder.countView = (TextView) convertView
						.findViewById(R.id.POIItem_TextViewCount);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.POIItem_POIName);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.POIItem_POIAddress);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.POIItem_Distance);
				holder.phoneContainer = (RelativeLayout) convertView
						.findViewById(R.id.POIItem_PhoneContainer);
				holder.phoneIcon = (ImageView) convertView
						.findViewById(R.id.POIItem_Phone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Place place = Navigator.places.get(position);
			// Set on every bind because a recycled row may now show another place; the final place
			// captured here is the one this click opens in Maps with route mode.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String[] geoP = (place.getLatLng()).toString().split(",");
					String lat = String.valueOf(Double.valueOf(geoP[0]));
					String lon = String.valueOf(Double.valueOf(geoP[1]));
					Intent i = new Intent(getApplicationContext(), Maps.class);
					i.putExtra("category", "drawRoute");
					i.putExtra("name", place.getName());
					i.putExtra("address", place.getAddress());

					i.putExtra("lat", lat);
					i.putExtra("long", lon);
					startActivity(i);
				}
			});

			holder.nameView.setText(place.getName());
			holder.addressView.setText(place.getAddress());
			holder.distanceView.setText(place.getDistance());
			holder.logoView
					.setImageDrawable(getResources().getDrawable(
							R.drawable.omnilogo));
			// The 1-based row number matches the numbered marker icon of the same place.
			holder.countView.setText((position + 1) + "");

			// An empty phone string shows the grey icon and disables the container.
			if ((place.getPhone()).equals("")) {
				holder.phoneIcon
						.setBackgroundResource(R.drawable.phone_icon_omni_g);

				holder.phoneContainer.setEnabled(false);
			} else {
				holder.phoneContainer.setEnabled(true);
				holder.phoneIcon
						.setBackgroundResource(R.drawable.phone_icon_omni);
				final ViewHolder temp = holder;
				// Swaps the icon while pressed and, on release, dials the first number of a
				// comma-separated list; for example "111,222" dials "tel:111". Returning true
				// consumes the touch, so it does not reach the row's click listener.
				holder.phoneContainer
						.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {

								if (event.getAction() == MotionEvent.ACTION_DOWN)
									temp.phoneIcon
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.phone_icon_w));

								else if (event.getAction() == MotionEvent.ACTION_UP) {
									temp.phoneIcon
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.phone_icon_omni));
									Intent call = new Intent(
											Intent.ACTION_CALL);
									call.setData(Uri.parse("tel:"
											+ (place.getPhone()).split(",")[0]));

									startActivity(call);
								} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

									temp.phoneIcon
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.phone_icon_omni));
								}

								return true;
							}
						});

			}

			return convertView;
		}

	}

	/**
	 * Posts the request items through ServerApi.postRequest off the main thread and hands the
	 * AddressInfo to handleResult. If the request throws an IOException or JSONException, a preset
	 * error result is returned instead.
	 */
	protected class PoiLoadTask extends AsyncTask<String, Object, AddressInfo> {
		public AddressInfo result;
		public String requestName;

		@Override
		protected AddressInfo doInBackground(String... params) {

			try {
				// Uses the second item unless it is empty; for example {"FetchFavorites", ""}
				// gives "FetchFavorites". An array with one item falls to the catch and uses the
				// first.
				requestName = params[1].equalsIgnoreCase("") ? params[0] : params[1];

			} catch (ArrayIndexOutOfBoundsException ae) {
				requestName = params[0];
			}

			result = new AddressInfo(ShowListOfPOIs.this);
			result.isError = true;
			result.setMessage("invalid response from server");
			try {
				// the preset error result is returned when the server can't
				// be reached
				return ServerApi.postRequest(params);
			} catch (IOException e) {
				Navigator.loadingDialog.dismiss();
				String msg = e.toString();
				if (msg.contains(":")) {
					// Keeps the text after the first colon of the exception string; for example
					// "java.io.IOException: timeout" becomes " timeout".
					result.setMessage(msg.split(":", 2)[1]);
				} else {
					result.setMessage("Failed to Connect to Server");
				}
				return result;
			}

			catch (JSONException j) {
				Navigator.loadingDialog.dismiss();
				return result;
			}

		}

		/**
		 * On success with status "searchNearest" or "FetchFavorites" it shows the results, or
		 * closes the screen with a toast when the list is empty. On error it shows a toast and
		 * resets the shared flag. It closes the screen if there are no places and ends any pending
		 * load of more rows.
		 */
		protected void handleResult(AddressInfo obj) {
			while (Navigator.loadingDialog.isShowing()) {
				Navigator.loadingDialog.dismiss();
			}

			if (obj != null) {
				if (obj.isError == false) {

					if (obj.status.equalsIgnoreCase("searchNearest")
							|| (obj.status.equalsIgnoreCase("FetchFavorites"))) {
						if (Navigator.places.size() > 0) {

							showResults();
						} else {
							ShowListOfPOIs.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											getApplicationContext(),
											"Sorry! No results found.",
											Toast.LENGTH_LONG).show();
								}
							});
							finish();

						}
					}

				} else {
					ShowListOfPOIs.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Unable to get your location. Please try again later",
									Toast.LENGTH_SHORT).show();
						}
					});
					// The result object is reset so its error flag does not carry over.
					obj.isError = false;

					if (Navigator.places.size() == 0) {

						finish();
					}
					if (Navigator.isLoadingMore) {
						Navigator.isLoadingMore = false;
						progressLayout.setVisibility(View.GONE);

					}

				}

			}

		}

		@Override
		protected void onPostExecute(AddressInfo result) {

			handleResult(result);

			super.onPostExecute(result);
		}

		/**
		 * Aborts the HTTP request in Navigator.currentRequest and closes the screen.
		 */
		@Override
		protected void onCancelled() {
			Navigator.currentRequest.abort();
			finish();

			super.onCancelled();

		}

		/**
		 * The loading dialog is opened only when pairFirst is 0. Later batches rely on the footer
		 * progress view, but the cancel listener is still set on Navigator.loadingDialog, so that
		 * dialog must already exist.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ShowListOfPOIs.this);

			if (Navigator.addressInfo.pairFirst == 0) {
				Navigator.showLoading(ShowListOfPOIs.this, "");
			}

			Navigator.loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the search task, which leads to
							// onCancelled.
							Navigator.searchTask.cancel(true);

						}
					});
			super.onPreExecute();
		}

	}

	/**
	 * Posts the favorite entity through ServerApi.postEntity. Every exception returns a preset
	 * error result carrying the server_unreachable message.
	 */
	protected class FavoriteUpdateTask extends
			AsyncTask<MultipartEntity, Object, AddressInfo> {

		public AddressInfo result;

		@Override
		protected AddressInfo doInBackground(MultipartEntity... params) {

			try {
				result = new AddressInfo(ShowListOfPOIs.this);
				result.isError = true;

				result.setMessage(getResources().getString(
						R.string.server_unreachable));
				return ServerApi.postEntity(params);
			} catch (ParseException p) {

				return result;
			} catch (SocketTimeoutException s) {

				return result;
			} catch (Exception e) {

				return result;
			}

		}

		protected void handleResult(AddressInfo obj) {
			while (Navigator.loadingDialog.isShowing()) {
				Navigator.loadingDialog.dismiss();
			}

			if (obj != null) {
				if (obj.isError == false) {

					if (Navigator.soapAction.contains("GetPOIs")) {
						addMarkers();

					}

					// On a successful favorite update, a place flagged as favorite is unflagged
					// and removed from the list, and the screen closes if none remain. Any other
					// place is flagged as favorite.
					if (obj.status.equalsIgnoreCase("MyFavorite")) {

						if (Navigator.places
								.get(Navigator.selectedIndex).getFavorite()) {
							Navigator.places
									.get(Navigator.selectedIndex)
									.setFavorite(0);
							Navigator.places
									.remove(Navigator.selectedIndex);
							if (Navigator.places.size() == 0) {
								finish();
							} else {
								adapter.notifyDataSetChanged();
								addMarkers();

							}
						} else
							Navigator.places.get(
									Navigator.selectedIndex)
									.setFavorite(1);

					}

				} else {

					// The failure toast uses the activity registered in showResults as its
					// context.
					if (obj.status.equalsIgnoreCase("MyFavorite")) {
						Toast.makeText(Navigator.poiListActivity,
								"Favorites could not be updated.",
								Toast.LENGTH_SHORT).show();
					}

					obj.isError = false;
				}

			}

		}

		@Override
		protected void onPostExecute(AddressInfo result) {
			handleResult(result);

			super.onPostExecute(result);
		}

		/**
		 * Aborts and cancels the current request, then closes the screen only when no places are
		 * left to show.
		 */
		@Override
		protected void onCancelled() {
			Navigator.currentRequest.abort();
			Navigator
					.cancelRequest(Navigator.currentRequest);
			if (Navigator.places.size() == 0) {

				finish();
			}

			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {

			// The loading dialog is opened only when the action name contains "MyFavorite".
			if (Navigator.soapAction.contains("MyFavorite")) {
				Navigator.showLoading(ShowListOfPOIs.this, "");
			}
			Navigator.loadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							Navigator.favoriteTask.cancel(true);

						}
					});
			super.onPreExecute();
		}
	}

	/**
	 * Registers the listener with the network provider and reads its last known fix into
	 * Navigator.addressInfo. Only if that yields nothing does it do the same with GPS, which fills
	 * only the latitude and longitude fields. It returns currentLocation, which may be null or a
	 * fix from an earlier call; callers such as checkGpsAndSearch copy it themselves.
	 */
	public Location fetchLocation() {
		try {

			this.locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			this.locationListener = new LocationUpdateListener();

			isGpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGpsEnabled || isNetworkEnabled) {
				canGetLocation = true;
				if (isNetworkEnabled) {

					// Updates at most every 60000 ms (1000 * 60 * 1) and only after a move of at
					// least 10 metres.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000 * 60 * 1,
							10, locationListener);
					Log.d("Network", "Network");
					if (locationManager != null) {
						currentLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (currentLocation != null) {
							latitude = currentLocation.getLatitude();
							longitude = currentLocation.getLongitude();

							Navigator.addressInfo.latitude = String.valueOf(latitude);
							Navigator.addressInfo.longitude = String.valueOf(longitude);
							if (waitDialog != null && (waitDialog.isShowing())) {
								waitDialog.dismiss();
							}
						}
					}
				}

				// If GPS enabled, get latitude/longitude using GPS Services
				if (isGpsEnabled && currentLocation == null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							1000 * 60 * 1, 10, locationListener);
					Log.d("GPS Enabled", "GPS Enabled");
					if (locationManager != null) {
						currentLocation = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (currentLocation != null) {
							latitude = currentLocation.getLatitude();
							longitude = currentLocation.getLongitude();
							if (waitDialog != null && waitDialog.isShowing()) {
								waitDialog.dismiss();
							}

						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return currentLocation;
	}

	/**
	 * Handles the first fix after registration. It stores the coordinates, closes the wait dialog,
	 * moves the camera to zoom 12 and starts the search if none has started. It then unregisters
	 * itself, so later fixes are ignored.
	 */
	public class LocationUpdateListener implements LocationListener {
		@Override
		public void onLocationChanged(Location l) {
			if (null != l) {

				latitude = l.getLatitude();
				longitude = l.getLongitude();
				Navigator.addressInfo.latitude = String.valueOf(latitude);
				Navigator.addressInfo.longitude = String.valueOf(longitude);

				if ((waitDialog != null) && (waitDialog.isShowing())) {
					waitDialog.dismiss();

				}
				animateCameraSafely(CameraUpdateFactory.newLatLngZoom(
						new LatLng(l.getLatitude(), l.getLongitude()), 12));

				if ((waitDialog != null) && (waitDialog.isShowing())) {
					waitDialog.dismiss();
				}
				if (!searchStarted) {
					searchStarted = true;

					startPoiSearch();
				}

				// The same listener instance was registered for both providers, so this one call
				// stops updates from both.
				locationManager.removeUpdates(this);

			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	/**
	 * Animates the camera and keeps isAnimating true until the animation ends or is cancelled.
	 */
	private void animateCameraSafely(final CameraUpdate animate) {
		map.animateCamera(animate, new GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {
				isAnimating = false;

			}

			@Override
			public void onCancel() {
				isAnimating = false;
				// jump to the target when the animation was interrupted
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						map.moveCamera(animate);
					}
				}, 30);

			}

		});
		isAnimating = true;
	}

	private boolean isAnimating;

	/**
	 * Created in onCreate; animateCameraSafely needs it to post the delayed camera move.
	 */
	private Handler handler;

	/**
	 * Attaches a left-side sliding menu to the whole window. It opens by dragging from the screen
	 * edge, fades by 0.35 and inflates R.layout.menu.
	 */
	public void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

		slidingMenu.setMenu(R.layout.menu);

	}

	SlidingMenu slidingMenu;
	/**
	 * False while the list is visible; openCloseMap flips it on each call.
	 */
	Boolean isMapExpanded = false;
	LinearLayout listContainer;

}
