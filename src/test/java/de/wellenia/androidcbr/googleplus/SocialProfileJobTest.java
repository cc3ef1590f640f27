/*
 * Starts a local Google+ API server from PlusStandIn that serves the profile file, and points
 * PlusWrap's root URL property at it. One account with a token is registered in the shadow
 * AccountManager. The test then walks the hub's social button. Cancelling starts nothing. OK with
 * no saved account opens the account list. Picking an account returns to the hub, and OK then
 * fills the social context. @After stops the server and clears the property.
 */
package de.wellenia.androidcbr.googleplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.wellenia.androidcbr.AppHubActivity;
import de.wellenia.androidcbr.AppTestBase;
import de.wellenia.androidcbr.R;
import de.wellenia.androidcbr.context.UserContext;
import de.wellenia.androidcbr.googleoauth.AccountListActivity;
import de.wellenia.androidcbr.googleoauth.AuthUtils;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.PlusStandIn;

public class SocialProfileJobTest extends AppTestBase {

	private HttpServer plus;

	@After
	public void stopPlus() {
		plus.stop(0);
		System.clearProperty(PlusWrap.ROOT_URL_PROPERTY);
	}

	@Test
	public void profileFillsSocialContextOnceAnAccountIsPicked() throws Exception {
		plus = PlusStandIn.start(0, Paths.get(PlusStandIn.PROFILE));
		System.setProperty(PlusWrap.ROOT_URL_PROPERTY, "http://127.0.0.1:" + plus.getAddress().getPort() + "/");
		Account account = new Account("erika@example.com", "com.google");
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(account);
		// The token is registered for the scope that AuthUtils asks for.
		accounts.setAuthToken(account, AuthUtils.PLUS_ME_SCOPE, "token-1");
		AppHubActivity hub = startHub();

		hub.findViewById(R.id.SocialProfileButton).performClick();
		// The negative button closes the dialog, and no activity is started.
		assertFalse(clickDialogButton(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertNull(shadowOf(hub).getNextStartedActivity());

		// No saved account: the account list opens, and the stand-in refuses the request without a token.
		hub.findViewById(R.id.SocialProfileButton).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// No profile has been stored yet, so the social context is still absent.
		assertNull(UserContext.getInstance().getLearnedContexts().get(UserContext.SOCIAL_CONTEXT));
		AccountListActivity accountList = startNext(hub, AccountListActivity.class);
		ListView list = accountList.findViewById(R.id.accountList);
		// The list shows the single added account at row 0.
		assertEquals("erika@example.com", list.getItemAtPosition(0));
		// The click saves the account name and starts the callback, and the list screen is
		// finishing.
		list.performItemClick(null, 0, 0);
		assertTrue(accountList.isFinishing());
		// The callback intent leads back to the hub.
		startNext(accountList, AppHubActivity.class);

		hub.findViewById(R.id.SocialProfileButton).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// With an account saved, the profile's display name is shown, and name, gender and
		// birthday are stored in the social context.
		assertEquals("Erika Mustermann", ((TextView) hub.findViewById(R.id.SocialText)).getText().toString());
		Map<String, Object> social = UserContext.getInstance().getLearnedContexts().get(UserContext.SOCIAL_CONTEXT);
		assertEquals("Erika Mustermann", social.get("Name"));
		assertEquals("female", social.get("Gender"));
		assertEquals("1980-08-12", social.get("Birthday"));
	}
}
