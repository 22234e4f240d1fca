// Stand-in for the host platform (kd.bos), written for this module: the grid of an entry: its selected rows and hyperlink listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.host.FormView;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();

    public EntryGrid(String key, FormView view) {
        super(key, view);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** Selects rows as a user would; the first becomes the entry's current row. */
    public void selectRows(int... rows) {
        this.selectRows = rows;
        if (rows.length > 0) {
            getView().getModel().setEntryCurrentRowIndex(getKey(), rows[0]);
        }
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return listeners;
    }
}
