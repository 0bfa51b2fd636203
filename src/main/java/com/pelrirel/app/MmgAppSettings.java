/*
 * Holds app-wide settings in static fields that SetAppSettings fills once from string resources
 * and from the MAIN_* device strings. Those strings must be assigned before that call, because its
 * detection reads them. The resulting PLATFORM drives GetFullVersionUrl, which on RIM and NOOK
 * also measures the display and sets the RIM_* and NOOK_HD flags that the support intents and
 * MmgSd's storage paths read. Since all of this is shared static state, the working order is
 * SetAppSettings, then GetFullVersionUrl, then the intents or storage calls.
 */
package com.pelrirel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class MmgAppSettings 
{
	/**
	 * Set to true when a SetAppSettings call completes; later calls then do nothing.
	 */
	public static boolean SET = false;
	
	/**
	 * SetAppSettings matches these with case-sensitive String.contains, so only lowercase text
	 * hits its rules. With the empty defaults no device rule fires, and an empty MAIN_PACKAGE
	 * yields TRIAL false.
	 */
	public static String MAIN_MODEL = "";
	public static String MAIN_MANUFACTURER = "";
	public static String MAIN_PRODUCT = "";
	public static String MAIN_PACKAGE = "";
	public static String MAIN_DEVICE = "";
	public static String MAIN_BRAND = "";
	
	public static boolean TRIAL = false;
	
	/**
	 * Stays GOOGLE if no resource flag is exactly "true" and no device rule matches.
	 */
	public static MmgPlatforms PLATFORM = MmgPlatforms.GOOGLE;
		
	public static String TWITTER_URL = "";
	public static String FACEBOOK_URL = "";
	public static String ZAZZLE_URL = "";
	
	public static String FULL_VERSION_URL_GOOGLE = "";
	public static String FULL_VERSION_URL_AMAZON = "";
	public static String FULL_VERSION_URL_RIM_PLAYBOOK = "";
	public static String FULL_VERSION_URL_RIM_Z10 = "";
	/**
	 * Starts empty and is filled on first use by GetFullVersionUrl from the PLAYBOOK or Z10 entry.
	 */
	public static String FULL_VERSION_URL_RIM = "";
	public static String FULL_VERSION_URL_NOOK = "";
	public static String MMG_URL = "";
	
	public static String APP_NAME = "";
	
	/**
	 * Set only by the RIM branch of GetFullVersionUrl; until that runs, all three stay false and
	 * the intents report the device as Unknown.
	 */
	public static boolean RIM_PLAYBOOK = false;
	public static boolean RIM_Z10 = false;
	public static boolean RIM_Q10 = false;
	
	/**
	 * True when a NOOK display is wider than 768 pixels; MmgSd reads it to pick the storage
	 * folder.
	 */
	public static boolean NOOK_HD = false;	
	
	/**
	 * Returns the store URL for PLATFORM, and the RIM and NOOK branches also read the default
	 * display size to set device flags. All four constants are handled, so the fallback string
	 * comes back only when PLATFORM is null.
	 */
	@SuppressWarnings("deprecation")
	public static String GetFullVersionUrl(Activity cApp)
	{	
		if(PLATFORM == MmgPlatforms.GOOGLE)
		{
			return FULL_VERSION_URL_GOOGLE;
		}else
		if(PLATFORM == MmgPlatforms.AMAZON)
		{
			return FULL_VERSION_URL_AMAZON;
		}else
		if(PLATFORM == MmgPlatforms.RIM)
		{
			// The empty-string test limits measuring to calls made before a non-empty URL is
			// stored. After that, the stored URL and the flags from that call are reused.
			if(FULL_VERSION_URL_RIM!=null&&FULL_VERSION_URL_RIM.equals(""))
			{
				WindowManager wm = (WindowManager) cApp.getWindowManager();
			    DisplayMetrics dm = new DisplayMetrics();
			    wm.getDefaultDisplay().getMetrics(dm);
			    
				// A 1024x600 display in either orientation counts as PLAYBOOK.
				if((dm.widthPixels==1024&&dm.heightPixels==600) || (dm.widthPixels==600&&dm.heightPixels==1024))
				{
					FULL_VERSION_URL_RIM = FULL_VERSION_URL_RIM_PLAYBOOK;
					RIM_PLAYBOOK = true;		
					RIM_Z10 = false;
					RIM_Q10 = false;
				}else
				if((dm.widthPixels==720&&dm.heightPixels==720) || (dm.widthPixels==720&&dm.heightPixels==720))
				{
					FULL_VERSION_URL_RIM = FULL_VERSION_URL_RIM_Z10;
					RIM_PLAYBOOK = false;
					RIM_Z10 = false;
					RIM_Q10 = true;					
				}else
				{
					// Any other size, e.g. 1280x768, counts as Z10.
					FULL_VERSION_URL_RIM = FULL_VERSION_URL_RIM_Z10;
					RIM_PLAYBOOK = false;		
					RIM_Z10 = true;
					RIM_Q10 = false;
				}
			}
			
			return FULL_VERSION_URL_RIM;
		}else
		if(PLATFORM == MmgPlatforms.NOOK)
		{
			if(FULL_VERSION_URL_NOOK!=null)
			{
				WindowManager wm = (WindowManager) cApp.getWindowManager();
			    DisplayMetrics dm = new DisplayMetrics();
			    wm.getDefaultDisplay().getMetrics(dm);
			    
				// Unlike the stored RIM choice, this is recomputed on every call. A 600-pixel-wide
				// display gives NOOK_HD false and an 800-pixel-wide one gives true; widthPixels
				// follows the current orientation.
				if(dm.widthPixels<=768)
				{
					NOOK_HD = false;
				}else
				{
					NOOK_HD = true;
				}
			}
			
			return FULL_VERSION_URL_NOOK;
		}
		
		return "not_configured_yet";
	}
	
	/**
	 * Builds an ACTION_SEND intent typed message/rfc822, the usual type for email apps. It has a
	 * fixed recipient, the activity title in the subject, and a body template followed by the
	 * package name, platform and trial state.
	 */
	@SuppressWarnings("deprecation")
	public static Intent GetFeedbackIntent(Activity cApp)
	{				
		  Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		  emailIntent.setType("message/rfc822"); 
		  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@brightfield.example"}); 
		  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cApp.getTitle()+ " Feedback Android"); 
		  String msg = "Dear Brightfield Team,\n\n"+
	            		"Feedback or Question Here:\n\n\n\n"+
	            		"Thanks in Advance,\n\n"+
	            		"Brightfield Team\n\n";
		  msg += "Package Name: "+cApp.getPackageName()+"\n";
		  if(PLATFORM==MmgPlatforms.AMAZON) msg += "Platform: AMAZON\n"; else
		  if(PLATFORM==MmgPlatforms.GOOGLE) msg += "Platform: GOOGLE\n"; else
		  if(PLATFORM==MmgPlatforms.NOOK) msg += "Platform: NOOK\n";else
		  if(PLATFORM==MmgPlatforms.RIM) 
		  { 
			  msg += "Platform: RIM\n";
			  // Only PLAYBOOK and Z10 get names, so a RIM_Q10 device, or one where
			  // GetFullVersionUrl never ran, reports Unknown.
			  if(RIM_PLAYBOOK) msg += "Device: Playbook\n";
			  else if(RIM_Z10) msg += "Device: Z10\n";
			  else msg += "Device: Unknown\n";
		  }
		  msg += "Trial: "+TRIAL+"\n";
		  emailIntent.putExtra(Intent.EXTRA_TEXT, msg); 
		  
		  return emailIntent;		  
	}
	
	@SuppressWarnings("deprecation")
	public static Intent GetSupportIntent(Activity cApp)
	{				
		  Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		  emailIntent.setType("message/rfc822"); 
		  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@brightfield.example"}); 
		  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cApp.getTitle()+ " Support Android"); 
		  String msg = "Dear Brightfield Team,\n\n"+
	            		"Support question, how can we help you?\n\n\n\n"+
	            		"Thanks in Advance,\n\n"+
	            		"Brightfield Team\n\n";
		  msg += "Package Name: "+cApp.getPackageName()+"\n";
		  if(PLATFORM==MmgPlatforms.AMAZON) msg += "Platform: AMAZON\n"; else
		  if(PLATFORM==MmgPlatforms.GOOGLE) msg += "Platform: GOOGLE\n"; else
		  if(PLATFORM==MmgPlatforms.NOOK) msg += "Platform: NOOK\n";else
		  if(PLATFORM==MmgPlatforms.RIM) 
		  { 
			  msg += "Platform: RIM\n";
			  if(RIM_PLAYBOOK) msg += "Device: Playbook\n";
			  else if(RIM_Z10) msg += "Device: Z10\n";
			  else msg += "Device: Unknown\n";
		  }
		  msg += "Trial: "+TRIAL+"\n";
		  emailIntent.putExtra(Intent.EXTRA_TEXT, msg); 
		  
		  return emailIntent;
	}
	
	/**
	 * Same as GetSupportIntent plus an Extra Info section; a null extra appears as the text "null"
	 * through string concatenation.
	 */
	@SuppressWarnings("deprecation")
	public static Intent GetSupportIntent(Activity cApp, String extra)
	{				
		  Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		  emailIntent.setType("message/rfc822"); 
		  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@brightfield.example"}); 
		  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, cApp.getTitle()+ " Support Android"); 
		  String msg = "Dear Brightfield Team,\n\n"+
	            		"Support question, how can we help you?\n\n\n\n"+
	            		"Thanks in Advance,\n\n"+
	            		"Brightfield Team\n\n";
		  msg += "Package Name: "+cApp.getPackageName()+"\n";
		  if(PLATFORM==MmgPlatforms.AMAZON) msg += "Platform: AMAZON\n"; else
		  if(PLATFORM==MmgPlatforms.GOOGLE) msg += "Platform: GOOGLE\n"; else
		  if(PLATFORM==MmgPlatforms.NOOK) msg += "Platform: NOOK\n";else
		  if(PLATFORM==MmgPlatforms.RIM) 
		  { 
			  msg += "Platform: RIM\n";
			  if(RIM_PLAYBOOK) msg += "Device: Playbook\n";
			  else if(RIM_Z10) msg += "Device: Z10\n";
			  else msg += "Device: Unknown\n";
		  }
		  msg += "Trial: "+TRIAL+"\n";		  
		  msg += "\n\n";		  		  
		  msg += "Extra Info:\n";
		  msg += extra+"\n\n";
		  emailIntent.putExtra(Intent.EXTRA_TEXT, msg); 
		  
		  return emailIntent;
	}
	
	/**
	 * Each int is a string resource id for Resources.getString, which throws on an unknown id. SET
	 * is assigned last, so a call that throws midway leaves SET false and a later call retries.
	 * Resource platform flags are tried in the order GOOGLE, AMAZON, RIM, NOOK, and the first hit
	 * wins.
	 */
	public static void SetAppSettings(
			Resources res,
			int mmgUrl,
			int trial,
			int googleVer,
			int amazonVer,
			int rimVer,
			int nookVer,
			int googleUrl,
			int amazonUrl,
			int rimUrlPb,
			int rimUrlZ10,
			int nookUrl,
			int twitterUrl,
			int facebookUrl,
			int zazzleUrl,
			int appName
			)
	{
		if(!SET)
		{			
			// Platform flags must be exactly "true", while the trial flag is lowercased first, so
			// "TRUE" counts for trial but not here.
			if(res.getString(googleVer).equals("true")==true)		
			{
				PLATFORM = MmgPlatforms.GOOGLE;
			}else if(res.getString(amazonVer).equals("true")==true)
			{
				PLATFORM = MmgPlatforms.AMAZON;
			}else if(res.getString(rimVer).equals("true")==true)
			{
				PLATFORM = MmgPlatforms.RIM;
			}else if(res.getString(nookVer).equals("true")==true)
			{
				PLATFORM = MmgPlatforms.NOOK;
			}
			
			if(res.getString(trial).toLowerCase(Locale.ENGLISH).equals("true")==true)
			{
				TRIAL = true;
			}else
			{
				TRIAL = false;
			}
			
			// Device detection overrides the configured platform
			if(MAIN_MANUFACTURER.contains("amazon") || MAIN_PRODUCT.contains("kindle") || MAIN_MODEL.contains("kindle"))
			{
				// The first matching rule wins, so a device that also passes the RIM test still
				// ends as AMAZON.
				PLATFORM = MmgPlatforms.AMAZON;
			}else
			if(MAIN_MANUFACTURER.contains("rim")||MAIN_MANUFACTURER.contains("blackberry")||MAIN_BRAND.contains("rim")||MAIN_BRAND.contains("blackberry"))
			{
				PLATFORM = MmgPlatforms.RIM;
			}else
			if(MAIN_PRODUCT.contains("hd") && MAIN_DEVICE.contains("hummingbird") && MAIN_MODEL.contains("bntv400"))
			{	
				// Each NOOK rule needs its product, device and model substrings all present; a
				// partial match falls through to the next rule.
				PLATFORM = MmgPlatforms.NOOK;
			}else
			if((MAIN_PRODUCT.contains("hdplus") || MAIN_PRODUCT.contains("hd+")) && MAIN_DEVICE.contains("ovation") && MAIN_MODEL.contains("bntv600"))
			{	
				PLATFORM = MmgPlatforms.NOOK;
			}else
			if(MAIN_PRODUCT.contains("blaze")  && MAIN_DEVICE.contains("blaze") && MAIN_MODEL.contains("bntv250"))
			{	
				PLATFORM = MmgPlatforms.NOOK;
			}else
			if(MAIN_PRODUCT.contains("zoom2")  && MAIN_DEVICE.contains("zoom2") && MAIN_MODEL.contains("bnrv200"))
			{	
				PLATFORM = MmgPlatforms.NOOK;
			}else			
			if(MAIN_BRAND.contains("samsung") && 
					(MAIN_PRODUCT.contains("gts28wifixx") || MAIN_DEVICE.contains("gts28wifi")) && 
					(MAIN_MODEL.contains("sm-t710") || MAIN_MODEL.contains("smt710")))
			{
				PLATFORM = MmgPlatforms.NOOK;
			}else
			if(MAIN_BRAND.contains("samsung") && 
					(MAIN_PRODUCT.contains("degaswifiopenbnn") || MAIN_DEVICE.contains("degaswifiopenbnn")) && 
					(MAIN_MODEL.contains("sm-t230nu") || MAIN_MODEL.contains("smt230nu")))
			{
				PLATFORM = MmgPlatforms.NOOK;
			}else
			if(MAIN_BRAND.contains("samsung") && 
					(MAIN_PRODUCT.contains("matissewifiopenbnn") || MAIN_DEVICE.contains("matissewifiopenbnn")) && 
					(MAIN_MODEL.contains("sm-t530nu") || MAIN_MODEL.contains("smt530nu")))
			{
				PLATFORM = MmgPlatforms.NOOK;
			}else
			if(MAIN_BRAND.contains("nook"))
			{	
				PLATFORM = MmgPlatforms.NOOK;
			}else
			{
				// no rule matched: the configured platform stands
			}
			
			// Every branch of this chain assigns TRIAL, so the package name, not the trial
			// resource read above, decides the final value. The order matters: "lite" is tested
			// first, then "mmg" with or without a letter f anywhere in the name. For example,
			// "com.pelrirel.mmgpuzzle" has "mmg" and no "f", giving true, while
			// "com.pelrirel.mmgfull" gives false.
			if(MAIN_PACKAGE.indexOf("lite")!=-1)
			{
				TRIAL = true;
			}else
			if(MAIN_PACKAGE.indexOf("mmg")!=-1 && MAIN_PACKAGE.indexOf("f")!=-1)
			{
				TRIAL = false;
			}else
			if(MAIN_PACKAGE.indexOf("mmg")!=-1 && MAIN_PACKAGE.indexOf("f")==-1)
			{
				TRIAL = true;
			}else
			if(MAIN_PACKAGE.indexOf("com.pelrirel.magic")!=-1)
			{			
				TRIAL = true;
			}else
			if(MAIN_PACKAGE.indexOf("free")!=-1)
			{
				TRIAL = true;
			}else
			{
				TRIAL = false;
			}
			
			MMG_URL = res.getString(mmgUrl);					
			FULL_VERSION_URL_GOOGLE = res.getString(googleUrl);			
			FULL_VERSION_URL_AMAZON = res.getString(amazonUrl);			
			FULL_VERSION_URL_RIM_PLAYBOOK = res.getString(rimUrlPb);		
			FULL_VERSION_URL_RIM_Z10 = res.getString(rimUrlZ10);
			FULL_VERSION_URL_NOOK = res.getString(nookUrl);			
			TWITTER_URL = res.getString(twitterUrl);	
			FACEBOOK_URL = res.getString(facebookUrl);		
			ZAZZLE_URL = res.getString(zazzleUrl);				
			APP_NAME = res.getString(appName);
			
			SET = true;	
		}
	}	
	
	/**
	 * A static debug dump of the platform, trial state and MAIN_* fields; because it is static, it
	 * does not override Object.toString.
	 */
	public static String ToString()
	{
		String ret = "============= MmgAppSettings ============\n";
		ret += "Platform: "+PLATFORM+"\n";		
		ret += "Trial: "+TRIAL+"\n";
		ret += "Package: "+MAIN_PACKAGE+"\n";
		ret += "Manufacturer: "+MAIN_MANUFACTURER+"\n";
		ret += "Product: "+MAIN_PRODUCT+"\n";
		ret += "Model: "+MAIN_MODEL+"\n";
		ret += "Device: "+MAIN_DEVICE+"\n";
		ret += "Brand: "+MAIN_BRAND+"\n";		
		return ret;
	}
}
