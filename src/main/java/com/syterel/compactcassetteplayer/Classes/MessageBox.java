/*
 * Launches the app's dialog activities and returns their answers through startActivityForResult.
 * Each Show overload either resolves resource ids to strings with the activity's Resources or
 * fills in a default, then passes the call down until the last String overload packs everything
 * into an explicit Intent. The texts go in as extras under the key constants. The request code
 * tells the caller's onActivityResult which dialog answered. Any exception while resolving strings
 * or starting the activity is passed to ErrorBox.Show and does not reach the caller.
 */
package com.syterel.compactcassetteplayer.Classes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Parcelable;
import android.view.View;

import com.syterel.compactcassetteplayer.EditBoxActivity;
import com.syterel.compactcassetteplayer.Enums.MessageButtons;
import com.syterel.compactcassetteplayer.MessageBoxActivity;
import com.syterel.compactcassetteplayer.PlaylistSelectActivity;
import com.syterel.compactcassetteplayer.R;
import com.syterel.compactcassetteplayer.Tasks.UIController;

public class MessageBox
{
	/**
	 * Request codes handed to startActivityForResult so the caller can tell which dialog produced
	 * a result; GenericMessage (0) is also what the overloads without a request_code argument use.
	 */
	public class RequestCodes
	{
		public static final int GenericMessage = 0;

		public static final int ClearPlaylist = 1;

		public static final int EnterPlaylistName = 2;

		public static final int SelectPlaylist = 3;

		public static final int DeleteTrack = 4;
	}

	/**
	 * Extra names for the launched activities' texts; a receiving activity has to read them under
	 * these exact strings to find the values put here.
	 */
	public static final String TitleKey = "title";

	public static final String MessageKey = "message";

	public static final String PositiveButtonKey = "positive_button";

	public static final String NegativeButtonKey = "negative_button";

	/**
	 * Extra under which an optional Parcelable is passed to MessageBoxActivity alongside the
	 * texts.
	 */
	public static final String ResultKey = "result";

	public static final String ResultTypeKey = "result_state";


	public static final String CallTypeKey = "call_type_key";


	public static final String ValueKey = "value";


	// Public methods
	public final static void Show(int title, int message, MessageButtons buttons,
			View.OnClickListener positiveListener)
	{
		Show(title, message, buttons, positiveListener, null);
	}


	public final static void Show(int title, int message, MessageButtons buttons,
			View.OnClickListener positiveListener, View.OnClickListener negativeListener)
	{
		try
		{
			// A value of 0 means the button has no text; Ok sets only the positive key, so the
			// negative text goes on as null.
			int positive_key = 0;
			int negative_key = 0;

			// A MessageButtons value other than these three, or null, keeps both keys at 0, so
			// both button texts are passed as null.
			if (buttons == MessageButtons.Ok)
				positive_key = R.string.msgbox_dialog_ok;
			else
				if (buttons == MessageButtons.OkCancel)
				{
					positive_key = R.string.msgbox_dialog_ok;
					negative_key = R.string.msgbox_dialog_cancel;
				}
				else
					if (buttons == MessageButtons.YesNo)
					{
						positive_key = R.string.msgbox_dialog_yes;
						negative_key = R.string.msgboxt_dialog_no;
					}

			// The dialog reads its texts as strings, and a zero id leaves that button without one.
			Activity activity = UIController.getActivity();
			Resources res = activity.getResources();
			Show(activity, res.getString(title), res.getString(message), positive_key != 0 ? res.getString(positive_key) : null, negative_key != 0 ? res.getString(negative_key) : null);
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}


	/**
	 * Resource-id overloads resolve every id, including both button ids, with getString, so an id
	 * of 0 throws Resources.NotFoundException; ErrorBox reports it and no dialog opens.
	 */
	public final static void Show(Activity activity, int title, int message, int positive_key, int negative_key)
	{
		Show(activity, title, message, positive_key, negative_key, 0, null);
	}


	public final static void Show(Activity activity, int title, int message, int positive_key, int negative_key, int request_code)
	{
		Show(activity, title, message, positive_key, negative_key, request_code, null);
	}

	public final static void Show(Activity activity, int title, int message, int positive_key, int negative_key, int request_code, Parcelable result)
	{
		try
		{
			Resources res = activity.getResources();

			Show(activity, res.getString(title), res.getString(message), res.getString(positive_key), res.getString(negative_key), request_code, result);		
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}


	public final static void Show(Activity activity, String title, String message, String positive_key, String negative_key)
	{
		Show(activity, title, message, positive_key, negative_key, 0, null);
	}


	public final static void Show(Activity activity, String title, String message, String positive_key, String negative_key, int request_code)
	{
		Show(activity, title, message, positive_key, negative_key, request_code, null);
	}


	/**
	 * Final overload that all Show variants reach; result may be null and is stored under
	 * ResultKey as given.
	 */
	public final static void Show(Activity activity, String title, String message, String positive_key, String negative_key, int request_code, Parcelable result)
	{
		try
		{
			Intent i = new Intent(activity, MessageBoxActivity.class);
			i.putExtra(TitleKey, title);
			i.putExtra(MessageKey, message);
			i.putExtra(PositiveButtonKey, positive_key);
			i.putExtra(NegativeButtonKey, negative_key);
			i.putExtra(ResultKey, result);
			activity.startActivityForResult(i, request_code);
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}


	/**
	 * Opens EditBoxActivity with value as the starting text and always answers under
	 * EnterPlaylistName.
	 */
	public final static void ShowEditPlaylistName(Activity activity, int title, int message, int positive_key, int negative_key, String value)
	{
		try
		{
			Resources res = activity.getResources();

			Intent i = new Intent(activity, EditBoxActivity.class);
			i.putExtra(TitleKey, res.getString(title));
			i.putExtra(MessageKey, res.getString(message));
			i.putExtra(PositiveButtonKey, res.getString(positive_key));
			i.putExtra(NegativeButtonKey, res.getString(negative_key));
			i.putExtra(ValueKey, value);

			activity.startActivityForResult(i, RequestCodes.EnterPlaylistName);
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}


	/**
	 * Only a negative button text is passed, and the answer always comes back under
	 * SelectPlaylist.
	 */
	public final static void ShowPlaylistSelection(Activity activity, int title, int message,
			int negative_key)
	{
		try
		{
			Resources res = activity.getResources();

			Intent i = new Intent(activity, PlaylistSelectActivity.class);
			i.putExtra(TitleKey, res.getString(title));
			i.putExtra(MessageKey, res.getString(message));
			i.putExtra(NegativeButtonKey, res.getString(negative_key));
			activity.startActivityForResult(i, RequestCodes.SelectPlaylist);
		}
		catch (Exception ex)
		{
			ErrorBox.Show(ex);
		}
	}

}
