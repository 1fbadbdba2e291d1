package com.vallenix.android.common;

import static org.junit.Assert.*;

import android.widget.FrameLayout;

import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.SqlUtils;
import com.vallenix.android.common.util.StringUtils;
import com.vallenix.android.common.util.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = FbApplication.class)
public class CommonUtilsTest {

    @Test
    public void permutePutsItemsInIdOrderAndLeavesMissingNull() {
        String[] out = new String[4];
        IdUtils.permute(Arrays.asList("3c", "1a", "2b"), new int[]{2, 9, 3, 2}, out,
                new IdUtils.IdStripper<String>() {
                    @Override
                    public int strip(String item) {
                        return item.charAt(0) - '0';
                    }
                });
        assertEquals("[2b, null, 3c, 2b]", Arrays.toString(out));
    }

    @Test
    public void ids2strKeepsOrder() {
        assertEquals("(3,1,2)", SqlUtils.ids2str(new int[]{3, 1, 2}));
        assertEquals("(5)", SqlUtils.ids2str(new int[]{5}));
    }

    @Test
    public void phoneNumberGetsDividersOnlyWhenItIsElevenDigits() {
        assertEquals("138 1234 5678", StringUtils.addDividerToPhoneNumber("13812345678"));
        assertEquals("1381234567", StringUtils.addDividerToPhoneNumber("1381234567"));
        assertNull(StringUtils.addDividerToPhoneNumber(null));
    }

    @Test
    public void toIntArrayReadsNumbersFromJsonLists() {
        assertArrayEquals(new int[]{4, 5}, CollectionUtils.toIntArray(Arrays.asList(4.0, 5)));
        assertTrue(CollectionUtils.isEmpty(new int[0]));
    }

    @Test
    public void overlaysAreAddedOnceAndRemoved() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        UIUtils.showProgressView(container, false);
        UIUtils.showProgressView(container, true);
        assertTrue(UIUtils.isProgressViewShowing(container));
        UIUtils.showEmptyView(container, "empty");
        assertEquals(2, container.getChildCount());
        UIUtils.dismissProgressView(container);
        UIUtils.dismissEmptyView(container);
        assertFalse(UIUtils.isProgressViewShowing(container));
        assertEquals(0, container.getChildCount());
    }
}
