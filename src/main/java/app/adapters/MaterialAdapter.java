package app.adapters;

import app.strings.StringResolver;

import app.model.CassetteInfo;
import app.model.MaterialSource;

import app.resources.ResourceLookup;
import app.resources.ResourcePack;

import app.core.AppContext;

import app.media.api.Disposable;

import app.settings.SettingsPrefs;

import app.icons.IconTask;

import app.logging.ErrorLogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Dropdown adapter for cassette materials showing icon, name, tape type, source name and detail.
 */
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

            if (material != null)
            {
                // Icon
                viewHolder.icon.setImageResource(R.drawable.shape_circle);

                // Lazy icon loading
                new IconTask(getContext(), viewHolder.icon).execute(material);

                // Warning alert
                viewHolder.warning.setVisibility(material.hasWarning && SettingsPrefs.shouldShowNotice(AppContext.get()) ? View.VISIBLE : View.GONE);

                // Name and grade
                viewHolder.name.setText(material.name);

                viewHolder.grade.setText(
                        switch (material.type.ordinal())
                {
                    case 0 ->    "Type I (Normal)";
                    case 1 ->    "Type II (CrO²)";
                    case 2 ->    "Type III (FeCr)";
                    case 3 ->    "Type IV (Metal)";
                    default -> "";
                });

                // Details
                StringBuilder details = new StringBuilder();
                Context context = getContext();
                int nameResId = material.nameResId;
                String materialName = "";

                // A failed name lookup is logged here so the detail line is still filled, with an
                // empty name, for example ", 90".
                try
                {
                    if (material.source == MaterialSource.Internal)
                        materialName = context.getString(nameResId);
                    else
                    {
                        // External materials take their name from their resource pack
                        ResourcePack pack = ResourceLookup.find(material.packId, ResourceLookup.packs);
                        // An unknown pack leaves the name empty rather than failing the row.
                        if (pack != null)
                            materialName = StringResolver.getString(context, pack, nameResId);
                    }
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }

                details.append(materialName)
                       .append(", ")
                       .append(String.valueOf(material.detail));

                viewHolder.details.setText(details.toString());
            }
        }
        catch (Exception e)
        {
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
