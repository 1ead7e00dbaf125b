/*
 * Fills a fixed list of four meter styles from string and drawable resources, giving them ids 0 to
 * 3 in insertion order.
 */
package com.syterel.compactcassetteplayer.Entities;

import android.content.Context;
import android.content.res.Resources;

import com.syterel.compactcassetteplayer.Enums.VUMeterType;
import com.syterel.compactcassetteplayer.R;

import java.util.ArrayList;

public class VUMeterList extends ArrayList<VUMeterInfo>
{
    /**
     * Clears first so that reloading replaces the entries rather than duplicating them. The order
     * is AnalogWhite, AnalogDark, LEDGreen, LEDBlue, which is also the id order and the index
     * order.
     */
    public void load(Context context)
    {
        Resources res = context.getResources();
        int idItem = 0;

        clear();

        add(new VUMeterInfo(idItem++, res.getString(R.string.vu_aw_name),
                res.getString(R.string.vu_aw_label), VUMeterType.AnalogWhite, R.drawable.vu_aw_preview));

        add(new VUMeterInfo(idItem++, res.getString(R.string.vu_ad_name),
                res.getString(R.string.vu_ad_label), VUMeterType.AnalogDark, R.drawable.vu_ad_preview));

        add(new VUMeterInfo(idItem++, res.getString(R.string.vu_lg_name),
                res.getString(R.string.vu_lg_label), VUMeterType.LEDGreen, R.drawable.vu_lg_preview));

        add(new VUMeterInfo(idItem++, res.getString(R.string.vu_lb_name),
                res.getString(R.string.vu_lb_label), VUMeterType.LEDBlue, R.drawable.vu_lb_preview));
    }
}
