/*
 * Shows one help entry on its own screen. onCreate looks up the views, copies lowercased device
 * identifiers and resource-based app settings into the static MmgAppSettings fields, and then
 * either shows the ad bar with a listener or hides it, depending on MmgAppSettings.TRIAL. It ends
 * by calling LoadPreferences. That method reads the entry's title and id from shared preferences
 * and fills the text view with the fixed text chosen by the id. The entry comes from the
 * preference keys, not from the Intent, so those keys must hold the wanted values before onCreate
 * runs. The pause, resume and destroy callbacks pass through to the ad listener when one was
 * created.
 */
package net.ixrerix.speedtestlite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.pelrirel.ads.MmgAdMobListener;
import com.pelrirel.app.MmgAppSettings;

/**
 * Each view and helper field is filled once in onCreate behind a null check, so a value already
 * set is kept rather than looked up again.
 */
public class MmgHelpEntryActivity extends Activity {
	/**
	 * Static, so the value is shared by every instance; onCreate overwrites it from
	 * AppConfig.LOGGING, and it gates only the private Log helper below.
	 */
	public static boolean LOGGING = false;
	/**
	 * The ad fields and mmgAdListener stay null when the app is not a trial, which is why every
	 * lifecycle method checks the listener for null before using it.
	 */
	private AdView adView = null;
	private AdLayout amzAdView = null;
	private LinearLayout adViewLayout = null;
	private LinearLayout amzAdViewLayout = null;
	private MmgAdMobListener mmgAdListener = null;

	/**
	 * Tag used both by the private Log helper and by the unconditional settings dump at the end of
	 * onCreate.
	 */
	private String logKey = "App";
	private LayoutInflater mInflater = null;
	private Context context = null;

	public Handler handler = null;

	private Button btnClose = null;
	private TextView txtTitle = null;
	private TextView txtInfo = null;

	/**
	 * These three hold whatever LoadPreferences reads; they stay empty until it runs and also when
	 * a preference key is absent.
	 */
	private String helpEntryTitle = "";
	private String helpEntryId = "";
	private String helpEntryStr = "";
	
	/**
	 * Boxed Boolean that lets LoadPreferences do its work once per instance; only setLoaded(false)
	 * lets it run again.
	 */
	private Boolean loaded = false;
	
