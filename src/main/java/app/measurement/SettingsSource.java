/*
 * Serves setting values through the Lifecycle compute method, picking the source by a kind code
 * fixed at construction. Six shared instances cover kinds 1 to 6. The class also holds two
 * parallel arrays that pair full user-property names with their short names by index.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.F5_2;
import com.google.android.gms.internal.measurement.G5_2;
import com.google.android.gms.internal.measurement.b6_2;
import com.google.android.gms.internal.measurement.c6_2;
import com.google.android.gms.internal.measurement.j5;

import java.util.List;

public final class SettingsSource implements Lifecycle {
    public static final SettingsSource BOOLEAN_SOURCE;
    public static final SettingsSource COUNT_SOURCE;
    public static final String[] FIREBASE_COLUMN_NAMES;
    public static final SettingsSource INT_SOURCE;
    public static final SettingsSource LONG_SOURCE;
    public static final String[] MEASUREMENT_COLUMN_NAMES;
    public static final SettingsSource PROPERTY_SOURCE;
    public static final SettingsSource STRING_SOURCE;
    public final int kind;

    static {
        final String[] fullNames = {"firebase_last_notification", "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install", "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number", "ga_session_id", "last_gclid", "session_number", "session_id"};
        FIREBASE_COLUMN_NAMES = fullNames;
        // Entry i is the short name for fullNames[i]. ga_session_number and session_number both
        // map to _sno, and ga_session_id and session_id both map to _sid, so mapping a short name
        // back to a full name is not one-to-one.
        final String[] shortNames = {"_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid", "_sno", "_sid"};
        MEASUREMENT_COLUMN_NAMES = shortNames;
        BOOLEAN_SOURCE = new SettingsSource(1);
        STRING_SOURCE = new SettingsSource(2);
        LONG_SOURCE = new SettingsSource(3);
        INT_SOURCE = new SettingsSource(4);
        COUNT_SOURCE = new SettingsSource(5);
        PROPERTY_SOURCE = new SettingsSource(6);
    }

    public SettingsSource(int i) {
        this.kind = i;
    }

    @Override // app.measurement.Lifecycle
    public Object compute() {
        // Kind 1 reads a boolean, kinds 2 to 5 read values from the j5 flag holder, and any other
        // kind falls to the default branch.
        switch (this.kind) {
            case 1: {
                boolean value = ((G5_2) F5_2.v.u.u).a();
                return new Boolean(value);
            }
            case 2: {
                // Reading the flag list loads the flag definitions.
                List flags = MeasurementFlags.FLAGS;
                return j5.v.get().P();
            }
            case 3: {
                List flags = MeasurementFlags.FLAGS;
                return j5.v.get().K0();
            }
            case 4: {
                List flags = MeasurementFlags.FLAGS;
                // The cast narrows the value to an int before boxing, and kind 5 does the same.
                return (int) j5.v.get().E();
            }
            case 5: {
                List flags = MeasurementFlags.FLAGS;
                return (int) j5.v.get().V0();
            }
            // This branch serves kind 6 and also any kind outside 1 to 5.
            default: {
                List flags = MeasurementFlags.FLAGS;
                return ((c6_2) b6_2.v.u.u).a();
            }
        }
    }
}
