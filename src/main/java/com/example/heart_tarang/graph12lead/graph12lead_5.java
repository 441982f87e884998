/*
 * Shows a live waveform for the key "Lead_5". It reads the text packets that Service_data stores
 * under that key, turns the ":"-separated numbers in each packet into samples scaled by 0.001, and
 * draws them on chart1 in sweeps of 2500 points. Parsing and filtering run on the UI thread in
 * runnable1, which thread1 posts on each round. Once 2697 samples are buffered, runnable1 applies
 * a Savitzky-Golay smooth, subtracts a three-pass moving-average trend, then applies a 3-tap
 * kernel and the notch filter, which leaves one 2500-point block in notch_value_1. thread1 takes
 * that block through a FutureTask run on the UI thread and posts one chart entry per point every 3
 * ms. runFlag keeps this screen's loop alive, the static ThreadFlag1 gates parsing, and onPause
 * and onResume stop and restart the loop.
 */
package com.example.heart_tarang.graph12lead;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.example.heart_tarang.Multiple_Chart.All12LeadGraph;
import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.charting.components.Legend;
import com.example.heart_tarang.charting.components.XAxis;
import com.example.heart_tarang.charting.components.YAxis;
import com.example.heart_tarang.charting.data.Entry;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.charting.data.LineDataSet;
import com.example.heart_tarang.charting.formatter.IndexAxisValueFormatter;
import com.example.heart_tarang.charting.interfaces.datasets.ILineDataSet;
import com.example.heart_tarang.charting.utils.ColorTemplate;
import com.example.heart_tarang.notch_filter.NotchFilter_Lead12;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

public class graph12lead_5 extends Activity {
	public Button report_btn;
	 private LineChart chart1;
	/**
	 * Static, so it is shared with every other instance of this screen. runnable1 parses only
	 * while it is true, and the delayed start in addListenerOnButton sets it true.
	 */
	public static Boolean ThreadFlag1 = false;
	private AVLoadingIndicatorView avi_anim;
	LinearLayout avi,electrode_disconnected_layout,cable_disconnected_layout;
	Handler mHandler;
	public static RadioButton Lead12_1,Lead12_2,Lead12_3,Lead12_4,Lead12_5,Lead12_6,Lead12_7,Lead12_8,Lead12_9,Lead12_10,Lead12_11,Lead12_12;
	RadioButton all_12_lead_no_12_5;
	Button dataAlertOkBtn_12_Lead_5;
	CardView dataAlert_12_Lead_5;
	/**
	 * The *_buffer lists hold a filter stage's fresh output. notch_value_1 holds the 2500-point
	 * block that waits for the drawing loop, and that loop takes a block only when the size is
	 * exactly 2500.
	 */
	List<Double> notch_value_buffer=new ArrayList<>(); List<Double> notch_value_1=new ArrayList<>();
	/**
	 * convolve_value_1 is cleared together with notch_value_1 whenever a block is taken, so both
	 * are empty between blocks.
	 */
	List<Double> convolve_value_buffer=new ArrayList<>();  List<Double> convolve_value_1=new ArrayList<>();
	LinearLayout layout_secs_12lead_5; TextView text_mV_12lead_5;
	/**
	 * The kernel sums to 1 (0.25 + 0.5 + 0.25), so a constant signal passes unchanged.
	 * outputLength matches the 2500-point sweep and the X axis maximum.
	 */
	double[] Filter = {0.25,0.5,0.25}; int FilLen=3; int outputLength=2500;
	boolean Cable_Disconnect_Flag=false,Electrode_Disconnect_Flag=false;
	Double lead_min_test_1;
	private Thread thread1;
	/**
	 * Loop condition of thread1. The lead buttons, the report button, the alert button, back,
	 * onPause and onDestroy set it false; onCreate and onResume set it true.
	 */
	private Boolean runFlag = false;
	/**
	 * Set when onPause stops a running loop, so onResume starts it again.
	 */
	private boolean loopPaused = false;
	public static String ID;
	public static Integer Current_Row_Count_12;
	SGFilter sgFilter;
	/**
	 * Second and third moving-average passes. Each holds 2633 values after a block is processed
	 * and is cleared afterwards.
	 */
	ArrayList<Double> avgMov_1_1 = new ArrayList<Double>();
	ArrayList<Double> avgMov_1_2 = new ArrayList<Double>();

