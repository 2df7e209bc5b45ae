/*
 * Runs the POV-Ray executable as a separate process to render one scene. The setters store the
 * size, antialiasing flag and file names, which persist between calls. execPOV then builds the
 * command line from them, starts the process with console input inherited, and copies its error
 * and normal output to this program's streams on two threads. It blocks until the process ends.
 */
package com.draletor.artrays;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ExecPOV -- run the POV-Ray executable.
 */
public class ExecPOV {

	private static final int DEFAULT_WIDTH = 640;
	private static final int DEFAULT_HEIGHT = 480;
	private static final boolean DEFAULT_ANTIALIASING = false;
	
	/**
	 * This count must equal the number of slots filled in execPOV, indexes 0 to 7.
	 */
	private static final int MAX_CMDLINE_ARGS = 8;
	
	private String povexe;
	private boolean useAntiAliasing;
	private int width;
	private int height;
	private String inFile;
	private String outFile;
	private String[] cmdlineArgs;
	
	/**
	 * Copies and flushes one byte at a time, so POV-Ray output appears as it is written; stops at
	 * end of stream or at the first IOException.
	 */
	class StreamHandler extends Thread {
        
        InputStream is;
        OutputStream os;
        
        StreamHandler(InputStream is, OutputStream os) {
            this.is = is;
            this.os = os;
        }
        
        @Override
        public void run() {
            try {
                int c;
                while ((c = is.read()) != -1) { os.write(c); os.flush(); }
            } catch (IOException e) { 
        	// silently ignore
            }
        }
    }

	/**
	 * Only the executable path comes from the PropertyManager; size and antialiasing stay at
	 * 640x480, off, until the setters change them.
	 */
	public ExecPOV(PropertyManager pm) {
		povexe = pm.getPOVExe();
		useAntiAliasing = DEFAULT_ANTIALIASING;
		width = DEFAULT_WIDTH;
		height = DEFAULT_HEIGHT;
	}
	
	public void setAntiAliasing(boolean antiAliasing) {
		useAntiAliasing = antiAliasing;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setInputFile(String inFile) {
		this.inFile = inFile;
	}
	
	public void setOutputFile(String outFile) {
		this.outFile = outFile;
	}

	/**
	 * For example, width 1024, height 768 and antialiasing on give "+W1024", "+H768", "+A". The
	 * result is true once the process exits, whatever its exit code, and false if a file is unset
	 * or start or wait throws.
	 */
	public boolean execPOV() {
            
            // make sure we have files defined
            if(inFile==null || outFile==null) {
                return(false);
            }
            
            // build command line
            cmdlineArgs = new String[MAX_CMDLINE_ARGS];
            cmdlineArgs[0] = povexe;
            cmdlineArgs[1] = "info.ini";
            cmdlineArgs[2] = "+W" + width;
            cmdlineArgs[3] = "+H" + height;
            cmdlineArgs[4] = useAntiAliasing ? "+A" : "-A";
            cmdlineArgs[5] = "+FN"; // output file type
            cmdlineArgs[6] = "+I" + inFile;
            cmdlineArgs[7] = "+O" + outFile;
               
             try {
                 // POV-Ray reads the console input itself, so no thread is left waiting on it
                 // after each render.
                 Process p = new ProcessBuilder(cmdlineArgs).redirectInput(ProcessBuilder.Redirect.INHERIT).start();
                 
                 // any error message?
                 StreamHandler errorStream = new StreamHandler(p.getErrorStream(), System.err);
                 
                 // any output?
                 StreamHandler outputStream = new StreamHandler(p.getInputStream(), System.out);
                 
                 // kick off the errorStream thread
                 errorStream.start();
                 
                 // kick off the outputStream thread
                 outputStream.start();
                 
                 // The copy threads are not joined, so their last output may print after this
                 // returns.
                 p.waitFor();
                 return(true);
             } catch (Exception e) {
                 System.out.println(e.getMessage());
             }
             return(false);
	}
}
