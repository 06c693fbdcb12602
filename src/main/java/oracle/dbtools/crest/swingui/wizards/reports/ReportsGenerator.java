package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.search.SearchResultObject;
import oracle.dbtools.crest.swingui.search.SearchSet;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Writes a report of objects of a loaded model into the reports folder, as an HTML page or an
 * RTF document (parameter "out_format"), one table row per object. A standard report (its report
 * code) lists the objects given, or when none are given all the objects of the kind of the code
 * in the model, with name, type and comments. A custom report (code 1000) lists the search
 * results given, with the columns of its template ("custom_report_template").
 */
public class ReportsGenerator {

    private static final int CUSTOM_REPORT = 1000;

    private final ApplicationView appView;
    private ProgressDialog monitor;

    public ReportsGenerator(ApplicationView appView) {
        this.appView = appView;
    }

    /** The progress shown while a report is written (null before createReport). */
    public ProgressDialog getMonitor() {
        return monitor;
    }

    /**
     * Writes the report and returns its file.
     *
     * @param reportCode the report code (see ReportConstants), 1000 for a custom report
     * @param model the model the objects are of
     * @param objects the objects (search results for a custom report); null for all of the kind
     * @param params out_format, reports_path, title, custom_report_template
     */
    public File createReport(int reportCode, DesignPart model, List objects, HashMap params) throws IOException {
        monitor = new ProgressDialog(appView, Messages.getString("ReportsGenerator.Generating"), 0, 100); //$NON-NLS-1$
        try {
            String format = String.valueOf(params.get("out_format")).toLowerCase(); //$NON-NLS-1$
            boolean rtf = "rtf".equals(format); //$NON-NLS-1$
            List<String> header = new ArrayList<String>();
            List<List<String>> rows = new ArrayList<List<String>>();
            if (reportCode == CUSTOM_REPORT) {
                CustomReportTemplate template = (CustomReportTemplate) params.get("custom_report_template"); //$NON-NLS-1$
                List columns = template == null ? new ArrayList() : template.getColumnsList();
                for (Object c : columns) {
                    header.add(((ReportColumn) c).getColumnName());
                }
                for (Object o : objects) {
                    ModelIDObject obj = ((SearchResultObject) o).getObj();
                    List<String> row = new ArrayList<String>();
                    for (Object c : columns) {
                        row.add(propertyValue(obj, ((ReportColumn) c).getPropertyId()));
                    }
                    rows.add(row);
                }
            } else {
                header.add(Messages.getString("ReportsGenerator.Name")); //$NON-NLS-1$
                header.add(Messages.getString("ReportsGenerator.Type")); //$NON-NLS-1$
                header.add(Messages.getString("ReportsGenerator.Comments")); //$NON-NLS-1$
                List list = objects != null ? objects : objectsOfCode(reportCode, model);
                for (Object o : list) {
                    ModelIDObject obj = (ModelIDObject) o;
                    List<String> row = new ArrayList<String>();
                    row.add(obj.getName());
                    row.add(obj.getObjectTypeName());
                    row.add(obj.getComment() == null ? "" : obj.getComment()); //$NON-NLS-1$
                    rows.add(row);
                }
            }
            monitor.setProgress(50);
            Object titleParam = params.get("title"); //$NON-NLS-1$
            String title = titleParam != null && titleParam.toString().length() > 0 ? titleParam.toString()
                           : (model == null ? "" : model.getName()); //$NON-NLS-1$
            File file = new File((String) params.get("reports_path"), //$NON-NLS-1$
                                 "Report_" + System.currentTimeMillis() + (rtf ? ".rtf" : ".html")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            file.getParentFile().mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"); //$NON-NLS-1$
            try {
                if (rtf) {
                    writeRtf(w, title, header, rows);
                } else {
                    writeHtml(w, title, header, rows);
                }
            } finally {
                w.close();
            }
            monitor.setProgress(100);
            return file;
        } finally {
            monitor.close();
        }
    }

    /** The objects of the model of the kind whose report code is given. */
    private static List objectsOfCode(int reportCode, DesignPart model) {
        List list = new ArrayList();
        if (model == null) {
            return list;
        }
        for (Iterator it = model.getSearchableSets().iterator(); it.hasNext();) {
            SearchSet set = (SearchSet) it.next();
            Integer code = ReportConstants.stringToReportCode.get(set.getTypeName());
            // the codes of a single object are one below those of the list of such objects
            if (code != null && (code.intValue() == reportCode || code.intValue() == reportCode + 1)) {
                ((oracle.dbtools.crest.model.ElementSet) set.getSet()).addAllElementsTo(list);
            }
        }
        return list;
    }

    /** The value of the object's property, read through its getter ("get" or "is" + name). */
    private static String propertyValue(ModelIDObject obj, String property) {
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[] { "get", "is" }) { //$NON-NLS-1$ //$NON-NLS-2$
            try {
                Method m = obj.getClass().getMethod(prefix + suffix);
                Object v = m.invoke(obj);
                return v == null ? "" : v.toString(); //$NON-NLS-1$
            } catch (Exception e) {
                // no such getter: try the next form
            }
        }
        String v = obj.getProperty(property);
        return v == null ? "" : v; //$NON-NLS-1$
    }

    private static void writeHtml(Writer w, String title, List<String> header, List<List<String>> rows) throws IOException {
        w.write("<html><head><meta charset=\"UTF-8\"><title>" + StringUtilities.encodeAttributeValue(title) //$NON-NLS-1$
                + "</title></head><body><h1>" + StringUtilities.encodeAttributeValue(title) + "</h1><table border=\"1\"><tr>"); //$NON-NLS-1$ //$NON-NLS-2$
        for (String h : header) {
            w.write("<th>" + StringUtilities.encodeAttributeValue(h) + "</th>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        w.write("</tr>\n"); //$NON-NLS-1$
        for (List<String> row : rows) {
            w.write("<tr>"); //$NON-NLS-1$
            for (String v : row) {
                w.write("<td>" + StringUtilities.encodeAttributeValue(v) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            w.write("</tr>\n"); //$NON-NLS-1$
        }
        w.write("</table></body></html>\n"); //$NON-NLS-1$
    }

    private static void writeRtf(Writer w, String title, List<String> header, List<List<String>> rows) throws IOException {
        w.write("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\f0\\fs20{\\b\\fs28 " + rtf(title) + "}\\par\\par\n"); //$NON-NLS-1$ //$NON-NLS-2$
        w.write("{\\b " + rtf(String.join("\t", header)) + "}\\par\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (List<String> row : rows) {
            w.write(rtf(String.join("\t", row)) + "\\par\n"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        w.write("}\n"); //$NON-NLS-1$
    }

    /** The text with RTF's special characters escaped and other non-ASCII characters as \\u. */
    private static String rtf(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '{' || c == '}') {
                b.append('\\').append(c);
            } else if (c == '\t') {
                b.append("\\tab "); //$NON-NLS-1$
            } else if (c > 127) {
                b.append("\\u").append((int) c).append('?'); //$NON-NLS-1$
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
