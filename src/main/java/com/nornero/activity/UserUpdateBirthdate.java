/*
 * Birth-date screen on UserUpdateField. The field shows the cached date and opens a date picker
 * instead of taking typed text, and Save posts the text under "birthdate" through updateProfile;
 * store writes the answer back.
 */
package com.nornero.activity;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Edits the birth date, picked in a DatePickerDialog as yyyy-MM-dd: posts it alone to
 * Constant.updateProfile and stores the answer in the cached user.
 */
public class UserUpdateBirthdate extends UserUpdateField {
    /**
     * Used both to parse the shown text and to format the picked date. Locale.US keeps the digits
     * ASCII whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    protected void initializeField() {
        tvTitle.setText("Update Birth Date");
        etValue.setHint("Select birth date");
        etValue.setText(userClass.getDob());
        // The date is only picked, never typed.
        etValue.setFocusable(false);

        etValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });
    }

    @Override
    protected void save() {
        // value is the trimmed text that UserUpdateField sets before calling save, so a blank
        // field is refused here.
        if (value.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please select your birth date", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog("Saving birth date...");
            updateProfile("birthdate");
        }
    }

    /**
     * Opens on the shown date (today when there is none); future dates cannot be picked.
     */
    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        try {
            // A blank or malformed date throws ParseException, which leaves the calendar on today.
            calendar.setTime(dateFormat.parse(etValue.getText().toString()));
        } catch (ParseException e) {
            Log.e(TAG, "openDatePicker: " + e.getMessage());
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it is passed straight
                // through: picking 5 March 1990 gives month 2, which formats as "1990-03-05".
                picked.set(year, month, dayOfMonth);
                etValue.setText(dateFormat.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The upper limit is the current moment, so no later day can be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    protected void store(JSONObject result) {
        // Runs inside the transaction opened by UserUpdateField.send; an absent key stores "".
        userClass.setDob(result.optString("birthdate"));
    }
}
