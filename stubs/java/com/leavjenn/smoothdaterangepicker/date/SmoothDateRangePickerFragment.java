/*
 * Stands in for the date-range picker library's
 * com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment (not served by Maven
 * Central): a DialogFragment with a start and an end date picker (the end no earlier than the
 * start), both on today at first. OK hands the range to the listener with months counted from 0,
 * as java.util.Calendar does.
 */
package com.leavjenn.smoothdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Builds a fresh dialog each time it is created: both pickers open on today, each change on the
 * start picker moves the end picker's minimum to midnight of that day, and OK reads both pickers
 * as they stand and passes them to the listener given to newInstance, if there is one.
 */
public class SmoothDateRangePickerFragment extends DialogFragment {

    private OnDateRangeSetListener listener;

    public static SmoothDateRangePickerFragment newInstance(OnDateRangeSetListener listener) {
        SmoothDateRangePickerFragment fragment = new SmoothDateRangePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        DatePicker start = new DatePicker(requireContext());
        DatePicker end = new DatePicker(requireContext());
        end.setMinDate(startOfDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
        start.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> end.setMinDate(startOfDay(year, month, day)));

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(label("Start date"));
        content.addView(start);
        content.addView(label("End date"));
        content.addView(end);
        android.widget.ScrollView scroll = new android.widget.ScrollView(requireContext());
        scroll.addView(content);

        return new AlertDialog.Builder(requireContext())
                .setView(scroll)
                .setPositiveButton("OK", (dialog, which) -> {
                    if (listener != null) {
                        listener.onDateRangeSet(this, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                end.getYear(), end.getMonth(), end.getDayOfMonth());
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    private TextView label(String text) {
        TextView label = new TextView(requireContext());
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, 0);
        label.setText(text);
        return label;
    }

    private static long startOfDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public interface OnDateRangeSetListener {

        void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart,
                            int yearEnd, int monthEnd, int dayEnd);
    }
}
