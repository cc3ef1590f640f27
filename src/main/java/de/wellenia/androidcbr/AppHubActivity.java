package de.wellenia.androidcbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Person;

import de.wellenia.androidcbr.context.UserContext;
import de.wellenia.androidcbr.context.UserContextActivity;
import de.wellenia.androidcbr.geocoding.ReverseGeocodingTask;
import de.wellenia.androidcbr.googleoauth.AuthUtils;
import de.wellenia.androidcbr.googleplus.PlusWrap;
import de.wellenia.androidcbr.mycbr.CBRHandler;
import de.wellenia.androidcbr.mycbr.QueryActivity;
import de.wellenia.androidcbr.util.FileIO;

import java.util.HashMap;

/**
 * This is the main "hub" of the application framework, offering an overview and
 * access to all the different components.
 */
public class AppHubActivity extends Activity {
	final String TAG = "[HUB]";

	private static final String PROJECTNAME = "financeDemo";
	/**
	 * Values are in milliseconds (10 s) and, on the next line, in metres.
	 */
	private static final long MIN_TIME_PASSED_FOR_UPDATES = 10000;
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
	private static final String PRJ_FILENAME = "financeDemo.prj";

	protected LocationManager locManager;
	protected Button userDetailsButton;
	protected Button startQueryButton;
	protected CBRHandler cbrHandler = null;
	protected TextView myCBRtext;
	protected ToggleButton myCBRtoggleButton;
	protected Button locationButton;
	protected Button socialProfileButton;
	protected Button networkButton;
	protected ProgressDialog dialog;
	
	protected Location currentLocation;
	protected TextView socialText;
	protected TextView networkText;
	
	protected HashMap<String, String> currentLocales;
	
	private UserContext userContext;
	private AsyncTask<String, Integer, String> cbrTask;
	private LocationListener locationListener;
	
	protected String locationlatitude;
	protected String locationlongitude;
	
	/**
	 * Wires up all buttons and starts GPS updates.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		userContext = UserContext.getInstance();
		
		// Restore saved state
		if (savedInstanceState != null) {
			Log.i(TAG, "Restored saved instance state");
		} else {// or set default data
			// The project file is copied only on a fresh start. A restored activity relies on the
			// copy made earlier.
			FileIO.copyAssetFile(this, getResources(),PRJ_FILENAME);
		}

		myCBRtext = (TextView) findViewById(R.id.myCBRtext);

		myCBRtoggleButton = (ToggleButton) findViewById(R.id.myCBRtoggleButton);

		myCBRtoggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Get a handle to the actual CBR core of myCBR
				if (myCBRtoggleButton.isChecked()) {
					Toast.makeText(AppHubActivity.this,
							"Starting a myCBR task", Toast.LENGTH_SHORT).show();

					// The handle is kept so that switching the toggle off can cancel the load.
					cbrTask = new OpenMyCBRProjectTask().execute();
				} else {
					Toast.makeText(AppHubActivity.this, "Resetting",
							Toast.LENGTH_SHORT).show();
					// A cancelled AsyncTask skips onPostExecute, so the query button is not
					// re-enabled behind the reset. A task that has already finished is not
					// affected. An activity recreated with the toggle on has started no task.
					if (cbrTask != null) {
						cbrTask.cancel(true);
					}
					myCBRtext.setText(R.string.myCBRtext);
					startQueryButton.setEnabled(false);
					// Clears the shared handler so that a later toggle-on opens the project again.
					CBRHandler.resetInstance();
				}
			}
		});

		startQueryButton = (Button) findViewById(R.id.RetrievalActivityButton);
		// Stays disabled until OpenMyCBRProjectTask.onPostExecute has run.
		startQueryButton.setEnabled(false);
		startQueryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent queryActivityIntent = new Intent(AppHubActivity.this, QueryActivity.class);
				startActivity(queryActivityIntent);
			}
		});

		userDetailsButton = (Button) findViewById(R.id.UserContextActivityButton);
		userDetailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent startUserDetailsIntent = new Intent(AppHubActivity.this, UserContextActivity.class);
				startActivity(startUserDetailsIntent);
			}
		});

		locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Requested on the main thread, so the listener runs there and setNewLocation may touch
		// the UI directly. onDestroy removes it again.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				MIN_TIME_PASSED_FOR_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES,
				locationListener = new LocationListener() {
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

					public void onProviderEnabled(String provider) {

					}

					public void onProviderDisabled(String provider) {

					}

					public void onLocationChanged(Location loc) {
						setNewLocation(loc);
					}
				});

		locationButton = (Button) findViewById(R.id.LocationButton);
		locationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(AppHubActivity.this,"Starting task to resolve your location",Toast.LENGTH_SHORT).show();
				doReverseGeocoding();
			}
		});
		
		socialProfileButton = (Button) findViewById(R.id.SocialProfileButton);
		socialProfileButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ask first
				AlertDialog.Builder builder = new AlertDialog.Builder(AppHubActivity.this);
				builder.setMessage("The application will connect to your Google+ profile to get to know who you are.\n\n Are you okay with that?")
				  .setCancelable(false)
				  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                AppHubActivity.this.connectToGoogleProfile();
					           }
					       })
				  .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();				
			}
		});
		
		socialText = (TextView) findViewById(R.id.SocialText);
		networkText = (TextView) findViewById(R.id.InternetText);

		networkButton = (Button) findViewById(R.id.InternetButton);
		networkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkInternetConnectivity();
			}
		});
		

	}

	@Override
	protected void onDestroy() {
		locManager.removeUpdates(locationListener);
		super.onDestroy();
	}
	
	private void doReverseGeocoding() {
		// Stays null until the first GPS fix arrives.
		if(currentLocation != null) {
			ReverseGeocodingTask geoTask = new ReverseGeocodingTask();
			
			// Pass all the stuff that needs passing
			geoTask.setApplicationContext(this);
			geoTask.setCurrentLocation(currentLocation);
			geoTask.setTextViewReference(findViewById(R.id.LocationText));
			
			geoTask.execute();
		} else {
			Toast.makeText(this, "No current GPS location available", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Stores the fix and its coordinates as decimal strings, for example 49.42 becomes "49.42".
	 */
	private void setNewLocation(Location loc) {
		currentLocation = loc;

		locationlatitude = Double.toString(loc.getLatitude());
		locationlongitude = Double.toString(loc.getLongitude());
		
		Toast.makeText(this, "Lat: " + locationlatitude + "\n" + "Long: " + locationlongitude, Toast.LENGTH_SHORT).show();
	}


