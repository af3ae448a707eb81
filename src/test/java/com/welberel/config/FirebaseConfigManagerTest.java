/*
 * Checks that FirebaseConfigManager, with nothing fetched, gives the values of its defaults file.
 * The avatars and colors features are off, the rating and ad frequencies are 5, the first-launch
 * ad flag is false, and product SKUs are set at indexes 0 and 2.
 */
package com.welberel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseConfigManagerTest {

    @Test
    public void givesTheValuesOfTheDefaultsFile() {
        FirebaseConfigManager config = FirebaseConfigManager.getInstance();

        assertFalse(config.getFeatures().hasAvatars);
        assertFalse(config.getFeatures().hasColors);
        assertEquals(5, config.getRatingDialogFrequency());
        assertEquals(5, config.getValue(FirebaseConfigManager.PARAM_AD1_FREQUENCY));
        assertEquals(false, config.getValue(FirebaseConfigManager.PARAM_AD1_ENABLED_IF_APP_FIRST_TIME_LAUNCHED));
        assertEquals("sub_prem_1m_2", config.getProductSKU(0));
        assertEquals("man_prem_lifetime_2", config.getProductSKU(2));
        // An index with no configured SKU gives null rather than throwing.
        assertNull(config.getProductSKU(3));
    }
}
