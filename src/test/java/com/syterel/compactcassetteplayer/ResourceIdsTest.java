package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code names resources by number: each pinned number must still reach a resource of its type. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @After
    public void endProcess() {
        PlayerPageExtrasTest.endProcess();
    }

    @Test
    public void literalIdsKeepTheirTypes() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // ShowcaseActivity's options menu and its Exit item, a widget layout, a cassette reel, a tab title, a theme attr
        int[] ids = {2131623936, 0x7f09004b, 0x7f0c0125, 0x7f0801d5, 0x7f1201f2, 0x7f0400ce};
        String[] types = {"menu", "id", "layout", "drawable", "string", "attr"};
        for (int i = 0; i < ids.length; i++) {
            // getResourceTypeName throws a NotFoundException for an id that no longer exists, and
            // a moved id shows as a wrong type name.
            assertEquals(types[i], res.getResourceTypeName(ids[i]));
        }
        // The decimal menu id must still equal the generated R value for menu_showcase.
        assertEquals(R.menu.menu_showcase, 2131623936);
    }
}
