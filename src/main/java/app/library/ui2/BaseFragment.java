package app.library.ui2;

import android.os.Bundle;

import app.core.AppHelper;
import app.services.UuidReference;
import app.widget.BasePreferenceFragment;

import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Each instance registers itself in AppHelper.fragmentRefs under a fresh UUID in x0 and removes
 * that entry in z0.
 */
public abstract class BaseFragment extends BasePreferenceFragment
{
    public UUID fragmentId;

    @Override
    public void x0(Bundle savedInstanceState)
    {
        try
        {
            super.x0(savedInstanceState);

            final UUID id = UUID.randomUUID();
            fragmentId = id;

            final ArrayList<UuidReference<?>> fragments = AppHelper.fragmentRefs;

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
	public void z0()
	{
		try
        {
            final UUID id = fragmentId;

			// If x0 failed before fragmentId was set, the id is null here.
			AppHelper.removeByUuid(id, AppHelper.fragmentRefs);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        super.z0();
    }
}
