/*
 * Shows wallpapers from a Firebase Realtime Database node in a list, three to a row, and lets the
 * user set one as home or lock screen wallpaper and like or unlike it. loadWps reads the whole
 * "wps" node once and walks its keys in descending order. It keeps the wallpapers that match the
 * chosen tab, tags each map with its key under "wid", and fills wallpaperSets with groups of up to
 * three. WPAdapt draws one row per group, and tapping an image calls setWp, which asks where to
 * put it, downloads it with Picasso on a worker thread and hands the bitmap to WallpaperManager.
 * Rows share like state through the likes and likeCounts maps, so a row drawn again reads them
 * instead of querying the database. Opening the page also writes an entry under a "wall_paper"
 * node and, for non-VIP users, loads a banner ad.
 */
package com.ralretec.RealKittLight;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Activity behind the wallpaper screen. Every database path it reads or writes sits under the
 * GlobalDetails.server child of ServerSide.fdb.
 */
public class WallpaperPage extends AppCompatActivity {
    WPAdapt wallpaperAdapter;
    ListView wallpaperList;
    /**
     * Each inner list holds one to three wallpaper maps and becomes one list row. The adapter is
     * built over this same list object, so loadWps clears and refills it in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList<ArrayList<HashMap>> wallpaperSets;
    ProgressBar progressBar;
    /**
     * Maps a wallpaper's "wid" to "love" when the current email is among its likes, or to null
     * when it is not. A present key, even with a null value, means the state was already fetched,
     * so getView skips the database read for that wallpaper.
     */
    HashMap<String, String> likes = new HashMap<>();
    // Like count text of each wallpaper as last read, for rows drawn again from the cache
    HashMap<String, String> likeCounts = new HashMap<>();

