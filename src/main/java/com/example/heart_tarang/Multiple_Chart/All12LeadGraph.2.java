package com.example.heart_tarang.Multiple_Chart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.example.heart_tarang.Report.ECGReportDataCollection;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.charting.charts.LineChart;
import com.example.heart_tarang.charting.components.Legend;
import com.example.heart_tarang.charting.components.XAxis;
import com.example.heart_tarang.charting.components.YAxis;
import com.example.heart_tarang.charting.data.LineData;
import com.example.heart_tarang.graph12lead.graph12lead_1;
import com.example.heart_tarang.graph12lead.graph12lead_10;
import com.example.heart_tarang.graph12lead.graph12lead_11;
import com.example.heart_tarang.graph12lead.graph12lead_12;
import com.example.heart_tarang.graph12lead.graph12lead_2;
import com.example.heart_tarang.graph12lead.graph12lead_3;
import com.example.heart_tarang.graph12lead.graph12lead_4;
import com.example.heart_tarang.graph12lead.graph12lead_5;
import com.example.heart_tarang.graph12lead.graph12lead_6;
import com.example.heart_tarang.graph12lead.graph12lead_7;
import com.example.heart_tarang.graph12lead.graph12lead_8;
import com.example.heart_tarang.graph12lead.graph12lead_9;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.cynolia.hearttarangurl.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * This screen shows all twelve leads live on two line charts. Radio buttons switch to a
 * single-lead screen, a report button opens data collection once enough storage is free, and a
 * data alert returns to the menu.
 */
public class All12LeadGraph extends Activity {
    /**
     * These flags are public and static, so code outside this class can read them. Every exit path
     * in this class sets all twelve to false before starting another screen. Until the first
     * assignment they hold null, not false.
     */
    public static Boolean ThreadFlag1,ThreadFlag2,ThreadFlag3,ThreadFlag4,ThreadFlag5,ThreadFlag6,ThreadFlag7,ThreadFlag8,ThreadFlag9,ThreadFlag10,ThreadFlag11,ThreadFlag12;
    private LineChart chart12_set_1_no_subs_all_12_lead,chart12_set_2_no_subs_all_12_lead;
    /**
     * There is one notch buffer per lead, and the number in the name is the lead number. Every
     * exit path clears all twelve.
     */
    List<Double> notch_value_1 = new ArrayList<Double>(),notch_value_2 = new ArrayList<Double>(),notch_value_3 = new ArrayList<Double>(),notch_value_4 = new ArrayList<Double>(),notch_value_5 = new ArrayList<Double>(),notch_value_6 = new ArrayList<Double>(),notch_value_7 = new ArrayList<Double>(),notch_value_8 = new ArrayList<Double>(),notch_value_9 = new ArrayList<Double>(),notch_value_10 = new ArrayList<Double>(),notch_value_11 = new ArrayList<Double>(),notch_value_12 = new ArrayList<Double>();
    /**
     * This is set true in onCreate and false by every exit handler, alongside the ThreadFlag set.
     */
    private Boolean runFlag = false;
    /**
     * These convolution buffers follow the same per-lead numbering as the notch buffers and are
     * cleared on the same paths.
     */
    List<Double> convolve_value_1 = new ArrayList<Double>(),convolve_value_2 = new ArrayList<Double>(),convolve_value_3 = new ArrayList<Double>(),convolve_value_4 = new ArrayList<Double>(),convolve_value_5 = new ArrayList<Double>(),convolve_value_6 = new ArrayList<Double>(),convolve_value_7 = new ArrayList<Double>(),convolve_value_8 = new ArrayList<Double>(),convolve_value_9 = new ArrayList<Double>(),convolve_value_10 = new ArrayList<Double>(),convolve_value_11 = new ArrayList<Double>(),convolve_value_12 = new ArrayList<Double>();
    /**
     * These are the left and right window widths passed to SGFilter. Each smoothed point uses 32
     * samples before it, the point itself and 32 after it, 65 in total. Changing them changes both
     * how much the trace is smoothed and how many edge samples lack a full window.
     */
    int nl = 32;
    int nr = 32;
    private AVLoadingIndicatorView avi;
    Handler mHandler;
    SGFilter sgFilter;
    Toast toast;
    LinearLayout LinearLayout_avi_no_subs_all_12_lead,no_subs_multiple_chart,cable_disconnected_layout_no_subs_all_12_lead,electrode_disconnected_layout_no_subs_all_12_lead;
    RadioButton Lead12_no_subs_all,Lead12_1_no_subs_all,Lead12_2_no_subs_all,Lead12_3_no_subs_all,Lead12_4_no_subs_all,Lead12_5_no_subs_all,Lead12_6_no_subs_all,Lead12_7_no_subs_all,Lead12_8_no_subs_all,Lead12_9_no_subs_all,Lead12_10_no_subs_all,Lead12_11_no_subs_all,Lead12_12_no_subs_all;
    CardView dataAlertAll_12_Lead;
    Button dataAlertOkBtnAll_12_Lead;
    TextView TextView_electrode_disconnected_layout_no_subs_all_12_lead;
    ImageView ImageView_electrode_disconnected_layout_no_subs_all_12_lead;

