/*
 * Main screen of a music player. It hosts the list screens chosen from a navigation drawer in one
 * container, plus a bottom mini-player bar and a full-screen player panel. Playback runs in the
 * ViewBushlikeEdited service, which this screen drives by sending "cmd" intents while reading that
 * service's static stream, state and song item. Every action follows the same path: set the static
 * status and play_position, then call setSongToPlayer, which fills the views through
 * setSongDataToPlayer and has playPuaseAudio pick the command. A Handler loop refreshes the seek
 * bar and starts the next track by repeat mode. The screen also attaches visualizer renderers and
 * reacts to swipes and shakes.
 */
package com.melrerex.musicplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melrerex.musicplayer.utils.TunnelPlayerWorkaround;
import com.melrerex.musicplayer.visualizer.MainMusketryClass;
import com.melrerex.musicplayer.visualizer.renderer.CircleBarRenderer;
import com.melrerex.musicplayer.visualizer.renderer.CircleRenderer;
import com.melrerex.musicplayer.visualizer.renderer.LineRenderer;
import com.melrerex.musicplayer.visualizer.renderer.BarGraphRenderer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class MainPinwormsEdited extends ActionBarActivity
        implements NavigationDrawerCallbacks, View.OnClickListener, SensorEventListener, SearchView.OnQueryTextListener {

    /**
     * Navigation drawer fragment, looked up through the framework getFragmentManager, while the
     * list screens go through getSupportFragmentManager.
     */
    private ViewChlorinityClass mNavigationDrawerFragment;
    DrawerLayout drawerLayout;
    /**
     * Static so it can be reached without an instance; setToolBarText checks it for null before
     * setting a title.
     */
    public static Toolbar mToolbar;
    RelativeLayout relBottomPlayerBar, reltiveFullPlayer;
    ImageView imgSongAlbumArtBottom, imgNextBottom, imgPlayBottom, imgpreviousBottom;
    ImageView imgNextFullplayer, imgPlayFullplayer, imgpreviousFullplayer;
    ImageView imgSkinPlayerSetting, imgPlayOrder, imgPlaylist;
    ImageView playerSkin, playerSkinBg;
    TextView txtSongTitleBottom, txtSongArtistBottom;
    TextView txtSongTitlePlayer, txtSongArtistPlayer, txtSwipText;
    SeekBar seekbarProgress;
    TextView txtStartTime, txtEndTime;
    LinearLayout linearAdsBanner;



    /**
     * Assigned only in init, which runs only when a stream already exists, so every renderer
     * change first checks it for null.
     */
    private MainMusketryClass mVisualizerView;
    /**
     * Set only by initTunnelPlayerWorkaround and released in cleanUp.
     */
    private MediaPlayer mSilentPlayer;
    /**
     * The last update runnable posted to handler; each run of primarySeekBarProgressUpdater
     * replaces it.
     */
    Runnable seekBarUpdater;
    static MainPinwormsEdited context;
    /**
     * The drawer entry last passed to changeFragment; onBackPressed uses it to decide whether a
     * SongsFragment or AlbumsFragment goes back to a parent list.
     */
    int drawerposition;
    /**
     * Picks the command playPuaseAudio sends. Every action sets it just before calling
     * setSongToPlayer. The starting empty value matches no named status and so falls to the
     * ACTION_PLAY branch.
     */
    static String status = "";
    /**
     * Index into PlayerState.PLAY_LIST of the current song, shared by every instance of this
     * screen; as a static int it starts at 0.
     */
    static int play_position;

    /**
     * The most recent playlist popup. hideFullPlayer and a click on one of its items dismiss it.
     */
    PopupWindow popupWindowSongs;
    // SensorManager for Shake Support
    private SensorManager mSensorManager;
    /**
     * Accelerometer reading that onSensorChanged compares each new event against.
     */
    private float mLastX, mLastY, mLastZ;
    /**
     * False until the first sensor event stores a baseline; initializeView resets it, so a new
     * screen takes a fresh baseline.
     */
    private boolean mInitialized;
    private Sensor mAccelerometer;

    /**
     * The system builds activities through a public no-argument constructor, so this stays empty
     * and all setup happens in onCreate.
     */
    public MainPinwormsEdited() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_boyish);


        /*
        * Get Toolbar
        * */
        mToolbar = (Toolbar) findViewById(R.id.v_tragediennes);
        // The toolbar becomes the action bar, which is where onCreateOptionsMenu places the search
        // view.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Views have to be found before setListenerToView attaches listeners to them, so this
        // order matters.
        initializeView();
        setListenerToView();
        /*
        * Get Navigation drawer
        * */

        mNavigationDrawerFragment = (ViewChlorinityClass)
                getFragmentManager().findFragmentById(R.id.view_zonulae);

        // Set up the drawer.
        mNavigationDrawerFragment.setup(
                R.id.view_zonulae,
                drawerLayout,
                mToolbar);

        // Seeking happens only when the finger is lifted, so dragging the thumb does not send a
        // stream of seeks.
        seekbarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
                System.out.println("onStopTrackingTouch:" + seekBar.getProgress());
                // The length is divided by 100 first in integer math. For a 200000 ms track at
                // progress 50 this gives 2000 * 50 = 100000 ms. The division drops up to 99 ms per
                // step.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * seekBar.getProgress();
                if (ViewBushlikeEdited.stream != null) {
                    ViewBushlikeEdited.stream.seekTo(playPositionInMillisecconds);
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Shows the songs list at start. If storage permission is still missing, changeFragment
        // only requests it and shows nothing.
        try {
            changeFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On the full player, a right swipe goes to the previous song and a left swipe to the
        // next, each briefly flashing the song title.
        reltiveFullPlayer.setOnTouchListener(new OnSwipeTouchListener() {
            // Top and bottom swipes take no action but return true like the others.
            public boolean onSwipeTop() {
                return true;
            }

            public boolean onSwipeRight() {
                playPrevious();
                // txtSwipText already holds the new title, because playPrevious reaches
                // setSongDataToPlayer before the fade starts.
                final Animation animationFadeIn = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);
                txtSwipText.setAnimation(animationFadeIn);
                txtSwipText.setVisibility(View.VISIBLE);
                // When the fade-in ends, the title is hidden again, so it shows only for the
                // length of that animation.
                animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);
                    }
                });
                return true;
            }

            public boolean onSwipeLeft() {
                playNext();
                // Same flash as the right swipe, after playNext has updated the title.
                final Animation animationFadeIn = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);
                txtSwipText.setAnimation(animationFadeIn);
                txtSwipText.setVisibility(View.VISIBLE);
                animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);
                    }
                });
                return true;
            }

            public boolean onSwipeBottom() {
                return true;
            }

        });
        // Adds the banner only when a connection is reported.
        addBannnerAds();
    }

    @Override
    protected void onResume()
    {
        // Listening starts again here because onPause unregisters it.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        try
        {
            // Clears the flag that onStop and onBackPressed set while playing, then asks the
            // service to refresh its notification for a visible screen.
            ViewBushlikeEdited.mShowingNotification = false;
            Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
            in.putExtra("cmd", ViewBushlikeEdited.ACTION_UPDATE_NOTIFICATION);
            startService(in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            super.onResume();
        }
        super.onResume();
    }

    /**
     * Every one of these views routes its clicks to onClick, which tells them apart by view id.
     */
    private void setListenerToView()
    {
        relBottomPlayerBar.setOnClickListener(this);
        imgpreviousBottom.setOnClickListener(this);
        imgpreviousFullplayer.setOnClickListener(this);
        imgPlayBottom.setOnClickListener(this);
        imgPlayFullplayer.setOnClickListener(this);
        imgNextBottom.setOnClickListener(this);
        imgNextFullplayer.setOnClickListener(this);
        imgPlayOrder.setOnClickListener(this);
        imgPlaylist.setOnClickListener(this);
        imgSkinPlayerSetting.setOnClickListener(this);
    }

    /*
    * Initialize all elements
    * */
    @SuppressWarnings("deprecation")
    void initializeView() {
        // The drawer is locked or unlocked by showFullPlayer and hideFullPlayer.
        drawerLayout = (DrawerLayout) findViewById(R.id.custom_chromites);
        // Other methods use this static reference for Picasso and startService. It points at the
        // instance created most recently. The seek bar updates of the screen it pointed at stop,
        // so only this screen's updates move on at a track's end.
        if (context != null) context.handler.removeCallbacksAndMessages(null);
        context = this;

        linearAdsBanner = (LinearLayout) findViewById(R.id.custom_abrachia);
        // Cleared so the first accelerometer event after this point becomes the baseline and does
        // not count as a shake.
        mInitialized = false;

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // onResume registers this same listener again, and onPause removes it.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);



        playerSkinBg = (ImageView) findViewById(R.id.custom_yeelins);
        // The skins are copied, and one.png chosen, while the folder is missing or no skin is
        // chosen yet, so a chosen skin survives a restart.
        if (!new File(PlayerState.SKIN_BG_PATH).exists() || PlayerState.getSkinPathToPref(this).equals(""))
            storeSkinBackgroundToSD();
        // Runs after the copy step, so the stored skin path exists before Picasso loads it.
        loadPlayerSkin();
        /*
        * Bottom Bar Working
        * */
        initializeBottomBar();
        /*
        * Full-screen player working
        * */
        initializeFullPlayerView();
        /*
        * Set OderType
        * */
        if (PlayerState.repeateActiveState == PlayerState.SHUFFLE)
            imgPlayOrder.setImageResource(R.drawable.shuffle);
        else if (PlayerState.repeateActiveState == PlayerState.ORDER)
            imgPlayOrder.setImageResource(R.drawable.order);
        else if (PlayerState.repeateActiveState == PlayerState.SINGLECYCLE)
            imgPlayOrder.setImageResource(R.drawable.singlecycle);
        else if (PlayerState.repeateActiveState == PlayerState.LISTCYCLE)
            imgPlayOrder.setImageResource(R.drawable.list_cycle);
        // A stream left by an earlier main screen is linked to this screen's visualizer.
        if (ViewBushlikeEdited.stream != null)
            init();
        /*
        * Load Last Play Song
        * */
        if (play_position != -1 && PlayerState.PLAY_LIST != null && (play_position < PlayerState.PLAY_LIST.size())) {

            // Restores the last song's title, artist and art, and hands the item to the service,
            // without sending a play command.
            setSongDataToPlayer(PlayerState.PLAY_LIST.get(play_position));
            // Only when the service is playing does the screen show the pause icon and start the
            // seek bar loop; otherwise the play icon from the layout stays.
            if (ViewBushlikeEdited.stream != null && ViewBushlikeEdited.stream.isPlaying()) {
                toggleButtons(imgPlayBottom, ViewBushlikeEdited.STOP);
                toggleButtons(imgPlayFullplayer, ViewBushlikeEdited.STOP);
                try {
                    primarySeekBarProgressUpdater();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /*
                * Visualizer Updater
                * */
                if (PlayerState.visulaizerPosition == 0)
                {
                    // init has already added renderers for the same mode when a stream exists, so
                    // each branch clears first to avoid drawing them twice.
                    if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                    }
                } else if (PlayerState.visulaizerPosition == 1)
                {
                // For Circle
                    if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addCircleRenderer();
                    }
                } else if (PlayerState.visulaizerPosition == 2)
                {
                // For CircleBar
                    if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addCircleBarRenderer();
                    }
                } else if (PlayerState.visulaizerPosition == 3)
                {
                // Line
                    if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addLineRenderer();
                    }
                } else if (PlayerState.visulaizerPosition == 4)
                {
                // All
                    if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                        addLineRenderer();
                        addCircleRenderer();
                        addCircleBarRenderer();
                    }
                }
            }
        }
    }

    void loadPlayerSkin()
    {
        // Reads the stored skin path from preferences and loads that file into the background
        // image; an empty path leaves the image as it is.
        if (PlayerState.getSkinPathToPref(MainPinwormsEdited.this) != null && !PlayerState.getSkinPathToPref(MainPinwormsEdited.this).equals(""))
        {
            Picasso.with(MainPinwormsEdited.this).load(new File(PlayerState.getSkinPathToPref(MainPinwormsEdited.this))).into(playerSkinBg);
        }
    }

    /**
     * Only looks up the bottom bar views; setListenerToView adds their listeners later.
     */
    void initializeBottomBar()
    {
        relBottomPlayerBar = (RelativeLayout) findViewById(R.id.view_jobber);
        imgSongAlbumArtBottom = (ImageView) findViewById(R.id.view_kisser);
        txtSongTitleBottom = (TextView) findViewById(R.id.v_introjected);
        txtSongArtistBottom = (TextView) findViewById(R.id.v_plethora);
        imgpreviousBottom = (ImageView) findViewById(R.id.m_midtown);
        imgPlayBottom = (ImageView) findViewById(R.id.my_whelkier);
        imgNextBottom = (ImageView) findViewById(R.id.my_annulling);
    }

    /**
     * Looks up the full-player views, including the fade overlay ImgFadePlayButton used after
     * button presses.
     */
    void initializeFullPlayerView()
    {
        reltiveFullPlayer = (RelativeLayout) findViewById(R.id.v_containerizing);
        playerSkin = (ImageView) findViewById(R.id.v_delouse);
        txtSongTitlePlayer = (TextView) findViewById(R.id.my_protesters);
        txtSongArtistPlayer = (TextView) findViewById(R.id.v_divide);
        imgSkinPlayerSetting = (ImageView) findViewById(R.id.v_gathers);
        seekbarProgress = (SeekBar) findViewById(R.id.custom_hypersthenic);
        txtStartTime = (TextView) findViewById(R.id.view_crimpling);
        txtEndTime = (TextView) findViewById(R.id.my_calm);
        imgPlayOrder = (ImageView) findViewById(R.id.my_entitled);
        imgpreviousFullplayer = (ImageView) findViewById(R.id.view_playwright);
        imgPlayFullplayer = (ImageView) findViewById(R.id.v_whodunnit);
        imgNextFullplayer = (ImageView) findViewById(R.id.view_seasonablenesses);
        imgPlaylist = (ImageView) findViewById(R.id.v_inventions);
        txtSwipText = (TextView) findViewById(R.id.m_kashering);
        ImgFadePlayButton = (ImageView) findViewById(R.id.view_stroppers);
        // A TextView with marquee ellipsizing scrolls only while it is selected, so the four title
        // and artist views are selected here once.
        txtSongTitlePlayer.setSelected(true);
        txtSongArtistPlayer.setSelected(true);
        txtSongTitleBottom.setSelected(true);
        txtSongArtistBottom.setSelected(true);


        // Loads the stored skin into the full player; onClick loads it again each time the player
        // opens.
        if (PlayerState.getSkinPathToPref(MainPinwormsEdited.this)!=null)
        {
            if (!PlayerState.getSkinPathToPref(MainPinwormsEdited.this).equals("")) {
                Picasso.with(MainPinwormsEdited.this).load(new File(PlayerState.getSkinPathToPref(MainPinwormsEdited.this))).into(playerSkin);
            }
        }
    }

    /**
     * Returns true when external storage can already be read. Otherwise it requests the permission
     * with request code 1 and returns false. The permission is only listed from API 16
     * (JELLY_BEAN), the first level where it exists.
     */
    private boolean checkPermissions()
    {
        ArrayList<String> permissions = new ArrayList<>();
        boolean getPermissions = false;
        if (ActivityCompat.checkSelfPermission(MainPinwormsEdited.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            getPermissions = true;
        }
        if(getPermissions)
        {
            ActivityCompat.requestPermissions(MainPinwormsEdited.this, permissions.toArray(new String[permissions.size()]), 1);
            return false;
        }
        return true;
    }

    /*
    * Change fragment  from navigation drawer
    * */
    @SuppressWarnings("deprecation")
    public void changeFragment(int fragID)
    {
        // Without permission nothing below runs: no ad counter step, no fragment and no title
        // change.
        if(checkPermissions()) {
            String header = "";
            FragmentManager mFragmentManager = getSupportFragmentManager();
            clearBackstate();


            // The counter counts drawer changes. Each call adds 1 until a call reads 8; that call
            // resets it to 0 and tries an ad. Starting at 0, calls one to eight raise it to 8, the
            // ninth shows the ad, and the tenth reads 0 again, so an ad comes once every nine
            // calls.
            SharedPreferences pref = getSharedPreferences("my_counter", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            int counter = pref.getInt("count_ads", 0);
            if (counter != 0 && counter % 8 == 0) {
                edit.putInt("count_ads", 0);
                edit.commit();
                // Entry 5 never triggers the ad, but the counter is still reset for it.
                if (fragID != 5) {
                    try {
                        loadFullScreenAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                counter++;
                edit.putInt("count_ads", counter);
                edit.commit();
            }

            // Stored before the switch, so entries 7 to 9, which open no fragment, still change
            // it.
            drawerposition = fragID;
            switch (fragID) {
                case 0:
                    // Each title comes from a string resource passed through StringDecryptor
                    // before it reaches the toolbar.
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_scintillators));
                    // replace swaps whatever list is showing in the container; the tag lets the
                    // fragment be found again by name.
                    mFragmentManager.beginTransaction().replace(R.id.my_manque, new SongsFragment(), "SongsFragment")
                            .commit();
                    break;

                case 1:
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_aphotic));
                    mFragmentManager.beginTransaction().replace(R.id.my_manque, new ArtistsFragment(), "ArtistsFragment").commit();
                    break;
                case 2:
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_onomatology));
                    mFragmentManager.beginTransaction().replace(R.id.my_manque, new AlbumsFragment(), "AlbumsFragment").commit();
                    break;
                case 3:
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_killifishes));
                    mFragmentManager.beginTransaction().replace(R.id.my_manque, new FoldersFragment(), "FoldersFragment").commit();
                    break;
                case 4:
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_omnivora));
                    mFragmentManager.beginTransaction().replace(R.id.my_manque, new PlaylistsFragment(), "PlaylistsFragment").commit();
                    break;
                case 5:
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_beefeater));
                    mFragmentManager.beginTransaction().replace(R.id.my_manque, new SkinsFragment(), "SkinsFragment")
                            .commit();
                    break;

                case 6:
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_furosemides));
                    mFragmentManager.beginTransaction().replace(R.id.my_manque, new SettingsFragment(), "SettingsFragment").commit();
                    break;
                case 7:
                    // Opens the link in whatever app handles ACTION_VIEW. header stays empty, so
                    // the toolbar title is cleared.
                    Intent inMoreapp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                    startActivity(inMoreapp);
                    break;

                case 8:
                    header = StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_yeah));
                    // Opens this app's own store listing, built from its package name.
                    Intent rateus = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(rateus);

                    break;


                case 9:
                    // Closes this screen; setToolBarText still runs afterward with an empty title.
                    this.finish();

                    break;


                // Any other id opens nothing and still clears the title below.
                default:
                    break;
            }
            setToolBarText(header);
        }
    }

    /**
     * Does nothing when the static toolbar has not been set yet.
     */
    public void setToolBarText(String header) {
        if (mToolbar != null) {
            mToolbar.setTitle(header);
        }
    }

    /**
     * The last interstitial built by loadFullScreenAds.
     */
    InterstitialAd mInterstitialAd;

    /* Load ads */
    void loadFullScreenAds() throws Exception {
        // A new interstitial is built on each call, and its ad unit id comes from a string
        // resource passed through StringDecryptor.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_canula)));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Shown as soon as it finishes loading, without waiting for a user action.
                displayInterstitial();
            }
        });
    }

    /* Fragment manager and header handler */
    @Override
    public void onNavigationDrawerItemSelected(int pos) {
        // Exceptions from the fragment switch are printed so a drawer tap cannot end the activity.
        try {
            changeFragment(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * clear back stack while moving on navigation drawer item click
     */
    public void clearBackstate() {
        // popBackStack only queues a pop, so the count stays the same during the loop and one pop
        // is queued for each entry.
        try {
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {

        System.out.println("Back stack Entry count " + getSupportFragmentManager().getBackStackEntryCount());
        // With an empty back stack, Back first closes the full player, then goes from a detail
        // list to its parent list, and leaves the screen only when neither applies.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.my_manque);
                // A SongsFragment or AlbumsFragment opened from its own drawer entry
                // (0 or 2) falls through to leaving the activity.
                if ((f instanceof SongsFragment)
                        && (drawerposition != 0)) {
                    // Songs reached from somewhere other than drawer entry 0 go back to the albums
                    // list, with the reverse slide animation.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.my_manque, new AlbumsFragment(), "AlbumsFragment").commit();
                } else if (f instanceof AlbumsFragment && drawerposition != 2) {
                    // Albums reached from somewhere other than drawer entry 2 go back to the
                    // artists list.
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.my_manque, new ArtistsFragment(), "ArtistsFragment").commit();
                } else if (f instanceof FolderSongsFragment) {
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.my_manque, new FoldersFragment(), "FoldersFragment").commit();
                } else if (f instanceof PlaylistSongsFragment) {
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.my_manque, new PlaylistsFragment(), "PlaylistsFragment").commit();
                } else if (f instanceof AddSongsFragment) {
                    // The stored playlist id is passed back under "playlistid" so that PlaylistSongsFragment
                    // opens on the same playlist.
                    PlaylistSongsFragment frag = new PlaylistSongsFragment();
                    Bundle args = new Bundle();
                    args.putInt("playlistid", PlayerState.playlistID);
                    frag.setArguments(args);
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.my_manque, frag, "PlaylistSongsFragment").commit();
                } else {
                    /*
                    * Background Player Working
                    * */
                    if (ViewBushlikeEdited.stream!=null&&ViewBushlikeEdited.stream.isPlaying())
                    {
                        try
                        {
                            // The flag is set before the update request, so the service refreshes
                            // its notification as if the screen were gone while music keeps
                            // playing.
                            ViewBushlikeEdited.mShowingNotification=true;
                            Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
                            in.putExtra("cmd", ViewBushlikeEdited.ACTION_UPDATE_NOTIFICATION);
                            startService(in);



                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Both branches end in the default Back, which leaves this screen; only
                        // the playing case updates the notification first.
                        super.onBackPressed();
                    }
                    else
                    {
                        super.onBackPressed();
                    }
                }
            }
        } else {
            // With entries on the back stack, the full player still closes first; otherwise one
            // entry is popped.
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onStop()
    {
        // Same notification update as Back when the screen stops while playing; a stopped or
        // paused stream changes nothing.
        if (ViewBushlikeEdited.stream!=null&&ViewBushlikeEdited.stream.isPlaying())
        {
            try
            {
                ViewBushlikeEdited.mShowingNotification=true;
                Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
                in.putExtra("cmd", ViewBushlikeEdited.ACTION_UPDATE_NOTIFICATION);
                startService(in);



            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        super.onStop();
    }
    void storeSkinBackgroundToSD() {
        // Six skins are copied, one per asset name under skin/ in the assets.
        String[] fileName = {"one.png", "two.png", "three.png", "four.png", "five.png", "six.png"};

        for (int i = 0; i < fileName.length; i++) {
            // The folder is created at most once, on the first pass; mkdirs also makes any missing
            // parent folders.
            File dir = new File(PlayerState.SKIN_BG_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName[i]);
            // Existing files are kept, so a second run copies only the missing ones.
            if (!file.exists()) {
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(file);
                    Bitmap bmp = getBitmapFromAsset("skin/" + fileName[i]);
                    // PNG is lossless, so the quality value 85 is ignored for this format.
                    bmp.compress(Bitmap.CompressFormat.PNG, 85, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always resets the chosen skin to one.png. The path joins the constant and the name with
        // no separator added, unlike the File(dir, name) calls above.
        PlayerState.setSkinPathToPref(MainPinwormsEdited.this, PlayerState.SKIN_BG_PATH + "one.png");

    }


    /* Load Bitmap from Asset*/
    public Bitmap getBitmapFromAsset(String filePath) {
        // Reads a bitmap from the app's assets, returning null when the file cannot be opened.
        AssetManager assetManager = getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Overlay icon flashed in the middle of the full player after a button press, then hidden when
     * its fade-in ends.
     */
    ImageView ImgFadePlayButton;

    @Override
    public void onClick(View view) {

        // All control buttons arrive here through setListenerToView; previous, play and next each
        // have a bottom-bar id and a full-player id sharing one case.
        switch (view.getId()) {
            case R.id.view_jobber:
               if (PlayerState.getSkinPathToPref(MainPinwormsEdited.this)!=null)
               {
                   if (!PlayerState.getSkinPathToPref(MainPinwormsEdited.this).equals("")) {
                       Picasso.with(MainPinwormsEdited.this).load(new File(PlayerState.getSkinPathToPref(MainPinwormsEdited.this))).into(playerSkin);
                   }
               }
                // Tapping the bottom bar refreshes the skin image and opens the full player.
                showFullPlayer();
                break;
            //  On Previous Click
            case R.id.m_midtown:
            case R.id.view_playwright:
                // Does nothing at index 0, but the previous icon still flashes.
                playPrevious();
                final Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);

                ImgFadePlayButton.setImageResource(R.drawable.previous_default);
                // Start animation
                ImgFadePlayButton.setAnimation(animationFadeIn);
                ImgFadePlayButton.setVisibility(View.VISIBLE);
                animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ImgFadePlayButton.setAnimation(animationFadeOut);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }
                });
                break;
            //  On Click Play Bottom Bar
            case R.id.my_whelkier:
            case R.id.v_whodunnit:
                // Chooses pause when the service already holds this song, matched by song id. A
                // different or missing song gets PLAY_STOP, which stops a playing stream or else
                // starts playback.
                if (PlayerState.PLAY_LIST != null && play_position >= 0 && play_position <= PlayerState.PLAY_LIST.size() - 1) {
                    if (ViewBushlikeEdited.stream != null && ViewBushlikeEdited.sItem != null && ViewBushlikeEdited.sItem.getSongId() == PlayerState.PLAY_LIST.get(play_position).getSongId()) {
                        status = PLAY_PAUSE;
                    } else {
                        status = PLAY_STOP;
                    }
                } else {
                    status = PLAY_STOP;
                }
                // setSongToPlayer sends the command chosen above through playPuaseAudio.
                setSongToPlayer();
                // The icon depends on whether the stream reports playing at this moment: play icon
                // if it does, pause icon if not.
                if (ViewBushlikeEdited.stream != null && ViewBushlikeEdited.stream.isPlaying())
                {
                    final Animation animationFadeIn1 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                    final Animation animationFadeOut1 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);

                    ImgFadePlayButton.setImageResource(R.drawable.play_default);
                    // Start animation
                    ImgFadePlayButton.setAnimation(animationFadeIn1);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);
                    animationFadeIn1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ImgFadePlayButton.setAnimation(animationFadeOut1);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }
                    });
                } else {
                    final Animation animationFadeIn2 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                    final Animation animationFadeOut2 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);


                    ImgFadePlayButton.setImageResource(R.drawable.pause_default);
                    // Start animation
                    ImgFadePlayButton.setAnimation(animationFadeIn2);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);
                    animationFadeIn2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ImgFadePlayButton.setAnimation(animationFadeOut2);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            //  On Click Next button Bottom bar
            case R.id.my_annulling:
            case R.id.view_seasonablenesses:
                // The next icon flashes even when playNext changed nothing at the end of the list.
                playNext();
                final Animation animationFadeIn3 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                final Animation animationFadeOut3 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);

                ImgFadePlayButton.setImageResource(R.drawable.next_default);
                // Start animation
                ImgFadePlayButton.setAnimation(animationFadeIn3);
                ImgFadePlayButton.setVisibility(View.VISIBLE);
                animationFadeIn3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ImgFadePlayButton.setAnimation(animationFadeOut3);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }
                });
                break;
            //  Select visualizer On  visualizer Alert click
            case R.id.v_gathers:
                // Lets the user pick one of six visualizer modes.
                showVisualizerAlert();
                break;
            //  On Click repeatue order
            case R.id.my_entitled:
                // Each press picks the next mode: ORDER goes to SHUFFLE, SHUFFLE to SINGLECYCLE,
                // SINGLECYCLE to LISTCYCLE and LISTCYCLE to ORDER. Any other value leaves both the
                // mode and the icon unchanged.
                switch (PlayerState.repeateActiveState) {
                    case PlayerState.ORDER:
                        PlayerState.repeateActiveState = PlayerState.SHUFFLE;
                        imgPlayOrder.setImageResource(R.drawable.shuffle);
                        showToast("Shuffle");

                        final Animation animationFadeIn5 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                        final Animation animationFadeOut5 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);

                        ImgFadePlayButton.setImageResource(R.drawable.shuffle);
                        // Start animation
                        ImgFadePlayButton.setAnimation(animationFadeIn5);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animationFadeIn5.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animationFadeOut5);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case PlayerState.SHUFFLE:
                        PlayerState.repeateActiveState = PlayerState.SINGLECYCLE;
                        imgPlayOrder.setImageResource(R.drawable.singlecycle);
                        showToast("Single cycle");
                        final Animation animationFadeIn7 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                        final Animation animationFadeOut7 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);

                        ImgFadePlayButton.setImageResource(R.drawable.singlecycle);
                        // Start animation
                        ImgFadePlayButton.setAnimation(animationFadeIn7);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animationFadeIn7.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animationFadeOut7);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case PlayerState.SINGLECYCLE:
                        PlayerState.repeateActiveState = PlayerState.LISTCYCLE;
                        imgPlayOrder.setImageResource(R.drawable.list_cycle);
                        showToast("List cycle");
                        final Animation animationFadeIn6 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                        final Animation animationFadeOut6 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);


                        ImgFadePlayButton.setImageResource(R.drawable.list_cycle);
                        // Start animation
                        ImgFadePlayButton.setAnimation(animationFadeIn6);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animationFadeIn6.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animationFadeOut6);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });
                        break;
                    case PlayerState.LISTCYCLE:
                        PlayerState.repeateActiveState = PlayerState.ORDER;
                        imgPlayOrder.setImageResource(R.drawable.order);
                        showToast("Order");

                        final Animation animationFadeIn4 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                        final Animation animationFadeOut4 = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);

                        ImgFadePlayButton.setImageResource(R.drawable.order);
                        // Start animation
                        ImgFadePlayButton.setAnimation(animationFadeIn4);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animationFadeIn4.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animationFadeOut4);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });
                        break;
                }
                break;
            //  Show Playlist popup
            case R.id.v_inventions:
                // A new popup is built on every press, so it lists the play list as it is now.
                popupWindowSongs = popupWindowSongs();
                // Drops below the playlist button, shifted 5 px to the left.
                popupWindowSongs.showAsDropDown(view, -5, 0);
                break;

        }
    }

    /**
     * Each repeat-mode change shows its name as a long toast.
     */
    void showToast(String msg) {
        Toast.makeText(MainPinwormsEdited.this, msg, Toast.LENGTH_LONG).show();
    }

    void showFullPlayer() {
        // The toolbar is hidden even if the player is already open.
        mToolbar.setVisibility(View.GONE);
        // The slide-in, drawer lock and renderer refresh happen only when the panel was hidden, so
        // a second tap does not play the animation again.
        if (!(reltiveFullPlayer.getVisibility() == View.VISIBLE)) {
            Animation slid_top = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.slide_in_top);
            reltiveFullPlayer.setVisibility(View.VISIBLE);
            // Start animation
            reltiveFullPlayer.setAnimation(slid_top);
            // The drawer cannot be opened while the full player covers the screen.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Renderers are rebuilt only while music plays. Modes 0 to 4 return after adding their
            // renderers.
            if (ViewBushlikeEdited.stream != null && ViewBushlikeEdited.stream.isPlaying()) {
                switch (PlayerState.visulaizerPosition) {
                    case 0:
                        if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                            mVisualizerView.clearRenderers();
                            addBarGraphRenderers();
                        }
                        return;
                    case 1:
                        if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                            mVisualizerView.clearRenderers();
                            addCircleRenderer();
                        }
                        return;
                    case 2:
                        if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                            mVisualizerView.clearRenderers();
                            addCircleBarRenderer();
                        }
                        return;
                    case 3:
                        if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                            mVisualizerView.clearRenderers();
                            addLineRenderer();
                        }
                        return;
                    case 4:
                        if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                            mVisualizerView.clearRenderers();
                            addBarGraphRenderers();
                            addLineRenderer();
                            addCircleRenderer();
                            addCircleBarRenderer();
                        }
                        return;
                    // Mode 5 and any unknown mode end with no renderers attached.
                    case 5:
                        if (ViewBushlikeEdited.stream != null && mVisualizerView != null) {
                            mVisualizerView.clearRenderers();
                        }
                        break;
                }
                if (mVisualizerView != null) {
                    mVisualizerView.clearRenderers();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.my_bevelled, menu);
        // The search view's text changes are sent to onQueryTextChange, which passes them to the
        // visible list.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.v_rumoured));

        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    void hideFullPlayer() {
        mToolbar.setVisibility(View.VISIBLE);
        Animation slid_bottom = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.slide_out_bottom);
        reltiveFullPlayer.setVisibility(View.GONE);
        // Start animation
        reltiveFullPlayer.setAnimation(slid_bottom);
        // Undoes the lock set by showFullPlayer so the drawer can be opened again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        //close popup playlist dialog
        if (popupWindowSongs != null && popupWindowSongs.isShowing()) {
            popupWindowSongs.dismiss();
        }

    }

    /**
     * Track length in ms for the seek bar and timers. It stays 0 until it is first read while the
     * stream plays; the player service sets it to 0 again as each track starts.
     */
    int mediaFileLengthInMilliseconds;

    // Handler to update UI timer, progress bar etc,.
    Handler handler = new Handler();

    /**
     * Called once to start a loop: while the stream plays, each run posts the next run 900 ms
     * later. It also handles a track's end by choosing what plays next from the repeat mode.
     */
    public void primarySeekBarProgressUpdater() throws Exception
  {

        if (ViewBushlikeEdited.stream != null) {

            // The length is read once, on the first run while playing, and kept until it is set
            // back to 0.
            if (mediaFileLengthInMilliseconds <= 0 && ViewBushlikeEdited.stream.isPlaying())
            {
                mediaFileLengthInMilliseconds = ViewBushlikeEdited.stream.getDuration();
            }
            int progUpdate = 0;
            if (ViewBushlikeEdited.stream != null) {
                // Progress is the percentage played: 30000 ms into a 200000 ms track gives 0.15 *
                // 100 = 15.
                progUpdate = (int) ((((float) ViewBushlikeEdited.stream.getCurrentPosition()) / mediaFileLengthInMilliseconds) * 100);
            }
            // Both time labels are formatted by PlayerState.getTotleDuration from milliseconds.
            txtEndTime.setText(PlayerState.getTotleDuration(mediaFileLengthInMilliseconds));
            txtStartTime.setText(PlayerState.getTotleDuration(ViewBushlikeEdited.stream.getCurrentPosition()));
            int currentPosi = ViewBushlikeEdited.stream.getCurrentPosition();
            // A track counts as ended within 5 ms of its length: for 180000 ms, any position above
            // 179995 ends it.
            if (currentPosi > mediaFileLengthInMilliseconds - 5) {
                // The play icon shows until the next track reports playing on a later run.
                toggleButtons(imgPlayBottom, ViewBushlikeEdited.PLAY);
                toggleButtons(imgPlayFullplayer, ViewBushlikeEdited.PLAY);
                if (PlayerState.repeateActiveState == PlayerState.SHUFFLE) {
                    Random random = new Random();
                    // Random.nextInt needs a positive bound, so an empty list is treated as size
                    // 1.
                    int sizeSong = PlayerState.PLAY_LIST.size();
                    if (sizeSong <= 0) {
                        sizeSong = 1;
                    }
                    int randomNumber = random.nextInt(sizeSong) + 1;
                    playSpecific(randomNumber);
                } else if (PlayerState.repeateActiveState == PlayerState.LISTCYCLE) {
                    // List cycle wraps from the last index back to 0; at any other index it
                    // plays the next one.
                    if (play_position == PlayerState.PLAY_LIST.size() - 1) {
                        play_position = 0;
                        playSpecific(play_position);
                    } else {
                        playSpecific(play_position + 1);
                    }
                } else if (PlayerState.repeateActiveState == PlayerState.SINGLECYCLE) {
                    // Single cycle plays the same song again from its start.
                    playSpecific(play_position);
                } else {
                    // Order plays the next index and stops at the last one. The ended
                    // stream no longer plays, so playNext would send no command.
                    if (play_position < PlayerState.PLAY_LIST.size() - 1) playSpecific(play_position + 1);
                }
            }
            // Progress is set even after the end is detected, from the position read before the
            // next track was requested.
            seekbarProgress.setProgress(progUpdate);
            // Only while playing is the next run posted, so stopping or pausing ends the loop
            // until something calls this again.
            if (ViewBushlikeEdited.stream.isPlaying()) {
                toggleButtons(imgPlayBottom, ViewBushlikeEdited.STOP);
                toggleButtons(imgPlayFullplayer, ViewBushlikeEdited.STOP);
                seekBarUpdater = new Runnable() {
                    public void run() {
                        try {
                            primarySeekBarProgressUpdater();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.postDelayed(seekBarUpdater, 900);
            } else {
                // A pause leaves the bar and icons where they are. Any other non-playing state
                // resets the bar to 0 and shows play.
                if (ViewBushlikeEdited.mState != ViewBushlikeEdited.State.Paused) {
                    seekbarProgress.setProgress(0);
                    toggleButtons(imgPlayBottom, ViewBushlikeEdited.PLAY);
                    toggleButtons(imgPlayFullplayer, ViewBushlikeEdited.PLAY);
                }
            }
        }
    }

    /**
     * PLAY shows the play icon; STOP and PAUSE both show the pause icon. A null view or any other
     * status changes nothing.
     */
    public void toggleButtons(ImageView img, String status) {
        if (img != null) {
            if (status == ViewBushlikeEdited.PLAY) {
                img.setImageResource(R.drawable.play_default);
            } else if (status == ViewBushlikeEdited.STOP) {
                img.setImageResource(R.drawable.pause_default);
            } else if (status == ViewBushlikeEdited.PAUSE)
                img.setImageResource(R.drawable.pause_default);
        }
    }

    public void playSpecific(int pos) {
        // Sets the service state to Retrieving before the command, as playNext and playPrevious
        // also do.
        ViewBushlikeEdited.mState = ViewBushlikeEdited.State.Retrieving;
        // SPECIFIC sends ACTION_NEXT whether or not the stream is playing, so the given song
        // starts even from a stop.
        status = SPECIFIC;
        play_position = pos;
        setSongToPlayer();
    }

    /*
    * On Next button click
    * */
    public void playNext() {
        // Runs only when the current index is inside the list.
        if (PlayerState.PLAY_LIST != null && play_position < PlayerState.PLAY_LIST.size()) {
            // Shuffle draws the new index with Random from the list size and does not step.
            if (PlayerState.repeateActiveState == PlayerState.SHUFFLE) {
                Random random = new Random();
                int sizeSong = PlayerState.PLAY_LIST.size();
                if (sizeSong <= 0) {
                    sizeSong = 1;
                }
                int randomNumber = random.nextInt(sizeSong) + 1;
                play_position = randomNumber;
            } else {
                // Outside shuffle, the last index stays put and nothing is sent.
                if (play_position == PlayerState.PLAY_LIST.size() - 1) {

                    return;
                } else {
                    play_position++;
                }
            }
            // The NEXT status makes playPuaseAudio send ACTION_NEXT only when the stream is
            // playing; otherwise only the displayed song changes.
            ViewBushlikeEdited.mState = ViewBushlikeEdited.State.Retrieving;
            status = NEXT;
            setSongToPlayer();
        }
    }

    /**
     * Fills both title and artist pairs and the swipe text, loads album art into the bottom bar,
     * and passes the item to ViewBushlikeEdited.setSongItem.
     */
    public void setSongDataToPlayer(SongItem sitem)
    {
        // A null item only logs and leaves every view as it was.
        if (sitem == null)
        {
            System.out.println("Song Item is Null setSongDataToPlayer");
        } else
        {
            System.out.println("Song Item" + sitem.getSongUrl());
            txtSongTitleBottom.setText(sitem.getSongName());
            txtSongArtistBottom.setText(sitem.getSongArtistName());
            txtSongTitlePlayer.setText(sitem.getSongName());
            txtSongArtistPlayer.setText(sitem.getSongArtistName());
            txtSwipText.setText(sitem.getSongName());


            // An empty image URL shows the blank art directly; any other URL falls back to that
            // same blank art if loading fails.
            if (sitem.getImageUrl().equals("")) {
                Picasso.with(context).load(R.drawable.songs_blankart).error(R.drawable.songs_blankart).into(imgSongAlbumArtBottom);
            } else {
                Picasso.with(context).load(sitem.getImageUrl()).error(R.drawable.songs_blankart).into(imgSongAlbumArtBottom);
            }
            // Uses the static context rather than this, so the most recently created screen is the
            // one passed on.
            ViewBushlikeEdited.setSongItem(sitem, context);
        }
    }

    /* Get Selected Song detail and stream song*/
    void setSongToPlayer()
    {
        // A null or empty play list sends nothing and changes no views.
        if (PlayerState.PLAY_LIST != null && PlayerState.PLAY_LIST.size() > 0)
        {
            // An out-of-range index is reset to 0, so in a list of 3 an index of 3 plays the first
            // song. In single cycle it instead stops here without playing anything.
            if (play_position < 0 || play_position >= PlayerState.PLAY_LIST.size()) {
                if (PlayerState.repeateActiveState == PlayerState.SINGLECYCLE) {
                    // If single cycle repeated
                    return;
                }
                play_position = 0;
            }
            System.out.println("SIZE OF PLAY LIST :" + PlayerState.PLAY_LIST.size());
            // Read after the range fix above, so get cannot go out of bounds.
            SongItem songItem = PlayerState.PLAY_LIST.get(play_position);

            setSongDataToPlayer(songItem);
            playPuaseAudio();
        }
    }

    /*
    * On previous button click
    * */
    public void playPrevious() {
        // At index 0 nothing happens. PREVIOUS is handled like NEXT in playPuaseAudio, so a
        // command goes out only while playing.
        if (play_position > 0) {
            play_position--;
            status = PREVIOUS;
            ViewBushlikeEdited.mState = ViewBushlikeEdited.State.Retrieving;
            setSongToPlayer();
        }
    }

    // PLAYER
    String PLAY_PAUSE = "play_pause";
    /**
     * Status values compared with equals in playPuaseAudio; PLAY_PAUSE, PLAY_STOP, NEXT, PREVIOUS
     * and SPECIFIC are its named cases.
     */
    String PLAY_STOP = "play_stop";
    String PREVIOUS = "previous";
    String NEXT = "next";
    String SPECIFIC = "specific";


   /* Sends the command for the current status to the player service */

    void playPuaseAudio()
    {


        // Before any command, mode 4 (all renderers) drops to mode 3 and adds a line renderer on
        // top of those already attached, without clearing them.
        if(ViewBushlikeEdited.stream!=null&&mVisualizerView!=null&&PlayerState.visulaizerPosition==4)
        {
            PlayerState.visulaizerPosition=3;
            addLineRenderer();
        }

        System.out.println("Play Status " + status);

        // PLAY_STOP is a toggle: a playing stream gets ACTION_STOP, and anything else, including
        // no stream, gets ACTION_PLAY.
        if (status.equals(PLAY_STOP))
        {
            if (ViewBushlikeEdited.stream!=null&&ViewBushlikeEdited.stream.isPlaying()) {
                Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
                in.putExtra("cmd", ViewBushlikeEdited.ACTION_STOP);
                context.startService(in);

            } else {
                Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
                in.putExtra("cmd", ViewBushlikeEdited.ACTION_PLAY);
                context.startService(in);
            }
        } else if (status.equals(PLAY_PAUSE))
        {
            // Sent whether or not the stream is playing at the moment.
            Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
            in.putExtra("cmd", ViewBushlikeEdited.ACTION_PAUSE);
            context.startService(in);
        } else if (status.equals(NEXT) || status.equals(PREVIOUS))
        {
            // When nothing is playing, next and previous only change the shown song and
            // play_position, and no command is sent.
            if(ViewBushlikeEdited.stream!=null&&ViewBushlikeEdited.stream.isPlaying())
            {
                Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
                in.putExtra("cmd", ViewBushlikeEdited.ACTION_NEXT);
                context.startService(in);
                System.out.println("Next Previous Specific");
            }


        } else if (status.equals(SPECIFIC))
        {
            // SPECIFIC sends the same ACTION_NEXT as next and previous, but without checking
            // whether the stream plays.
            Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
            in.putExtra("cmd", ViewBushlikeEdited.ACTION_NEXT);
            context.startService(in);
            System.out.println("Play Specific");


        } else {
            // The starting empty status and any unknown value land here.
            Intent in = new Intent(MainPinwormsEdited.this, ViewBushlikeEdited.class);
            in.putExtra("cmd", ViewBushlikeEdited.ACTION_PLAY);
            context.startService(in);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops shake detection while the screen is not in front; onResume registers it again.
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the visualizer and the silent player before the activity is torn down.
        cleanUp();
        super.onDestroy();
    }
    
    
    /*
    * ------------------- Code For Visualizer ----------------------
    * */

    public void init() {

        // The view is looked up even when no stream exists, but it is linked and given renderers
        // only when one does.
        mVisualizerView = (MainMusketryClass) findViewById(R.id.my_feebleminded);
        if (ViewBushlikeEdited.stream != null) {
            mVisualizerView.link(ViewBushlikeEdited.stream);
        /*
            * Show visualizer according to selected visualizer position
            * */
        switch (PlayerState.visulaizerPosition)
        {
            // Modes 0 to 4 add their renderers and return; any other value reaches clearRenderers
            // below.
            case 0:
                // For Bar
                addBarGraphRenderers();
                return;
            case 1:
                // For Circle
                addCircleRenderer();
                return;
            case 2:
                // For CircleBar
                addCircleBarRenderer();
                return;
            case 3:
                // Line
                addLineRenderer();
                return;
            case 4:
                // All
                addBarGraphRenderers();
                addLineRenderer();
                addCircleRenderer();
                addCircleBarRenderer();
                return;
            // Mode 5, set from the dialog, and any unknown value end here with no renderers.
            default:
                break;
        }
        /* stop visualizer*/
        mVisualizerView.clearRenderers();
        }
    }

    private void cleanUp() {
        // The visualizer is released only when a stream exists, the same condition under which
        // init linked it.
        if (ViewBushlikeEdited.stream != null) {
            mVisualizerView.release();
        }

        // The field is set to null after release so a later call does not release it twice.
        if (mSilentPlayer != null) {
            mSilentPlayer.release();
            mSilentPlayer = null;
        }
    }

    public void initTunnelPlayerWorkaround() {
        // The silent player is created only when TunnelPlayerWorkaround reports tunnel decoding as enabled.
        if (TunnelPlayerWorkaround.isTunnelDecodeEnabled(context)) {
            mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(context);
        }
    }


    /**
     * Methods for setting up our renderers.
     */

    private void addBarGraphRenderers() {
        // Two bar graph renderers are layered, each with its own paint and settings.
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        // Alpha 200 of 255 makes these bars about 78 percent opaque.
        paint.setColor(Color.argb(200, 56, 138, 252));
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(16, paint, false);
        mVisualizerView.addRenderer(barGraphRendererBottom);

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(12f);
        paint2.setAntiAlias(true);
        // A second, thinner bar layer in a different color at the same 78 percent opacity.
        paint2.setColor(Color.argb(200, 181, 111, 233));
        BarGraphRenderer barGraphRendererTop = new BarGraphRenderer(4, paint2, true);
        mVisualizerView.addRenderer(barGraphRendererTop);
    }

    private void addCircleBarRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        // LIGHTEN keeps the lighter of the drawn pixel and the one beneath, so overlapping bars
        // brighten rather than cover.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        // Added through the same addRenderer call as the other renderers, so in mode 4 it draws
        // together with them.
        CircleBarRenderer circleBarRenderer = new CircleBarRenderer(paint, 32, true);
        mVisualizerView.addRenderer(circleBarRenderer);
    }

    private void addCircleRenderer() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        // Full opacity, in the same color as the circle bar renderer.
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        mVisualizerView.addRenderer(circleRenderer);
    }

    private void addLineRenderer() {
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        // The base line is faint at alpha 88, about 35 percent opaque.
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(5f);
        lineFlashPaint.setAntiAlias(true);
        // The second paint is thicker and white at alpha 188, about 74 percent opaque.
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        mVisualizerView.addRenderer(lineRenderer);
    }


    /*
    *Show visualizer alert dialog for select visualizer
    * */
    public void showVisualizerAlert() {
        // Single-choice dialog that stores the chosen visualizer mode in
        // PlayerState.visulaizerPosition and redraws at once when possible.
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(MainPinwormsEdited.this);
        builderSingle.setTitle("Select Visualizer");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                MainPinwormsEdited.this,
                android.R.layout.select_dialog_singlechoice);

        // The six entries appear in the order of PlayerState.visualizeList, so entry n stands for
        // mode n.
        arrayAdapter.add(PlayerState.visualizeList[0]);
        arrayAdapter.add(PlayerState.visualizeList[1]);
        arrayAdapter.add(PlayerState.visualizeList[2]);
        arrayAdapter.add(PlayerState.visualizeList[3]);
        arrayAdapter.add(PlayerState.visualizeList[4]);
        arrayAdapter.add(PlayerState.visualizeList[5]);

        // Cancel only closes the dialog and keeps the current mode.
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The mode is found by comparing the picked text against the list in order, so if
                // two entries had equal text the earlier one would win.
                String strName = arrayAdapter.getItem(which);
                // Each branch stores its mode first, so it applies at the next refresh even when
                // no stream or visualizer view exists yet.
                if (strName.equals(PlayerState.visualizeList[0]))//0
                {
                    PlayerState.visulaizerPosition = 0;
                    if (ViewBushlikeEdited.stream!=null&&mVisualizerView!=null)
                    {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                    }

                }
                else if (strName.equals(PlayerState.visualizeList[1]))//1
                {
                    PlayerState.visulaizerPosition = 1;
                    if (ViewBushlikeEdited.stream!=null&&mVisualizerView!=null)
                    {
                        mVisualizerView.clearRenderers();
                        addCircleRenderer();
                    }

                }
                else if (strName.equals(PlayerState.visualizeList[2]))//2
                {
                    PlayerState.visulaizerPosition = 2;
                    if (ViewBushlikeEdited.stream!=null&&mVisualizerView!=null)
                    {
                        mVisualizerView.clearRenderers();
                        addCircleBarRenderer();
                    }
                }
                else if (strName.equals(PlayerState.visualizeList[3]))//3
                {
                    PlayerState.visulaizerPosition = 3;
                    if (ViewBushlikeEdited.stream!=null&&mVisualizerView!=null)
                    {
                        mVisualizerView.clearRenderers();
                        addLineRenderer();
                    }
                }
                else if (strName.equals(PlayerState.visualizeList[4]))//4
                {
                    PlayerState.visulaizerPosition = 4;
                    if (ViewBushlikeEdited.stream!=null&&mVisualizerView!=null)
                    {
                        mVisualizerView.clearRenderers();
                        addBarGraphRenderers();
                        addLineRenderer();
                        addCircleRenderer();
                        addCircleBarRenderer();
                    }
                }
                else if (strName.equals(PlayerState.visualizeList[5]))//5
                {
                    // The sixth entry turns the visualizer off and stores mode 5, which attaches
                    // no renderers.
                    /* update visualizer number */
                    PlayerState.visulaizerPosition = 5;
                    if (ViewBushlikeEdited.stream!=null&&mVisualizerView!=null)
                    {
                        /* stop visualizer*/
                        mVisualizerView.clearRenderers();
                    }


                }
            }
        });
        // The dialog's single-choice layout marks no row in advance, whatever mode is active.
        builderSingle.show();
    }

   /*
   * Play list PopupWindow
   * */
    public PopupWindow popupWindowSongs()
    {
        // Builds a new popup listing every song name in PlayerState.PLAY_LIST, in list order.
        View layout = LayoutInflater.from(this).inflate(R.layout.v_cellophane, null);
        final PopupWindow popupWindow = new PopupWindow(this);

        ListView listViewSongs = (ListView) layout.findViewById(R.id.v_foxtrotting);
        // The names are copied into a fixed array, so later changes to the play list do not show
        // until the next popup.
        String listPopup[]=new String[PlayerState.PLAY_LIST.size()];
        for (int i=0;i<PlayerState.PLAY_LIST.size();i++)
        {
            listPopup[i]=PlayerState.PLAY_LIST.get(i).getSongName();
        }
        listViewSongs.setAdapter(songsAdapter(listPopup));

        // Scrolls to the current song when its index lies inside the list.
        if (play_position>=0&&play_position<PlayerState.PLAY_LIST.size())
        {
            listViewSongs.setSelection(play_position);
            listViewSongs.setSelected(true);

        }


        // Picking a row closes the popup and plays that index at once, as SPECIFIC always sends a
        // command.
        listViewSongs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the field, which holds this popup once onClick has stored it.
                if(popupWindowSongs!=null&&popupWindowSongs.isShowing())
                    popupWindowSongs.dismiss();
                play_position=position;
                status = SPECIFIC;
                setSongToPlayer();
            }
        });


        // Focusable, so the popup takes key input and Back closes it.
        popupWindow.setFocusable(true);
        // Width and height come from dimension resources converted to whole pixels.
        popupWindow.setWidth(getResources().getDimensionPixelOffset (R.dimen.twozerozero));
        popupWindow.setHeight(getResources().getDimensionPixelOffset (R.dimen.threetwozero));
        popupWindow.setContentView(layout);

        return popupWindow;
    }
