/*
 * Shows a two-tab screen that pages between the existing-user and new-user sensor fragments,
 * keeping the action bar tabs and the ViewPager in step: picking a tab moves the pager, and
 * swiping the pager selects the tab. It also listens for a date picker, turning the chosen birth
 * date into an age and a day-month-year string that it writes straight into static fields of
 * CreateNewUserFragment. Leaving the screen, by confirming the back dialog or through onDestroy,
 * clears four static run and battery flags held by the two fragments.
 */
package com.example.heart_tarang.Sensor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.heart_tarang.fragments.DatePickerFragment;
import com.cynolia.hearttarangurl.R;

import java.util.Locale;

public class SensorUserPage extends Activity implements ActionBar.TabListener, DatePickerDialog.OnDateSetListener {

	public SectionsPagerAdapter mSectionsPagerAdapter_sensor_userpage;
	public ViewPager mviewPagerSensorUserpage;
	
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_sensor_user_page);
	        getActionBar().setLogo(R.drawable.ecglogo);
			getActionBar().setDisplayUseLogoEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			
			// The pager must be looked up before setTabsWithPagerAdapter runs, because that method
			// attaches the adapter and the page listener to it.
			mviewPagerSensorUserpage=(ViewPager) findViewById(R.id.viewPagerSensorUserpage);
		    final ActionBar actionBar = getActionBar();

			setTabsWithPagerAdapter(actionBar);
			
		    actionBar.setDisplayShowCustomEnabled(true);
			
			
		}
		
		@Override
		public void onBackPressed() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
		        builder.setTitle("ALERT");
		        builder.setMessage("Are you sure you want to proceed without saving?")

		                .setCancelable(false)
		                .setPositiveButton("YES",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog,
		                                                int id) {

                                        Intent i = new Intent(SensorUserPage.this, SensorPage.class);

										CreateNewUserFragment.runFlag_Sensor_NewUser = false;
										CreateNewUserFragment.battery_ThreadFlag_Sensor_NewUser = false;
										SensorExistingUserFragment.runFlag_Sensor_Existing_User = false;
										SensorExistingUserFragment.battery_ThreadFlag_Sensor_Existing_User = false;

		                                startActivity(i);
		                                finish();
		                            }
		                        })
		                .setNegativeButton("NO",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog,
		                                                int id) {
		                               
		                                dialog.cancel();
		                            }
		                        });
		        AlertDialog alert = builder.create();
		        alert.show();
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			CreateNewUserFragment.runFlag_Sensor_NewUser = false;
			CreateNewUserFragment.battery_ThreadFlag_Sensor_NewUser = false;
			SensorExistingUserFragment.runFlag_Sensor_Existing_User = false;
			SensorExistingUserFragment.battery_ThreadFlag_Sensor_Existing_User = false;
		}
		
		/**
		 * Installs tab navigation and a pager adapter backed by the framework fragment manager. It
		 * then adds one action bar tab per page, titled from getPageTitle, and each tab reports
		 * back to this activity's onTabSelected.
		 */
		private void setTabsWithPagerAdapter(final ActionBar actionBar) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			mSectionsPagerAdapter_sensor_userpage = new SectionsPagerAdapter(getFragmentManager());

			mviewPagerSensorUserpage.setAdapter(mSectionsPagerAdapter_sensor_userpage);
			mviewPagerSensorUserpage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Mirrors a swipe onto the action bar so that the highlighted tab matches the
					// page shown.
					actionBar.setSelectedNavigationItem(position);
					switch (position) {
					case 1:
						CreateNewUserFragment createnewuserfragment_obj= (CreateNewUserFragment) mSectionsPagerAdapter_sensor_userpage.getItem(position);
						break;
					case 2:
						SensorExistingUserFragment localFragment_Sensor = (SensorExistingUserFragment) mSectionsPagerAdapter_sensor_userpage.getItem(position);
						break;

					}	
				}
			});
			// Keep up to three pages on each side in memory.
			mviewPagerSensorUserpage.setOffscreenPageLimit(3);

			for (int i = 0; i < mSectionsPagerAdapter_sensor_userpage.getCount(); i++) {
				actionBar.addTab(actionBar.newTab()
						.setText(mSectionsPagerAdapter_sensor_userpage.getPageTitle(i))
						.setTabListener(this));
			}
		}
		/**
		 * Maps page 0 to the existing-user fragment and page 1 to the new-user fragment. getItem
		 * builds a new fragment on every call, and any other position yields null.
		 */
		public class SectionsPagerAdapter extends FragmentPagerAdapter {
			
			public SectionsPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				
				// based on the current position you can return the correct Fragment
				switch (position) {
				case 0:
					return new SensorExistingUserFragment();

				case 1:
					return new CreateNewUserFragment();

				default:
					return null;
				}
			}



			@Override
			public CharSequence getPageTitle(int position) {
				// Titles are upper-cased with the device's default locale; positions other than 0
				// and 1 get null.
				Locale l = Locale.getDefault();
				switch (position) {
				case 0:
					return getString(R.string.sensor_existing_user).toUpperCase(l);
				case 1:
					return getString(R.string.sensor_create_new_user).toUpperCase(l);
			
				}
				return null;
			}

			@Override
			public int getCount() {
				return 2;
			}
		}
		//REGARDING THE DATE PICKER

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

			// DatePicker months count from zero, so adding one gives the calendar month used both
			// for the age lookup and in the displayed date; for example, monthOfYear 2 is shown as
			// 3.
			int month=monthOfYear+1;

			int day=dayOfMonth;

			// getAge returns the age as text. It is parsed here only to test its sign, and the
			// same text is written unchanged into the age field below.
			CreateNewUserFragment.sensor_age=Integer.parseInt(DatePickerFragment.getAge(year,month,day));

			// An age of 0, for a birth date less than a year ago, fills both fields like any other.
			if(CreateNewUserFragment.sensor_age>=0) {
				CreateNewUserFragment.Sensor_User_AGE.setText(DatePickerFragment.getAge(year, month, day));

				// Day and month are not zero-padded, so day 5 of month 3 produces 5-3- followed by
				// the year.
				CreateNewUserFragment.Sensor_User_DOB.setText(day + "-" + month + "-" + year);
			}
			// A negative age is rejected: a toast asks for a valid date and both fields are
			// emptied, so no earlier value is left behind.
			if(CreateNewUserFragment.sensor_age<0)
			{
				Toast.makeText(getApplicationContext(),"please enter valid Date of birth",Toast.LENGTH_SHORT).show();
				CreateNewUserFragment.Sensor_User_AGE.setText("");
				CreateNewUserFragment.Sensor_User_DOB.setText("");

			}

		}

		
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
			// Picking a tab moves the pager to the matching page, which keeps the pager in step
			// with the tabs.
			mviewPagerSensorUserpage.setCurrentItem(tab.getPosition());
		}
		@Override
		public void onTabReselected(ActionBar.Tab tab,
				FragmentTransaction fragmentTransaction) {
			
		}
		@Override
		public void onTabUnselected(ActionBar.Tab tab,
				FragmentTransaction fragmentTransaction) {
			
		}
		
		
	}
