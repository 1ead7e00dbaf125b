/*
 * Holds fixed arrays of integer attribute identifiers, one array per widget or appearance group,
 * with no code of their own. Each array is declared final, but that only fixes the reference: any
 * caller can still overwrite an element, and the change is then seen by every other user of that
 * array.
 */
package app.resources;

public final class StyleableIds {

    /**
     * Eight values in ascending order, like every array here.
     */
    public static final int[] chipAttrs = {
            2130969068, 2130969130, 2130969445, 2130969448, 2130969453, 2130969485, 2130969887,
            2130970190
    };

    public static final int[] sliderAttrs = {
            2130969327, 2130969328, 2130969329, 2130969331
    };

    public static final int[] dividerAttrs = {
            2130968837
    };

    public static final int[] cardAttrs = {
            2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969233, 2130969234
    };

    public static final int[] badgeAttrs = {
            2130969225
    };

    public static final int[] switchAttrs = {
            2130969268, 2130969881
    };

    /**
     * Twenty-nine consecutive values, from 2130969799 up to 2130969827 with no gaps.
     */
    public static final int[] textAppearanceAttrs = {
            2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805,
            2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814,
            2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969823,
            2130969824, 2130969825, 2130969826, 2130969827
    };

    public static final int[] tabAttrs = {
            2130969894
    };

    /**
     * Thirty values: seven smaller ones first, then twenty-three larger ones, so the array is
     * still ascending overall.
     */
    public static final int[] themeAttrs = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968629,
            2130968630, 2130968818, 2130968825, 2130968835, 2130969033, 2130969131, 2130969219, 2130969414, 2130969418,
            2130969427, 2130969454, 2130969480, 2130969532, 2130969895, 2130969896, 2130969927, 2130969928, 2130969929,
            2130970028, 2130970038, 2130970259, 2130970270
    };

    public static final int[] progressAttrs = {
            2130969070, 2130969071, 2130969114, 2130969174, 2130970044, 2130970046
    };

    public static final int[] searchAttrs = {
            2130970078, 2130970137, 2130970139, 2130970157
    };

    public static final int[] buttonAttrs = {
            2130969069, 2130969111, 2130969112, 2130969113, 2130969522, 2130970043
    };
}
