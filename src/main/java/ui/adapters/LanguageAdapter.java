/*
 * Adapts a list of Selection items to rows inflated from the audio_track layout. Each row shows
 * the item's image and its name from the languages string array, and a ViewHolder is cached on
 * each recycled row.
 */
package ui.adapters;

import com.syterel.compactcassetteplayer.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.language.Selection;

import app.media.api.Disposable;

import java.util.List;

import logging.ErrorLogger;

public final class LanguageAdapter extends ArrayAdapter<Selection> {
    public LanguageAdapter(Context context, int resource, List<Selection> data) {
        super(context, resource, data);
    }

    @NonNull
    @Override
    public View getView(int pos, View view, @NonNull ViewGroup parent) {
        ViewHolder vh;

        // A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
        // is first inflated.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.audio_track, parent, false);
            vh = new ViewHolder();
            vh.imageView = view.findViewById(R.id.artwork);
            vh.titleView = view.findViewById(R.id.title);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        try {
            Selection lang = getItem(pos);
            if (lang != null) {
                // count is used as a drawable resource id, and index as a position in the
                // languages array. An index at or past the array's end shows an empty title.
                vh.imageView.setImageResource(lang.count);
                String[] languages = getContext().getResources().getStringArray(R.array.languages);
                vh.titleView.setText(languages != null && languages.length > lang.index ? languages[lang.index] : "");
            }
        } catch (Exception e) {
            // Any binding exception, such as a bad resource id, is logged and the row is still
            // returned, possibly with content left over from its previous item.
            ErrorLogger.log(e);
        }
        return view;
    }

    public static final class ViewHolder implements Disposable {
        public ImageView imageView;
        public TextView titleView;

        @Override
        public void dispose() {
            imageView = null;
            titleView = null;
        }
    }
}