	private void connectToGoogleProfile() {
		Log.i(TAG, "Starting new Social Task");
		new SocialNetworkOAuthTask().execute();
	}
	
	/**
	 * Records the first connected network type under "Communication Context". WiFi is checked
	 * first, so it wins when both are up. "None" is recorded when neither is connected.
	 */
	private void checkInternetConnectivity() {
		final ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myNetworkInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// A network type the device lacks yields no NetworkInfo at all
		if(myNetworkInfo != null && myNetworkInfo.isConnected()) {
			networkText.setText("WiFi connected established");
			userContext.addToContext(UserContext.COMM_CONTEXT, "Available network", "WiFi");
		} else {
			myNetworkInfo=cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(myNetworkInfo != null && myNetworkInfo.isConnected()) {
				networkText.setText("Mobile connection established");
				userContext.addToContext(UserContext.COMM_CONTEXT, "Available network", "Mobile");
			} else {
				networkText.setText("No network available at this time");
				userContext.addToContext(UserContext.COMM_CONTEXT, "Available network", "None");
			}
		}
	}


	/**
	 * This class is responsible for authenticating with the Google+ service and
	 * retrieving some information about the user
	 */
	class SocialNetworkOAuthTask extends AsyncTask<String, Void, Person> {

			@Override
			protected void onPreExecute() {
				// Use the token that was received from the startup launcher
				Intent intent = getIntent();
				// The token is refreshed only when the launcher did not pass one in the intent.
				if (intent == null || !intent.hasExtra("token")) {
					AuthUtils.refreshAuthToken(AppHubActivity.this);
				}

				// The dialog is kept in a field so that onPostExecute can close it.
				AppHubActivity.this.dialog = ProgressDialog.show(
						AppHubActivity.this, "Please wait...",
						"... I'm doing the OAuth dance" , true);

			}

			/**
			 * This method is called automatically. Telling Android that this
			 * does not run in the main thread.
			 */
			@Override
			protected Person doInBackground(String... params) {


				Person resultingUser = null;
				try {
					// Any failure here, including authentication, is caught and leaves the result
					// null.
					Plus plus = new PlusWrap(AppHubActivity.this).get();
					resultingUser = plus.people().get("me").execute();

				} catch (Exception e) {
					Log.e(TAG, "Async Task flatlined during background operation");
					Log.e(TAG, e.toString());
				}
				return resultingUser;

			}

			/**
			 * When everything in here has run, the UI thread continues
			 */
			@Override
			protected void onPostExecute(Person resultingUser) {
				// Output some result
				AppHubActivity.this.dialog.cancel();
				
				// A null result means the background call failed, so the context is left
				// unchanged.
				if(resultingUser != null) {
					socialText.setText(resultingUser.getDisplayName());
										
					// Collect some context data from results
					userContext.addToContext(UserContext.SOCIAL_CONTEXT, "Name", resultingUser.getDisplayName());
					userContext.addToContext(UserContext.SOCIAL_CONTEXT, "Gender", resultingUser.getGender());
					userContext.addToContext(UserContext.SOCIAL_CONTEXT, "Birthday", resultingUser.getBirthday());
				}
			}

	}

	/**
	 * This class is just a wrapper starting the process of opening a myCBR
	 * project from a .prj file. It is implemented as an AsyncTask, as it might
	 * take some time to finish.
	 * Accordingly, the UI is only changed after the background work has finished.
	 */
	class OpenMyCBRProjectTask extends AsyncTask<String, Integer, String> {

			/**
			 * This method is called automatically. Telling Android that this
			 * does not run in the main thread.
			 */
			@Override
			protected String doInBackground(String... params) {

				String ret = "";
				// The handler is kept in a field so the activity can reach it after loading.
				cbrHandler = CBRHandler.getInstance();
				
				try {
					// This directory must be the one the project file was copied into when the
					// activity was first created.
					cbrHandler.createProjectFromPRJ(PROJECTNAME, PRJ_FILENAME, getFilesDir().getPath()
							+ "/");
					
					// createProjectFromPRJ logs its own failures and then holds no project.
					ret = cbrHandler.hasProject() ? "Opening project '" + PROJECTNAME + "'" : "Failed to open project";
				} catch (Exception e) {
					Log.e(TAG,"Exception caught while trying to call createProjectFromPRJ");
					Log.e(TAG, e.toString());
					
					ret = "Failed to open project";
				}

				return ret;

			}

			/**
			 * Called while doInBackground(String...) is running. Also automatically called.
			 */
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
			
			/**
			 * When everything in here has run, the UI thread continues
			 */
			@Override
			protected void onPostExecute(String ret) {
				// A failed load shows its text and leaves the query button off.
				if (!cbrHandler.hasProject()) {
					myCBRtext.setText(ret);
					return;
				}
				// Output some result
				myCBRtext.setText("Project: '"+PROJECTNAME+"'");

				// Enable the button to jump to the QueryActivity
				startQueryButton.setEnabled(true);
			}
	
	}


}
