/*
 * Lets the user edit the stored default recording settings and write them back through
 * DBAdapter.EditDefaultSetting: hospital name, a four-character device ID, lead count, gain, grid,
 * and optional doctor details with a signature image. onCreate fills the form from the
 * DefaultDetails rows and starts a background loop that copies the device battery value from
 * Service_data onto the screen. It then calls updateDefaultCredentials to wire the signature
 * dialog and the update button. Saving with doctor details on needs a signature saved in this
 * screen's dialog, tracked by signFlag. runFlag and batteryThreadFlag are shared with the battery
 * thread and cleared whenever the screen moves to MenuPage or is destroyed.
 */
package com.example.heart_tarang.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.heart_tarang.Model.DefaultDetails;
import com.example.heart_tarang.Model.SignaturePad;
import com.example.heart_tarang.db.DBAdapter;
import com.example.heart_tarang.services.Service_data;
import com.example.heart_tarang.utils.ConnectionState;
import com.cynolia.hearttarangurl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class EditDefaultSetting extends Activity {

    LinearLayout cloudLayout;

    EditText editDoctorName, editRegNo;
    EditText editHospitalName,
            editDefaultDevice;
    RadioButton SignOn,
            SignOff;
    RadioButton editLead3Default,
            editLead6Default,
            editLead12Default,
            editGain2,
            editGain5,
            editGain10,
            editGain20,
            editGridOn,
            editGridOff,
            mbbs, md;
    /**
     * saveSign and clearSign are only assigned when the add-signature dialog is built, so they
     * point at the buttons of the most recently opened dialog.
     */
    Button updateDefault, clearSign, saveSign,addSign;
    ImageView editDeviceIdInfo;
    /**
     * Filled by updateDefaultCredentials from the last stored row, or left empty when there are no
     * rows, and passed as the first argument to every EditDefaultSetting call alongside the newly
     * typed hospital name.
     */
    String oldHospitalName = "";
    /**
     * First bound to the pad in the screen layout, then replaced by the pad inside each
     * add-signature dialog, so getSign always reads the drawing from the latest dialog.
     */
    SignaturePad mSignaturePad;
    LinearLayout sign_layout;
    /**
     * Volatile because the UI thread writes these and the battery thread reads them. runFlag keeps
     * the battery loop alive, batteryThreadFlag gates whether it posts updates, and signFlag is
     * true only after a dialog's save button and before a clear or a new dialog.
     */
    public volatile Boolean runFlag = false,batteryThreadFlag = false,signFlag = false;
    TextView batteryEditDefaultCredentials;
    LinearLayout batteryEditDefaultCredentialsLayout;
    /**
     * Kept so batteryStatus can interrupt a previous polling thread before starting another.
     */
    private Thread battery_thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setLogo(R.drawable.ecglogo);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        setContentView(R.layout.edit_default_setting);
        // Both flags must be true before batteryStatus starts its thread, otherwise the while loop
        // would exit at once.
        runFlag = true;
        batteryThreadFlag = true;

        batteryEditDefaultCredentials = findViewById(R.id.batteryEditDefaultCredentials);
        batteryEditDefaultCredentialsLayout = findViewById(R.id.batteryEditDefaultCredentialsLayout);

        editHospitalName = findViewById(R.id.editHospitalName);
        editDoctorName = findViewById(R.id.editDoctorName);
        editRegNo = findViewById(R.id.editRegNo);
        editDefaultDevice = findViewById(R.id.editDefaultDevice);

        editLead3Default = findViewById(R.id.editLead3Default);
        editLead6Default = findViewById(R.id.editLead6Default);
        editLead12Default = findViewById(R.id.editLead12Default);

        editGain2 = findViewById(R.id.editGain2);
        editGain5 = findViewById(R.id.editGain5);
        editGain10 = findViewById(R.id.editGain10);
        editGain20 = findViewById(R.id.editGain20);

        editGridOn = findViewById(R.id.editGridOn);
        editGridOff = findViewById(R.id.editGridOff);

        mbbs = findViewById(R.id.mbbs);
        md = findViewById(R.id.md);

        SignOn = findViewById(R.id.edit_doc_credentials_on);
        SignOff = findViewById(R.id.edit_doc_credentials_off);

        updateDefault = findViewById(R.id.updateDefault);
        addSign = findViewById(R.id.addSign);
        cloudLayout = findViewById(R.id.cloudLayout);
        editDeviceIdInfo = findViewById(R.id.editDeviceIdInfo);

        mSignaturePad = findViewById(R.id.signature_pad);

        sign_layout = findViewById(R.id.sign_layout);

        // Reads every stored default row to prefill the form; with no rows the form keeps whatever
        // the layout shows by default.
        DBAdapter dbAdapter = new DBAdapter(EditDefaultSetting.this);
        ArrayList<DefaultDetails> list = dbAdapter.getAllDefaultDetails();

        // These two listeners only show or hide the signature area; whether doctor data is saved
        // is decided by which button is checked when update is pressed.
        SignOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign_layout.setVisibility(View.VISIBLE);
            }
        });
        SignOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign_layout.setVisibility(View.GONE);
            }
        });
        // Rows are applied in order, so with several rows the last one's values win for each field
        // it sets. Hospital and device text are only overwritten when the stored value is
        // non-empty.
        for (DefaultDetails details : list) {
            Log.i("TAG", "onCreate::::--->>>>>> "+details.getDefaultSetting1());
            if (!details.getDefaultHospitalname().equals("")) {
                editHospitalName.setText(details.getDefaultHospitalname());
            }
            if (!details.getDefaultDeviceId().equals("")) {
                editDefaultDevice.setText(details.getDefaultDeviceId());
            }

            // These string values must match the ones the update handler writes ("lead_3", "2.5",
            // "on" and so on); a value that matches none leaves every button in that group as it
            // was.
            if (details.getDefaultLeadSelection().equals("lead_3")) {
                editLead3Default.setChecked(true);
            } else if (details.getDefaultLeadSelection().equals("lead_6")) {
                editLead6Default.setChecked(true);
            } else if (details.getDefaultLeadSelection().equals("lead_12")) {
                editLead12Default.setChecked(true);
            }
            if (details.getDefaultGain().equals("2.5")) {
                editGain2.setChecked(true);
            } else if (details.getDefaultGain().equals("5")) {
                editGain5.setChecked(true);
            } else if (details.getDefaultGain().equals("10")) {
                editGain10.setChecked(true);
            } else if (details.getDefaultGain().equals("20")) {
                editGain20.setChecked(true);
            }
            if (details.getDefaultGrid().equals("on")) {
                editGridOn.setChecked(true);
            } else if (details.getDefaultGrid().equals("off")) {
                editGridOff.setChecked(true);
            }
            // The doctor field is stored as "name&&degree&&regNo", the same form the save handlers
            // build. With no degree chosen, "Ravi&&&&R12" splits into ["Ravi", "", "R12"], because
            // split keeps empty inner parts, so neither degree button is checked.
            if(details.getDefaultSetting1().contains("&&")){
                // Indexes 1 and 2 rely on the value having the three parts the save handlers
                // build, name, degree and reg no.
                String[] separate = details.getDefaultSetting1().split("&&");
                editDoctorName.setText(separate[0]);
                Log.i("ContentValues", "doc data:::: "+separate[1]);
                if(separate[1].equals("MBBS")){
                    mbbs.setChecked(true);
                }
                if(separate[1].equals("MD")){
                    md.setChecked(true);
                }
                editRegNo.setText(separate[2]);
                SignOn.setChecked(true);
                sign_layout.setVisibility(View.VISIBLE);
            }
            else if(!details.getDefaultSetting1().contains("&&")){
                SignOff.setChecked(true);
                sign_layout.setVisibility(View.GONE);
            }
        }

        // Started only after the form is filled, so the first battery update lands on an already
        // populated screen.
        batteryStatus();

        // The info dialog only explains where to find the ID; the length of four is enforced later
        // by the update handler.
        editDeviceIdInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(EditDefaultSetting.this);
                LayoutInflater in = LayoutInflater.from(EditDefaultSetting.this);
                View view = in.inflate(R.layout.device_id_info, null);
                alert.setView(view);
                alert.setTitle("Enter last 4 digits of Device ID printed in back of the device")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }

        });
        // Called last so every view it wires is already bound by the findViewById calls above.
        updateDefaultCredentials();
    }

    private void updateDefaultCredentials() {
        DBAdapter dbAdapter = new DBAdapter(EditDefaultSetting.this);
        // Reads the rows a second time only to capture the current hospital name; the last row
        // wins.
        ArrayList<DefaultDetails> list = dbAdapter.getAllDefaultDetails();

        for (DefaultDetails details : list) {
            oldHospitalName = details.getDefaultHospitalname();
        }

        // Each tap inflates a fresh dialog and signature pad. signFlag is reset to false so a
        // signature saved in an earlier dialog no longer counts until this one is saved.
        addSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditDefaultSetting.this);
                View view1 = LayoutInflater.from(EditDefaultSetting.this).inflate(R.layout.add_sign, null);
                builder.setView(view1);
                builder.setTitle("Provide your signature here");

                mSignaturePad = view1.findViewById(R.id.signature_pad);
                saveSign = view1.findViewById(R.id.saveSign);
                clearSign = view1.findViewById(R.id.clearSign);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                signFlag = false;

                saveSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes every file already in the signature folder before writing, so
                        // the folder holds only the newest signature. isDirectory guards the
                        // listing when the folder does not exist yet.
                        String file_path= getAlbumStorageDir("SignaturePad").getPath();
                        File dir = new File(file_path);
                        if (dir.isDirectory())
                        {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++)
                            {
                                new File(dir, children[i]).delete();
                            }
                        }
                        // Set before getSign runs; getSign reports a failed write only through its
                        // toast and does not change signFlag.
                        signFlag = true;
                        getSign();
                        alertDialog.dismiss();
                    }
                });
                clearSign.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // Clearing the pad also clears signFlag, so the update button again asks
                        // for a signature.
                        mSignaturePad.clear();
                        signFlag = false;
                    }
                });
            }
        });

        updateDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio group is turned into the stored string; when no button in a group is
                // checked, the stored value is an empty string.
                String lead_selection = "";

                if (editLead3Default.isChecked()) {
                    lead_selection = "lead_3";
                } else if (editLead6Default.isChecked()) {
                    lead_selection = "lead_6";
                } else if (editLead12Default.isChecked()) {
                    lead_selection = "lead_12";
                }

                String calibrationGain = "";
                if (editGain2.isChecked())
                    calibrationGain = "2.5";
                else if (editGain5.isChecked())
                    calibrationGain = "5";
                else if (editGain10.isChecked())
                    calibrationGain = "10";
                else if (editGain20.isChecked())
                    calibrationGain = "20";

                String gridOnOff = "";
                if (editGridOn.isChecked())
                    gridOnOff = "on";
                else if (editGridOff.isChecked())
                    gridOnOff = "off";

                String doc_data="";
                if(mbbs.isChecked())
                    doc_data = "MBBS";
                else if(md.isChecked())
                    doc_data = "MD";

                String doctorSign = "";
                if (SignOn.isChecked()) {
                    doctorSign = "on";
                } else if (SignOff.isChecked()) {
                    doctorSign = "off";
                }

                // An empty device ID skips the length check and goes straight to the doctor
                // checks; both branches otherwise run the same steps.
                if (!editDefaultDevice.getText().toString().trim().equals("")) {
                    // Only the trimmed length is checked, not that the characters are digits. For
                    // example, "12345" has length 5, so the error is shown and nothing is saved,
                    // while "ab12" passes.
                    if (editDefaultDevice.getText().toString().trim().length() != 4) {
                        editDefaultDevice.setError("Device ID should consist of 4 digits");
                    } else {
                        // Checks run in order: name, reg no, then signature. The first one that
                        // fails shows its message and nothing is written.
                        if (doctorSign.equals("on")) {
                            if (!editDoctorName.getText().toString().trim().equals("")) {
                                if (!editRegNo.getText().toString().trim().equals("")) {
                                    if (signFlag.equals(true)) {
                                        Log.i("ContentValues", "onClick:::::::::::doc data::::: "+doc_data);
                                        DBAdapter dbAdapter = new DBAdapter(EditDefaultSetting.this);
                                        // The doctor field is stored as name, degree and reg no
                                        // joined by "&&", for example "Ravi&&MD&&R12". The on or
                                        // off choice itself is not stored; onCreate infers it from
                                        // the "&&".
                                        dbAdapter.EditDefaultSetting(oldHospitalName, editHospitalName.getText().toString().trim(),
                                                editDefaultDevice.getText().toString().trim(), lead_selection,
                                                calibrationGain, gridOnOff, editDoctorName.getText().toString().trim()+"&&"
                                                        +doc_data+"&&"+editRegNo.getText().toString().trim());
                                        // The flags are cleared before MenuPage starts so the
                                        // battery loop stops. This screen is not finished here.
                                        Intent intent = new Intent(EditDefaultSetting.this, MenuPage.class);
                                        runFlag = false;
                                        batteryThreadFlag = false;
                                        startActivity(intent);
                                        Toast.makeText(getApplicationContext(), "Default credentials updated successfully", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(getApplicationContext(), "Please add doctor signature", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    editRegNo.setError("Please enter doctor reg no");
                                    Toast.makeText(getApplicationContext(), "Please enter doctor reg no", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                editDoctorName.setError("Please enter doctor name");
                                Toast.makeText(getApplicationContext(), "Please enter doctor name", Toast.LENGTH_SHORT).show();
                            }
                        } else if (doctorSign.equals("off")) {
                            // With doctor details off, the signature files are deleted and an
                            // empty doctor field is stored, which onCreate reads back as off.
                            String file_path= getAlbumStorageDir("SignaturePad").getPath();
                            File dir = new File(file_path);
                            if (dir.isDirectory()) {
                                String[] children = dir.list();
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }
                            DBAdapter dbAdapter = new DBAdapter(EditDefaultSetting.this);
                            dbAdapter.EditDefaultSetting(oldHospitalName, editHospitalName.getText().toString().trim(),
                                    editDefaultDevice.getText().toString().trim(), lead_selection,
                                    calibrationGain, gridOnOff, "");
                            Intent intent = new Intent(EditDefaultSetting.this, MenuPage.class);
                            runFlag = false;
                            batteryThreadFlag = false;
                            startActivity(intent);
                            Toast.makeText(getApplicationContext(), "Default credentials updated successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Same validation and save as the branch above, reached when the device ID
                    // field is left empty.
                    if (doctorSign.equals("on")) {
                        if (!editDoctorName.getText().toString().trim().equals("")) {
                            if (!editRegNo.getText().toString().trim().equals("")) {
                                if (signFlag.equals(true)) {
                                    Log.i("ContentValues", "onClick:::::::::::doc data::::: "+doc_data);
                                    DBAdapter dbAdapter = new DBAdapter(EditDefaultSetting.this);
                                    dbAdapter.EditDefaultSetting(oldHospitalName, editHospitalName.getText().toString().trim(),
                                            editDefaultDevice.getText().toString().trim(), lead_selection,
                                            calibrationGain, gridOnOff, editDoctorName.getText().toString().trim()+"&&"
                                                    +doc_data+"&&"+editRegNo.getText().toString().trim());
                                    Intent intent = new Intent(EditDefaultSetting.this, MenuPage.class);
                                    runFlag = false;
                                    batteryThreadFlag = false;
                                    startActivity(intent);
                                    Toast.makeText(getApplicationContext(), "Default credentials updated successfully", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getApplicationContext(), "Please add doctor signature", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                editRegNo.setError("Please enter doctor reg no");
                                Toast.makeText(getApplicationContext(), "Please enter doctor reg no", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            editDoctorName.setError("Please enter doctor name");
                            Toast.makeText(getApplicationContext(), "Please enter doctor name", Toast.LENGTH_SHORT).show();
                        }
                    } else if (doctorSign.equals("off")) {
                        // Same off path as above: the old signature files are removed before the
                        // row is written with an empty doctor field.
                        String file_path= getAlbumStorageDir("SignaturePad").getPath();
                        File dir = new File(file_path);
                        if (dir.isDirectory())
                        {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++)
                            {
                                new File(dir, children[i]).delete();
                            }
                        }
                        DBAdapter dbAdapter = new DBAdapter(EditDefaultSetting.this);
                        dbAdapter.EditDefaultSetting(oldHospitalName, editHospitalName.getText().toString().trim(),
                                editDefaultDevice.getText().toString().trim(), lead_selection,
                                calibrationGain, gridOnOff, "");
                        Intent intent = new Intent(EditDefaultSetting.this, MenuPage.class);
                        runFlag = false;
                        batteryThreadFlag = false;
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Default credentials updated successfully", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Registers a listener whose callbacks do nothing, then takes the pad's current bitmap and
     * writes it as a PNG, reporting the outcome with a toast.
     */
    public void getSign(){

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }
            @Override
            public void onSigned() {

            }
            @Override
            public void onClear() {

            }
        });
        if (addPngSignatureToGallery(mSignaturePad.getSignatureBitmap())) {
            Toast.makeText(EditDefaultSetting.this, "Signature saved successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(EditDefaultSetting.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
        }

    }

    // Method to create directory
    public File getAlbumStorageDir(String albumName) {
        // getExternalFilesDir(albumName) returns an app-specific folder with that name. The
        // existence check and mkdir here only log the outcome.
        File file = new File(EditDefaultSetting.this.getExternalFilesDir(albumName).getPath());
        if (!file.exists()) {
            if (!file.mkdir()) {
                Log.i("ContentValues", "run:HeartTarangReport*********Can't create directory ");
            }
            else {
                Log.i("ContentValues", "run:HeartTarangReport*********Directory created");
            }
        }
        else {
            Log.i("ContentValues", "run:HeartTarangReport*********directory."+"exists()" + file.getPath());
        }
        // Also sets the shared Service_data.dirpath as a side effect, under public Documents on
        // API 30 and above and under the storage root on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Service_data.dirpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/.Heart_Tarang/";
        }
        else {
            Service_data.dirpath = Environment.getExternalStorageDirectory().getPath() + "/Documents/.Heart_Tarang/";
        }
        // A fixed report folder is created with mkdirs on every call whenever it is missing.
        File sign_file = new File("/storage/emulated/0/Android/data/com.cynolia.hearttarangneo/files/HeartTarangReport");
        if(!sign_file.exists()){
            sign_file.mkdirs();
        }
        // The returned folder is a fixed path plus albumName, not the folder checked above.
        // Callers list, delete and write files inside it.
        File file1 = new File("/storage/emulated/0/Android/data/com.cynolia.hearttarangurl/files/", albumName);
        Log.i("ContentValues", "getAlbumStorageDir:file:::: "+file1);
        return file1;
    }

    // Method to save a bitmap as a PNG file
    public void saveBitmapToPNG(Bitmap bitmap, File photo) throws IOException {
        // Copies the signature into a new ARGB_8888 bitmap of the same size, drawn over a
        // transparent background, so unsigned areas stay transparent in the PNG.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap.createScaledBitmap(newBitmap, 230,
                50, false);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0 , 0, null);
        OutputStream stream = new FileOutputStream(photo);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }

    // Method to add the Signature to the Gallery
    public boolean addPngSignatureToGallery(Bitmap signature) {
        // Returns true only when both the PNG write and the scanner broadcast finish without an
        // IOException.
        boolean result1 = false;
        try {
            // The format string has no placeholders, so the name is always "Signature.png" and
            // each save replaces the previous file of that name.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String
                    .format("Signature.png", System.currentTimeMillis()));
            saveBitmapToPNG(signature, photo);
            scanMediaFile(photo);
            result1 = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            result1 = false;
            Log.i("ContentValues", "addPngSignatureToGallery: "+e);
        }
        return result1;
    }

    // Method to scan the photo to the Gallery
    private void scanMediaFile(File photo) {
        // Broadcasts a media-scanner request with the file's URI so the new PNG can be indexed.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        EditDefaultSetting.this.sendBroadcast(mediaScanIntent);
    }



    private void batteryStatus() {
        // Interrupting an earlier thread only breaks its sleep; that thread keeps looping until
        // runFlag is false.
        if (battery_thread != null) {
            battery_thread.interrupt();
        }
        // Runs on the UI thread. When the device is connected but the battery value is empty, it
        // hides the battery row and clears both flags, which also ends the polling loop. Otherwise
        // it shows the value. A NullPointerException from Service_data is ignored.
        Runnable runnable_battery = new Runnable() {
            @Override
            public void run() {
                try {
                    if(batteryThreadFlag == true){
                        // The connection is checked again here because it may change between
                        // posting this runnable and running it.
                        if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                            if (Service_data.Device_Battery_Value.equals("")) {
                                batteryEditDefaultCredentialsLayout.setVisibility(View.GONE);
                                batteryThreadFlag = false;
                                runFlag = false;
                            } else {
                                batteryEditDefaultCredentialsLayout.setVisibility(View.VISIBLE);
                                batteryEditDefaultCredentials.setText(Service_data.Device_Battery_Value);
                            }
                        }
                    }
                }catch(NullPointerException e){
                }
            }
        };
        // Polls about every millisecond while runFlag is true. It posts the UI update only when
        // batteryThreadFlag is set and the device is not disconnected.
        battery_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (runFlag) {
                    try {
                        if(batteryThreadFlag == true){
                            if (!Service_data.mConnectionState.equals(ConnectionState.DISCONNECTED)) {
                                runOnUiThread(runnable_battery);
                            }
                        }

                        try {
                            // An interrupt is only logged; the loop ends only when runFlag turns
                            // false.
                            Thread.sleep(1);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }catch(NullPointerException e){
                    }

                }
            }
        });
        battery_thread.start();
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes this screen, then MenuPage is started, and the flags
        // are cleared so the battery loop ends.
        super.onBackPressed();
        Intent intent = new Intent(EditDefaultSetting.this, MenuPage.class);
        runFlag = false;
        batteryThreadFlag = false;
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flags lets the battery thread leave its loop at its next check once the
        // screen is gone.
        runFlag = false;
        batteryThreadFlag = false;
        super.onDestroy();
    }
}
