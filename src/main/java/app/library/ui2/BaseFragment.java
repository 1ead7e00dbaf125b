package app.library.ui2;

import android.os.Bundle;

import app.core.AppHelper;
import app.services.UuidReference;
import app.widget.BasePreferenceFragment;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Each instance registers itself in AppHelper.fragmentRefs under a fresh UUID in onCreate and removes
 * that entry in onDestroy.
 */
public abstract class BaseFragment extends BasePreferenceFragment
{
    public UUID fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);

            final UUID id = UUID.randomUUID();
            fragmentId = id;

            final ArrayList<UuidReference> fragments = AppHelper.fragmentRefs;

            AppHelper.removeByUuid(id, fragments);
            final UuidReference<BaseFragment> reference = new UuidReference<>(this);
            reference.uuid = id;
            fragments.add(reference);
        } 
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

	@Override
	public void onDestroy()
	{
		try
        {
            final UUID id = fragmentId;

			// If onCreate failed before fragmentId was set, the id is null here.
			AppHelper.removeByUuid(id, AppHelper.fragmentRefs);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        super.onDestroy();
    }
}
