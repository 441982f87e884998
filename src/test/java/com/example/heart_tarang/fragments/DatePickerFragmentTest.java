/*
 * Checks the static getAge helpers of DatePickerFragment and DatePickerFragment_UserPage against
 * dates taken from today's calendar, so the expected ages hold whatever day the tests run.
 */
package com.example.heart_tarang.fragments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerFragmentTest {

    /** The callers pass the month as 1 to 12 and read a negative age as a date in the future. */
    @Test
    public void ageCountsWholeYearsWithTheMonthFromOne() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = today.get(Calendar.MONTH) + 1, day = today.get(Calendar.DAY_OF_MONTH);

        assertEquals("30", DatePickerFragment.getAge(today.get(Calendar.YEAR) - 30, month, day));
        // This birthday is thirty years back but one day after today, so it has not come yet this
        // year and only 29 whole years count.
        assertEquals("29", DatePickerFragment_UserPage.getAge(tomorrow.get(Calendar.YEAR) - 30,
                tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
        assertEquals("-1", DatePickerFragment.getAge(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
    }
}
