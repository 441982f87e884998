/*
 * Collects one ECG recording from the text records that Service_data keeps under a fixed key in
 * graph_All_Lead. It parses them into lead samples and square wave samples until fixed counts are
 * reached, then removes baseline drift and publishes the cleaned leads in the static pdf_sample_*
 * lists. onCreate resets the shared state and starts a 20 ms progress poller and a battery poller.
 * For a known lead mode, addListenerOnButton also starts the parsing thread feedMultiple1. The
 * threads share the volatile flags and the static progressUpdate, which every stage raises and the
 * poller mirrors onto the bar. Parsing ends in All12LeadBaseline, which runs on the parsing
 * thread, calls baseline and starts AsyncTaskReport to open PatientDetails.
 */
package com.example.heart_tarang.Report;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.activity.MenuPage;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.notch_filter.NotchFilter_Lead12;
import com.example.heart_tarang.notch_filter.NotchFilter_Lead3;
import com.example.heart_tarang.notch_filter.NotchFilter_Lead6;
import com.example.heart_tarang.services.Service_BatteryAlert;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.util.ArrayList;
import java.util.List;

import mr.go.sgfilter.SGFilter;
import mr.go.sgfilter.ZeroEliminator;

/**
 * Extends the framework Activity directly, so the action bar comes from getActionBar. Its state
 * has two kinds. Instance lists hold one recording's intermediate signals and are cleared before
 * reuse. Public static lists and counters outlive the activity, so onCreate and
 * addListenerOnButton reset them at the start of every recording.
 */
public class ECGReportDataCollection extends Activity{

    /**
     * Headline label; onCreate gives it the font1.ttf face loaded from the app assets.
     */
    TextView textView;
    /**
     * Parsing thread made by feedMultiple1. A later call interrupts the previous thread before
     * replacing the field, but that loop has no sleep or interrupt check, so it stops only when
     * runFlag turns false.
     */
    private Thread thread1;
    /**
     * Gates the parsing work inside feedMultiple1's loop; while it is false that loop spins
     * without reading records. It is set true only at the end of addListenerOnButton, after count1
     * and the map entry are ready. Every stop path clears it: the completion check, a
     * disconnected-electrode record, the report hand-off, the OK button, the back dialog's YES,
     * and onDestroy.
     */
    public volatile Boolean ThreadFlag1 = false;
    /**
     * Keeps the feedMultiple1 loop alive. Only onCreate sets it true, before the thread starts.
     * Once it is false, the loop finishes its current pass and exits, so a new parsing run needs a
     * new activity instance.
     */
    public volatile Boolean runFlag = false;
    /**
     * When false, the battery poller stops pushing Service_data.Device_Battery_Value to the
     * screen, even though its loop may keep running until runFlag_battery is cleared.
     */
    public Boolean battery_ThreadFlag = false;
    /**
     * Keeps both the battery poller loop and the ProgressUpdate loop running. Unlike runFlag, it
     * stays true after parsing finishes. It is cleared only on the report hand-off, the OK button,
     * the back dialog's YES, a disconnected-electrode record or onDestroy.
     */
    private Boolean runFlag_battery = false;
    /**
     * Square wave after baseline cancellation and the three-tap Filter, 280 values long.
     * All12LeadBaseline assigns it a new list, replacing the one cleared at its start.
     */
    ArrayList<Double> square_convolve_value_2 = new ArrayList<>();
    /**
     * Output length of the square convolution. All12LeadBaseline leaves 282 baseline-cancelled
     * square values, and a three-tap kernel can complete 282 minus 2 = 280 outputs, which is this
     * value.
     */
    int squareLength = 280;
    /**
     * Column 1 of square records 10 to 486. Dropping the first ten records leaves 477 values, the
     * input of the square smoothing.
     */
    ArrayList<Double> square_lead2 = new ArrayList<>();
    /**
     * First moving-average pass over square_lead2_sgTrend with 100-sample windows. It keeps the
     * input length of 413, so the next pass can reuse the same index split.
     */
    ArrayList<Double> square_lead2_avgMov = new ArrayList<>();
    /**
     * Second moving-average pass, taken over square_lead2_avgMov with the same window and split.
     */
    ArrayList<Double> square_lead2_avgMov_1 = new ArrayList<>();
    /**
     * Third pass, the square baseline estimate that is rotated into square_zero_phase_shift_2
     * before subtraction.
     */
    ArrayList<Double> square_lead2_avgMov_2 = new ArrayList<>();
    /**
     * square_lead2_avgMov_2 rotated right by 131 places, so index j holds the averaged value from
     * index j minus 131 for every j of at least 131.
     */
    ArrayList<Double> square_zero_phase_shift_2 = new ArrayList<>();
    /**
     * Raw square samples at the indices kept by the 32-value trim, so entry i lines up with entry
     * i of square_lead2_sgTrend and with the averaged lists.
     */
    ArrayList<Double> square_reduced_lead_2 = new ArrayList<>();
    /**
     * Running total written by every computeMovingAverage call. It is reset on entry, so two calls
     * must not overlap on different threads. All callers in this class run on the parsing thread.
     */
    double sum;
    /**
     * Set from the number of comma-separated fields in square record 0, which is read before the
     * first ten records are skipped.
     */
    int SquareLeadSystemType;//check system type 3,6,or 12

    /**
     * Savitzky-Golay smoothed square samples with 32 values dropped at each end; the input of the
     * first square moving-average pass.
     */
    ArrayList<Double> square_lead2_sgTrend = new ArrayList<>();
    /**
     * Square wave section for the report: column 1 of square records 10 to 189, so 180 values
     * appended by baseline. baseline only appends to it. addListenerOnButton is what empties it
     * before each recording, so a second baseline run without that reset would double it.
     */
    public static ArrayList<Double> pdf_sample_square = new ArrayList<>();
    /**
     * Cleaned lead outputs, one list per lead. baseline fills the first 3, 6 or 12 of them from
     * the notch filter results, according to the comma-field count of the recorded samples, and
     * leaves the rest empty.
     */
    public static ArrayList<Double> pdf_sample_lead_1 = new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_2 = new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_3 = new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_4 = new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_5= new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_6 = new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_7= new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_8 = new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_9= new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_10 = new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_11= new ArrayList<>();
    public static ArrayList<Double> pdf_sample_lead_12 = new ArrayList<>();
    /**
     * Reset to "a4" in onCreate; no other code in this class writes it, so each recording starts
     * from that value.
     */
    public static String PrintingStatus="a4";
    /**
     * Shared progress percentage. The lead helpers move it through 1 to 69 and the lead cap sets
     * 70. Square samples give 71 to 85, the filtering steps set 86 to 99, and onPostExecute sets
     * 100. The last write wins, so if the square list fills before the lead list, the bar can drop
     * from 85 back to 70 before the completion check sets 85 again.
     */
    public  static int progressUpdate=1;
    /**
     * Loading view, shown whenever a pass finds records in the list and hidden while the list is
     * empty.
     */
    LinearLayout ecgLoading;
    /**
     * No-data card, the opposite of ecgLoading; showDataAlert switches both together, so one of
     * the two is visible at a time.
     */
    CardView dataAlert;
    /**
     * Leaves this screen for MenuPage; its listener clears every loop flag first so the worker
     * threads end.
     */
    Button dataAlertOkBtn;
    /**
     * Battery row. The battery poller makes it visible while the connection state is not
     * DISCONNECTED, and nothing in this class hides it again.
     */
    LinearLayout Battery_Report_Data_Layout;
    TextView battery_report_data;
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    TextView percentage;
    /**
     * Lead mode read from the stored default details, where the last row returned wins. It stays
     * empty when there are no rows. In that case addListenerOnButton sends no mode command and
     * never starts the parsing thread, and even a running thread would add no ECG samples because
     * every lead branch compares against it.
     */
    String selectedLead = "";
    /**
     * Battery polling thread; feedMultiple_battery interrupts any earlier one before storing the
     * new thread here.
     */
    private Thread battery_thread;
    /**
     * Performs the hand-off to PatientDetails. doInBackground does no work, so AsyncTask delivers
     * onPostExecute on the main thread as soon as the empty background step finishes.
     * All12LeadBaseline starts it as its last step, after the pdf_sample_* lists are filled.
     */
    public class AsyncTaskReport extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // 100 ends the ProgressUpdate loop, whose condition is progressUpdate below 100. The
            // bar may keep the last posted value, because the loop exits without one more post.
            progressUpdate=100;


