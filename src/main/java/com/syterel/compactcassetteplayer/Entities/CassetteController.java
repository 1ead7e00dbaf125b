/*
 * Picks the cassette to play next or previous from the list held by DataCollector, following the
 * user's shuffle and side-switch settings. The two methods that take a CassetteInfo choose between
 * flipping the current cassette's side, stepping through the list in order with wraparound, or
 * picking at random. The index-based helpers do the lookups and return copies, so the stored list
 * entries are never altered through a result. In shuffle mode, skipping forward pushes the current
 * id onto a shared queue and skipping back pops from it, so init must run before either path is
 * used.
 */
package com.syterel.compactcassetteplayer.Entities;

import com.syterel.compactcassetteplayer.Enums.CassetteSide;
import com.syterel.compactcassetteplayer.MediaPlayer.Classes.AlmostPlayedQueue;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.UserSettings;

import java.util.Random;

public class CassetteController {

    /**
     * Holds the ids of cassettes left behind by skipping forward in shuffle mode;
     * getCassetteFromQueue reads them back, and the field stays null until init runs.
     */
    public static AlmostPlayedQueue mAlmostPlayedQueue;

    public static void init() {
        mAlmostPlayedQueue = new AlmostPlayedQueue();
    }

    /**
     * With no current cassette, this resumes at the saved position and side when the position lies
     * inside the list; otherwise it starts at a random entry or the first one.
     */
    public static CassetteInfo getNextCassette(CassetteInfo cassette) {
        CassetteInfo result;
        boolean mShuffle = UserSettings.getRandomSelection();

        if (cassette == null) {

            int index = UserSettings.getLastCassetteId();
            if (index >= 0 && index < DataCollector.getCassettes().size()) {
                result = getCassette(index);
                result.setActiveSide(UserSettings.getActiveSide());
            } else {
                if (mShuffle) {
                    result = getRandomCassette();
                } else {
                    result = getCassette(0);
                }
            }

        } else {

            // With side switching on, side A is followed by side B of the same cassette, and the
            // passed object itself is changed and returned instead of a copy.
            if (UserSettings.getSwitchSides() && cassette.getActiveSide() == CassetteSide.A) {
                result = cassette;
                result.setActiveSide(CassetteSide.B);
            } else {

                if (mShuffle) {
                    mAlmostPlayedQueue.push(cassette.getId());
                    result = getRandomCassette();

                    if (result != null) {
                        // A single redraw lowers the chance of repeating the current cassette but
                        // does not rule it out; with only one cassette, both draws return it.
                        if (result.getId() == cassette.getId()) {
                            result = getRandomCassette();
                        }
                    }

                } else {
                    // The current id serves as the list position to step from.
                    result = getNextCassette(cassette.getId());
                }
            }
        }

        return result;
    }

    public static CassetteInfo getPrevCassette(CassetteInfo cassette) {
        CassetteInfo result;
        boolean mShuffle = UserSettings.getRandomSelection();

        if (cassette == null) {

            if (mShuffle) {
                result = getRandomCassette();
            } else {
                result = getCassette(0);
            }

        } else {

            // This mirrors the forward case: side B steps back to side A of the same cassette,
            // changing the passed object in place.
            if (UserSettings.getSwitchSides() && cassette.getActiveSide() == CassetteSide.B) {
                result = cassette;
                result.setActiveSide(CassetteSide.A);
            } else {

                if (mShuffle) {
                    result = getCassetteFromQueue();

                    // An empty queue, or a popped id outside the list, falls back to a random
                    // pick.
                    if (result == null) {
                        result = getRandomCassette();
                    }

                } else {
                    result = getPrevCassette(cassette.getId());
                }

                // When side switching is on, stepping back to another cassette enters it on side
                // B, the reverse of the forward move from A to B.
                if (UserSettings.getSwitchSides()) {
                    result.setActiveSide(CassetteSide.B);
                }
            }
        }

        return result;
    }


    /**
     * Returns a copy of the entry at that position, or null when the list is null or empty; the
     * index is not range-checked here.
     */
    public static CassetteInfo getCassette(int index) {
        CassetteInfo result = null;

        CassetteList cassettes = DataCollector.getCassettes();
        if (cassettes != null && cassettes.size() > 0) {
            result = cassettes.get(index).clone();
        }

        return result;
    }

    public static CassetteInfo getRandomCassette() {
        CassetteInfo result = null;

        CassetteList cassettes = DataCollector.getCassettes();
        if (cassettes != null && cassettes.size() > 0) {
            Random r = new Random();
            int i = r.nextInt(cassettes.size());
            result = cassettes.get(i).clone();
        }

        return result;
    }

    public static CassetteInfo getNextCassette(int index) {
        CassetteInfo result = null;

        CassetteList cassettes = DataCollector.getCassettes();
        if (cassettes != null && cassettes.size() > 0) {

            // This wraps past the end: with 5 cassettes, index 4 gives position 0.
            int i = index + 1;
            if (i >= cassettes.size()) {
                i = 0;
            }

            result = cassettes.get(i).clone();
        }

        return result;
    }

    public static CassetteInfo getPrevCassette(int index) {
        CassetteInfo result = null;

        CassetteList cassettes = DataCollector.getCassettes();
        if (cassettes != null && cassettes.size() > 0) {

            // This wraps before the start: with 5 cassettes, index 0 gives position 4.
            int i = index - 1;
            if (i < 0) {
                i = cassettes.size() - 1;
            }

            result = cassettes.get(i).clone();
        }

        return result;
    }

    /**
     * Takes one id from the queue and returns a copy of the cassette at that position; the id is
     * consumed even when it falls outside the list, and null is returned in that case.
     */
    public static CassetteInfo getCassetteFromQueue() {
        CassetteInfo result = null;

        CassetteList cassettes = DataCollector.getCassettes();
        if (cassettes != null && cassettes.size() > 0) {

            if (mAlmostPlayedQueue.size() > 0) {
                int index = mAlmostPlayedQueue.pop();

                if (index >= 0 && index < cassettes.size()) {
                    result = cassettes.get(index).clone();
                }

            }

        }

        return result;
    }

}
