/*
 * Binds CassetteInfo entries into dropdown rows showing an icon, name, tape grade, details line
 * and optional warning badge. getView reuses recycled rows through a MaterialViewHolder kept in
 * the view's tag, resets the icon to a placeholder and hands the real icon to an IconTask. The
 * details line joins a name looked up from app resources or from the item's resource pack with the
 * item's year.
 */
package app.adapters;

import com.syterel.compactcassetteplayer.R;

import app.cassette.seek.StringResolver;

import cassettes.CassetteInfo;
import cassettes.MaterialSource;

import packs.ResourceLookup;
import packs.ResourcePack;

import app.media.api.Disposable;

import app.settings.SettingsPrefs;

import logging.ErrorLogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class MaterialAdapter extends ArrayAdapter<CassetteInfo>
{
    public MaterialAdapter()
    {
        super(null, 0);
    }

    public MaterialAdapter(Context context, int resourceId, List<CassetteInfo> items)
    {
        super(context, resourceId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MaterialViewHolder viewHolder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_dropdown_material, parent, false);

            viewHolder = new MaterialViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.imageView_icon);
            viewHolder.name = convertView.findViewById(R.id.textView_title);
            viewHolder.grade = convertView.findViewById(R.id.textView_grade);
            viewHolder.details = convertView.findViewById(R.id.textView_subtitle);
            viewHolder.warning = convertView.findViewById(R.id.view_badge);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (MaterialViewHolder) convertView.getTag();

        try
        {
            final CassetteInfo material = getItem(position);

            // The placeholder shape is set before the IconTask starts, so a recycled row does not
            // keep the previous item's icon while loading; the warning badge shows only when the
            // item has a warning and SettingsPrefs allows the notice for this app version code.
            if (material != null)
            {
                // Icon
                viewHolder.icon.setImageResource(R.drawable.shape_circle);

                // Lazy icon loading
                new IconTask(getContext(), viewHolder.icon).execute(material);

                // Warning alert
                viewHolder.warning.setVisibility(material.hasWarning && SettingsPrefs.shouldShowNotice(AppVersion.getVersionCode(getContext())) ? View.VISIBLE : View.GONE);

                // Name and grade
                viewHolder.name.setText(material.name);

                String grade;
                switch (material.type.ordinal())
                {
                    case 0:  grade = "Type I (Normal)"; break;
                    case 1:  grade = "Type II (CrO²)"; break;
                    case 2:  grade = "Type III (FeCr)"; break;
                    case 3:  grade = "Type IV (Metal)"; break;
                    default: grade = ""; break;
                }
                viewHolder.grade.setText(grade);

                // Details
                StringBuilder details = new StringBuilder();
                Context context = getContext();
                // The country field is used as a string resource id, resolved against app
                // resources for internal materials and against the pack found by packId for
                // external ones.
                int nameResId = material.country;
                String materialName = "";

                // This inner try keeps a failed name lookup from skipping the details text; the
                // name then stays empty, as it also does for an unknown packId.
                try
                {
                    if (material.source == MaterialSource.Internal)
                        materialName = context.getString(nameResId);
                    else
                    {
                        // External materials take their name from their resource pack
                        ResourcePack pack = ResourceLookup.find(material.packId, ResourceLookup.packs);
                        if (pack != null)
                            materialName = StringResolver.loadString(context, pack, nameResId);
                    }
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }

                // With an empty name and year 1985 the line reads ", 1985".
                details.append(materialName)
                       .append(", ")
                       .append(String.valueOf(material.year));

                viewHolder.details.setText(details.toString());
            }
        }
        catch (Exception e)
        {
            // Any other failure is logged and the row is returned partly bound.
            ErrorLogger.log(e);
        }

        return convertView;
    }

    public static final class MaterialViewHolder implements Disposable
    {
        public ImageView icon;

        public TextView name, grade, details;

        public View warning;

        @Override
        public void dispose()
        {
            icon = null;

            name = null;
            grade = null;
            details = null;

            warning = null;
        }
    }
 }
