package cassettes;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import attributes.TapeEra;
import cassette.TapeMechanism;
import com.syterel.compactcassetteplayer.Enums.CassetteStyle;
import com.syterel.compactcassetteplayer.Enums.TapeType;
import com.syterel.compactcassetteplayer.R;

/**
 * One cassette: built-in ones come from TapeCatalog, pack ones from StringResolver. Image fields
 * hold drawable ids for built-in cassettes and image ids inside the pack for pack cassettes
 * (source External); 0 means no image.
 */
public class CassetteInfo implements Cloneable {
    /**
     * Position in its list; built-in ids run from 0 in catalogue order and are stored as the last
     * cassette id.
     */
    public int id;
    public String name;
    public int year;
    /** String id of the country name. */
    public int country;
    public TapeType type;
    public TapeEra era;
    /** Pack cassettes only. */
    public CassetteStyle style;
    /**
     * Pack loaders must set External, or Catalog decodes the image ids as drawable resources.
     */
    public MaterialSource source = MaterialSource.Internal;
    /** Pack cassettes: id of their pack and their id inside it. */
    public int packId;
    public int externalId;
    public boolean isNew;
    public boolean hasWarning;

    /** Face of side A, drawn over the whole cassette so that it covers the reels. */
    public int frontKey;
    /** Face of side B. */
    public int sideBKey;
    /** Hub turning in the left window, and in the right one too when hubKey is 0. */
    public int bodyKey;
    /** Hub of the right window when it differs from bodyKey. */
    public int hubKey;
    /** Background drawn behind the face, placed by labelRect. */
    public int labelKey;
    /** Place of labelKey: centre in left and top, width and height in right and bottom. */
    public Rect labelRect;
    /** Song label text: left, top (baseline) and right; bottom holds the rotation angle. */
    public Rect textRect;
    /** Colour resource of the song label text; the pen colour unless a cassette sets its own. */
    public int textColor = R.color.cassette_label_text;
    /** Hub size in unscaled units; 0 keeps the default. */
    public int reelSize;
    /** Right hub position in unscaled units; 0 keeps the default. */
    public int hubOffset;
    /**
     * Tape path between the reels. Built-in cassettes that set no mechanism keep the original
     * (Legacy) path.
     */
    public TapeMechanism layout = TapeMechanism.Legacy;
    /** Tape path pieces for Joint cassettes; null or empty uses the standard Joint path. */
    public List<RectF> jointRects;
    /** Reel-to-reel tapes: two open spools, drawn with the images below. */
    public boolean doubleReels;
    /**
     * Images of the open spools used with doubleReels; 0 means no image, as for the other image
     * fields.
     */
    public int backResId;
    public int leftReelResId;
    public int rightReelResId;
    public int glossResId;

    /** Pack images with no built-in counterpart. */
    public int imagePreview;
    public int imageReelMask;
    public int imageReelLabelL;
    public int imageReelLabelR;
    public int imageReelShadow;
    public int imageReelShadowSize;

    /**
     * Leaves every image field at 0 (no image) and keeps the defaults above: Internal source and
     * the Legacy tape path.
     */
    public CassetteInfo() {
    }

    /**
     * Sets only the catalogue fields; images, rectangles and the tape path keep their defaults
     * until the setters run.
     */
    public CassetteInfo(int id, String name, int year, int country, TapeType type, TapeEra era) {
        this.id = id;
        this.name = name;
        this.year = year;
        this.country = country;
        this.type = type;
        this.era = era;
    }

    /** Hub image ("..._reel", "..._hub"). */
    public final void setFrontImage(int resId) {
        bodyKey = resId;
    }

    /** Right hub image of reel-to-reel tapes ("..._hub_alt"). */
    public final void setAltFrontImage(int resId) {
        hubKey = resId;
    }

    /** Face of side A ("..._front_a"). */
    public final void setSideAImage(int resId) {
        frontKey = resId;
    }

    /** Face of side B ("..._front_b"). */
    public final void setSideBImage(int resId) {
        sideBKey = resId;
    }

    /** Background image ("..._background"); its place is set by setHighlightRect. */
    public final void setBackImage(int resId) {
        labelKey = resId;
    }

    /**
     * Place of the background image: centre x and y in left and top, width and height in right and
     * bottom. The given Rect itself is kept, so changing it later moves the background.
     */
    public final void setHighlightRect(Rect rect) {
        labelRect = rect;
    }

    /** Song label text place: left, top, right and rotation angle. */
    public final void setBounds(Rect rect) {
        textRect = rect;
    }

    /**
     * Replaces the Legacy default; Joint also reads jointRects.
     */
    public final void setMechanism(TapeMechanism mechanism) {
        layout = mechanism;
    }

    /** Hub size of cassettes whose hubs differ from the standard one. */
    public final void setVariant(int size) {
        reelSize = size;
    }

    /**
     * The copy shares the rectangles and the joint list with this one.
     */
    @Override
    public CassetteInfo clone() {
        // The class implements Cloneable, so the catch cannot run; the AssertionError marks that.
        // Changing a rectangle of the copy also changes this one.
        try {
            return (CassetteInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
