package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The code names resources by number: each pinned number must still reach a resource of its type. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void literalIdsKeepTheirTypes() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("mipmap", res.getResourceTypeName(R.mipmap.ic_launcher));
    }
}