    /**
     * Puts the full-screen, hidden-navigation flags back each time the window regains focus, for
     * example after one of this screen's dialogs closes. With immersive sticky, a swipe shows the
     * bars only for a short time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Sets up the list, loads the "all" tab and wires the three tab buttons, each of which reloads
     * from the database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_page);
        // The list must exist before WPAdapt is built, because its constructor hands this
        // reference to ArrayAdapter.
        wallpaperSets = new ArrayList<>();
        wallpaperList = findViewById(R.id.wall_pset);
        wallpaperAdapter = new WPAdapt();
        wallpaperList.setAdapter(wallpaperAdapter);
        progressBar = findViewById(R.id.pbar);

        // The first load always uses the "all" filter, before any tab is tapped.
        loadWps("all");
        // Writes an entry whose key is the current time in the pattern shown followed by the email
        // (the text "null" when no email is set), and whose value is the VIP flag as text. The two
        // hard-coded accounts in the else-if are the only ones that skip this write.
        if (GlobalDetails.email == null) {
            ServerSide.fdb.child(GlobalDetails.server).child("wall_paper").child(new SimpleDateFormat("yyyy-MM-dd HH mm ss").format(new Date()) + GlobalDetails.email).setValue(GlobalDetails.vip_user + "");
        } else if (!GlobalDetails.email.equals("admin@app_example") && !GlobalDetails.email.equals("editor@app_example")) {
            ServerSide.fdb.child(GlobalDetails.server).child("wall_paper").child(new SimpleDateFormat("yyyy-MM-dd HH mm ss").format(new Date()) + GlobalDetails.email).setValue(GlobalDetails.vip_user + "");
        }
        // The Mobile Ads SDK is initialised each time the activity is created, before any ad
        // request is built.
        MobileAds.initialize(this);
        final AdView bot_ad = findViewById(R.id.hbot);

        AdRequest bannerad = new AdRequest.Builder().build();
        // VIP users keep the AdView in the layout, but it never gets a request, so nothing loads
        // into it.
        if (!GlobalDetails.vip_user){
            bot_ad.loadAd(bannerad);
        }

        // Each tab makes a fresh single read of the whole node; results are not kept between tabs.
        findViewById(R.id.sel_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWps("all");
            }
        });
        findViewById(R.id.sel_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWps("vip");

            }
        });
        findViewById(R.id.sel_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWps("free");

            }
        });
    }
    /**
     * Reloads wallpaperSets from the "wps" node using the filter in type ("all", "vip" or "free")
     * and shows a progress dialog until the read returns. Any other type matches no wallpaper. If
     * the node holds wallpapers, the result is an empty list.
     */
    private void loadWps(final String type){
        final ProgressDialog progressDialog = new ProgressDialog(WallpaperPage.this);
        progressDialog.setMessage("Loading wallpapers");
        progressDialog.setIcon(R.drawable.kitt_icn_light);
        progressDialog.show();
        // A single-value listener fires once and is then removed, so later changes on the server
        // appear only on the next call.
        ServerSide.fdb.child(GlobalDetails.server).child("wps").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the node is missing, only the dialog is dismissed; wallpaperSets is not
                // cleared, so the rows already shown stay on screen.
                if (dataSnapshot.exists()){
                    // For a node whose children are objects, the snapshot value is a map from
                    // child key to that child's field map. Each wallpaper map is expected to carry
                    // a "url" and, when marked, a "vip" field.
                    HashMap<String, HashMap> wpmaps = (HashMap) dataSnapshot.getValue();

                    // TreeMap orders the keys as strings, and descendingMap walks them from
                    // largest to smallest. For keys "a1", "a2" and "b1", the order is b1, a2, a1.
                    TreeMap<String, HashMap> sortedMap = new TreeMap<>();
                    sortedMap.putAll(wpmaps);
                    // The list is cleared only after a successful read, just before it is
                    // refilled.
                    wallpaperSets.clear();
                    // Holds the group being filled. It is null between groups, and set_count
                    // counts the items in it from 0 to 3.
                    ArrayList<HashMap> wp_set = null;
                    int set_count = 0;
                    int total_wp = 0;
                    for (String wp_id:sortedMap.descendingMap().keySet()) {
                        HashMap<String, String> wp = sortedMap.get(wp_id);
                        // The "vip" tab keeps maps that contain a "vip" key, whatever its value.
                        // The "free" tab keeps maps without one, and "all" keeps every map. The
                        // three branches differ only in this test.
                        if (type.equals("vip") && wp.containsKey("vip")){
                            // Stores the database key inside the map so the adapter and setWp can
                            // address this wallpaper's node later.
                            wp.put("wid", wp_id);
                            // A new group starts only when the previous one was closed at three
                            // items or none exists yet.
                            if (set_count==0){
                                wp_set = new ArrayList<>();
                            }
                            wp_set.add(wp);
                            set_count++;
                            // The group closes at three items. For 7 matching wallpapers, this
                            // adds groups of 3 and 3, and the last one is left open holding 1.
                            if (set_count==3){
                                wallpaperSets.add(wp_set);
                                set_count = 0;
                                wp_set = null;
                            }
                        }else if (type.equals("free") && !wp.containsKey("vip")){
                            wp.put("wid", wp_id);
                            if (set_count==0){
                                wp_set = new ArrayList<>();
                            }
                            wp_set.add(wp);
                            set_count++;
                            if (set_count==3){
                                wallpaperSets.add(wp_set);
                                set_count = 0;
                                wp_set = null;
                            }
                        }else if (type.equals("all")){
                            wp.put("wid", wp_id);
                            if (set_count==0){
                                wp_set = new ArrayList<>();
                            }
                            wp_set.add(wp);
                            set_count++;
                            if (set_count==3){
                                wallpaperSets.add(wp_set);
                                set_count = 0;
                                wp_set = null;
                            }
                        }else {
                            // Skipped wallpapers are not counted in total_wp.
                            continue;
                        }
                        total_wp++;
                    }
                    // Adds the last, partly filled group. For 6 matches, wp_set is already null
                    // here and nothing is added. Only the final group can hold fewer than three
                    // items.
                    if (wp_set!=null){
                        wallpaperSets.add(wp_set);
                    }
                    // The title shows the number of wallpapers in the current tab only for the two
                    // hard-coded accounts.
                    if (GlobalDetails.email != null && (GlobalDetails.email.equals("admin@app_example") || GlobalDetails.email.equals("editor@app_example"))) {
                        ((TextView)findViewById(R.id.wall_title)).setText("Kitt's wallpapers - "+ total_wp);
                    }
                    // The dialog is closed and the list redrawn only after wallpaperSets holds the
                    // new groups.
                    progressDialog.dismiss();
                    wallpaperAdapter.notifyDataSetChanged();
                }else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed or denied read, the user gets a toast and the list keeps whatever it
                // showed before.
                progressDialog.dismiss();
                Toast.makeText(WallpaperPage.this, "Wall papers not loading", Toast.LENGTH_SHORT).show();
            }
        });

    }
