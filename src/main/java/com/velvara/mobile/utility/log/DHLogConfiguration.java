/*
 * Log settings are collected through a Builder and fixed in one configuration object. When file
 * output is enabled, the constructor starts a dedicated HandlerThread and attaches a WriteHandler
 * to it. Each message posted to that handler carries a LogType ordinal in what and the text in
 * obj. The handler appends the message as a timestamped line to a per-day file, moving to a new
 * numbered file after 500K. uninit stops the thread.
 */
package com.velvara.mobile.utility.log;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 日志配置，可选择将日志写入文件。
 *
 */

public class DHLogConfiguration {

    public String tag = "DHLog";
    public boolean debug;
    public boolean writetofile;
    public String logfolder;
    public Handler handler;
    HandlerThread mHandlerThread;
    
    /**
     * 500 * 1024 = 512000 bytes; once the newest file for the day reaches this length, the next
     * line starts a new numbered file.
     */
    private static final int MAX_BYTES = 500 * 1024; // 500K per log file
    
    //builder模式
    public static final class Builder {
        String tag = "DHLog";
        boolean debug = true;
        boolean writetofile = false;
        /**
         * The default folder is the external storage root, read when the Builder is created.
         */
        String logfolder = Environment.getExternalStorageDirectory().getAbsolutePath();

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder writetofile(boolean writetofile) {
            this.writetofile = writetofile;
            return this;
        }
        public Builder logfolder(String logfolder) {
            this.logfolder = logfolder;
            return this;
        }

        public DHLogConfiguration build() {
            return new DHLogConfiguration(this);
        }

    }

    /**
     * handler and mHandlerThread stay null when writetofile is false, so any code posting to
     * handler must check first.
     */
    private DHLogConfiguration(Builder builder) {
        tag = builder.tag;
        debug = builder.debug;
        writetofile = builder.writetofile;
        logfolder = builder.logfolder;
        if(writetofile){
        	mHandlerThread = new HandlerThread("AndroidFileLogger." + logfolder);
    		mHandlerThread.start();
    		handler = new WriteHandler(mHandlerThread.getLooper(), logfolder, MAX_BYTES);
        }
    }
    
    /**
     * Quitting the looper discards queued messages that have not been handled yet. The call does
     * nothing if no thread was started.
     */
    public void uninit(){
    	if(mHandlerThread != null){
    		mHandlerThread.quit();    		
    	}
    }
    /**
     * Appends each log message to a dated text file in the given folder,
     * starting a new numbered file once the current one reaches maxFileSize.
     */
    static class WriteHandler extends Handler {
		private final String folder;
		private final int maxFileSize;
        SimpleDateFormat logTimeFormat;
        SimpleDateFormat logFileTimeFormat; 

        WriteHandler(Looper looper, String folder, int maxFileSize) {
			super(looper);
			this.folder = folder;
			this.maxFileSize = maxFileSize;
			// These formatters are only used from handleMessage, which runs on the single looper
			// thread.
			logTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			logFileTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String; any other type throws ClassCastException on the writer
			// thread.
			String content = (String) (msg.obj);
			Date date = new Date();
			String timeString = logTimeFormat.format(date);
			String fileTimeStamp = logFileTimeFormat.format(date);
			// An unrecognised what value leaves the type empty, and the line is still written.
			String typeString = "";
			if (msg.what == DHLog.LogType.DEBUG.ordinal()) {
				typeString = DHLog.LogType.DEBUG.name();

			} else if (msg.what == DHLog.LogType.ERROR.ordinal()) {
				typeString = DHLog.LogType.ERROR.name();
			} else if (msg.what == DHLog.LogType.VERBOSE.ordinal()) {
				typeString = DHLog.LogType.VERBOSE.name();
			} else if (msg.what == DHLog.LogType.WARNNING.ordinal()) {
				typeString = DHLog.LogType.WARNNING.name();

			} else if (msg.what == DHLog.LogType.INFO.ordinal()) {
				typeString = DHLog.LogType.INFO.name();

			}
			String logString = timeString + "\t" + typeString + "\t"+content + "\n";
			
			// Files are named DHlogs_<day>_<n>.txt, so numbering restarts at 0 each day.
			File file = getLogFile(folder, "DHlogs_" + fileTimeStamp);
			FileWriter fileWriter = null;
			try {
				// Append mode keeps earlier lines. On IOException the line is dropped without a
				// report.
				fileWriter = new FileWriter(file, true);
				fileWriter.append(logString);
				fileWriter.flush();
				fileWriter.close();
			} catch (IOException e) {
				if (fileWriter != null) {
					try {
						fileWriter.flush();
						fileWriter.close();
					} catch (IOException e1) { /* fail */
					}
				}
			}

		}

		/**
		 * @param desiredFolder
		 * @param fileName
		 * @return A File object for the current log file.
		 */
		private File getLogFile(String desiredFolder, String fileName) {
			File dir = new File(desiredFolder);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Counts up from 0 until the first missing number, so newestFile ends as the highest
			// existing file.
			int newestLogFileNumber = 0;
			File newestFile = null;

			File file = new File(dir, String.format("%s_%s.txt", fileName,
					newestLogFileNumber));

			while (file.exists()) {
				newestLogFileNumber++;
				newestFile = file;
				file = new File(dir, String.format("%s_%s.txt", fileName,
						newestLogFileNumber));
			}

			// For example, if _0 and _1 exist and _1 is 512000 bytes, _2 is returned; if _1 is
			// smaller, _1 is returned. With no files, _0 is returned. The size is checked before
			// appending, so a file can exceed the limit by one line.
			if (newestFile != null) {

				if (newestFile.length() >= maxFileSize) {

					return file;
				} else {
					return newestFile;
				}
			}

			return file;
		}

    }
}
