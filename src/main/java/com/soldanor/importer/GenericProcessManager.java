package com.soldanor.importer;

import com.soldanor.utilities.TraceUtility;
import com.mysql.cj.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <code>GenericProcessManager</code> class
 * runs the processes listed in a pre- or post-process file.
 *
 */

public class GenericProcessManager {

	/**
	 * Platform separator, used when joining a working directory with an executable name.
	 */
	private static String FS = System.getProperty("file.separator");
	
	/**
	 * Logic for running an arbitrary set of processes listed in a file that is read from disk.
	 * Processes will be run in the order in which they appear in the file. Process definitions are represented 
	 * in one line as follows:
	 * {key}={process_name};{key}={process_working_directory}
	 * The process name is the name of the executable inside the working directory, while the
	 * working directory is the directory where the process will be run.
	 * Empty lines and lines starting with '#' are skipped.
	 * @param type - type of processes to invoke (e.g. pre or post)
	 * @param fileName - name of the file specifying what processes to run
	 * @throws Exception - error executing process
	 */
	static void invokeProcesses(String type, String fileName) throws Exception {
		// A null or empty file name runs nothing and logs nothing.
		if (!StringUtils.isNullOrEmpty(fileName)) {
			
			try {
				// The whole file is parsed before anything runs. A malformed line therefore aborts
				// every process, and a missing file yields an empty list with no error.
				List<String[]> procsList = getProcesses(fileName);
				
				for (int i = 0; i < procsList.size(); i++) {
					// The header is logged only when at least one process is listed.
					if (i == 0)
						TraceUtility.traceLog_Info(GenericProcessManager.class.getName(), 
								("Reading " + type + "-process file : " + fileName));
					
					String[] params = procsList.get(i);
					String execName = params[0];
					String workDir = params[1];
					
					TraceUtility.traceLog_Info(GenericProcessManager.class.getName(), " -------------------------- Process #" + (i + 1) + " -------------------------- ");
					TraceUtility.traceLog_Info(GenericProcessManager.class.getName(), " Process Name        : " + execName);
					TraceUtility.traceLog_Info(GenericProcessManager.class.getName(), " Process Directory   : " + workDir);
					TraceUtility.traceLog_Info(GenericProcessManager.class.getName(), " Executing process...");
					
					// For example, workDir "/opt/tools" and execName "run.sh" give
					// "/opt/tools/run.sh".
					String absFile = workDir + GenericProcessManager.FS + execName;
					File file = new File(absFile);

					// Aborts the remaining entries; the earlier processes have already run.
					if (!file.exists())
						throw new FileNotFoundException("Could not find file : " + absFile);
					
					// A nonzero exit code is only logged, and the next process still runs.
					int exitValue = invokeProcess(absFile, null, workDir);
					
					TraceUtility.traceLog_Info(GenericProcessManager.class.getName(), " Process exit status : " + (exitValue == 0 ? "success." : "error (see log)."));
				}
			} catch (Exception ex) {
				TraceUtility.traceLog(GenericProcessManager.class.getName(), ("Error ocurred executing " + type + "-process logic in file : " + fileName), ex);
				throw ex;
			}
		}
	}
	private static int invokeProcess(
			String command, 
			String[] envp,
			String workingDirectory) throws IOException, InterruptedException {
		
		File workDir = new File(workingDirectory);
		Runtime rt = Runtime.getRuntime();
		// pass the path as a single argument so paths with spaces are not split
		Process proc = rt.exec(new String[] { command }, envp, workDir);
		
		// Nothing is written to the child's stdin. Its stdout is read to its end on a thread of
		// its own, so a child that writes more than the pipe holds does not block.
		proc.getOutputStream().close();
		InputStream outStream = proc.getInputStream();
		new Thread(() -> {
			try (InputStream in = outStream) {
				while (in.read(new byte[4096]) != -1);
			} catch (IOException ex) {
				TraceUtility.traceLog(GenericProcessManager.class.getName(), ex);
			}
		}).start();
		
		// stderr is read to its end before waitFor, so this blocks until the child closes stderr.
		// Each line is logged as an error.
		InputStream errStream = proc.getErrorStream();
		InputStreamReader isr = new InputStreamReader(errStream);
		BufferedReader br = new BufferedReader(isr);
		String err;
		
		try {
			while ((err = br.readLine()) != null) {
				TraceUtility.traceLog_Error(GenericProcessManager.class.getName(), err);
			}
		} finally {
			br.close();
		}
		
		return proc.waitFor();
	}
	
	private static ArrayList<String[]> getProcesses(String processFileName) throws Exception {
		ArrayList<String[]> procList = new ArrayList<String[]>();
		File file = new File(processFileName);
		
		if (file.exists()) {
			BufferedReader br = null;

			try {
				br = new BufferedReader(new FileReader(file));
				
				while (br.ready()) {
					String line = br.readLine();
					
					// The '#' test uses the untrimmed line, so "  # note" is parsed as an entry
					// rather than skipped.
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						
						StringTokenizer st = new StringTokenizer(line, ";");
						
						// check length of process entry and throw exception if invalid
						if (st.countTokens() != 2)
							throw new Exception("Invalid process string format: " + line);
						
						while (st.hasMoreTokens()) {
							// e.g. 'command=mysql'
							String execBlock = st.nextToken();
							
							// e.g. 'working_directory=C:\Program Files\mysql'
							String workDirBlock = st.nextToken();
							
							// extract below actual values from "xyz = value" representation:
							// 0. process name
							// 1. working directory
							String[] params = new String[2];

							// Only the text after the first '=' is kept, and the key before it is
							// ignored. For example, "command= run.sh" gives "run.sh". A block
							// without '=' throws NoSuchElementException.
							StringTokenizer ste = new StringTokenizer(execBlock, "=");
							while (ste.hasMoreTokens()) {
								// toss out 'command=' text
								ste.nextToken();
								params[0] = ste.nextToken().trim();
							}
							
							StringTokenizer stw = new StringTokenizer(workDirBlock, "=");
							while (stw.hasMoreTokens()) {
								// toss out 'working_directory=' text
								stw.nextToken();
								params[1] = stw.nextToken().trim();
							}
							
							procList.add(params);
						}
					}
				}
			} finally {
				if (br != null)
					br.close();
			}
		}
		
		return procList;
	}
}