/**
 * Asks the user whether to apply the wallpaper in hashMap and, if so, downloads and applies it. On
 * Android N (API 24) and later, the dialog offers the home screen or the lock screen. Earlier
 * versions get a single yes or no. A map with a "vip" field is applied only when
 * GlobalDetails.vip_user is true; otherwise the user gets a toast and nothing is downloaded. For
 * the two hard-coded accounts, the neutral button becomes a toggle of the "vip" field in the
 * database.
 */
private void setWp(final HashMap hashMap){
        // The WallpaperManager overload that takes a target flag exists only from API 24, so older
        // versions get a separate dialog that uses the one-argument setBitmap.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            AlertDialog.Builder set_wp_alert = new AlertDialog.Builder(WallpaperPage.this);
            set_wp_alert.setMessage("Do you want to set this as wallpaper?");
            set_wp_alert.setIcon(R.drawable.kitt_icn_light);
            set_wp_alert.setPositiveButton("Home screen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The bar is shown before the branch, so each branch must hide it: the refusal
                    // branch does so at once, and the download tasks do so on the UI thread when
                    // they finish.
                    progressBar.setVisibility(View.VISIBLE);
                    // Three cases: a VIP wallpaper and a VIP user download it; a VIP wallpaper and
                    // a non-VIP user are refused; a wallpaper without "vip" always downloads.
                    if (hashMap.get("vip")!=null && GlobalDetails.vip_user){
                        // Picasso's synchronous get() throws if it is called on the main thread,
                        // and setBitmap can be slow, so both run in doInBackground on the thread
                        // pool.
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    // Blocks until the image at the map's "url" is fetched and
                                    // decoded. A failed fetch ends up in the IOException handler
                                    // below.
                                    Bitmap bitmap = Picasso.get().load(hashMap.get("url").toString()).get();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperPage.this);
                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                        // Arguments are no crop hint, allow backup, and
                                        // FLAG_SYSTEM, so only the home screen wallpaper changes.
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                    }else {
                                        wallpaperManager.setBitmap(bitmap);
                                    }
                                    // Toasts and view changes must happen on the main thread, so
                                    // the result is posted back with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (IOException e) {
                                    // Download failures and setBitmap failures both reach this
                                    // handler and show the same toast.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if (hashMap.get("vip") != null){
                        // Reached only for a VIP wallpaper when the user is not VIP. No task is
                        // started, so the bar is hidden here.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(WallpaperPage.this, "Vip account required", Toast.LENGTH_SHORT).show();

                    } else {
                        // The same download-and-apply steps as the VIP case, for a wallpaper
                        // without a "vip" field.
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    Bitmap bitmap = Picasso.get().load(hashMap.get("url").toString()).get();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperPage.this);
                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                        // FLAG_SYSTEM again: this button always targets the home
                                        // screen.
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                    }else {
                                        wallpaperManager.setBitmap(bitmap);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }

                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
            // The negative button applies the wallpaper to the lock screen, with the same VIP rule
            // as the home screen button.
            set_wp_alert.setNegativeButton("Lock screen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The same three-way VIP check as the home screen button.
                    if (hashMap.get("vip")!=null && GlobalDetails.vip_user){
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    Bitmap bitmap = Picasso.get().load(hashMap.get("url").toString()).get();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperPage.this);
                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                        // FLAG_LOCK changes only the lock screen wallpaper; the
                                        // home screen keeps its image.
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                                    }else {
                                        wallpaperManager.setBitmap(bitmap);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if (hashMap.get("vip") != null){
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(WallpaperPage.this, "Vip account required", Toast.LENGTH_SHORT).show();
                    } else {
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    // The download steps match the VIP lock screen task above.
                                    Bitmap bitmap = Picasso.get().load(hashMap.get("url").toString()).get();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperPage.this);
                                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                        // FLAG_LOCK, as in the VIP branch.
                                        wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                                    }else {
                                        wallpaperManager.setBitmap(bitmap);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
            // A null listener means the Cancel button only closes the dialog.
            set_wp_alert.setNeutralButton("Cancel", null);
            // Calling setNeutralButton a second time replaces Cancel, so the two hard-coded
            // accounts see "vip" in that slot instead of Cancel.
            if (GlobalDetails.email != null && (GlobalDetails.email.equals("editor@app_example") || GlobalDetails.email.equals("admin@app_example"))) {
                set_wp_alert.setNeutralButton("vip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reads the wallpaper's "vip" child once and flips it: if it exists, it is
                        // removed; if not, it is set to "yes". The local map and the list are not
                        // changed, so the badge and tab filtering reflect the flip only after the
                        // next loadWps.
                        ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("vip").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    Toast.makeText(WallpaperPage.this, "Vip removed", Toast.LENGTH_SHORT).show();
                                    // The path is built from the "wid" that loadWps stored in the
                                    // map.
                                    ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("vip").removeValue();
                                }else {
                                    Toast.makeText(WallpaperPage.this, "Vip set", Toast.LENGTH_SHORT).show();
                                    ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("vip").setValue("yes");

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });
            }
            set_wp_alert.show();
        }else{
            // Dialog for versions before API 24, with a single yes button that sets the wallpaper
            // through the one-argument setBitmap.
            AlertDialog.Builder set_wp_alert = new AlertDialog.Builder(WallpaperPage.this);
            set_wp_alert.setMessage("Do you want to set this as wallpaper?");
            set_wp_alert.setIcon(R.drawable.kitt_icn_light);
            set_wp_alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The same VIP rule as the newer dialog: refuse a VIP wallpaper for a non-VIP
                    // user, download in every other case.
                    if (hashMap.get("vip")!=null && GlobalDetails.vip_user){
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    // Picasso's blocking fetch, again kept off the main thread by
                                    // the AsyncTask.
                                    Bitmap bitmap = Picasso.get().load(hashMap.get("url").toString()).get();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperPage.this);
                                    wallpaperManager.setBitmap(bitmap);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }

                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else if (hashMap.get("vip") != null){
                        // No task starts here, so the bar is hidden at once.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(WallpaperPage.this, "Vip account required", Toast.LENGTH_SHORT).show();

                    } else {
                        new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                try {
                                    // The same download steps for a wallpaper without a "vip"
                                    // field.
                                    Bitmap bitmap = Picasso.get().load(hashMap.get("url").toString()).get();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(WallpaperPage.this);
                                    wallpaperManager.setBitmap(bitmap);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Wallpaper is set", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.INVISIBLE);
                                            Toast.makeText(WallpaperPage.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
            // "no" has a null listener and only closes the dialog.
            set_wp_alert.setNegativeButton("no", null);
            // The same VIP toggle for the two hard-coded accounts; here it is added next to yes
            // and no rather than replacing a Cancel button.
            if (GlobalDetails.email != null && (GlobalDetails.email.equals("editor@app_example") || GlobalDetails.email.equals("admin@app_example"))) {
                set_wp_alert.setNeutralButton("vip", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The same read-then-flip of the "vip" child as in the newer dialog.
                        ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("vip").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    Toast.makeText(WallpaperPage.this, "Vip removed", Toast.LENGTH_SHORT).show();
                                    ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("vip").removeValue();
                                }else {
                                    Toast.makeText(WallpaperPage.this, "Vip set", Toast.LENGTH_SHORT).show();
                                    ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("vip").setValue("yes");

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });
            }
            set_wp_alert.show();
        }
    }
    /**
     * ArrayAdapter over wallpaperSets: its count is the number of groups, and getView fills one
     * three-slot row from a group. Slots that the group does not fill are hidden.
     */
    class WPAdapt extends ArrayAdapter {
        /**
         * The field initialiser runs after the superclass constructor, when the outer activity is
         * already set up, so the system service can be fetched here.
         */
        LayoutInflater layoutInflater = (LayoutInflater) WallpaperPage.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        WPAdapt(){
            // Handing wallpaperSets to the superclass means the changes loadWps makes to that list
            // show up after notifyDataSetChanged.
            super(WallpaperPage.this, R.layout.custom_wp, wallpaperSets);

        }
        /**
         * Builds a row for the group at position. Each slot loads its image, shows or hides its
         * VIP badge, opens setWp on tap, and shows like state from the cache or from a one-time
         * read. The like button toggles the current email under the wallpaper's "likes" node.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call rather than reusing convertView. Every row
            // therefore starts from the layout's default visibility, and slots hidden in one row
            // cannot stay hidden in another.
            convertView = layoutInflater.inflate(R.layout.custom_wp, null);
            // Every group holds at least one map, so index 0 always exists. Its "url" and "wid"
            // must be present, or the toString calls below throw.
            final HashMap hashMap = wallpaperSets.get(position).get(0);
            Log.w("ttttt   t", hashMap.get("url").toString());
            final ImageView wp1 = convertView.findViewById(R.id.wp1);
            final ImageView wp2 = convertView.findViewById(R.id.wp2);
            final ImageView wp3 = convertView.findViewById(R.id.wp3);

            final ImageView like_1 = convertView.findViewById(R.id.like_1);
            final ImageView like_2 = convertView.findViewById(R.id.like_2);
            final ImageView like_3 = convertView.findViewById(R.id.like_3);

            ImageView vip1 = convertView.findViewById(R.id.vip_1);
            ImageView vip2 = convertView.findViewById(R.id.vip_2);
            ImageView vip3 = convertView.findViewById(R.id.vip_3);

            final TextView like_count1 = convertView.findViewById(R.id.lcount_1);
            final TextView like_count2 = convertView.findViewById(R.id.lcount_2);
            final TextView like_count3 = convertView.findViewById(R.id.lcount_3);

            final ProgressBar progress_load1 = convertView.findViewById(R.id.ld1);
            final ProgressBar progress_load2 = convertView.findViewById(R.id.ld2);
            final ProgressBar progress_load3 = convertView.findViewById(R.id.ld3);


            // Picasso loads the image asynchronously. The callback hides the slot's spinner
            // whether the load succeeds or fails.
            Picasso.get().load(Uri.parse(hashMap.get("url").toString())).into(wp1, new Callback() {
                @Override
                public void onSuccess() {
                    progress_load1.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(Exception e) {
                    progress_load1.setVisibility(View.INVISIBLE);
                }
            });
            // The badge depends only on whether the map has a "vip" field, matching the test used
            // by loadWps and setWp.
            if (hashMap.get("vip") != null){
                vip1.setVisibility(View.VISIBLE);
            }else {
                vip1.setVisibility(View.INVISIBLE);
            }
            wp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setWp(hashMap);
                }
            });


            // The "likes" node is read only the first time a wallpaper is drawn in this activity.
            // After that, likes holds its key (possibly with a null value, which containsKey still
            // counts), and the else branch draws from the two caches.
            if (!likes.containsKey(hashMap.get("wid").toString())){
                ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("likes").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()){
                            // The "likes" node maps each liker's email to a value, so its size is
                            // the like count. One entry gives "1 like" and three give "3 likes". A
                            // node that exists has at least one child, so 0 is not shown here.
                            HashMap liked = (HashMap) dataSnapshot.getValue();
                            if (liked.size()>1)
                                like_count1.setText(liked.size() + " likes");
                            else
                                like_count1.setText(liked.size() + " like");
                            // Saves the label text so a redraw of this row can show it without
                            // another read.
                            likeCounts.put(hashMap.get("wid").toString(), like_count1.getText().toString());
                            // When the current email is among the likers, the filled heart is
                            // shown. With no email set, the lookup finds no match and the empty
                            // heart is shown.
                            if (liked.containsKey(GlobalDetails.email)){
                                like_1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                likes.put(hashMap.get("wid").toString(), "love");
                            }else {
                                like_1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                // Records a null value, so the wallpaper counts as fetched but not
                                // liked.
                                likes.put(hashMap.get("wid").toString(), null);
                            }
                        }else {
                            // No "likes" node means nobody has liked it. The count label keeps its
                            // layout text, and nothing is written to likeCounts.
                            like_1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                            likes.put(hashMap.get("wid").toString(), null);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }else {
                // Cached path: the label is set only if a count was stored, which happens only
                // when the node existed.
                if (likeCounts.containsKey(hashMap.get("wid").toString())){
                    like_count1.setText(likeCounts.get(hashMap.get("wid").toString()));
                }
                // A non-null value in likes means liked; both null and "love" come from the read
                // above or from the click handler below.
                if (likes.get(hashMap.get("wid").toString()) != null){
                    like_1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                }else {
                    like_1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                }
            }
            // The tap toggles the current user's like. It reads the user's own child under "likes"
            // and then removes it or sets it to "ok". Only the heart and the likes entry are
            // updated; the count label and likeCounts keep their earlier text.
            like_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Liking needs an email, because it is the key under "likes"; without one, the
                    // user gets a toast.
                    if (GlobalDetails.email != null){
                        ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("likes").child(GlobalDetails.email).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    // Removing the child cancels the like. The heart and cache
                                    // then switch to the not-liked state.
                                    ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("likes").child(GlobalDetails.email).removeValue();
                                    like_1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                    likes.put(hashMap.get("wid").toString(), null);
                                }else {
                                    // Writing "ok" under the email records the like. The cache
                                    // switches to "love", so the next draw shows the filled heart.
                                    ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap.get("wid").toString()).child("likes").child(GlobalDetails.email).setValue("ok");
                                    like_1.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                    likes.put(hashMap.get("wid").toString(), "love");

                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }else {
                        // Users without an email cannot like, because there is no key to write
                        // under.
                        Toast.makeText(WallpaperPage.this, "Signup to like", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Full group: slots two and three are filled the same way as slot one, from items 1
            // and 2.
            if (wallpaperSets.get(position).size() >= 3) {
                final HashMap hashMap1 = wallpaperSets.get(position).get(1);
                final HashMap hashMap2 = wallpaperSets.get(position).get(2);
                if (hashMap1 != null) {
                    // The second image loads asynchronously, and its spinner is hidden on success
                    // or failure.
                    Picasso.get().load(Uri.parse(hashMap1.get("url").toString())).into(wp2, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress_load2.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progress_load2.setVisibility(View.INVISIBLE);
                        }
                    });
                    // A tap on the second image opens setWp for item 1.
                    wp2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setWp(hashMap1);
                        }
                    });
                    // The second badge follows the "vip" field of item 1.
                    if (hashMap1.get("vip") != null){
                        vip2.setVisibility(View.VISIBLE);
                    }else {
                        vip2.setVisibility(View.INVISIBLE);
                    }
                    // The same fetch-once-then-cache sequence as slot one, keyed by item 1's
                    // "wid". The label uses "like" for one and "likes" for more.
                    if (!likes.containsKey(hashMap1.get("wid").toString())){
                        ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    HashMap liked = (HashMap) dataSnapshot.getValue();
                                    if (liked.size()>1)
                                        like_count2.setText(liked.size() + " likes");
                                    else
                                        like_count2.setText(liked.size() + " like");
                                    likeCounts.put(hashMap1.get("wid").toString(), like_count2.getText().toString());
                                    if (liked.containsKey(GlobalDetails.email)){
                                        like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                        likes.put(hashMap1.get("wid").toString(), "love");
                                    }else {
                                        like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                        likes.put(hashMap1.get("wid").toString(), null);
                                    }
                                }else {
                                    like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                    likes.put(hashMap1.get("wid").toString(), null);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }else {
                        // Cached path for slot two: the stored label text, if any, and the heart
                        // from likes.
                        if (likeCounts.containsKey(hashMap1.get("wid").toString())){
                            like_count2.setText(likeCounts.get(hashMap1.get("wid").toString()));
                        }
                        if (likes.get(hashMap1.get("wid").toString()) != null){
                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                        }else {
                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                        }
                    }
                    // The like toggle for item 1, with the same read-then-remove-or-write steps as
                    // slot one.
                    like_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (GlobalDetails.email != null){
                                // The path goes to the user's own child under item 1's "likes"
                                // node.
                                ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").child(GlobalDetails.email).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()){
                                            ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").child(GlobalDetails.email).removeValue();
                                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                            likes.put(hashMap1.get("wid").toString(), null);
                                        }else {
                                            ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").child(GlobalDetails.email).setValue("ok");
                                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                            likes.put(hashMap1.get("wid").toString(), "love");
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }else {
                                // Same sign-up prompt as slot one when no email is set.
                                Toast.makeText(WallpaperPage.this, "Signup to like", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                if (hashMap2 != null) {
                    // Slot three repeats the slot two steps for item 2.
                    Picasso.get().load(Uri.parse(hashMap2.get("url").toString())).into(wp3, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress_load3.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progress_load3.setVisibility(View.INVISIBLE);

                        }
                    });
                    // A tap on the third image opens setWp for item 2.
                    wp3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setWp(hashMap2);
                        }
                    });
                    // The third badge follows the "vip" field of item 2.
                    if (hashMap2.get("vip") != null){
                        vip3.setVisibility(View.VISIBLE);
                    }else {
                        vip3.setVisibility(View.INVISIBLE);
                    }
                    // Fetch-once-then-cache for item 2's likes, the same as the first two slots.
                    if (!likes.containsKey(hashMap2.get("wid").toString())){
                        ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap2.get("wid").toString()).child("likes").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    HashMap liked = (HashMap) dataSnapshot.getValue();
                                    if (liked.size()>1)
                                        like_count3.setText(liked.size() + " likes");
                                    else
                                        like_count3.setText(liked.size() + " like");
                                    likeCounts.put(hashMap2.get("wid").toString(), like_count3.getText().toString());
                                    if (liked.containsKey(GlobalDetails.email)){
                                        like_3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                        likes.put(hashMap2.get("wid").toString(), "love");
                                    }else {
                                        like_3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                        likes.put(hashMap2.get("wid").toString(), null);
                                    }
                                }else {
                                    like_3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                    likes.put(hashMap2.get("wid").toString(), null);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }else {
                        // Cached path for slot three.
                        if (likeCounts.containsKey(hashMap2.get("wid").toString())){
                            like_count3.setText(likeCounts.get(hashMap2.get("wid").toString()));
                        }
                        if (likes.get(hashMap2.get("wid").toString()) != null){
                            like_3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                        }else {
                            like_3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                        }
                    }
                    // Like toggle for item 2, mirroring the other slots.
                    like_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (GlobalDetails.email != null){
                                // Reads the user's own child under item 2's "likes" node.
                                ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap2.get("wid").toString()).child("likes").child(GlobalDetails.email).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()){
                                            ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap2.get("wid").toString()).child("likes").child(GlobalDetails.email).removeValue();
                                            like_3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                            likes.put(hashMap2.get("wid").toString(), null);
                                        }else {
                                            ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap2.get("wid").toString()).child("likes").child(GlobalDetails.email).setValue("ok");
                                            like_3.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                            likes.put(hashMap2.get("wid").toString(), "love");
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }else {
                                // Same sign-up prompt when no email is set.
                                Toast.makeText(WallpaperPage.this, "Signup to like", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else if (wallpaperSets.get(position).size() >= 2) {
                // A two-item group, which can only be the last row. The whole third slot is
                // hidden, including its spinner, which would otherwise keep spinning because no
                // image is loaded there.
                wp3.setVisibility(View.INVISIBLE);
                like_count3.setVisibility(View.INVISIBLE);
                like_3.setVisibility(View.INVISIBLE);
                vip3.setVisibility(View.INVISIBLE);
                progress_load3.setVisibility(View.INVISIBLE);
                // Item 1 fills slot two exactly as in the full-group branch.
                final HashMap hashMap1 = wallpaperSets.get(position).get(1);

                if (hashMap1 != null) {
                    // The second image loads, with its spinner hidden on either outcome.
                    Picasso.get().load(Uri.parse(hashMap1.get("url").toString())).into(wp2, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress_load2.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progress_load2.setVisibility(View.INVISIBLE);
                        }
                    });
                    // A tap opens setWp for item 1.
                    wp2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            setWp(hashMap1);
                        }
                    });
                    // The second badge follows item 1's "vip" field.
                    if (hashMap1.get("vip") != null){
                        vip2.setVisibility(View.VISIBLE);
                    }else {
                        vip2.setVisibility(View.INVISIBLE);
                    }
                    // Fetch-once-then-cache for item 1's likes.
                    if (!likes.containsKey(hashMap1.get("wid").toString())){
                        ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    HashMap liked = (HashMap) dataSnapshot.getValue();
                                    // In this branch the label reads "N like(s)" whatever the
                                    // count, so a wallpaper can show different wording than it
                                    // does in a full row.
                                    like_count2.setText(liked.size() + " like(s)");
                                    // The saved text keeps this wording, and cached redraws reuse
                                    // it.
                                    likeCounts.put(hashMap1.get("wid").toString(), like_count2.getText().toString());
                                    if (liked.containsKey(GlobalDetails.email)){
                                        like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                        likes.put(hashMap1.get("wid").toString(), "love");

                                    }else {
                                        like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                        likes.put(hashMap1.get("wid").toString(), null);
                                    }
                                }else {
                                    like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                    likes.put(hashMap1.get("wid").toString(), null);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }else {
                        // Cached path for slot two of a two-item row.
                        if (likeCounts.containsKey(hashMap1.get("wid").toString())){
                            like_count2.setText(likeCounts.get(hashMap1.get("wid").toString()));
                        }
                        if (likes.get(hashMap1.get("wid").toString()) != null){
                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                        }else {
                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                        }
                    }
                    // Like toggle for item 1 in a two-item row.
                    like_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (GlobalDetails.email != null){
                                // Reads the user's own child under item 1's "likes" node, then
                                // removes it or writes "ok".
                                ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").child(GlobalDetails.email).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()){
                                            ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").child(GlobalDetails.email).removeValue();
                                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.def_love));
                                            likes.put(hashMap1.get("wid").toString(), null);
                                        }else {
                                            ServerSide.fdb.child(GlobalDetails.server).child("wps").child(hashMap1.get("wid").toString()).child("likes").child(GlobalDetails.email).setValue("ok");
                                            like_2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.love));
                                            likes.put(hashMap1.get("wid").toString(), "love");
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }else {
                                // Prompt shown when no email is set.
                                Toast.makeText(WallpaperPage.this, "Signup to like", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }else {
                // A one-item group: slots two and three are both hidden, including their spinners,
                // and only slot one stays visible.
                wp2.setVisibility(View.INVISIBLE);
                like_count2.setVisibility(View.INVISIBLE);
                like_2.setVisibility(View.INVISIBLE);
                vip2.setVisibility(View.INVISIBLE);
                progress_load2.setVisibility(View.INVISIBLE);
                wp3.setVisibility(View.INVISIBLE);
                like_count3.setVisibility(View.INVISIBLE);
                like_3.setVisibility(View.INVISIBLE);
                vip3.setVisibility(View.INVISIBLE);
                progress_load3.setVisibility(View.INVISIBLE);
            }
            // Returns the newly inflated row; the image and like loads started above finish later
            // into its views.
            return convertView;
        }
    }
}
