/*
 * Adapts the navigation list to drawer rows of item_drawer, each with the page name and an SVG
 * icon loaded from its icon url. Item ids are the pages' table ids, so a clicked row maps back to
 * its row in the navigation table.
 */
package com.talsanor.dewatogel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ahmadrosid.svgloader.SvgLoader;
import com.talsanor.dewatogel.R;
import com.talsanor.dewatogel.storage.navigation.Navigation;

import java.util.ArrayList;

/**
 * Rows of the drawer: each page's icon and name.
 */
public class CustomDrawerAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<Navigation> navList;

    public CustomDrawerAdapter(Context context, ArrayList<Navigation> navList, DrawerLayout drawerLayout) {
        this.mContext = context;
        // BaseActivity closes the drawer itself after a click, so the adapter needs no more of it
        this.navList = navList;
    }

    @Override
    public int getCount() {
        return navList.size();
    }

    @Override
    public Navigation getItem(int position) {
        return navList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return navList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A recycled row is reused as it is. Name and icon are set again below, so the row
            // never shows the previous page.
            row = LayoutInflater.from(mContext).inflate(R.layout.item_drawer, parent, false);
        }
        Navigation navigation = getItem(position);
        ((TextView) row.findViewById(R.id.txt_drawer_name)).setText(navigation.getName());
        // The context must be an Activity, or the cast throws. The launcher icon stands in while
        // the icon loads and when loading fails.
        SvgLoader.pluck()
                .with((Activity) mContext)
                .setPlaceHolder(R.mipmap.ic_launcher, R.mipmap.ic_launcher)
                .load(navigation.getIconUrl(), (ImageView) row.findViewById(R.id.img_drawer_icon));
        return row;
    }
}
