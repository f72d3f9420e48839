/*
 * Feeds a ListView with rows read straight from the static ProxyManager list, so each position
 * maps to the entry at that index and the row count follows the list's current size. A row layout
 * is inflated only when no recycled view is passed in. Each filled row shows the entry's date, its
 * wizard ID prefixed with "ID:", and a lock or clear icon depending on whether the entry is
 * unlocked.
 */
package com.belmerio.optsw.activity.options.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmerio.optsw.R;
import com.belmerio.optsw.proxyserver.ProxyAccountFile;
import com.belmerio.optsw.proxyserver.ProxyManager;

public class ProxyEntryListAdpter extends BaseAdapter
{
    private final LayoutInflater inflator;

    public ProxyEntryListAdpter(Context context)
    {
        inflator = LayoutInflater.from(context);
    }

    public int getCount()               { return ProxyManager.size();}
    /**
     * Positions at or past the current size give null instead of calling get, and getView then
     * leaves the row unfilled.
     */
    public Object getItem(int position) { return (position >= ProxyManager.size()) ? null : ProxyManager.get(position); }
    /**
     * The position doubles as the id, so ids shift when earlier entries are removed.
     */
    public long getItemId(int position) { return position; }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is and only refilled by updateEntry below.
        if (convertView == null)
            convertView = inflator.inflate(R.layout.fragment_options_proxy_entry, parent, false);

        ProxyAccountFile entry = (ProxyAccountFile)getItem(position);
        if (entry != null)
            updateEntry(convertView,entry);

        return convertView;
    }

    private void updateEntry(View convertView, ProxyAccountFile entry)
    {
        TextView dateView = convertView.findViewById(R.id.options_proxy_entry_date);
        dateView.setText(entry.date);
        TextView wizardView = convertView.findViewById(R.id.options_proxy_entry_wizard);
        wizardView.setText("ID:" + String.valueOf(entry.wizardId));

        // The lock icon is the default; only an unlocked entry switches to the clear icon.
        int imageId = R.drawable.res_lock;
        if (entry.unlocked)
            imageId =R.drawable.icon_clear;

        ImageView imageView = convertView.findViewById(R.id.options_proxy_entry_lock);
        imageView.setImageResource(imageId);
    }
}
