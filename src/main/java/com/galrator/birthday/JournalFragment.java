/*
 * Builds one pager page whose content depends on the BirthdayEntry in its arguments: a null entry
 * loads the merged upcoming list into a BirthdayAdapter, a set entry loads that set's events into
 * a RouterAdapter. Loading runs in LoadTask off the main thread, and reload can be called again at
 * any time to clear and refill the list. The view fields are null whenever no view exists, and
 * both reload and the task's result check them, so a page off screen or destroyed mid-load is left
 * alone.
 */
package com.galrator.birthday;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * One page of the pager. A null entry gives the upcoming list; any other entry gives its events
 * for today. The stand-by text shows until the list has loaded.
 */
public class JournalFragment extends Fragment {

    private ListView list;
    private TextView standby;

    /**
     * Entry and stand-by text go in the arguments Bundle rather than fields, so they survive the
     * fragment being recreated; storing the entry there is why BirthdayEntry is Serializable.
     */
    public static JournalFragment newInstance(BirthdayEntry entry, int standbyMessageResId) {
        final JournalFragment fragment = new JournalFragment();
        final Bundle args = new Bundle();
        args.putSerializable("entry", entry);
        args.putInt("standby", standbyMessageResId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read back from the arguments on each call; null for the upcoming page.
     */
    public BirthdayEntry getRouterItem() {
        return (BirthdayEntry) getArguments().getSerializable("entry");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_journal, container, false);
        list = (ListView) view.findViewById(R.id.lv_journal);
        standby = (TextView) view.findViewById(R.id.tv_standby);
        // The stand-by TextView doubles as the empty view, so it shows while the adapter is null
        // and, after loading, whenever the list is empty.
        list.setEmptyView(standby);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final Dialog dialog;
                // The page kind decides the item type: the upcoming list holds BirthdayListItems
                // and set pages hold HistoryEvents, so each goes to its own dialog builder.
                if (getRouterItem() == null) {
                    dialog = ContextDialogs.createContextDialog(getActivity(), (BirthdayListItem) parent.getItemAtPosition(position));
                } else {
                    dialog = ContextDialogs.createLinkDialog(getActivity(), (HistoryEvent) parent.getItemAtPosition(position));
                }
                // A builder may return null, and then the tap shows nothing.
                if (dialog != null) dialog.show();
            }
        });
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
        standby = null;
    }

    /**
     * A page without a view does nothing here; it loads when its view is created.
     */
    public void reload() {
        if (list == null) return;
        // Clearing the adapter first brings back the empty view with the stand-by text until the
        // new result arrives.
        list.setAdapter(null);
        standby.setText(getArguments().getInt("standby"));
        new LoadTask(getRouterItem()).execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, List> {

        private final BirthdayEntry entry;

        LoadTask(BirthdayEntry entry) {
            this.entry = entry;
        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected List doInBackground(Void... params) {
            if (entry == null) {
                // The upcoming page takes generateEvents(false) trimmed by capSize; a set page
                // takes only that entry's events.
                return EventGenerator.capSize(EventGenerator.generateEvents(false));
            }
            return EventGenerator.collectFor(entry);
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(List result) {
            // The view may have gone while loading.
            if (list == null) return;
            // From here on an empty result shows no_events instead of the stand-by text.
            standby.setText(R.string.no_events);
            if (entry == null) {
                list.setAdapter(new BirthdayAdapter(getActivity(), result));
            } else {
                list.setAdapter(new RouterAdapter(getActivity(), result));
            }
        }
    }
}
