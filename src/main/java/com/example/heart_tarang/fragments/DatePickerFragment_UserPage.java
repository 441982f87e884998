package com.example.heart_tarang.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * The androidx twin of DatePickerFragment, for hosts shown through getSupportFragmentManager().
 * The picked date goes to the host activity's DatePickerDialog.OnDateSetListener.
 */
public class DatePickerFragment_UserPage extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), (DatePickerDialog.OnDateSetListener) requireActivity(),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same as DatePickerFragment.getAge: month 1 to 12, negative for a future date.
     */
    public static String getAge(int year, int month, int day) {
        return DatePickerFragment.getAge(year, month, day);
    }
}
