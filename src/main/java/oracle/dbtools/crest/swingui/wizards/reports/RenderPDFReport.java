/*
 * Builds a PDF report from an XML data file by launching external Java tools in child processes
 * that use the same Java runtime as the running application. When a Saxon jar path is set, Saxon
 * first transforms the XML with the stylesheet into an intermediate FO file, and FOP then renders
 * that FO file to PDF; otherwise FOP applies the stylesheet itself in one step. Each child's error
 * stream is logged line by line, and its exit code decides whether the next step runs. On success
 * the PDF is opened with the desktop's viewer when the platform supports it.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * run blocks until each child process ends, so callers can hand it to a separate thread.
 */
public class RenderPDFReport implements Runnable{
	/**
	 * A whitespace-separated string of JVM arguments that is passed to every child process.
	 */
	private String vmOptions;
	/**
	 * Passed to the tools unchanged, so a relative path resolves against the working directory,
	 * which the child processes inherit from this process.
	 */
	private String xsltFile;
	private String reportsPath;
	private String reportFileName;
	private String rawXMLFileName;
	private String saxonPath;
	private static final Logger LOGGER = new Logger(ReportsGenerator.class);
	
	/**
	 * Only stores the paths and options; nothing is checked or launched until run.
	 */
	public RenderPDFReport(ApplicationView app, String vmOptions, String xmlFileName,
			String xslFile, String reportFileName, String saxonPath, String reportsPath) {
		this.vmOptions = vmOptions;
		this.xsltFile = xslFile;
		this.reportFileName = reportFileName;
		this.rawXMLFileName = xmlFileName;
		this.saxonPath = saxonPath;
		this.reportsPath = reportsPath;
	}

	/**
	 * The VM options go before -jar, one argument each; none when the field is empty.
	 */
	private void addVMOptions(List<String> commandParamList) {
		// Trimming first keeps a leading space from producing an empty token. For example, "
		// -Xmx512m  -Da=1 " yields "-Xmx512m" and "-Da=1", and an empty string splits into one
		// empty token, which the length check skips.
		for (String option : vmOptions.trim().split("\\s+")) {
			if (option.length() > 0)
				commandParamList.add(option);
		}
	}

