/*
 * Binds a list of DrawerItem entries to the navigation drawer's ListView, showing each title with
 * its icon drawn to its left.
 */
package com.jalrovia.tipstogetpregnantfast.app.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovia.tipstogetpregnantfast.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Reuses a recycled row when the list offers one and inflates a new row only otherwise.
        if(view == null) {
            view = inflater.inflate(R.layout.drawer_list_item,null);
        }

        TextView item = (TextView) view.findViewById(R.id.drawer_item_title);
        item.setText(items.get(position).getTitle());
        Drawable img = context.getResources().getDrawable(items.get(position).getIcon());
        // setCompoundDrawables draws using the drawable's bounds, so they are fixed here at 60 by
        // 60 pixels; with the default empty bounds the icon would not show.
        img.setBounds(0, 0, 60, 60);
        item.setCompoundDrawables(img, null, null, null);

        return view;
    }
}
