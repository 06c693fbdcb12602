/*
 * Holds the user's DDLException entries in memory and mirrors them to a tab-separated UTF-8 file
 * under ApplicationView.basePath. The constructor reads the file, and each successful add or
 * remove rewrites the whole file. Changes made straight to the returned list, or to an entry such
 * as its selected flag, reach the file only when save() is called.
 */
package oracle.dbtools.crest.exports.ddl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The DDL exceptions of the application. They are kept in their own file in the program's folder,
 * one a line: number, selected flag and description separated by tabs.
 */
public class DDLExceptionList {

	private static final Logger LOGGER = new Logger(DDLExceptionList.class);
	public static final String DDL_EXCEPTIONS_FILE = "ddl_exceptions.txt"; //$NON-NLS-1$

	private List exceptions = new ArrayList();

	public DDLExceptionList() {
		load();
	}

	private File getFile() {
		return new File(ApplicationView.basePath, DDL_EXCEPTIONS_FILE);
	}

	public List getDDLExceptions() {
		return exceptions;
	}

	/**
	 * Adds the exception unless one with the same number is there already.
	 */
	public boolean addDDLException(DDLException exception) {
		// Duplicates are judged by number only. A second entry with number 955 and another
		// description is refused, and nothing is saved.
		for (Iterator it = exceptions.iterator(); it.hasNext();) {
			if (((DDLException) it.next()).getNumber() == exception.getNumber()) {
				return false;
			}
		}
		exceptions.add(exception);
		save();
		return true;
	}

	public boolean removeDDLException(DDLException exception) {
		// DDLException does not override equals, so only the very same instance is removed.
		boolean removed = exceptions.remove(exception);
		if (removed) {
			save();
		}
		return removed;
	}

	private void load() {
		File file = getFile();
		// A missing file leaves the list empty and logs nothing.
		if (!file.isFile()) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				// The limit of 3 keeps any further tabs inside the description. For example,
				// "955", tab, "true", tab, "name used" splits into 955, true and "name used".
				String[] parts = line.split("\t", 3);
				// Lines with fewer than two fields, blank lines included, are skipped.
				if (parts.length < 2) {
					continue;
				}
				DDLException exception;
				try {
					// A number that cannot be parsed is logged, and only that line is dropped.
					exception = new DDLException(Integer.parseInt(parts[0].trim()),
							parts.length > 2 ? parts[2] : "");
				} catch (NumberFormatException e) {
					LOGGER.error("Cannot read line of " + file + ": " + line, e);
					continue;
				}
				// Boolean.valueOf ignores case, and any flag text other than "true" reads as
				// false.
				exception.setSelected(Boolean.valueOf(parts[1].trim()).booleanValue());
				exceptions.add(exception);
			}
		} catch (IOException | NumberFormatException e) {
			// On an IOException the entries read before the failure stay in the list.
			LOGGER.error("Cannot read " + file, e);
		}
	}

	/**
	 * Writes the list to its file.
	 */
	public void save() {
		File file = getFile();
		// The file is overwritten from scratch. An IOException while opening it is logged, and the
		// list in memory stays as it is.
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
			for (Iterator it = exceptions.iterator(); it.hasNext();) {
				DDLException exception = (DDLException) it.next();
				String description = exception.getDescription() == null ? "" : exception.getDescription();
				// Newlines and tabs in the description become spaces, so each entry stays one line
				// of three fields that load can split again.
				out.println(exception.getNumber() + "\t" + exception.isSelected() + "\t"
						+ description.replace('\n', ' ').replace('\t', ' '));
			}
		} catch (IOException e) {
			LOGGER.error("Cannot write " + file, e);
		}
	}
}
