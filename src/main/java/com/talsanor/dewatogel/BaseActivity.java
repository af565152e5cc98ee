package com.talsanor.dewatogel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ahmadrosid.svgloader.SvgLoader;
import com.talsanor.dewatogel.adapter.CustomDrawerAdapter;
import com.talsanor.dewatogel.enumCol.BottomNaviKey;
import com.talsanor.dewatogel.storage.navigation.Navigation;
import com.talsanor.dewatogel.storage.navigation.NavigationDataSource;
import com.talsanor.dewatogel.storage.notification.NotificationDataSource;
import com.talsanor.dewatogel.utils.PreferenceConnector;
import com.google.android.material.snackbar.Snackbar;
import com.livechatinc.inappchat.ChatWindowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity class yang mengandung komponen utama UI dan fungsinya. <code>Extends</code> class
 * ini di setiap class activity yang memiliki komponen UI ini.
 *
 * Terdiri dari
 * <ol>
 *     <li><code>Bottom navigation menu</code></li>
 *     <li><code>Drawer menu, toolbar menu</code></li>
 *     <li><code>Abstract method</code> yang mengurus seputar WebView dan logout</li>
 *     <li>Broadcast receiver untuk menampilkan jumlah notif yang belum di baca</li>
 *     <li>Method umum, seperti show <code>Snackbar</code></li>
 * </ol>
 */

abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    Context mContext;

    Toolbar toolbar;

    // Deklarasi variable global bottom navi
    private ConstraintLayout bottomNaviMenu;
    private ImageView imgArrow;
    private ImageView imgToolbar;

    // Deklarasi variable global drawer menu
    private DrawerLayout drawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    // Deklarasi textfield di list footer
    private TextView txtLogout;

    // Deklarasi textview untuk menambahkan customize badge
    private TextView txtNotifCount;

    // Membuat object untuk broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNewNotif = intent.getExtras().getBoolean("isNew");

            if (isNewNotif) {
                // The badge is recounted from the database rather than incremented, so repeated
                // broadcasts cannot make it drift. displayNotifCount writes to the view assigned
                // in onPrepareOptionsMenu, so the menu must have been prepared first.
                displayNotifCount();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Mendaftarkan broadcast receiver untuk notif baru
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("NewNotif"));

        // Notifications that came while the screen was stopped are counted once the menu exists.
        if (txtNotifCount != null) {
            displayNotifCount();
        }
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_base);

        // Membuat listview footer pada drawer menu
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.list_footer, null);

        // Melakukan inisialisasi view komponen UI
        toolbar = findViewById(R.id.toolbar_main);

        bottomNaviMenu = findViewById(R.id.layout_bottom_menu);
        imgArrow = findViewById(R.id.img_arrow);
        // The title image is looked up inside the toolbar, not from the activity root.
        imgToolbar = toolbar.findViewById(R.id.img_title);

        // The logout text lives in the footer layout, so it must be found on footerView and not on
        // the activity.
        txtLogout = footerView.findViewById(R.id.txt_logout);
        ImageView imgNaviOne = findViewById(R.id.bottom_navi_1);
        ImageView imgNaviTwo = findViewById(R.id.bottom_navi_2);
        ImageView imgNaviThree = findViewById(R.id.bottom_navi_3);
        ImageView imgNaviFour = findViewById(R.id.bottom_navi_4);

        drawerLayout = findViewById(R.id.layout_drawer);
        mDrawerList = findViewById(R.id.right_drawer);

        // Menambahkan footerview kedalam listview
        mDrawerList.addFooterView(footerView, null, false);

        // Mengambil list objek navigation dari database DewaTogel
        NavigationDataSource navDb = new NavigationDataSource(mContext);
        navDb.open();
        ArrayList<Navigation> navList = navDb.getNavigation();
        // The navigation list is read in full before close, so the adapter does not depend on an
        // open database.
        navDb.close();

        // Membuat listview pada navigation drawer
        final CustomDrawerAdapter adapter = new CustomDrawerAdapter(BaseActivity.this, navList, drawerLayout);
        // The footer was added before setAdapter and marked not selectable. Logout therefore never
        // reaches onItemClick; it is handled through txtLogout in onClick instead.
        mDrawerList.setAdapter(adapter);

        // Memasang toggle drawer ke drawerlayout
        actionBarDrawerToggle = new ActionBarDrawerToggle(BaseActivity.this, drawerLayout, null, R.string.drawer_open,
                R.string.drawer_closed);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Membuat clicklistener untuk listview menu
        mDrawerList.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // With a footer attached, parent.getAdapter() is the wrapping adapter and
                        // not CustomDrawerAdapter. There is no header, so position still equals
                        // the index into navList.
                        Navigation nav = (Navigation) parent.getAdapter().getItem(position);

                        // An unset ACTIVITY preference reads as "", which counts as not
                        // BrowseActivity, so a new BrowseActivity is started.
                        String activityName = PreferenceConnector.readString(mContext, "ACTIVITY", "");

                        // Update current page
                        updateSharedPref("CURRENT_PAGE", nav.getUrl());

                        // BrowseActivity loads CURRENT_PAGE itself, so the preference has to be
                        // written before either branch runs.
                        if (!activityName.equalsIgnoreCase("BrowseActivity")) {
                            startBrowserActivity();
                        } else {
                            updateWebview();
                        }

                        // Close drawer setelah menuju ke url page
                        drawerLayout.closeDrawers();
                    }
                }
        );

        // Memasang clicklistener pada komponen UI
        imgArrow.setOnClickListener(this);
        imgToolbar.setOnClickListener(this);

        imgNaviOne.setOnClickListener(this);
        imgNaviTwo.setOnClickListener(this);
        imgNaviThree.setOnClickListener(this);
        imgNaviFour.setOnClickListener(this);

        txtLogout.setOnClickListener(this);

        // Menambah menu item baru pada bottom navi
        setBottomNaviMenu();
    }

    public void setBottomNaviMenu() {

        // Mengambil semua list dari enum BottomNaviKey
        for (BottomNaviKey key : BottomNaviKey.values()) {

            // Mengambil shared preference berdasarkan key dari enum BottomNaviKey
            String navName = PreferenceConnector.readString(mContext, key.toString(), "");

            // Jika shared preference tidak berisi maka abaikan
            if (!"".equals(navName)) {

                // Fungsi tambah menu item
                setResourceId(key, navName);
            }
        }
    }

    /**
     * Keys other than the four listed fall through and change nothing.
     */
    private void setResourceId(BottomNaviKey key, String navName) {

        // Melakukan proses tambah menu item dengan memanggil masing2 menu item dengan button first, second, dst
        switch (key) {
            case BOTTOM_ONE:
                setNaviItem(R.id.bottom_navi_1, R.id.txt_navi_1, navName);
                break;
            case BOTTOM_TWO:
                setNaviItem(R.id.bottom_navi_2, R.id.txt_navi_2, navName);
                break;
            case BOTTOM_THREE:
                setNaviItem(R.id.bottom_navi_3, R.id.txt_navi_3, navName);
                break;
            case BOTTOM_FOUR:
                setNaviItem(R.id.bottom_navi_4, R.id.txt_navi_4, navName);
                break;
        }
    }

    private void setNaviItem(int idImage, int idTxt, String navName) {
        // Inflate id komponen UI bottom navi
        ImageView imgNavi = findViewById(idImage);
        TextView txtNavi = findViewById(idTxt);

        // Both views become visible even when navName matches no stored navigation. In that case
        // they keep their layout icon and text.
        imgNavi.setVisibility(View.VISIBLE);
        txtNavi.setVisibility(View.VISIBLE);

        // Menyinkronkan nama bottom navi dengan yang berada di database DewaTogel
        NavigationDataSource navDb = new NavigationDataSource(mContext);
        navDb.open();
        List<String> listNavName = navDb.getNavigationName();

        // Mengulang for each
        for (String temp : listNavName) {
            // The match is exact and case-sensitive. temp must be non-empty for the capitalisation
            // below; for example "cashier" shows as "Cashier".
            if (navName.equals(temp)) {
                // Ambil url icon langsung dari database DewaTogel
                String naviIconUrl = navDb.getIconUrlByName(temp);

                // Menambahkan bottom icon dari url by navigation name
                SvgLoader.pluck()
                        .with(this)
                        .setPlaceHolder(R.mipmap.ic_launcher, R.mipmap.ic_launcher)
                        .load(naviIconUrl, imgNavi);

                // Mengisi bottom navigation name dengan huruf besar di awal kata
                txtNavi.setText(Character.toUpperCase(temp.charAt(0)) + temp.substring(1));
            }
        }

        // The data source stays open through the loop because getIconUrlByName queries it for each
        // match.
        navDb.close();
    }

    public void updateSharedPref(String key, String value) {
        // The key is always stored upper-cased, so "current_page" and "CURRENT_PAGE" write the
        // same preference.
        PreferenceConnector.writeString(mContext, key.toUpperCase(), value);
    }

    /*
     *  METHODS UNTUK MENU UI DAN FUNGSINYA
     */

    // 0. Override onPrepare method untuk mengecek notification badge yang belum di baca user
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Mengambil view action yang berisi gabungan icon dengan menu item
        ConstraintLayout constNotif = (ConstraintLayout) menu.findItem(R.id.menu_notif).getActionView();

        // Mengambil badge dari constraint view
        txtNotifCount = constNotif.findViewById(R.id.txt_badge);

        // Memanggil method display notif untuk menampilkan notif yang belum di baca user
        displayNotifCount();

        // This runs each time the menu is prepared, so the badge is refreshed whenever the options
        // menu is invalidated.
        return super.onPrepareOptionsMenu(menu);
    }

    // 0. Method nonaktif button menu
    public void disableButton() {
        // The view is looked up again from the activity root each time. This also replaces the
        // field set in onCreate.
        imgArrow = findViewById(R.id.img_arrow);
        imgArrow.setEnabled(false);

        imgToolbar = findViewById(R.id.img_title);
        imgToolbar.setEnabled(false);
    }

    // 0. Method aktif button menu
    public void enableButton() {
        imgArrow = findViewById(R.id.img_arrow);
        imgArrow.setEnabled(true);

        imgToolbar = findViewById(R.id.img_title);
        imgToolbar.setEnabled(true);
    }

    // 0. Method menampilkan jumlah notif yang belum dibaca
    private void displayNotifCount() {
        // Mengambil nilai username dari shared preference
        String username = PreferenceConnector.readString(mContext, "USERNAME", "");

        // Cari table notif dari database DewaTogel untuk mengambil jumlah notif yang belum dibaca
        NotificationDataSource notifDB = new NotificationDataSource(BaseActivity.this);
        notifDB.open();

        // Mengambil jumlah notif yang belum dibaca dari database DewaTogel
        int initCount = (int) notifDB.countAllUnreadNotif(username);
        notifDB.close();

        // Set nilai badge sesuai dengan nilai database
        txtNotifCount.setText(String.valueOf(initCount));
        // A count of 0 or less hides the badge, but the text is still updated so it is current
        // when shown again.
        txtNotifCount.setVisibility( (initCount < 1) ? View.GONE : View.VISIBLE);
    }

    // 1. Sinkronisasi state drawer toggle
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate and any state restore, so the toggle reflects the drawer's
        // actual open state.
        actionBarDrawerToggle.syncState();
    }

    // 2. Handle klik menu toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Mengambil class activity. Apakah dari mainactivity atau browseactivity
        String activityName = PreferenceConnector.readString(mContext, "ACTIVITY", "");

        switch (item.getItemId()) {
            case R.id.menu_hamburg:
                handleDrawer();
                return true;
            case R.id.menu_deposit:
                // Inisialisasi object DB. Cari halaman cashier
                NavigationDataSource db = new NavigationDataSource(mContext);
                db.open();

                // Simpan url halaman cashier sebagai halaman saat ini
                updateSharedPref("CURRENT_PAGE", db.getUrlByName("cashier"));
                // The URL is read before close. If cashier has no entry, whatever getUrlByName
                // returns becomes CURRENT_PAGE.
                db.close();

                // Jika class activity bukan dari browse, maka munculkan activity
                if (!activityName.equalsIgnoreCase("BrowseActivity")) {
                    startBrowserActivity();
                } else {
                    updateWebview();
                }
                return true;
            case R.id.menu_chat:
                // A non-Browse activity is finished so it is dropped from the back stack.
                // startActivity below still runs, because finish only schedules the close.
                if (!activityName.equalsIgnoreCase("BrowseActivity")) {
                    // Tutup activity ini jika bukan BrowseActivity
                    finish();
                }

                // Memanggil activity dari LiveChat
                startChatActivity();

                return true;
            case R.id.menu_notif:
                if (!activityName.equalsIgnoreCase("BrowseActivity")) {
                    // Tutup activity ini jika bukan BrowseActivity
                    finish();
                }

                // Memanggil activity notifikasi
                startNotifActivity();

                return true;
            case R.id.menu_setting:
                if (!activityName.equalsIgnoreCase("BrowseActivity")) {
                    // Tutup activity ini jika bukan BrowseActivity
                    finish();
                }

                // Memanggil activity setting
                startSettingActivity();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // 3. Method untuk handle drawer menu
    private void handleDrawer() {
        // The drawer opens from the END edge. Opening it also hides the bottom menu, but closing
        // it here does not bring the menu back.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            drawerLayout.openDrawer(Gravity.END);

            // Sembunyikan bottom menu jika listview drawer menu dibuka
            hideBottomNavi();
        }
    }

    // 3. Method untuk handle bottom navi menu
    private void handleBottomNavi() {
        // Check jika bottom navi visibility gone
        if (bottomNaviMenu.getVisibility() == View.GONE) {

            // Munculkan bottom navigation button
            showBottomNavi();
        // Jika sedang tampil
        } else if (bottomNaviMenu.getVisibility() == View.VISIBLE) {

            // Sembunyikan bottom navi menu
            hideBottomNavi();
        }
    }

    // 3. Method Tampilkan bottom navi button
    private void showBottomNavi() {
        // Tutup drawer menu sebelum menampilkan bottom navi
        drawerLayout.closeDrawer(Gravity.END);

        // Mengatur bottom navi visibility true
        bottomNaviMenu.setVisibility(View.VISIBLE);

        // Mengubah arrow menjadi ke bawah
        imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_white_36dp);
    }

    // 3. Method Hilangkan bottom navi button
    private void hideBottomNavi() {
        bottomNaviMenu.setVisibility(View.GONE);

        // Mengubah arrow menjadi ke atas
        imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_up_white_36dp);
    }

    // 3. Method untuk klik komponen UI
    @Override
    public void onClick(View v) {
        // pageName stays "" for the title, logout and arrow clicks, so the navigation block below
        // is skipped for them.
        String pageName = "";

        // Mengambil class activity. Apakah dari mainactivity atau browseactivity
        String activityName = PreferenceConnector.readString(mContext, "ACTIVITY", "");

        switch (v.getId()) {
            case R.id.img_arrow:
                handleBottomNavi();

                // Tutup drawer menu saat bottom menu ditoggle
                drawerLayout.closeDrawer(Gravity.END);
                break;
            case R.id.img_title:
                NavigationDataSource db = new NavigationDataSource(mContext);
                db.open();

                // Ambil url halaman home dari database DewaTogel
                updateSharedPref("CURRENT_PAGE", db.getUrlByName("home"));
                db.close();

                if (!activityName.equalsIgnoreCase("BrowseActivity")) {
                    startBrowserActivity();
                } else {
                    updateWebview();
                }
                break;
            case R.id.bottom_navi_1:
                pageName = PreferenceConnector.readString(mContext, "BOTTOM_ONE", "");
                break;
            case R.id.bottom_navi_2:
                pageName = PreferenceConnector.readString(mContext, "BOTTOM_TWO", "");
                break;
            case R.id.bottom_navi_3:
                pageName = PreferenceConnector.readString(mContext, "BOTTOM_THREE", "");
                break;
            case R.id.bottom_navi_4:
                pageName = PreferenceConnector.readString(mContext, "BOTTOM_FOUR", "");
                break;
            case R.id.txt_logout:
                logout();
                break;
        }

        // Periksa jika bukan hanyalah arrow ditekan
        if (v.getId() != R.id.img_arrow) {
            // Cek apakah tombol di klik berisi name dari nav
            if (!"".equalsIgnoreCase(pageName)) {
                // This runs only for bottom items with a stored name. handleBottomNavi then hides
                // the menu, since it is visible while one of its buttons is tapped.
                NavigationDataSource db = new NavigationDataSource(mContext);
                db.open();

                // Ambil url berdasarkan name dari database DewaTogel
                updateSharedPref("CURRENT_PAGE", db.getUrlByName(pageName));
                db.close();

                // Sembunyikan button bottom navi setelah tombol di klik
                handleBottomNavi();

                if (!activityName.equalsIgnoreCase("BrowseActivity")) {
                    startBrowserActivity();
                } else {
                    updateWebview();
                }
            }
        }
    }

    // 3. Method untuk fungsi start activity browser
    private void startBrowserActivity() {
        // Membuat intent activity baru
        Intent intent = new Intent(mContext, BrowseActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a BrowseActivity already in the task. Activities above
        // it are removed and it receives the new intent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    // 3. Method untuk menghilangkan bottom navi menu jika halaman activity di resume
    @Override
    protected void onPostResume() {
        // Periksa jika drawer menu masih terbuka
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }

        // Every resume hides the bottom menu and resets the arrow to point up, whatever its state
        // before leaving.
        hideBottomNavi();

        super.onPostResume();
    }

    // 3. Method untuk fungsi browse to LiveChat
    public void startChatActivity() {
        Intent intent = new Intent(this, ChatWindowActivity.class);

        // Isikan nama visitor berdasarkan username yg login
        String username = PreferenceConnector.readString(mContext, "USERNAME", "");
        // These extras are read by ChatWindowActivity; the visitor name is "" when no USERNAME is
        // stored.
        intent.putExtra("KEY_GROUP_ID", "0");
        intent.putExtra("KEY_LICENCE_NUMBER", "YOUR_LIVECHAT_LICENCE_NUMBER");
        intent.putExtra("KEY_VISITOR_NAME", username);
        intent.putExtra("DewaTogel", "Android App");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    // 3. Method untuk fungsi browse to NotifActivity
    private void startNotifActivity() {
        Intent intent = new Intent(mContext, NotifActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    // 3. Method untuk fungsi browse to SettingsActivity
    private void startSettingActivity() {
        Intent intent = new Intent(mContext, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    // ---------- METHOD FUNCTIONAL

    /**
     * You will need this in override for singleton Webview
     */
    abstract void updateWebview();

    /**
     * You will need this in override to directive Logout user
     */
    abstract void logout();

    /**
     * Method untuk menyimpan context terakhir
     */
    protected void setContext(Context context) {
        // mContext is read throughout onCreate, including the footer inflate and the navigation
        // query, so subclasses have to call setContext before super.onCreate.
        this.mContext = context;
    }

    /**
     * Snackbar untuk menampilkan info
     */
    public void responseSnack(View view, int status) {
        // status is a string resource id, not literal text. The same applies to errStatus below.
        Snackbar snackbar = Snackbar.make(view, getResources().getString(status), Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.blue_very_dark));

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.blue_bright));

        snackbar.show();
    }

    /**
     * Snackbar untuk menampilkan error
     */
    public void responseErrSnack(View view, int errStatus) {
        Snackbar snackbar = Snackbar.make(view, getResources().getString(errStatus), Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.blue_very_dark));

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        // This differs from responseSnack only in the accent text colour used for errors.
        textView.setTextColor(getResources().getColor(R.color.colorAccent));

        snackbar.show();
    }
}
