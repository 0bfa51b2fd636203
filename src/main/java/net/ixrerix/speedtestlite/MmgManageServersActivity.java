/*
 * Screen that lists saved server registrations and lets the user add, view, email or delete them.
 * onCreate looks up the views, fills MmgAppSettings with device and resource data and sets up ads
 * only in trial mode. It then calls RefreshList, which starts a worker thread that loads the list
 * and posts back through handler to build the list adapter. Row buttons route through onClick,
 * which opens a confirmation prompt chosen by the tag's action type. Confirming a delete starts a
 * second worker that edits the shared sRegMan, saves it and rebuilds the list.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

public class MmgManageServersActivity extends Activity implements View.OnClickListener {
    /**
     * Copied from AppConfig.LOGGING in onCreate; it gates only the private Log helper, not the
     * Log.i call that prints MmgAppSettings.
     */
    public static boolean LOGGING = false;
    /**
     * Static handle to the current instance: the delete prompt passes it to the delete worker as
     * owner, and the view prompt starts the next screen through it. It is set near the end of
     * onCreate and set back to null in onDestroy.
     */
    public static MmgManageServersActivity cApp = null;

    //ads
    private AdView adView = null;
    private AdLayout amzAdView = null;
    private LinearLayout adViewLayout = null;
    private LinearLayout amzAdViewLayout = null;
    /**
     * Created only in trial mode; the pause, resume and destroy callbacks forward to it only when
     * it is non-null.
     */
    private MmgAdMobListener mmgAdListener = null;

    private String logKey = "App";
    private LayoutInflater mInflater = null;
    private Context context = null;
    /**
     * Created on the thread running onCreate, the main thread, so both worker threads use it to
     * run UI work there. Posts run in order, so a worker's show-dialog post always runs before its
     * hide post.
     */
    public Handler handler = null;
    private Button btnClose = null;
    private Button btnAddPublic = null;
    private Button btnAddPrivate = null;
    private EditText txtFilter = null;
    private TextView txtListHeader = null;
    /**
     * Holds only the most recently shown progress dialog; a new Show call replaces the reference,
     * and HideProgDialog dismisses that one.
     */
    private ProgressDialog prog = null;
    /**
     * Shared list of server registrations: written by the load worker through SetEntries, edited
     * in place by the delete worker, and read by PrepList and the delete prompt.
     */
    private ServerRegistrationManager sRegMan = null;
    private MmgManageServersActivityWorkerThread wkr = null;
    private MmgManageServersActivityDelWorkerThread delWkr = null;
    private ListView lView = null;
    private MmgManageServersActivityIconicAdapter iAdapter = null;
    private MmgManageServersActivityTextWatcher mtw = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mmg_manage_servers_activity);

        setTitle(R.string.app_name_manage_servers);

        // are we in logging mode
        LOGGING = AppConfig.LOGGING;

        //context
        if (context == null)
            context = this.getBaseContext();

        //inflater
        if (mInflater == null)
            mInflater = getLayoutInflater();

        //handler
        if (handler == null)
            handler = new Handler();

        //screen elements
        if (btnClose == null)
            btnClose = (Button)findViewById(R.id.manageServersClose);

        // Each lookup is guarded by a null check, so a view is only fetched while its field is
        // still unset.
        if (btnAddPublic == null)
            btnAddPublic = (Button)findViewById(R.id.manageServersAddPublic);

        if (btnAddPrivate == null)
            btnAddPrivate = (Button)findViewById(R.id.manageServersAddPrivate);

        if (txtListHeader == null)
            txtListHeader = (TextView)findViewById(R.id.manageServersListHeader);

        if (lView == null)
            lView = (ListView)findViewById(R.id.aList);

        if (mtw == null)
            mtw = new MmgManageServersActivityTextWatcher(lView);

        // The text watcher is added only when the field is first looked up, so it is attached once
        // per instance.
        if (txtFilter == null) {
            txtFilter = (EditText)findViewById(R.id.manageServersSearchBox);
            txtFilter.addTextChangedListener(mtw);
        }

        // init app settings - device and package info
        MmgAppSettings.MAIN_MANUFACTURER = android.os.Build.MANUFACTURER.toLowerCase().trim();
        // Device and package identifiers are stored lowercased and trimmed in MmgAppSettings, next
        // to the manufacturer set just above.
        MmgAppSettings.MAIN_PACKAGE = this.getPackageName().toLowerCase().trim();
        MmgAppSettings.MAIN_PRODUCT = android.os.Build.PRODUCT.toLowerCase().trim();
        MmgAppSettings.MAIN_MODEL = android.os.Build.MODEL.toLowerCase().trim();
        MmgAppSettings.MAIN_DEVICE = android.os.Build.DEVICE.toLowerCase().trim();
        MmgAppSettings.MAIN_BRAND = android.os.Build.BRAND.toLowerCase().trim();

        //set resource stuff
        MmgAppSettings.SetAppSettings(getResources(),
        		R.string.mmgUrl,
        		R.string.trial,
        		R.string.googleVer,
        		R.string.amazonVer,
        		R.string.rimVer,
        		R.string.nookVer,
        		
                R.string.googleUrl,
        		R.string.amazonUrl,
        		R.string.rimUrlPlayBook,
        		R.string.rimUrlZ10,
        		R.string.nookUrl,
        		
        		R.string.twitterUrl,
        		R.string.facebookUrl,
        		R.string.zazzleUrl,
        		R.string.nst_app_name);
        //set full version url
        MmgAppSettings.GetFullVersionUrl(this);
        
        //are we trial?  show ads
        if (adView == null) {
            // MmgAppSettings.TRIAL is read after the settings call above; in trial mode the ad
            // container is shown and the AdMob and Amazon views plus their layouts are handed to
            // one MmgAdMobListener, otherwise the container is removed from the layout with GONE.
            LinearLayout parent = (LinearLayout)findViewById(R.id.mainAdVert);
            if (MmgAppSettings.TRIAL) {
                parent.setVisibility(View.VISIBLE);
                //set up ads
                adView = (AdView) findViewById(R.id.ad);
                amzAdView = (AdLayout)findViewById(R.id.amzAd);
                adViewLayout = (LinearLayout) findViewById(R.id.ad_view);
                amzAdViewLayout = (LinearLayout) findViewById(R.id.amz_ad_view);
                mmgAdListener = new MmgAdMobListener(AppConfig.AM_AD_ID, adView, AppConfig.AMZ_AD_ID, amzAdView, this.getApplicationContext(), adViewLayout, amzAdViewLayout);
            }
            else {
                parent.setVisibility(View.GONE);
            }
        }

        //for debugging
        Log.i(logKey, MmgAppSettings.ToString());

        //main stuff
        cApp = this;
        // Loading happens off the main thread; until the worker posts PrepList, sRegMan is null
        // and the list has no adapter.
        RefreshList();
    }

    /**
     * Opens the screen for adding a public server.
     */
    public void ClickManageServersAddPublicServer(View v) {
        Log("ClickManageServersAddPublicServer");
        Intent intent = new Intent(this, MmgAddPublicServerActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the screen for adding a private server.
     */
    public void ClickManageServersAddPrivateServer(View v) {
        Log("ClickManageServersAddPrivateServer");
        Intent intent = new Intent(this, MmgAddPrivateServerActivity.class);
        startActivity(intent);
    }

    /**
     * Closes this screen; onPause and onDestroy then pause and release the ads.
     */
    public void ClickManageServersClose(View v) {
        Log("ClickManageServersClose");
        finish();
    }

    /**
     * Called by the load worker through handler, so it runs on the main thread; the dialog stays
     * up until HideProgDialog.
     */
    public void ShowProgDialogLoading() {
        prog = new ProgressDialog(this);
        prog.setMessage("Loading server registration list...");
        prog.setTitle("Notice!");
        prog.show();
    }

    /**
     * The delete worker's counterpart to ShowProgDialogLoading, also posted through handler.
     */
    public void ShowProgDialogDeleting() {
        prog = new ProgressDialog(this);
        prog.setMessage("Deleting server registration...");
        prog.setTitle("Notice!");
        prog.show();
    }

    /**
     * Does nothing if no dialog was ever shown; the field is not cleared, so a later call
     * dismisses the same dialog again.
     */
    public void HideProgDialog() {
        if (prog != null)
            prog.dismiss();
    }

    /**
     * Returns the same field as getsRegMan; it is null until the load worker has run SetEntries.
     */
    public ServerRegistrationManager GetEntries() {
        return sRegMan;
    }

    /**
     * Called from the worker threads; PrepList reads the value in a runnable the same worker posts
     * afterwards.
     */
    public void SetEntries(ServerRegistrationManager srm) {
        sRegMan = srm;
    }

    /**
     * One-button alert; its Ok handler does nothing beyond the dialog's own dismissal.
     */
    public void ShowMessage(String message, String title) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
        				"Ok",
        				new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int which) {}});
        alert.setIcon(R.drawable.ic_launcher);
        alert.show();
    }

    /**
     * Asks to confirm a delete; on Ok it starts the delete worker, owned by cApp, with the row's
     * index in the full list. The sRegMan parameter shadows the field and is only checked for
     * null, because the worker reads the list from the activity itself.
     */
    public void ShowDeletePrompt(String message, String title, final MmgButtonAction action, final ServerRegistrationManager sRegMan) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
        				"Ok",
        				new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int which) {
                                    //delete dat entry
                                    if (action != null && sRegMan != null)
                                        if (action.getAction() == MmgButtonAction.MmgActionTypes.DELETE) {
                                            // delete worker thread
                                            delWkr = new MmgManageServersActivityDelWorkerThread(cApp, action.getIndex());
                                            delWkr.start();
                                        }
                                }});
        
        // No just closes the dialog without touching the list.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE,
        				"No",
        				new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int which) {}});
        
        alert.setIcon(R.drawable.ic_launcher);
        alert.show();
    }
    
    public void ShowEmailPrompt(String message, String title, final MmgButtonAction action) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
        				"Ok",
        				new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int which) {
                                //build email with server info
                                if (action != null)
                                    if (action.getAction() == MmgButtonAction.MmgActionTypes.EMAIL && action.getServerInfo() != null) {
                                        ServerRegistration sReg = action.getServerInfo();
                                        String subj = "Network Speed Test Server Information";
                                        String msg = "Network Speed Test Server Information:\n\n";
                                        msg += "Name: " + sReg.getAlias() + "\n";
                                        msg += "IP/Hostname: " + sReg.getIpHost() + "\n";
                                        msg += "Port: " + sReg.getPort() + "\n";
                                        msg += "Location : " + sReg.getCountry() + "/" + sReg.getRegion() + "\n";
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/plain");
                                        intent.putExtra(Intent.EXTRA_EMAIL, "");
                                        intent.putExtra(Intent.EXTRA_SUBJECT, subj);
                                        intent.putExtra(Intent.EXTRA_TEXT, msg);
                                        // The chooser lets the user pick which app sends the text.
                                        startActivity(Intent.createChooser(intent, "Send Email"));
                                    }
                            }});
        
        alert.setButton(AlertDialog.BUTTON_NEGATIVE,
        				"No",
        				new DialogInterface.OnClickListener() {
			            	public void onClick(DialogInterface dialog, int which) {}});
        
        alert.setIcon(R.drawable.ic_launcher);
        alert.show();
    }

    /**
     * On Ok hands the chosen entry to MmgViewServerActivity through shared preferences: the
     * serialized registration goes under viewserverreg and its full-list index under
     * viewserverregidx.
     */
    public void ShowViewPrompt(String message, String title, final MmgButtonAction action) {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(AlertDialog.BUTTON_POSITIVE,
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // view dat shit
                        if (action != null)
                            if (action.getAction() == MmgButtonAction.MmgActionTypes.VIEW && action.getServerInfo() != null) {
                                ServerRegistration sReg = action.getServerInfo();
                                SharedPreferences prefs = getSharedPreferences(AppConfig.PREFS_KEY, MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                String tmp = sReg.Serialize();
                                editor.putString("viewserverreg", tmp);
                                editor.putInt("viewserverregidx", action.getIndex());
                                // commit writes synchronously, so both values are stored before
                                // the next activity is started.
                                editor.commit();
                                MmgMainMenuActivity.sLog("View Server Reg: " + tmp);
                                // Started through the static cApp rather than the dialog's outer
                                // instance.
                                Intent intent = new Intent(cApp, MmgViewServerActivity.class);
                                cApp.startActivity(intent);
                            }
                    }});

        alert.setButton(AlertDialog.BUTTON_NEGATIVE,
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}});

        alert.setIcon(R.drawable.ic_launcher);
        alert.show();
    }

    /**
     * Starts a new load worker on each call; in this class it is called only from onCreate, so
     * returning from the add screens does not reload the list here.
     */
    public void RefreshList() {
        wkr = new MmgManageServersActivityWorkerThread(this);
		wkr.start();
    }

    /**
     * Must run on the main thread after sRegMan is set, which is why both workers post it. EMPTY
     * is reset first so that a no-match result from an earlier filter does not hide rows in the
     * new adapter; getView then sets it again from the entry count. Each call builds a fresh
     * adapter from a new array of the servers.
     */
    public void PrepList() {
        Log("PrepList");

        //init data
        MmgManageServersActivityIconicAdapter.EMPTY = false;
        iAdapter = new MmgManageServersActivityIconicAdapter(context, R.layout.mmg_manage_servers_activity_row, sRegMan.getServers().toArray(), mInflater, this);
        lView.setAdapter(iAdapter);
        // Clicks are handled by the buttons the adapter wires inside each row, not by the list
        // itself.
        lView.setClickable(false);
        lView.setItemsCanFocus(false);
        lView.setDividerHeight(1);
        lView.setFastScrollEnabled(false);
        lView.setAnimationCacheEnabled(false);
        lView.setScrollingCacheEnabled(false);
        lView.invalidate();
        // With 3 servers this reads "Your Server List (3 Entries)".
        txtListHeader.setText("Your Server List (" + sRegMan.getServers().size() + " Entries)");
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Forwards the lifecycle to the ad listener, which exists only in trial mode.
     */
    @Override
    public void onPause() {
        //pause ads
        if (mmgAdListener != null) mmgAdListener.Pause();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        //destroy ads
        if (mmgAdListener != null) mmgAdListener.Destroy();

        super.onDestroy();
        
        // Clears both static instance handles so they no longer point at this destroyed activity
        // and its adapter.
        cApp = null;
        MmgManageServersActivityIconicAdapter.cApp = null;
    }

    @Override
    public void onResume() {
        //resume ads
        if (mmgAdListener != null) mmgAdListener.Resume();

        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Shared click handler for the Delete, View and Email buttons in each row; the adapter sets
     * this activity as their listener and stores a MmgButtonAction in each tag. Clicks are ignored
     * while the adapter shows its no-entries row.
     */
    @Override
    public void onClick(View v) {
        if (!MmgManageServersActivityIconicAdapter.EMPTY) {
            //view is null?  error!
            if (v == null)
                ShowMessage("There was an error processing your request, please try again.", "Error!");
            else {
                //get tag data
                MmgButtonAction btnAction = (MmgButtonAction)v.getTag();
                // A missing tag, or a tag without a server registration, shows the generic error
                // alert instead.
                if (btnAction != null) {
                    //get server registration
                    ServerRegistration pubServReg = btnAction.getServerInfo();
                    // Each action type only opens a confirmation prompt; the work itself happens
                    // in that prompt's Ok handler, and any other action type does nothing.
                    if (pubServReg != null) {
                        //check action type
                        if (btnAction.getAction() == MmgButtonAction.MmgActionTypes.DELETE) {
                            MmgMainMenuActivity.sLog("Found button action: DELETE");
                            //prompt
                            ShowDeletePrompt("Are you sure you want to delete this server entry?", "Question!", btnAction, sRegMan);
                        }
                        else
                            if (btnAction.getAction() == MmgButtonAction.MmgActionTypes.EMAIL) {
                                MmgMainMenuActivity.sLog("Found button action: EMAIL");
                                //prompt
                                ShowEmailPrompt("Do you want to create an email template with this server's information?", "Question!", btnAction);
                            }
                            else
                                if (btnAction.getAction() == MmgButtonAction.MmgActionTypes.VIEW) {
                                    MmgMainMenuActivity.sLog("Found button action: VIEW");
                                    //prompt
                                    ShowViewPrompt("Do you want to view this server's information?", "Question!", btnAction);
                                }
                    }
                    else
                        //error! we don't have a pub server reg...
                        ShowMessage("There was an error processing your request, please try again.", "Error!");
                }
                else
                    //error! we don't have a button action...
                    ShowMessage("There was an error processing your request, please try again.", "Error!");
            }
        }
    }

    /**
     * Writes to logcat under the App tag only when LOGGING is on.
     */
    private void Log(String s) {
        if (LOGGING)
            Log.i(logKey, s);
    }

    public ServerRegistrationManager getsRegMan() {
        return sRegMan;
    }
}