	/** Called when the activity is first created. 
	 * @param savedInstanceState 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call below, or those lookups find
		// nothing and return null.
		setContentView(R.layout.mmg_help_entry_activity);
		
		setTitle(R.string.app_name_help_entry);
		
		// Copied on each creation, so a change to AppConfig.LOGGING takes effect the next time
		// this screen is created.
		LOGGING = AppConfig.LOGGING;
		
		if( context == null ) {
			// getBaseContext is stored, not the activity itself; the null check keeps any context
			// set earlier.
			context = this.getBaseContext();
		}
		
		if( mInflater == null ) {
			mInflater = this.getLayoutInflater();
		}		
		if( handler == null ) {
			handler = new Handler();
		}
		
		if( btnClose == null ) {
			// These lookups bind the close button, the title and the body text; LoadPreferences
			// writes into the last two, so they must be found first.
			btnClose = (Button) this.findViewById(R.id.helpClose);
		}
		if( txtTitle == null ) {
			txtTitle = (TextView) this.findViewById(R.id.helpEntryTitle);
		}
		if( txtInfo == null ) {
			txtInfo = (TextView) this.findViewById(R.id.helpEntryActivityText);
		}
		
		// Each Build value is lowercased and trimmed before being stored in static fields. For
		// example, a brand reported as " Acme" is stored as "acme". Static fields are
		// process-wide, so any other code reading MmgAppSettings sees these values.
		MmgAppSettings.MAIN_MANUFACTURER = Build.MANUFACTURER.toLowerCase().trim();
		MmgAppSettings.MAIN_PACKAGE  = this.getPackageName().toLowerCase().trim();
		MmgAppSettings.MAIN_PRODUCT = Build.PRODUCT.toLowerCase().trim();
		MmgAppSettings.MAIN_MODEL = Build.MODEL.toLowerCase().trim();
		MmgAppSettings.MAIN_DEVICE = Build.DEVICE.toLowerCase().trim();
		MmgAppSettings.MAIN_BRAND = Build.BRAND.toLowerCase().trim();
		
		// Hands over the Resources together with string resource ids, not resolved strings; this
		// call comes before the TRIAL check below.
		MmgAppSettings.SetAppSettings( 
				this.getResources(), 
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
				R.string.nst_app_name
			);
		
		MmgAppSettings.GetFullVersionUrl( this );
		
		// Runs only while adView is still null. A trial build shows the ad container and wires
		// both ad views to one listener. Any other build sets the container to GONE, so it takes
		// no space in the layout at all, unlike INVISIBLE.
		if( adView == null ) {
			LinearLayout l = (LinearLayout) findViewById(R.id.mainAdVert);
			if( MmgAppSettings.TRIAL ) {
				l.setVisibility(LinearLayout.VISIBLE);		

				adView = (AdView) findViewById(R.id.ad);
				amzAdView = (AdLayout) findViewById(R.id.amzAd);
				adViewLayout = (LinearLayout) findViewById(R.id.ad_view);
				amzAdViewLayout = (LinearLayout) findViewById(R.id.amz_ad_view);
				// The listener receives both ad ids, both ad views, their container layouts and
				// the application context; it is the only object the pause, resume and destroy
				// callbacks forward to.
				mmgAdListener = new MmgAdMobListener( 
						AppConfig.AM_AD_ID, 
						adView, 
						AppConfig.AMZ_AD_ID,
						amzAdView,
						getApplicationContext(), 
						adViewLayout,
						amzAdViewLayout 
						);
			} else {
				l.setVisibility(LinearLayout.GONE);
			}
		}
		
		// Logged directly through Log.i, so unlike the private helper this line ignores the
		// LOGGING flag.
		Log.i(logKey, MmgAppSettings.ToString() );
		
		// Called last, because it needs txtTitle and txtInfo to be already looked up.
		this.LoadPreferences();
	}
	
	/**
	 * Public, void and taking a View, which is the signature Android needs for a handler named in
	 * a layout's onClick attribute. finish closes this screen and returns to the activity below
	 * it.
	 */
	public void ClickHelpEntryClose(View v) {
		Log("ClickHelpEntryClose");
		this.finish();
	}
	