	@Override
	public void run() {
		
		// java.home points at the runtime running this code, so both tools run on the same Java.
		String pathToJava = new File(System.getProperty("java.home"), "/bin/java").getAbsolutePath();
		Process process = null;
		List<String> commandParamList = new ArrayList<String>();
		boolean generatePDF = false;
		
		// A non-empty Saxon path selects the two-step XSLT 2.0 route; null or empty falls back to
		// FOP's own XSLT 1.0 processing.
		if (saxonPath != null && !saxonPath.equals("")) {
			
			LOGGER.info("Using XSLT 2.0");
			
			//Using XSLT 2.0
			InputStreamReader isr = null;
			BufferedReader br = null;
			
			try {
				
				boolean hasErrors = false;
				commandParamList.add(pathToJava);
				addVMOptions(commandParamList);
				commandParamList.add("-jar");
				commandParamList.add(new File(saxonPath).getAbsolutePath());
				// Saxon expects each option and its value joined by a colon; the intermediate
				// report_data.fo in reportsPath is the file the later FOP command reads with -fo.
				commandParamList.add("-s:" + new File(reportsPath, rawXMLFileName).getAbsolutePath());
				commandParamList.add("-xsl:" + xsltFile);
				commandParamList.add("-o:" + new File(reportsPath, "report_data.fo").getAbsolutePath());
		
				process = new ProcessBuilder(commandParamList).start();
			    
			    // Only stderr is read, and any line on it counts as an error even if the process
			    // later exits with 0. readLine returns null only once the child closes stderr,
			    // usually when it exits.
			    isr = new InputStreamReader(process.getErrorStream());
			    br = new BufferedReader(isr);
			    
			    String line = "";
	
			    //Render any error messages that could be returned
			    while((line = br.readLine()) != null ){
			    	LOGGER.error("XSLT-FO file generation message: " + line);
			    	hasErrors = true;
			    }
			    
			    isr.close();
			    br.close();
			    
			    if (hasErrors)
			    	LOGGER.error("PDF report generation FOP message: If the above line is something like 'Unable to access jarfile' " +
			    			"that usually means that JVM parameter entered in JVM Options text box is not according to specifications.");
			    
			    //Process exit value = 0 means the XSLT-FO file was generated without errors
			    if (process.waitFor() == 0){
			    	//We can proceed with pdf generation
			    	generatePDF = true;
			    }
			    else
			    	ApplicationView.log(Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg")); 
				
				// The list is reused, so clearing drops the Saxon arguments. The FOP command is
				// built whatever the exit code was, but it runs only when generatePDF is true.
				commandParamList.clear();
				commandParamList.add(pathToJava);
				addVMOptions(commandParamList);
				commandParamList.add("-jar");
				commandParamList.add(new File(ApplicationView.basePath, "lib/fop.jar").getAbsolutePath());
				commandParamList.add("-c");
				commandParamList.add(new File(ApplicationView.basePath + "/reports/fop.xconf").getAbsolutePath());
				commandParamList.add("-fo");
				commandParamList.add(new File(reportsPath, "report_data.fo").getAbsolutePath());
				commandParamList.add("-pdf");
				commandParamList.add(new File(reportsPath, reportFileName).getAbsolutePath());
			  
			}
			catch(IOException ex){
				LOGGER.error("Exception during XSLT-FO file generation " + ex);
			}
			catch(Exception ex){
				LOGGER.error("Exception during XSLT-FO file generation " + ex);
			}
			finally {
				// Closing the readers a second time after the closes in the try block has no
				// further effect, because closing a Reader that is already closed does nothing.
				try {
					if (process != null){
						process.getInputStream().close();
						process.getOutputStream().close();
						process.getErrorStream().close();
					}
					if (isr != null)
						isr.close();
					if (br != null)
						br.close();
				}
				catch (IOException e){
					LOGGER.error("Could not close Input/Output/Error streams of XSLT-FO file generation! " + e);
				}
			}
		}
		else {
			LOGGER.info("Using XSLT 1.0");
			
			// With no Saxon step there is nothing to check first, so the PDF step always runs.
			generatePDF = true;
			
			//Using XSLT 1.0
			commandParamList.clear();
			commandParamList.add(pathToJava);
			addVMOptions(commandParamList);
			commandParamList.add("-jar");
			commandParamList.add(new File(ApplicationView.basePath, "lib/fop.jar").getAbsolutePath());
			commandParamList.add("-c");
			commandParamList.add(new File(ApplicationView.basePath + "/reports/fop.xconf").getAbsolutePath());
			commandParamList.add("-xml");
			commandParamList.add(new File(reportsPath, rawXMLFileName).getAbsolutePath());
			commandParamList.add("-xsl");
			commandParamList.add(xsltFile);
			commandParamList.add("-pdf");
			commandParamList.add(new File(reportsPath, reportFileName).getAbsolutePath());
			
		}
		
		// Runs whichever FOP command one of the branches above left in commandParamList.
		if (generatePDF){
			InputStreamReader isr = null;
			BufferedReader br = null;
			
			try {
				
				boolean hasErrors = false;
				process = new ProcessBuilder(commandParamList).start();
			    
			    isr = new InputStreamReader(process.getErrorStream());
			    br = new BufferedReader(isr);
			    
			    String line = "";
	
			    //Render any error messages that could be returned
			    while((line = br.readLine()) != null ){
			    	LOGGER.error("PDF report generation FOP message: " + line);
			    	hasErrors = true;
			    }
			    
			    isr.close();
			    br.close();
			    
			    if (hasErrors)
			    	LOGGER.error("PDF report generation FOP message: If the above line is something like 'Unable to access jarfile' " +
			    			"that usually means that JVM parameter entered in JVM Options text box is not according to specifications.");
			    
			    //Process exit value = 0 means the PDF file was generated without errors 
			    if (process.waitFor() == 0){
			    	
		    		// Desktop support chooses between two success messages, both formatted with
		    		// the file name as {0} and the folder as {1}. Opening the file can throw
		    		// IOException when no application is registered for PDFs, and that is logged
		    		// by the handler below.
		    		boolean isDesktopSupported = false;
		    		
		    		//Check whether the desktop can open the generated file
		    		if (Desktop.isDesktopSupported()){
		    			isDesktopSupported = true;
		    			ApplicationView.log(MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationOKMsgV1"), reportFileName, reportsPath));
		    		}
		    		else
		    			ApplicationView.log(MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationOKMsgV2"), reportFileName, reportsPath)); 
		    		
		    		//Open the PDF file in desktop's installed PDF viewer
		    		if (isDesktopSupported)
		    			Desktop.getDesktop().open(new File(reportsPath, reportFileName));
			    }
			    else
			    	ApplicationView.log(Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"));
			}
			catch(IOException ex){
				LOGGER.error("Exception during PDF report generation " + ex);
			}
			catch(Exception ex){
				LOGGER.error("Exception during PDF report generation " + ex);
			}
			finally {
				try {
					if (process != null){
						process.getInputStream().close();
						process.getOutputStream().close();
						process.getErrorStream().close();
					}
					if (isr != null)
						isr.close();
					if (br != null)
						br.close();
				}
				catch (IOException e){
					LOGGER.error("Could not close Input/Output/Error streams of PDF report generation! " + e);
				}
			}
		}
	}
}
