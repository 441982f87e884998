package com.example.heart_tarang.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cynolia.hearttarangurl.R;
import com.example.heart_tarang.Model.DefaultDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    @Test
    public void storedDefaultsDecideTheFirstRunAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        DBAdapter db = new DBAdapter(context);
        assertEquals(0, db.checkRowCount(DBAdapter.DEFAULT_CREDENTIALS_TABLE));

        DefaultDetails details = new DefaultDetails();
        details.setDefaultHospitalname("City Clinic");
        details.setDefaultDeviceId("A1B2");
        details.setDefaultLeadSelection("lead_12");
        db.addDefaultDetails(details);
        assertEquals(1, db.checkRowCount(DBAdapter.DEFAULT_CREDENTIALS_TABLE));

        db.EditGridGain("on", "10", "City Clinic");
        DefaultDetails stored = db.getAllDefaultDetails().get(0);
        assertEquals("A1B2", stored.getDefaultDeviceId());
        assertEquals("lead_12", stored.getDefaultLeadSelection());
        assertEquals("10", stored.getDefaultGain());
        assertEquals("null", stored.getDefaultCloudUsername());
        // aapt's table gives the pinned resource the id of the given R.java
        assertEquals("Heart Tarang", context.getString(R.string.app_name));
    }
}