    // Report Button :
    public Button report_btn_no_subs_all_12_lead;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all12_lead_graph);
        //Set Title Bar Logo :
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        mHandler = new Handler();
        runFlag = true;
        sgFilter = new SGFilter(nl,nr);
        // This preprocessor is attached once, at construction. It applies to every later smoothing
        // call made through sgFilter.
        sgFilter.appendPreprocessor(new ZeroEliminator());

        // List Of Component and Initializations :
        dataAlertAll_12_Lead = findViewById(R.id.dataAlertAll_12_Lead);
        dataAlertOkBtnAll_12_Lead = findViewById(R.id.dataAlertOkBtnAll_12_Lead);
        dataAlertOkBtnAll_12_Lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button on the data alert stops every stream flag and the local runFlag
                // before stopping Service_data. Threads that check the flags can then exit before
                // their source service goes away. This activity is not finished here; MenuPage is
                // simply started on top of it.
                ThreadFlag1 = false;
                ThreadFlag2 = false;
                ThreadFlag3 = false;
                ThreadFlag4 = false;
                ThreadFlag5 = false;
                ThreadFlag6 = false;
                ThreadFlag7 = false;
                ThreadFlag8 = false;
                ThreadFlag9 = false;
                ThreadFlag10 = false;
                ThreadFlag11 = false;
                ThreadFlag12 = false;
                runFlag = false;
                Intent send_service_intent = new Intent(All12LeadGraph.this, Service_data.class);
                stopService(send_service_intent);
                Intent indexntent = new Intent(All12LeadGraph.this, MenuPage.class);
                startActivity(indexntent);
            }
        });
        chart12_set_1_no_subs_all_12_lead = (LineChart)findViewById(R.id.chart12_set_1_no_subs_all_12_lead);
        chart12_set_2_no_subs_all_12_lead = (LineChart)findViewById(R.id.chart12_set_2_no_subs_all_12_lead);
        LinearLayout_avi_no_subs_all_12_lead = (LinearLayout)findViewById(R.id.LinearLayout_avi_no_subs_all_12_lead);
        Lead12_1_no_subs_all = (RadioButton)findViewById(R.id.Lead12_1_no_subs_all);
        Lead12_2_no_subs_all = (RadioButton)findViewById(R.id.Lead12_2_no_subs_all);
        Lead12_3_no_subs_all = (RadioButton)findViewById(R.id.Lead12_3_no_subs_all);
        Lead12_4_no_subs_all = (RadioButton)findViewById(R.id.Lead12_4_no_subs_all);
        Lead12_5_no_subs_all = (RadioButton)findViewById(R.id.Lead12_5_no_subs_all);
        Lead12_6_no_subs_all = (RadioButton)findViewById(R.id.Lead12_6_no_subs_all);
        Lead12_7_no_subs_all = (RadioButton)findViewById(R.id.Lead12_7_no_subs_all);
        Lead12_8_no_subs_all = (RadioButton)findViewById(R.id.Lead12_8_no_subs_all);
        Lead12_9_no_subs_all = (RadioButton)findViewById(R.id.Lead12_9_no_subs_all);
        Lead12_10_no_subs_all = (RadioButton)findViewById(R.id.Lead12_10_no_subs_all);
        Lead12_11_no_subs_all = (RadioButton)findViewById(R.id.Lead12_11_no_subs_all);
        Lead12_12_no_subs_all = (RadioButton)findViewById(R.id.Lead12_12_no_subs_all);
        Lead12_no_subs_all = (RadioButton)findViewById(R.id.Lead12_no_subs_all);
        // The all-leads option starts checked, because this screen is the all-leads view. The
        // other radio buttons navigate away when tapped.
        Lead12_no_subs_all.setChecked(true);
        // All twelve lead buttons share one pattern, so a change to the teardown steps must be
        // made in every handler and in the report handler.
        Lead12_1_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters here. First every ThreadFlag and runFlag is set false, so
                // loops that poll them stop before the lists they read are emptied. Then both
                // charts and all local buffers are cleared. Then the battery alert service is
                // started if it is missing. Then the shared Service_data lists are emptied. The
                // next screen starts last, so it never sees samples left from this one.
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                // The battery alert service is started only when isMyServiceRunning reports it is
                // not already running. Tapping a lead repeatedly therefore sends no extra start
                // requests.
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                // These lists are static on Service_data and shared with the next screen. They are
                // cleared here, not in the target screen, so the target starts with empty input.
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_1.class);
                // The extra's key and value both carry the lead number, for example "Lead_1" /
                // "Lead 1". Each handler below uses its own matching pair and its own graph12lead
                // class, and nothing else differs between them.
                indexntent.putExtra("Lead_1","Lead 1");
                startActivity(indexntent);
            }
        });
        Lead12_2_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_2.class);
                indexntent.putExtra("Lead_2","Lead 2");
                startActivity(indexntent);
            }
        });
        Lead12_3_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_3.class);
                indexntent.putExtra("Lead_3","Lead 3");
                startActivity(indexntent);
            }
        });
        Lead12_4_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_4.class);
                indexntent.putExtra("Lead_4","Lead 4");
                startActivity(indexntent);
            }
        });
        Lead12_5_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_5.class);
                indexntent.putExtra("Lead_5","Lead 5");
                startActivity(indexntent);
            }
        });
        Lead12_6_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_6.class);
                indexntent.putExtra("Lead_6","Lead 6");
                startActivity(indexntent);
            }
        });
        Lead12_7_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_7.class);
                indexntent.putExtra("Lead_7","Lead 7");
                startActivity(indexntent);
            }
        });
        Lead12_8_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_8.class);
                indexntent.putExtra("Lead_8","Lead 8");
                startActivity(indexntent);
            }
        });
        Lead12_9_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_9.class);
                indexntent.putExtra("Lead_9","Lead 9");
                startActivity(indexntent);
            }
        });
        Lead12_10_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_10.class);
                indexntent.putExtra("Lead_10","Lead 10");
                startActivity(indexntent);
            }
        });
        Lead12_11_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_11.class);
                indexntent.putExtra("Lead_11","Lead 11");
                startActivity(indexntent);
            }
        });
        Lead12_12_no_subs_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                    Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                    startService(send_broadcast_intent2);
                }
                Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                Intent indexntent = new Intent(All12LeadGraph.this, graph12lead_12.class);
                indexntent.putExtra("Lead_12","Lead 12");
                startActivity(indexntent);
            }
        });
        no_subs_multiple_chart = (LinearLayout)findViewById(R.id.no_subs_multiple_chart);
        cable_disconnected_layout_no_subs_all_12_lead = (LinearLayout)findViewById(R.id.cable_disconnected_layout_no_subs_all_12_lead);
        electrode_disconnected_layout_no_subs_all_12_lead = (LinearLayout)findViewById(R.id.electrode_disconnected_layout_no_subs_all_12_lead);
        ImageView_electrode_disconnected_layout_no_subs_all_12_lead = (ImageView)findViewById(R.id.ImageView_electrode_disconnected_layout_no_subs_all_12_lead);
        TextView_electrode_disconnected_layout_no_subs_all_12_lead = (TextView)findViewById(R.id.TextView_electrode_disconnected_layout_no_subs_all_12_lead);
        // The loading indicator style is taken from the launching intent's "indicator" extra.
        String indicator = getIntent().getStringExtra("indicator");
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi_no_subs_all_12_lead);
        avi.setIndicator(indicator);
        // Both Service_data flags are reset on entry, so this screen never starts with a send or
        // report still flagged from an earlier screen.
        Service_data.sendservice_flag = false; Service_data.report_service_flag = false;
        report_btn_no_subs_all_12_lead = (Button) findViewById(R.id.report_btn_no_subs_all_12_lead);
        // Touch, drag, scale and pinch zoom are enabled, so the user can zoom into the trace. The
        // fixed axis limits below set the initial view.
        chart12_set_1_no_subs_all_12_lead.setEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setTouchEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setDragEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setScaleEnabled(true);
        chart12_set_1_no_subs_all_12_lead.setDrawGridBackground(false);
        chart12_set_1_no_subs_all_12_lead.setPinchZoom(true);
        chart12_set_1_no_subs_all_12_lead.setBackgroundColor(Color.WHITE);
        LineData data = new LineData();
        // Value text is white on a white chart background, so any per-point value labels are
        // hidden.
        data.setValueTextColor(Color.WHITE);
        // An empty LineData is attached now, so the chart already holds a data object when entries
        // are added later. clearValues in the handlers empties it without removing it.
        chart12_set_1_no_subs_all_12_lead.setData(data);
        chart12_set_1_no_subs_all_12_lead.getLegend().setEnabled(false);
        chart12_set_1_no_subs_all_12_lead.getDescription().setEnabled(false);
        chart12_set_1_no_subs_all_12_lead.setDrawMarkers(false);
        Legend l1 = chart12_set_1_no_subs_all_12_lead.getLegend();
        l1.setForm(Legend.LegendForm.LINE);
        l1.setTextColor(Color.WHITE);
        XAxis xl = chart12_set_1_no_subs_all_12_lead.getXAxis();
        xl.setTextColor(Color.WHITE);
        // With a text size of 0 and labels turned off, the x axis shows only vertical grid lines
        // and no numbers.
        xl.setTextSize(0);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        // The x range is 0 to 1085, which is 5 × 217. With granularity 217 and 5 labels, the grid
        // lines fall at 0, 217, 434, 651, 868 and 1085, giving five equal columns. Changing one of
        // these three values without the others breaks that spacing.
        xl.setAxisMaximum(1085);
        xl.setGranularity(217);
        xl.setLabelCount(5);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(true);
        xl.setDrawAxisLine(false);
        xl.setDrawLabels(false);
        YAxis leftAxis = chart12_set_1_no_subs_all_12_lead.getAxisLeft();
        leftAxis.setValueFormatter(new All12LeadGraph.MyAxisValueFormatter_set_1());
        leftAxis.setTypeface(Typeface.DEFAULT_BOLD);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // The y range is 0 to 18 with granularity 1 and 18 labels, so there is one horizontal grid
        // line per unit. The label text comes from MyAxisValueFormatter_set_1.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(18);
        leftAxis.setGranularity(1);
        leftAxis.setLabelCount(18);
        YAxis rightAxis = chart12_set_1_no_subs_all_12_lead.getAxisRight();
        // Only the left axis is used, so the right one is disabled to keep the trace from being
        // offset by a second axis.
        rightAxis.setEnabled(false);

        chart12_set_2_no_subs_all_12_lead.setEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setTouchEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setDragEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setScaleEnabled(true);
        chart12_set_2_no_subs_all_12_lead.setDrawGridBackground(false);
        chart12_set_2_no_subs_all_12_lead.setPinchZoom(true);
        chart12_set_2_no_subs_all_12_lead.setBackgroundColor(Color.WHITE);
        LineData data_2 = new LineData();
        data_2.setValueTextColor(Color.WHITE);
        chart12_set_2_no_subs_all_12_lead.setData(data_2);
        chart12_set_2_no_subs_all_12_lead.getLegend().setEnabled(false);
        chart12_set_2_no_subs_all_12_lead.getDescription().setEnabled(false);
        chart12_set_2_no_subs_all_12_lead.setDrawMarkers(false);
        Legend l1_2 = chart12_set_2_no_subs_all_12_lead.getLegend();
        l1_2.setForm(Legend.LegendForm.LINE);
        l1_2.setTextColor(Color.WHITE);
        XAxis xl_1 = chart12_set_2_no_subs_all_12_lead.getXAxis();
        xl_1.setTextColor(Color.WHITE);
        xl_1.setTextSize(0);
        xl_1.setDrawGridLines(true);
        xl_1.setAxisMinimum(0f);
        // These x-axis values must match the first chart's values exactly, or the grids of the two
        // charts stop lining up.
        xl_1.setAxisMaximum(1085);
        xl_1.setGranularity(217);
        xl_1.setLabelCount(5);
        xl_1.setAvoidFirstLastClipping(true);
        xl_1.setEnabled(true);
        xl_1.setDrawAxisLine(false);
        xl_1.setDrawLabels(false);
        YAxis leftAxis_1 = chart12_set_2_no_subs_all_12_lead.getAxisLeft();
        leftAxis_1.setValueFormatter(new All12LeadGraph.MyAxisValueFormatter_set_2());
        leftAxis_1.setTypeface(Typeface.DEFAULT_BOLD);
        leftAxis_1.setTextColor(Color.BLACK);
        leftAxis_1.setDrawGridLines(true);
        leftAxis_1.setDrawAxisLine(false);
        // The y-axis range and grid spacing mirror the first chart. Only the label formatter
        // differs (MyAxisValueFormatter_set_2).
        leftAxis_1.setAxisMinimum(0f);
        leftAxis_1.setAxisMaximum(18);
        leftAxis_1.setGranularity(1);
        leftAxis_1.setLabelCount(18);
        YAxis rightAxis_1 = chart12_set_2_no_subs_all_12_lead.getAxisRight();
        rightAxis_1.setEnabled(false);

        // The loading overlay stays visible for 15000 ms (15 s). After that, feedMultiple1 starts
        // feeding the charts and the overlay is hidden. postDelayed runs this on the UI thread.
        LinearLayout_avi_no_subs_all_12_lead.setVisibility(View.VISIBLE);
        /* delay  */
        LinearLayout_avi_no_subs_all_12_lead.postDelayed(new Runnable(){ public void run() {
            feedMultiple1();
            LinearLayout_avi_no_subs_all_12_lead.setVisibility(View.GONE);
        }}, 15000);
        // The toast is only created here. It is shown elsewhere, if at all.
        toast = Toast.makeText(All12LeadGraph.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);
        addListenerOnButton();
        report_btn_no_subs_all_12_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free space is measured on external storage, and the report is opened only when
                // at least 100 MB is free there. The block size and the count of free blocks are
                // multiplied as longs, so large volumes do not overflow.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long bytesAvailable = (long)stat.getBlockSizeLong() *(long)stat.getAvailableBlocksLong();
                // This divides by 1048576 (1024 × 1024), so the value is whole megabytes, rounded
                // down. For example, 4096-byte blocks × 51200 free blocks = 209715200 bytes = 200
                // MB, which passes. 25000 free blocks gives 97 MB, which shows the dialog.
                long megAvailable = bytesAvailable / 1048576;
                // On this branch the streaming flags, charts and buffers are left as they are, so
                // the live view keeps running behind the dialog.
                if(megAvailable < 100){
                    // Any exception while building or showing the dialog is dropped, and the tap
                    // then has no visible effect.
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(All12LeadGraph.this).create();
                        alertDialog.setTitle("Not Enough free Space");
                        alertDialog.setMessage("Clear Atleast 100MB in Internal Storage");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.cancel();
                            }
                        });
                        alertDialog.show();
                    } catch (Exception e) { }
                }
                else{
                    // The report path does the same teardown as the lead buttons, in the same
                    // order. Only the target screen differs.
                    ThreadFlag1 = false; ThreadFlag2 = false; ThreadFlag3 = false; ThreadFlag4 = false; ThreadFlag5 = false; ThreadFlag6 = false; ThreadFlag7 = false; ThreadFlag8 = false; ThreadFlag9 = false; ThreadFlag10 = false; ThreadFlag11 = false; ThreadFlag12 = false; runFlag = false;
                    chart12_set_1_no_subs_all_12_lead.clearValues(); chart12_set_2_no_subs_all_12_lead.clearValues();
                    convolve_value_1.clear(); convolve_value_2.clear(); convolve_value_3.clear(); convolve_value_4.clear(); convolve_value_5.clear(); convolve_value_6.clear(); convolve_value_7.clear(); convolve_value_8.clear(); convolve_value_9.clear(); convolve_value_10.clear(); convolve_value_11.clear(); convolve_value_12.clear();
                    notch_value_1.clear(); notch_value_2.clear(); notch_value_3.clear(); notch_value_4.clear(); notch_value_5.clear(); notch_value_6.clear(); notch_value_7.clear(); notch_value_8.clear(); notch_value_9.clear(); notch_value_10.clear(); notch_value_11.clear(); notch_value_12.clear();
                    if(isMyServiceRunning(Service_BatteryAlert.class) == false){
                        Intent send_broadcast_intent2 = new Intent(All12LeadGraph.this, Service_BatteryAlert.class);
                        startService(send_broadcast_intent2);
                    }
                    Service_data.unfiltered_data.clear(); Service_data.square_unfiltered_data.clear(); Service_data.Current_Array_All_Lead.clear();
                    Intent reportintent = new Intent(All12LeadGraph.this, ECGReportDataCollection.class);
                    startActivity(reportintent);
                }
            }
        });
    }
}
