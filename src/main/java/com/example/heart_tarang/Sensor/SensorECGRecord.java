package com.example.heart_tarang.Sensor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.heart_tarang.activity.MenuPage;
import com.google.android.material.tabs.TabLayout;
import com.cynolia.hearttarangurl.R;

import java.util.Locale;

public class SensorECGRecord extends AppCompatActivity {


    private ViewPager mViewPagerRecord;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * this is the activity containing all fragments in viewpager (tabs) i.e.,
     *
     * 1. the mViewPagerRecord(all tab contents) (using FragmentPagerAdapter)
     * 2. the tab header
     */


    /**
     * this is the SectionsPagerAdapter class to handle the ViewPager Fragments:
     * it supplies the ECG records and sensor records tabs
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            // Only the fragment on screen is resumed; a neighbour page the pager keeps loaded
            // stays at STARTED.
            super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Returns the Fragment of each page in view
         * @param position position of the tab
         * @return the corresponding fragment
         */
        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 match the titles in getPageTitle. getCount returns 2, so the pager
            // never asks for the default case.
            switch (position) {
                case 0:
                    return new ECGRecordFragment();
                case 1:
                    return new SensorRecordFragment();
                default:
                    return new ECGRecordFragment();
            }
        }

        /**
         * Returns the Title of each page
         * @param position position of the tab
         * @return corresponding title
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.ecg_records).toUpperCase(l);
                case 1:
                    return getString(R.string.sensor_records).toUpperCase(l);

            }
            // Titles exist only for the two pages; any other position gets null.
            return null;
        }
        @Override
        public int getCount() {

            return 2;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_ecg_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // show the logo in the app bar instead of the title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setLogo(R.drawable.ecglogo);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Set up the ViewPager with the sections adapter.
        mViewPagerRecord = (ViewPager) findViewById(R.id.viewPagerRecord);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPagerRecord.setAdapter(mSectionsPagerAdapter);

        // Called after setAdapter, so the tabs are built from the adapter's count and titles.
        tabLayout.setupWithViewPager(mViewPagerRecord);

    }

    /**
     * To handle Back button click
     * reset the record fragments' flags and go to Menu Page
     */
    @Override
    public void onBackPressed() {
        // super finishes this activity; MenuPage is then started explicitly.
        super.onBackPressed();

        Intent intent;
        intent = new Intent(this,MenuPage.class);
        // These are static fields of the fragment classes and keep their values after this
        // activity finishes, so they are reset before MenuPage starts.
        ECGRecordFragment.runFlag_ecg_record_fragment=false;
        ECGRecordFragment.battery_ThreadFlag_ecg_record_fragment=false;
        SensorRecordFragment.runFlag_senor_record_fragment=false;
        SensorRecordFragment.battery_ThreadFlag_senor_record_fragment=false;
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same reset runs here for exits that do not go through onBackPressed.
        ECGRecordFragment.runFlag_ecg_record_fragment=false;
        ECGRecordFragment.battery_ThreadFlag_ecg_record_fragment=false;
        SensorRecordFragment.runFlag_senor_record_fragment=false;
        SensorRecordFragment.battery_ThreadFlag_senor_record_fragment=false;
    }
}