	/**
	 * filtered_1 receives the raw samples minus the rotated trend: 2502 values per block, which is
	 * exactly the input that convolve needs for 2500 outputs.
	 */
	ArrayList<Double> avgMov_1= new ArrayList<Double>();
	ArrayList<Double> filtered_1= new ArrayList<Double>();
	ArrayList<Double> sgTrend_1 = new ArrayList<Double>();
    /**
     * Collects scaled samples until it holds 2697, then feeds one processing block. After each
     * block it is reseeded with the 64 carried samples.
     */
    ArrayList<Double> array_lead_test_1 = new ArrayList<Double>();
    /**
     * The last 64 raw samples of a block, which are carried into the next block so that the
     * trimmed smoothing edges of consecutive blocks meet without a gap.
     */
    ArrayList<Double> stored_lead_1 = new ArrayList<Double>();
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<Double>();
    /**
     * Raw samples at the same indices as sgTrend_1 (32 to 2664), so that a raw sample and its
     * smoothed value stay aligned by index.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<Double>();

    Toast toast;
	int stored_count1 = 0;
	int nl = 32;
	int nr = 32;
	int degree = 1;
	/**
	 * Takes the first 24 samples after a reset, while Lead_1_minimum is the string "false". Those
	 * samples never reach the processing buffer.
	 */
	ArrayList<Double> array_lead_1 = new ArrayList<Double>();
	String Lead_1_minimum = "false";
	/**
	 * Index into the Service_data list for this key where the next parsing pass starts. 0 means
	 * the first pass, which reads the list from index 0.
	 */
	int count1=0;
	/**
	 * Labels for the left axis, picked by value index through IndexAxisValueFormatter, so the
	 * ticks at 0 through 4 get these five texts.
	 */
	String[] YAxisLables = new String[] {"0","1","2","3","4"};
	double sum;
	/**
	 * Plain arithmetic mean, written through the shared field sum; it is called only from
	 * runnable1 on the UI thread. An empty list would give 0.0 / 0, which is NaN, but the callers
	 * always pass at least one value: the shrinking windows end at length 1.
	 */
	double computeMovingAverage(ArrayList<Double> list){
		sum= 0.0;
		for (int i = 0; i < list.size(); i++){
		sum = sum + list.get(i);
		}
		return (sum / list.size());
	}
	public Integer Row_Count_12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph12lead_5);
		getActionBar().setLogo(R.drawable.ecglogo);
		getActionBar().setDisplayUseLogoEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);

		mHandler = new Handler();
		runFlag=true;
		// 32 points on each side. Outputs within 32 samples of either end are discarded later,
		// because their window does not fit inside the block.
		sgFilter = new SGFilter(nl, nr);
		sgFilter.appendPreprocessor(new ZeroEliminator());
		Service_data.sendservice_flag=false;
		Service_data.report_service_flag=false;

	    layout_secs_12lead_5 = (LinearLayout)findViewById(R.id.layout_secs_12lead_5);
        text_mV_12lead_5= (TextView)findViewById(R.id.text_mV_12lead_5);

		dataAlert_12_Lead_5=(CardView)findViewById(R.id.dataAlert_12_Lead_5);
		dataAlertOkBtn_12_Lead_5=(Button)findViewById(R.id.dataAlertOkBtn_12_Lead_5);
		// An empty list for this key shows the dataAlert card. Its OK button stops Service_data
		// and both loop flags before it opens the menu.
		dataAlertOkBtn_12_Lead_5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent stopIntent = new Intent(graph12lead_5.this, Service_data.class);
				stopService(stopIntent);
				runFlag = false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this, MenuPage.class);
				startActivity(i);
			}
		});
        
	    chart1 = (LineChart) findViewById(R.id.chart1);

		electrode_disconnected_layout=(LinearLayout)findViewById(R.id.electrode_disconnected_layout);
		cable_disconnected_layout=(LinearLayout)findViewById(R.id.cable_disconnected_layout);

		report_btn = (Button)findViewById(R.id.report_btn_12);
		Intent i = getIntent();
		// The "indicator" extra chooses the loading animation's style. It is passed to
		// setIndicator as it is.
		String indicator = i.getStringExtra("indicator");
	    avi_anim = (AVLoadingIndicatorView)findViewById(R.id.avi_anim);
	    avi_anim.setIndicator(indicator);
	    avi = (LinearLayout)findViewById(R.id.avi);
        chart1.setEnabled(true);
        chart1.setTouchEnabled(true);
        // enable scaling and dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        // force pinch zoom along both axis
        chart1.setPinchZoom(true);
        chart1.setBackgroundColor(Color.WHITE);
        // addEntry1 does nothing when the chart has no LineData, so an empty LineData must be set
        // here before any point arrives.
        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);
        // add empty data
        chart1.setData(data);
        // get the legend (only possible after setting data)
        Legend l = chart1.getLegend();
		l.setEnabled(false);
		chart1.getDescription().setEnabled(false);
        chart1.setDrawMarkers(false);
        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);
        // The X range from 0 to 2500 holds one full block. A granularity of 250 gives ten grid
        // divisions, and a text size of 0 hides the labels while the grid lines are kept.
        XAxis xl = chart1.getXAxis();

		xl.setEnabled(true);
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(0f);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0.0f);
        xl.setAxisMaximum(2500f);
        xl.setGranularity(250f);
        xl.setLabelCount(10);
        xl.setAvoidFirstLastClipping(true);
        xl.setDrawAxisLine(false);

        YAxis leftAxis = chart1.getAxisLeft();
        leftAxis.setValueFormatter(new IndexAxisValueFormatter(YAxisLables));
        leftAxis.setTextColor(Color.BLACK);
	    leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // The range from -1 to 4 matches the drawing loop, which plots only offsets from the block
        // minimum that are below 4.
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setAxisMaximum(4f);
        leftAxis.setGranularity(1f); // interval 1 here
        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);
	    
		// One toast is created here and reused. The drawing loop shows it whenever a block holds a
		// value 4 or more above its minimum.
		toast = Toast.makeText(this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);

        addListenerOnButton();
        report_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Free space is the available block count times the block size. For example,
				// 25,000 blocks of 4096 bytes are 102,400,000 bytes, which is 97 MB after dividing
				// by 1,048,576, so the report is refused.
				final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				long bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
				long megAvailable = bytesAvailable / (1024 * 1024);
				if (megAvailable < 100)
				{
					try
					{
						final AlertDialog alertDialog = new AlertDialog.Builder(graph12lead_5.this).create();
						alertDialog.setTitle("Not Enough free Space");
						alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								alertDialog.cancel();
							}
						});
						alertDialog.show();
					}
					catch (Exception ignored)
					{

					}
					// Returns without touching the loop, so the live plot keeps running behind the
					// dialog.
					return;
				}

				// Starts the battery alert service only when no running service entry matches its
				// class name.
				if (!isMyServiceRunning(Service_BatteryAlert.class))
				{
					startService(new Intent(graph12lead_5.this,Service_BatteryAlert.class));
				}

				// Both lists are cleared before report collection starts, and the loop is stopped
				// so that this screen stops drawing.
				Service_data.unfiltered_data.clear();
				Service_data.square_unfiltered_data.clear();
				runFlag = false;
				ThreadFlag1=false;
				Intent i = new Intent(graph12lead_5.this,ECGReportDataCollection.class);
				startActivity(i);
				
			}
		});
	}
	/**
	 * Resets every per-block buffer and the minimum phase, and selects this lead in Service_data
	 * through bytes and key. It then shows the loading view for 10 seconds before the loop starts,
	 * and it wires each lead button to the screen for that lead.
	 */
	public void addListenerOnButton() {
		Lead12_1 = (RadioButton)findViewById(R.id.Lead12_1);
		Lead12_2 = (RadioButton)findViewById(R.id.Lead12_2);
		Lead12_3 = (RadioButton)findViewById(R.id.Lead12_3);
		Lead12_4 = (RadioButton)findViewById(R.id.Lead12_4);
		Lead12_5 = (RadioButton)findViewById(R.id.Lead12_5);
		Lead12_6 = (RadioButton)findViewById(R.id.Lead12_6);
		Lead12_7 = (RadioButton)findViewById(R.id.Lead12_7);
		Lead12_8 = (RadioButton)findViewById(R.id.Lead12_8);
		Lead12_9 = (RadioButton)findViewById(R.id.Lead12_9);
		Lead12_10 = (RadioButton)findViewById(R.id.Lead12_10);
		Lead12_11 = (RadioButton)findViewById(R.id.Lead12_11);
		Lead12_12 = (RadioButton)findViewById(R.id.Lead12_12);
		all_12_lead_no_12_5 = (RadioButton)findViewById(R.id.all_12_lead_no_12_5);
		Lead12_5.setChecked(true);
		Lead_1_minimum = "false";
		array_lead_1.clear();
		notch_value_1.clear(); convolve_value_1.clear(); stored_lead_1.clear();stored_count1=0;zero_phase_shift_1.clear();reduced_lead_1.clear(); avgMov_1_1.clear();
		avgMov_1_2.clear(); sgTrend_1.clear(); filtered_1.clear(); avgMov_1.clear();array_lead_test_1.clear();
	    Service_data.bytes = new byte[] {0x05};
	     count1=0;
	   	 Service_data.key="Lead_5";
		TextView text_battery = (TextView)findViewById(R.id.battery_12_n_5);
		text_battery.setText("");

		 // Makes sure a list exists for "Lead_5". Service_data.Count gets the current list size,
		 // or 0 when an empty list is inserted.
		 if(Service_data.graph.containsKey(Service_data.key))
	   	 {	
			 Service_data.Count = Service_data.graph.get(Service_data.key).size();   
	   	 }
	   	 else
	   	 {

			 Service_data.Count = 0;
			 ArrayList<String> bluetooth_values = new ArrayList<String>();
			 Service_data.graph.put(Service_data.key, bluetooth_values);
	   	 }
	     
		layout_secs_12lead_5.setVisibility(View.GONE);
		text_mV_12lead_5.setVisibility(View.GONE);
		chart1.setVisibility(View.INVISIBLE);
		avi.setVisibility(View.VISIBLE);
		// After 10 seconds the chart replaces the loading indicator and feedMultiple1 starts
		// thread1. onResume relies on thread1 still being null before this runs.
		chart1.postDelayed(new Runnable() {
			public void run() {
				layout_secs_12lead_5.setVisibility(View.VISIBLE);
				text_mV_12lead_5.setVisibility(View.VISIBLE);
				chart1.setVisibility(View.VISIBLE);
				avi.setVisibility(View.INVISIBLE);
				feedMultiple1();
			}
		}, 10000);
		// Set now, not in the delayed start, so the first round of thread1 already posts
		// runnable1.
		ThreadFlag1 = true;

		// Each lead button does the same steps: it clears the chart and the pending block, stops
		// both loop flags, and opens that lead's screen.
		Lead12_1.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v)
            {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();
                runFlag=false;
				ThreadFlag1 = false;
                Intent i = new Intent(graph12lead_5.this,graph12lead_1.class);
                startActivity(i);
            }
        });
		
		Lead12_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chart1.clearValues();
				notch_value_1.clear(); convolve_value_1.clear();
				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_2.class);
				startActivity(i);
			}
		});
		Lead12_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chart1.clearValues();
				notch_value_1.clear(); convolve_value_1.clear();
				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_3.class);
				startActivity(i);
			}
		});
		Lead12_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chart1.clearValues();
				notch_value_1.clear(); convolve_value_1.clear();
				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_4.class);
				startActivity(i);
			}
		});
		Lead12_6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();

				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_6.class);
				startActivity(i);
			}
		});
		Lead12_7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();

				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_7.class);
				startActivity(i);
			}
		});
		Lead12_8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();

				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_8.class);
				startActivity(i);
			}
		});
		Lead12_9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();

				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_9.class);
				startActivity(i);
			}
		});
		Lead12_10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();
				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_10.class);
				startActivity(i);
			}
		});
		Lead12_11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();
				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_11.class);
				startActivity(i);
			}
		});
		Lead12_12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();
				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,graph12lead_12.class);
				startActivity(i);
			}
		});
		all_12_lead_no_12_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                chart1.clearValues();
                notch_value_1.clear(); convolve_value_1.clear();
				runFlag=false;
				ThreadFlag1 = false;
				Intent i = new Intent(graph12lead_5.this,All12LeadGraph.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Appends one point at x equal to the data set's current entry count. While the chart is
	 * cleared after each block, the x values run from 0 to 2499.
	 */
	private void addEntry1(double valtoadd) {

		LineData data = chart1.getData();

		if (data != null) {

			ILineDataSet set = data.getDataSetByIndex(0);

			if (set == null) {
				set = createSet();
				data.addDataSet(set);
			}
			
			// Float.parseFloat(String.valueOf(...)) converts the double to the float that Entry
			// takes.
			data.addEntry(new Entry(set.getEntryCount(), Float.parseFloat(String.valueOf(valtoadd))), 0);
			data.notifyDataChanged();

			// let the chart know it's data has changed
			chart1.notifyDataSetChanged();

			// limit the number of visible entries
			chart1.setVisibleXRangeMinimum(2500);
			// Minimum and maximum are both 2500, which pins the visible window to one whole block.
			chart1.setVisibleXRangeMaximum(2500);

			// move to the latest entry
			chart1.moveViewToX(data.getEntryCount());
		}
	}

	/**
	 * Builds the single data set at index 0 on the left axis, with value labels turned off, so
	 * that only the line is drawn.
	 */
	private LineDataSet createSet() {

		LineDataSet set = new LineDataSet(null, "Dynamic Data");
		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		set.setColor(ColorTemplate.getHoloBlue());
		set.setCircleColor(ColorTemplate.getHoloBlue());
		set.setLineWidth(2f);
		set.setCircleRadius(1f);
		set.setFillAlpha(65);
		set.setFillColor(ColorTemplate.getHoloBlue());
		set.setHighLightColor(Color.rgb(244, 117, 117));
		set.setValueTextColor(Color.BLUE);
		set.setValueTextSize(9f);
		set.setDrawValues(false);
		return set;
	}

	/**
	 * Starts the loop thread. A thread1 that is still running is interrupted first, and it then
	 * exits on its next check of runFlag.
	 */
	private void feedMultiple1() {

		// interrupt only ends a sleep or a wait in the old thread. That thread stops for good only
		// when runFlag is false at its loop check.
		if (thread1 != null)
			thread1.interrupt();

		// Runs on the UI thread. It parses the packets added since count1 and, for every 2697
		// samples, fills notch_value_1 with a filtered 2500-point block. The disconnect flags it
		// sets are read by the background threads.
		final Runnable runnable1 = new Runnable() {
			

			@Override
			public void run() {
				if (ThreadFlag1 == true) {
					// On the first pass, the early samples may go to array_lead_1. Later passes
					// skip that step and start reading at count1.
					if(count1 == 0) {
						ArrayList<String>  values = new ArrayList<String>();
						  values = Service_data.graph.get(Service_data.key);
						  try {
							  // An empty list shows the alert and returns before count1 is
							  // updated, so the next pass is still a first pass.
							  if (values.size() == 0) {
								  if(values.size() == 0)
									  dataAlert_12_Lead_5.setVisibility(View.VISIBLE);
								  return;
							  }
							  else
								  dataAlert_12_Lead_5.setVisibility(View.GONE);
							  // Branches are tested in order. An entry that contains "d" counts as
							  // an electrode disconnect even if it also contains "c" or "l5".
							  for (int it = 0; it < values.size(); it++) {
								  if(values.get(it).contains("d")) {
									  Cable_Disconnect_Flag = false;
									  Electrode_Disconnect_Flag = true;
									  if (!Service_data.Device_Battery_Value.equals("")) {
										  TextView text_battery = (TextView) findViewById(R.id.battery_12_n_5);
										  text_battery.setText(Service_data.Device_Battery_Value);
									  }
								  }
								  else if(values.get(it).contains("c")){
									  Cable_Disconnect_Flag = true;
									  Electrode_Disconnect_Flag = false;
									  if (!Service_data.Device_Battery_Value.equals("")) {
										  TextView text_battery = (TextView) findViewById(R.id.battery_12_n_5);
										  text_battery.setText(Service_data.Device_Battery_Value);
									  }
								  }
								  else if(values.get(it).contains("l5")) {
									  Cable_Disconnect_Flag = false;
									  Electrode_Disconnect_Flag = false;
									  layout_secs_12lead_5.setVisibility(View.VISIBLE);
                                      text_mV_12lead_5.setVisibility(View.VISIBLE);
									  chart1.setVisibility(View.VISIBLE);
									  electrode_disconnected_layout.setVisibility(View.INVISIBLE);
									  cable_disconnected_layout.setVisibility(View.INVISIBLE);
									  // Samples come before the "h" separator. An entry without
									  // "h" is skipped, and the pass moves on to the next entry.
									  String two_lead_value[] = values.get(it).split("h");
									  if (two_lead_value.length < 2) continue;
									  String header = two_lead_value[1];
									  String result[] = header.split("l");
									  if(!Service_data.Device_Battery_Value.equals("")) {
										  TextView text_battery = (TextView) findViewById(R.id.battery_12_n_5);
										  text_battery.setText(Service_data.Device_Battery_Value);
									  }

                                      String buff1_string = two_lead_value[0];
                                      String[] buff1_string_array = buff1_string.split(":");
                                      // the minimum phase is decided once for the whole packet
                                      boolean collect_minimum = Lead_1_minimum.equals("false");
									  // Each entry gives up to 24 samples. The try is inside the
									  // loop, so a missing or non-numeric field skips only that
									  // sample and the rest of the entry is still read.
									  for (int i = 0; i <= 23; i++) {
										  try {
                                          if(collect_minimum) {
                                               chart1.clearValues();
                                               chart1.fitScreen();
                                               // Chart is cleared on every sample of this phase.
                                               // Once array_lead_1 reaches 24, later packets feed
                                               // the processing buffer.
                                               array_lead_1.add(Double.valueOf(buff1_string_array[i])*0.001);
                                                if (array_lead_1.size() == 24) {

                                                    chart1.clearValues();
                                                    chart1.fitScreen();
                                                    Lead_1_minimum="true";
                                                }

                                            }
									 else {


											  array_lead_test_1.add(Double.valueOf(buff1_string_array[i])*0.001);
                                        // The first block needs 2697 new samples. Each later block
                                        // starts with the 64 carried samples, so it needs only
                                        // 2633 more, which is about 110 entries of 24 samples.
                                        if (array_lead_test_1.size() == 2697) {

                                            double sgTrendReturn_1[] = new double[array_lead_test_1.size()];
                                                for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                    sgTrendReturn_1[j] = array_lead_test_1.get(j);
                                                }

											  // A degree of 1 with 32 points on each side gives a
											  // 65-point least-squares line fit for each output
											  // sample.
											  double[] sgCoeff = SGFilter.computeSGCoefficients(nl, nr, degree);
											  double[] sgTrendReturn_11 = sgFilter.smooth(sgTrendReturn_1, sgCoeff);

                                              // k runs from 32 to 2664, which gives 2633 smoothed
                                              // values. The raw samples at the same indices go to
                                              // reduced_lead_1.
                                              for(int k=32; k< sgTrendReturn_11.length-32;k++)
                                                {
                                                sgTrend_1.add(sgTrendReturn_11[k]);
                                                    reduced_lead_1.add(array_lead_test_1.get(k));

                                            }
                                            // Indices 2633 to 2696 are the last 64 raw samples. As
                                            // the first 64 of the next block, that block's first
                                            // kept output (its index 32) is old index 2665, right
                                            // after this block's last kept index, 2664.
                                            for(int k=2633; k<=2696; k++)
                                            {
                                                stored_lead_1.add(array_lead_test_1.get(k));

                                            }
													 // avgMov_1[j] is the mean of sgTrend_1[j..j+99] for
													 // j up to 2532. From j = 2533 the window shrinks
													 // toward the end, so at j = 2600 it holds 33 values.
													 // The result keeps 2633 values.
													 for (int j = 0; j <2533; j++) {
														 ArrayList<Double> window = new ArrayList<Double>(sgTrend_1.subList(j, j+100));
														 avgMov_1.add(computeMovingAverage(window));
													 }
                                                   for (int j = 2533; j <sgTrend_1.size();j++) {
														 ArrayList<Double> window = new ArrayList<Double>(sgTrend_1.subList(j,sgTrend_1.size()));
														 avgMov_1.add(computeMovingAverage(window));
													 }

                                                // The same forward 100-point average is applied to
                                                // the previous stage, and again to its output. Each
                                                // stage keeps 2633 values.
                                                for (int j = 0; j <2533; j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1.subList(j, j+100));
                                                    avgMov_1_1.add(computeMovingAverage(window));
                                                    }
                                                for (int j = 2533; j <avgMov_1.size();j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1.subList(j,avgMov_1.size()));
                                                    avgMov_1_1.add(computeMovingAverage(window));
                                                    }
                                                for (int j = 0; j <2533; j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1_1.subList(j, j+100));
                                                    avgMov_1_2.add(computeMovingAverage(window));
                                                    }
                                                for (int j = 2533; j <avgMov_1_1.size();j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1_1.subList(j,avgMov_1_1.size()));
                                                    avgMov_1_2.add(computeMovingAverage(window));
                                                    }
                                                // Rotates the three-pass trend right by 131. The
                                                // last 131 values go first and the remaining 2502
                                                // follow, so zero_phase_shift_1[k] equals
                                                // avgMov_1_2[k - 131] for every k from 131.
                                                for(int j=avgMov_1_2.size()-131;j<avgMov_1_2.size();j++)
                                                {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(j));
                                                    }
                                                for(int j=0;j<avgMov_1_2.size()-131;j++)
                                                {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(j));
                                                    }

                                                // filtered_1[m] = reduced_lead_1[m + 131] -
                                                // avgMov_1_2[m], which gives 2502 values. For m = 0,
                                                // the trend at index 0 is taken from the raw sample
                                                // at index 131.
                                                for(int k=131; k<zero_phase_shift_1.size();k++)
                                                {

                                                    filtered_1.add(reduced_lead_1.get(k)-zero_phase_shift_1.get(k));
                                                }


												 // 2500 outputs with a 3-tap kernel read inputs 0 to
												 // 2501. That is exactly the 2502 values in
												 // filtered_1.
												 convolve_value_buffer = convolve(filtered_1,Filter,FilLen,outputLength);
                                                // If the drawing loop has not yet taken the previous
                                                // block, that block is overwritten and the partly
                                                // drawn chart is cleared.
                                                if(convolve_value_1.size() ==0)
                                                    {
                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                    }
                                                 else {
													 convolve_value_1.clear();chart1.clearValues();
													 convolve_value_1.addAll(convolve_value_buffer);
                                                    }
                                                 // Only the result that lands in notch_value_1
                                                 // matters to the drawing loop, which needs its size
                                                 // to be exactly 2500.
                                                 notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_1, outputLength);
                                                 if(notch_value_1.size() ==0)
                                                    {
                                                    notch_value_1.addAll(notch_value_buffer);
                                                    }
                                                 else {
                                                     notch_value_1.clear();chart1.clearValues();
                                                     notch_value_1.addAll(notch_value_buffer);
                                                     }
                                                // Every working list is emptied for the next block.
                                                // notch_value_1 and convolve_value_1 keep the new
                                                // block until the loop takes it.
                                                notch_value_buffer.clear();convolve_value_buffer.clear();array_lead_test_1.clear();  avgMov_1_1.clear();avgMov_1_2.clear(); sgTrend_1.clear(); filtered_1.clear(); avgMov_1.clear();zero_phase_shift_1.clear();reduced_lead_1.clear();
                                                // The carried 64 samples become the start of the
                                                // next block.
                                                for(int k=0; k<stored_lead_1.size();k++)
                                                {
                                                    array_lead_test_1.add(stored_lead_1.get(k));
                                                    }
                                                stored_lead_1.clear();
                                            }
                                            }
											  } catch (Exception ignored) { }
								  }
								  }
							  }
							  // The next pass starts after the last entry read. If an exception
							  // ends the pass first, count1 keeps its old value and the same
							  // entries are read again.
							  count1 = Service_data.graph.get(Service_data.key).size();
							  } catch (Exception e) {

						  }
						} else {
						   ArrayList<String>  values = new ArrayList<String>();
						  values = Service_data.graph.get(Service_data.key);
						  try {
							  if (values.size() == 0) {
								  if(values.size() == 0)
									  dataAlert_12_Lead_5.setVisibility(View.VISIBLE);
								  return;
							  }
							  else
								  dataAlert_12_Lead_5.setVisibility(View.GONE);
							  if (values.size() <= count1) {
                                  // no new data since the last pass
                                  return;
                              }
                              // Only entries appended since the previous pass are read, starting
                              // at count1.
                              for(int it=count1;it<values.size();it++)
							  {
								  if(values.get(it).contains("d")) {
									  Cable_Disconnect_Flag = false;
									  Electrode_Disconnect_Flag = true;
									  if(!Service_data.Device_Battery_Value.equals("")) {
										  TextView text_battery = (TextView) findViewById(R.id.battery_12_n_5);
										  text_battery.setText(Service_data.Device_Battery_Value);
									  }
								  }
								  else if(values.get(it).contains("c")){
									  Cable_Disconnect_Flag = true;
									  Electrode_Disconnect_Flag = false;
									  if(!Service_data.Device_Battery_Value.equals("")) {
										  TextView text_battery = (TextView) findViewById(R.id.battery_12_n_5);
										  text_battery.setText(Service_data.Device_Battery_Value);
									  }
								  }
								  else if(values.get(it).contains("l5")) {
									  Cable_Disconnect_Flag = false;
									  Electrode_Disconnect_Flag = false;
									  layout_secs_12lead_5.setVisibility(View.VISIBLE);
                                      text_mV_12lead_5.setVisibility(View.VISIBLE);
									  chart1.setVisibility(View.VISIBLE);
									  electrode_disconnected_layout.setVisibility(View.INVISIBLE);
									  cable_disconnected_layout.setVisibility(View.INVISIBLE);
									  String two_lead_value[] = values.get(it).split("h");
									  if (two_lead_value.length < 2) continue;
									  String header = two_lead_value[1];
									  String result[] = header.split("l");
									  if(!Service_data.Device_Battery_Value.equals("")) {
										  TextView text_battery = (TextView) findViewById(R.id.battery_12_n_5);
										  text_battery.setText(Service_data.Device_Battery_Value);
									  }

                                      String buff1_string = two_lead_value[0];
                                      String[] buff1_string_array = buff1_string.split(":");
									  // No minimum phase here: every valid sample goes straight
									  // into the processing buffer.
									  for (int i = 0; i <= 23; i++) {
										  try {
											  array_lead_test_1.add(Double.valueOf(buff1_string_array[i])*0.001);
                                        if (array_lead_test_1.size() == 2697) {

                                            double sgTrendReturn_1[] = new double[array_lead_test_1.size()];
                                                for (int j = 0; j < array_lead_test_1.size(); j++) {
                                                    sgTrendReturn_1[j] = array_lead_test_1.get(j);
                                                }

											  double[] sgCoeff = SGFilter.computeSGCoefficients(nl, nr, degree);
											  double[] sgTrendReturn_11 = sgFilter.smooth(sgTrendReturn_1, sgCoeff);

                                              for(int k=32; k< sgTrendReturn_11.length-32;k++)
                                                {
                                                sgTrend_1.add(sgTrendReturn_11[k]);
                                                    reduced_lead_1.add(array_lead_test_1.get(k));

                                            }
                                            for(int k=2633; k<=2696; k++)
                                            {
                                                stored_lead_1.add(array_lead_test_1.get(k));

                                            }
													 for (int j = 0; j <2533; j++) {
														 ArrayList<Double> window = new ArrayList<Double>(sgTrend_1.subList(j, j+100));
														 avgMov_1.add(computeMovingAverage(window));
													 }
                                                   for (int j = 2533; j <sgTrend_1.size();j++) {
														 ArrayList<Double> window = new ArrayList<Double>(sgTrend_1.subList(j,sgTrend_1.size()));
														 avgMov_1.add(computeMovingAverage(window));
													 }

                                                for (int j = 0; j <2533; j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1.subList(j, j+100));
                                                    avgMov_1_1.add(computeMovingAverage(window));
                                                    }
                                                for (int j = 2533; j <avgMov_1.size();j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1.subList(j,avgMov_1.size()));
                                                    avgMov_1_1.add(computeMovingAverage(window));
                                                    }
                                                for (int j = 0; j <2533; j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1_1.subList(j, j+100));
                                                    avgMov_1_2.add(computeMovingAverage(window));
                                                    }
                                                for (int j = 2533; j <avgMov_1_1.size();j++) {
                                                    ArrayList<Double> window = new ArrayList<Double>(avgMov_1_1.subList(j,avgMov_1_1.size()));
                                                    avgMov_1_2.add(computeMovingAverage(window));
                                                    }
                                                for(int j=avgMov_1_2.size()-131;j<avgMov_1_2.size();j++)
                                                {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(j));
                                                    }
                                                for(int j=0;j<avgMov_1_2.size()-131;j++)
                                                {
                                                    zero_phase_shift_1.add(avgMov_1_2.get(j));
                                                    }

                                                for(int k=131; k<zero_phase_shift_1.size();k++)
                                                {

                                                    filtered_1.add(reduced_lead_1.get(k)-zero_phase_shift_1.get(k));
                                                }


												 convolve_value_buffer = convolve(filtered_1,Filter,FilLen,outputLength);
                                                if(convolve_value_1.size() ==0)
                                                    {
                                                    convolve_value_1.addAll(convolve_value_buffer);
                                                    }
                                                 else {
													 convolve_value_1.clear();chart1.clearValues();
													 convolve_value_1.addAll(convolve_value_buffer);
                                                    }
                                                 notch_value_buffer = NotchFilter_Lead12.notchfilter_lead12((ArrayList) convolve_value_1, outputLength);
                                                 if(notch_value_1.size() ==0)
                                                    {
                                                    notch_value_1.addAll(notch_value_buffer);
                                                    }
                                                 else {
                                                     notch_value_1.clear();chart1.clearValues();
                                                     notch_value_1.addAll(notch_value_buffer);
                                                     }
                                                notch_value_buffer.clear();convolve_value_buffer.clear();array_lead_test_1.clear();  avgMov_1_1.clear();avgMov_1_2.clear(); sgTrend_1.clear(); filtered_1.clear(); avgMov_1.clear();zero_phase_shift_1.clear();reduced_lead_1.clear();
                                                for(int k=0; k<stored_lead_1.size();k++)
                                                {
                                                    array_lead_test_1.add(stored_lead_1.get(k));
                                                    }
                                                stored_lead_1.clear();
                                            }
											  } catch (Exception ignored) { }
										  }

								  }
								  }
							  count1 = Service_data.graph.get(Service_data.key).size();
						  } catch (Exception e) {

						  }
						}
				}
			}
		};
		
		// Each round posts the disconnect checks, queues runnable1, and tries to take a block. A
		// round with no ready block ends right after the take.
		thread1 = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs until runFlag is cleared by navigation, the alert button, back, onPause or
				// onDestroy. Each round re-posts the parsing runnable and draws at most one block.
				while (runFlag) {
					// A new short thread each round. It only reads the two flags and posts view
					// changes, so the views are still touched only on the UI thread.
					final Thread background = new Thread(new Runnable() {

						public void run() {
								if (Cable_Disconnect_Flag == true) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											// The flag is checked again on the UI thread because
											// runnable1 may have cleared it after this was posted.
											if (Cable_Disconnect_Flag == true) {

												chart1.clearValues();
											 chart1.fitScreen();
                                                layout_secs_12lead_5.setVisibility(View.GONE);
												text_mV_12lead_5.setVisibility(View.GONE);
												chart1.setVisibility(View.INVISIBLE);
												avi.setVisibility(View.INVISIBLE);
												electrode_disconnected_layout.setVisibility(View.INVISIBLE);
												cable_disconnected_layout.setVisibility(View.VISIBLE);
											}
										}
									});
								}
								if (Electrode_Disconnect_Flag == true) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											if (Electrode_Disconnect_Flag == true) {

												chart1.clearValues();
												chart1.fitScreen();
												layout_secs_12lead_5.setVisibility(View.GONE);
												text_mV_12lead_5.setVisibility(View.GONE);
												chart1.setVisibility(View.INVISIBLE);
												avi.setVisibility(View.INVISIBLE);
												electrode_disconnected_layout.setVisibility(View.VISIBLE);
												cable_disconnected_layout.setVisibility(View.INVISIBLE);
											}
										}
									});
								}
						}
					});

					// start thread
					background.start();

					// runnable1 and the take below are both queued on the UI thread, so the
					// parser's block writes and the take never interleave.
					if (ThreadFlag1 == true) {
						runOnUiThread(runnable1);
					}
					try {


						// Draw only when a full 2500-point block is ready. The other thread
						// replaces notch_value_1 once per 2697-sample block.
						// The block is copied and taken on the UI thread, where the parser writes it.
						FutureTask<List<Double>> take = new FutureTask<List<Double>>(new Callable<List<Double>>() {
							@Override
							public List<Double> call() {
								List<Double> taken = new ArrayList<Double>();
								// Taking and clearing in one UI-thread step marks the block as
								// used. The parser then sees empty lists and stores its next block
								// without clearing the chart.
								if (notch_value_1.size() == 2500) {
									taken.addAll(notch_value_1);
									notch_value_1.clear(); convolve_value_1.clear();
								}
								return taken;
							}
						});
						runOnUiThread(take);
						// Blocks this thread until the UI thread has run the task. An exception
						// inside call arrives as ExecutionException.
						final List<Double> block = take.get();
						if(block.size()==2500) {
							// Every point is drawn as its offset from this minimum, so all offsets
							// are 0 or more. For example, with a minimum of -0.3, a value of 1.2
							// is drawn at 1.5.
							lead_min_test_1 = Collections.min(block);
							for (int i = 0; i < 2500; i++) {
								// The size check matters after an out-of-range value clears the
								// block. The rest of that sweep then only sleeps instead of calling
								// get on an empty list.
								if(runFlag&&block.size()!=0&&block.get(i)!=null){
									// Because the offsets are never negative, only the upper bound
									// of 4 can fail. A value of 3.9 with a minimum of -0.3 gives
									// 4.2, which drops the rest of the block.
									if (block.get(i) - lead_min_test_1 < 4 && block.get(i) - lead_min_test_1 > -1) {
										final double point = block.get(i) - lead_min_test_1;
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												try {
													addEntry1(point);
												} catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException ex) {
												}
											}
										});
									 } else {
										// Clearing here makes the remaining iterations only sleep.
										// The posted task shows the toast and erases what was
										// already drawn.
										block.clear();
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												toast.show();
												chart1.clearValues();
											}
										});
									}
								}
								// 2500 sleeps of 3 ms make a sweep last at least 7.5 seconds. An
								// interrupt during a sleep ends the sweep through the catch below.
								Thread.sleep(3);
							}

							// The block was taken before the sweep, so it is not drawn twice.
							// Clearing the chart makes the next sweep start at x = 0.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									chart1.clearValues();
								}
							});

						}

					} catch (InterruptedException e) {

						// An interrupt from onPause or feedMultiple1 lands here. The loop then
						// checks runFlag again and exits if it is false.
						e.printStackTrace();
					} catch (ExecutionException ignored) {

					} catch (IndexOutOfBoundsException ignored) {

					}
					
				}
			}
		});

		thread1.start();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// The loop thread ends while the screen is not visible; onResume starts it again.
		if (runFlag) {
			// loopPaused records that this method stopped a running loop, so that onResume
			// restarts only a loop that was actually running.
			loopPaused = true;
			runFlag = false;
			if (thread1 != null) {
				thread1.interrupt();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Nothing happens unless onPause stopped a loop. A screen that was stopped by navigation
		// or an alert stays stopped.
		if (loopPaused) {
			loopPaused = false;
			if (thread1 != null) {
				try {
					// Waits for the old loop to see runFlag as false. Otherwise it could keep
					// running alongside the new thread and share its lists and flags.
					thread1.join();
				} catch (InterruptedException ignored) {
				}
			}
			// Must be true before feedMultiple1, because the new thread checks runFlag at once.
			runFlag = true;
			// Before the delayed start has run, it starts the loop itself.
			if (thread1 != null) {
				feedMultiple1();
			}
		}
	}
	@Override
	public void onDestroy() {
	  super.onDestroy();
	  // Stops this screen's loop no matter which screen owns the shared ThreadFlag1.
	  runFlag = false;
		// ThreadFlag1 is shared by every screen of this lead. Only the newest, whose lead buttons
		// these are, clears it, so an older screen that ends leaves a newer one running.
		if (Lead12_1.getContext() == this) {
			ThreadFlag1 = false;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen. The data service is then stopped and both
		// flags are cleared before the menu opens.
		Intent stopIntent = new Intent(this, Service_data.class);
		stopService(stopIntent);
		runFlag = false;
		ThreadFlag1 = false;
		Intent i = new Intent(graph12lead_5.this, MenuPage.class);
		startActivity(i);
	}
	/**
	 * Compares the fully qualified class name against each entry from getRunningServices.
	 * Integer.MAX_VALUE asks for as many entries as the system will return.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {

		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

			if (serviceClass.getName().equals(service.service.getClassName())) {

				return true;
			}
		}
		return false;
	}
	/**
	 * Output[i] = sum over j of Signal[i + j] * Filter[FilLen - 1 - j], with the kernel reversed.
	 * With [0.25, 0.5, 0.25] the reversal changes nothing: inputs 1, 2, 3 give 0.25 + 1.0 + 0.75 =
	 * 2.0. Signal needs at least outputLength + FilLen - 1 values, or get throws
	 * IndexOutOfBoundsException.
	 */
	List<Double> convolve(List<Double> Signal, double[] Filter, int FilLen, int outputLength) {
		List<Double> Output = new ArrayList<>();
		double acc;
		for (int i = 0; i < outputLength; i++) {
			acc = 0;
			for (int j = 0; j < FilLen; j++) {
				acc += Signal.get(i + j) * Filter[(FilLen - 1) - j];
			}
			// Index i always equals the current size here, so this add appends.
			Output.add(i,acc);
		}
		return Output;
	}
}