/*
* Custom Adapter for list item of PopUp
* */
    private ArrayAdapter<String> songsAdapter(String[] songNames) {
        // Each row is a new white single-line TextView; the row at play_position is shown with a
        // grey background and black text.
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, songNames){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the Item from ListView
                String text=getItem(position);
                TextView listItem=new TextView(MainPinwormsEdited.this);
                listItem.setText(text);
                listItem.setTag(position);
                listItem.setTextSize(12f);
                listItem.setSingleLine();
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTextColor(Color.WHITE);
                // The range check keeps a stale index from highlighting any row.
                if (play_position>=0&&play_position<PlayerState.PLAY_LIST.size())
                {
                    if (play_position==position)
                    {
                        listItem.setBackgroundColor(Color.parseColor("#c4c4c4"));
                        listItem.setTextColor(Color.BLACK);

                    }
                }
                return listItem;
            }
        };
    }
    /**
     * Show full screen ads
     */
    public void displayInterstitial() {
        // Shows the interstitial only once it has loaded; otherwise nothing happens.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values along x, y and z, in m/s² as the platform reports them.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The first event only stores a baseline and cannot count as a shake.
        if (!mInitialized)
        {
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;
        }
        else
        {
            // Each change is measured from the stored reading; deltaZ is worked out but never
            // compared.
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);
            // Changes below NOISE are zeroed, so the x-versus-y comparison ignores small jitter.
            if (deltaX < NOISE)
                deltaX = 0f;
            if (deltaY < NOISE)
                deltaY = 0f;

            // The stored reading is updated only while shake is switched on; with it off, the
            // first baseline stays in place.
            if(PlayerState.getShakeOnOff(MainPinwormsEdited.this)) {
                // Only shakes that are mostly along x count. For example, last x 15 and new x -8
                // give deltaX 23, and with deltaY 5 the difference 15 - (-8) = 23 is above 20, so
                // the next song plays.
                if ((deltaX > deltaY))
                {
                    //Check right shake Play next song
                    if ((mLastX - x) > 20) {
                        // Same playNext path as the next button, followed by the title flash used
                        // for swipes.
                        playNext();
                        final Animation animationFadeIn = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);
                        txtSwipText.setAnimation(animationFadeIn);
                        txtSwipText.setVisibility(View.VISIBLE);
                        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }
                        });
                    }
                    //Check left shake Play previous song
                    else if ((mLastX - x) < -20) {
                        // A drop of x below -20, such as -8 to 15, plays the previous song.
                        playPrevious();
                        final Animation animationFadeIn = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils.loadAnimation(MainPinwormsEdited.this, R.anim.fadeout);
                        txtSwipText.setAnimation(animationFadeIn);
                        txtSwipText.setVisibility(View.VISIBLE);
                        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                // The new reading becomes the base for the next event, so one motion is measured
                // only against the reading just before it.
                mLastX = x;
                mLastY = y;
                mLastZ = z;

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * Jitter threshold in m/s² for the x and y changes in onSensorChanged.
     */
    private final float NOISE = 2f;

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit handling to the search view; only live text changes are
        // used.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Sends the search text to the visible list fragment if it is one of the seven listed
        // types; any other fragment ignores it.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.my_manque);
        if (f instanceof SongsFragment)
            ((SongsFragment) f).setSearchText(query);
        else if (f instanceof AlbumsFragment)
            ((AlbumsFragment) f).setSearchText(query);
        else if (f instanceof ArtistsFragment)
            ((ArtistsFragment) f).setSearchText(query);
        else if (f instanceof FolderSongsFragment)
            ((FolderSongsFragment) f).setSearchText(query);
        else if (f instanceof FoldersFragment)
            ((FoldersFragment) f).setSearchText(query);
        else if (f instanceof PlaylistsFragment)
            ((PlaylistsFragment) f).setSearchText(query);
        else if (f instanceof PlaylistSongsFragment)
            ((PlaylistSongsFragment) f).setSearchText(query);
        // false leaves further handling of the text change to the search view.
        return false;
    }

    @Override
    public void rippleComplete(int position) {

    }

    /**
     * When online, shows the banner container and adds one smart banner with an ad unit id from a
     * decrypted string resource; when offline, hides the container.
     */
    void addBannnerAds(){
        LinearLayout linearAdsBanner=(LinearLayout) findViewById(R.id.custom_abrachia);
        ConnectionDetector m=new ConnectionDetector(MainPinwormsEdited.this);
        if(m.isConnectingToInternet()){
            linearAdsBanner.setVisibility(View.VISIBLE);
        AdView mAdView;

        // A banner is added only when the container is empty, so repeated calls do not stack
        // banners.
        if(linearAdsBanner.getChildCount()<=0) {
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(StringDecryptor.getInstance().decryptedstr(getResources().getString(R.string.str_goose)));
            AdRequest adRequest = new AdRequest.Builder().build();
            linearAdsBanner.addView(mAdView);
            mAdView.loadAd(adRequest);
        }}
        else
        {
            // Offline, the container is hidden but any banner already in it stays.
            linearAdsBanner.setVisibility(View.GONE);
        }
    }
}