            // PatientDetails is in this package; nothing is put into the intent, so the report
            // data travels only through the static pdf_sample_* lists.
            Intent i2 = new Intent(ECGReportDataCollection.this, PatientDetails.class);
            // FLAG_ACTIVITY_NEW_TASK is set on the intent. This activity is not finished here, so
            // clearing the flags below is what stops its remaining threads.
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // runFlag and ThreadFlag1 were already cleared by the completion check and
            // All12LeadBaseline. runFlag_battery and battery_ThreadFlag are still true up to this
            // point, so these lines are what end the battery poller.
            runFlag = false;
            runFlag_battery = false;
            battery_ThreadFlag = false;
            ThreadFlag1 = false;
            startActivity(i2);

        }
    }

    String url = "http://203.0.113.10:8095/api/auth/login";
    /**
     * Lets All12LeadBaseline run once per activity. It is set true on entry and reset only in
     * onCreate, so a repeat call on the same instance does nothing and cannot start a second
     * report.
     */
    public boolean Baseline_Status = false;
    /**
     * Sets up the screen and starts the work in a fixed order. Loop flags and statics are reset
     * first, then the views are bound. After that the progress poller starts, the battery service
     * is started if needed, addListenerOnButton prepares and starts parsing, and the battery
     * poller starts. Everything heavy runs on the worker threads; onCreate itself only wires views
     * and starts threads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_report_data);
        // Shows the logo in the framework action bar instead of the title.
        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // The loop flags must be true before ProgressUpdate, feedMultiple1 and
        // feedMultiple_battery start below. Each loop tests its flag on entry and would end at
        // once if it were still false.
        runFlag = true;
        runFlag_battery = true;
        battery_ThreadFlag = true;
        battery_report_data = findViewById(R.id.battery_report_data);
        Battery_Report_Data_Layout = findViewById(R.id.Battery_Report_Data_Layout);

        // These statics keep values from a previous recording, so they are reset before the poller
        // first reads progressUpdate.
        progressUpdate = 1;
        PrintingStatus = "a4";
        // Smoother with 32 points on each side of the centre; the trims in baseline and
        // All12LeadBaseline drop 32 values at each end to match. baseline builds its own instance
        // again before smoothing the leads.
        sgFilter = new SGFilter(nl,nr);
        sgFilter.appendPreprocessor(new ZeroEliminator());
        // Both Service_data flags are cleared before collection starts; they are not read anywhere
        // in this class.
        Service_data.sendservice_flag = false;
        Service_data.report_service_flag = false;
        Baseline_Status = false;
        ecgLoading = findViewById(R.id.ecgLoading);
        dataAlert = findViewById(R.id.dataAlert);
        dataAlertOkBtn = findViewById(R.id.dataAlertOkBtn);
        // Acknowledging the no-data card clears every loop flag and opens MenuPage; the activity
        // is not finished, so onDestroy runs only when the system destroys it.
        dataAlertOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runFlag = false;
                runFlag_battery = false;
                battery_ThreadFlag = false;
                ThreadFlag1 = false;
                    Intent i1=new Intent(ECGReportDataCollection.this,MenuPage.class);
                    startActivity(i1);
            }
        });
        // The bar and the percentage label are the two views the ProgressUpdate thread refreshes
        // through handler.
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        percentage = findViewById(R.id.progress);
        textView = findViewById(R.id.textView);
        LottieAnimationView animationView = findViewById(R.id.animationView);

        // Hardware rendering with merge paths enabled for the loading animation.
        animationView.setRenderMode(RenderMode.HARDWARE);
        animationView.enableMergePathsForKitKatAndAbove(true);
        percentage.setText(progressUpdate + "%");

        // Typeface.createFromAsset throws if font1.ttf is missing from the assets folder, which
        // would stop onCreate before any thread starts.
        Typeface face1 = Typeface.createFromAsset(this.getAssets(), "font1.ttf");
        textView.setTypeface(face1);
        // The bar starts at the reset value 1; a maximum of 100 matches the percentage scale that
        // progressUpdate uses everywhere.
        progressBar.setProgress(progressUpdate);
        progressBar.setMax(100);
        // Started before collection so the bar follows every progress write from the first one.
        ProgressUpdate();
        // Starts the battery service only when isMyServiceRunning does not find it. A later
        // recording in the same process therefore does not call startService again.
        if (!isMyServiceRunning(Service_BatteryAlert.class)) {
            Intent intent = new Intent(ECGReportDataCollection.this, Service_BatteryAlert.class);
            startService(intent);
        }
        // Clears buffers, sends the lead mode, starts the parsing thread and only then enables it
        // through ThreadFlag1.
        addListenerOnButton();
        // Starts the battery label poller; it runs until runFlag_battery is cleared.
        feedMultiple_battery();
        toast = Toast.makeText(ECGReportDataCollection.this, "Please Wait For Few Seconds", Toast.LENGTH_LONG);
    }
    Toast toast;
    SGFilter sgFilter;
    /**
     * Left and right half-widths of the Savitzky-Golay window; with the centre point the window
     * spans 65 samples. These are why the smoothed arrays are trimmed by 32 at each end.
     */
    int nl = 32;
    int nr = 32;
    int degree = 1; // polynomial degree used for the Savitzky-Golay coefficients

    /**
     * Returns the mean of lead: it sums into the field sum, divides by the size and narrows to
     * float, so callers get float precision back as a double. For [1, 2, 3, 4] the sum is 10 and
     * the result is 2.5. An empty list gives 0.0 divided by 0, which is NaN. The callers pass a
     * copied window, so each output value costs one pass over up to 250 numbers.
     */
    float computeMovingAverage(ArrayList<Double> lead){
        sum = 0;
        for(int j = 0; j < lead.size(); j++){
            sum =sum +lead.get(j);
        }
        return (float)(sum/(lead.size()));
    }

    /**
     * Prepares a fresh recording. It clears the working lists, the shared raw buffers in
     * Service_data and every static pdf_sample_* list, then reads the stored lead mode. For a
     * known mode it writes the one-byte mode command to Service_data.bytes and starts
     * feedMultiple1. Next it makes sure graph_All_Lead has a list under the fixed key, and only
     * after that sets ThreadFlag1. Because the parsing thread reads the map only while ThreadFlag1
     * is true, it cannot see the key before the entry exists.
     */
    public void addListenerOnButton() {

        square_zero_phase_shift_2.clear();
        square_reduced_lead_2.clear();

        zero_phase_shift_1.clear() ;
        zero_phase_shift_2.clear();
        zero_phase_shift_3.clear();
        zero_phase_shift_4.clear();
        zero_phase_shift_4.clear();
        zero_phase_shift_5.clear();
        zero_phase_shift_6.clear();
        zero_phase_shift_7.clear();
        zero_phase_shift_8.clear();
        zero_phase_shift_9.clear();
        zero_phase_shift_10.clear();
        zero_phase_shift_11.clear();
        zero_phase_shift_12.clear();

        reduced_lead_1.clear() ;
        reduced_lead_2.clear();
        reduced_lead_3.clear();
        reduced_lead_4.clear();
        reduced_lead_5.clear();
        reduced_lead_6.clear();
        reduced_lead_7.clear();
        reduced_lead_8.clear();
        reduced_lead_9.clear();
        reduced_lead_10.clear();
        reduced_lead_11.clear();
        reduced_lead_12.clear();
        // The raw buffers in Service_data outlive this activity and are what the parsing thread
        // fills. They must start empty so the sample caps count one recording only. These two
        // calls sit outside the try blocks below.
        Service_data.unfiltered_data.clear();
        Service_data.square_unfiltered_data.clear();
        pdf_sample_square.clear();
        pdf_sample_lead_1.clear() ;
        pdf_sample_lead_2.clear();
        pdf_sample_lead_3.clear();
        pdf_sample_lead_4.clear();
        pdf_sample_lead_5.clear();
        pdf_sample_lead_6.clear();
        pdf_sample_lead_7.clear();
        pdf_sample_lead_8.clear();
        pdf_sample_lead_9.clear();
        pdf_sample_lead_10.clear();
        pdf_sample_lead_11.clear();
        pdf_sample_lead_12.clear();
        // Each stored default row overwrites selectedLead, so with several rows the last one
        // returned decides the mode.
        List<DefaultDetails> DD = new DBAdapter(ECGReportDataCollection.this).getAllDefaultDetails();
        for (DefaultDetails od : DD) {
            selectedLead = od.getDefaultLeadSelection();
        }

        // Each branch clears the same buffers again inside a try that ignores a
        // NullPointerException, stores its one-byte mode command and starts the parsing thread. An
        // empty or unknown selection matches no branch, so no command is stored and no parsing
        // thread starts, although ThreadFlag1 is still set below.
        if(selectedLead.equals("lead_3")){
            try {
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                pdf_sample_square.clear();
                pdf_sample_lead_1.clear() ;
                pdf_sample_lead_2.clear();
                pdf_sample_lead_3.clear();
                pdf_sample_lead_4.clear();
                pdf_sample_lead_5.clear();
                pdf_sample_lead_6.clear();
                pdf_sample_lead_7.clear();
                pdf_sample_lead_8.clear();
                pdf_sample_lead_9.clear();
                pdf_sample_lead_10.clear();
                pdf_sample_lead_11.clear();
                pdf_sample_lead_12.clear();
                // Current_Array_All_Lead is cleared only inside these guarded blocks, not in the
                // unconditional clears above.
                Service_data.Current_Array_All_Lead.clear();
            }catch (NullPointerException ne){

            }
            byte out=(byte) 0x0D;  //lead_3 mode switching command(0x0D)
            // Service_data.bytes receives a new single-byte array rather than an edit in place;
            // the other command writes in this class do the same.
            Service_data.bytes = new byte[] {out};
            // The parsing thread starts here but idles until ThreadFlag1 is set at the end of this
            // method.
            feedMultiple1();
        }else  if(selectedLead.equals("lead_6")){
            try {
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                pdf_sample_square.clear();
                pdf_sample_lead_1.clear() ;
                pdf_sample_lead_2.clear();
                pdf_sample_lead_3.clear();
                pdf_sample_lead_4.clear();
                pdf_sample_lead_5.clear();
                pdf_sample_lead_6.clear();
                pdf_sample_lead_7.clear();
                pdf_sample_lead_8.clear();
                pdf_sample_lead_9.clear();
                pdf_sample_lead_10.clear();
                pdf_sample_lead_11.clear();
                pdf_sample_lead_12.clear();
                Service_data.Current_Array_All_Lead.clear();
            }catch (NullPointerException ne){

            }
            byte out=(byte) 0x0E;  //lead_6 mode switching command(0x0E)
            Service_data.bytes = new byte[] {out};
            feedMultiple1();
        }else if(selectedLead.equals("lead_12")){
            try {
                Service_data.unfiltered_data.clear();
                Service_data.square_unfiltered_data.clear();
                pdf_sample_square.clear();
                pdf_sample_lead_1.clear() ;
                pdf_sample_lead_2.clear();
                pdf_sample_lead_3.clear();
                pdf_sample_lead_4.clear();
                pdf_sample_lead_5.clear();
                pdf_sample_lead_6.clear();
                pdf_sample_lead_7.clear();
                pdf_sample_lead_8.clear();
                pdf_sample_lead_9.clear();
                pdf_sample_lead_10.clear();
                pdf_sample_lead_11.clear();
                pdf_sample_lead_12.clear();
                Service_data.Current_Array_All_Lead.clear();
            }catch (NullPointerException ne){

            }
            byte out=(byte) 0x0F;  //lead_12 mode switching command(0x0F)
            Service_data.bytes = new byte[] {out};
            feedMultiple1();
        }

        // count1 of 0 makes the parsing thread's first pass scan the record list from its first
        // entry.
        count1 = 0;
        // Records are read under this fixed key. If the map already holds a list, Count_All_Lead
        // takes its size. Otherwise an empty list is stored, so the parsing thread's get returns a
        // list, and its first pass shows the no-data card instead of failing on null.
        Service_data.Key_All_Lead = "All_12_Lead";
        if (Service_data.graph_All_Lead.containsKey(Service_data.Key_All_Lead)) {
            Service_data.Count_All_Lead =Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
        } else {
            Service_data.Count_All_Lead = 0;
            ArrayList<String> get_size_Storedata_All_Lead = new ArrayList<>();
            Service_data.graph_All_Lead.put(Service_data.Key_All_Lead, get_size_Storedata_All_Lead);
        }
        ThreadFlag1 = true;

    }

    /**
     * Last state given to showDataAlert. It is null before the first call, so the first call
     * always posts; after that, repeated calls with the same value post nothing. It is written
     * only from the parsing thread.
     */
    private Boolean dataAlertShown = null;

    /**
     * Shows either the no-data alert or the loading animation on the main thread. A post is made
     * only when the requested state differs from the last one.
     */
    private void showDataAlert(final boolean noData) {
        // The null check comes first because comparing a null Boolean with a boolean would unbox
        // it and throw.
        if (dataAlertShown != null && dataAlertShown == noData) {
            return;
        }
        dataAlertShown = noData;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both views change in the same posted runnable, so the screen never shows both or
                // neither between two frames.
                ecgLoading.setVisibility(noData ? View.GONE : View.VISIBLE);
                dataAlert.setVisibility(noData ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Mirrors progressUpdate onto the bar and label every 20 ms through handler. handler was
     * created with the activity, so the posts run on the main thread. The loop ends when
     * progressUpdate reaches 100, which only onPostExecute sets, or when runFlag_battery is cleared.
     */
    private void ProgressUpdate() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (progressUpdate < 100 && runFlag_battery) {
                    try {
                        // A 20 ms pause allows about 50 bar refreshes a second. Each post reads
                        // progressUpdate when it runs on the main thread, not when it is queued,
                        // so a refresh can show a newer value than the one that existed when it
                        // was posted.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressUpdate);
                            percentage.setText(progressUpdate+"%");
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Runs the parsing loop on its own thread. Each pass reads the record list under Key_All_Lead:
     * an empty list shows the no-data card, otherwise the loading view. The first pass, while
     * count1 is 0, parses every record. Later passes parse only the records from count1 up to the
     * current size, and count1 then takes the list size again. After each pass the target check
     * decides whether collection is complete. The loop contains no sleep, so it polls continuously
     * while runFlag is true.
     */
    private void feedMultiple1() {
        // An earlier parsing thread is interrupted before the field is replaced; its loop still
        // runs until runFlag is false.
        if (thread1 != null)
            thread1.interrupt();

        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                while (runFlag) {
                    // While ThreadFlag1 is false the loop spins without reading anything;
                    // addListenerOnButton sets it once setup is done.
                    if (ThreadFlag1) {
                        if (count1 == 0) {
                            // The empty list created here is replaced at once by the map's list
                            // under the fixed key, which addListenerOnButton made sure exists.
                            ArrayList<String> getdata = new ArrayList<>();
                            getdata = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead);
                            try {
                                // With an empty list nothing is parsed this pass; the no-data card
                                // appears and the target check below still runs with the current
                                // buffer sizes.
                                if (getdata.size() == 0) {
                                    if(getdata.size()==0){
                                        showDataAlert(true);
                                    }
                                } else {
                                    // Any entry in the list counts as data arriving, even if every
                                    // record is later skipped as malformed.
                                    showDataAlert(false);
                                    for (int p = 0; p < getdata.size(); p++) {
                                        // The record layout as parsed here is samples, then 's',
                                        // then a frame part whose split on 'p' gives the status in
                                        // position 1. A record without 's' carries nothing this
                                        // code reads and is skipped.
                                        if (!getdata.get(p).contains("s")) {
                                            continue;
                                        }
                                        final String[] getsquare = getdata.get(p).split("s");
                                        // A record ending in "s" splits into one piece and is
                                        // skipped.
                                        if (getsquare.length < 2) {
                                            continue;
                                        }
                                        // A frame part without 'p' yields one piece, so the
                                        // getFrame[1] read below throws and its catch skips the
                                        // record.
                                        final String[] getFrame = getsquare[1].split("p");

                                        // A record containing 'c' or 'd' anywhere ends the
                                        // recording. Every loop flag is cleared, all shared
                                        // buffers and report lists are emptied,
                                        // Report_Electrode_Disconnected becomes "true" and a new
                                        // one-byte command is stored. The check runs before the
                                        // status test, so it applies whatever the frame says. No
                                        // screen change happens here. The scan continues with the
                                        // next record, and the while loop exits after this pass
                                        // because runFlag is now false.
                                        if (getdata.get(p).contains("c") || getdata.get(p).contains("d")) {
                                            runFlag = false;
                                            runFlag_battery = false;
                                            battery_ThreadFlag = false;
                                            ThreadFlag1 = false;
                                            Service_data.unfiltered_data.clear();
                                            Service_data.square_unfiltered_data.clear();
                                            pdf_sample_square.clear();
                                            pdf_sample_lead_1.clear();
                                            pdf_sample_lead_2.clear();
                                            pdf_sample_lead_3.clear();
                                            pdf_sample_lead_4.clear();
                                            pdf_sample_lead_5.clear();
                                            pdf_sample_lead_6.clear();
                                            pdf_sample_lead_7.clear();
                                            pdf_sample_lead_8.clear();
                                            pdf_sample_lead_9.clear();
                                            pdf_sample_lead_10.clear();
                                            pdf_sample_lead_11.clear();
                                            pdf_sample_lead_12.clear();
                                            Service_data.Current_Array_All_Lead.clear();
                                            Service_data.Report_Electrode_Disconnected = "true";
                                            Service_data.bytes = new byte[]{0x02};
                                            continue;
                                        }
                                        // only frames with an all-zero status are taken
                                        try {
                                            // Skips the record when the status is empty or is
                                            // neither of the two accepted strings. Because &&
                                            // binds tighter than ||, this reads as empty OR (not
                                            // the first AND not the second).
                                            if (getFrame[1].equals("") || !getFrame[1].equals("0000000000") && !getFrame[1].equals("0000")) {
                                                continue;
                                            }
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            continue;
                                        }
                                        // A failure while handling one record's samples, such as a
                                        // value that is missing, drops the rest of that record
                                        // only; the scan moves on to the next record.
                                        try {
                                            String[] getgestures;
                                            // A samples part containing 'g' goes to the square
                                            // buffer; each ';'-separated piece before the first
                                            // 'g' is one sample. Every append is followed by the
                                            // square progress check, which turns the count into 71
                                            // to 85 percent.
                                            if (getsquare[0].contains("g")) {
                                                // values before "g" are square wave samples
                                                getgestures = getsquare[0].split("g");
                                                final String gesturevalue[] = getgestures[0].split(";");
                                                for (int q = 0; q < gesturevalue.length; q++) {
                                                    // The cap of 487 is the count that the completion
                                                    // check and All12LeadBaseline rely on. Values past
                                                    // it, even within the same record, are dropped.
                                                    if (Service_data.square_unfiltered_data.size() < 487) {
                                                        Service_data.square_unfiltered_data.add(gesturevalue[q]);
                                                        Square_Wave_Sample_Size_Test();
                                                    }
                                                }
                                            } else {
                                                // Without 'g' the samples part is ECG data. Each
                                                // ';'-separated value is one sample whose leads are
                                                // joined by commas, and baseline splits them later.
                                                // The cap depends on the mode: 6334 for lead_3, 5694
                                                // for lead_6, 2367 for lead_12. These caps fix every
                                                // downstream length; see baseline.
                                                final String getEcgForSquare[] = getsquare[0].split(";");
                                                for (int q = 0; q < getEcgForSquare.length; q++) {
                                                    if (selectedLead.equals("lead_3")) {
                                                        // The size grows by one per append, so the equality
                                                        // tests in Lead_3_Sample_Size_Test and just below
                                                        // each fire exactly once as the count passes their
                                                        // value.
                                                        if (Service_data.unfiltered_data.size() < 6334) {
                                                            Service_data.unfiltered_data.add(getEcgForSquare[q]);
                                                            Lead_3_Sample_Size_Test();
                                                            // On reaching the cap, progress jumps to 70,
                                                            // Current_Array_All_Lead is emptied and a one-byte
                                                            // command is stored. Later ECG values fail the size
                                                            // test above and are dropped.
                                                            if(Service_data.unfiltered_data.size()==6334){
                                                                progressUpdate=70;
                                                                Service_data.Current_Array_All_Lead.clear();
                                                                Service_data.bytes = new byte[]{0x1A};
                                                            }
                                                        }
                                                    } else if (selectedLead.equals("lead_6")) {
                                                        // Same steps as lead_3 with a cap of 5694 and the
                                                        // lead_6 progress table.
                                                        if (Service_data.unfiltered_data.size() < 5694) {
                                                            Service_data.unfiltered_data.add(getEcgForSquare[q]);
                                                            Lead_6_Sample_Size_Test();
                                                            if(Service_data.unfiltered_data.size()==5694){
                                                                progressUpdate=70;
                                                                Service_data.Current_Array_All_Lead.clear();
                                                                Service_data.bytes = new byte[]{0x1A};
                                                            }

                                                        }
                                                    } else if (selectedLead.equals("lead_12")) {

                                                        // Same steps as lead_3 with a cap of 2367 and the
                                                        // lead_12 progress table.
                                                        if (Service_data.unfiltered_data.size() < 2367) {
                                                            Service_data.unfiltered_data.add(getEcgForSquare[q]);
                                                            Lead_12_Sample_Size_Test();
                                                            if(Service_data.unfiltered_data.size()==2367){
                                                                progressUpdate=70;
                                                                Service_data.Current_Array_All_Lead.clear();
                                                                Service_data.bytes = new byte[]{0x1A};
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        } catch (Exception ex) {
                                        }
                                    }
                                    // count1 is read from the map after the scan, so the next pass
                                    // starts at whatever size the list has at this moment.
                                    count1 = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
                                }
                            } catch (Exception ex) {
                            }
                        } else {
                            // Later passes mirror the first one but start at count1, so records
                            // already parsed are not read again.
                            ArrayList<String> getdata = new ArrayList<>();
                            getdata = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead);
                            try {
                                if (getdata.size() == 0) {
                                    if(getdata.size()==0){
                                        showDataAlert(true);
                                    }
                                } else {
                                    showDataAlert(false);
                                    // When the list has not grown, nothing is scanned and count1
                                    // stays as it is.
                                    if (getdata.size() > count1) {
                                        // Index i runs from the first unparsed record to the size
                                        // seen at the start of this pass.
                                        for (int i = count1; i < getdata.size(); i++) {
                                            if (!getdata.get(i).contains("s")) {
                                                continue;
                                            }
                                            // Same record split as in the first pass: samples
                                            // before 's', frame part after it.
                                            final String[] getsquare = getdata.get(i).split("s");
                                            if (getsquare.length < 2) {
                                                continue;
                                            }
                                            final String[] getFrame = getsquare[1].split("p");

                                            // Same disconnected-electrode handling as in the first
                                            // pass: clear everything, mark the flag, store the
                                            // command and let the loop end after this pass.
                                            if (getdata.get(i).contains("c") || getdata.get(i).contains("d")) {
                                                runFlag = false;
                                                runFlag_battery = false;
                                                battery_ThreadFlag = false;
                                                ThreadFlag1 = false;
                                                Service_data.unfiltered_data.clear();
                                                Service_data.square_unfiltered_data.clear();
                                                pdf_sample_square.clear();
                                                pdf_sample_lead_1.clear();
                                                pdf_sample_lead_2.clear();
                                                pdf_sample_lead_3.clear();
                                                pdf_sample_lead_4.clear();
                                                pdf_sample_lead_5.clear();
                                                pdf_sample_lead_6.clear();
                                                pdf_sample_lead_7.clear();
                                                pdf_sample_lead_8.clear();
                                                pdf_sample_lead_9.clear();
                                                pdf_sample_lead_10.clear();
                                                pdf_sample_lead_11.clear();
                                                pdf_sample_lead_12.clear();
                                                Service_data.Current_Array_All_Lead.clear();
                                                Service_data.Report_Electrode_Disconnected = "true";
                                                Service_data.bytes = new byte[]{0x02};
                                                continue;
                                            }
                                            // only frames with an all-zero status are taken
                                            try {
                                                // Same status filter as in the first pass; an empty,
                                                // unexpected or missing status skips the record.
                                                if (getFrame[1].equals("") || !getFrame[1].equals("0000000000") && !getFrame[1].equals("0000")) {
                                                    continue;
                                                }
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                continue;
                                            }

                                            try {
                                                String[] getgestures;
                                                // Same square handling as in the first pass,
                                                // including the 487 cap and the per-append progress
                                                // check.
                                                if (getsquare[0].contains("g")) {
                                                    // values before "g" are square wave samples
                                                    getgestures = getsquare[0].split("g");
                                                    final String gesturevalue[] = getgestures[0].split(";");
                                                    for (int q = 0; q < gesturevalue.length; q++) {
                                                        if (Service_data.square_unfiltered_data.size() < 487) {
                                                            Service_data.square_unfiltered_data.add(gesturevalue[q]);
                                                            Square_Wave_Sample_Size_Test();
                                                        }
                                                    }
                                                } else {
                                                    // Same ECG handling and per-mode caps as in the
                                                    // first pass.
                                                    final String getEcgForSquare[] = getsquare[0].split(";");
                                                    for (int q = 0; q < getEcgForSquare.length; q++) {
                                                        if (selectedLead.equals("lead_3")) {
                                                            if (Service_data.unfiltered_data.size() < 6334) {
                                                                Service_data.unfiltered_data.add(getEcgForSquare[q]);
                                                                Lead_3_Sample_Size_Test();
                                                                if(Service_data.unfiltered_data.size()==6334){
                                                                    progressUpdate=70;
                                                                    Service_data.Current_Array_All_Lead.clear();
                                                                    Service_data.bytes = new byte[]{0x1A};
                                                                }
                                                            }
                                                        } else if (selectedLead.equals("lead_6")) {
                                                            if (Service_data.unfiltered_data.size() < 5694) {
                                                                Service_data.unfiltered_data.add(getEcgForSquare[q]);
                                                                Lead_6_Sample_Size_Test();
                                                                if(Service_data.unfiltered_data.size()==5694){
                                                                    progressUpdate=70;
                                                                    Service_data.Current_Array_All_Lead.clear();
                                                                    Service_data.bytes = new byte[]{0x1A};
                                                                }
                                                            }
                                                        } else if (selectedLead.equals("lead_12")) {

                                                            if (Service_data.unfiltered_data.size() < 2367) {
                                                                Service_data.unfiltered_data.add(getEcgForSquare[q]);
                                                                Lead_12_Sample_Size_Test();
                                                                if(Service_data.unfiltered_data.size()==2367){
                                                                    progressUpdate=70;
                                                                    Service_data.Current_Array_All_Lead.clear();
                                                                    Service_data.bytes = new byte[]{0x1A};
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }
                                        // Updated only when the list grew, which is the only case
                                        // in which records were scanned.
                                        count1 = Service_data.graph_All_Lead.get(Service_data.Key_All_Lead).size();
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                        // Completion test, run after every pass while ThreadFlag1 is set. Both the
                        // lead cap for the chosen mode and 487 square samples must be reached. The
                        // loops then stop and All12LeadBaseline runs on this same thread, which
                        // keeps the filtering off the main thread.
                        if (selectedLead.equals("lead_3")) {
                            if (Service_data.unfiltered_data.size() == 6334 && Service_data.square_unfiltered_data.size() == 487) {
                                // Clearing runFlag here makes this the parsing loop's last pass
                                // once All12LeadBaseline returns.
                                progressUpdate=85;
                                runFlag=false;
                                ThreadFlag1 = false;
                                All12LeadBaseline();
                            }
                        }
                        else if (selectedLead.equals("lead_6")) {
                            // Same completion test with the lead_6 cap of 5694.
                            if (Service_data.unfiltered_data.size() == 5694 && Service_data.square_unfiltered_data.size() == 487) {
                                progressUpdate=85;
                                runFlag=false;
                                ThreadFlag1 = false;
                                All12LeadBaseline();
                            }
                        }
                        else if (selectedLead.equals("lead_12")) {

                            // Same completion test with the lead_12 cap of 2367.
                            if (Service_data.unfiltered_data.size() == 2367 && Service_data.square_unfiltered_data.size() == 487) {
                                progressUpdate=85;
                                runFlag=false;
                                ThreadFlag1 = false;
                                All12LeadBaseline();
                            }
                        }
                    }
                }
            }
        });
        thread1.start();

    }

    /**
     * Clearing the flags lets both worker loops finish after the activity is gone.
     * ProgressUpdate's loop also ends once runFlag_battery is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        runFlag = false;
        runFlag_battery = false;
        battery_ThreadFlag = false;
        ThreadFlag1 = false;
    }
    /**
     * Replaces the default back action with a confirmation dialog; super is not called, so back
     * alone does not close this screen. YES clears every loop flag and opens MenuPage, and NO only
     * dismisses the dialog. Because setCancelable(false) is set, touching outside the dialog or
     * pressing back again does not dismiss it.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Are you sure you want to proceed without saving?")
                .setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    final int id) {
                                runFlag = false;
                                runFlag_battery = false;
                                battery_ThreadFlag = false;
                                ThreadFlag1 = false;
                                Intent i1=new Intent(ECGReportDataCollection.this,MenuPage.class);
                                startActivity(i1);
                            }
                        })
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Valid-mode convolution with the kernel reversed: output[n] is the sum over k of input[n + k]
     * times kernel[kernelLength - 1 - k], for n from 0 to output_length - 1. No padding is added,
     * so input must hold at least output_length + kernelLength - 1 values or get throws. With
     * Filter {0.25, 0.5, 0.25}, input [4, 8, 4, 0] and output length 2 give 1 + 4 + 1 = 6 and 2 +
     * 2 + 0 = 4.
     */
    public static ArrayList<Double> convolve(ArrayList<Double> input, double[] kernel, int kernelLength, int output_length) {
        int signalLength = output_length;
        ArrayList<Double> output_signal = new ArrayList<>();
        for (int n = 0; n < signalLength; n++) {
            double sum = 0;
            for (int k = 0; k < kernelLength; k++) {
                // Reversing the kernel has no effect for Filter, whose weights are symmetric.
                sum += input.get(n + k) * kernel[kernelLength - 1 - k];
            }
            // Inserting at index n equals appending, because n is always the current size.
            output_signal.add(n, sum);
        }
        return output_signal;
    }
    /**
     * Runs once per activity, on the parsing thread, after both sample targets are met. It stores
     * a one-byte command and processes column 1 of square records 10 to 486. That processing is
     * Savitzky-Golay smoothing, three 100-sample moving-average passes, a 131-place rotation with
     * subtraction, and the three-tap Filter. It then calls baseline for the leads, sets the
     * battery service's stop flag, empties Current_Array_All_Lead, sets progress to 99 and starts
     * AsyncTaskReport, which opens PatientDetails.
     */
    public void All12LeadBaseline(){
     if(Baseline_Status==false) {
         // Set before any work, so a second call returns at once even if this one is still
         // running.
         Baseline_Status = true;

        // Repeats the stop done by the completion check, so the parsing loop ends after it returns
        // even when this method is called from elsewhere.
        runFlag=false;
        ThreadFlag1 = false;

         // A new one-byte command is stored before the filtering starts.
         Service_data.bytes = new byte[] {0x02};
         SquareLeadSystemType = 0;
         square_zero_phase_shift_2.clear(); //Zero phase Shift Signal
         square_reduced_lead_2.clear(); //square_reduced_signal_obj
         square_lead2.clear();

         square_lead2_avgMov.clear();                 //Moving average applied square data
         square_lead2_avgMov_1.clear();                 //Moving average applied  square data
         square_lead2_avgMov_2.clear();                 //Moving average applied  square data
         square_lead2_sgTrend.clear();
         square_convolve_value_2.clear();
         // Taken from record 0, which the loop below skips along with records 1 to 9.
         SquareLeadSystemType = Service_data.square_unfiltered_data.get(0).split(",").length; //check system type 3,6 or 12
         // Reads field 1 of records 10 to 486, giving 477 values. Each record needs at least two
         // comma fields that parse as numbers, because nothing here catches the parse error.
         for (int i = 10; i < 487; i++) {
             String[] ecglead2_square = Service_data.square_unfiltered_data.get(i).split(",");
             double ecgleadeight2_square_double = Double.parseDouble(ecglead2_square[1]); //square wave data
             square_lead2.add(ecgleadeight2_square_double);
         }

         // Copies the boxed list into a primitive array because the smoother takes double[].
         double[] originalArray_lead2_square = new double[square_lead2.size()];
         for (int i = 0; i < square_lead2.size(); i++) {
             originalArray_lead2_square[i] = square_lead2.get(i);
         }

         // computeSGCoefficients(32, 32, 1) builds the coefficients the smoother applies; the
         // smoothed array replaces the copy.
         originalArray_lead2_square = sgFilter.smooth(originalArray_lead2_square, SGFilter.computeSGCoefficients(nl, nr, degree));
         // Drops 32 values at each end to match nl and nr. With one smoothed value per input, 477
         // values become 413. The raw value at each kept index goes to square_reduced_lead_2 so
         // raw and trend stay aligned.
         for (int i = 32; i < (originalArray_lead2_square.length - 32); i++) {
             square_lead2_sgTrend.add(originalArray_lead2_square[i]);
             square_reduced_lead_2.add(square_lead2.get(i));
         }

         // nums becomes the same list object as square_lead2_sgTrend, not a copy; the empty list
         // from the line above is dropped.
         ArrayList<Double> nums = new ArrayList<>();
         nums = square_lead2_sgTrend;
         // 313 is the trimmed length 413 minus the 100-sample window. Windows start at 0 to 312,
         // the last full one covering 312 to 411.
         int aaa = 233+80;
         for (int i = 0; i < aaa; i++) {
             ArrayList<Double> temporary = new ArrayList<>(nums.subList(i, i + 100));
             square_lead2_avgMov.add((double) computeMovingAverage(temporary));
         }
         progressUpdate = 86;
         // The tail windows run from i to the end and shrink from 100 values to 1. The averaged
         // list therefore keeps the full 413 length, and the next pass can use the same split.
         for (int i = 233+80; i < nums.size(); i++) {
             ArrayList<Double> temporary = new ArrayList<>(nums.subList(i, nums.size()));
             square_lead2_avgMov.add((double) computeMovingAverage(temporary));
         }
         // Second pass over the first pass's output with the same window and split, again 413
         // values.
         for (int i = 0; i < aaa; i++) {
             ArrayList<Double> temporary = new ArrayList<>(square_lead2_avgMov.subList(i, i + 100));
             square_lead2_avgMov_1.add((double) computeMovingAverage(temporary));
         }

         for (int i = 233+80; i < square_lead2_avgMov.size(); i++) {
             ArrayList<Double> temporary = new ArrayList<>(square_lead2_avgMov.subList(i, square_lead2_avgMov.size()));
             square_lead2_avgMov_1.add((double) computeMovingAverage(temporary));
         }

         // Third pass; its result is the square baseline estimate.
         for (int i = 0; i < aaa; i++) {
             ArrayList<Double> temporary = new ArrayList<>(square_lead2_avgMov_1.subList(i, i + 100));
             square_lead2_avgMov_2.add((double) computeMovingAverage(temporary));
         }
         progressUpdate = 87;
         for (int i = 233+80; i < square_lead2_avgMov_1.size(); i++) {
             ArrayList<Double> temporary = new ArrayList<>(square_lead2_avgMov_1.subList(i, square_lead2_avgMov_1.size()));
             square_lead2_avgMov_2.add((double) computeMovingAverage(temporary));
         }

         /*************** Zero phase Shift **************/

         int iii2 = square_lead2_avgMov_2.size() - 131; // zero phase shift applied (Baseline signal)
         // Copies the last 131 averaged values first and then the first 282, rotating the baseline
         // right by 131: index j holds value j - 131 for every j of at least 131. Each averaged
         // value comes from windows that start at its index and reach forward, and the rotation
         // moves it 131 places later before the subtraction.
         for (int i = iii2; i < square_lead2_avgMov_2.size(); i++) {
             square_zero_phase_shift_2.add(square_lead2_avgMov_2.get(i));
         }

         // Together with the loop above this fills 131 + 282 = 413 entries, the same length as the
         // averaged list.
         for (int p = 0; p < (square_lead2_avgMov_2.size()) - 131; p++) {
             square_zero_phase_shift_2.add(square_lead2_avgMov_2.get(p));
         }

         /********* Baseline Cancellation ***************/
         final ArrayList<Double> square_final_2 = new ArrayList<>();

         // Starting at 131 skips the wrapped-around entries. Each output is the raw value at gg
         // minus the averaged value from gg - 131, and 413 - 131 leaves 282 values.
         for (int gg = 131; gg < square_lead2_avgMov_2.size(); gg++) {
             double SUBSTRACT_VALUE1 = square_reduced_lead_2.get(gg) - square_zero_phase_shift_2.get(gg);
             square_final_2.add(SUBSTRACT_VALUE1);
         }

         // 282 inputs minus the two the three-tap kernel cannot finish gives exactly the 280 of
         // squareLength.
         square_convolve_value_2 = convolve(square_final_2, Filter, FilLen, squareLength);
         progressUpdate = 88;
         // baseline does the same drift removal for the ECG leads and fills the pdf_sample_*
         // lists; it must finish before the report task starts below.
         baseline();
         // Sets Service_BatteryAlert's static stopservice field to "true" just before the
         // hand-off.
         Service_BatteryAlert.stopservice = "true";
         Service_data.Current_Array_All_Lead.clear();
         // 99 holds the bar just short of 100, which only onPostExecute sets.
         progressUpdate = 99;
         // Started from the parsing thread; AsyncTaskReport's onPostExecute is where the report
         // screen opens.
         AsyncTaskReport atr = new AsyncTaskReport();
         atr.execute();

     }
    }

    /**
     * Searches the running-services list returned by ActivityManager for an entry with the same
     * class name. It returns true on the first match, and false when nothing matches or the list
     * is empty.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Three-tap smoothing kernel whose weights add to 1, so a flat signal passes unchanged: 5, 5,
     * 5 gives 1.25 + 2.5 + 1.25 = 5. Each convolution output is two values shorter than its input.
     */
    double[] Filter = {0.25, 0.5, 0.25};
    /**
     * Must equal Filter.length, because convolve indexes the kernel by this number.
     */
    int FilLen = 3;
    /**
     * Per-lead baseline estimates rotated right by 328 in the 3- and 6-lead modes or by 131 in the
     * 12-lead mode; filled in baseline.
     */
    ArrayList<Double> zero_phase_shift_1 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_2 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_3 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_4 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_5 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_6 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_7 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_8 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_9 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_10 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_11 = new ArrayList<>();
    ArrayList<Double> zero_phase_shift_12 = new ArrayList<>();

    /**
     * Raw lead samples at the indices kept after the 32-value trim, aligned index by index with
     * the matching sgTrend lists.
     */
    ArrayList<Double> reduced_lead_1 = new ArrayList<>();
    ArrayList<Double> reduced_lead_2 = new ArrayList<>();
    ArrayList<Double> reduced_lead_3 = new ArrayList<>();
    ArrayList<Double> reduced_lead_4 = new ArrayList<>();
    ArrayList<Double> reduced_lead_5 = new ArrayList<>();
    ArrayList<Double> reduced_lead_6 = new ArrayList<>();
    ArrayList<Double> reduced_lead_7 = new ArrayList<>();
    ArrayList<Double> reduced_lead_8 = new ArrayList<>();
    ArrayList<Double> reduced_lead_9 = new ArrayList<>();
    ArrayList<Double> reduced_lead_10 = new ArrayList<>();
    ArrayList<Double> reduced_lead_11 = new ArrayList<>();
    ArrayList<Double> reduced_lead_12 = new ArrayList<>();

    /**
     * Convolution output lengths per mode, each two less than the baseline-cancelled length: 2172,
     * 5942 and 5302 values give 2170, 5940 and 5300.
     */
    int outputLength_lead_12 = 2170;
    int outputLength_lead_3 = 5940;
    int outputLength_lead_6 = 5300;
    /**
     * Lengths passed to the notch filters; each equals the convolution output length for the same
     * mode.
     */
    int notch_outputLength_lead_12 = 2170;
    int notch_outputLength_lead_3 = 5940;
    int notch_outputLength_lead_6 = 5300;
    /**
     * Comma-field count of ECG record 0. It picks which branch of baseline runs, independent of
     * selectedLead, so any count other than 3, 6 or 12 produces no lead output.
     */
    int LeadSystemType;//check system type 3,6,or 12

    /**
     * Number of records already parsed; the next pass of feedMultiple1 starts here. Outside the
     * parsing thread, only addListenerOnButton writes it, resetting it to 0 before ThreadFlag1
     * lets the thread read it.
     */
    int count1;

    /**
     * Raw columns parsed from every ECG record: leadN holds comma field N - 1, and all lists in
     * use grow together, one value per record.
     */
    ArrayList<Double> lead1 = new ArrayList<>();
    ArrayList<Double> lead2 = new ArrayList<>();
    ArrayList<Double> lead3 = new ArrayList<>();
    ArrayList<Double> lead4 = new ArrayList<>();
    ArrayList<Double> lead5 = new ArrayList<>();
    ArrayList<Double> lead6 = new ArrayList<>();
    ArrayList<Double> lead7 = new ArrayList<>();
    ArrayList<Double> lead8 = new ArrayList<>();
    ArrayList<Double> lead9 = new ArrayList<>();
    ArrayList<Double> lead10 = new ArrayList<>();
    ArrayList<Double> lead11 = new ArrayList<>();
    ArrayList<Double> lead12 = new ArrayList<>();


    /**
     * Window widths differ by mode: 250 samples in the 3- and 6-lead branches, 100 in the 12-lead
     * branch.
     */
    ArrayList<Double> lead1_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead1_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead1_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead2_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead2_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead2_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead3_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead3_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead3_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead4_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead4_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead4_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead5_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead5_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead5_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead6_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead6_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead6_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead7_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead7_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead7_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead8_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead8_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead8_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead9_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead9_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead9_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead10_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead10_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead10_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead11_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead11_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead11_avgMov_2 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead12_avgMov = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead12_avgMov_1 = new ArrayList<>();                 //Moving average applied  data
    ArrayList<Double> lead12_avgMov_2 = new ArrayList<>();                 //Moving average applied  data

    /**
     * Smoothed leads after the 32-value trim at each end; the input of the first moving-average
     * pass.
     */
    ArrayList<Double> lead1_sgTrend = new ArrayList<>();
    ArrayList<Double> lead2_sgTrend = new ArrayList<>();
    ArrayList<Double> lead3_sgTrend = new ArrayList<>();
    ArrayList<Double> lead4_sgTrend = new ArrayList<>();
    ArrayList<Double> lead5_sgTrend = new ArrayList<>();
    ArrayList<Double> lead6_sgTrend = new ArrayList<>();
    ArrayList<Double> lead7_sgTrend = new ArrayList<>();
    ArrayList<Double> lead8_sgTrend = new ArrayList<>();
    ArrayList<Double> lead9_sgTrend = new ArrayList<>();
    ArrayList<Double> lead10_sgTrend = new ArrayList<>();
    ArrayList<Double> lead11_sgTrend = new ArrayList<>();
    ArrayList<Double> lead12_sgTrend = new ArrayList<>();

    /**
     * Turns the raw ECG records into cleaned leads. The comma-field count of record 0 picks 3, 6
     * or 12 leads, and every record is then split and parsed into lead1 onward. Each lead is
     * smoothed, trimmed by 32 at each end, averaged three times, rotated, subtracted from its raw
     * values, convolved with Filter and passed to the matching notch filter. The results go to
     * pdf_sample_lead_1 onward, and 180 square samples are appended to pdf_sample_square. A field
     * that does not parse ends the method through the NumberFormatException catch, leaving the
     * lists as far as they got.
     */
    public void baseline() {
        try {
            // Every working list is cleared first, so each call builds from nothing even though
            // the fields are reused.
            LeadSystemType = 0;
            zero_phase_shift_1.clear();
            zero_phase_shift_2.clear();
            zero_phase_shift_3.clear();
            zero_phase_shift_4.clear();
            zero_phase_shift_5.clear();
            zero_phase_shift_6.clear();
            zero_phase_shift_7.clear();
            zero_phase_shift_8.clear();
            zero_phase_shift_9.clear();
            zero_phase_shift_10.clear();
            zero_phase_shift_11.clear();
            zero_phase_shift_12.clear();

            reduced_lead_1.clear();
            reduced_lead_2.clear();
            reduced_lead_3.clear();
            reduced_lead_4.clear();
            reduced_lead_5.clear();
            reduced_lead_6.clear();
            reduced_lead_7.clear();
            reduced_lead_8.clear();
            reduced_lead_9.clear();
            reduced_lead_10.clear();
            reduced_lead_11.clear();
            reduced_lead_12.clear();
            lead1.clear();
            lead2.clear();
            lead3.clear();
            lead4.clear();
            lead5.clear();
            lead6.clear();
            lead7.clear();
            lead8.clear();
            lead9.clear();
            lead10.clear();
            lead11.clear();
            lead12.clear();
            lead1_avgMov.clear();
            lead1_avgMov_1.clear();
            lead1_avgMov_2.clear();
            lead1_sgTrend.clear();
            lead2_avgMov.clear();
            lead2_avgMov_1.clear();
            lead2_avgMov_2.clear();
            lead2_sgTrend.clear();

            lead3_avgMov.clear();
            lead3_avgMov_1.clear();
            lead3_avgMov_2.clear();
            lead3_sgTrend.clear();

            lead4_avgMov.clear();
            lead4_avgMov_1.clear();
            lead4_avgMov_2.clear();
            lead4_sgTrend.clear();

            lead5_avgMov.clear();
            lead5_avgMov_1.clear();
            lead5_avgMov_2.clear();
            lead5_sgTrend.clear();

            lead6_avgMov.clear();
            lead6_avgMov_1.clear();
            lead6_avgMov_2.clear();
            lead6_sgTrend.clear();

            lead7_avgMov.clear();
            lead7_avgMov_1.clear();
            lead7_avgMov_2.clear();
            lead7_sgTrend.clear();

            lead8_avgMov.clear();
            lead8_avgMov_1.clear();
            lead8_avgMov_2.clear();
            lead8_sgTrend.clear();

            lead9_avgMov.clear();
            lead9_avgMov_1.clear();
            lead9_avgMov_2.clear();
            lead9_sgTrend.clear();

            lead10_avgMov.clear();
            lead10_avgMov_1.clear();
            lead10_avgMov_2.clear();
            lead10_sgTrend.clear();

            lead11_avgMov.clear();
            lead11_avgMov_1.clear();
            lead11_avgMov_2.clear();
            lead11_sgTrend.clear();

            lead12_avgMov.clear();
            lead12_avgMov_1.clear();
            lead12_avgMov_2.clear();
            lead12_sgTrend.clear();

            // A fresh smoother with the same 32/32 settings and preprocessor as in onCreate.
            sgFilter = new SGFilter(nl, nr);
            sgFilter.appendPreprocessor(new ZeroEliminator());

            // Unlike the parse errors, an empty unfiltered_data list makes get(0) throw an
            // exception this catch does not handle.
            LeadSystemType = Service_data.unfiltered_data.get(0).split(",").length; //check system type 3,6 or 12
            // In the lead_3 mode each of the three columns gets 6334 values, one per record.
            if (LeadSystemType == 3) {
                for (int i = 0; i < Service_data.unfiltered_data.size(); i++) {

                    // Each record needs at least as many comma fields as record 0 had, or the
                    // index past the end throws.
                    String[] ecglead2 = Service_data.unfiltered_data.get(i).split(",");
                    double ecgleadeight0_double = Double.parseDouble(ecglead2[0]); //1st data
                    double ecgleadeight1_double = Double.parseDouble(ecglead2[1]); //2nd data
                    double ecgleadeight2_double = Double.parseDouble(ecglead2[2]); //3rd data
                    lead1.add(ecgleadeight0_double);
                    lead2.add(ecgleadeight1_double);
                    lead3.add(ecgleadeight2_double);

                }
            }

            if (LeadSystemType == 6) {
                for (int i = 0; i < Service_data.unfiltered_data.size(); i++) {

                    String[] ecglead2 = Service_data.unfiltered_data.get(i).split(",");
                    double ecgleadeight0_double = Double.parseDouble(ecglead2[0]); //1st data
                    double ecgleadeight1_double = Double.parseDouble(ecglead2[1]); //2nd data
                    double ecgleadeight2_double = Double.parseDouble(ecglead2[2]); //3rd data
                    double ecgleadeight3_double = Double.parseDouble(ecglead2[3]); //4th data
                    double ecgleadeight4_double = Double.parseDouble(ecglead2[4]); //5th data
                    double ecgleadeight5_double = Double.parseDouble(ecglead2[5]); //6th data
                    lead1.add(ecgleadeight0_double);
                    lead2.add(ecgleadeight1_double);
                    lead3.add(ecgleadeight2_double);
                    lead4.add(ecgleadeight3_double);
                    lead5.add(ecgleadeight4_double);
                    lead6.add(ecgleadeight5_double);

                }
            }
            if (LeadSystemType == 12) {
                for (int i = 0; i < Service_data.unfiltered_data.size(); i++) {

                    String[] ecglead2 = Service_data.unfiltered_data.get(i).split(",");
                    double ecgleadeight0_double = Double.parseDouble(ecglead2[0]); //1st data
                    double ecgleadeight1_double = Double.parseDouble(ecglead2[1]); //2nd data
                    double ecgleadeight2_double = Double.parseDouble(ecglead2[2]); //3rd data
                    double ecgleadeight3_double = Double.parseDouble(ecglead2[3]); //4th data
                    double ecgleadeight4_double = Double.parseDouble(ecglead2[4]); //5th data
                    double ecgleadeight5_double = Double.parseDouble(ecglead2[5]); //6th data
                    double ecgleadeight6_double = Double.parseDouble(ecglead2[6]); //7th data
                    double ecgleadeight7_double = Double.parseDouble(ecglead2[7]); //8th data
                    double ecgleadeight8_double = Double.parseDouble(ecglead2[8]); //9th data
                    double ecgleadeight9_double = Double.parseDouble(ecglead2[9]); //10th data
                    double ecgleadeight10_double = Double.parseDouble(ecglead2[10]); //11th data
                    double ecgleadeight11_double = Double.parseDouble(ecglead2[11]); //12th data

                    lead1.add(ecgleadeight0_double);
                    lead2.add(ecgleadeight1_double);
                    lead3.add(ecgleadeight2_double);
                    lead4.add(ecgleadeight3_double);
                    lead5.add(ecgleadeight4_double);
                    lead6.add(ecgleadeight5_double);
                    lead7.add(ecgleadeight6_double);
                    lead8.add(ecgleadeight7_double);
                    lead9.add(ecgleadeight8_double);
                    lead10.add(ecgleadeight9_double);
                    lead11.add(ecgleadeight10_double);
                    lead12.add(ecgleadeight11_double);

                }
            }
            // 89 marks the end of parsing; the remaining points from 90 to 98 follow the filtering
            // steps.
            progressUpdate = 89;
            // Three-lead branch. With 6334 records the lengths run 6334, then 6270 after the trim,
            // then 6270 through the averaging passes, 5942 after cancellation and 5940 after
            // convolution.
            if (LeadSystemType == 3) {


                double[] originalArray1 = new double[lead1.size()];
                double[] originalArray2 = new double[lead2.size()];
                double[] originalArray3 = new double[lead3.size()];

                // All lead lists have equal length because every record adds to each of them, so
                // lead1's size bounds the copy for all three.
                for (int i = 0; i < lead1.size(); i++) {
                    originalArray1[i] = lead1.get(i);
                    originalArray2[i] = lead2.get(i);
                    originalArray3[i] = lead3.get(i);


                }
                // Each lead is smoothed with the same coefficient set; the coefficients are
                // recomputed on every call.
                originalArray1 = sgFilter.smooth(originalArray1, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray2 = sgFilter.smooth(originalArray2, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray3 = sgFilter.smooth(originalArray3, SGFilter.computeSGCoefficients(nl, nr, degree));
                progressUpdate = 90;
                // 6334 smoothed values minus 32 at each end leave 6270 per lead, with one smoothed
                // value per input.
                for (int i = 32; i < originalArray1.length - 32; i++) {

                    lead1_sgTrend.add(originalArray1[i]);
                    reduced_lead_1.add(lead1.get(i));
                    lead2_sgTrend.add(originalArray2[i]);
                    reduced_lead_2.add(lead2.get(i));
                    lead3_sgTrend.add(originalArray3[i]);
                    reduced_lead_3.add(lead3.get(i));

                }

                // nums1 to nums3 become the sgTrend lists themselves, not copies; the empty lists
                // built first are dropped.
                ArrayList<Double> nums1 = new ArrayList<>();

                nums1 = lead1_sgTrend;


                ArrayList<Double> nums2 = new ArrayList<>();

                nums2 = lead2_sgTrend;

                ArrayList<Double> nums3 = new ArrayList<>();

                nums3 = lead3_sgTrend;

                int moving_avarage = 0;

                // 6020 is 6270 minus the 250 window, so the last full window starts at 6019 and
                // ends at index 6268.
                for (moving_avarage = 0; moving_avarage < 6020; moving_avarage++) {
                    // new ArrayList over subList copies the 250-value window before averaging.
                    ArrayList<Double> temporary = new ArrayList<>(nums1.subList(moving_avarage, moving_avarage + 250));
                    lead1_avgMov.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(nums2.subList(moving_avarage, moving_avarage + 250));
                    lead2_avgMov.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(nums3.subList(moving_avarage, moving_avarage + 250));
                    lead3_avgMov.add((double) computeMovingAverage(temporary3));
                }

                // The 250 tail windows shrink from 250 values to 1, giving 6020 + 250 = 6270
                // averaged values per lead.
                for (int i = 6020; i < nums1.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(nums1.subList(i, nums1.size()));
                    lead1_avgMov.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(nums2.subList(i, nums2.size()));
                    lead2_avgMov.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(nums3.subList(i, nums3.size()));
                    lead3_avgMov.add((double) computeMovingAverage(temporary3));
                }
                progressUpdate = 91;
                // Second pass with the same split over the first pass's output, again 6270 values.
                for (int i = 0; i < 6020; i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov.subList(i, i + 250));
                    lead1_avgMov_1.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov.subList(i, i + 250));
                    lead2_avgMov_1.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov.subList(i, i + 250));
                    lead3_avgMov_1.add((double) computeMovingAverage(temporary3));
                }

                for (int i = 6020; i < lead1_avgMov.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov.subList(i, lead1_avgMov.size()));
                    lead1_avgMov_1.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov.subList(i, lead2_avgMov.size()));
                    lead2_avgMov_1.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov.subList(i, lead3_avgMov.size()));
                    lead3_avgMov_1.add((double) computeMovingAverage(temporary3));
                }

                progressUpdate = 92;

                // Third pass; its 6270 values per lead are the baseline estimates.
                for (int i = 0; i < 6020; i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov_1.subList(i, i + 250));
                    lead1_avgMov_2.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov_1.subList(i, i + 250));
                    lead2_avgMov_2.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov_1.subList(i, i + 250));
                    lead3_avgMov_2.add((double) computeMovingAverage(temporary3));
                }

                for (int i = 6020; i < lead1_avgMov_1.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov_1.subList(i, lead1_avgMov_1.size()));
                    lead1_avgMov_2.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov_1.subList(i, lead2_avgMov_1.size()));
                    lead2_avgMov_2.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov_1.subList(i, lead3_avgMov_1.size()));
                    lead3_avgMov_2.add((double) computeMovingAverage(temporary3));
                }
                progressUpdate = 93;
                /*************** Zero phase Shift **************/

                int iii = (lead1_avgMov_2.size() - 328);
                // Rotation by 328 for the three-lead mode: the last 328 averaged values come
                // first, then the first 5942, so index j holds value j - 328 for j of at least
                // 328.
                for (int i = iii; i < lead1_avgMov_2.size(); i++) {
                    zero_phase_shift_1.add(lead1_avgMov_2.get(i));
                    zero_phase_shift_2.add(lead2_avgMov_2.get(i));
                    zero_phase_shift_3.add(lead3_avgMov_2.get(i));
                }

                for (int p = 0; p < lead1_avgMov_2.size() - 328; p++) {
                    zero_phase_shift_1.add(lead1_avgMov_2.get(p));
                    zero_phase_shift_2.add(lead2_avgMov_2.get(p));
                    zero_phase_shift_3.add(lead3_avgMov_2.get(p));
                }
                progressUpdate = 94;
                /********* Baseline Cancellation ***************/
                ArrayList<Double> final_1 = new ArrayList<>();
                ArrayList<Double> final_2 = new ArrayList<>();
                ArrayList<Double> final_3 = new ArrayList<>();

                // Index 328 to 6269 gives 5942 differences per lead, each the raw value minus the
                // rotated baseline.
                for (int gg = 328; gg < zero_phase_shift_1.size(); gg++) {
                    double SUBSTRACT_VALUE1 = reduced_lead_1.get(gg) - zero_phase_shift_1.get(gg);
                    final_1.add(SUBSTRACT_VALUE1);

                    double SUBSTRACT_VALUE2 = reduced_lead_2.get(gg) - zero_phase_shift_2.get(gg);
                    final_2.add(SUBSTRACT_VALUE2);

                    double SUBSTRACT_VALUE3 = reduced_lead_3.get(gg) - zero_phase_shift_3.get(gg);
                    final_3.add(SUBSTRACT_VALUE3);
                }

                progressUpdate = 95;
                ArrayList<Double> convolve_value_1 = new ArrayList<>();
                ArrayList<Double> convolve_value_2 = new ArrayList<>();
                ArrayList<Double> convolve_value_3 = new ArrayList<>();

                // 5942 inputs minus 2 give the 5940 of outputLength_lead_3.
                convolve_value_1 = convolve(final_1, Filter, FilLen, outputLength_lead_3);
                convolve_value_2 = convolve(final_2, Filter, FilLen, outputLength_lead_3);
                convolve_value_3 = convolve(final_3, Filter, FilLen, outputLength_lead_3);

                // These fresh lists are replaced on the next lines by the notch filter results.
                final_1 = new ArrayList<>();
                final_2 = new ArrayList<>();
                final_3 = new ArrayList<>();


                // Each convolved lead goes through NotchFilter_Lead3 with
                // notch_outputLength_lead_3; the returned list becomes the lead's final output.
                final_1 = NotchFilter_Lead3.notchfilter_lead3(convolve_value_1, notch_outputLength_lead_3);
                final_2 = NotchFilter_Lead3.notchfilter_lead3(convolve_value_2, notch_outputLength_lead_3);
                final_3 = NotchFilter_Lead3.notchfilter_lead3(convolve_value_3, notch_outputLength_lead_3);
                progressUpdate = 96;
                // Only the lead lists are cleared here; pdf_sample_square was emptied in
                // addListenerOnButton and is appended to below.
                pdf_sample_lead_1.clear() ;
                pdf_sample_lead_2.clear();
                pdf_sample_lead_3.clear();
                pdf_sample_lead_4.clear();
                pdf_sample_lead_5.clear();
                pdf_sample_lead_6.clear();
                pdf_sample_lead_7.clear();
                pdf_sample_lead_8.clear();
                pdf_sample_lead_9.clear();
                pdf_sample_lead_10.clear();
                pdf_sample_lead_11.clear();
                pdf_sample_lead_12.clear();

                // Square records 10 to 189 give 180 report samples from column 1, the same column
                // All12LeadBaseline used.
                for (int i = 10; i < 190; i++) {
                    String[] ecglead2 = Service_data.square_unfiltered_data.get(i).split(",");
                    double ecgleadeight2_square_double = Double.parseDouble(ecglead2[1]); //square wave data
                    pdf_sample_square.add(ecgleadeight2_square_double);
                }

                progressUpdate = 97;

                // Copies up to final_1's length, so final_2 and final_3 must be at least as long.
                for (int j = 0; j < final_1.size(); j++) {
                    pdf_sample_lead_1.add(final_1.get(j));
                    pdf_sample_lead_2.add(final_2.get(j));
                    pdf_sample_lead_3.add(final_3.get(j));
                }


                progressUpdate = 98;
            }

            // Six-lead branch. With 5694 records the lengths run 5694, then 5630 after the trim,
            // 5630 through the averaging, 5302 after cancellation and 5300 after convolution.
            if (LeadSystemType == 6) {


                double[] originalArray1 = new double[lead1.size()];
                double[] originalArray2 = new double[lead2.size()];
                double[] originalArray3 = new double[lead3.size()];
                double[] originalArray4 = new double[lead4.size()];
                double[] originalArray5 = new double[lead5.size()];
                double[] originalArray6 = new double[lead6.size()];

                for (int i = 0; i < lead1.size(); i++) {
                    originalArray1[i] = lead1.get(i);
                    originalArray2[i] = lead2.get(i);
                    originalArray3[i] = lead3.get(i);
                    originalArray4[i] = lead4.get(i);
                    originalArray5[i] = lead5.get(i);
                    originalArray6[i] = lead6.get(i);

                }
                // Same smoothing as the three-lead branch, applied to six columns.
                originalArray1 = sgFilter.smooth(originalArray1, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray2 = sgFilter.smooth(originalArray2, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray3 = sgFilter.smooth(originalArray3, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray4 = sgFilter.smooth(originalArray4, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray5 = sgFilter.smooth(originalArray5, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray6 = sgFilter.smooth(originalArray6, SGFilter.computeSGCoefficients(nl, nr, degree));
                progressUpdate = 90;
                // 5694 minus 32 at each end leaves 5630 values per lead.
                for (int i = 32; i < originalArray1.length - 32; i++) {

                    lead1_sgTrend.add(originalArray1[i]);
                    reduced_lead_1.add(lead1.get(i));
                    lead2_sgTrend.add(originalArray2[i]);
                    reduced_lead_2.add(lead2.get(i));
                    lead3_sgTrend.add(originalArray3[i]);
                    reduced_lead_3.add(lead3.get(i));
                    lead4_sgTrend.add(originalArray4[i]);
                    reduced_lead_4.add(lead4.get(i));
                    lead5_sgTrend.add(originalArray5[i]);
                    reduced_lead_5.add(lead5.get(i));
                    lead6_sgTrend.add(originalArray6[i]);
                    reduced_lead_6.add(lead6.get(i));

                }

                // The nums lists are the sgTrend lists themselves, as in the three-lead branch.
                ArrayList<Double> nums1 = new ArrayList<>();

                nums1 = lead1_sgTrend;


                ArrayList<Double> nums2 = new ArrayList<>();

                nums2 = lead2_sgTrend;

                ArrayList<Double> nums3 = new ArrayList<>();

                nums3 = lead3_sgTrend;

                ArrayList<Double> nums4 = new ArrayList<>();

                nums4 = lead4_sgTrend;

                ArrayList<Double> nums5 = new ArrayList<>();

                nums5 = lead5_sgTrend;

                ArrayList<Double> nums6 = new ArrayList<>();

                nums6 = lead6_sgTrend;

                int moving_avarage = 0;

                // 5380 is 5630 minus the 250 window; the last full window covers 5379 to 5628.
                for (moving_avarage = 0; moving_avarage < (5380); moving_avarage++) {
                    ArrayList<Double> temporary = new ArrayList<>(nums1.subList(moving_avarage, moving_avarage + 250));
                    lead1_avgMov.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(nums2.subList(moving_avarage, moving_avarage + 250));
                    lead2_avgMov.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(nums3.subList(moving_avarage, moving_avarage + 250));
                    lead3_avgMov.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(nums4.subList(moving_avarage, moving_avarage + 250));
                    lead4_avgMov.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(nums5.subList(moving_avarage, moving_avarage + 250));
                    lead5_avgMov.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(nums6.subList(moving_avarage, moving_avarage + 250));
                    lead6_avgMov.add((double) computeMovingAverage(temporary6));
                }
                // 250 shrinking tail windows bring each averaged lead to 5380 + 250 = 5630 values.
                for (int i = (5380); i < nums1.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(nums1.subList(i, nums1.size()));
                    lead1_avgMov.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(nums2.subList(i, nums2.size()));
                    lead2_avgMov.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(nums3.subList(i, nums3.size()));
                    lead3_avgMov.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(nums4.subList(i, nums4.size()));
                    lead4_avgMov.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(nums5.subList(i, nums5.size()));
                    lead5_avgMov.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(nums6.subList(i, nums6.size()));
                    lead6_avgMov.add((double) computeMovingAverage(temporary6));
                }
                progressUpdate = 91;
                // Second pass, same split, 5630 values per lead.
                for (int i = 0; i < (5380); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov.subList(i, i + 250));
                    lead1_avgMov_1.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov.subList(i, i + 250));
                    lead2_avgMov_1.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov.subList(i, i + 250));
                    lead3_avgMov_1.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov.subList(i, i + 250));
                    lead4_avgMov_1.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov.subList(i, i + 250));
                    lead5_avgMov_1.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov.subList(i, i + 250));
                    lead6_avgMov_1.add((double) computeMovingAverage(temporary6));
                }


                for (int i = (5380); i < lead1_avgMov.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov.subList(i, lead1_avgMov.size()));
                    lead1_avgMov_1.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov.subList(i, lead2_avgMov.size()));
                    lead2_avgMov_1.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov.subList(i, lead3_avgMov.size()));
                    lead3_avgMov_1.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov.subList(i, lead4_avgMov.size()));
                    lead4_avgMov_1.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov.subList(i, lead5_avgMov.size()));
                    lead5_avgMov_1.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov.subList(i, lead6_avgMov.size()));
                    lead6_avgMov_1.add((double) computeMovingAverage(temporary6));
                }
                progressUpdate = 92;
                // Third pass; the baseline estimate for each of the six leads.
                for (int i = 0; i < (5380); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov_1.subList(i, i + 250));
                    lead1_avgMov_2.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov_1.subList(i, i + 250));
                    lead2_avgMov_2.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov_1.subList(i, i + 250));
                    lead3_avgMov_2.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov_1.subList(i, i + 250));
                    lead4_avgMov_2.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov_1.subList(i, i + 250));
                    lead5_avgMov_2.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov_1.subList(i, i + 250));
                    lead6_avgMov_2.add((double) computeMovingAverage(temporary6));
                }

                for (int i = (5380); i < lead1_avgMov_1.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov_1.subList(i, lead1_avgMov_1.size()));
                    lead1_avgMov_2.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov_1.subList(i, lead2_avgMov_1.size()));
                    lead2_avgMov_2.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov_1.subList(i, lead3_avgMov_1.size()));
                    lead3_avgMov_2.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov_1.subList(i, lead4_avgMov_1.size()));
                    lead4_avgMov_2.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov_1.subList(i, lead5_avgMov_1.size()));
                    lead5_avgMov_2.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov_1.subList(i, lead6_avgMov_1.size()));
                    lead6_avgMov_2.add((double) computeMovingAverage(temporary6));
                }
                progressUpdate = 93;
                /*************** Zero phase Shift **************/

                int iii = (lead1_avgMov_2.size() - 328);                              // zero phase shift applied (Baseline signal)
                // Same 328-place rotation as the three-lead branch: index j holds averaged value j
                // - 328.
                for (int i = iii; i < lead1_avgMov_2.size(); i++) {
                    zero_phase_shift_1.add(lead1_avgMov_2.get(i));
                    zero_phase_shift_2.add(lead2_avgMov_2.get(i));
                    zero_phase_shift_3.add(lead3_avgMov_2.get(i));
                    zero_phase_shift_4.add(lead4_avgMov_2.get(i));
                    zero_phase_shift_5.add(lead5_avgMov_2.get(i));
                    zero_phase_shift_6.add(lead6_avgMov_2.get(i));

                }

                // Appends the first 5630 - 328 = 5302 averaged values after the wrapped ones.
                for (int p = 0; p < (lead1_avgMov_2.size() - 328); p++) {

                    zero_phase_shift_1.add(lead1_avgMov_2.get(p));
                    zero_phase_shift_2.add(lead2_avgMov_2.get(p));
                    zero_phase_shift_3.add(lead3_avgMov_2.get(p));
                    zero_phase_shift_4.add(lead4_avgMov_2.get(p));
                    zero_phase_shift_5.add(lead5_avgMov_2.get(p));
                    zero_phase_shift_6.add(lead6_avgMov_2.get(p));

                }

                progressUpdate = 94;
                /********* Baseline Cancellation ***************/
                ArrayList<Double> final_1 = new ArrayList<>();
                ArrayList<Double> final_2 = new ArrayList<>();
                ArrayList<Double> final_3 = new ArrayList<>();
                ArrayList<Double> final_4 = new ArrayList<>();
                ArrayList<Double> final_5 = new ArrayList<>();
                ArrayList<Double> final_6 = new ArrayList<>();

                // Index 328 to 5629 gives 5302 differences per lead.
                for (int gg = 328; gg < zero_phase_shift_1.size(); gg++) {
                    double SUBSTRACT_VALUE1 = reduced_lead_1.get(gg) - zero_phase_shift_1.get(gg);
                    final_1.add(SUBSTRACT_VALUE1);

                    double SUBSTRACT_VALUE2 = reduced_lead_2.get(gg) - zero_phase_shift_2.get(gg);
                    final_2.add(SUBSTRACT_VALUE2);

                    double SUBSTRACT_VALUE3 = reduced_lead_3.get(gg) - zero_phase_shift_3.get(gg);
                    final_3.add(SUBSTRACT_VALUE3);

                    double SUBSTRACT_VALUE4 = reduced_lead_4.get(gg) - zero_phase_shift_4.get(gg);
                    final_4.add(SUBSTRACT_VALUE4);

                    double SUBSTRACT_VALUE5 = reduced_lead_5.get(gg) - zero_phase_shift_5.get(gg);
                    final_5.add(SUBSTRACT_VALUE5);

                    double SUBSTRACT_VALUE6 = reduced_lead_6.get(gg) - zero_phase_shift_6.get(gg);
                    final_6.add(SUBSTRACT_VALUE6);

                }
                /************ Convolving Baseline-cancelled signal with  each lead  *****************/
                progressUpdate = 95;
                ArrayList<Double> convolve_value_1 = new ArrayList<>();
                ArrayList<Double> convolve_value_2 = new ArrayList<>();
                ArrayList<Double> convolve_value_3 = new ArrayList<>();
                ArrayList<Double> convolve_value_4 = new ArrayList<>();
                ArrayList<Double> convolve_value_5 = new ArrayList<>();
                ArrayList<Double> convolve_value_6 = new ArrayList<>();
                // 5302 minus 2 matches outputLength_lead_6 of 5300.
                convolve_value_1 = convolve(final_1, Filter, FilLen, outputLength_lead_6);
                convolve_value_2 = convolve(final_2, Filter, FilLen, outputLength_lead_6);
                convolve_value_3 = convolve(final_3, Filter, FilLen, outputLength_lead_6);
                convolve_value_4 = convolve(final_4, Filter, FilLen, outputLength_lead_6);
                convolve_value_5 = convolve(final_5, Filter, FilLen, outputLength_lead_6);
                convolve_value_6 = convolve(final_6, Filter, FilLen, outputLength_lead_6);
                final_1 = new ArrayList<>();
                final_2 = new ArrayList<>();
                final_3 = new ArrayList<>();
                final_4 = new ArrayList<>();
                final_5 = new ArrayList<>();
                final_6 = new ArrayList<>();

                // Each lead goes through NotchFilter_Lead6 with notch_outputLength_lead_6.
                final_1 = NotchFilter_Lead6.notchfilter_lead6(convolve_value_1, notch_outputLength_lead_6);
                final_2 = NotchFilter_Lead6.notchfilter_lead6(convolve_value_2, notch_outputLength_lead_6);
                final_3 = NotchFilter_Lead6.notchfilter_lead6(convolve_value_3, notch_outputLength_lead_6);
                final_4 = NotchFilter_Lead6.notchfilter_lead6(convolve_value_4, notch_outputLength_lead_6);
                final_5 = NotchFilter_Lead6.notchfilter_lead6(convolve_value_5, notch_outputLength_lead_6);
                final_6 = NotchFilter_Lead6.notchfilter_lead6(convolve_value_6, notch_outputLength_lead_6);
                progressUpdate = 96;
                pdf_sample_lead_1.clear() ;
                pdf_sample_lead_2.clear();
                pdf_sample_lead_3.clear();
                pdf_sample_lead_4.clear();
                pdf_sample_lead_5.clear();
                pdf_sample_lead_6.clear();
                pdf_sample_lead_7.clear();
                pdf_sample_lead_8.clear();
                pdf_sample_lead_9.clear();
                pdf_sample_lead_10.clear();
                pdf_sample_lead_11.clear();
                pdf_sample_lead_12.clear();

                // Same 180 square samples as the other branches.
                for (int i = 10; i < 190; i++) {
                    String[] ecglead2 = Service_data.square_unfiltered_data.get(i).split(",");
                    double ecgleadeight2_square_double = Double.parseDouble(ecglead2[1]); //square wave data
                    pdf_sample_square.add(ecgleadeight2_square_double);
                }

                progressUpdate = 97;
                // Copies up to final_1's length into the six report lists.
                for (int j = 0; j < final_1.size(); j++) {
                    pdf_sample_lead_1.add(final_1.get(j));
                    pdf_sample_lead_2.add(final_2.get(j));
                    pdf_sample_lead_3.add(final_3.get(j));
                    pdf_sample_lead_4.add(final_4.get(j));
                    pdf_sample_lead_5.add(final_5.get(j));
                    pdf_sample_lead_6.add(final_6.get(j));
                }

                progressUpdate = 98;
            }

            // Twelve-lead branch. With 2367 records the lengths run 2367, then 2303 after the
            // trim, 2303 through the averaging, 2172 after cancellation and 2170 after
            // convolution.
            if (LeadSystemType == 12) {


                double[] originalArray1 = new double[lead1.size()];
                double[] originalArray2 = new double[lead2.size()];
                double[] originalArray3 = new double[lead3.size()];
                double[] originalArray4 = new double[lead4.size()];
                double[] originalArray5 = new double[lead5.size()];
                double[] originalArray6 = new double[lead6.size()];
                double[] originalArray7 = new double[lead7.size()];
                double[] originalArray8 = new double[lead8.size()];
                double[] originalArray9 = new double[lead9.size()];
                double[] originalArray10 = new double[lead10.size()];
                double[] originalArray11 = new double[lead11.size()];
                double[] originalArray12 = new double[lead12.size()];

                for (int i = 0; i < lead1.size(); i++) {
                    originalArray1[i] = lead1.get(i);
                    originalArray2[i] = lead2.get(i);
                    originalArray3[i] = lead3.get(i);
                    originalArray4[i] = lead4.get(i);
                    originalArray5[i] = lead5.get(i);
                    originalArray6[i] = lead6.get(i);
                    originalArray7[i] = lead7.get(i);
                    originalArray8[i] = lead8.get(i);
                    originalArray9[i] = lead9.get(i);
                    originalArray10[i] = lead10.get(i);
                    originalArray11[i] = lead11.get(i);
                    originalArray12[i] = lead12.get(i);


                }
                // Twelve columns are smoothed with the same coefficient set.
                originalArray1 = sgFilter.smooth(originalArray1, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray2 = sgFilter.smooth(originalArray2, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray3 = sgFilter.smooth(originalArray3, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray4 = sgFilter.smooth(originalArray4, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray5 = sgFilter.smooth(originalArray5, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray6 = sgFilter.smooth(originalArray6, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray7 = sgFilter.smooth(originalArray7, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray8 = sgFilter.smooth(originalArray8, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray9 = sgFilter.smooth(originalArray9, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray10 = sgFilter.smooth(originalArray10, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray11 = sgFilter.smooth(originalArray11, SGFilter.computeSGCoefficients(nl, nr, degree));
                originalArray12 = sgFilter.smooth(originalArray12, SGFilter.computeSGCoefficients(nl, nr, degree));
                progressUpdate = 90;
                // 2367 minus 32 at each end leaves 2303 values per lead.
                for (int i = 32; i < originalArray1.length - 32; i++) {

                    lead1_sgTrend.add(originalArray1[i]);
                    reduced_lead_1.add(lead1.get(i));
                    lead2_sgTrend.add(originalArray2[i]);
                    reduced_lead_2.add(lead2.get(i));
                    lead3_sgTrend.add(originalArray3[i]);
                    reduced_lead_3.add(lead3.get(i));
                    lead4_sgTrend.add(originalArray4[i]);
                    reduced_lead_4.add(lead4.get(i));
                    lead5_sgTrend.add(originalArray5[i]);
                    reduced_lead_5.add(lead5.get(i));
                    lead6_sgTrend.add(originalArray6[i]);
                    reduced_lead_6.add(lead6.get(i));
                    lead7_sgTrend.add(originalArray7[i]);
                    reduced_lead_7.add(lead7.get(i));
                    lead8_sgTrend.add(originalArray8[i]);
                    reduced_lead_8.add(lead8.get(i));
                    lead9_sgTrend.add(originalArray9[i]);
                    reduced_lead_9.add(lead9.get(i));
                    lead10_sgTrend.add(originalArray10[i]);
                    reduced_lead_10.add(lead10.get(i));
                    lead11_sgTrend.add(originalArray11[i]);
                    reduced_lead_11.add(lead11.get(i));
                    lead12_sgTrend.add(originalArray12[i]);
                    reduced_lead_12.add(lead12.get(i));


                }

                // As in the other branches, each nums list is the sgTrend list itself.
                ArrayList<Double> nums1 = new ArrayList<>();

                nums1 = lead1_sgTrend;


                ArrayList<Double> nums2 = new ArrayList<>();

                nums2 = lead2_sgTrend;

                ArrayList<Double> nums3 = new ArrayList<>();

                nums3 = lead3_sgTrend;

                ArrayList<Double> nums4 = new ArrayList<>();

                nums4 = lead4_sgTrend;

                ArrayList<Double> nums5 = new ArrayList<>();

                nums5 = lead5_sgTrend;

                ArrayList<Double> nums6 = new ArrayList<>();

                nums6 = lead6_sgTrend;

                ArrayList<Double> nums7 = new ArrayList<>();

                nums7 = lead7_sgTrend;

                ArrayList<Double> nums8 = new ArrayList<>();

                nums8 = lead8_sgTrend;

                ArrayList<Double> nums9 = new ArrayList<>();

                nums9 = lead9_sgTrend;

                ArrayList<Double> nums10 = new ArrayList<>();

                nums10 = lead10_sgTrend;

                ArrayList<Double> nums11 = new ArrayList<>();

                nums11 = lead11_sgTrend;

                ArrayList<Double> nums12 = new ArrayList<>();

                nums12 = lead12_sgTrend;

                int moving_avarage = 0;

                // The window shrinks to 100 in this mode; 2203 is 2303 minus 100, so the last full
                // window covers 2202 to 2301.
                for (moving_avarage = 0; moving_avarage < (2203); moving_avarage++) {
                    ArrayList<Double> temporary = new ArrayList<>(nums1.subList(moving_avarage, moving_avarage + 100));
                    lead1_avgMov.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(nums2.subList(moving_avarage, moving_avarage + 100));
                    lead2_avgMov.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(nums3.subList(moving_avarage, moving_avarage + 100));
                    lead3_avgMov.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(nums4.subList(moving_avarage, moving_avarage + 100));
                    lead4_avgMov.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(nums5.subList(moving_avarage, moving_avarage + 100));
                    lead5_avgMov.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(nums6.subList(moving_avarage, moving_avarage + 100));
                    lead6_avgMov.add((double) computeMovingAverage(temporary6));

                    ArrayList<Double> temporary7 = new ArrayList<>(nums7.subList(moving_avarage, moving_avarage + 100));
                    lead7_avgMov.add((double) computeMovingAverage(temporary7));

                    ArrayList<Double> temporary8 = new ArrayList<>(nums8.subList(moving_avarage, moving_avarage + 100));
                    lead8_avgMov.add((double) computeMovingAverage(temporary8));

                    ArrayList<Double> temporary9 = new ArrayList<>(nums9.subList(moving_avarage, moving_avarage + 100));
                    lead9_avgMov.add((double) computeMovingAverage(temporary9));

                    ArrayList<Double> temporary10 = new ArrayList<>(nums10.subList(moving_avarage, moving_avarage + 100));
                    lead10_avgMov.add((double) computeMovingAverage(temporary10));

                    ArrayList<Double> temporary11 = new ArrayList<>(nums11.subList(moving_avarage, moving_avarage + 100));
                    lead11_avgMov.add((double) computeMovingAverage(temporary11));

                    ArrayList<Double> temporary12 = new ArrayList<>(nums12.subList(moving_avarage, moving_avarage + 100));
                    lead12_avgMov.add((double) computeMovingAverage(temporary12));
                }

                // 100 shrinking tail windows bring each averaged lead to 2203 + 100 = 2303 values.
                for (int i = 2203; i < nums1.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(nums1.subList(i, nums1.size()));
                    lead1_avgMov.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(nums2.subList(i, nums2.size()));
                    lead2_avgMov.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(nums3.subList(i, nums3.size()));
                    lead3_avgMov.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(nums4.subList(i, nums4.size()));
                    lead4_avgMov.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(nums5.subList(i, nums5.size()));
                    lead5_avgMov.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(nums6.subList(i, nums6.size()));
                    lead6_avgMov.add((double) computeMovingAverage(temporary6));

                    ArrayList<Double> temporary7 = new ArrayList<>(nums7.subList(i, nums7.size()));
                    lead7_avgMov.add((double) computeMovingAverage(temporary7));

                    ArrayList<Double> temporary8 = new ArrayList<>(nums8.subList(i, nums8.size()));
                    lead8_avgMov.add((double) computeMovingAverage(temporary8));

                    ArrayList<Double> temporary9 = new ArrayList<>(nums9.subList(i, nums9.size()));
                    lead9_avgMov.add((double) computeMovingAverage(temporary9));

                    ArrayList<Double> temporary10 = new ArrayList<>(nums10.subList(i, nums10.size()));
                    lead10_avgMov.add((double) computeMovingAverage(temporary10));

                    ArrayList<Double> temporary11 = new ArrayList<>(nums11.subList(i, nums11.size()));
                    lead11_avgMov.add((double) computeMovingAverage(temporary11));

                    ArrayList<Double> temporary12 = new ArrayList<>(nums12.subList(i, nums12.size()));
                    lead12_avgMov.add((double) computeMovingAverage(temporary12));
                }
                progressUpdate = 91;
                // Second pass, same split, 2303 values per lead.
                for (int i = 0; i < (2203); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov.subList(i, i + 100));
                    lead1_avgMov_1.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov.subList(i, i + 100));
                    lead2_avgMov_1.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov.subList(i, i + 100));
                    lead3_avgMov_1.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov.subList(i, i + 100));
                    lead4_avgMov_1.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov.subList(i, i + 100));
                    lead5_avgMov_1.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov.subList(i, i + 100));
                    lead6_avgMov_1.add((double) computeMovingAverage(temporary6));

                    ArrayList<Double> temporary7 = new ArrayList<>(lead7_avgMov.subList(i, i + 100));
                    lead7_avgMov_1.add((double) computeMovingAverage(temporary7));

                    ArrayList<Double> temporary8 = new ArrayList<>(lead8_avgMov.subList(i, i + 100));
                    lead8_avgMov_1.add((double) computeMovingAverage(temporary8));

                    ArrayList<Double> temporary9 = new ArrayList<>(lead9_avgMov.subList(i, i + 100));
                    lead9_avgMov_1.add((double) computeMovingAverage(temporary9));

                    ArrayList<Double> temporary10 = new ArrayList<>(lead10_avgMov.subList(i, i + 100));
                    lead10_avgMov_1.add((double) computeMovingAverage(temporary10));

                    ArrayList<Double> temporary11 = new ArrayList<>(lead11_avgMov.subList(i, i + 100));
                    lead11_avgMov_1.add((double) computeMovingAverage(temporary11));

                    ArrayList<Double> temporary12 = new ArrayList<>(lead12_avgMov.subList(i, i + 100));
                    lead12_avgMov_1.add((double) computeMovingAverage(temporary12));
                }


                for (int i = (2203); i < lead1_avgMov.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov.subList(i, lead1_avgMov.size()));
                    lead1_avgMov_1.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov.subList(i, lead2_avgMov.size()));
                    lead2_avgMov_1.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov.subList(i, lead3_avgMov.size()));
                    lead3_avgMov_1.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov.subList(i, lead4_avgMov.size()));
                    lead4_avgMov_1.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov.subList(i, lead5_avgMov.size()));
                    lead5_avgMov_1.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov.subList(i, lead6_avgMov.size()));
                    lead6_avgMov_1.add((double) computeMovingAverage(temporary6));

                    ArrayList<Double> temporary7 = new ArrayList<>(lead7_avgMov.subList(i, lead7_avgMov.size()));
                    lead7_avgMov_1.add((double) computeMovingAverage(temporary7));

                    ArrayList<Double> temporary8 = new ArrayList<>(lead8_avgMov.subList(i, lead8_avgMov.size()));
                    lead8_avgMov_1.add((double) computeMovingAverage(temporary8));

                    ArrayList<Double> temporary9 = new ArrayList<>(lead9_avgMov.subList(i, lead9_avgMov.size()));
                    lead9_avgMov_1.add((double) computeMovingAverage(temporary9));

                    ArrayList<Double> temporary10 = new ArrayList<>(lead10_avgMov.subList(i, lead10_avgMov.size()));
                    lead10_avgMov_1.add((double) computeMovingAverage(temporary10));

                    ArrayList<Double> temporary11 = new ArrayList<>(lead11_avgMov.subList(i, lead11_avgMov.size()));
                    lead11_avgMov_1.add((double) computeMovingAverage(temporary11));

                    ArrayList<Double> temporary12 = new ArrayList<>(lead12_avgMov.subList(i, lead12_avgMov.size()));
                    lead12_avgMov_1.add((double) computeMovingAverage(temporary12));
                }
                progressUpdate = 92;
                // Third pass; the baseline estimate for each of the twelve leads.
                for (int i = 0; i < (2203); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov_1.subList(i, i + 100));
                    lead1_avgMov_2.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov_1.subList(i, i + 100));
                    lead2_avgMov_2.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov_1.subList(i, i + 100));
                    lead3_avgMov_2.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov_1.subList(i, i + 100));
                    lead4_avgMov_2.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov_1.subList(i, i + 100));
                    lead5_avgMov_2.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov_1.subList(i, i + 100));
                    lead6_avgMov_2.add((double) computeMovingAverage(temporary6));

                    ArrayList<Double> temporary7 = new ArrayList<>(lead7_avgMov_1.subList(i, i + 100));
                    lead7_avgMov_2.add((double) computeMovingAverage(temporary7));

                    ArrayList<Double> temporary8 = new ArrayList<>(lead8_avgMov_1.subList(i, i + 100));
                    lead8_avgMov_2.add((double) computeMovingAverage(temporary8));

                    ArrayList<Double> temporary9 = new ArrayList<>(lead9_avgMov_1.subList(i, i + 100));
                    lead9_avgMov_2.add((double) computeMovingAverage(temporary9));

                    ArrayList<Double> temporary10 = new ArrayList<>(lead10_avgMov_1.subList(i, i + 100));
                    lead10_avgMov_2.add((double) computeMovingAverage(temporary10));

                    ArrayList<Double> temporary11 = new ArrayList<>(lead11_avgMov_1.subList(i, i + 100));
                    lead11_avgMov_2.add((double) computeMovingAverage(temporary11));

                    ArrayList<Double> temporary12 = new ArrayList<>(lead12_avgMov_1.subList(i, i + 100));
                    lead12_avgMov_2.add((double) computeMovingAverage(temporary12));
                }


                for (int i = (2203); i < lead1_avgMov_1.size(); i++) {
                    ArrayList<Double> temporary = new ArrayList<>(lead1_avgMov_1.subList(i, lead1_avgMov_1.size()));
                    lead1_avgMov_2.add((double) computeMovingAverage(temporary));

                    ArrayList<Double> temporary2 = new ArrayList<>(lead2_avgMov_1.subList(i, lead2_avgMov_1.size()));
                    lead2_avgMov_2.add((double) computeMovingAverage(temporary2));

                    ArrayList<Double> temporary3 = new ArrayList<>(lead3_avgMov_1.subList(i, lead3_avgMov_1.size()));
                    lead3_avgMov_2.add((double) computeMovingAverage(temporary3));

                    ArrayList<Double> temporary4 = new ArrayList<>(lead4_avgMov_1.subList(i, lead4_avgMov_1.size()));
                    lead4_avgMov_2.add((double) computeMovingAverage(temporary4));

                    ArrayList<Double> temporary5 = new ArrayList<>(lead5_avgMov_1.subList(i, lead5_avgMov_1.size()));
                    lead5_avgMov_2.add((double) computeMovingAverage(temporary5));

                    ArrayList<Double> temporary6 = new ArrayList<>(lead6_avgMov_1.subList(i, lead6_avgMov_1.size()));
                    lead6_avgMov_2.add((double) computeMovingAverage(temporary6));

                    ArrayList<Double> temporary7 = new ArrayList<>(lead7_avgMov_1.subList(i, lead7_avgMov_1.size()));
                    lead7_avgMov_2.add((double) computeMovingAverage(temporary7));

                    ArrayList<Double> temporary8 = new ArrayList<>(lead8_avgMov_1.subList(i, lead8_avgMov_1.size()));
                    lead8_avgMov_2.add((double) computeMovingAverage(temporary8));

                    ArrayList<Double> temporary9 = new ArrayList<>(lead9_avgMov_1.subList(i, lead9_avgMov_1.size()));
                    lead9_avgMov_2.add((double) computeMovingAverage(temporary9));

                    ArrayList<Double> temporary10 = new ArrayList<>(lead10_avgMov_1.subList(i, lead10_avgMov_1.size()));
                    lead10_avgMov_2.add((double) computeMovingAverage(temporary10));

                    ArrayList<Double> temporary11 = new ArrayList<>(lead11_avgMov_1.subList(i, lead11_avgMov_1.size()));
                    lead11_avgMov_2.add((double) computeMovingAverage(temporary11));

                    ArrayList<Double> temporary12 = new ArrayList<>(lead12_avgMov_1.subList(i, lead12_avgMov_1.size()));
                    lead12_avgMov_2.add((double) computeMovingAverage(temporary12));
                }
                progressUpdate = 93;
                /*************** Zero phase Shift **************/

                int iii = (lead1_avgMov_2.size() - 131);                              // zero phase shift applied (Baseline signal)
                // Rotation by 131 in this mode, the same shift the square wave gets; both use
                // 100-sample windows.
                for (int i = iii; i < lead1_avgMov_2.size(); i++) {
                    zero_phase_shift_1.add(lead1_avgMov_2.get(i));
                    zero_phase_shift_2.add(lead2_avgMov_2.get(i));
                    zero_phase_shift_3.add(lead3_avgMov_2.get(i));
                    zero_phase_shift_4.add(lead4_avgMov_2.get(i));
                    zero_phase_shift_5.add(lead5_avgMov_2.get(i));
                    zero_phase_shift_6.add(lead6_avgMov_2.get(i));
                    zero_phase_shift_7.add(lead7_avgMov_2.get(i));
                    zero_phase_shift_8.add(lead8_avgMov_2.get(i));
                    zero_phase_shift_9.add(lead9_avgMov_2.get(i));
                    zero_phase_shift_10.add(lead10_avgMov_2.get(i));
                    zero_phase_shift_11.add(lead11_avgMov_2.get(i));
                    zero_phase_shift_12.add(lead12_avgMov_2.get(i));

                }

                // Appends the first 2303 - 131 = 2172 averaged values after the wrapped ones.
                for (int p = 0; p < (lead1_avgMov_2.size() - 131); p++) {

                    zero_phase_shift_1.add(lead1_avgMov_2.get(p));
                    zero_phase_shift_2.add(lead2_avgMov_2.get(p));
                    zero_phase_shift_3.add(lead3_avgMov_2.get(p));
                    zero_phase_shift_4.add(lead4_avgMov_2.get(p));
                    zero_phase_shift_5.add(lead5_avgMov_2.get(p));
                    zero_phase_shift_6.add(lead6_avgMov_2.get(p));
                    zero_phase_shift_7.add(lead7_avgMov_2.get(p));
                    zero_phase_shift_8.add(lead8_avgMov_2.get(p));
                    zero_phase_shift_9.add(lead9_avgMov_2.get(p));
                    zero_phase_shift_10.add(lead10_avgMov_2.get(p));
                    zero_phase_shift_11.add(lead11_avgMov_2.get(p));
                    zero_phase_shift_12.add(lead12_avgMov_2.get(p));

                }

                progressUpdate = 94;
                /********* Baseline Cancellation ***************/
                ArrayList<Double> final_1 = new ArrayList<>();
                ArrayList<Double> final_2 = new ArrayList<>();
                ArrayList<Double> final_3 = new ArrayList<>();

                ArrayList<Double> final_4 = new ArrayList<>();
                ArrayList<Double> final_5 = new ArrayList<>();
                ArrayList<Double> final_6 = new ArrayList<>();

                ArrayList<Double> final_7 = new ArrayList<>();
                ArrayList<Double> final_8 = new ArrayList<>();
                ArrayList<Double> final_9 = new ArrayList<>();

                ArrayList<Double> final_10 = new ArrayList<>();
                ArrayList<Double> final_11 = new ArrayList<>();
                ArrayList<Double> final_12 = new ArrayList<>();

                // Index 131 to 2302 gives 2172 differences per lead.
                for (int gg = 131; gg < zero_phase_shift_1.size(); gg++) {
                    double SUBSTRACT_VALUE1 = reduced_lead_1.get(gg) - zero_phase_shift_1.get(gg);
                    final_1.add(SUBSTRACT_VALUE1);

                    double SUBSTRACT_VALUE2 = reduced_lead_2.get(gg) - zero_phase_shift_2.get(gg);
                    final_2.add(SUBSTRACT_VALUE2);

                    double SUBSTRACT_VALUE3 = reduced_lead_3.get(gg) - zero_phase_shift_3.get(gg);
                    final_3.add(SUBSTRACT_VALUE3);

                    double SUBSTRACT_VALUE4 = reduced_lead_4.get(gg) - zero_phase_shift_4.get(gg);
                    final_4.add(SUBSTRACT_VALUE4);

                    double SUBSTRACT_VALUE5 = reduced_lead_5.get(gg) - zero_phase_shift_5.get(gg);
                    final_5.add(SUBSTRACT_VALUE5);

                    double SUBSTRACT_VALUE6 = reduced_lead_6.get(gg) - zero_phase_shift_6.get(gg);
                    final_6.add(SUBSTRACT_VALUE6);

                    double SUBSTRACT_VALUE7 = reduced_lead_7.get(gg) - zero_phase_shift_7.get(gg);
                    final_7.add(SUBSTRACT_VALUE7);

                    double SUBSTRACT_VALUE8 = reduced_lead_8.get(gg) - zero_phase_shift_8.get(gg);
                    final_8.add(SUBSTRACT_VALUE8);

                    double SUBSTRACT_VALUE9 = reduced_lead_9.get(gg) - zero_phase_shift_9.get(gg);
                    final_9.add(SUBSTRACT_VALUE9);

                    double SUBSTRACT_VALUE10 = reduced_lead_10.get(gg) - zero_phase_shift_10.get(gg);
                    final_10.add(SUBSTRACT_VALUE10);

                    double SUBSTRACT_VALUE11 = reduced_lead_11.get(gg) - zero_phase_shift_11.get(gg);
                    final_11.add(SUBSTRACT_VALUE11);

                    double SUBSTRACT_VALUE12 = reduced_lead_12.get(gg) - zero_phase_shift_12.get(gg);
                    final_12.add(SUBSTRACT_VALUE12);

                }

                progressUpdate = 95;
                /************ Convolving Baseline-cancelled signal with  each lead  *****************/

                ArrayList<Double> convolve_value_1 = convolve(final_1, Filter, FilLen, outputLength_lead_12);
                // 2172 minus 2 gives the 2170 of outputLength_lead_12 for every lead.
                ArrayList<Double> convolve_value_2 = convolve(final_2, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_3 = convolve(final_3, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_4 = convolve(final_4, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_5 = convolve(final_5, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_6 = convolve(final_6, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_7 = convolve(final_7, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_8 = convolve(final_8, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_9 = convolve(final_9, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_10 = convolve(final_10, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_11 = convolve(final_11, Filter, FilLen, outputLength_lead_12);
                ArrayList<Double> convolve_value_12 = convolve(final_12, Filter, FilLen, outputLength_lead_12);

                final_1 = new ArrayList<>();
                final_2 = new ArrayList<>();
                final_3 = new ArrayList<>();

                final_4 = new ArrayList<>();
                final_5 = new ArrayList<>();
                final_6 = new ArrayList<>();

                final_7 = new ArrayList<>();
                final_8 = new ArrayList<>();
                final_9 = new ArrayList<>();

                final_10 = new ArrayList<>();
                final_11 = new ArrayList<>();
                final_12 = new ArrayList<>();

                // Each lead goes through NotchFilter_Lead12 with notch_outputLength_lead_12.
                final_1 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_1, notch_outputLength_lead_12);

                final_2 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_2, notch_outputLength_lead_12);
                final_3 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_3, notch_outputLength_lead_12);

                final_4 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_4, notch_outputLength_lead_12);
                final_5 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_5, notch_outputLength_lead_12);
                final_6 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_6, notch_outputLength_lead_12);

                final_7 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_7, notch_outputLength_lead_12);
                final_8 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_8, notch_outputLength_lead_12);
                final_9 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_9, notch_outputLength_lead_12);

                final_10 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_10, notch_outputLength_lead_12);
                final_11 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_11, notch_outputLength_lead_12);
                final_12 = NotchFilter_Lead12.notchfilter_lead12(convolve_value_12, notch_outputLength_lead_12);
                progressUpdate = 96;
                pdf_sample_lead_1.clear();
                pdf_sample_lead_2.clear();
                pdf_sample_lead_3.clear();
                pdf_sample_lead_4.clear();
                pdf_sample_lead_5.clear();
                pdf_sample_lead_6.clear();
                pdf_sample_lead_7.clear();
                pdf_sample_lead_8.clear();
                pdf_sample_lead_9.clear();
                pdf_sample_lead_10.clear();
                pdf_sample_lead_11.clear();
                pdf_sample_lead_12.clear();

                // Same 180 square samples as the other branches.
                for (int i = 10; i < 190; i++) {
                    String[] ecglead2 = Service_data.square_unfiltered_data.get(i).split(",");
                    double ecgleadeight2_square_double = Double.parseDouble(ecglead2[1]); //square wave data
                    pdf_sample_square.add(ecgleadeight2_square_double);
                }

                progressUpdate = 97;
                // Copies up to final_1's length into all twelve report lists.
                for (int j = 0; j < final_1.size(); j++) {
                    pdf_sample_lead_1.add(final_1.get(j));
                    pdf_sample_lead_2.add(final_2.get(j));
                    pdf_sample_lead_3.add(final_3.get(j));
                    pdf_sample_lead_4.add(final_4.get(j));
                    pdf_sample_lead_5.add(final_5.get(j));
                    pdf_sample_lead_6.add(final_6.get(j));
                    pdf_sample_lead_7.add(final_7.get(j));
                    pdf_sample_lead_8.add(final_8.get(j));
                    pdf_sample_lead_9.add(final_9.get(j));
                    pdf_sample_lead_10.add(final_10.get(j));
                    pdf_sample_lead_11.add(final_11.get(j));
                    pdf_sample_lead_12.add(final_12.get(j));
                }


                progressUpdate = 98;

            }
        }catch (NumberFormatException nfe){}


    }
    /**
     * Polls the battery value on its own thread. After each check the thread pauses 1 ms, so it
     * can post up to about a thousand updates a second while connected. The posted
     * runnable_battery runs on the main thread and shows the battery row and its text. Posting
     * happens only while battery_ThreadFlag is set and the connection state is not DISCONNECTED.
     */
    private void feedMultiple_battery() {
        if (battery_thread != null)
            battery_thread.interrupt();

        // Built once and reused for every post, so no new object is made per update.
        final Runnable runnable_battery = new Runnable() {
            @Override
            public void run() {
                try {
                    // The condition is checked again on the main thread because the state can
                    // change between the post and the run. A null connection state throws there,
                    // and the catch drops that single update.
                    if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                        Battery_Report_Data_Layout.setVisibility(View.VISIBLE);
                        battery_report_data.setText(Service_data.Device_Battery_Value);
                    }
                }catch (NullPointerException ne){}
            }

        };

        // The worker thread only checks and posts; all view changes happen in runnable_battery on
        // the main thread.
        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ends with runFlag_battery. An interrupt from a later call only cuts one sleep
                // short, and the catch below swallows it.
                while (runFlag_battery) {
                    try {
                        // A null Service_data.mConnectionState throws here; the outer catch skips
                        // that round and the loop continues.
                        if (battery_ThreadFlag && !Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            runOnUiThread(runnable_battery);
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (NullPointerException ne) {
                    }
                }
            }
        } );
        battery_thread.start();
    }
    /**
     * Maps the square sample count to progress 71 to 85: one step per 33 samples from 33 (71) to
     * 462 (84), then 85 at the 487 cap. Equality works because the caller checks after every
     * single append. Example: 198 samples is 6 times 33, so the bar shows 76.
     */
    public void Square_Wave_Sample_Size_Test(){
        if (Service_data.square_unfiltered_data.size() == 33) {
            progressUpdate = 71;
        }
        if (Service_data.square_unfiltered_data.size() == 66) {
            progressUpdate = 72;
        }
        if (Service_data.square_unfiltered_data.size() == 99) {
            progressUpdate = 73;
        }
        if (Service_data.square_unfiltered_data.size() == 132) {
            progressUpdate = 74;
        }
        if (Service_data.square_unfiltered_data.size() == 165) {
            progressUpdate = 75;
        }
        if (Service_data.square_unfiltered_data.size() == 198) {
            progressUpdate = 76;
        }
        if (Service_data.square_unfiltered_data.size() == 231) {
            progressUpdate = 77;
        }
        if (Service_data.square_unfiltered_data.size() == 264) {
            progressUpdate = 78;
        }
        if (Service_data.square_unfiltered_data.size() == 297) {
            progressUpdate = 79;
        }
        if (Service_data.square_unfiltered_data.size() == 330) {
            progressUpdate = 80;
        }
        if (Service_data.square_unfiltered_data.size() == 363) {
            progressUpdate = 81;
        }
        if (Service_data.square_unfiltered_data.size() == 396) {
            progressUpdate = 82;
        }
        if (Service_data.square_unfiltered_data.size() == 429) {
            progressUpdate = 83;
        }
        if (Service_data.square_unfiltered_data.size() == 462) {
            progressUpdate = 84;
        }
        // Matches the 487 cap of the square buffer, so this is the last progress value the square
        // helper sets.
        if (Service_data.square_unfiltered_data.size() == 487) {
            progressUpdate = 85;
        }

    }
    /**
     * Maps the lead_3 sample count to progress 1 to 69: one step per 87 samples up to 5742 (66),
     * then 5840, 5980 and 6070 for 67 to 69. The cap of 6334 gives 70 in the caller. Example: 870
     * samples is 10 times 87, so the bar shows 10.
     */
    public void Lead_3_Sample_Size_Test(){
        if (Service_data.unfiltered_data.size() == 87) {
            // Below 87 samples the bar keeps the 1 set in onCreate, so the first visible step is
            // to 2 at 174.
            progressUpdate = 1;
        }
        if (Service_data.unfiltered_data.size() == 174) {
            progressUpdate = 2;
        }
        if (Service_data.unfiltered_data.size() == 261) {
            progressUpdate = 3;
        }
        if (Service_data.unfiltered_data.size() == 348) {
            progressUpdate = 4;
        }
        if (Service_data.unfiltered_data.size() == 435) {
            progressUpdate = 5;
        }
        if (Service_data.unfiltered_data.size() == 522) {
            progressUpdate = 6;
        }
        if (Service_data.unfiltered_data.size() == 609) {
            progressUpdate = 7;
        }
        if (Service_data.unfiltered_data.size() == 696) {
            progressUpdate = 8;
        }
        if (Service_data.unfiltered_data.size() == 783) {
            progressUpdate = 9;
        }
        if (Service_data.unfiltered_data.size() == 870) {
            progressUpdate = 10;
        }
        if (Service_data.unfiltered_data.size() == 957) {
            progressUpdate = 11;
        }
        if (Service_data.unfiltered_data.size() == 1044) {
            progressUpdate = 12;
        }
        if (Service_data.unfiltered_data.size() == 1131) {
            progressUpdate = 13;
        }
        if (Service_data.unfiltered_data.size() == 1218) {
            progressUpdate = 14;
        }
        if (Service_data.unfiltered_data.size() == 1305) {
            progressUpdate = 15;
        }
        if (Service_data.unfiltered_data.size() == 1392) {
            progressUpdate = 16;
        }
        if (Service_data.unfiltered_data.size() == 1479) {
            progressUpdate = 17;
        }
        if (Service_data.unfiltered_data.size() == 1566) {
            progressUpdate = 18;
        }
        if (Service_data.unfiltered_data.size() == 1653) {
            progressUpdate = 19;
        }
        if (Service_data.unfiltered_data.size() == 1740) {
            progressUpdate = 20;
        }
        if (Service_data.unfiltered_data.size() == 1827) {
            progressUpdate = 21;
        }
        if (Service_data.unfiltered_data.size() == 1914) {
            progressUpdate = 22;
        }
        if (Service_data.unfiltered_data.size() == 2001) {
            progressUpdate = 23;
        }
        if (Service_data.unfiltered_data.size() == 2088) {
            progressUpdate = 24;
        }
        if (Service_data.unfiltered_data.size() == 2175) {
            progressUpdate = 25;
        }
        if (Service_data.unfiltered_data.size() == 2262) {
            progressUpdate = 26;
        }
        if (Service_data.unfiltered_data.size() == 2349) {
            progressUpdate = 27;
        }
        if (Service_data.unfiltered_data.size() == 2436) {
            progressUpdate = 28;
        }
        if (Service_data.unfiltered_data.size() == 2523) {
            progressUpdate = 29;
        }
        if (Service_data.unfiltered_data.size() == 2610) {
            progressUpdate = 30;
        }
        if (Service_data.unfiltered_data.size() == 2697) {
            progressUpdate = 31;
        }
        if (Service_data.unfiltered_data.size() == 2784) {
            progressUpdate = 32;
        }
        if (Service_data.unfiltered_data.size() == 2871) {
            progressUpdate = 33;
        }
        if (Service_data.unfiltered_data.size() == 2958) {
            progressUpdate = 34;
        }
        if (Service_data.unfiltered_data.size() == 3045) {
            progressUpdate = 35;
        }
        if (Service_data.unfiltered_data.size() == 3132) {
            progressUpdate = 36;
        }
        if (Service_data.unfiltered_data.size() == 3219) {
            progressUpdate = 37;
        }
        if (Service_data.unfiltered_data.size() == 3306) {
            progressUpdate = 38;
        }
        if (Service_data.unfiltered_data.size() == 3393) {
            progressUpdate = 39;
        }
        if (Service_data.unfiltered_data.size() == 3480) {
            progressUpdate = 40;
        }
        if (Service_data.unfiltered_data.size() == 3567) {
            progressUpdate = 41;
        }
        if (Service_data.unfiltered_data.size() == 3654) {
            progressUpdate = 42;
        }
        if (Service_data.unfiltered_data.size() == 3741) {
            progressUpdate = 43;
        }
        if (Service_data.unfiltered_data.size() == 3828) {
            progressUpdate = 44;
        }
        if (Service_data.unfiltered_data.size() == 3915) {
            progressUpdate = 45;
        }
        if (Service_data.unfiltered_data.size() == 4002) {
            progressUpdate = 46;
        }
        if (Service_data.unfiltered_data.size() == 4089) {
            progressUpdate = 47;
        }
        if (Service_data.unfiltered_data.size() == 4176) {
            progressUpdate = 48;
        }
        if (Service_data.unfiltered_data.size() == 4263) {
            progressUpdate = 49;
        }
        if (Service_data.unfiltered_data.size() == 4350) {
            progressUpdate = 50;
        }
        if (Service_data.unfiltered_data.size() == 4437) {
            progressUpdate = 51;
        }
        if (Service_data.unfiltered_data.size() == 4524) {
            progressUpdate = 52;
        }
        if (Service_data.unfiltered_data.size() == 4611) {
            progressUpdate = 53;
        }
        if (Service_data.unfiltered_data.size() == 4698) {
            progressUpdate = 54;
        }
        if (Service_data.unfiltered_data.size() == 4785) {
            progressUpdate = 55;
        }
        if (Service_data.unfiltered_data.size() == 4872) {
            progressUpdate = 56;
        }
        if (Service_data.unfiltered_data.size() == 4959) {
            progressUpdate = 57;
        }
        if (Service_data.unfiltered_data.size() == 5046) {
            progressUpdate = 58;
        }
        if (Service_data.unfiltered_data.size() == 5133) {
            progressUpdate = 59;
        }
        if (Service_data.unfiltered_data.size() == 5220) {
            progressUpdate = 60;
        }
        if (Service_data.unfiltered_data.size() == 5307) {
            progressUpdate = 61;
        }
        if (Service_data.unfiltered_data.size() == 5394) {
            progressUpdate = 62;
        }
        if (Service_data.unfiltered_data.size() == 5481) {
            progressUpdate = 63;
        }
        if (Service_data.unfiltered_data.size() == 5568) {
            progressUpdate = 64;
        }
        if (Service_data.unfiltered_data.size() == 5655) {
            progressUpdate = 65;
        }
        if (Service_data.unfiltered_data.size() == 5742) {
            progressUpdate = 66;
        }
        // From here the thresholds are no longer multiples of 87; the gap to 5840 is 98 samples.
        if (Service_data.unfiltered_data.size() == 5840) {
            progressUpdate = 67;
        }
        if (Service_data.unfiltered_data.size() == 5980) {
            progressUpdate = 68;
        }
        if (Service_data.unfiltered_data.size() == 6070) {
            progressUpdate = 69;
        }

    }
    /**
     * Same scheme for lead_6: one step per 78 samples up to 5070 (65), then 5150, 5250, 5350 and
     * 5415 for 66 to 69, with 70 at the 5694 cap in the caller. Example: 3900 is 50 times 78,
     * giving 50.
     */
    public void Lead_6_Sample_Size_Test(){
        if (Service_data.unfiltered_data.size() == 78) {
            progressUpdate = 1;
        }
        if (Service_data.unfiltered_data.size() == 156) {
            progressUpdate = 2;
        }
        if (Service_data.unfiltered_data.size() == 234) {
            progressUpdate = 3;
        }
        if (Service_data.unfiltered_data.size() == 312) {
            progressUpdate = 4;
        }
        if (Service_data.unfiltered_data.size() == 390) {
            progressUpdate = 5;
        }
        if (Service_data.unfiltered_data.size() == 468) {
            progressUpdate = 6;
        }
        if (Service_data.unfiltered_data.size() == 546) {
            progressUpdate = 7;
        }
        if (Service_data.unfiltered_data.size() == 624) {
            progressUpdate = 8;
        }
        if (Service_data.unfiltered_data.size() == 702) {
            progressUpdate = 9;
        }
        if (Service_data.unfiltered_data.size() == 780) {
            progressUpdate = 10;
        }
        if (Service_data.unfiltered_data.size() == 858) {
            progressUpdate = 11;
        }
        if (Service_data.unfiltered_data.size() == 936) {
            progressUpdate = 12;
        }
        if (Service_data.unfiltered_data.size() == 1014) {
            progressUpdate = 13;
        }
        if (Service_data.unfiltered_data.size() == 1092) {
            progressUpdate = 14;
        }
        if (Service_data.unfiltered_data.size() == 1170) {
            progressUpdate = 15;
        }
        if (Service_data.unfiltered_data.size() == 1248) {
            progressUpdate = 16;
        }
        if (Service_data.unfiltered_data.size() == 1326) {
            progressUpdate = 17;
        }
        if (Service_data.unfiltered_data.size() == 1404) {
            progressUpdate = 18;
        }
        if (Service_data.unfiltered_data.size() == 1482) {
            progressUpdate = 19;
        }
        if (Service_data.unfiltered_data.size() == 1560) {
            progressUpdate = 20;
        }
        if (Service_data.unfiltered_data.size() == 1638) {
            progressUpdate = 21;
        }
        if (Service_data.unfiltered_data.size() == 1716) {
            progressUpdate = 22;
        }
        if (Service_data.unfiltered_data.size() == 1794) {
            progressUpdate = 23;
        }
        if (Service_data.unfiltered_data.size() == 1872) {
            progressUpdate = 24;
        }
        if (Service_data.unfiltered_data.size() == 1950) {
            progressUpdate = 25;
        }
        if (Service_data.unfiltered_data.size() == 2028) {
            progressUpdate = 26;
        }
        if (Service_data.unfiltered_data.size() == 2106) {
            progressUpdate = 27;
        }
        if (Service_data.unfiltered_data.size() == 2184) {
            progressUpdate = 28;
        }
        if (Service_data.unfiltered_data.size() == 2262) {
            progressUpdate = 29;
        }
        if (Service_data.unfiltered_data.size() == 2340) {
            progressUpdate = 30;
        }
        if (Service_data.unfiltered_data.size() == 2418) {
            progressUpdate = 31;
        }
        if (Service_data.unfiltered_data.size() == 2496) {
            progressUpdate = 32;
        }
        if (Service_data.unfiltered_data.size() == 2574) {
            progressUpdate = 33;
        }
        if (Service_data.unfiltered_data.size() == 2652) {
            progressUpdate = 34;
        }
        if (Service_data.unfiltered_data.size() == 2730) {
            progressUpdate = 35;
        }
        if (Service_data.unfiltered_data.size() == 2808) {
            progressUpdate = 36;
        }
        if (Service_data.unfiltered_data.size() == 2886) {
            progressUpdate = 37;
        }
        if (Service_data.unfiltered_data.size() == 2964) {
            progressUpdate = 38;
        }
        if (Service_data.unfiltered_data.size() == 3042) {
            progressUpdate = 39;
        }
        if (Service_data.unfiltered_data.size() == 3120) {
            progressUpdate = 40;
        }
        if (Service_data.unfiltered_data.size() == 3198) {
            progressUpdate = 41;
        }
        if (Service_data.unfiltered_data.size() == 3276) {
            progressUpdate = 42;
        }
        if (Service_data.unfiltered_data.size() == 3354) {
            progressUpdate = 43;
        }
        if (Service_data.unfiltered_data.size() == 3432) {
            progressUpdate = 44;
        }
        if (Service_data.unfiltered_data.size() == 3510) {
            progressUpdate = 45;
        }
        if (Service_data.unfiltered_data.size() == 3588) {
            progressUpdate = 46;
        }
        if (Service_data.unfiltered_data.size() == 3666) {
            progressUpdate = 47;
        }
        if (Service_data.unfiltered_data.size() == 3744) {
            progressUpdate = 48;
        }
        if (Service_data.unfiltered_data.size() == 3822) {
            progressUpdate = 49;
        }
        if (Service_data.unfiltered_data.size() == 3900) {
            progressUpdate = 50;
        }
        if (Service_data.unfiltered_data.size() == 3978) {
            progressUpdate = 51;
        }
        if (Service_data.unfiltered_data.size() == 4056) {
            progressUpdate = 52;
        }
        if (Service_data.unfiltered_data.size() == 4134) {
            progressUpdate = 53;
        }
        if (Service_data.unfiltered_data.size() == 4212) {
            progressUpdate = 54;
        }
        if (Service_data.unfiltered_data.size() == 4290) {
            progressUpdate = 55;
        }
        if (Service_data.unfiltered_data.size() == 4368) {
            progressUpdate = 56;
        }
        if (Service_data.unfiltered_data.size() == 4446) {
            progressUpdate = 57;
        }
        if (Service_data.unfiltered_data.size() == 4524) {
            progressUpdate = 58;
        }
        if (Service_data.unfiltered_data.size() == 4602) {
            progressUpdate = 59;
        }
        if (Service_data.unfiltered_data.size() == 4680) {
            progressUpdate = 60;
        }
        if (Service_data.unfiltered_data.size() == 4758) {
            progressUpdate = 61;
        }
        if (Service_data.unfiltered_data.size() == 4836) {
            progressUpdate = 62;
        }
        if (Service_data.unfiltered_data.size() == 4914) {
            progressUpdate = 63;
        }
        if (Service_data.unfiltered_data.size() == 4992) {
            progressUpdate = 64;
        }
        if (Service_data.unfiltered_data.size() == 5070) {
            progressUpdate = 65;
        }
        // From 66 on the thresholds step by 80, 100, 100 and 65 samples instead of 78.
        if (Service_data.unfiltered_data.size() == 5150) {
            progressUpdate = 66;
        }
        if (Service_data.unfiltered_data.size() == 5250) {
            progressUpdate = 67;
        }
        if (Service_data.unfiltered_data.size() == 5350) {
            progressUpdate = 68;
        }
        if (Service_data.unfiltered_data.size() == 5415) {
            progressUpdate = 69;
        }

    }
    /**
     * Same scheme for lead_12: one step per 34 samples up to 2210 (65), then 2240, 2280, 2300 and
     * 2340 for 66 to 69, with 70 at the 2367 cap in the caller. Example: 1700 is 50 times 34,
     * giving 50.
     */
    public void Lead_12_Sample_Size_Test(){
        if (Service_data.unfiltered_data.size() == 34) {
            progressUpdate = 1;
        }
        if (Service_data.unfiltered_data.size() == 68) {
            progressUpdate = 2;
        }
        if (Service_data.unfiltered_data.size() == 102) {
            progressUpdate = 3;
        }
        if (Service_data.unfiltered_data.size() == 136) {
            progressUpdate = 4;
        }
        if (Service_data.unfiltered_data.size() == 170) {
            progressUpdate = 5;
        }
        if (Service_data.unfiltered_data.size() == 204) {
            progressUpdate = 6;
        }
        if (Service_data.unfiltered_data.size() == 238) {
            progressUpdate = 7;
        }
        if (Service_data.unfiltered_data.size() == 272) {
            progressUpdate = 8;
        }
        if (Service_data.unfiltered_data.size() == 306) {
            progressUpdate = 9;
        }
        if (Service_data.unfiltered_data.size() == 340) {
            progressUpdate = 10;
        }
        if (Service_data.unfiltered_data.size() == 374) {
            progressUpdate = 11;
        }
        if (Service_data.unfiltered_data.size() == 408) {
            progressUpdate = 12;
        }
        if (Service_data.unfiltered_data.size() == 442) {
            progressUpdate = 13;
        }
        if (Service_data.unfiltered_data.size() == 476) {
            progressUpdate = 14;
        }
        if (Service_data.unfiltered_data.size() == 510) {
            progressUpdate = 15;
        }
        if (Service_data.unfiltered_data.size() == 544) {
            progressUpdate = 16;
        }
        if (Service_data.unfiltered_data.size() == 578) {
            progressUpdate = 17;
        }
        if (Service_data.unfiltered_data.size() == 612) {
            progressUpdate = 18;
        }
        if (Service_data.unfiltered_data.size() == 646) {
            progressUpdate = 19;
        }
        if (Service_data.unfiltered_data.size() == 680) {
            progressUpdate = 20;
        }
        if (Service_data.unfiltered_data.size() == 714) {
            progressUpdate = 21;
        }
        if (Service_data.unfiltered_data.size() == 748) {
            progressUpdate = 22;
        }
        if (Service_data.unfiltered_data.size() == 782) {
            progressUpdate = 23;
        }
        if (Service_data.unfiltered_data.size() == 816) {
            progressUpdate = 24;
        }
        if (Service_data.unfiltered_data.size() == 850) {
            progressUpdate = 25;
        }
        if (Service_data.unfiltered_data.size() == 884) {
            progressUpdate = 26;
        }
        if (Service_data.unfiltered_data.size() == 918) {
            progressUpdate = 27;
        }
        if (Service_data.unfiltered_data.size() == 952) {
            progressUpdate = 28;
        }
        if (Service_data.unfiltered_data.size() == 986) {
            progressUpdate = 29;
        }
        if (Service_data.unfiltered_data.size() == 1020) {
            progressUpdate = 30;
        }
        if (Service_data.unfiltered_data.size() == 1054) {
            progressUpdate = 31;
        }
        if (Service_data.unfiltered_data.size() == 1088) {
            progressUpdate = 32;
        }
        if (Service_data.unfiltered_data.size() == 1122) {
            progressUpdate = 33;
        }
        if (Service_data.unfiltered_data.size() == 1156) {
            progressUpdate = 34;
        }
        if (Service_data.unfiltered_data.size() == 1190) {
            progressUpdate = 35;
        }
        if (Service_data.unfiltered_data.size() == 1224) {
            progressUpdate = 36;
        }
        if (Service_data.unfiltered_data.size() == 1258) {
            progressUpdate = 37;
        }
        if (Service_data.unfiltered_data.size() == 1292) {
            progressUpdate = 38;
        }
        if (Service_data.unfiltered_data.size() == 1326) {
            progressUpdate = 39;
        }
        if (Service_data.unfiltered_data.size() == 1360) {
            progressUpdate = 40;
        }
        if (Service_data.unfiltered_data.size() == 1394) {
            progressUpdate = 41;
        }
        if (Service_data.unfiltered_data.size() == 1428) {
            progressUpdate = 42;
        }
        if (Service_data.unfiltered_data.size() == 1462) {
            progressUpdate = 43;
        }
        if (Service_data.unfiltered_data.size() == 1496) {
            progressUpdate = 44;
        }
        if (Service_data.unfiltered_data.size() == 1530) {
            progressUpdate = 45;
        }
        if (Service_data.unfiltered_data.size() == 1564) {
            progressUpdate = 46;
        }
        if (Service_data.unfiltered_data.size() == 1598) {
            progressUpdate = 47;
        }
        if (Service_data.unfiltered_data.size() == 1632) {
            progressUpdate = 48;
        }
        if (Service_data.unfiltered_data.size() == 1666) {
            progressUpdate = 49;
        }
        if (Service_data.unfiltered_data.size() == 1700) {
            progressUpdate = 50;
        }
        if (Service_data.unfiltered_data.size() == 1734) {
            progressUpdate = 51;
        }
        if (Service_data.unfiltered_data.size() == 1768) {
            progressUpdate = 52;
        }
        if (Service_data.unfiltered_data.size() == 1802) {
            progressUpdate = 53;
        }
        if (Service_data.unfiltered_data.size() == 1836) {
            progressUpdate = 54;
        }
        if (Service_data.unfiltered_data.size() == 1870) {
            progressUpdate = 55;
        }
        if (Service_data.unfiltered_data.size() == 1904) {
            progressUpdate = 56;
        }
        if (Service_data.unfiltered_data.size() == 1938) {
            progressUpdate = 57;
        }
        if (Service_data.unfiltered_data.size() == 1972) {
            progressUpdate = 58;
        }
        if (Service_data.unfiltered_data.size() == 2006) {
            progressUpdate = 59;
        }
        if (Service_data.unfiltered_data.size() == 2040) {
            progressUpdate = 60;
        }
        if (Service_data.unfiltered_data.size() == 2074) {
            progressUpdate = 61;
        }
        if (Service_data.unfiltered_data.size() == 2108) {
            progressUpdate = 62;
        }
        if (Service_data.unfiltered_data.size() == 2142) {
            progressUpdate = 63;
        }
        if (Service_data.unfiltered_data.size() == 2176) {
            progressUpdate = 64;
        }
        if (Service_data.unfiltered_data.size() == 2210) {
            progressUpdate = 65;
        }
        // From 66 on the thresholds step by 30, 40, 20 and 40 samples instead of 34.
        if (Service_data.unfiltered_data.size() == 2240) {
            progressUpdate = 66;
        }
        if (Service_data.unfiltered_data.size() == 2280) {
            progressUpdate = 67;
        }
        if (Service_data.unfiltered_data.size() == 2300) {
            progressUpdate = 68;
        }
        if (Service_data.unfiltered_data.size() == 2340) {
            progressUpdate = 69;
        }

    }

}
