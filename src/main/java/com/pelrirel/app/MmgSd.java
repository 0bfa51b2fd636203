/*
 * Reads, writes and checks files under the app's folder on external storage. Each file method
 * first calls CheckSdOn("") to confirm the storage root exists, and returns false or null
 * otherwise. On NOOK the root is a fixed path chosen by NOOK_HD, which only GetFullVersionUrl
 * sets, so before that runs the non-HD path is used. On other platforms the root is
 * Environment.getExternalStorageDirectory(). Exceptions are swallowed and printed only while
 * LOGGING is true.
 */
package com.pelrirel.app;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class MmgSd 
{
	private static boolean LOGGING = false; 
	
	/**
	 * Hashtable rejects null keys and values, so neither cache can store null.
	 */
	public static Hashtable<String,Object> cacheL1 = new Hashtable<String,Object>();
	public static Hashtable<String,Object> cacheL2 = new Hashtable<String,Object>();
	
	/**
	 * Returns whether the app folder exists. With an empty name, which every other method here
	 * passes, the path ends in a separator and so names the storage root itself. Any exception
	 * yields false.
	 */
	public static boolean CheckSdOn(String appDirName)
	{	
		boolean onSd = false;
		
		try
		{				
			File sdDir = Environment.getExternalStorageDirectory();
			
			File gamePath = new File(sdDir.getAbsolutePath()+File.separator+appDirName);
			
			if(MmgAppSettings.PLATFORM==MmgPlatforms.NOOK && !MmgAppSettings.NOOK_HD)
			{
				gamePath = new File("/mnt/media/My Files/"+appDirName);	
			}else
			if(MmgAppSettings.PLATFORM==MmgPlatforms.NOOK && MmgAppSettings.NOOK_HD)
			{
				gamePath = new File("/mnt/sdcard/My Files/"+appDirName);	
			}				
			
			if(gamePath==null) return false;
			
			if(!gamePath.exists())
			{
				onSd = false;
			}else
			{
				onSd = true;
			}						
		}catch(Exception ex)
		{
			if(LOGGING) 
					ex.printStackTrace();
		}
		
		return onSd;
	}
	
	/**
	 * Deletes only plain files directly inside dirPath; subfolders and their contents stay. If
	 * dirPath names a file, list() returns null and the resulting exception is swallowed, so
	 * nothing is removed.
	 */
	public static void ClearDir(String dirPath)
	{
		try
		{
			if(LOGGING) 	Log.i("App","ClearDir: "+dirPath);
			
			if(dirPath==null) return;
			
			if(CheckSdOn(""))
			{
				File dir = new File(dirPath);
				
				if(LOGGING) 	Log.i("App","ClearDir Exists: "+dir.exists());
				
				if(dir==null) return;	
				
				if(dir.exists())
				{
					String[] children = dir.list();     
					
					for(int i = 0; i<children.length; i++)
					{	
						File childItem = new File(dir.getAbsolutePath()+File.separatorChar+children[i]);
						if(childItem.isFile())
						{
							if(LOGGING) 	Log.i("App","Trying to delete: "+childItem.getAbsolutePath());
							try
							{
								childItem.delete();
							}catch(Exception ex)
							{
								if(LOGGING) 
									ex.printStackTrace();
							}
						}
					}    
				}
			}
		}catch(Exception ex)
		{
			if(LOGGING) 
				ex.printStackTrace();
		}
	}
	
	/**
	 * Returns false for a null path, a missing storage root or a missing file.
	 */
	public static boolean CheckFileExists(String filePath)
	{	
		boolean onSd = false;
		
		if(filePath==null) return false;
		
		try
		{				
			if(CheckSdOn(""))
			{
				File gamePath = new File(filePath);				
				
				if(gamePath==null) return false;
				
				if(!gamePath.exists())
				{
					onSd = false;
				}else
				{
					onSd = true;
				}					
			}			
		}catch(Exception ex)
		{
			if(LOGGING) 
					ex.printStackTrace();
		}
		return onSd;
	}

	/**
	 * Picks the same folder as CheckSdOn, but returns null when the name is null or the storage
	 * root is missing.
	 */
	public static File GetRootFile(String appDirName)
	{	
		File rootFile = null;
		
		if(appDirName==null) return rootFile;
		
		try
		{				
			if(CheckSdOn(""))
			{
				if(MmgAppSettings.PLATFORM==MmgPlatforms.NOOK && !MmgAppSettings.NOOK_HD)
				{
					rootFile = new File("/mnt/media/My Files/"+appDirName);	
				}else
				if(MmgAppSettings.PLATFORM==MmgPlatforms.NOOK && MmgAppSettings.NOOK_HD)
				{
					rootFile = new File("/mnt/sdcard/My Files/"+appDirName);	
				}else
				{
					File sdDir = Environment.getExternalStorageDirectory();
					
					rootFile = new File(sdDir.getAbsolutePath()+File.separator+appDirName);
				}											
			}
			
		}catch(Exception ex)
		{			
			if(LOGGING) 
				ex.printStackTrace();
		}
		return rootFile;
	}	
	
	/**
	 * The buffer is sized from File.length(), which is zero for a missing file. FileInputStream
	 * then throws, so the method returns null.
	 */
	public static byte[] ReadFileData(String filePath)
	{
		byte[] text = null;
		
		try
		{
			if(filePath==null) return text;			
			
			if(CheckSdOn(""))
			{
				File cachefile = new File(filePath);
				
				text = new byte[(int)cachefile.length()];
				
				FileInputStream in = new FileInputStream(cachefile.getAbsolutePath());
				try
				{
					in.read(text);
				}finally
				{
					in.close();
				}
			}
		}catch (Exception ex) 
		{
			text = null;
			if(LOGGING) 
				ex.printStackTrace();
		}
		
		return text;
	}
	
	// Returns whether the data was written.
	public static boolean WriteFileData(String filePath,byte[] data) 
	{	
		try
		{
			if(filePath==null) return false;				
			
			if(CheckSdOn(""))
			{		
				 if(LOGGING) 	Log.i("App","Writing file: "+filePath);
				
				File f = new File(filePath);			

				if(f.exists())
				{
					try
					{
						f.delete();
					}catch(Exception ex){}
				}			

				FileOutputStream out = new FileOutputStream(f.getAbsolutePath(),false);
				try
				{
					out.write(data);
				}finally
				{
					out.close();
				}
				return true;
			}
			
		}catch(Exception ex) 
		{
			if(LOGGING) 
					ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Builds the same path as GetRootFile without checking that the storage root exists, so it
	 * returns a path even where GetRootFile gives null.
	 */
	public static String GetRootPath(String appDirName)
	{
		File rootFile = null;
		
		try 
		{					
			if(MmgAppSettings.PLATFORM==MmgPlatforms.NOOK && !MmgAppSettings.NOOK_HD)
			{
				rootFile = new File("/mnt/media/My Files/"+appDirName);	
			}else
			if(MmgAppSettings.PLATFORM==MmgPlatforms.NOOK && MmgAppSettings.NOOK_HD)
			{
				rootFile = new File("/mnt/sdcard/My Files/"+appDirName);	
			}else
			{
				File sdDir = Environment.getExternalStorageDirectory();
				
				rootFile = new File(sdDir.getAbsolutePath()+File.separator+appDirName);	
			}						
		}catch (Exception ex) 
		{
			if(LOGGING) 
				ex.printStackTrace();
		}
		
		return rootFile != null ? rootFile.getAbsolutePath() : null;
	}	
}
