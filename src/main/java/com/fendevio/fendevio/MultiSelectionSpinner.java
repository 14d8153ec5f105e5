/*
 * Spinner that lets the user tick several entries. A click opens a multi-choice dialog over items,
 * the ticks are kept in the parallel selection array, and the spinner's only adapter row shows the
 * ticked entries joined by commas.
 */
package com.fendevio.fendevio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    String[] items = new String[0];
    /**
     * Same length as items; setItems rebuilds it, clearing every tick.
     */
    boolean[] selection = new boolean[0];
    ArrayAdapter<String> adapter;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[0]);
        selection = new boolean[this.items.length];
        showSelection();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the index of the tapped entry in items, so it addresses the matching tick.
        selection[which] = isChecked;
        showSelection();
    }

    @Override
    public boolean performClick() {
        // The dialog is given the selection array as its starting ticks; OK only closes it,
        // because onClick has already stored each tick.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items, selection, this)
                .setPositiveButton("OK", null)
                .show();
        return true;
    }

    // The ticked items joined with ", "; empty when none is ticked
    @Override
    public Object getSelectedItem() {
        // Example: with items A, B and C, and A and C ticked, the loop yields "A, C".
        StringBuilder selected = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                if (selected.length() > 0) {
                    selected.append(", ");
                }
                selected.append(items[i]);
            }
        }
        return selected.toString();
    }

    private void showSelection() {
        // The adapter always holds exactly one row, the current summary, which the spinner shows
        // as its only choice.
        adapter.clear();
        adapter.add(getSelectedItem().toString());
    }
}
