/*
 * Builds the catalogue of cassette designs the player offers, entirely in code from string and
 * drawable resources. load empties the list and appends twenty-four CassetteInfo entries in a
 * fixed order. Each entry is made by the constructor, then filled through setters: tape, reel,
 * bobine, front and preview images, plus optional label and background rectangles. toStyleList
 * walks that list and copies out the entries of one CassetteStyle into a fresh CassetteList. A new
 * list is empty, so load has to run on an instance before filtering it returns anything.
 */
package com.syterel.compactcassetteplayer.Entities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.syterel.compactcassetteplayer.Enums.CassetteStyle;
import com.syterel.compactcassetteplayer.Enums.TapeType;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

/**
 * Being an ArrayList, it keeps insertion order and exposes every list operation, so callers can
 * add, remove or reorder entries after load and break the id-equals-index pattern that load sets
 * up.
 */
public class CassetteList extends ArrayList<CassetteInfo>
{
    /**
     * Rebuilds the list from resources. Each res.getString call throws Resources.NotFoundException
     * if its string id is absent, which leaves the list holding only the entries added before that
     * call.
     */
    public void load(Context context)
    {
        String countryName;
        Resources res = context.getResources();

        // Handed out with post-increment, so the first entry gets id 0 and the second gets 1;
        // after the last add idItem is 24, and because clear runs first each id equals the entry's
        // index.
        int idItem = 0;

        // Emptying first makes a repeated load replace the entries rather than append a second set
        // of twenty-four with duplicate ids.
        clear();

        countryName = res.getString(R.string.country_netherlands);
        // Constructor arguments run id, display name, year, country, tape type, style. The names
        // are string literals, not resources, so only the country text follows the device
        // language.
        CassetteInfo i = new CassetteInfo(idItem++, "C60", 1966, countryName, TapeType.TypeI, CassetteStyle.Classic);

        // Every entry pairs its TapeType with the matching tape drawable (TypeI with
        // cs_tape_type_i, TypeII with cs_tape_type_ii, TypeIV with cs_tape_type_iv).
        i.setImageTape(R.drawable.cs_tape_type_i);
        // Every Classic entry and some Deluxe entries reuse this same reel drawable; the other
        // Deluxe entries set their own.
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_philips_c60_front_a);
        i.setImagePreview(R.drawable.cs_philips_c60_preview);
        // Rect takes left, top, right, bottom, here 230, 155, 785 and 0. Every label rectangle in
        // this method has bottom 0, so only the first three values differ between entries.
        i.setLabelPosition(new Rect(230, 155, 785, 0));
        // Lands at index 0, matching its id; each later add lands at the index equal to its id.
        add(i);

        countryName = res.getString(R.string.country_germany);
        i = new CassetteInfo(idItem++, "C60", 1970, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_basf_c60_front_a);
        i.setImagePreview(R.drawable.cs_basf_c60_preview);
        i.setLabelPosition(new Rect(430, 122, 915, 0));
        add(i);

        countryName = res.getString(R.string.country_germany);
        i = new CassetteInfo(idItem++, "LH extra I", 1984, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_basf_lhextrai_font_a);
        i.setImagePreview(R.drawable.cs_basf_lhextrai_preview);
        i.setLabelPosition(new Rect(67, 150, 945, 0));
        add(i);

        countryName = res.getString(R.string.country_germany);
        i = new CassetteInfo(idItem++, "Low Noise SP 60", 1975, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_agfa_lns60_front_a);
        i.setImagePreview(R.drawable.cs_agfa_lns60_preview);
        i.setLabelPosition(new Rect(460, 107, 945, 0));
        add(i);

        countryName = res.getString(R.string.country_germany);
        i = new CassetteInfo(idItem++, "Ferro Color 90", 1978, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_agfa_fc90_front_a);
        i.setImagePreview(R.drawable.cs_agfa_fc90_preview);
        i.setLabelPosition(new Rect(185, 105, 900, 0));
        add(i);

