/*
 * Runs a network speed test screen from one activity that stacks four panels (main, error, help,
 * results) and shows one at a time. Button taps reach ProcessInput, which asks for confirmation
 * and then gives a numbered job to a WorkerThread. SwitchState starts such a worker for a target
 * state, while SetState and ShowView record the state and swap the visible panel. Test text and
 * serialized transfer records are kept in string fields, saved to shared preferences in onPause
 * and reloaded through LaunchApp in onResume, where SetStatus(5) rebuilds the result text and both
 * plots. The static cApp reference is how the dialog callbacks and the plot setup reach the live
 * instance.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.ads.MmgAmzInterstitial;
import com.pelrirel.app.MmgAppSettings;
import com.pelrirel.mkt.MmgRegisterEmail;
import com.pelrirel.mmglibs.MmgMktAppList;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Widget references are public fields that start null; InitApp binds them once, and the status,
 * state and plot methods below update the widgets through them.
 */
public class MainDll extends Activity {

    /**
     * Assigned in InitApp to the instance being initialized; SetXYPlot, StoreDefaultPreferences
     * and the full-version dialog callbacks go through it, so they act on whichever activity last
     * ran InitApp.
     */
    public static MainDll cApp;

    /**
     * Doubles as the shared preferences file name read and written by LoadPreferences,
     * StorePreferences and StoreDefaultPreferences, so renaming it leaves earlier saved results
     * unread.
     */
    public String App = "Network Speed Test";
    /**
     * Prefix for the subject and body of the feedback and bug report emails built in ProcessInput.
     */
    public String AppShort = "ST";

    

    /**
     * When true, the medium and large test buttons open the trial dialog instead of starting a
     * test; the small test button does not check it. No method of this class changes it.
     */
    public boolean ShowAds = false;
    /**
     * Flipped between true and false by UpdateAdTest.
     */
    public boolean AdsAreVisible = false;

    public String packageId="net.ixrerix.speedtestlite";
    /**
     * The four panels live in one layout; ShowView hides the current one and makes the matching
     * one visible, recording it in currentView.
     */
    public View main = null;
    public View error = null;
    public View help = null;
    public View res = null;
    /**
     * Created in InitApp on the thread running onCreate, so Runnables posted to it, such as the
     * reload in StoreDefaultPreferences, run later on that thread's message loop.
     */
    public Handler listViewHandler = null;

    public LayoutInflater mInflater = null;
    /**
     * Current AppStates value, written only by SetStatePassive; LaunchApp switches to MAIN only
     * while it still equals AppStates.NONE, and BackupState picks its action from it.
     */
    public int state = 0;
    public int prevState = 0;
    /**
     * rootState holds the last of MAIN, HELP or ERROR entered and prevRootState the different one
     * before it; RESULTS updates state but leaves these two untouched.
     */
    public int rootState = 0;
    public int prevRootState = 0;
    public boolean pausing = false;
    public Context context=null;
    public ClickHandler clickHandler=null;
    public KeyHandler keyHandler = null;
    

    /**
     * loaded makes LoadPreferences read storage once until StoreDefaultPreferences clears it;
     * initialized makes InitApp bind views once per instance.
     */
    public Boolean loaded=false;
    public Boolean initialized=false;
    public Boolean resumed=false;
    /**
     * Latest worker created from a button handler; SwitchState builds its own local WorkerThread
     * and leaves this field as it was.
     */
    public WorkerThread wt=null;
    public String full_market_url = null;
    /**
     * SetState(ERROR) copies each of these into its error panel view when both the string and the
     * view are non-null, so a null string keeps the view's previous text.
     */
    public String errorDesc = null;
    public String errorDetail = null;
    public String errorStack = null;
    public DisplayMetrics dm = null;
    public View currentView = null;
    public String version = null;
    public boolean FakeNoNetwork = false;

    public Button startTestMed = null;
    public Button stopTest = null;
    public Button startTestSml = null;
    public Button startTestLrg = null;
    public Button close = null;
    public Button lastResults = null;

    public TextView message = null;
    public TextView resMessage = null;
    public TextView description = null;
    public TextView details = null;
    public TextView stacktrace = null;
    public Button back = null;
    public Button resBack = null;
    public Button resSend = null;
    public Button feedback = null;
    public Button bug = null;
    public Button helpBack = null;
    public TextView downloadMessage = null;
    public TextView uploadMessage = null;
    public ProgressBar downloadProgress = null;
    public ProgressBar uploadProgress = null;

    /**
     * Text buffers that SetStatus copies into widgets: downloadMessageTemp for case 0, messageTemp
     * for cases 1 and 5, uploadMessageTemp for case 4.
     */
    public String downloadMessageTemp = "";
    public String messageTemp = "";
    public String uploadMessageTemp = "";

    public String twitter_url = "http://www.twitter.com/exampleapps/";
    public String facebook_url = "http://www.facebook.com/exampleapps/";
    public String osName = "";

    private AdView adView = null;
    private AdLayout amzAdView = null;
    private LinearLayout adViewLayout = null;
        private LinearLayout amzAdViewLayout = null;
    private MmgAdMobListener mmgAdListener = null;

    //Spinner
    public Spinner servers = null;

