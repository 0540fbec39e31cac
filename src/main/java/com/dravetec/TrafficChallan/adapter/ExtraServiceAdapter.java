/*
 * Supplies an AdapterView with one row per ExtraServiceItem, and each row shows that item's
 * service name. getView inflates row_lv_services only when no recycled view is offered. It keeps
 * the row's TextView in a ViewHolder stored as the view's tag, so a recycled row skips the lookup.
 * displayUI then writes the name for the given position. The constructor stores the caller's list
 * itself, so getCount and getItem reflect later changes to that list.
 */
package com.dravetec.TrafficChallan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravetec.TrafficChallan.R;
import com.dravetec.TrafficChallan.constants.AppGlobal;
import com.dravetec.TrafficChallan.models.ExtraServiceItem;

import java.util.ArrayList;

public class ExtraServiceAdapter extends BaseAdapter {
    /**
     * This field is overwritten on every getView call and serves only as scratch space; the holder
     * that persists is the one kept in each row's tag.
     */
    private ViewHolder viewHolder;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ExtraServiceItem> extraServiceItems;

    public ExtraServiceAdapter(Context context, ArrayList<ExtraServiceItem> extraServiceItems) {
        mContext = context;
        this.extraServiceItems = extraServiceItems;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ExtraServiceItem getItem(int position) {
        return extraServiceItems.get(position);
    }

    @Override
    public int getCount() {
        return extraServiceItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            /**
             * allocate memory for viewHolder
             */
            viewHolder = new ViewHolder();
            /**
             * inflate layout for convertView
             */
            convertView = mInflater.inflate(R.layout.row_lv_services, parent, false);
            /**
             * initialise viewHolder
             */
            initialiseViewHolder(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view always carries a ViewHolder, because every newly inflated row is
            // tagged before it is returned.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        displayUI(position, viewHolder);
        return convertView;
    }


    /**
     * This is used to initialise ViewHolder object.
     *
     * @param viewHolder
     * @param convertView
     */
    private void initialiseViewHolder(View convertView, ViewHolder viewHolder) {
        viewHolder.tvName = convertView.findViewById(R.id.tvName);
    }

    /**
     * This is used to display names in listview.
     * {@link #getItem(int)}
     * {@link ExtraServiceItem#getServiceName()}
     *
     * @param position
     * @param viewHolder
     */
    private void displayUI(int position, ViewHolder viewHolder) {
        ExtraServiceItem extraServiceItem = getItem(position);
        String serviceName = extraServiceItem.getServiceName();
        if (AppGlobal.isStringValid(serviceName)) {
            viewHolder.tvName.setText(serviceName);
        } else {
            // The text is cleared explicitly because the row may be recycled and would otherwise
            // keep the previous item's name.
            viewHolder.tvName.setText("");
        }
    }

    static class ViewHolder {
        TextView tvName;
    }


}
