/*
 * Shows the user's context entries in an expandable list and lets the user edit a single value or
 * start a retrieval. Both the context store and the retrieval handler are process-wide singletons
 * fetched in onCreate. Tapping an entry opens an edit dialog whose confirmed text goes back
 * through the adapter. The query button runs setupDynamicRetrieval on a background thread behind a
 * progress dialog, then opens ResultActivity. The button is disabled when the handler reports no
 * project.
 */
package de.wellenia.androidcbr.context;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import de.wellenia.androidcbr.R;
import de.wellenia.androidcbr.mycbr.CBRHandler;
import de.wellenia.androidcbr.mycbr.ResultActivity;

import java.util.ArrayList;

public class UserContextActivity extends Activity {
	
	private ExpandableListView listView;
	private UserContextAdapter adapter;

	/**
	 * Holds the text last confirmed in the edit dialog; it stays "unknown" until OK is pressed for
	 * the first time.
	 */
	private String alertDialogResult = "unknown";
	
	private final static String TAG = "[USER]" ;
	
	private ProgressDialog dialog;
	private AlertDialog.Builder alertDialogBuilder;
	
	private Button userListQueryButton;
	
	/**
	 * Each button press replaces this with a newly started task; earlier tasks are not tracked.
	 */
	private AsyncTask<String, Integer, String> retrievalTask;
	
	private CBRHandler cbrHandler;
	private UserContext userContext;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetails);
        
        userContext = UserContext.getInstance();
        cbrHandler = CBRHandler.getInstance();
        
        listView = (ExpandableListView) findViewById(R.id.userListView);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Custom dialogs and an EditText field can be implemented here
				handleDialog(groupPosition, childPosition);
				
				// Returning true marks the child click as handled.
				return true;
			}
		});
        
        // create the adapter with empty lists, filled from the UserContext afterwards
        adapter = new UserContextAdapter(this,
				  new ArrayList<String>(),
				  new ArrayList<String>());
        
        listView.setAdapter(adapter);		        
        adapter.fillListFromUserContext();
                
        // trigger refresh and refetch contexts
        userListQueryButton = (Button) findViewById(R.id.userListQueryButton);
        userListQueryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new RetrievalTask is built on every click because an AsyncTask instance can be
				// executed only once.
				retrievalTask = new RetrievalTask().execute();
			}
		});
        
        // Disable execution, if project file could not loaded
        if (!cbrHandler.hasProject())
        	userListQueryButton.setEnabled(false);
    }
	
	/**
	 * Shows a dialog to edit the value of the selected context entry.
	 */
	private void handleDialog(final int selectedGroup, final int selectedChild) {
		final String groupName = (String) adapter.getGroup(selectedGroup);
		final String childName = (String) adapter.getChild(selectedGroup, selectedChild);
		// The entry's current value, which may be null; its runtime type decides the keyboard
		// below.
		Object childExtra = adapter.getChildExtra(selectedGroup, selectedChild);
		alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder
				.setTitle("Set value for '" + childName + "'")
				.setCancelable(true)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// add input field					
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		
		View layout = inflater.inflate(R.layout.inputdialog, (ViewGroup) findViewById(R.id.layout_root));
		
		alertDialogBuilder.setView(layout);
		final EditText textInput = (EditText) layout.findViewById(R.id.dialogEditText);	
		// Prefills the field with the current value, or leaves it empty when there is none.
		textInput.setText(childExtra != null ? childExtra.toString() : null);
		
		// The keyboard follows the value's type: an Integer such as 29 gets digits only, and a
		// Float such as 20.0f also allows a decimal point. Any other type keeps the layout's
		// default input type.
		if (childExtra instanceof Integer)
			textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if (childExtra instanceof Double || childExtra instanceof Float)
			textInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The entry is always passed on as the entered String, even when the old
						// value was a number.
						UserContextActivity.this.alertDialogResult = textInput.getText().toString();
						UserContextActivity.this.adapter.addExtraValue(groupName, childName, alertDialogResult);
					}
				});

		// create alert dialog
		AlertDialog alert = alertDialogBuilder.create();

		// show it
		alert.show();
	}
	
	private class RetrievalTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. The returned null is not used by onPostExecute.
			cbrHandler.setupDynamicRetrieval();
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is indeterminate and is kept in the activity field so that
			// onPostExecute can cancel it.
			dialog = ProgressDialog.show(UserContextActivity.this, "Please wait...", "... retrieval in progress", true);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog closes and ResultActivity opens whatever the retrieval produced.
			dialog.cancel();
			
			Intent intent = new Intent(UserContextActivity.this, ResultActivity.class);
			startActivity(intent);
		}
		
	}
	
}
