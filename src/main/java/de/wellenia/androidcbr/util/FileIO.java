/*
 * Copies a bundled asset into the app's private file storage under the same name, replacing any
 * file already there. Errors are only logged.
 */
package de.wellenia.androidcbr.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileIO {
	
	private static final String TAG = "[FileIO]";

	public static void copyAssetFile(Context applicationContext, Resources resources, String fileName) {
		try {
			InputStream inputStream = resources.getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read call.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();
	
			FileOutputStream outputStream = applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream.write(buffer);
			outputStream.close();
	
			Log.i(TAG, "Copied '" + fileName + "'");
			
		} catch (IOException e) {
			Log.e(TAG, "Something went wrong with '" + fileName + "'");
		}
	}
}