	/**
	 * Reads the stored entry and builds its text once, guarded by loaded. The id picks one branch
	 * from a fixed chain of string comparisons, and the first match wins.
	 */
	public void LoadPreferences() {
		if( loaded == false ) {
			loaded = true;
			// establish shared preferences
			SharedPreferences saved_values = this.getSharedPreferences(AppConfig.PREFS_KEY, 0);
			
			// Reads the keys "helpEntryTitle", "helpcatid" and "helpcatstr" from the private
			// preferences file named by AppConfig.PREFS_KEY; any missing key yields "".
			this.helpEntryTitle = saved_values.getString("helpEntryTitle", "");
			this.helpEntryId = saved_values.getString("helpcatid", "");
			this.helpEntryStr = saved_values.getString("helpcatstr", "");
			
			// The title is written before the id is checked; an unknown id later replaces it with
			// an error title.
			if( txtTitle != null ) {
				txtTitle.setText( this.helpEntryTitle );
			}
			// Starts empty, and each matching branch replaces it with the entry text rather than
			// appending.
			String tmp = "";
			// equals is case-sensitive, so an id of "help" does not match here and ends in the
			// error branch.
			if( helpEntryId != null && helpEntryId.equals( "HELP" ) ) {
				tmp = "The help section provides information on different aspects of the Network Speed Test client and server.";
				tmp += "\n\n";
				tmp += "Browse through the different section to get a better understanding of how this application works";
				tmp += "\n\n";				
				tmp += "There is detailed information on how this software runs speed tests as well as information on how to setup your own speed test server.";
				tmp += "\n\n";
				tmp += "Please consider helping our community by making your Network Speed Test server a public server instance, thank you.";
			}
			else if( helpEntryId != null && helpEntryId.equals( "HOST_A_SERVER" ) ) {
				tmp = "This section provides information on hosting a Network Speed Test server. ";
				tmp += "You can download the server software for free at http://www.vendor.example, just look for it under the Network Speed Test listing. ";
				tmp += "The initial release of the server software will support Microsoft Windows and come with an installable windows service or a standalone executeable.";
				tmp += "\n\n";
				tmp += "There are different reasons why you may want to install a Network Speed Test server.\n\n"; 
				tmp += "1. You're bored.\n";
				tmp += "2. You want to host a private server for internal bandwidth testing for your infrastructure.\n";
				tmp += "3. You want to host a public server to provide a free service to the independent Network Speed Test community.\n";
				tmp += "4. Some combination of reasons 1,2, and 3.\n\n";
				tmp += "Once you have your Network Speed Test Server setup and configured properly you can begin accepting speed test transfer requests. ";
				tmp += "Installation and configuration information can be found at http://www.vendor.example, just look for it under the Network Speed Test listing.";
				tmp += "\n\n";
				tmp += "You can configure your server to be public (available to all Network Speed Test users) or private, only available to users who can specify the connection information of the server.";
				tmp += "Once your server is setup you can begin speed testing your server using one of the Network Speed Test clients. Enjoy!!";
			}
			else if( helpEntryId != null && helpEntryId.equals( "MANAGE_SERVERS" ) ) {
				tmp = "This section provides information on managing your list of Network Speed Test servers.";
				tmp += "From the manage servers screen you can add new servers to your local list of speed test servers.";
				tmp += "To add a new public server, click the 'Add Public' server button and browse the list of publicly supported speed test servers.";
				tmp += "\n\n";
				tmp += "To add a new private server, click the 'Add Private' server button. You will be taken to a screen where ";
				tmp += "you can specify your server connection information. Once completed you can add the private server to your ";
				tmp += "local list of servers. ";
				tmp += "\n\n";
				tmp += "Private servers are for special non-public test servers you want to setup for use. ";
				tmp += "For instance a private server could be setup to test the network speeds between your application infrastructure ";
				tmp += "and your end users.";
				tmp += "\n\n";
				tmp += "For more information about private or public servers please read the help entries for those categories.";
			}
			else if( helpEntryId != null && helpEntryId.equals( "PRIVATE_SERVERS" ) ) {
				tmp = "This section provides information on adding a private server to your list of Network Speed Test servers.";
				tmp += "From the add private server screen you can specify the information necessary to connect to a Network Speed Test server in a custom and configurable way. ";
				tmp += "This allows you to design specific tests with buffer sizes on both client and server configurable.";
				tmp += "\n\n";
				tmp += "A detailed listing of the server registration fields follows.";
				tmp += "\n\n";
				tmp += "Hostname or IP:";
				tmp += "\n";
				tmp += "The domain name or IP address of the Network Speed Test server. The server must be accessible on the local network or the internet when tests are ran.";
				tmp += "\n\n";
				tmp += "Port Number:";
				tmp += "\n";
				tmp += "The port number the Network Speed Test server is set to run on. If your server is behind a firewall you will need to setup port forwarding to your server.";
				tmp += "\n\n";
				tmp += "Alias:";
				tmp += "\n";
				tmp += "The name used to reference this server registration. Try to use a name that is short but has meaning so you can remember what it means at a later time. All speed tests have a copy of the server registration associated with them.";
				tmp += "\n\n";
				tmp += "Country:";
				tmp += "\n";
				tmp += "The country the server is located in. Country codes are the recommended type of country designation.";
				tmp += "\n\n";
				tmp += "Region:";
				tmp += "\n";
				tmp += "The region of the country the server is located in. This could be a city, county, municipality, or geographic region.";
				tmp += "\n\n";
				tmp += "Timeout:";
				tmp += "\n";
				tmp += "The period of time in milliseconds before the socket dies used when running a connection test.";
				tmp += "\n\n";
				tmp += "Conn Timeout:";
				tmp += "\n";
				tmp += "The period of time in milliseconds before the socket connection attempt give up.";
				tmp += "\n\n";
				tmp += "In Buffer:";
				tmp += "\n";
				tmp += "The size in bytes of the local client's download buffer to use when running tests with this server.";
				tmp += "\n\n";
				tmp += "Out Buffer:";
				tmp += "\n";
				tmp += "The size in bytes of the local client's upload buffer to use when running tests with this server.";
				tmp += "\n\n";
				tmp += "Max Xfer:";
				tmp += "\n";
				tmp += "The size in bytes of the server's maximum data transfer size, upload and download.";
				tmp += "\n\n";
				tmp += "Server In Buffer:";
				tmp += "\n";
				tmp += "The size in bytes of the server's download buffer.";
				tmp += "\n\n";
				tmp += "Server Out Buffer:";
				tmp += "\n";
				tmp += "The size in bytes of the server's upload buffer.";
			}
			else if( helpEntryId != null && helpEntryId.equals( "PUBLIC_SERVERS" ) ) {
				tmp = "This section provides information on adding a public server to your list of Network Speed Test servers.";
				tmp += "From the add public server screen you can simply click a row to add a new Network Speed Test server registration to your personal list. ";
				tmp += "\n\n";
				tmp += "There reslly is nothing more to it for public servers. You can add multiple instances of server registrations. ";
				tmp += "You can delete entries from your server list using the manage servers screen, available on the main menu.";
			}			
			else if( helpEntryId != null && helpEntryId.equals( "SPEED_TEST_RESULTS" ) ) {
				tmp = "This section provides information on how to interpret the speed test results.";
				tmp += "If you read one help section let it be this section.";
				tmp += "A detailed list of the results entries follows.";
				tmp += "\n\n";
				tmp += "--- General ---";
				tmp += "\n";
				tmp += "This section mentions general information about the test and the chosen speed test server.";
				tmp += "\n\n";
				tmp += "Name:";
				tmp += "\n";
				tmp += "The name of the test type chosen.";
				tmp += "\n\n";
				tmp += "TimeStamp:";
				tmp += "\n";
				tmp += "The time stamp for when the speed test was run, time code 'YYYY-MM-dd hh:mm:s z'.";
				tmp += "\n\n";
				tmp += "Test Time Stamp:";
				tmp += "\n";
				tmp += "The time stamp for when the speed test was run in 'curentTimeMillis', a count of ms since the epoch.";
				tmp += "\n\n";
				tmp += "Test Type:";
				tmp += "\n";
				tmp += "The type code for the current test, follows the pattern 'TEST_[TOTAL MB]', ie. TEST_20 for a 20 MB (total) test.";
				tmp += "\n\n";
				tmp += "Timeout:";
				tmp += "\n";
				tmp += "A boolean flag indicating if a network timeout was encountered during the network test.";
				tmp += "\n\n";
				tmp += "Test Location:";
				tmp += "\n";
				tmp += "A user written label indicating the location of the test, ie. home, work, New York, etc.";
				tmp += "\n\n";
				tmp += "GPS Latitude:";
				tmp += "\n";
				tmp += "If GPS is on, this is the latitude in your GPS location, NaN otherwise. Will not be displayed if GPS was off during the test.";
				tmp += "\n\n";
				tmp += "GPS Longitude:";
				tmp += "\n";
				tmp += "If GPS is on, this is the longitude in your GPS location, NaN otherwise. Will not be displayed if GPS was off during the test.";
				tmp += "\n\n";
				tmp += "GPS On:";
				tmp += "\n";
				tmp += "A boolean flag indicating if the GPS is on and available during the test.";
				tmp += "\n\n";
				tmp += "--- Test Server Details ---";
				tmp += "\n";
				tmp += "IpHost:";
				tmp += "\n";
				tmp += "The IP adress of the domain name of the server.";
				tmp += "\n\n";
				tmp += "Port:";
				tmp += "\n";
				tmp += "The port the speed test server is runng on at the given IP, domain name server address.";
				tmp += "\n\n";
				tmp += "Timeout:";
				tmp += "\n";
				tmp += "The socket timeout in milliseconds, the amount of time it takes for a socket to die after trying to access the network.";
				tmp += "\n\n";
				tmp += "ConnTimeout:";
				tmp += "\n";
				tmp += "The socket connection in milliseconds, the amount of time it takes for the connection request to timeout if their is no response.";
				tmp += "\n\n";
				tmp += "InBuffer:";
				tmp += "\n";
				tmp += "The in buffer length in bytes, the buffer size to use for reading from the network socket. Used in reading larger amounts of data in a loop.";
				tmp += "\n\n";
				tmp += "OutBuffer:";
				tmp += "\n";
				tmp += "The out buffer length in bytes, the buffer size to use for writing onto the network socket. Used in writing larger amounts of data in a loop.";
				tmp += "\n\n";
				tmp += "MaxXfer:";
				tmp += "\n";
				tmp += "The maximum total transfer size in bytes, in other words the maximum total test size ie. 100 MB.";
				tmp += "\n\n";
				tmp += "IsPublic:";
				tmp += "\n";
				tmp += "A boolean flag used to indicate if this server registration came from the public server list or a private entry.";
				tmp += "\n\n";
				tmp += "ServerInBuffer:";
				tmp += "\n";
				tmp += "The server in buffer length in bytes, the buffer size used by the server to download data.";
				tmp += "\n\n";
				tmp += "ServerOutBuffer:";
				tmp += "\n";
				tmp += "The server out buffer length in bytes, the buffer size used by the server to upload data.";
				tmp += "\n\n";
				tmp += "--- Scale ---";
				tmp += "\n";
				tmp += "A reference to some of the byte sizes used by this application.";
				tmp += "\n\n";
				// These values are shown as plain text for reference only; no conversion in this
				// class uses them.
				tmp += "KiB (Kibibyte):";
				tmp += "\n";
				tmp += "A kibibyte is 1024 bytes.";
				tmp += "\n\n";
				tmp += "Kib (Kibibit):";
				tmp += "\n";
				tmp += "A kibibit is 1024 bits.";
				tmp += "\n\n";
				tmp += "MiB (Mebibyte):";
				tmp += "\n";
				tmp += "A mebibyte is 1,048,576 bytes.";
				tmp += "\n\n";
				tmp += "Mib (Mebibit):";
				tmp += "\n";
				tmp += "A mebibit is 1,048,576 bits.";
				tmp += "\n\n";
				tmp += "MB (Megabyte):";
				tmp += "\n";
				tmp += "A megabyte is 1,000,000 bytes.";
				tmp += "\n\n";
				tmp += "Mb (Megabit):";
				tmp += "\n";
				tmp += "A megabit is 1,000,000 bits.";
				tmp += "\n\n";				
				tmp += "--- Socket Connection Tests ---";
				tmp += "\n";
				tmp += "A break down of the socket connection test information.";
				tmp += "Known Connection Time:";
				tmp += "The measured connection time in milliseconds and seconds.";
				tmp += "\n\n";
				tmp += "Connections Made:";
				tmp += "\n";
				tmp += "The number of connection attempts made.";
				tmp += "\n\n";
				tmp += "Connection Error Count:";
				tmp += "\n";
				tmp += "The number of errors encountered during the connection tests.";
				tmp += "\n\n";
				tmp += "Average Connection Time:";
				tmp += "\n";
				tmp += "The average time it takes to perform a connection test.";
				tmp += "\n\n";
				tmp += "--- Download Tests ---";
				tmp += "\n";
				tmp += "Known Download Time:";
				tmp += "\n";
				tmp += "The measured download time in milliseconds and seconds.";
				tmp += "\n\n";
				tmp += "Download Time:";
				tmp += "\n";
				tmp += "The calculated download time in milliseconds. This metric is calculated from the aggregate of the recorded transactions.";
				tmp += "\n\n";
				tmp += "Download Size:";
				tmp += "\n";
				tmp += "The calculated download size presented in Bits, Mib, Mb, MiB, and MB.";
				tmp += "\n\n";
				tmp += "Known Total Size:";
				tmp += "\n";
				tmp += "The known total transfer size in bytes and bits.";
				tmp += "\n\n";
				tmp += "Average Download Speed:";
				tmp += "\n";
				tmp += "The average transfer speed in Mibps and Mbps.";
				tmp += "\n\n";
				tmp += "Download Burst Speed:";
				tmp += "\n";
				tmp += "The calculated maximum transfer rate from the collection of data transfers.";
				tmp += "\n\n";
				tmp += "--- Upload Tests ---";
				tmp += "\n";
				tmp += "Known Upload Time:";
				tmp += "\n";
				tmp += "The measured upload time in milliseconds and seconds.";
				tmp += "\n\n";
				tmp += "Upload Time:";
				tmp += "\n";
				tmp += "The calculated upload time in milliseconds. This metric is calculated from the aggregate of the recorded transactions.";
				tmp += "\n\n";
				tmp += "Upload Size:";
				tmp += "\n";
				tmp += "The calculated upload size presented in Bits, Mib, Mb, MiB, and MB.";
				tmp += "\n\n";
				tmp += "Known Total Size:";
				tmp += "\n";
				tmp += "The known total transfer size in bytes and bits.";
				tmp += "\n\n";
				tmp += "Average Upload Speed:";
				tmp += "\n";
				tmp += "The average transfer speed in Mibps and Mbps.";
				tmp += "\n\n";
				tmp += "Upload Burst Speed:";
				tmp += "\n";
				tmp += "The calculated maximum transfer rate from the collection of data transfers.";
				tmp += "\n\n";
				tmp += "--- Test Totals ---";
				tmp += "\n";
				tmp += "Total Time:";
				tmp += "\n";
				tmp += "The total test time in milliseconds and seconds.";
				tmp += "\n\n";
				tmp += "Total Size:";
				tmp += "\n";
				tmp += "The total transfer size in bytes, Mib, MB, bits, Mib, and Mb.";
				tmp += "\n\n";
				tmp += "Total Transaction Count:";
				tmp += "\n";
				tmp += "The total number of connection, upload, and download transactions.";
				tmp += "\n\n";
				
				
			}			
			else if( helpEntryId != null && helpEntryId.equals( "SPEED_TESTS" ) ) {
				tmp = "This section provides a list of recent speed tests.";
				tmp += "You can filter the list of tests by typing into the filter text box.";
				tmp += "To re-run a test click the 'Run' button in the entry row.";
				tmp += "To view a test click the 'View' button in the entry row.";
			}			
			else {
				// Overwrites the title set earlier, so the user sees an error title instead of a
				// blank or stale one.
				txtTitle.setText( "Error Loading Entry" );
				tmp = "There has been an error loading the information for this help category. Please try again.";
			}
			// Two newlines are added after every branch, the error text included, leaving blank
			// space after the last paragraph.
			tmp += "\n\n";
			// The body is set in a single call once the whole string is built.
			txtInfo.setText(tmp);
			
			// Logged through MmgMainMenuActivity's static sLog rather than this class's own gated
			// helper; helpEntryStr shows up here, next to the title and id.
			MmgMainMenuActivity.sLog( "Found Entry Title: " + this.helpEntryTitle );
			MmgMainMenuActivity.sLog( "Found Entry Id: " + this.helpEntryId );
			MmgMainMenuActivity.sLog( "Found Entry Str: " + this.helpEntryStr );			
		}
	}
	
