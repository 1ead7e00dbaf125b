/*
 * Builds a process-wide table of cassette descriptions and keeps it in two static fields, next to
 * a set of small static helpers that share no state with it. initCatalog must run before either
 * field is read, because both stay null until then. It fills a new CassetteList with 64
 * CassetteInfo entries, numbered 0 to 63 by a running counter. It then wraps that list in a
 * CassetteNavigator whose ShuffleQueue is refilled with the list size. The helpers map an
 * animation mode to a speed, unwrap soft and weak references, classify a playlist by file
 * extension, find a song by id, mix hash codes, and drop list items whose path matches a resource
 * pack name.
 */
package ads.overlay;

import android.graphics.Rect;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import tracks.TrackList;
import media.model.Song;
import app.media4.MediaItem;
import scan.ScanMode;
import app.enums.AnimationMode;
import attributes.TapeEra;
import com.syterel.compactcassetteplayer.Enums.TapeType;
import cassettes.CassetteInfo;
import cassette.TapeMechanism;
import ui.Layout;
import app.media5.ShuffleQueue;
import playback.CassetteList;
import playback.CassetteNavigator;
import packs.ListItem;
import packs.ResourcePack;

/**
 * Static cassette-tape data catalog plus assorted static helpers.
 * Stores a list of CassetteInfo objects with tape specs and banner coordinates.
 */
public class TapeCatalog {

    /**
     * Holds the cassette table built by initCatalog. It is null before the first call, and each
     * call replaces it with a new list.
     */
    public static CassetteList tapes;
    /**
     * Navigator over the same list object as tapes, so anything added to that list later is also
     * seen through catalog.cassettes. Like tapes, it is null until initCatalog has run.
     */
    public static CassetteNavigator catalog;

    /**
     * Maps the mode's ordinal, not its name, to a speed. Reordering or inserting constants in
     * AnimationMode therefore changes the result.
     */
    public static float speedOf(AnimationMode animationMode) {
        int ordinal = animationMode.ordinal();
        if (ordinal == 0) {
            // Ordinal 0 gives 0, so that mode has zero speed.
            return 0.0f;
        }
        if (ordinal == 1) {
            return 18.0f;
        }
        // Ordinals 0 to 2 have already returned, so only ordinal 3 and above get this far.
        if (ordinal != 2) {
            // The nested conditional reads as: ordinal 3 gives 30, ordinal 4 gives 36, and
            // anything higher gives 0. For example, an ordinal of 5 fails both tests and falls
            // through to 0.0f.
            return ordinal != 3 ? ordinal != 4 ? 0.0f : 36.0f : 30.0f;
        }
        // Only ordinal 2 reaches this line and gets 22.5. The full table is 0, 18, 22.5, 30, 36
        // for ordinals 0 to 4.
        return 22.5f;
    }

    /**
     * Returns null both for a missing reference and for one whose referent has already been
     * cleared, so callers need only one null check. Otherwise it returns the referent, as an
     * untyped Object that the caller must cast.
     */
    public static Object unwrapSoft(SoftReference softReference) {
        if (softReference == null || softReference.get() == null) {
            return null;
        }
        return softReference.get();
    }

    /**
     * Same contract as unwrapSoft, for weak references: null when the reference is absent or
     * already cleared, otherwise the referent.
     */
    public static Object unwrapWeak(WeakReference weakReference) {
        if (weakReference == null || weakReference.get() == null) {
            return null;
        }
        return weakReference.get();
    }

    /**
     * Classifies a media item as a playlist format by its path suffix. The first suffix that
     * matches wins, and NONE is returned when the path is null or empty, or when no suffix
     * matches.
     */
    public static ScanMode detectPlaylistType(MediaItem mediaItem) {
        ScanMode playlistType = ScanMode.NONE;
        // The path is cast to String. TextUtils.isEmpty treats both null and "" as empty, so
        // neither reaches the endsWith checks below.
        if (!TextUtils.isEmpty((String) mediaItem.path)) {
            // String.endsWith is case-sensitive, so "list.M3U" matches none of these suffixes and
            // the method returns NONE.
            if (((String) mediaItem.path).endsWith(".m3u")) {
                return ScanMode.M3U;
            }
            // Checking ".m3u" first does not hide this case, because "a.m3u8" does not end with
            // ".m3u". Each suffix here maps to exactly one result.
            if (((String) mediaItem.path).endsWith(".m3u8")) {
                return ScanMode.M3U8;
            }
            if (((String) mediaItem.path).endsWith(".pls")) {
                return ScanMode.PLS;
            }
            if (((String) mediaItem.path).endsWith(".xspf")) {
                return ScanMode.XSPF;
            }
            if (((String) mediaItem.path).endsWith(".asx")) {
                return ScanMode.ASX;
            }
        }
        // Reached when the path is empty or has none of the five suffixes. The result is the NONE
        // value set at the top.
        return playlistType;
    }

