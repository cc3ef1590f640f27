package de.wellenia.androidcbr.mycbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import de.wellenia.androidcbr.R;

import java.util.ArrayList;

/**
 * Screen that lists the concept's attributes, collects a query value for each through a dialog,
 * and starts the standard retrieval.
 */
public class QueryActivity extends Activity
{

	private static final String TAG = "[QUERY]";
	/* The start search button */
	private Button sendQueryButton;
	/* If clicked on any child, set the selected text View here for change reference */
	private TextView selectedTextView;
	/* An adapter for the expandable list view */
	private QueryAttributesAdapter adapter;
	/* The ExpandableListView instance */
	private ExpandableListView listView;
	/* The CBRHandler instance */
	private CBRHandler cbrHandler;
	/* Used to display progress */
	private ProgressDialog dialog;
	/* The dialog builder for the popup dialog */
	private AlertDialog.Builder alertDialogBuilder;
	/* The result of the input text dialog */
	private String alertDialogResult = "unknown";
	/* The retrieval thread variable */
	private AsyncTask<String, Integer, String> retrievalTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);

		// The handler must already hold a project and concept, because getAllAttributes is called
		// below.
		cbrHandler = CBRHandler.getInstance();

		sendQueryButton = (Button) findViewById(R.id.sendQueryButton);
		sendQueryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click starts a new task. retrievalTask keeps only the latest one.
				retrievalTask = new RetrievalTask().execute();
			}
		});				
		
		listView = (ExpandableListView) findViewById(R.id.listView);

		// Listview child click listener
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
			                            int groupPosition, int childPosition, long id)
			{
					
				String attributeDesc = (String) adapter.getChild(groupPosition, childPosition);
				// The dialog's buttons only fire after this method returns, so selectedTextView is
				// set by the time they run.
				handleDialog(attributeDesc);		
				
				// Depends on the row layout: the clicked row's first child is a ViewGroup, and its
				// second child shows the value.
				ViewGroup rowLayout = (ViewGroup)((ViewGroup)v).getChildAt(0);
				selectedTextView = (TextView) rowLayout.getChildAt(1);
				return true;		
			}
		});

		adapter = new QueryAttributesAdapter(this, new ArrayList<String>(), new ArrayList<String>());
		listView.setAdapter(adapter);

		/* Set the attributes list to the listView */
		String[] attributeDescs = cbrHandler.getAllAttributes();
		/* Fill the query attributes listView with the attribute descriptions */
		for (String currentAttributeDesc : attributeDescs)
		{
			adapter.addChildToGroup("Attributes", currentAttributeDesc);
		}
				
		/* Only logs that a saved state was handed in */
		if (savedInstanceState != null) {
			Log.i(TAG, "Restored saved instance state");
		} 

	}
	
	
	/**
	 * Initiates the dialog
	 * @param description Attribute (contract information), the value for should be entered.
	 * The handleDialog method will check the allowed data type of the attribute and the
	 * assign the necessary action (e.g. check user input)
	 */
	private void handleDialog(String description) {
		// Not cancelable, so the dialog closes only through its buttons. Types with no handler
		// below get only Cancel.
		alertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message
		alertDialogBuilder
				.setTitle("Set value for '" + description + "'")
				.setCancelable(false)
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});

		// Check the possibilities
		int type = cbrHandler.getTypeOfAttribute(description);
		switch(type) {
		case CBRHandler.TYPE_BOOLEAN:
			handleBoolean(description);
			break;
		case CBRHandler.TYPE_FLOAT:
			handleFloat(description);
			break;
		case CBRHandler.TYPE_INTEGER:
			handleInteger(description);
			break;
		case CBRHandler.TYPE_STRING:
			handleString(description);
			break;
		case CBRHandler.TYPE_SYMBOL:
			handleSymbols(description);
			break;
		default:
			// Other datatypes get no input handling
			break;
		}
		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}
	
	/**
	 * Builder for single choice dialogs
	 * @param attDesc Description of the attribute
	 * @param items All allowed values as char sequence to present choices as menu items
	 */
	private void handleSingleChoice(String attDesc, CharSequence[] items) {
		final CharSequence[] choices = items;
		final String attributeDesc = attDesc;
		// Nothing is chosen in this dialog yet.
		alertDialogResult = null;
		// -1 means nothing is preselected.
		alertDialogBuilder.setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	Toast.makeText(getApplicationContext(), choices[item], Toast.LENGTH_SHORT).show();
		    	// The value is only stored on OK. Pressing OK without a choice stores nothing.
		    	alertDialogResult = (String)choices[item];
		   	  	
		    }
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				if (alertDialogResult != null) {
					selectedTextView.setText(alertDialogResult);
					cbrHandler.addQueryAttribute(attributeDesc, alertDialogResult);
				}
			}
		});
	}
	
	/**
	 * Handle all 'boolean' type attributes by creating a single choice dialog
	 * @param attDesc
	 */
	private void handleBoolean(String attDesc) {
		CharSequence[] items = new CharSequence[] { "true", "false" };	
		handleSingleChoice(attDesc, items);
	}
	
	/**
	 * Handle all 'symbol' type attributes by creating a single choice dialog
	 * @param attDesc
	 */
	private void handleSymbols(String attDesc) {
		CharSequence[] items = cbrHandler.getSymbolsForAttribute(attDesc);	
		handleSingleChoice(attDesc, items);
	}
	
	/**
	 * Handle all 'string' type attributes by creating an input text dialog
	 * @param attDesc
	 */
	private void handleString(String attDesc) {
		final String attributeDesc = attDesc;
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.inputdialog, (ViewGroup) findViewById(R.id.layout_root));
        alertDialogBuilder.setView(layout);
        final EditText textInput = (EditText)layout.findViewById(R.id.dialogEditText);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				alertDialogResult = textInput.getText().toString();
				selectedTextView.setText(alertDialogResult);
				cbrHandler.addQueryAttribute(attributeDesc, alertDialogResult);
			}
		});		
	}
	
	/**
	 * Handle all 'int' type attributes by creating an input text dialog
	 * @param attDesc
	 */
	private void handleInteger(String attDesc) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.inputdialog, (ViewGroup) findViewById(R.id.layout_root));
		alertDialogBuilder.setView(layout);
		final String attributeDesc = attDesc;
		final EditText textInput = (EditText)layout.findViewById(R.id.dialogEditText);
		// This restricts the keyboard only. The value is still passed on as text and parsed when
		// the query instance is built.
		textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				alertDialogResult = textInput.getText().toString();
				selectedTextView.setText(alertDialogResult);
				cbrHandler.addQueryAttribute(attributeDesc, alertDialogResult);
			}
		});
		
	}
	
	/**
	 * Handle all 'float' type attributes by creating an input text dialog
	 * @param attDesc
	 */
	private void handleFloat(String attDesc) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = li.inflate(R.layout.inputdialog, (ViewGroup) findViewById(R.id.layout_root));
        alertDialogBuilder.setView(layout);
        final EditText textInput = (EditText)layout.findViewById(R.id.dialogEditText);
        textInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final String attributeDesc = attDesc;
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				alertDialogResult = textInput.getText().toString();
				selectedTextView.setText(alertDialogResult);
				cbrHandler.addQueryAttribute(attributeDesc, alertDialogResult);
			}
		});
	}
	
	/* 
	 * Runs the standard retrieval in the background and opens the results view afterwards.
	 * */
	private class RetrievalTask extends AsyncTask<String, Integer, String> {

	     /**
	      * Runs on a worker thread. The retrieval's blocking work stays off the UI thread.
	      */
	     protected String doInBackground(String... arg0) {
	    	 	/* Create the retrieval task - in this thread */
	    	 	cbrHandler.setupStandardRetrieval();
	    	 	/* Return null because we don't work in the postExecute function */
	            return null;
	     }

	     protected void onProgressUpdate(Integer... values) {
	          super.onProgressUpdate(values);
	     }
	     
	     protected void onPreExecute() {
	    	 // Runs on the UI thread before doInBackground, so the progress dialog exists when
	    	 // onPostExecute cancels it.
	    	 dialog = ProgressDialog.show(QueryActivity.this, "Please wait...", "... retrieval in progress", true); 
	     }

	     protected void onPostExecute(String result) {
	    	 // Runs on the UI thread after retrieval finishes. ResultActivity then reads the
	    	 // stored results from the handler.
	    	 dialog.cancel();
		    	/* Create the intent and load the results view - you can also put extra information into the intent */
				Intent intent = new Intent(QueryActivity.this, ResultActivity.class);
				startActivity(intent);
			}
	 }


}
