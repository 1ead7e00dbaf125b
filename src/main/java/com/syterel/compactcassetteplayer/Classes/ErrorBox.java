/*
 * Reports an exception by logging it and opening ErrorBoxActivity with the exception and an
 * optional action string as extras. If that launch itself throws, a short toast shows the launch
 * failure's message instead.
 */
package com.syterel.compactcassetteplayer.Classes;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.ErrorBoxActivity;

public class ErrorBox
{
	public static final String TAG = "ErrorBox";
	
	public final static void Show(final Exception exception)
	{
		Show(exception, null, false);
	}
	
	public final static void Show(final Exception exception, boolean onlyOuterException)
	{
		Show(exception, null, onlyOuterException);
	}
	
	public final static void Show(final Exception exception, final String action, boolean onlyOuterException)
	{
		try {
			Log.e(TAG, exception.getMessage(), exception);
			
			Intent intent = new Intent(App.getContext(), ErrorBoxActivity.class);
			// Needed because the activity is started from the application instance rather than
			// from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("action", action);
			intent.putExtra("exception", exception);
			App.getInstance().startActivity(intent);
		}
		catch(Exception innerEx) {
			ShowErrorToast(innerEx);
		}
	}
	
	public static void ShowErrorToast(Exception ex) {
		Toast toast = Toast.makeText(App.getContext(), ex.getMessage(), Toast.LENGTH_SHORT);
		toast.show();
	}
}