    /**
     * Linear search of the playlist for the first Song whose mediaId equals trackId. It returns
     * null when the playlist is null or when no song matches.
     */
    public static Song findById(long trackId, TrackList playlist) {
        if (playlist != null) {
            for (Song track : playlist) {
                // The ids are compared as primitive longs. If several songs share an id, the
                // earliest one in iteration order is returned.
                if (track.mediaId == trackId) {
                    return track;
                }
            }
        }
        return null;
    }

    /**
     * Builds the full cassette table from scratch and then creates the navigator over it. A second
     * call discards both earlier objects and builds new ones.
     */
    public static void initCatalog() {
        tapes = new CassetteList();
        // Clearing a list that was just created has no effect. The list starts empty either way.
        tapes.clear();

        // Running id passed to each constructor and incremented right after use, so each entry's
        // id equals its position in tapes: the first entry gets 0 and the last gets 63. A byte can
        // hold values up to 127, so the 64 entries fit.
        byte idx = 0;

        // Index 0: EL 1903-01
        CassetteInfo ct = new CassetteInfo(idx++, "EL 1903-01", 1963, 2131886277, TapeType.TypeI, TapeEra.Antiques60);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231132);
        ct.setSideBImage(2131231133);
        // Only the first entry sets its bounds directly. The others go through Layout.apply
        // instead.
        ct.setBounds(new Rect(230, 155, 785, 0));
        tapes.add(ct);

        // Index 1: C60
        ct = new CassetteInfo(idx++, "C60", 1970, 2131886274, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231057);
        ct.setSideBImage(2131231058);
        // From here on, placement goes through Layout.apply with four numbers plus the entry
        // itself. The fourth number is 0 in every call in this method.
        Layout.apply(430, 122, 915, 0, ct);
        tapes.add(ct);

        // Index 2: C90 Low Noise
        ct = new CassetteInfo(idx++, "C90 Low Noise", 1971, 2131886277, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231128);
        ct.setSideBImage(2131231129);
        // Each entry repeats the same order: construct, set images, apply layout, add. Adding an
        // entry means copying this pattern so that idx++ and tapes.add stay paired.
        Layout.apply(305, 146, 875, 0, ct);
        tapes.add(ct);

        // Index 3: C46 Duad
        ct = new CassetteInfo(idx++, "C46 Duad", 1973, 2131886275, TapeType.TypeIII, TapeEra.Vintage70);
        ct.setFrontImage(2131231142);
        ct.setSideAImage(2131231143);
        ct.setSideBImage(2131231144);
        Layout.apply(265, 146, 940, 0, ct);
        tapes.add(ct);

        // Index 4: C90 Super Quality
        ct = new CassetteInfo(idx++, "C90 Super Quality", 1975, 2131886277, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231130);
        ct.setSideBImage(2131231131);
        Layout.apply(65, 443, 950, 0, ct);
        tapes.add(ct);

        // Index 5: Low Noise SP 60
        ct = new CassetteInfo(idx++, "Low Noise SP 60", 1975, 2131886274, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231049);
        ct.setSideBImage(2131231050);
        Layout.apply(460, 107, 945, 0, ct);
        tapes.add(ct);

        // Index 6: Super Color 60
        ct = new CassetteInfo(idx++, "Super Color 60", 1976, 2131886274, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231053);
        ct.setSideBImage(2131231054);
        Layout.apply(306, 141, 950, 0, ct);
        tapes.add(ct);

        // Index 7: UD-XL II 60
        ct = new CassetteInfo(idx++, "UD-XL II 60", 1977, 2131886275, TapeType.TypeII, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231098);
        ct.setSideBImage(2131231099);
        Layout.apply(200, 105, 780, 0, ct);
        tapes.add(ct);

        // Index 8: DUAD 90
        ct = new CassetteInfo(idx++, "DUAD 90", 1978, 2131886275, TapeType.TypeIII, TapeEra.Vintage70);
        ct.setFrontImage(2131231142);
        ct.setSideAImage(2131231148);
        ct.setSideBImage(2131231149);
        Layout.apply(70, 142, 940, 0, ct);
        tapes.add(ct);

