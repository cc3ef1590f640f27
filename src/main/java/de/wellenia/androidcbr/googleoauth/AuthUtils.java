/*
 * Refreshes the OAuth access token for the account name saved in shared preferences. If the device
 * has no account with that name, it starts AccountListActivity and passes it a callback intent
 * aimed at the caller's class. Otherwise it invalidates the stored token and asks AccountManager
 * for a new one for the plus.me scope. The asynchronous callback saves the new token, launches the
 * intent that asks for user input, or logs the failure.
 */
package de.wellenia.androidcbr.googleoauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager;

/**
 * This class can be used to refresh the current Google authentication token or 
 * to do a new login, if no token is available anymore.
 * 
 * Therefore, the application redirects the user to a 'Login'-screen to manually
 * sign in to his Google account.
 */
public class AuthUtils {

	private final static String TAG = "[AUTH]"; 
	
	public static final String PREFS_NAME = "Google+ Android Example";
	public static final String PREF_ACCOUNT_NAME = "accountName";
	public static final String PREF_TOKEN = "accessToken";
	public static final String PLUS_ME_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.me";

	public static void refreshAuthToken(final Context context) {

		final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String accessToken = settings.getString(PREF_TOKEN, "");
		String accountName = settings.getString(PREF_ACCOUNT_NAME, "");
		GoogleAccountManager manager = new GoogleAccountManager(context);
		Account account = manager.getAccountByName(accountName);
		
		// Targets the calling context's own class. It travels as the "callback" extra, or receives
		// the new token as the "token" extra.
		final Intent callback = new Intent(context, context.getClass());

		if (account == null) {
			Intent accountListIntent = new Intent(context,AccountListActivity.class);
			accountListIntent.putExtra("callback", callback);
			context.startActivity(accountListIntent);
		} else {
			AccountManagerCallback<Bundle> cb = new AccountManagerCallback<Bundle>() {
				@Override
				public void run(AccountManagerFuture<Bundle> future) {
					try {
						// getResult can throw when the request is cancelled or fails; the catch
						// below only logs it.
						Bundle result = future.getResult();
						String accountName = result
								.getString(AccountManager.KEY_ACCOUNT_NAME);
						String authToken = result
								.getString(AccountManager.KEY_AUTHTOKEN);
						Intent authIntent = result
								.getParcelable(AccountManager.KEY_INTENT);
						if (accountName != null && authToken != null) {
							Log.i(TAG, "Name and token not null");
							SharedPreferences.Editor editor = settings.edit();
							editor.putString(PREF_TOKEN, authToken);
							editor.commit();
							
							callback.putExtra("token", authToken);
						} else if (authIntent != null) {
							// User input required
							context.startActivity(authIntent);
						} else {
							Log.e(TAG,
									"AccountManager was unable to obtain an authToken.");
						}
					} catch (Exception e) {
						Log.e(TAG, "Auth Error", e);
					}
				}
			};
			AccountManager mAccountManager;

			// Invalidating first removes the cached token, so getAuthToken below fetches a fresh
			// one instead of returning the old value.
			manager.invalidateAuthToken(accessToken);
			
			mAccountManager = AccountManager.get(context);

			// With a null handler the callback runs on the main thread. Passing true lets
			// AccountManager notify the user when authentication fails.
			mAccountManager
					.getAuthToken(account, PLUS_ME_SCOPE , true, cb,
							null);
		}
	}
}