	/**
	 * Reports whether LoadPreferences has already filled the views for this instance.
	 */
	public Boolean getLoaded() {
		return loaded;
	}

	/**
	 * Setting false and then calling LoadPreferences again rereads preferences and rebuilds the
	 * text, because the flag is the only guard.
	 */
	public void setLoaded(Boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Android calls this only for changes declared in the manifest's configChanges; any other
	 * change recreates the activity, and onCreate and LoadPreferences run again on the new
	 * instance.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Ads are paused before super.onPause, while the activity is still fully active.
	 */
	@Override
	public void onPause() {
		if( mmgAdListener != null ) {
			mmgAdListener.Pause();
		}		
		super.onPause();
	}
	
	/**
	 * Releases the listener's ad resources before the superclass tears the activity down; it is
	 * skipped when no listener was made.
	 */
	@Override
	public void onDestroy() {
		if( mmgAdListener != null ) {
			mmgAdListener.Destroy();
		}		
		super.onDestroy();
	}
	
	/**
	 * The listener is resumed before super.onResume; when no listener exists, only the superclass
	 * runs.
	 */
	@Override
	public void onResume() {
		if( mmgAdListener != null ) {
			mmgAdListener.Resume();
		}		
		super.onResume();
	}
	
	/**
	 * Frees nothing of its own; the superclass call is all it does.
	 */
	@Override
	public void onLowMemory() {		
		super.onLowMemory();
	}
		
	/**
	 * Logs only while LOGGING is true. Log.i inside still names android.util.Log, because a method
	 * named Log does not hide the imported class name.
	 */
	private void Log(String s) {
		if( LOGGING ) {
			Log.i( logKey, s);
		}
	}
	
}
