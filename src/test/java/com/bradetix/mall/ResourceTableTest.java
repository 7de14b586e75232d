package com.bradetix.mall;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers written in the code name the same resources in the table aapt builds. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void rawNumbersResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("btn_add", res.getResourceEntryName(2131230836));
        assertEquals(res.getString(R.string.app_name), res.getString(0x7f0e004f));
        assertEquals("app_name", res.getResourceEntryName(0x7f0e004f));
    }
}
