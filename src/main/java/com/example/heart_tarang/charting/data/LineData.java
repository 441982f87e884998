package com.example.heart_tarang.charting.data;

import com.example.heart_tarang.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets a LineChart draws. The screens change it from their feed thread while the UI
 * thread draws it, so every access holds this object's lock.
 */
public class LineData {

    private final List<ILineDataSet> dataSets = new ArrayList<>();

    /** Values are not drawn (every set turns them off), so their colour changes nothing. */
    public void setValueTextColor(int color) {
    }

    /** The set at index, or null when there is none (for example after clearValues()). */
    public synchronized ILineDataSet getDataSetByIndex(int index) {
        return index < dataSets.size() ? dataSets.get(index) : null;
    }

    public synchronized void addDataSet(ILineDataSet set) {
        dataSets.add(set);
    }

    /** Appends e to the set at index; nothing when that set is gone (cleared meanwhile). */
    public synchronized void addEntry(Entry e, int index) {
        if (index < dataSets.size()) {
            ((LineDataSet) dataSets.get(index)).add(e);
        }
    }

    /** Nothing is cached from the entries, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    /** Entries over all sets. */
    public synchronized int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Removes every set; this LineData stays in use. */
    public synchronized void clearValues() {
        dataSets.clear();
    }

    /** The sets; read them holding this object's lock. */
    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }
}
