/*
 * Builds a settings screen with one switch per pool and an "all" switch, and keeps the chosen
 * pools as a JSON list of strings in the FILTER_RESULT preference. onCreate reads the pools from
 * PoolDataSource and calls setViewItem for each one; setViewItem creates a flag image and a switch
 * and chains them in the ConstraintLayout by id. Switch clicks go through setResultFilter and
 * removeResultFilter, which read the list with getResultFilter, change it and write it back, so
 * the preference is the only state they share. A checked "all" switch goes with an empty list:
 * checking one pool unchecks it, and unchecking the last checked pool checks it again.
 */
package com.talsanor.dewatogel;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.ahmadrosid.svgloader.SvgLoader;
import com.talsanor.dewatogel.storage.pool.Pool;
import com.talsanor.dewatogel.storage.pool.PoolDataSource;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SettingResultActivity extends BaseActivity {

    private static final String TAG="SettingResultActivity";

    private Context mContext;
    private TextView txtNotifCount;
    private TextView txtHeaderTitle;
    private Toolbar toolbar;
    private ConstraintLayout parentLayout;
    private ImageView btnBack;
    private Switch swtchFilterAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContext(this);
        mContext = this;

        updateSharedPref("ACTIVITY", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.frame_content);
        getLayoutInflater().inflate(R.layout.activity_settings_notif_result, contentFrameLayout);
        toolbar = findViewById(R.id.toolbar_main);
        txtHeaderTitle = findViewById(R.id.txt_header_title);
        parentLayout = findViewById(R.id.layout_constraint);
        swtchFilterAll = findViewById(R.id.swtch_result_all);
        btnBack = findViewById(R.id.img_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The database is open only for this one read and is closed before any view is built.
        PoolDataSource dataSource = new PoolDataSource(mContext);
        dataSource.open();
        List<Pool> listPool =  dataSource.getPool();
        dataSource.close();

        // An empty string means the list was never written, and "[]" means every name was removed;
        // in both cases the "all" switch keeps the state it has in the layout.
        String strFilter = PreferenceConnector.readString(mContext, "FILTER_RESULT", "");
        //set switch all
        if (!"".equals(strFilter) && !"[]".equals(strFilter)) {
            swtchFilterAll.setChecked(false);
        }

        //set switch item
        for (int i=0; i<listPool.size(); i++){
            Pool pool = listPool.get(i);
            setViewItem(parentLayout, pool);
        }

        txtHeaderTitle.setText(getString(R.string.header_result));

        // Both views share the activity's onClick, which tells them apart by id.
        swtchFilterAll.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * Ids come from the pool id: the image gets id + 100 and the switch id + 400. So pool 3 gets
     * views 103 and 403, and its switch is placed under view 402, the switch of pool 2. Pool 1 is
     * pinned to the parent's top, and a pool id of 0 or less gets no top constraint. The stack is
     * only continuous when pool ids run 1, 2, 3 and so on without gaps.
     */
    private void setViewItem(ConstraintLayout layout, Pool pool){
        ConstraintSet constraintSet = new ConstraintSet();
        Guideline guideImg = findViewById(R.id.guide_img_scroll);
        Guideline guideLayout = findViewById(R.id.guide_layout_scroll);

        int index = pool.getId();
        ImageView img = createImgView(pool);
        layout.addView(img);
        Switch swtch = createSwtch(pool);
        layout.addView(swtch);

        // clone must come after both addView calls so the set includes the new views; applyTo then
        // writes every constraint in the set back to the layout.
        constraintSet.clone(layout);
        // Tying both top and bottom to the switch centres the image vertically on it. Tying both
        // left and right to guideImg centres it horizontally on that guideline.
        constraintSet.connect(img.getId(), ConstraintSet.TOP, swtch.getId(), ConstraintSet.TOP);
        constraintSet.connect(img.getId(), ConstraintSet.BOTTOM, swtch.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(img.getId(), ConstraintSet.LEFT, guideImg.getId(), ConstraintSet.LEFT);
        constraintSet.connect(img.getId(), ConstraintSet.RIGHT, guideImg.getId(), ConstraintSet.RIGHT);

        if(index > 1){
            constraintSet.connect(swtch.getId(), ConstraintSet.TOP, swtch.getId() - 1, ConstraintSet.BOTTOM);
        }else{
            if(index == 1){
                constraintSet.connect(swtch.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            }
        }

        // The switch is 0 wide, set in createSwtch, so it stretches from guideLayout to the
        // parent's right edge.
        constraintSet.connect(swtch.getId(), ConstraintSet.LEFT, guideLayout.getId(), ConstraintSet.LEFT);
        constraintSet.connect(swtch.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.applyTo(layout);
    }

    private ImageView createImgView(Pool pool){
        ImageView imgFlag = new ImageView(mContext);
        imgFlag.setId(pool.getId()+100);
        SvgLoader.pluck()
                .with(this)
                .setPlaceHolder(R.mipmap.ic_launcher, R.mipmap.ic_launcher)
                .load(pool.getIconUrl(), imgFlag);
        //here setting height weight Programmatically
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(64,64);
        // These 64 are pixels, not dp, so the flag's size on screen changes with display density.
        imgFlag.setLayoutParams(param);

        return imgFlag;
    }

    /**
     * The switch starts checked when its filter name is in the stored list. Its click handler
     * updates both that list and the "all" switch.
     */
    private Switch createSwtch(final Pool pool){
        //here setting height weight Programmatically
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Matching uses the name without its last six characters, lower-cased. setResultFilter
        // stores names the same way.
        String name = getFilterName(pool.getName());
        ArrayList<String> listFilter = getResultFilter();
        Switch swt = new Switch(mContext);
        // setViewItem finds the previous pool's switch by subtracting one from this id.
        swt.setId(pool.getId()+400);
        swt.setTag("switch_"+pool.getName());
        swt.setAllCaps(true);
        swt.setText(pool.getName());
        // getResultFilter returns null when nothing was stored, and then no pool switch starts
        // checked.
        if(listFilter != null) {
            for (int i = 0; i < listFilter.size(); i++) {
                if(listFilter.get(i).equals(name.toLowerCase())){
                    swt.setChecked(true);
                }
            }
        }
        // Pool 1 sits on the parent's top edge with no gap, and each later switch gets a small top
        // margin from the one above it.
        if(pool.getId() > 1){
            param.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.padding_tiny), 0, 0);
        }
        swt.setLayoutParams(param);
        swt.setBackground(getResources().getDrawable(R.drawable.border_bottom_light_gray));
        int px =  getResources().getDimensionPixelOffset(R.dimen.padding_small_normal);
        swt.setPadding(0, px, 0 , px);
        swt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already flipped when onClick runs, so isChecked is the new state.
                boolean isChecked = swt.isChecked();
                String name = getFilterName(swt.getText().toString());

                // With "all" on, switching a pool on turns "all" off and adds the pool, so an
                // empty list becomes a list holding that one name.
                if(swtchFilterAll.isChecked() && isChecked){
                    swtchFilterAll.setChecked(false);
                    setResultFilter(name);
                }else{
                    // Switching off the last checked pool turns "all" back on and removes the
                    // name, which leaves the list empty again. isAllChildUncheck looks at every
                    // Switch that is a direct child of parentLayout.
                    if(!isChecked && isAllChildUncheck(parentLayout)){
                        swtchFilterAll.setChecked(true);
                        removeResultFilter(name);
                    }else{
                        if(isChecked){
                            setResultFilter(name);
                        }else{
                            removeResultFilter(name);
                        }
                    }
                }

            }
        });

        return swt;
    }

    /**
     * Only direct children that are Switches count, and the loop stops at the first checked one. A
     * layout with no switches gives true.
     */
    private boolean isAllChildUncheck(ConstraintLayout layout){
        boolean isAllUncheck = true;
        for (int i=0 ; i<layout.getChildCount(); i++){
            View v = layout.getChildAt(i);
            if(v instanceof Switch){
                Switch swtch = (Switch) v;
                if(swtch.isChecked()){
                    isAllUncheck = false;
                    break;
                }
            }
        }

        return isAllUncheck;
    }

    /**
     * Each direct-child Switch is set to isCheck, and its name is added or removed to match, with
     * one preference write per switch. setResultFilter appends without looking for an existing
     * entry, so a name that is already stored gets a second copy. removeResultFilter drops one
     * copy per call.
     */
    private void setAllCheck(ConstraintLayout layout, boolean isCheck){
        for(int i=0; i<layout.getChildCount(); i++){
            View v = layout.getChildAt(i);
            if(v instanceof Switch){
                Switch swtch = (Switch) v;
                swtch.setChecked(isCheck);
                String name = getFilterName(swtch.getText().toString());
                if(isCheck){
                    setResultFilter(name);
                }else{
                    removeResultFilter(name);
                }
            }
        }
    }

    private String getFilterName(String strSourceName){
        // A 10-character name keeps its first 4 characters. A name shorter than six characters
        // makes substring throw StringIndexOutOfBoundsException.
        return strSourceName.substring(0, strSourceName.length() - 6);
    }

    private void setResultFilter(String filter){
        // The whole list is read, changed and written back. A null list, meaning nothing was
        // stored, starts as a new empty list.
        ArrayList<String> listFilter = getResultFilter();
        Gson gson = new Gson();
        if(null == listFilter){
            listFilter = new ArrayList<>();
        }

        listFilter.add(filter.toLowerCase());
        String strFilter = gson.toJson(listFilter);
        PreferenceConnector.writeString(mContext, "FILTER_RESULT", strFilter);

    }

    private ArrayList<String> getResultFilter(){
        String strFilter = PreferenceConnector.readString(mContext,"FILTER_RESULT", "");
        Gson gson = new Gson();
        // Gson returns null for an empty string, which is the default when FILTER_RESULT was never
        // written, so every caller checks for null.
        ArrayList<String> listFilter =  gson.fromJson(strFilter, new TypeToken<ArrayList<String>>(){}.getType());

        return listFilter;
    }

    private void removeResultFilter(String filter){
        ArrayList<String> listFilter = getResultFilter();
        Gson gson = new Gson();
        if(null == listFilter){
            listFilter = new ArrayList<>();
        }

        // remove(Object) drops only the first equal entry and does nothing when the name is
        // absent. The list is written back in either case.
        listFilter.remove(filter.toLowerCase());
        String strFilter = gson.toJson(listFilter);
        PreferenceConnector.writeString(mContext, "FILTER_RESULT", strFilter);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuSettings = menu.findItem(R.id.menu_setting);
        // The settings icon is shown as active on this screen.
        menuSettings.setIcon(R.drawable.ic_setting_active);
        final MenuItem menuItem = menu.findItem(R.id.menu_notif);

        ConstraintLayout actionView = (ConstraintLayout) menuItem.getActionView();
        txtNotifCount = actionView.findViewById(R.id.txt_badge);

        // A menu item with its own action view does not pass taps to onOptionsItemSelected, so the
        // action view forwards them by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_browse, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.swtch_result_all:
                // The "all" switch has already flipped. Turned off, it checks every pool and adds
                // each name; turned on, it unchecks every pool and removes their names.
                if(!swtchFilterAll.isChecked()){
                    setAllCheck(parentLayout, true);
                }else {
                    setAllCheck(parentLayout, false);
                }
                break;
        }

        // super.onClick runs for every view, after the case above.
        super.onClick(v);
    }

    @Override
    protected void onResume(){
        super.setBottomNaviMenu();

        super.onResume();
    }

    @Override
    void logout() {

    }

    @Override
    void updateWebview() {

    }
}