    //Graph
    public XYPlot dlPlot = null;
    public XYPlot ulPlot = null;
    public TextView resMessage1 = null;
    /**
     * messageTemp1 is the second result line; uploadTrans and downloadTrans are serialized
     * transfer records that PrepResultScreen hands to DownloadStats. All three are saved by
     * StorePreferences.
     */
    public String messageTemp1 = "";
    public String uploadTrans = "";
    public String downloadTrans = "";

    /**
     * Item ids for the options menu; onCreateOptionsMenu adds items under these ids and
     * onOptionsItemSelected switches on them.
     */
    public static final int FULL_VERSION = 0;
        public static final int SETTINGS = 1;
    public static final int FACEBOOK=2;
    public static final int TWITTER=3;
    public static final int FEEDBACK=4;
        public static final int WEB = 5;
    public static final int HELP=6;
    public static final int EMAIL_LIST = 7;
    public static final int MORE_APPS = 8;

	public static final boolean LOGGING = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// super.onCreate must run before the layout is set; InitApp then binds every view and the
    	// ad setup.
    	super.onCreate(savedInstanceState);
    	osName = System.getProperty("os.name").toLowerCase(Locale.getDefault());
    	InitApp();
    }

        public void InitApp()
        {
                // Every view lookup below is also wrapped in a null check, so a repeated call
                // would only bind fields that are still null.
                if(!this.initialized)
                {
                        MainDll.cApp = this;
                        // Must precede the findViewById calls below, which return null until the
                        // layout is inflated.
                        setContentView(R.layout.main);

                        if(listViewHandler==null)
                        {
                                listViewHandler = new Handler();
                        }
                        if(context==null)
                        {
                                context = getApplicationContext();
                        }
                        if(dm==null)
                        {
                                dm = context.getResources().getDisplayMetrics();
                        }

                        if(mInflater==null)
                        {
                                mInflater = LayoutInflater.from(this);
                        }
                        if(clickHandler==null)
                        {
                                clickHandler = new ClickHandler();
                        }
                        if(keyHandler==null)
                        {
                                keyHandler = new KeyHandler();
                        }
                        // Each panel block registers the same ClickHandler and KeyHandler on the
                        // panel and on its buttons, so every tap and key event on this screen goes
                        // through those two listener objects.
                        if(main==null)
                        {
                                main = findViewById(R.id.mainFormMain);
                                main.setOnClickListener(clickHandler);
                                main.setOnKeyListener(keyHandler);

                                message = (TextView)findViewById(R.id.mainFormMessage);
                                downloadMessage = (TextView)findViewById(R.id.downloading);
                                uploadMessage = (TextView)findViewById(R.id.uploading);
                                downloadProgress = (ProgressBar)findViewById(R.id.downloader);
                                uploadProgress = (ProgressBar)findViewById(R.id.uploader);
                                servers = (Spinner)findViewById(R.id.servers);
                                startTestLrg = (Button) findViewById(R.id.startTestLrg);
                                startTestLrg.setOnClickListener(clickHandler);
                                startTestLrg.setOnKeyListener(keyHandler);
                                startTestMed = (Button) findViewById(R.id.startTestMed);
                                startTestMed.setOnClickListener(clickHandler);
                                startTestMed.setOnKeyListener(keyHandler);
                                stopTest = (Button) findViewById(R.id.stopTest);
                                stopTest.setOnClickListener(clickHandler);
                                stopTest.setOnKeyListener(keyHandler);
                                startTestSml = (Button) findViewById(R.id.startTestSml);
                                startTestSml.setOnClickListener(clickHandler);
                                startTestSml.setOnKeyListener(keyHandler);
                                close = (Button) findViewById(R.id.close);
                                close.setOnClickListener(clickHandler);
                                close.setOnKeyListener(keyHandler);
                                lastResults = (Button) findViewById(R.id.lastRes);
                                lastResults.setOnClickListener(clickHandler);
                                lastResults.setOnKeyListener(keyHandler);
                                // Stays disabled until LoadPreferences finds all saved result keys
                                // or SetStatus sees non-empty result text.
                                lastResults.setEnabled(false);
                        }
                        if(error==null)
                        {
                                error=findViewById(R.id.errorFormMain);
                                error.setOnClickListener(clickHandler);
                                error.setOnKeyListener(keyHandler);

                                description = (TextView)findViewById(R.id.description);
                                details = (TextView)findViewById(R.id.details);
                                stacktrace = (TextView)findViewById(R.id.stackTrace);
                                back = (Button) findViewById(R.id.error_retry);
                                back.setOnClickListener(clickHandler);
                                back.setOnKeyListener(keyHandler);
                        }
                        if(help==null)
                        {
                                help = findViewById(R.id.helpFormMain);
                                help.setOnClickListener(clickHandler);
                                help.setOnKeyListener(keyHandler);

                                feedback = (Button) findViewById(R.id.help_feedback);
                                feedback.setOnClickListener(clickHandler);
                                feedback.setOnKeyListener(keyHandler);
                                bug = (Button) findViewById(R.id.help_bug);
                                bug.setOnClickListener(clickHandler);
                                bug.setOnKeyListener(keyHandler);
                                helpBack = (Button) findViewById(R.id.help_back);
                                helpBack.setOnClickListener(clickHandler);
                                helpBack.setOnKeyListener(keyHandler);
                        }
                        if(res==null)
                        {
                                res = findViewById(R.id.resFormMain);
                                res.setOnClickListener(clickHandler);
                                res.setOnKeyListener(keyHandler);
                                resMessage = (TextView)findViewById(R.id.resFormMessage);
                                resMessage1 = (TextView)findViewById(R.id.resFormMessage2);
                                dlPlot = (XYPlot)findViewById(R.id.dlPlot);
                                ulPlot = (XYPlot)findViewById(R.id.ulPlot);
                                resBack = (Button) findViewById(R.id.resBack);
                                resBack.setOnClickListener(clickHandler);
                                resBack.setOnKeyListener(keyHandler);


                                resSend = (Button) findViewById(R.id.resSend);
                                resSend.setOnClickListener(clickHandler);
                                resSend.setOnKeyListener(keyHandler);

                        }
                    // Device identifiers are lower-cased and trimmed before SetAppSettings, which
                    // receives resource ids rather than resolved strings.
                    MmgAppSettings.MAIN_MANUFACTURER = Build.MANUFACTURER.toLowerCase().trim();
                    MmgAppSettings.MAIN_PACKAGE = getPackageName().toLowerCase().trim();
                    MmgAppSettings.MAIN_PRODUCT = Build.PRODUCT.toLowerCase().trim();
                    MmgAppSettings.MAIN_MODEL = Build.MODEL.toLowerCase().trim();
                    MmgAppSettings.MAIN_DEVICE = Build.DEVICE.toLowerCase().trim();
                    MmgAppSettings.MAIN_BRAND = Build.BRAND.toLowerCase().trim();
                    MmgAppSettings.SetAppSettings(getResources(), R.string.mmgUrl, R.string.trial, R.string.googleVer, R.string.amazonVer, R.string.rimVer, R.string.nookVer, R.string.googleUrl, R.string.amazonUrl, R.string.rimUrlPlayBook, R.string.rimUrlZ10, R.string.nookUrl, R.string.twitterUrl, R.string.facebookUrl, R.string.zazzleUrl, R.string.nst_app_name);
                    // Its returned URL is not kept here; the trial dialogs and the FULL_VERSION
                    // menu item call it again when they open the link.
                    MmgAppSettings.GetFullVersionUrl(this);

                    // Ad views are wired only when MmgAppSettings.TRIAL is set; otherwise the
                    // container is hidden and mmgAdListener stays null, which is why every
                    // lifecycle call on it is null-checked.
                    if(adView==null){
                    	LinearLayout parent = (LinearLayout) findViewById(R.id.mainAdVert);
        		    	if(MmgAppSettings.TRIAL){
    		    			parent.setVisibility(View.VISIBLE);
        		    		adView = (AdView) this.findViewById(R.id.ad);
        		    		amzAdView = (AdLayout) this.findViewById(R.id.amzAd);
        		    		adViewLayout = (LinearLayout) this.findViewById(R.id.ad_view);
        		    		amzAdViewLayout = (LinearLayout) this.findViewById(R.id.amz_ad_view);
        		    		mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, AppConfig.AMZ_AD_ID, amzAdView, getApplicationContext(), adViewLayout, amzAdViewLayout);
        		    	}else{
    		    			parent.setVisibility(View.GONE);
        		    	}
	    		    }
                        this.initialized = true;
                }
        }

        /**
         * Called from every onResume; LoadPreferences does nothing after its first run, and the
         * NONE check keeps later resumes from restarting the main job and resetting the screen.
         */
        public void LaunchApp()
        {
                this.LoadPreferences();
                if(state==AppStates.NONE)
                {
                        this.SwitchState(AppStates.MAIN, false);
                }
        }



        @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	this.ShowView(currentView, "config changed");
    }

        public void LoadPreferences()
        {
                // The loaded flag is set first, so a nested call during this load would return at
                // once.
                if(!this.loaded)
                {
                        this.loaded = true;
                        SharedPreferences prefs = this.getSharedPreferences(App, 0);
                        this.version = prefs.getString("version", "");
                        // found ends true only when all four keys exist: message sets it, and a
                        // missing message1, messageUl or messageDl clears it. Example: message and
                        // message1 saved but messageDl absent gives false, so lastResults is
                        // disabled and SetStatus(5) is skipped.
                        boolean found = false;

                        if(prefs.contains("message"))
                        {
                            messageTemp = prefs.getString("message", "");
                            found = true;
                        }
                        if(prefs.contains("message1"))
                        {
                           messageTemp1 = prefs.getString("message1", "");
                        }
                        else
                        {
                            found = false;
                        }
                        if(prefs.contains("messageUl"))
                        {
                           uploadTrans = prefs.getString("messageUl", "");
                        }
                        else
                        {
                            found = false;
                        }
                        if(prefs.contains("messageDl"))
                        {
                           downloadTrans = prefs.getString("messageDl", "");
                        }
                        else
                        {
                            found = false;
                        }
                        // With every key present, SetStatus(5) rebuilds the result text and, when
                        // both transfer strings are non-empty, the two plots from the loaded
                        // values.
                        if(found)
                        {
                        lastResults.setEnabled(true);
                        SetStatus(5);
                        }
                        else
                        {
                        lastResults.setEnabled(false);
                        }
                }
        }

        /**
         * Writes the version resource and the four buffers even when they are empty, and commit
         * writes synchronously. Empty strings still create the keys, so the next load sees found
         * true and calls SetStatus(5), which then skips plotting because the transfer strings are
         * empty.
         */
        public void StorePreferences()
        {
                SharedPreferences prefs = getSharedPreferences(App, 0);
                SharedPreferences.Editor editor = prefs.edit();
                String ver = getString(R.string.version);
                editor.putString("version", ver);
                String msg = messageTemp;
                editor.putString("message", msg);
                msg = messageTemp1;
                editor.putString("message1", msg);
                msg = uploadTrans;
                editor.putString("messageUl", msg);
                msg = downloadTrans;
                editor.putString("messageDl", msg);
                editor.commit();


        }

        /**
         * Clearing removes every key, so the posted reload finds none and disables lastResults.
         * The reload is posted rather than called so it runs after the current event finishes.
         */
        public void StoreDefaultPreferences()
        {
                SharedPreferences prefs = this.getSharedPreferences(App, 0);
                SharedPreferences.Editor editor = prefs.edit();

                editor.clear();
                editor.commit();
                // Without resetting loaded, the posted LoadPreferences would return without
                // reading anything.
                this.loaded = false;
                MainDll.cApp.listViewHandler.post(new Runnable()
            {
                   public void run()
                   {
                    MainDll.cApp.LoadPreferences();
                   }
            });
        }

	/**
	 * Toggles AdsAreVisible: false becomes true, true becomes false.
	 */
	public void UpdateAdTest() {
	    	if(this.AdsAreVisible){
	    		this.AdsAreVisible = false;
	    	}else{
	    		this.AdsAreVisible = true;
	    	}
	    }

        /**
         * Hides currentView first, then shows the panel that v matches by identity. If v matches
         * none of the four, the old panel is still hidden and currentView keeps pointing at it, so
         * no panel is shown.
         */
        public void ShowView(View v, String from)
        {
                if(currentView!=null)
                {
                    currentView.setVisibility(View.GONE);
                    
                }
                if(main!=null && main==v)
                {
                        main.setVisibility(View.VISIBLE);
                        // Only the main panel has its drawable state refreshed on show.
                        main.refreshDrawableState();
                        currentView = v;
                }
                else if(error!=null && error==v)
                {
                        error.setVisibility(View.VISIBLE);
                        currentView = v;
                }
                else if(help!=null && help==v)
                {
                        help.setVisibility(View.VISIBLE);
                        currentView = v;
                }
                else if(res!=null && res==v)
                {
                        res.setVisibility(View.VISIBLE);
                        currentView = v;
                }
        }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @SuppressWarnings("deprecation")
    	@Override
    public void onPause() {
    	if(mmgAdListener!=null){ mmgAdListener.Pause(); }
    	super.onPause();
    	this.pausing = true;
		NetworkWorkerThread.Closing = true;
    	this.StorePreferences();
    	this.resumed = false;
    }
    @Override
    public void onDestroy() {
    	if(mmgAdListener!=null){ mmgAdListener.Destroy(); }
    	super.onDestroy();
    	NetworkWorkerThread.Closing = true;
    }
    @SuppressWarnings("deprecation")
    	@Override
	public void onResume() {
    	if(mmgAdListener!=null){ mmgAdListener.Resume(); }    	
    	super.onResume();
		this.pausing = false;
		NetworkWorkerThread.Closing = false;
		this.LaunchApp();
		this.resumed = true;
    }
    @Override
    public void onLowMemory ()
    {
		super.onLowMemory();
    }

    synchronized public void SetThumbImageOLD(final int idx)
    {

    }

    /**
     * Synchronized on the activity so calls from different threads apply one at a time. idx 0 sets
     * the download text, 1 the main message, 2 disables the three start buttons and lastResults
     * and enables stop, 3 reverses that, 4 sets the upload text, 5 fills the results; any other
     * value does nothing.
     */
    synchronized public void SetStatus(final int idx)
    {


    switch(idx)
    {
    case 0:
    downloadMessage.setText(downloadMessageTemp);
    break;

    case 1:
    message.setText(messageTemp);
    break;

    case 2:
    startTestLrg.setEnabled(false);
    startTestMed.setEnabled(false);
    startTestSml.setEnabled(false);
    stopTest.setEnabled(true);
    lastResults.setEnabled(false);
    break;

    case 3:
    startTestLrg.setEnabled(true);
    startTestMed.setEnabled(true);
    startTestSml.setEnabled(true);
    stopTest.setEnabled(false);
    // lastResults is re-enabled only when resMessage already holds non-empty text, which
    // SetStatus(5) puts there.
    if((resMessage!=null)&&(resMessage.getText()!=null)&&(!resMessage.getText().equals("")))
    {
    lastResults.setEnabled(true);
    }
    else
    {
    lastResults.setEnabled(false);
    }
    break;

    case 4:
    uploadMessage.setText(uploadMessageTemp);
    break;

    case 5:
    resMessage.setText(messageTemp);
    resMessage1.setText(messageTemp1);

    // Both transfer strings must be non-empty to plot; otherwise only the two text lines change
    // and the plots keep whatever they showed before.
    if ((downloadTrans != null)&&(!downloadTrans.equals("")) && (uploadTrans != null)&&(!uploadTrans.equals("")))
    {
    this.PrepResultScreen(downloadTrans, uploadTrans);
    }
    break;

    default:
    break;

    }
    }


    //Graphing stufff
    private void PrepResultScreen (String dTrans, String uTrans)
    {
        DownloadStats stats = new DownloadStats();
        stats.DeserializeDownloads (dTrans);
        stats.DeserializeUploads (uTrans);
        int len = stats.downloadTrans.size();
        // Arrays are one longer than the list so slot 0 can hold the origin point (0, 0).
        Float[] yDataDl = new Float[len+1];
        Float[] xDataDl = new Float[len+1];
        // The MaxDownBurst limit is applied only to download entries; every upload entry is
        // plotted.
        double max = stats.MaxDownBurst();
        long start = stats.downloadTrans.get(0).stop;
        xDataDl[0] = 0f;
        yDataDl[0] = 0f;
        for (int i=1; i < len+1; i++)
        {
            TransactionStatEntry en = stats.downloadTrans.get(i-1);
            // An entry whose bps exceeds max is skipped, leaving its array slot null.
            if ( en.bps <= max)
            {
                xDataDl[i] = ((float)(en.stop-start))/1000f;
                yDataDl[i] = ((float)en.bytes)/1000f;
            }
        }
        len = stats.uploadTrans.size();
        Float[] yDataUl = new Float[len + 1];
        Float[] xDataUl = new Float[len + 1];
        // The first upload entry's own stop time is the zero point, so its x comes out as 0 as
        // well.
        start = stats.uploadTrans.get(0).stop;
        xDataUl[0] = 0f;
        yDataUl[0] = 0f;
        for (int i = 1; i < len + 1; i++)
        {
            TransactionStatEntry en = stats.uploadTrans.get(i-1);
            xDataUl[i] = ((float)(en.stop-start))/1000f;
            yDataUl[i] = ((float)en.bytes)/1000f;

        }

        XYSeries dl = new SimpleXYSeries(Arrays.asList(xDataDl), Arrays.asList(yDataDl), "download");
        XYSeries ul = new SimpleXYSeries(Arrays.asList(xDataUl), Arrays.asList(yDataUl), "upload");
        // Both formatters use the same green line with transparent points; only the target name
        // tells the plots apart.
        LineAndPointFormatter lp1 = new LineAndPointFormatter(Color.rgb(0, 200, 0), Color.TRANSPARENT, null, null);
        LineAndPointFormatter lp2 = new LineAndPointFormatter(Color.rgb(0, 200, 0), Color.TRANSPARENT, null, null);
        // Each series goes to its own plot through SetXYPlot, upload first and then download.
        this.SetXYPlot( ul, lp1, "ul" );
        this.SetXYPlot (dl, lp2, "dl" );

    }

    /**
     * Routes the series to ulPlot or dlPlot by target; a null argument, an unknown target or an
     * unbound plot makes it do nothing. clear() drops the previous series so repeated loads do not
     * stack lines.
     */
    public void SetXYPlot (XYSeries xy, LineAndPointFormatter lpf, String target)
    {
        if ( (xy != null) && ( lpf != null ) && ( target != null ))
        {
        	if ( target.equals("ul") )
                {
                    if ( cApp.ulPlot != null)
                    {
                        cApp.ulPlot.clear();
                        cApp.ulPlot.addSeries(xy, lpf);
                        cApp.ulPlot.setDomainLabel("Time (s)");
                        cApp.ulPlot.setRangeLabel("KB");
                        cApp.ulPlot.setTitle("Upload");
                        // "#.##" prints at most two decimals, so 2.5 stays 2.5 and one third
                        // prints as 0.33.
                        cApp.ulPlot.setDomainValueFormat(new DecimalFormat("#.##"));
                        cApp.ulPlot.setRangeValueFormat(new DecimalFormat("#.##"));
                        // Fixing the lower bound at 0 starts the time axis at the origin point
                        // added in PrepResultScreen.
                        cApp.ulPlot.setDomainLowerBoundary(0f, BoundaryMode.FIXED);
                        cApp.ulPlot.setMarkupEnabled(false);
                        cApp.ulPlot.setGridPadding(15,15,15,15);
                        cApp.ulPlot.redraw();
                        cApp.ulPlot.setVisibility(View.VISIBLE);
                    }
                }
        	else if ( target.equals ( "dl" ))
                {
                    if ( cApp.dlPlot != null)
                    {
                        cApp.dlPlot.clear();
                        cApp.dlPlot.addSeries(xy, lpf);
                        cApp.dlPlot.setDomainLabel("Time (s)");
                        cApp.dlPlot.setRangeLabel("KB");
                        cApp.dlPlot.setTitle("Download");
                        cApp.dlPlot.setDomainValueFormat(new DecimalFormat("#.##"));
                        cApp.dlPlot.setRangeValueFormat(new DecimalFormat("#.##"));
                        cApp.dlPlot.setDomainLowerBoundary(0f, BoundaryMode.FIXED);
                        cApp.dlPlot.setMarkupEnabled(false);
                        cApp.dlPlot.setGridPadding(15,15,15,15);
                        cApp.dlPlot.redraw();
                        cApp.dlPlot.setVisibility(View.VISIBLE);
                    }
                }
        }
    }

    /**
     * Compares v by identity with each button field in turn; the first match handles it, and a
     * view matching none does nothing. The test, stop and close buttons act only from the Yes
     * callback of a confirmation dialog.
     */
    public void ProcessInput(View v)
    {
            if((feedback!=null) && (v==feedback))
            {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822"); //tells it only to react to email apps
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.AppShort + " Feedback (Android)");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.AppShort + " Team,\n\nFeedback or Question:\n\nThanks in Advance,\n" + this.AppShort + " Team");
                startActivity(Intent.createChooser(emailIntent, "Send a feedback email..."));
            }
            else if((bug!=null) && (v==bug))
            {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822"); //tells it only to react to email apps
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.AppShort + " Bug Report (Android)");
                // The bug report body ends with NetworkWorkerThread.log so the email carries the
                // network log.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.AppShort + " Team,\n\nBug Description:\n\nScreen Bug Occured On:\n\nAction I Was Performing:\n\nOur apologies for not catching this bug during our testing phase, we'll be sure to fix it and update the application.\n\nThanks in Advance,\n" + this.AppShort + " Team\n\n" + NetworkWorkerThread.log);
                startActivity(Intent.createChooser(emailIntent, "Send a bug report email..."));
            }
            else if((startTestMed!=null) && (v==startTestMed))
            {
        	// Without the ShowAds limit the test is confirmed and started; with it, the trial
        	// dialog offers the full-version page instead.
        	if(!this.ShowAds){
	                    final AlertDialog alert = new AlertDialog.Builder(this).create();
	                    alert.setTitle("Start Medium Test");
	                    alert.setMessage("Are you sure you want to run a medium test?  This network speed test uses approx. 20 MB of data.");
	                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                                 // run() executes the job on the thread delivering the dialog
                                 // click, unlike SwitchState, which calls start() to use a new
                                 // thread.
                                 MainDll.this.wt = new WorkerThread();
                             // Medium test uses job 5; the large, small and stop buttons use 7, 3
                             // and 4.
                             MainDll.this.wt.job = 5;
                             MainDll.this.wt.run();
                         }
                         });
                         alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                              // nothing really to do here - escape
                         }
                         });
                         alert.setIcon(R.drawable.icon);
                         alert.show();
                                 }else{
		                         final AlertDialog alert = new AlertDialog.Builder(this).create();
	                    alert.setTitle("Trial Limitation");
	                    alert.setMessage("The 'Full Test' feature is only available in the full version.  Would you like more information about the full version?");
	                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                                 Intent marketintent = new Intent(android.content.Intent.ACTION_VIEW);
					// The full-version URL is looked up through cApp at click time and opened with
					// ACTION_VIEW.
					marketintent.setData(Uri.parse(MmgAppSettings.GetFullVersionUrl(MainDll.cApp)));
					MainDll.this.startActivity(marketintent);
                         }
                         });
                         alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                              // nothing really to do here - escape
                         }
                         });
                         alert.setIcon(R.drawable.icon);
                         alert.show();
                                 }
            }
            else if((startTestLrg!=null) && (v==startTestLrg))
            {
        	if(!this.ShowAds){
	                    final AlertDialog alert = new AlertDialog.Builder(this).create();
	                    alert.setTitle("Start Large Test");
	                    alert.setMessage("Are you sure you want to run a large test?  This network speed test uses approx. 30 MB of data.");
	                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                                 MainDll.this.wt = new WorkerThread();
                             MainDll.this.wt.job = 7;
                             MainDll.this.wt.run();
                         }
                         });
                         alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                              // nothing really to do here - escape
                         }
                         });
                         alert.setIcon(R.drawable.icon);
                         alert.show();
                                 }else{
		                         final AlertDialog alert = new AlertDialog.Builder(this).create();
	                    alert.setTitle("Trial Limitation");
	                    alert.setMessage("The 'Full Test' feature is only available in the full version.  Would you like more information about the full version?");
	                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                                 Intent marketintent = new Intent(android.content.Intent.ACTION_VIEW);
					marketintent.setData(Uri.parse(MmgAppSettings.GetFullVersionUrl(MainDll.cApp)));
					MainDll.this.startActivity(marketintent);
                         }
                         });
                         alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                              // nothing really to do here - escape
                         }
                         });
                         alert.setIcon(R.drawable.icon);
                         alert.show();
                                 }
            }
            else if((stopTest!=null) && (v==stopTest))
            {

	                         final AlertDialog alert = new AlertDialog.Builder(this).create();
	                    alert.setTitle("Stop Test");
	                    alert.setMessage("Are you sure you want to stop any currently running tests?");
	                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                                 MainDll.this.wt = new WorkerThread();
                             MainDll.this.wt.job = 4;
                             MainDll.this.wt.run();
                         }
                         });
                         alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                              // nothing really to do here - escape
                         }
                         });
                         alert.setIcon(R.drawable.icon);
                         alert.show();
             }
            else if((startTestSml!=null) && (v==startTestSml))
            {
	                         // The small test has no ShowAds branch, so it can always be started
	                         // after confirmation.
	                         final AlertDialog alert = new AlertDialog.Builder(this).create();
	                    alert.setTitle("Start Small Test");
	                    alert.setMessage("Are you sure you want to run a small test?  This network speed test uses approx. 10 MB of data.");
	                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                                 MainDll.this.wt = new WorkerThread();
                             MainDll.this.wt.job = 3;
                             MainDll.this.wt.run();
                         }
                         });
                         alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                              // nothing really to do here - escape
                         }
                         });
                         alert.setIcon(R.drawable.icon);
                         alert.show();
             }
            else if((close!=null) && (v==close))
            {
	            final AlertDialog alert = new AlertDialog.Builder(this).create();
	                    alert.setTitle("Close Application");
	                    alert.setMessage("Are you sure you want to close this application and stop any currently running tests?");
	                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                                 // CloseApp finishes the activity, and the resulting onPause saves
                                 // the current results.
                                 MainDll.this.CloseApp();
                             
                         }
                         });
                         alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener () {
                         public void onClick(DialogInterface dialog, int which) {
                              // nothing really to do here - escape
                         }
                         });
                         alert.setIcon(R.drawable.icon);
                         alert.show();
             }
            else if((back!=null) && (v==back))
            {
                // The error panel's button closes the app instead of returning to the main panel.
                this.CloseApp();
            }
            else if((resBack!=null) && (v==resBack))
            {
                    // Job 0 is the same job SwitchState starts for MAIN; help's back button below
                    // does the same.
                    wt= new WorkerThread();
                    wt.job = 0;
                    wt.run();
            }
            else if((resSend!=null) && (v==resSend))
            {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822"); //tells it only to react to email apps
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "you@email.com" });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Network Speed Test Results");
                // The email body joins the two result lines exactly as they are shown on the
                // results panel.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, resMessage.getText() + "\n" + resMessage1.getText());
                startActivity(Intent.createChooser(emailIntent, "Email your results?"));
            }

            else if((helpBack!=null) && (v==helpBack))
            {
                    wt= new WorkerThread();
                    wt.job = 0;
                    wt.run();
            }
            else if((lastResults != null) && (v == lastResults))
            {
                    wt = new WorkerThread();
                    // Job 6 is the one SwitchState starts for RESULTS, but here it runs without
                    // the trial interstitial.
                    wt.job = 6;
                    wt.run();
            }
    }

    /**
     * finish() ends the activity; the lifecycle then runs onPause and onDestroy, which save
     * results and raise Closing.
     */
    public void CloseApp()
    {
       this.finish();
    }

    @Override
    	public boolean onCreateOptionsMenu(final Menu menu){
    	//Builds the options menu.
    	menu.clear();
    	if(MmgAppSettings.TRIAL){ menu.add(0, FULL_VERSION, 0, R.string.full_version).setIcon(R.drawable.icon_sm); }
    		menu.add(0, MORE_APPS, 0, R.string.moreApps).setIcon(R.drawable.icon_sm);
	menu.add(0, FACEBOOK, 0, R.string.facebook).setIcon(R.drawable.fb);
	menu.add(0, TWITTER, 0, R.string.twitter).setIcon(R.drawable.tw);
	menu.add(0, WEB, 0, R.string.web).setIcon(R.drawable.web);
        menu.add(0, FEEDBACK, 0, R.string.feedback).setIcon(R.drawable.email);
	menu.add(0, HELP, 0, R.string.help).setIcon(R.drawable.help);
	menu.add(0, EMAIL_LIST, 0, R.string.emailList).setIcon(R.drawable.icon_sm);
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // Any exception from a handler, such as ActivityNotFoundException when no app can open a link,
    // is turned into an error dialog and the selection reported as not handled.
    try{
    	boolean handled = true;
		switch (item.getItemId()) {
		case FULL_VERSION:
			Intent marketintent = new Intent(android.content.Intent.ACTION_VIEW);
			marketintent.setData(Uri.parse(MmgAppSettings.GetFullVersionUrl(this)));
			this.startActivity(marketintent);
		break;
				case FACEBOOK:
					Intent fb = new Intent(android.content.Intent.ACTION_VIEW);
	    			fb.setData(Uri.parse(MmgAppSettings.FACEBOOK_URL));
	    			this.startActivity(fb);
				break;
				case TWITTER:
					Intent tw = new Intent(android.content.Intent.ACTION_VIEW);
	    			tw.setData(Uri.parse(MmgAppSettings.TWITTER_URL));
	    			this.startActivity(tw);
				break;
				case WEB:
					Intent web = new Intent(android.content.Intent.ACTION_VIEW);
	    			web.setData(Uri.parse(MmgAppSettings.MMG_URL));
	    			this.startActivity(web);
				break;
				case FEEDBACK:
					Intent emailIntent = MmgAppSettings.GetFeedbackIntent(this);
                	startActivity(emailIntent);
				break;
				case HELP:
					Intent helpIntent = MmgAppSettings.GetSupportIntent(this, NetworkWorkerThread.log);
                	startActivity(helpIntent);
				break;
				case EMAIL_LIST:
					MmgRegisterEmail.ShowRegisterEmailDialog(this, R.drawable.icon_diag);
				break;
				case MORE_APPS:
					Intent appIntent = new Intent(this, MmgMktAppList.class);
                	startActivity(appIntent);
				break;
				default:
					handled = false;
			break;
		}
		return handled;
    }catch (Exception e){
    	this.ShowErrorDialog("Could not process your request at this time.");
    	return false;
    }
    }

    /**
     * Shows a titled alert with a single OK button that only closes it.
     */
    public void ShowErrorDialog (String msg)
    {
     final AlertDialog alert = new AlertDialog.Builder(this).create();
     alert.setTitle("Error!");
     alert.setMessage(msg);
     alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener () {
         public void onClick(DialogInterface dialog, int which) {
              //Nothing
         }
     });
     alert.setIcon(R.drawable.icon_diag);
     alert.show();
    }


        // States: 1 main, 2 error, 3 help, 4 results
        public void BackupState()
        {
                switch(state)
                {
                case AppStates.MAIN:
                        this.CloseApp();
                break;
                case AppStates.ERROR:
                        this.SwitchState(AppStates.MAIN, true);
                break;
                case AppStates.HELP:
                        this.SwitchState(AppStates.MAIN, true);
                break;

                case AppStates.RESULTS:
                        this.SwitchState(AppStates.MAIN, true);
                break;

                default:
                        this.CloseApp();
                break;
                }
        }

        /**
         * Shortcut that passes force as false.
         */
        public void SwitchState(int s)
        {
                this.SwitchState(s, false);
        }
        /**
         * Only raises the static SkipJob flag; it neither stops a thread nor changes state.
         */
        public void ClearJobs()
        {
          NetworkWorkerThread.SkipJob = true;
        }
        /**
         * Changes no state here: it starts a WorkerThread on a new thread with the job for the
         * target (MAIN 0, ERROR 1, HELP 2, RESULTS 6). Any other value starts nothing, and force
         * is passed through but not read.
         */
        public void SwitchState(int s, boolean force)
        {
                switch(s)
                {
                case AppStates.MAIN:
                {
                        WorkerThread wt = new WorkerThread();
                        wt.job = 0;
                        wt.start();
                }
                break;
                case AppStates.ERROR:
                {
                        WorkerThread wt = new WorkerThread();
                        wt.job = 1;
                        wt.start();
                }
                break;
                case AppStates.HELP:
                {
                        WorkerThread wt = new WorkerThread();
                        wt.job = 2;
                        wt.start();
                }
                break;

                case AppStates.RESULTS:
                {
                        // In trial builds an interstitial is created before the results job
                        // starts; the object is not kept.
                        if(MmgAppSettings.TRIAL){
		            		new MmgAmzInterstitial(this, context, AppConfig.LOGGING, false, AppConfig.AMZ_AD_ID);
		            		              		
		            	}
                        WorkerThread wt = new WorkerThread();
                        wt.job = 6;
                        wt.start();
                }
                break;
                }
        }

        /**
         * Records the previous state, then for MAIN, HELP or ERROR shifts rootState into
         * prevRootState unless it is unchanged. Trace: root MAIN, prevRoot MAIN, set HELP gives
         * prevRoot MAIN, root HELP; set MAIN gives prevRoot HELP, root MAIN; set MAIN again first
         * makes prevRoot MAIN, then the equality check restores HELP.
         */
        public void SetStatePassive(int s)
        {
                this.prevState = this.state;
                this.state = s;
                if(state==AppStates.MAIN || state==AppStates.HELP || state==AppStates.ERROR)
                {
                        int tmpPrevRootState = this.prevRootState;
                        if(this.prevRootState!=this.rootState){ this.prevRootState = this.rootState; }
                        this.rootState = this.state;
                        if(this.prevRootState==this.rootState){ this.prevRootState = tmpPrevRootState; }
                }
        }
        /**
         * Records the state, then shows its panel; this touches views, so like every view update
         * it must run on the main thread. An unknown state falls back to SwitchState(MAIN), which
         * starts job 0.
         */
        public void SetState(int s)
        {

                this.SetStatePassive(s);
                switch(s)
                {
                case AppStates.MAIN:
                        ShowView(main, "SetState MAIN");
                break;
                case AppStates.ERROR:
                        // Error text is applied before the panel is shown, so it appears with the
                        // panel.
                        if(this.errorDesc!=null && description!=null)
                        {
                                description.setText(this.errorDesc);
                        }
                        if(this.errorDetail!=null && details!=null)
                        {
                                details.setText(this.errorDetail);
                        }
                        if(this.errorStack!=null && stacktrace!=null)
                        {
                                stacktrace.setText(this.errorStack);
                        }

                        ShowView(error, "SetState ERROR");
                break;
               
                case AppStates.HELP:
                        ShowView(help, "SetState HELP");
                break;
                case AppStates.RESULTS:
                        ShowView(res, "SetState RESULTS");
                        // lastResults follows the results text: enabled only when resMessage is
                        // non-empty.
                        if(resMessage!=null && resMessage.getText()!=null && !resMessage.getText().equals(""))
                        {
                            lastResults.setEnabled(true);
                        }
                        else
                        {
                            lastResults.setEnabled(false);
                        }
                break;
                default:
                        SwitchState(AppStates.MAIN);
                break;
                }

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    this.BackupState();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }

}