        // Index 9: Ferro Color 90
        ct = new CassetteInfo(idx++, "Ferro Color 90", 1978, 2131886274, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231044);
        ct.setSideBImage(2131231045);
        Layout.apply(185, 105, 900, 0, ct);
        tapes.add(ct);

        // Index 10: Range 6
        ct = new CassetteInfo(idx++, "Range 6", 1978, 2131886275, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231088);
        ct.setSideBImage(2131231089);
        Layout.apply(210, 156, 710, 0, ct);
        tapes.add(ct);

        // Index 11: D-C90
        ct = new CassetteInfo(idx++, "D-C90", 1979, 2131886275, TapeType.TypeI, TapeEra.Vintage70);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231201);
        ct.setSideBImage(2131231202);
        Layout.apply(155, 140, 920, 0, ct);
        tapes.add(ct);

        // Index 12: XA 90
        ct = new CassetteInfo(idx++, "XA 90", 1979, 2131886275, TapeType.TypeII, TapeEra.Vintage70);
        ct.setFrontImage(2131231238);
        ct.setSideAImage(2131231236);
        ct.setSideBImage(2131231237);
        Layout.apply(200, 156, 900, 0, ct);
        tapes.add(ct);

        // Index 13: K 60
        ct = new CassetteInfo(idx++, "K 60", 1980, 2131886273, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231123);
        ct.setSideBImage(2131231124);
        Layout.apply(164, 160, 910, 0, ct);
        tapes.add(ct);

        // Index 14: CHF 90
        ct = new CassetteInfo(idx++, "CHF 90", 1980, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        // Only some entries call setMechanism. Entries that skip it, such as indexes 0 to 13, keep
        // whatever mechanism CassetteInfo gives them by default.
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231142);
        ct.setSideAImage(2131231146);
        ct.setSideBImage(2131231147);
        // Entries that set a back image usually also set a highlight rectangle, as here.
        ct.setBackImage(2131231145);
        // This same Rect(509, 322, 1009, 644) is repeated for most Joint entries, for example
        // indexes 14, 25, 28 and 34 to 38.
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        Layout.apply(74, 138, 943, 0, ct);
        tapes.add(ct);

        // Index 15: C-46ME
        ct = new CassetteInfo(idx++, "C-46ME", 1980, 2131886275, TapeType.TypeIV, TapeEra.Classic80);
        ct.setFrontImage(2131231127);
        // setVariant takes a numeric code. Only a few entries set one: indexes 15, 24, 30, 31 and
        // 58 to 63.
        ct.setVariant(288);
        ct.setSideAImage(2131231125);
        ct.setSideBImage(2131231126);
        Layout.apply(280, 108, 948, 0, ct);
        tapes.add(ct);

        // Index 16: Grand Master I
        ct = new CassetteInfo(idx++, "Grand Master I", 1980, 2131886280, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231055);
        ct.setSideBImage(2131231056);
        // This entry makes neither a setBounds nor a Layout.apply call. Several later entries,
        // such as indexes 21, 28, 31 and 34, also skip placement.
        tapes.add(ct);

        // Index 17: Ferrochrom III
        ct = new CassetteInfo(idx++, "Ferrochrom III", 1981, 2131886274, TapeType.TypeIII, TapeEra.Classic80);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231065);
        ct.setSideAImage(2131231063);
        ct.setSideBImage(2131231064);
        Layout.apply(80, 132, 935, 0, ct);
        tapes.add(ct);

        // Index 18: UL 90
        ct = new CassetteInfo(idx++, "UL 90", 1982, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231100);
        ct.setSideBImage(2131231101);
        Layout.apply(182, 115, 830, 0, ct);
        tapes.add(ct);

        // Index 19: BHF 90
        ct = new CassetteInfo(idx++, "BHF 90", 1982, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231142);
        ct.setSideAImage(2131231140);
        ct.setSideBImage(2131231141);
        Layout.apply(74, 138, 943, 0, ct);
        tapes.add(ct);

        // Index 20: C-90CR
        ct = new CassetteInfo(idx++, "C-90CR", 1982, 2131886275, TapeType.TypeII, TapeEra.Classic80);
        ct.setFrontImage(2131231087);
        ct.setSideAImage(2131231085);
        ct.setSideBImage(2131231086);
        Layout.apply(150, 134, 830, 0, ct);
        tapes.add(ct);

        // Index 21: XS I 90
        ct = new CassetteInfo(idx++, "XS I 90", 1982, 2131886280, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231135);
        ct.setSideBImage(2131231136);
        tapes.add(ct);

        // Index 22: HB II 60
        ct = new CassetteInfo(idx++, "HB II 60", 1982, 2131886280, TapeType.TypeII, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231113);
        ct.setSideBImage(2131231114);
        Layout.apply(196, 109, 827, 0, ct);
        tapes.add(ct);

        // Index 23: LH extra I
        ct = new CassetteInfo(idx++, "LH extra I", 1984, 2131886274, TapeType.TypeI, TapeEra.Classic80);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231067);
        ct.setSideBImage(2131231068);
        Layout.apply(67, 150, 945, 0, ct);
        tapes.add(ct);

        // Index 24: What's up? 46
        ct = new CassetteInfo(idx++, "What's up? 46", 1985, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231183);
        ct.setVariant(265);
        ct.setSideAImage(2131231181);
        ct.setSideBImage(2131231182);
        ct.setBackImage(2131231180);
        // Indexes 24 and 30 share this rectangle, and both set back image 2131231180.
        ct.setHighlightRect(new Rect(509, 300, 942, 281));
        Layout.apply(108, 116, 905, 0, ct);
        tapes.add(ct);

        // Index 25: EF 90
        ct = new CassetteInfo(idx++, "EF 90", 1986, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231142);
        ct.setSideAImage(2131231151);
        ct.setSideBImage(2131231152);
        ct.setBackImage(2131231150);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        Layout.apply(82, 144, 938, 0, ct);
        tapes.add(ct);

        // Index 26: A/90
        ct = new CassetteInfo(idx++, "A/90", 1986, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231192);
        ct.setSideBImage(2131231193);
        Layout.apply(152, 150, 920, 0, ct);
        tapes.add(ct);

        // Index 27: HD 90
        ct = new CassetteInfo(idx++, "HD 90", 1986, 2131886276, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231200);
        ct.setSideAImage(2131231090);
        ct.setSideBImage(2131231091);
        Layout.apply(175, 118, 770, 0, ct);
        tapes.add(ct);

        // Index 28: HF 90
        ct = new CassetteInfo(idx++, "HF 90", 1987, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231160);
        ct.setSideAImage(2131231158);
        ct.setSideBImage(2131231159);
        ct.setBackImage(2131231157);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        // Joint entry with a back image and a highlight rectangle but no Layout.apply call.
        tapes.add(ct);

        // Index 29: MK-60-5
        ct = new CassetteInfo(idx++, "MK-60-5", 1987, 2131886281, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231115);
        ct.setSideBImage(2131231116);
        Layout.apply(220, 431, 798, 0, ct);
        tapes.add(ct);

        // Index 30: HF-X 46
        ct = new CassetteInfo(idx++, "HF-X 46", 1988, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231163);
        ct.setVariant(262);
        ct.setSideAImage(2131231161);
        ct.setSideBImage(2131231162);
        // Uses the same back image resource as index 24.
        ct.setBackImage(2131231180);
        ct.setHighlightRect(new Rect(509, 300, 942, 281));
        Layout.apply(70, 106, 484, 0, ct);
        tapes.add(ct);

        // Index 31: AD 46
        ct = new CassetteInfo(idx++, "AD 46", 1989, 2131886275, TapeType.TypeI, TapeEra.Classic80);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231196);
        ct.setVariant(272);
        ct.setSideAImage(2131231194);
        ct.setSideBImage(2131231195);
        tapes.add(ct);

        // Index 32: LNX 90
        ct = new CassetteInfo(idx++, "LNX 90", 1989, 2131886274, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231051);
        ct.setSideBImage(2131231052);
        Layout.apply(205, 135, 795, 0, ct);
        tapes.add(ct);

        // Index 33: MK-60-6
        ct = new CassetteInfo(idx++, "MK-60-6", 1989, 2131886281, TapeType.TypeI, TapeEra.Classic80);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231117);
        ct.setSideBImage(2131231118);
        Layout.apply(300, 110, 850, 0, ct);
        tapes.add(ct);

        // Index 34: AS II 100
        ct = new CassetteInfo(idx++, "AS II 100", 1990, 2131886275, TapeType.TypeII, TapeEra.Classic90);
        ct.setMechanism(TapeMechanism.Joint);
        // Indexes 34 and 38 are the only entries that assign jointRects. This one takes the set
        // from AdsUtils.getWideRects, and index 38 takes the one from getNarrowRects.
        ct.jointRects = AdsUtils.getWideRects();
        ct.setFrontImage(2131231242);
        ct.setSideAImage(2131231240);
        ct.setSideBImage(2131231241);
        ct.setBackImage(2131231239);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        tapes.add(ct);

        // Index 35: Ferro Extra I
        ct = new CassetteInfo(idx++, "Ferro Extra I", 1991, 2131886274, TapeType.TypeI, TapeEra.Classic90);
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231062);
        ct.setSideAImage(2131231060);
        ct.setSideBImage(2131231061);
        ct.setBackImage(2131231059);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        Layout.apply(116, 440, 580, 0, ct);
        tapes.add(ct);

        // Index 36: UR 60
        ct = new CassetteInfo(idx++, "UR 60", 1991, 2131886275, TapeType.TypeI, TapeEra.Classic90);
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231112);
        ct.setSideAImage(2131231103);
        ct.setSideBImage(2131231104);
        ct.setBackImage(2131231102);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        tapes.add(ct);

        // Index 37: UR 90
        ct = new CassetteInfo(idx++, "UR 90", 1994, 2131886275, TapeType.TypeI, TapeEra.Classic90);
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231108);
        ct.setSideAImage(2131231106);
        ct.setSideBImage(2131231107);
        ct.setBackImage(2131231105);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        tapes.add(ct);

        // Index 38: D 90
        ct = new CassetteInfo(idx++, "D 90", 1995, 2131886275, TapeType.TypeI, TapeEra.Classic90);
        ct.setMechanism(TapeMechanism.Joint);
        // Pairs with the getWideRects assignment at index 34.
        ct.jointRects = AdsUtils.getNarrowRects();
        ct.setFrontImage(2131231200);
        ct.setSideAImage(2131231198);
        ct.setSideBImage(2131231199);
        ct.setBackImage(2131231197);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        Layout.apply(176, 426, 950, 0, ct);
        tapes.add(ct);

        // Index 39: HR-XS 90
        ct = new CassetteInfo(idx++, "HR-XS 90", 1991, 2131886274, TapeType.TypeI, TapeEra.Classic90);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231062);
        ct.setSideAImage(2131231047);
        ct.setSideBImage(2131231048);
        ct.setBackImage(2131231046);
        // Highlight rectangle unique to this entry.
        ct.setHighlightRect(new Rect(685, 257, 550, 388));
        tapes.add(ct);

        // Index 40: Metal Vertex 90
        ct = new CassetteInfo(idx++, "Metal Vertex 90", 1988, 2131886275, TapeType.TypeIV, TapeEra.Deluxe);
        ct.setFrontImage(2131231097);
        ct.setSideAImage(2131231095);
        ct.setSideBImage(2131231096);
        Layout.apply(80, 102, 920, 0, ct);
        tapes.add(ct);

        // Index 41: UX 90
        ct = new CassetteInfo(idx++, "UX 90", 1990, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231169);
        ct.setSideAImage(2131231167);
        ct.setSideBImage(2131231168);
        ct.setBackImage(2131231166);
        ct.setHighlightRect(new Rect(509, 290, 942, 287));
        Layout.apply(76, 106, 935, 0, ct);
        tapes.add(ct);

        // Index 42: MG-X 100
        ct = new CassetteInfo(idx++, "MG-X 100", 1991, 2131886275, TapeType.TypeIV, TapeEra.Deluxe);
        ct.setFrontImage(2131231083);
        ct.setSideAImage(2131231081);
        ct.setSideBImage(2131231082);
        tapes.add(ct);

        // Index 43: ES II 90
        ct = new CassetteInfo(idx++, "ES II 90", 1991, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231156);
        ct.setSideAImage(2131231154);
        ct.setSideBImage(2131231155);
        // Here Layout.apply runs before setBackImage and setHighlightRect. In index 14 and most
        // other entries, those two setters come before it.
        Layout.apply(110, 110, 750, 0, ct);
        ct.setBackImage(2131231153);
        ct.setHighlightRect(new Rect(509, 290, 671, 248));
        tapes.add(ct);

        // Index 44: UX-S 60
        ct = new CassetteInfo(idx++, "UX-S 60", 1992, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setFrontImage(2131231179);
        ct.setSideAImage(2131231174);
        ct.setSideBImage(2131231175);
        ct.setBackImage(2131231173);
        ct.setHighlightRect(new Rect(509, 290, 600, 481));
        tapes.add(ct);

        // Index 45: Super Metal Master
        ct = new CassetteInfo(idx++, "Super Metal Master", 1993, 2131886275, TapeType.TypeIV, TapeEra.Deluxe);
        ct.setFrontImage(2131231066);
        ct.setSideAImage(2131231164);
        ct.setSideBImage(2131231165);
        tapes.add(ct);

        // Index 46: TPII Reference Maxima
        ct = new CassetteInfo(idx++, "TPII Reference Maxima", 1993, 2131886274, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231076);
        ct.setSideAImage(2131231074);
        ct.setSideBImage(2131231075);
        ct.setBackImage(2131231073);
        ct.setHighlightRect(new Rect(509, 290, 900, 424));
        tapes.add(ct);

        // Index 47: CR-II/90
        ct = new CassetteInfo(idx++, "CR-II/90", 1994, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231080);
        ct.setSideAImage(2131231078);
        ct.setSideBImage(2131231079);
        Layout.apply(158, 88, 780, 0, ct);
        tapes.add(ct);

        // Index 48: SA90
        ct = new CassetteInfo(idx++, "SA90", 1994, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231212);
        ct.setSideAImage(2131231207);
        ct.setSideBImage(2131231208);
        ct.setBackImage(2131231206);
        ct.setHighlightRect(new Rect(509, 286, 908, 80));
        tapes.add(ct);

        // Index 49: SA60 Black Limited
        ct = new CassetteInfo(idx++, "SA60 Black Limited", 1995, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231205);
        ct.setSideAImage(2131231203);
        ct.setSideBImage(2131231204);
        tapes.add(ct);

        // Index 50: CD 90
        ct = new CassetteInfo(idx++, "CD 90", 1995, 2131886276, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231139);
        ct.setSideAImage(2131231137);
        ct.setSideBImage(2131231138);
        Layout.apply(155, 450, 818, 0, ct);
        tapes.add(ct);

        // Index 51: SA-XS 90
        ct = new CassetteInfo(idx++, "SA-XS 90", 1996, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231212);
        ct.setSideAImage(2131231210);
        ct.setSideBImage(2131231211);
        ct.setBackImage(2131231209);
        ct.setHighlightRect(new Rect(509, 285, 851, 134));
        tapes.add(ct);

        // Index 52: UX-Pro 90
        ct = new CassetteInfo(idx++, "UX-Pro 90", 1996, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Simple);
        ct.setFrontImage(2131231179);
        ct.setSideAImage(2131231171);
        ct.setSideBImage(2131231172);
        ct.setBackImage(2131231170);
        ct.setHighlightRect(new Rect(509, 290, 975, 178));
        tapes.add(ct);

        // Index 53: Purestyle X1 54
        ct = new CassetteInfo(idx++, "Purestyle X1 54", 1997, 2131886275, TapeType.TypeI, TapeEra.Deluxe);
        ct.setFrontImage(2131231179);
        ct.setSideAImage(2131231184);
        // Indexes 53 and 57 share the back image 2131231176 and the highlight Rect(509, 290, 615,
        // 195).
        ct.setSideBImage(2131231185);
        ct.setBackImage(2131231176);
        ct.setHighlightRect(new Rect(509, 290, 615, 195));
        tapes.add(ct);

        // Index 54: Chrome Record II
        ct = new CassetteInfo(idx++, "Chrome Record II", 1997, 2131886274, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231072);
        ct.setSideAImage(2131231070);
        ct.setSideBImage(2131231071);
        ct.setBackImage(2131231069);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        tapes.add(ct);

        // Index 55: Xtune 2 90
        ct = new CassetteInfo(idx++, "Xtune 2 90", 1998, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setMechanism(TapeMechanism.Joint);
        ct.setFrontImage(2131231083);
        ct.setSideAImage(2131231187);
        ct.setSideBImage(2131231188);
        ct.setBackImage(2131231186);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        tapes.add(ct);

        // Index 56: XLII 90
        ct = new CassetteInfo(idx++, "XLII 90", 1998, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setFrontImage(2131231112);
        ct.setSideAImage(2131231110);
        ct.setSideBImage(2131231111);
        ct.setBackImage(2131231109);
        ct.setHighlightRect(new Rect(509, 304, 421, 293));
        tapes.add(ct);

        // Index 57: UX-S 90
        ct = new CassetteInfo(idx++, "UX-S 90", 2000, 2131886275, TapeType.TypeII, TapeEra.Deluxe);
        ct.setFrontImage(2131231179);
        ct.setSideAImage(2131231177);
        ct.setSideBImage(2131231178);
        Layout.apply(120, 456, 880, 0, ct);
        ct.setBackImage(2131231176);
        ct.setHighlightRect(new Rect(509, 290, 615, 195));
        tapes.add(ct);

        // Index 58: Sound/52S (Reel)
        ct = new CassetteInfo(idx++, "Sound/52S", 1984, 2131886275, TapeType.TypeI, TapeEra.Reel);
        // Indexes 58 to 62 set doubleReels and also fill the reel-specific fields directly:
        // backResId, leftReelResId, rightReelResId, hubOffset and glossResId.
        ct.setMechanism(TapeMechanism.Joint);
        ct.doubleReels = true;
        ct.setSideAImage(2131231230);
        ct.setSideBImage(2131231233);
        ct.setBackImage(2131231229);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        Layout.apply(172, 62, 718, 0, ct);
        // Here the variant, front image and alternate front image are set after Layout.apply.
        // Indexes 58 to 60 all use this order.
        ct.setVariant(412);
        ct.setFrontImage(2131231228);
        ct.setAltFrontImage(2131231228);
        ct.backResId = 2131231225;
        // Indexes 58 to 60 use the same resource for both reels. Indexes 61 and 62 use a different
        // resource for each reel.
        ct.leftReelResId = 2131231231;
        ct.rightReelResId = 2131231231;
        // Every doubleReels entry uses the same hubOffset of 444, variant 412, backResId and
        // glossResId.
        ct.hubOffset = 444;
        ct.glossResId = 2131231227;
        tapes.add(ct);

        // Index 59: Cobalt/52BL
        ct = new CassetteInfo(idx++, "Cobalt/52BL", 1984, 2131886275, TapeType.TypeII, TapeEra.Reel);
        ct.setMechanism(TapeMechanism.Joint);
        ct.doubleReels = true;
        ct.setSideAImage(2131231230);
        ct.setSideBImage(2131231214);
        ct.setBackImage(2131231229);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        Layout.apply(172, 62, 718, 0, ct);
        ct.setVariant(412);
        ct.setFrontImage(2131231221);
        ct.setAltFrontImage(2131231221);
        ct.backResId = 2131231225;
        ct.leftReelResId = 2131231213;
        ct.rightReelResId = 2131231213;
        ct.hubOffset = 444;
        ct.glossResId = 2131231227;
        tapes.add(ct);

        // Index 60: Studio/52G
        ct = new CassetteInfo(idx++, "Studio/52G", 1984, 2131886275, TapeType.TypeIV, TapeEra.Reel);
        ct.setMechanism(TapeMechanism.Joint);
        ct.doubleReels = true;
        ct.setSideAImage(2131231230);
        ct.setSideBImage(2131231235);
        ct.setBackImage(2131231229);
        ct.setHighlightRect(new Rect(509, 322, 1009, 644));
        Layout.apply(172, 62, 718, 0, ct);
        ct.setVariant(412);
        ct.setFrontImage(2131231223);
        ct.setAltFrontImage(2131231223);
        ct.backResId = 2131231225;
        ct.leftReelResId = 2131231234;
        ct.rightReelResId = 2131231234;
        ct.hubOffset = 444;
        ct.glossResId = 2131231227;
        tapes.add(ct);

        // Index 61: O'Casse NT-50
        ct = new CassetteInfo(idx++, "O'Casse NT-50", 1984, 2131886275, TapeType.TypeI, TapeEra.Reel);
        // Indexes 61 and 62 are the Simple-mechanism reel entries. They make no Layout.apply call
        // and set no back image or highlight rectangle.
        ct.setMechanism(TapeMechanism.Simple);
        ct.doubleReels = true;
        ct.setSideAImage(2131231216);
        ct.setSideBImage(2131231220);
        ct.setVariant(412);
        ct.setFrontImage(2131231222);
        // Unlike indexes 58 to 60, the alternate front image here differs from the main front
        // image.
        ct.setAltFrontImage(2131231226);
        ct.backResId = 2131231225;
        ct.leftReelResId = 2131231219;
        ct.rightReelResId = 2131231217;
        ct.hubOffset = 444;
        ct.glossResId = 2131231227;
        tapes.add(ct);

        // Index 62: O'Casse CT-50
        ct = new CassetteInfo(idx++, "O'Casse CT-50", 1984, 2131886275, TapeType.TypeII, TapeEra.Reel);
        ct.setMechanism(TapeMechanism.Simple);
        ct.doubleReels = true;
        ct.setSideAImage(2131231216);
        ct.setSideBImage(2131231215);
        ct.setVariant(412);
        ct.setFrontImage(2131231224);
        ct.setAltFrontImage(2131231223);
        ct.backResId = 2131231225;
        ct.leftReelResId = 2131231218;
        ct.rightReelResId = 2131231217;
        ct.hubOffset = 444;
        ct.glossResId = 2131231227;
        tapes.add(ct);

        // Index 63: DC 45 Casino Roulette
        ct = new CassetteInfo(idx++, "DC 45 Casino Roulette", 1986, 2131886275, TapeType.TypeI, TapeEra.Reel);
        // The last entry is in the Reel era but sets only a variant, front and alternate front
        // images, and side images. It does not set doubleReels, a mechanism or any reel resources.
        ct.setVariant(364);
        ct.setFrontImage(2131231121);
        ct.setAltFrontImage(2131231122);
        ct.setSideAImage(2131231119);
        ct.setSideBImage(2131231120);
        tapes.add(ct);

        // The navigator is built only after all 64 entries are added. refill reads the size of the
        // list, so building it earlier would size the queue too small.
        catalog = new CassetteNavigator();
        // The selection queue has to exist before refill is called on it two lines below.
        catalog.selection = new ShuffleQueue();
        catalog.cassettes = tapes;
        // With the 64 entries above, refill receives 64. Adding or removing entries changes this
        // count automatically.
        catalog.selection.refill(catalog.cassettes.size());
    }

    /**
     * Scrambles a hash code by multiplying it by one constant, rotating the bits left by 15 and
     * multiplying by a second constant. Int multiplication wraps modulo 2^32, so no input
     * overflows into an error, and the outer casts do not change the value. Zero maps to zero: 0
     * times the constant is 0, rotating 0 gives 0, and 0 times the second constant is 0.
     */
    public static int mixHash(int i) {
        return (int) (Integer.rotateLeft((int) (i * (-862048943)), 15) * 461845907);
    }

    /**
     * A null object hashes through 0, so hashOf(null) returns mixHash(0), which is 0. Any other
     * object is mixed from its own hashCode.
     */
    public static int hashOf(Object obj) {
        return mixHash(obj == null ? 0 : obj.hashCode());
    }

    /**
     * Keeps the items whose path does not equal, ignoring case, the packageName of any resource
     * pack. For example, an item with path "Foo" is dropped when a pack named "foo" is present.
     * Both lists are untyped and are cast, so their elements must be ListItem and ResourcePack.
     */
    public static ArrayList excludeByName(ArrayList items, ArrayList exclusions) {
        // When exclusions is null, the input list object itself is returned and nothing is
        // filtered. In every other case the result is a new list.
        if (exclusions == null) {
            return items;
        }
        // An empty exclusions list does not take the early return, so the result is a new list
        // holding every item in the original order.
        ArrayList<ListItem> result = new ArrayList<>();
        Iterator<ListItem> it = ((ArrayList<ListItem>) items).iterator();
        while (it.hasNext()) {
            ListItem item = it.next();
            String name = item.path;
            // The exclusion list is scanned again from the start for each item, so the cost grows
            // with the product of the two list sizes.
            Iterator<ResourcePack> exclusionIt = ((ArrayList<ResourcePack>) exclusions).iterator();
            ResourcePack match = null;
            while (true) {
                if (!exclusionIt.hasNext()) {
                    break;
                }
                ResourcePack entry = exclusionIt.next();
                // packageName is the receiver of equalsIgnoreCase. An item whose path is null
                // never matches, since equalsIgnoreCase(null) returns false, so that item is kept.
                if (entry.packageName.equalsIgnoreCase(name)) {
                    // Stops at the first pack that matches. Whether a second pack with the same
                    // name exists does not change the result.
                    match = entry;
                    break;
                }
            }
            // An item is kept only when no pack matched it. Duplicate items that match nothing are
            // all kept, in their original order.
            if (match == null) {
                result.add(item);
            }
        }
        return result;
    }
}
