/*
 * Stands in for the multi-select dialog library's com.abdeveloper.library.MultiSelectDialog (not
 * served by Maven Central): a DialogFragment with a multi-choice list of the MultiSelectModels,
 * the ids given to preSelectIDsList ticked at the start. At most the maximum number of choices can
 * be ticked; the positive button needs at least the minimum, then hands the ticked ids and names
 * (in list order, and the names joined with ", ") to the submit callback. The negative button
 * calls onCancel.
 */
package com.abdeveloper.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * The setters only store values; onCreateDialog builds an AlertDialog from them and keeps the
 * ticked state in one array, which both limit checks count.
 */
public class MultiSelectDialog extends DialogFragment {

    private String title = "";
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private int minSelectionLimit = 1;
    private int maxSelectionLimit = Integer.MAX_VALUE;
    private ArrayList<Integer> preSelectedIds = new ArrayList<>();
    private ArrayList<MultiSelectModel> choices = new ArrayList<>();
    private SubmitCallbackListener submitCallback;
    private boolean[] checked;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog positiveText(String text) {
        positiveText = text;
        return this;
    }

    public MultiSelectDialog negativeText(String text) {
        negativeText = text;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int limit) {
        minSelectionLimit = limit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int limit) {
        maxSelectionLimit = limit;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> ids) {
        preSelectedIds = new ArrayList<>(ids);
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        choices = new ArrayList<>(list);
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener callback) {
        submitCallback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[choices.size()];
        if (checked == null) {
            checked = new boolean[choices.size()];
            for (int i = 0; i < choices.size(); i++) {
                checked[i] = preSelectedIds.contains(choices.get(i).getId());
            }
        }
        for (int i = 0; i < choices.size(); i++) {
            names[i] = choices.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> {
                    if (isChecked && count() > maxSelectionLimit) {
                        checked[which] = false;
                        ((AlertDialog) d).getListView().setItemChecked(which, false);
                        Toast.makeText(requireContext(), "You can select up to " + maxSelectionLimit,
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> {
                    if (submitCallback != null) {
                        submitCallback.onCancel();
                    }
                })
                .create();
        // Set after show so that too few choices keep the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (count() < minSelectionLimit) {
                Toast.makeText(requireContext(), "Select at least " + minSelectionLimit,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> selectedNames = new ArrayList<>();
            for (int i = 0; i < choices.size(); i++) {
                if (checked[i]) {
                    ids.add(choices.get(i).getId());
                    selectedNames.add(choices.get(i).getName());
                }
            }
            if (submitCallback != null) {
                submitCallback.onSelected(ids, selectedNames, TextUtils.join(", ", selectedNames));
            }
            dismiss();
        }));
        return dialog;
    }

    private int count() {
        int n = 0;
        for (boolean c : checked) {
            if (c) {
                n++;
            }
        }
        return n;
    }

    public interface SubmitCallbackListener {

        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }
}
