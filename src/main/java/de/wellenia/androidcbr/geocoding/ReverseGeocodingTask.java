package de.wellenia.androidcbr.geocoding;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import de.wellenia.androidcbr.context.UserContext;

import java.util.HashMap;

/**
 * This class represents a simple Asynchronous Task that allows to asynchronously
 * call a reverse geocoding service to retrieve geographical context information 
 * consisting of:
 * <ul>
 * <li> Locality
 * <li> Country
 * <li> Postal Code
 * <li> ...
 * </ul>
 * from Google.
 *
 */
public class ReverseGeocodingTask extends AsyncTask<Void, Void, HashMap<String, String>> {
	
	private ProgressDialog dialog;
	private HashMap<String, String> locales;
	
	private TextView referencedTextView;
	
	private UserContext userContext;
	
	private Location currentLocation;
	private Context applicationContext;
	
	
	/**
	 * applicationContext must be set before execute(), since the progress dialog is shown with it.
	 */
	@Override
	protected void onPreExecute() {
		userContext = UserContext.getInstance();			
		dialog = ProgressDialog.show(this.applicationContext, "Please wait...", "... I'm asking Google", true);
	}

	@Override
	protected HashMap<String, String> doInBackground(Void... params) {		
		// With no location set, no query is made and locales is returned as it stands.
		if (currentLocation != null) {		
			locales = GoogleGeocoder.reverseGeocode(this.currentLocation);
		}		
		
		return locales;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		dialog.cancel();		
		// No location, or a service that could not be asked: the place stays as it was.
		if (result == null) {
			return;
		}
		
		// store result in UserContext and build String output representation
		StringBuilder textviewOutput = new StringBuilder();								
		// Each entry is written into GEO_CONTEXT, replacing any value already stored under the
		// same key.
		for (String entry : result.keySet()) {					
			String entryValue = result.get(entry);
			// Every value gets ", " appended. For "A" and "B" the text is "A, B, ", and the delete
			// below removes only the last comma, leaving "A, B ".
			textviewOutput.append(entryValue + ", ");
			
			// Adds entry to the UserContext, creates new ContextType if necessary
			userContext.addToContext(UserContext.GEO_CONTEXT, entry, entryValue);				
		}
		
		// Remove last ','
		if (textviewOutput.length() > 0) {
			textviewOutput.delete(textviewOutput.length() - 2, textviewOutput.length() - 1);
		}
		
		// set text to TextView
		if (referencedTextView != null)
			referencedTextView.setText(textviewOutput.toString());
	}
	
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}
	
	/**
	 * The view is cast to TextView. A null reference skips the text update in onPostExecute.
	 */
	public void setTextViewReference(View refTextView) {
		this.referencedTextView = (TextView) refTextView;
	}


}
