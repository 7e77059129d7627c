/*
 * Checks three things: HelperFunction's dates come out in the MM/dd/yyyy form that the event sort
 * parses back, checkStringEmpty returns true only for text with content, and Store_pref.Clear_data
 * leaves no stored value with content.
 */
package io.garrerel.networq.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelperFunctionTest {

    @Test
    public void eventDatesParseWithTheSortFormat() throws Exception {
        // the format EventStartDateComparator in AllEventsHomeFragment parses back
        SimpleDateFormat sortFormat = new SimpleDateFormat("MM/dd/yyyy");
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so the time is exactly
        // the local time that is then set.
        day.clear();
        day.set(2016, Calendar.MAY, 12, 15, 30);

        // 15:30 local time on 12 May formats as the local day, 05/12/2016.
        assertEquals("05/12/2016", HelperFunction.getDate(day.getTimeInMillis()));
        // noon UTC is the same day in every zone within 11 hours of UTC
        assertEquals("05/12/2016", HelperFunction.getUTCDate("2016-05-12T12:00:00Z"));
        // The space-separated form without a zone must give the same day as the ISO form.
        assertEquals("05/12/2016", HelperFunction.getUTCDate("2016-05-12 12:00:00"));

        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        // Midnight plus one hour is 01:00 on 12 May, which formats as 05/12/2016; parsing that
        // gives local midnight, equal to day.
        assertEquals(day.getTime(), sortFormat.parse(HelperFunction.getDate(day.getTimeInMillis() + 3600 * 1000L)));
    }

    @Test
    public void checkStringEmptyIsTrueForContent() {
        assertTrue(HelperFunction.checkStringEmpty("a"));
        assertFalse(HelperFunction.checkStringEmpty(""));
        // Null is treated like the empty string.
        assertFalse(HelperFunction.checkStringEmpty(null));
    }

    @Test
    public void clearDataEmptiesEveryValue() {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        pref.set_user_token("token");
        pref.set_UserId("7");
        pref.set_user_name("Ann");
        pref.set_UserFigure("/u/7.png");
        pref.set_SelectedCity("Brooklyn");
        pref.set_Latitude("40.7");
        pref.set_Longitude("-73.9");

        pref.Clear_data();

        Store_pref read = new Store_pref(RuntimeEnvironment.getApplication());
        for (String value : new String[]{read.get_user_token(), read.get_UserId(), read.get_user_name(),
                read.get_UserFigure(), read.get_SelectedCity(), read.get_Latitude(), read.get_Longitude()}) {
            // After Clear_data every getter must return a value with no content, either empty or
            // null.
            assertFalse(HelperFunction.checkStringEmpty(value));
        }
    }
}
