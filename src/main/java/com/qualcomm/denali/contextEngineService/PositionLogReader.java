/*
 * Reads the position log file back as a sequence of PositionLocation records.
 * PositionLocationFromFile opens the app-private log file when it is built. hasNext reads one
 * record ahead into pendingHelper through LocationSerialHelper, and next hands that record out and
 * clears the buffer. End of file or an I/O error closes the stream and ends iteration. Callers
 * should call close when they stop early, though finalize also closes.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

public class PositionLogReader {
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(PositionLogReader.class);

	public static class PositionLocationFromFile implements Iterator<PositionLocation>
	{
		private Context context;
		/**
		 * Opens for reading, or for writing in MODE_APPEND or MODE_PRIVATE; MODE_PRIVATE replaces
		 * any existing content.
		 */
		public Closeable openFile(String fileName, boolean read, boolean append) throws FileNotFoundException
		{
			if (read) {
				return context.openFileInput(fileName);
			}
			else {
				int mode;
				if (append) {
					mode = Context.MODE_APPEND;
				}
				else {
					mode = Context.MODE_PRIVATE;
				}
				return context.openFileOutput(fileName, mode);
			}
		}	
		
		public PositionLocationFromFile(Context _context) 
		{
			context = _context;
			FileInputStream fs = null;
			try {
				// A missing file leaves input null, so the iterator is simply empty rather than
				// failing.
				fs = (FileInputStream)openFile(PositionLogger.POSITION_LOG_FILE_PATH, true, true);
				input = new DataInputStream(new BufferedInputStream(fs));
			} catch(FileNotFoundException e) {
				privateLogger.debug("Unable to open log file: " + PositionLogger.POSITION_LOG_FILE_PATH);
			}
		}

		@Override
		protected void finalize()
		{
			close();
		}
		
		@Override
		public boolean hasNext()
		{
			// Reads at most one record ahead, so repeated hasNext calls without next return true
			// for the same buffered record.
			if (pendingHelper == null && input != null) {
				try {
					pendingHelper = new LocationSerialHelper();
					pendingHelper.readData(input);
				}
				catch(EOFException e) {
					pendingHelper = null;
					close();
				} catch(IOException e) {
					privateLogger.error("File I/O error", e);
					// A partly read record is dropped and reading stops, as at end of file.
					pendingHelper = null;
					close();
				}
			}
			
			if (pendingHelper != null) {
				return true;
			}

			return false;
		}
		
		@Override
		public PositionLocation next()
		{
			PositionLocation ret = null;
			
			// Once the log is exhausted this returns null instead of throwing
			// NoSuchElementException.
			if (hasNext()) {
				ret = pendingHelper.location();
				pendingHelper = null;
			}
			
			return ret;
		}
		
		@Override
		public void remove()
		{
			;
		}
		
		public void close()
		{
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					privateLogger.error("File I/O error", e);
				}
				// Setting input to null makes repeated close calls harmless and stops hasNext from
				// reading further.
				input = null;
			}
		}
		
		private DataInputStream input = null;
		private LocationSerialHelper pendingHelper = null;

	};
	
	public static PositionLocationFromFile getLocations(Context context)
	{
		return new PositionLocationFromFile(context);
	}
}
