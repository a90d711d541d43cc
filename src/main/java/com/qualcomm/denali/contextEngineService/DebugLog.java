package com.qualcomm.denali.contextEngineService;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends text lines to a file and echoes each message to logcat.
 */
public class DebugLog {
	
	private File logFile = null;
	public String _logFilePath = null;
	
	/**
	 * Returns true when the log file exists or was created. If creating fileName throws, it falls
	 * back to location inside privateDir.
	 */
	public boolean Setup(String fileName, String location, File privateDir) 
	{
		boolean success = false;
		
		Log.i("DebugLog", "init() " + fileName);
		
		_logFilePath = new String(fileName);
		
		logFile = new File(fileName);
		
		if (logFile != null)
		{
			try 
			{				
				if (!logFile.exists())
				{
					logFile.createNewFile();
				}
				
				success = true;
			} 
			catch (IOException e) 
			{
				// fall back to a file in the private directory
				try 
				{
					logFile = new File(privateDir.getAbsolutePath() + "/" + location);
					
					if (logFile != null)
					{
						if (!logFile.exists())
						{
							logFile.createNewFile();
						}
						
						success = true;
					}
				} 
				catch (IOException e1) 
				{
					Log.e("DebugLog", "DebugLog setup failed!");
					e1.printStackTrace();
				}
			}
		}
		
		return success;
	}
	
	public void LogMessage(String message) 
	{
		Log.i("DebugLog", "LogMessage(" + message + ") " + _logFilePath);
		
		if (logFile != null)
		{
			// true to set append to file flag; the writer is closed even when an append fails
			try (FileWriter out = new FileWriter(logFile, true))
			{
			    out.append(message);
			    out.append("\r\n");
			} 
			catch (FileNotFoundException e) 
			{
				  OutputStream out = null;
				  try 
				  {
				    // If append mode cannot open the file, it is opened once without append, which
				    // truncates it; the message itself is not written.
				    out = new BufferedOutputStream(new FileOutputStream(logFile));
				    out.flush();
				  } 
				  catch (IOException e1) 
				  {
				    Log.e("DebugLog", "Could not write to log file!");
				  } 
				  finally
				  {
				    try 
				    {
				      if (out != null) out.close();
				    } 
				    catch (IOException e2)
				    {
				      Log.e("DebugLog", "Could not write to log file!");
				    }
				  }
			}
			catch (IOException e) 
			{
				Log.e("DebugLog", "Could not write to log file!");
				e.printStackTrace();
			}
		}
		else
		{
			Log.e("DebugLog", "LogMessage failed!  DebugLog object not properly setup!");
		}
	}
	
	

	
}
