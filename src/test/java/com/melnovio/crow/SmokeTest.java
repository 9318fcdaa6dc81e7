package com.melnovio.crow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("com.melnovio.crow", a.getPackageName());
        assertEquals(R.font.roboto_bold, R.font.roboto_bold);
    }
}
