/*
 * Chooses which tapes the reel card shows. pickRandomIndices fills the shared selectedIndices with
 * the playing tape's index first and then five distinct random catalog indices, and ReelView reads
 * entries 1 to 5 when it draws.
 */
package app.ui.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.core.AppHelper;

import ads.overlay.TapeCatalog;

import playback.PlaybackHandle;

import app.player2.PlayerFragment;

public final class SlotPicker {

    public static final ArrayList<Integer> selectedIndices;

    static {
        selectedIndices = new ArrayList();
    }

    public static void pickRandomIndices() {
        selectedIndices.clear();

        PlaybackHandle playbackHandle = AppHelper.findInstance(PlaybackHandle.class);

        int playingIndex;
        // The playing index defaults to 0 when there is no player fragment or no cassette view.
        if ( playbackHandle instanceof PlayerFragment ) {
            PlayerFragment playerFragment = (PlayerFragment) playbackHandle;
            if (playerFragment.cassetteView !=null) {
                playingIndex = playerFragment.cassetteView.getCassetteInfo().id;
            } else playingIndex = 0;
        } else {
            playingIndex = 0;
        }

        // Picks are taken from 0 up to the catalog size minus 6. The catalog needs more than 6
        // tapes, or nextInt throws, and at least six candidates besides the playing index, or the
        // loop never ends.
        Random random = new Random(System.currentTimeMillis());
        int count = TapeCatalog.tapes.size() - 6;

        do
        {
            int index = random.nextInt(count);
            if (!selectedIndices.contains(index) && index != playingIndex)
            {
                selectedIndices.add(index);
            }
        }
        while (selectedIndices.size() < 6);

        // The first pick gives way to the playing tape, which always leads the list
        ArrayList<Integer> arrayList = selectedIndices;
        arrayList.remove(0);
        Collections.shuffle(arrayList);
        arrayList.add(0, playingIndex);
    }
}
