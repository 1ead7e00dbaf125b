/*
 * Rebuilds an AdOverlayInfoParcel from a Parcel written as a run of tagged fields.
 * createFromParcel first gets the object's end position. It then loops, reading one field header
 * at a time and dispatching on the field id to the matching ParcelUtil reader, which stores the
 * value in a local. Unknown ids are skipped. After the loop the helper closes out the object, and
 * the locals are passed to the constructor in one fixed order. newArray only allocates the typed
 * array the Parcelable machinery asks for.
 */
package ads.overlay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

import ads.core.ActivityInfoParcel;
import ads.util.AdSizeParcel;
import common.parcel.ParcelUtil;

public final class AdOverlayInfoParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // The result is the loop bound checked against dataPosition, so it marks where this
        // object's data ends; reading stops there even if the parcel holds more after it.
        int iValidateObjectHeader = ParcelUtil.readHeaderSize(parcel);
        // Every field starts at null, 0 or false, so a field absent from the parcel reaches the
        // constructor with that default instead of causing a failure.
        ScreenTask screenTaskConstructTask = null;
        IBinder iBinderReadBinder = null;
        IBinder iBinderReadBinder2 = null;
        IBinder iBinderReadBinder3 = null;
        IBinder iBinderReadBinder4 = null;
        String strReadString = null;
        String strReadString2 = null;
        IBinder iBinderReadBinder5 = null;
        String strReadString3 = null;
        AdSizeParcel adSizeParcelConstructSize = null;
        String strReadString4 = null;
        ActivityInfoParcel activityInfoParcelConstructInfo = null;
        IBinder iBinderReadBinder6 = null;
        String strReadString5 = null;
        String strReadString6 = null;
        String strReadString7 = null;
        IBinder iBinderReadBinder7 = null;
        IBinder iBinderReadBinder8 = null;
        IBinder iBinderReadBinder9 = null;
        int iReadInt = 0;
        int iReadInt2 = 0;
        boolean zReadBoolean = false;
        boolean zReadBoolean2 = false;
        // Fields may arrive in any order and any of them may be missing. Each header read advances
        // the position, and the header is handed to the reader so it consumes exactly that field's
        // payload.
        while (parcel.dataPosition() < iValidateObjectHeader) {
            int iReadHeaderSize = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the field id, whatever the
            // upper bits hold; for example, a header of 0x00080007 selects case 7 and is read as a
            // string.
            switch ((char) iReadHeaderSize) {
                case 2:
                    screenTaskConstructTask = ParcelUtil.readParcelable(parcel, iReadHeaderSize, ScreenTask.CREATOR);
                    break;
                case 3:
                    iBinderReadBinder = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 4:
                    iBinderReadBinder2 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 5:
                    iBinderReadBinder3 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 6:
                    iBinderReadBinder4 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 7:
                    strReadString = ParcelUtil.readString(parcel, iReadHeaderSize);
                    break;
                case 8:
                    zReadBoolean = ParcelUtil.readBoolean(parcel, iReadHeaderSize);
                    break;
                case 9:
                    strReadString2 = ParcelUtil.readString(parcel, iReadHeaderSize);
                    break;
                case 10:
                    iBinderReadBinder5 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 11:
                    iReadInt = ParcelUtil.readInt(parcel, iReadHeaderSize);
                    break;
                case 12:
                    iReadInt2 = ParcelUtil.readInt(parcel, iReadHeaderSize);
                    break;
                case 13:
                    strReadString3 = ParcelUtil.readString(parcel, iReadHeaderSize);
                    break;
                case 14:
                    adSizeParcelConstructSize = ParcelUtil.readParcelable(parcel, iReadHeaderSize, AdSizeParcel.CREATOR);
                    break;
                case 16:
                    strReadString4 = ParcelUtil.readString(parcel, iReadHeaderSize);
                    break;
                case 17:
                    activityInfoParcelConstructInfo = ParcelUtil.readParcelable(parcel, iReadHeaderSize, ActivityInfoParcel.CREATOR);
                    break;
                case 18:
                    iBinderReadBinder6 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 19:
                    strReadString5 = ParcelUtil.readString(parcel, iReadHeaderSize);
                    break;
                case 24:
                    strReadString6 = ParcelUtil.readString(parcel, iReadHeaderSize);
                    break;
                case 25:
                    strReadString7 = ParcelUtil.readString(parcel, iReadHeaderSize);
                    break;
                case 26:
                    iBinderReadBinder7 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 27:
                    iBinderReadBinder8 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 28:
                    iBinderReadBinder9 = ParcelUtil.readBinder(parcel, iReadHeaderSize);
                    break;
                case 29:
                    zReadBoolean2 = ParcelUtil.readBoolean(parcel, iReadHeaderSize);
                    break;
                // Ids with no case here, such as 15 or 20 to 23, are skipped using their header,
                // so the position stays aligned and later fields still parse.
                default:
                    ParcelUtil.skipUnknown(parcel, iReadHeaderSize);
                    break;
            }
        }
        // Called with the same end position once the loop has consumed everything up to it.
        ParcelUtil.finishHeader(parcel, iValidateObjectHeader);
        // Arguments follow ascending field id and must line up with the constructor's parameter
        // positions and types, so a new field's local goes in at its matching slot.
        return new AdOverlayInfoParcel(screenTaskConstructTask, iBinderReadBinder, iBinderReadBinder2, iBinderReadBinder3, iBinderReadBinder4, strReadString, zReadBoolean, strReadString2, iBinderReadBinder5, iReadInt, iReadInt2, strReadString3, adSizeParcelConstructSize, strReadString4, activityInfoParcelConstructInfo, iBinderReadBinder6, strReadString5, strReadString6, strReadString7, iBinderReadBinder7, iBinderReadBinder8, iBinderReadBinder9, zReadBoolean2);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Only sizes the array; its entries stay null.
        return new AdOverlayInfoParcel[i];
    }
}