        countryName = res.getString(R.string.country_germany);
        i = new CassetteInfo(idItem++, "CRX 60", 1986, countryName, TapeType.TypeII, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_ii);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_agfa_crx60_front_a);
        i.setImagePreview(R.drawable.cs_agfa_crx60_preview);
        i.setLabelPosition(new Rect(205, 135, 795, 0));
        add(i);

        countryName = res.getString(R.string.country_germany);
        i = new CassetteInfo(idItem++, "LNX 90", 1989, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_agfa_lnx90_front_a);
        i.setImagePreview(R.drawable.cs_agfa_lnx90_preview);
        // Same label rectangle as the previous entry: 205, 135, 795, 0.
        i.setLabelPosition(new Rect(205, 135, 795, 0));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "D-C90", 1979, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_tdk_dc90_front_a);
        i.setImagePreview(R.drawable.cs_tdk_dc90_preview);
        i.setLabelPosition(new Rect(155, 140, 920, 0));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "A90", 1986, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_tdk_a90_front_a);
        i.setImagePreview(R.drawable.cs_tdk_a90_preview);
        i.setLabelPosition(new Rect(152, 150, 920, 0));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "UD-XL II 60", 1977, countryName, TapeType.TypeII, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_ii);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_maxell_udxl60_front_a);
        i.setImagePreview(R.drawable.cs_maxell_udxl60_preview);
        i.setLabelPosition(new Rect(200, 105, 780, 0));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "UL90", 1982, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_maxell_ul90_front_a);
        i.setImagePreview(R.drawable.cs_maxell_ul90_preview);
        i.setLabelPosition(new Rect(182, 115, 830, 0));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "Range 6", 1978, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_fuji_range6_front_a);
        i.setImagePreview(R.drawable.cs_fuji_range6_preview);
        i.setLabelPosition(new Rect(210, 156, 710, 0));
        add(i);

        countryName = res.getString(R.string.country_usa);
        i = new CassetteInfo(idItem++, "Grand Master I", 1980, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_ampex_gm1_front_a);
        i.setImagePreview(R.drawable.cs_ampex_gm1_preview);
        // No setLabelPosition call for this entry, so its label position stays whatever a new
        // CassetteInfo holds.
        add(i);

        countryName = res.getString(R.string.country_gdr);
        i = new CassetteInfo(idItem++, "K 60", 1980, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_orwo_k60_front_a);
        i.setImagePreview(R.drawable.cs_orwo_k60_preview);
        i.setLabelPosition(new Rect(164, 160, 910, 0));
        add(i);

        countryName = res.getString(R.string.country_ussr);
        i = new CassetteInfo(idItem++, "MK-60-5", 1987, countryName, TapeType.TypeI, CassetteStyle.Classic);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_mk605_front_a);
        i.setImagePreview(R.drawable.cs_mk605_preview);
        // A top of 431 stands apart from the other Classic label tops, which fall between 105 and
        // 160.
        i.setLabelPosition(new Rect(220, 431, 798, 0));
        add(i);

        // First Deluxe entry. Classic entries occupy ids 0 to 14 and Deluxe entries ids 15 to 23,
        // so each style forms one contiguous run.
        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "ES II 90", 1991, countryName, TapeType.TypeII, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_ii);
        i.setImageReel(R.drawable.cs_sony_esii_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_sony_esii_front_a);
        i.setImagePreview(R.drawable.cs_sony_esii_preview);
        i.setLabelPosition(new Rect(110, 110, 750, 0));
        // Only Deluxe entries get a background image; this one sets both a label and a background
        // rectangle.
        i.setImageBackground(R.drawable.cs_sony_esii_background);
        // Every background rectangle here starts at left 509, top 290; only right and bottom vary,
        // 671 and 248 for this entry.
        i.setBackgroundPosition(new Rect(509, 290, 671, 248));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "UX-S 60", 1992, countryName, TapeType.TypeII, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_ii);
        i.setImageReel(R.drawable.cs_sony_uxs_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_sony_uxs60_front_a);
        i.setImagePreview(R.drawable.cs_sony_uxs60_preview);
        i.setImageBackground(R.drawable.cs_sony_uxs60_background);
        i.setBackgroundPosition(new Rect(509, 290, 600, 481));
        // This entry sets a background but no label rectangle.
        add(i);

        countryName = res.getString(R.string.country_japan);
        // Ids 17, 21 and 22 are the only TypeIV entries.
        i = new CassetteInfo(idItem++, "Super Metal Master", 1993, countryName, TapeType.TypeIV, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_iv);
        i.setImageReel(R.drawable.cs_basf_lh_extra_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_sony_smm90_front_a);
        i.setImagePreview(R.drawable.cs_sony_smm90_preview);
        // Neither a label nor a background is set, so this entry keeps the CassetteInfo values for
        // both.
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "UX-Pro 90", 1996, countryName, TapeType.TypeII, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_ii);
        i.setImageReel(R.drawable.cs_sony_uxs_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_sony_uxpro_front_a);
        i.setImagePreview(R.drawable.cs_sony_uxpro_preview);
        i.setImageBackground(R.drawable.cs_sony_uxpro_background);
        i.setBackgroundPosition(new Rect(509, 290, 975, 178));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "Purestyle X1 54", 1997, countryName, TapeType.TypeI, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_i);
        i.setImageReel(R.drawable.cs_sony_uxs_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_sony_xi_front_a);
        i.setImagePreview(R.drawable.cs_sony_xi_preview);
        // Reel, background drawable and background rectangle 509, 290, 615, 195 are the same ones
        // set for id 20 below.
        i.setImageBackground(R.drawable.cs_sony_uxs_background);
        i.setBackgroundPosition(new Rect(509, 290, 615, 195));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "UX-S 90", 2000, countryName, TapeType.TypeII, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_ii);
        i.setImageReel(R.drawable.cs_sony_uxs_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_sony_uxs_front_a);
        i.setImagePreview(R.drawable.cs_sony_uxs_preview);
        i.setLabelPosition(new Rect(120, 456, 880, 0));
        i.setImageBackground(R.drawable.cs_sony_uxs_background);
        i.setBackgroundPosition(new Rect(509, 290, 615, 195));
        add(i);

        countryName = res.getString(R.string.country_japan);
        // Its year is earlier than the entries just before it, so the list follows insertion
        // order, not year order.
        i = new CassetteInfo(idItem++, "Metal Vertex 90", 1988, countryName, TapeType.TypeIV, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_iv);
        i.setImageReel(R.drawable.cs_maxell_metal_vertex_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_maxell_metal_vertex_front_a);
        i.setImagePreview(R.drawable.cs_maxell_metal_vertex_preview);
        i.setLabelPosition(new Rect(80, 102, 920, 0));
        add(i);

        countryName = res.getString(R.string.country_japan);
        i = new CassetteInfo(idItem++, "MG-X 100", 1991, countryName, TapeType.TypeIV, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_iv);
        i.setImageReel(R.drawable.cs_denon_mgx100_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_denon_mgx100_front_a);
        i.setImagePreview(R.drawable.cs_denon_mgx100_preview);
        // Like id 17, no label or background is set here.
        add(i);

        countryName = res.getString(R.string.country_germany);
        i = new CassetteInfo(idItem++, "Reference Maxima TPII", 1993, countryName, TapeType.TypeII, CassetteStyle.Deluxe);

        i.setImageTape(R.drawable.cs_tape_type_ii);
        i.setImageReel(R.drawable.cs_basf_tp2_reel);
        i.setImageBobine(R.drawable.cs_bobine);
        i.setImageFrontA(R.drawable.cs_basf_tp2_front_a);
        i.setImagePreview(R.drawable.cs_basf_tp2_preview);
        i.setImageBackground(R.drawable.cs_basf_tp2_background);
        i.setBackgroundPosition(new Rect(509, 290, 900, 424));
        // After this add the list holds twenty-four entries with ids 0 to 23.
        add(i);
    }

    /**
     * Returns a new list holding the clone() result of each entry whose style matches, in their
     * original order, without adding to or removing from this list. Example after load: Deluxe
     * gives nine entries with ids 15 to 23 at indexes 0 to 8, so ids no longer equal indexes
     * there. An unloaded list gives an empty result.
     */
    public CassetteList toStyleList(CassetteStyle style)
    {
        CassetteList list = new CassetteList();

        for (CassetteInfo info : this)
        {
            // Reference comparison works because enum constants are singletons. A null argument
            // matches only entries whose style is null, and load creates none.
            if (info.getStyle() == style)
            {
                // Adds the object returned by clone() rather than this list's own entry.
                list.add(info.clone());
            }
        }

        return list;
    }
}
