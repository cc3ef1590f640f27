package de.wellenia.androidcbr.googleplus;

import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.plus.Plus;

import de.wellenia.androidcbr.googleoauth.AuthUtils;

/**
 * Builds the Google+ client that signs its requests with the token that AuthUtils saved.
 */
public class PlusWrap {

	/**
	 * System property holding the API's root address; the public one when unset.
	 */
	public static final String ROOT_URL_PROPERTY = "androidcbr.plus.rootUrl";

	private final Context context;

	public PlusWrap(Context context) {
		this.context = context;
	}

	public Plus get() {
		final String token = context.getSharedPreferences(AuthUtils.PREFS_NAME, Context.MODE_PRIVATE).getString(AuthUtils.PREF_TOKEN, "");
		return new Plus.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), new HttpRequestInitializer() {
			public void initialize(HttpRequest request) {
				request.getHeaders().setAuthorization("Bearer " + token);
			}
		}).setRootUrl(System.getProperty(ROOT_URL_PROPERTY, Plus.DEFAULT_ROOT_URL))
				.setApplicationName(context.getPackageName())
				.build();
	}
}
