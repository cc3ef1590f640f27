/*
 * Turns the account list from GoogleAccountManager into a name array and binds it to a ListView
 * with the one-line system row layout. Row positions and array indexes match, so a tap at a
 * position picks the name at the same index. The name is committed to private shared preferences
 * under AuthUtils' keys. The intent from the "callback" extra is then started, and this screen
 * finishes.
 */
package de.wellenia.androidcbr.googleoauth;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager;

import de.wellenia.androidcbr.R;

/**
 * Lists the device's Google accounts. The one picked is saved for AuthUtils, and the activity
 * returns through the "callback" intent that it was started with.
 */
public class AccountListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list);

		Account[] accounts = new GoogleAccountManager(this).getAccounts();
		// Final so the anonymous click listener can read it; its index i is row i of the list.
		final String[] accountNames = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			accountNames[i] = accounts[i].name;
		}

		ListView accountList = (ListView) findViewById(R.id.accountList);
		accountList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, accountNames));
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor editor = getSharedPreferences(AuthUtils.PREFS_NAME, MODE_PRIVATE).edit();
				editor.putString(AuthUtils.PREF_ACCOUNT_NAME, accountNames[position]);
				// commit writes synchronously, so the name is stored before the callback activity
				// starts and can read it.
				editor.commit();

				// The extra is a Parcelable Intent supplied by whoever started this screen; the
				// hub test shows it leading back to the hub.
				Intent callback = getIntent().getParcelableExtra("callback");
				startActivity(callback);
				// Finishing takes the list off the back stack, so going back from the callback
				// screen does not return here.
				finish();
			}
		});
	}
}
