package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.search.SearchResultObject;
import oracle.dbtools.crest.util.logging.Logger;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a report of a loaded model into the reports folder. The objects of the report are put
 * into a raw XML file (report_data.xml) in the form the reporting repository returns, and the
 * report's stylesheet basePath/reports/xslt/10/&lt;Report&gt;_&lt;format&gt;.xslt (20 with a
 * Saxon path) turns it into HTML or RTF; a PDF is rendered from it by FOP (RenderPDFReport).
 * HTML reports of several objects get an index and a table of contents page. A custom report
 * (code 1000) lists the search results given with the columns of its template; it can also be
 * written as a spreadsheet (XLS, XLSX).
 * <p>
 * The raw XML: a root Report (attributes title, design, model, date) holding a Filter, Sections
 * and Objects. An Object's first child is its name, under the tag the table of contents reads
 * (TableName, EntityName, ...); then Detail elements (label and value) and Sections. A Section
 * (title) has a Head of Cells and Rows of Cells.
 */
public class ReportsGenerator {

    private static final Logger LOGGER = new Logger(ReportsGenerator.class);

    private static final int CUSTOM_REPORT = 1000;

    /** Raw XML file name in the reports folder. */
    public static final String RAW_XML_FILE = "report_data.xml"; //$NON-NLS-1$

    private final ApplicationView appView;
    private ProgressDialog monitor;
    private Document doc;
    private StandardReportTemplate template;
    private Map<DesignPartViewPlaceHolder, List<String>> subviews;

    public ReportsGenerator(ApplicationView appView) {
        this.appView = appView;
    }

    /** The progress shown while a report is written (null before createReport). */
    public ProgressDialog getMonitor() {
        return monitor;
    }

    /**
     * The report file name prefix of the report code (one object / all objects of a kind), as the
     * reporting repository's report files are named; null for an unknown code.
     */
    public static String reportName(int reportCode) {
        switch (reportCode) {
            case 1: return "SingleTableDetails"; //$NON-NLS-1$
            case 2: case 15: case 17: case 18: return "AllTablesDetails"; //$NON-NLS-1$
            case 3: return "SingleEntityDetails"; //$NON-NLS-1$
            case 4: case 19: case 20: case 22: return "AllEntitiesDetails"; //$NON-NLS-1$
            case 5: case 26: return "AllDomainsDetails"; //$NON-NLS-1$
            case 6: return "GlossaryDetails"; //$NON-NLS-1$
            case 7: return "SingleStructuredTypeDetails"; //$NON-NLS-1$
            case 8: return "AllStructuredTypesDetails"; //$NON-NLS-1$
            case 9: return "SingleCollectionTypeDetails"; //$NON-NLS-1$
            case 10: return "AllCollectionTypesDetails"; //$NON-NLS-1$
            case 11: return "SingleDistinctTypeDetails"; //$NON-NLS-1$
            case 12: return "AllDistinctTypesDetails"; //$NON-NLS-1$
            case 13: return "ChangeRequestsDetails"; //$NON-NLS-1$
            case 14: return "MeasurementsDetails"; //$NON-NLS-1$
            case CUSTOM_REPORT: return "CustomReport"; //$NON-NLS-1$
            default: return null;
        }
    }

    /**
     * The tag of an object's name in the raw XML of the report; the HTML table of contents lists
     * these. Empty for reports without a table of contents.
     */
    public static String tocTagName(int reportCode) {
        String name = reportName(reportCode);
        return name == null || !name.startsWith("All") ? "" : nameTag(reportCode); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String nameTag(int reportCode) {
        String name = reportName(reportCode);
        if (name.contains("Table")) return "TableName"; //$NON-NLS-1$ //$NON-NLS-2$
        if (name.contains("Entit")) return "EntityName"; //$NON-NLS-1$ //$NON-NLS-2$
        if (name.contains("Domain")) return "DomainName"; //$NON-NLS-1$ //$NON-NLS-2$
        if (name.contains("Structured")) return "STName"; //$NON-NLS-1$ //$NON-NLS-2$
        if (name.contains("Collection")) return "CTName"; //$NON-NLS-1$ //$NON-NLS-2$
        if (name.contains("Distinct")) return "DTName"; //$NON-NLS-1$ //$NON-NLS-2$
        return "Name"; //$NON-NLS-1$
    }

    /**
     * Writes the report and returns its file (for HTML reports of several objects, the index page).
     *
     * @param reportCode the report code (see ReportsGenerationDialog and ReportConstants), 1000
     *            for a custom report
     * @param model the model the objects are of (the logical model for domains, glossaries, change
     *            requests and measurements); null for the search's model (parameter "model")
     * @param objects the objects (search results for a custom report); null for all of the kind
     * @param params out_format, reports_path, vm_options, report_template, subviews, glossary,
     *            title; for a custom report custom_report_template, pboolean, ptrue, pfalse, show,
     *            pattern; parent, the component the done message is shown over
     */
    public File createReport(int reportCode, DesignPart model, List objects, HashMap params) throws Exception {
        monitor = new ProgressDialog(appView, Messages.getString("ReportsGenerator.Generating"), 0, 100); //$NON-NLS-1$
        try {
            String format = String.valueOf(params.get("out_format")).toUpperCase(); //$NON-NLS-1$
            String ext = format.toLowerCase();
            String reportsPath = (String) params.get("reports_path"); //$NON-NLS-1$
            new File(reportsPath).mkdirs();
            String reportName = reportName(reportCode);
            template = (StandardReportTemplate) params.get("report_template"); //$NON-NLS-1$
            subviews = (Map) params.get("subviews"); //$NON-NLS-1$
            if (subviews == null) {
                subviews = new HashMap();
            }
            if (model == null && params.get("model") instanceof DesignPart) { //$NON-NLS-1$
                model = (DesignPart) params.get("model"); // the search's model, for the reports on search results //$NON-NLS-1$
            }
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("Report"); //$NON-NLS-1$
            doc.appendChild(root);
            Design design = model == null ? null : model.getDesign();
            root.setAttribute("design", design == null ? "" : design.getName()); //$NON-NLS-1$ //$NON-NLS-2$
            root.setAttribute("model", model == null ? "" : model.getName()); //$NON-NLS-1$ //$NON-NLS-2$
            root.setAttribute("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())); //$NON-NLS-1$ //$NON-NLS-2$
            monitor.setProgress(10);
            if (reportCode == CUSTOM_REPORT) {
                customReport(root, objects, params);
            } else {
                Object title = params.get("title"); //$NON-NLS-1$
                root.setAttribute("title", title != null && title.toString().trim().length() > 0 ? title.toString() //$NON-NLS-1$
                                  : Messages.getString("ReportsGenerator.Title." + reportName)); //$NON-NLS-1$
                standardReport(root, reportCode, model, objects, (Glossary) params.get("glossary")); //$NON-NLS-1$
            }
            monitor.setProgress(50);

            File rawXMLFile = new File(reportsPath, RAW_XML_FILE);
            Transformer copy = TransformerFactory.newInstance().newTransformer();
            copy.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
            copy.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            copy.transform(new DOMSource(doc), new StreamResult(rawXMLFile));

            String reportFileName = reportName + "_" + nextFileIdx(reportsPath, reportName) + "." + ext; //$NON-NLS-1$ //$NON-NLS-2$
            File outputFile = new File(reportsPath, reportFileName);
            if ("XLS".equals(format) || "XLSX".equals(format)) { //$NON-NLS-1$ //$NON-NLS-2$
                writeSpreadsheet(outputFile, "XLSX".equals(format)); //$NON-NLS-1$
            } else {
                String saxonPath = appView.getSettings().getDefaultSaxonPath();
                boolean xslt20 = saxonPath != null && !saxonPath.equals(""); //$NON-NLS-1$
                File xsltFile = new File(ApplicationView.basePath, "reports/xslt/" + (xslt20 ? "20" : "10") + "/" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                         + reportName + "_" + ext + ".xslt"); //$NON-NLS-1$ //$NON-NLS-2$
                if ("PDF".equals(format)) { //$NON-NLS-1$
                    monitor.setNote(Messages.getString("ReportsGenerationDialog.RenderingPDFReport")); //$NON-NLS-1$
                    String vmOptions = (String) params.get("vm_options"); //$NON-NLS-1$
                    new RenderPDFReport(appView, vmOptions == null ? "" : vmOptions, RAW_XML_FILE, //$NON-NLS-1$
                                        xsltFile.getAbsolutePath(), reportFileName, saxonPath, reportsPath).run();
                    if (!outputFile.isFile()) {
                        throw new Exception("The PDF renderer wrote no file " + outputFile); //$NON-NLS-1$
                    }
                } else {
                    TransformerFactory tFactory = xslt20
                        ? TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", SaxonLoader.getInstance(saxonPath)) //$NON-NLS-1$
                        : TransformerFactory.newInstance();
                    Transformer transformer = tFactory.newTransformer(new StreamSource(xsltFile));
                    transformer.transform(new StreamSource(rawXMLFile), new StreamResult(outputFile));
                    String tocTag = tocTagName(reportCode);
                    if ("HTML".equals(format) && tocTag.length() > 0) { //$NON-NLS-1$
                        String base = reportFileName.substring(0, reportFileName.indexOf(".")); //$NON-NLS-1$
                        String indexPageName = base + "_index." + ext; //$NON-NLS-1$
                        String tocPageName = base + "_toc." + ext; //$NON-NLS-1$
                        writePage(new File(reportsPath, indexPageName), ReportsHTMLTOC.createHTMLIndexPage(tocPageName, reportFileName));
                        writePage(new File(reportsPath, tocPageName), ReportsHTMLTOC.createHTMLTOCPage(reportFileName, rawXMLFile, tocTag));
                        reportFileName = indexPageName;
                        outputFile = new File(reportsPath, indexPageName);
                    }
                }
            }
            monitor.setNote(Messages.getString("ReportsGenerationDialog.Finished")); //$NON-NLS-1$
            monitor.setProgress(100);
            monitor.close();
            // RenderPDFReport opens the PDF itself
            tellDone((Component) params.get("parent"), outputFile, reportsPath, !"PDF".equals(format)); //$NON-NLS-1$ //$NON-NLS-2$
            return outputFile;
        } finally {
            monitor.close();
        }
    }

    /**
     * Tells the user the report is written and where, and opens it on the desktop when it can, as
     * the reporting repository's reports are. The message is shown only over a dialog given.
     */
    private static void tellDone(final Component parent, final File file, final String reportsPath, final boolean open) {
        final boolean desktop = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
        final String msg = MessageFormat.format(Messages.getString(desktop ? "ReportsGenerationDialog.ReportGenerationOKMsgV1" //$NON-NLS-1$
                                                                             : "ReportsGenerationDialog.ReportGenerationOKMsgV2"), //$NON-NLS-1$
                                                file.getName(), reportsPath);
        ApplicationView.log(msg);
        if (parent == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(parent, msg, Messages.getString("ReportsGenerationDialog.ReportGenerationRes"), //$NON-NLS-1$
                                              JOptionPane.INFORMATION_MESSAGE);
                if (desktop && open) {
                    try {
                        Desktop.getDesktop().open(file);
                    } catch (Exception e) {
                        LOGGER.error("The report could not be opened on the desktop: " + e); //$NON-NLS-1$
                    }
                }
            }
        });
    }

    private static void writePage(File file, StringBuffer content) throws Exception {
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")); //$NON-NLS-1$
        try {
            pw.print(content);
        } finally {
            pw.close();
        }
    }

    /**
     * One more than the highest index of the files prefix_N.* in the folder, 1 when there are none.
     */
    private static long nextFileIdx(String reportsPath, String prefix) {
        long result = 0;
        File[] list = new File(reportsPath).listFiles();
        if (list != null) {
            for (File f : list) {
                String n = f.getName();
                if (f.isFile() && n.startsWith(prefix + "_")) { //$NON-NLS-1$
                    String rest = n.substring(prefix.length() + 1);
                    int end = 0;
                    while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
                        end++;
                    }
                    if (end > 0) {
                        result = Math.max(result, Long.parseLong(rest.substring(0, end)));
                    }
                }
            }
        }
        return result + 1;
    }

    // ---------------------------------------------------------------- custom report

    private void customReport(Element root, List objects, HashMap params) {
        Object title = params.get("title"); //$NON-NLS-1$
        root.setAttribute("title", title == null ? "" : title.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        if (Boolean.TRUE.equals(params.get("show")) && params.get("pattern") != null) { //$NON-NLS-1$ //$NON-NLS-2$
            text(root, "Filter", params.get("pattern").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        boolean replace = Boolean.TRUE.equals(params.get("pboolean")); //$NON-NLS-1$
        String pTrue = params.get("ptrue") == null ? "" : params.get("ptrue").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String pFalse = params.get("pfalse") == null ? "" : params.get("pfalse").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        CustomReportTemplate crt = (CustomReportTemplate) params.get("custom_report_template"); //$NON-NLS-1$
        List columns = crt == null ? new ArrayList() : crt.getColumnsList();
        List<String> head = new ArrayList<String>();
        for (Object c : columns) {
            head.add(((ReportColumn) c).getColumnName());
        }
        Element section = section(root, "", head); //$NON-NLS-1$
        Object model = params.get("model"); //$NON-NLS-1$
        if (model instanceof ModelIDObject) {
            // what Import > Property Values from Excel reads back: design, model, property of each column, object of each row
            section.setAttribute("designID", ((ModelIDObject) model).getDesign().getObjectID()); //$NON-NLS-1$
            section.setAttribute("modelID", ((ModelIDObject) model).getObjectID()); //$NON-NLS-1$
            List<Element> cells = children(children(section, "Head").get(0), "Cell"); //$NON-NLS-1$ //$NON-NLS-2$
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).setAttribute("property", ((ReportColumn) columns.get(i)).getPropertyId()); //$NON-NLS-1$
            }
        }
        for (Object o : objects) {
            ModelIDObject obj = ((SearchResultObject) o).getObj();
            List<String> row = new ArrayList<String>();
            for (Object c : columns) {
                String v = propertyValue(obj, ((ReportColumn) c).getPropertyId());
                if (replace && "true".equals(v)) { //$NON-NLS-1$
                    v = pTrue;
                } else if (replace && "false".equals(v)) { //$NON-NLS-1$
                    v = pFalse;
                }
                row.add(v);
            }
            row(section, row).setAttribute("objectID", obj.getObjectID()); //$NON-NLS-1$
        }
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

    /** The sections of the raw XML as sheets: a header row and the rows, the filter above them. */
    private void writeSpreadsheet(File file, boolean xlsx) throws Exception {
        Workbook wb = xlsx ? new org.apache.poi.xssf.usermodel.XSSFWorkbook() : new org.apache.poi.hssf.usermodel.HSSFWorkbook();
        Sheet sheet = wb.createSheet(Messages.getString("ReportsGenerator.Sheet")); //$NON-NLS-1$
        int r = 0;
        Element root = doc.getDocumentElement();
        if (root.getAttribute("title").length() > 0) { //$NON-NLS-1$
            sheet.createRow(r++).createCell(0).setCellValue(root.getAttribute("title")); //$NON-NLS-1$
        }
        for (Element filter : children(root, "Filter")) { //$NON-NLS-1$
            sheet.createRow(r++).createCell(0).setCellValue(filter.getTextContent());
        }
        org.apache.poi.ss.usermodel.Drawing drawing = sheet.createDrawingPatriarch();
        for (Element section : children(root, "Section")) { //$NON-NLS-1$
            for (Element line : children(section, null)) {
                Row row = sheet.createRow(r++);
                int c = 0;
                for (Element cell : children(line, "Cell")) { //$NON-NLS-1$
                    row.createCell(c++).setCellValue(cell.getTextContent());
                    if (cell.hasAttribute("property")) { //$NON-NLS-1$
                        org.apache.poi.ss.usermodel.Name name = wb.createName();
                        name.setNameName(cell.getAttribute("property")); //$NON-NLS-1$
                        name.setRefersToFormula("'" + sheet.getSheetName() + "'!$" + org.apache.poi.ss.util.CellReference.convertNumToColString(c - 1) + "$" + r); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                }
                if ("Head".equals(line.getTagName()) && section.hasAttribute("designID") && c > 1) { //$NON-NLS-1$ //$NON-NLS-2$
                    note(drawing, row.getCell(0), "DesignID:" + section.getAttribute("designID")); //$NON-NLS-1$ //$NON-NLS-2$
                    note(drawing, row.getCell(1), "ModelID:" + section.getAttribute("modelID")); //$NON-NLS-1$ //$NON-NLS-2$
                } else if (line.hasAttribute("objectID") && c > 0) { //$NON-NLS-1$
                    note(drawing, row.getCell(0), "ObjectID:" + line.getAttribute("objectID")); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        OutputStream out = new FileOutputStream(file);
        try {
            wb.write(out);
        } finally {
            out.close();
        }
    }

    private static void note(org.apache.poi.ss.usermodel.Drawing drawing, org.apache.poi.ss.usermodel.Cell cell, String text) {
        org.apache.poi.ss.usermodel.CreationHelper helper = cell.getSheet().getWorkbook().getCreationHelper();
        org.apache.poi.ss.usermodel.ClientAnchor anchor = helper.createClientAnchor();
        anchor.setCol1(cell.getColumnIndex());
        anchor.setRow1(cell.getRowIndex());
        anchor.setCol2(cell.getColumnIndex() + 3);
        anchor.setRow2(cell.getRowIndex() + 2);
        org.apache.poi.ss.usermodel.Comment comment = drawing.createCellComment(anchor);
        comment.setString(helper.createRichTextString(text));
        cell.setCellComment(comment);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- standard reports

    /** A template section is shown when there is no template (or the blank one) or it selects it. */
    private boolean use(boolean flag) {
        return template == null || template.getCode() == 0 || flag;
    }

    private void standardReport(Element root, int reportCode, DesignPart model, List objects, Glossary glossary) {
        String tag = nameTag(reportCode);
        Design design = model == null ? null : model.getDesign();
        if (reportCode == 6) {
            glossaryReport(root, glossary);
            return;
        }
        if (reportCode == 13 || reportCode == 14) {
            requestsReport(root, design, reportCode == 13);
            return;
        }
        List list = objects != null ? objects : objectsOfCode(reportCode, model);
        list = new ArrayList(list);
        Collections.sort(list, new oracle.dbtools.crest.util.string.ToStringComparator());
        int i = 0;
        for (Object o : list) {
            monitor.setProgress(10 + 40 * (i++) / Math.max(1, list.size()));
            DesignObject obj = (DesignObject) o;
            Element el = el(root, "Object"); //$NON-NLS-1$
            el.setAttribute("kind", obj.getObjectTypeName()); //$NON-NLS-1$
            text(el, tag, obj.getName());
            if (use(template != null && template.isUseDescriptionInfo())) {
                detail(el, "Comment", obj.getComment()); //$NON-NLS-1$
                detail(el, "Notes", obj.getNotes()); //$NON-NLS-1$
            }
            if (obj instanceof Table) {
                table(el, (Table) obj);
            } else if (obj instanceof Entity) {
                entity(el, (Entity) obj);
            } else if (obj instanceof Domain) {
                domain(el, (Domain) obj, design);
            } else if (obj instanceof StructuredType) {
                structuredType(el, (StructuredType) obj, design);
            } else if (obj instanceof CollectionType) {
                CollectionType ct = (CollectionType) obj;
                detail(el, "CollectionType", ct.getType()); //$NON-NLS-1$
                detail(el, "DataType", ct.getDataType() == null ? "" : ct.getDataType().getName()); //$NON-NLS-1$ //$NON-NLS-2$
                if (ct.isArrayType()) {
                    detail(el, "MaxElements", String.valueOf(ct.getMaxElement())); //$NON-NLS-1$
                }
                usedIn(el, design, ct, use(template != null && template.isUseCTUsedInTables()),
                       use(template != null && template.isUseCTUsedInEntities()));
            } else if (obj instanceof DistinctType) {
                DistinctType dt = (DistinctType) obj;
                detail(el, "LogicalType", dt.getLogicalDataType() == null ? "" : dt.getLogicalDataType().getName()); //$NON-NLS-1$ //$NON-NLS-2$
                detail(el, "Size", dt.getSize()); //$NON-NLS-1$
                detail(el, "Precision", String.valueOf(dt.getPrecision())); //$NON-NLS-1$
                detail(el, "Scale", String.valueOf(dt.getScale())); //$NON-NLS-1$
                usedIn(el, design, dt, use(template != null && template.isUseDTUsedInTables()),
                       use(template != null && template.isUseDTUsedInEntities()));
            } else if (obj instanceof ContainerObject) {
                List<String> head = heads("Name", "DataType", "Comment"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                Element s = section(el, "Elements", head); //$NON-NLS-1$
                for (ContainedObject c : ((ContainerObject) obj).getElements()) {
                    row(s, cells(c.getName(), c.getDataType() == null ? "" : c.getDataType().toString(), c.getComment())); //$NON-NLS-1$
                }
            }
            if (use(template != null && template.isUseDiagrams())) {
                diagrams(el, obj);
            }
        }
        if (!subviews.isEmpty()) {
            Element s = section(root, "Subviews", heads("Subview", "Objects")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (Map.Entry<DesignPartViewPlaceHolder, List<String>> e : subviews.entrySet()) {
                row(s, cells(e.getKey().getName(), String.join(", ", e.getValue()))); //$NON-NLS-1$
            }
        }
    }

    /** The objects of the report's kind in the model (all domains of the design for domains). */
    private static List objectsOfCode(int reportCode, DesignPart model) {
        List list = new ArrayList();
        if (model == null) {
            return list;
        }
        Design design = model.getDesign();
        String name = reportName(reportCode);
        if (name.contains("Domain")) { //$NON-NLS-1$
            design.getDomainSet().addAllElementsTo(list);
        } else if (model instanceof RelationalDesign && name.contains("Table")) { //$NON-NLS-1$
            ((RelationalDesign) model).getTableSet().addAllElementsTo(list);
        } else if (name.contains("Entit")) { //$NON-NLS-1$
            design.getLogicalDesign().getEntitySet().addAllElementsTo(list);
        } else if (name.contains("Structured")) { //$NON-NLS-1$
            design.getDataTypesDesign().getStructuredTypeSet().addAllElementsTo(list);
        } else if (name.contains("Collection")) { //$NON-NLS-1$
            design.getDataTypesDesign().getCollectionTypeSet().addAllElementsTo(list);
        } else if (name.contains("Distinct")) { //$NON-NLS-1$
            design.getDataTypesDesign().getDistinctTypeSet().addAllElementsTo(list);
        }
        return list;
    }

    private void table(Element el, Table table) {
        if (use(template != null && template.isUseQuantitativeInfo())) {
            detail(el, "NumberOfColumns", String.valueOf(table.getElements().length)); //$NON-NLS-1$
            detail(el, "NumberOfIndexes", String.valueOf(table.getKeys().length)); //$NON-NLS-1$
            detail(el, "NumberOfForeignKeys", String.valueOf(table.getFKAssociationsList().size())); //$NON-NLS-1$
            detail(el, "MinVolumes", table.getMinVolumes()); //$NON-NLS-1$
            detail(el, "ExpectedVolumes", table.getExpectedVolumes()); //$NON-NLS-1$
            detail(el, "MaxVolumes", table.getMaxVolumes()); //$NON-NLS-1$
        }
        if (use(template != null && template.isUseTableColumns())) {
            boolean comments = use(template != null && template.isUseTableColumnsComments());
            List<String> head = heads("Name", "PK", "FK", "Mandatory", "DataType", "Domain"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            if (comments) {
                head.add(Messages.getString("ReportsGenerator.Comment")); //$NON-NLS-1$
            }
            Element s = section(el, "Columns", head); //$NON-NLS-1$
            for (ContainedObject c : table.getElements()) {
                Column col = (Column) c;
                List<String> row = cells(col.getName(), yes(col.isPKElement()), yes(col.isFKColumn()), yes(col.isMandatory()),
                                         col.getDatatypeString(), col.getDomain() == null ? "" : col.getDomain().getName()); //$NON-NLS-1$
                if (comments) {
                    row.add(col.getComment());
                }
                row(s, row);
            }
        }
        if (use(template != null && template.isUseTableIndexes())) {
            Element s = section(el, "Indexes", heads("Name", "State", "Columns")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            for (KeyObject k : table.getKeys()) {
                row(s, cells(k.getName(), ((Index) k).getIndexState(), names(k.getElements())));
            }
        }
        if (use(template != null && template.isUseTableConstraints())) {
            Element s = section(el, "Constraints", heads("Name", "Type", "Rule")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            for (KeyObject k : table.getKeys()) {
                if (k.isPK() || ((Index) k).isUniquePlainIndex() || (k.isUnique() && !k.isFK())) {
                    row(s, cells(k.getName(), k.isPK() ? "Primary Key" : "Unique Key", names(k.getElements()))); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            for (ContainedObject c : table.getElements()) {
                String text = ((Column) c).getConstraintsText();
                if (text != null && text.length() > 0) {
                    row(s, cells(c.getName(), "Column Check", text)); //$NON-NLS-1$
                }
            }
            for (Object check : table.getCheckConstraints()) {
                row(s, cells(check instanceof ModelIDObject ? ((ModelIDObject) check).getName() : "", "Table Check", //$NON-NLS-1$ //$NON-NLS-2$
                             String.valueOf(check)));
            }
        }
        if (use(template != null && template.isUseTableFKReferringTo())) {
            Element s = section(el, "FKReferringTo", heads("Name", "ReferringTo", "Columns", "DeleteRule")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            for (FKIndexAssociation fk : table.getFKAssociationsList()) {
                row(s, cells(fk.getName(), fk.getRemoteTable() == null ? "" : fk.getRemoteTable().getName(), //$NON-NLS-1$
                             names(fk.getColumns()), fk.getDeleteRule()));
            }
        }
        if (use(template != null && template.isUseTableFKReferredFrom())) {
            Element s = section(el, "FKReferredFrom", heads("Name", "ReferredFrom", "Columns", "DeleteRule")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            for (Object o : table.getAllFKeysEndingToTable()) {
                FKIndexAssociation fk = (FKIndexAssociation) o;
                row(s, cells(fk.getName(), fk.getTable().getName(), names(fk.getColumns()), fk.getDeleteRule()));
            }
        }
    }

    private void entity(Element el, Entity entity) {
        if (use(template != null && template.isUseQuantitativeInfo())) {
            detail(el, "NumberOfAttributes", String.valueOf(entity.getElements().length)); //$NON-NLS-1$
            detail(el, "NumberOfRelations", String.valueOf(entity.getRelations().size())); //$NON-NLS-1$
            detail(el, "MinVolumes", entity.getMinVolumes()); //$NON-NLS-1$
            detail(el, "ExpectedVolumes", entity.getExpectedVolumes()); //$NON-NLS-1$
            detail(el, "MaxVolumes", entity.getMaxVolumes()); //$NON-NLS-1$
        }
        if (use(template != null && template.isUseEntityAttributes())) {
            boolean comments = use(template != null && template.isUseEntityAttributesComments());
            List<String> head = heads("Name", "PK", "FK", "Mandatory", "DataType", "Domain"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            if (comments) {
                head.add(Messages.getString("ReportsGenerator.Comment")); //$NON-NLS-1$
            }
            Element s = section(el, "Attributes", head); //$NON-NLS-1$
            for (ContainedObject c : entity.getElements()) {
                Attribute a = (Attribute) c;
                List<String> row = cells(a.getName(), yes(a.isPKElement()), yes(a.isFKElement()), yes(a.isMandatory()),
                                         a.getGenericDatatypeString(), a.getDomain() == null ? "" : a.getDomain().getName()); //$NON-NLS-1$
                if (comments) {
                    row.add(a.getComment());
                }
                row(s, row);
            }
        }
        if (use(template != null && template.isUseEntityIdentifiers())) {
            Element s = section(el, "Identifiers", heads("Name", "Type", "Attributes")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            for (KeyObject k : entity.getKeys()) {
                row(s, cells(k.getName(), k.isPK() ? "Primary" : "Unique", names(k.getElements()))); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        if (use(template != null && template.isUseEntityConstraints())) {
            Element s = section(el, "Constraints", heads("Name", "Rule")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (ContainedObject c : entity.getElements()) {
                String text = ((Attribute) c).getConstraintsText();
                if (text != null && text.length() > 0) {
                    row(s, cells(c.getName(), text));
                }
            }
        }
        if (use(template != null && template.isUseEntityRelationships())) {
            Element s = section(el, "Relationships", heads("Name", "Source", "Target", "Cardinality", "Identifying")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            for (Object o : entity.getRelations()) {
                Relation r = (Relation) o;
                row(s, cells(r.getName(), r.getSourceEntity().getName(), r.getTargetEntity().getName(),
                             r.getSourceCardinalityString() + ":" + r.getTargetCardinalityString(), yes(r.isIdentifying()))); //$NON-NLS-1$
            }
        }
    }

    private void domain(Element el, Domain domain, Design design) {
        detail(el, "LogicalType", domain.getLogicalDatatype() == null ? "" : domain.getLogicalDatatype().getName()); //$NON-NLS-1$ //$NON-NLS-2$
        detail(el, "Size", domain.getSize()); //$NON-NLS-1$
        detail(el, "Precision", domain.getPrecision()); //$NON-NLS-1$
        detail(el, "Scale", domain.getScale()); //$NON-NLS-1$
        detail(el, "DefaultValue", domain.getDefaultValue()); //$NON-NLS-1$
        if (use(template != null && template.isUseDomainConstraints())) {
            detail(el, "CheckConstraint", domain.getCheck() == null ? "" : domain.getCheck().toString()); //$NON-NLS-1$ //$NON-NLS-2$
            detail(el, "ValueList", domain.getValueList() == null ? "" : domain.getValueList().toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        usedIn(el, design, domain, use(template != null && template.isUseDomainUsedInTables()),
               use(template != null && template.isUseDomainUsedInEntities()));
    }

    private void structuredType(Element el, StructuredType st, Design design) {
        detail(el, "SuperType", st.getParentType() == null ? "" : st.getParentType().getName()); //$NON-NLS-1$ //$NON-NLS-2$
        detail(el, "Final", yes(st.isFinal())); //$NON-NLS-1$
        detail(el, "Instantiable", yes(st.isInstantiable())); //$NON-NLS-1$
        if (use(template != null && template.isUseSTAttributes())) {
            boolean comments = use(template != null && template.isUseSTAttributesComments());
            List<String> head = heads("Name", "DataType", "Mandatory"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (comments) {
                head.add(Messages.getString("ReportsGenerator.Comment")); //$NON-NLS-1$
            }
            Element s = section(el, "Attributes", head); //$NON-NLS-1$
            for (TypeElement te : st.getElements()) {
                List<String> row = cells(te.getName(), te.getType() == null ? "" : te.getType().getName(), yes(te.isMandatory())); //$NON-NLS-1$
                if (comments) {
                    row.add(te.getComment());
                }
                row(s, row);
            }
        }
        if (use(template != null && template.isUseSTMethods())) {
            Element s = section(el, "Methods", heads("Name", "Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (oracle.dbtools.crest.model.design.datatypes.Method m : st.getMethods()) {
                row(s, cells(m.getName(), m.getComment()));
            }
        }
        usedIn(el, design, st, use(template != null && template.isUseSTUsedInTables()),
               use(template != null && template.isUseSTUsedInEntities()));
    }

    /** The columns and attributes of the design whose domain or data type is the object given. */
    private void usedIn(Element el, Design design, Object type, boolean inTables, boolean inEntities) {
        if (design == null) {
            return;
        }
        if (inTables) {
            Element s = section(el, "UsedInTables", heads("Table", "Column")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();) {
                for (Iterator t = ((RelationalDesign) it.next()).getTableSet().iterator(); t.hasNext();) {
                    usedIn(s, (ContainerWithKeyObject) t.next(), type);
                }
            }
        }
        if (inEntities) {
            Element s = section(el, "UsedInEntities", heads("Entity", "Attribute")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            for (Iterator t = design.getLogicalDesign().getEntitySet().iterator(); t.hasNext();) {
                usedIn(s, (ContainerWithKeyObject) t.next(), type);
            }
        }
    }

    private void usedIn(Element section, ContainerWithKeyObject container, Object type) {
        for (ContainedObject c : container.getElements()) {
            ContainedObjectWithDomain e = (ContainedObjectWithDomain) c;
            if (e.getDomain() == type || e.getDataType() == type || e.getDistinctType() == type) {
                row(section, cells(container.getName(), e.getName()));
            }
        }
    }

    /** The subviews (diagrams other than the main one) of the object's model that show it. */
    private void diagrams(Element el, DesignObject obj) {
        List<String> names = new ArrayList<String>();
        DesignPart part = obj.getDesignPart();
        if (part != null && part.getDesignSubviews() != null) {
            for (Iterator it = part.getDesignSubviews().iterator(); it.hasNext();) {
                DesignPartViewPlaceHolder ph = (DesignPartViewPlaceHolder) it.next();
                if (ph.getDesignPartView() == null) {
                    continue;
                }
                for (Object tv : ph.getDesignPartView().getTopviewsList()) {
                    if (((TopView) tv).getModel() == obj) {
                        names.add(ph.getName());
                        break;
                    }
                }
            }
        }
        detail(el, "Diagrams", String.join(", ", names)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void glossaryReport(Element root, Glossary glossary) {
        Element s = section(root, "Words", heads("Name", "Abbreviation")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (glossary != null) {
            for (String[] w : glossary.getWords()) {
                row(s, cells(w[0], w[1]));
            }
        }
    }

    /** Change requests or measurements of every object of the design's models, with their objects. */
    private void requestsReport(Element root, Design design, boolean requests) {
        // the objects a request or measurement concerns, when the template asks for them
        boolean impacted = use(template != null && (requests ? template.isUseCRImpactedObjects() : template.isUseMRImpactedObjects()));
        Element s = section(root, requests ? "ChangeRequests" : "Measurements", impacted //$NON-NLS-1$ //$NON-NLS-2$
                            ? heads("Name", "Object", "ObjectType", "Comment") : heads("Name", "Comment")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        if (design == null) {
            return;
        }
        List parts = new ArrayList();
        parts.add(design.getLogicalDesign());
        design.getRelationalDesigns().addAllElementsTo(parts);
        List all = new ArrayList();
        for (Object p : parts) {
            LogicalDesign ld = p instanceof LogicalDesign ? (LogicalDesign) p : null;
            if (ld != null) {
                ld.getEntitySet().addAllElementsTo(all);
                ld.getAttributeSet().addAllElementsTo(all);
                ld.getRelationSet().addAllElementsTo(all);
            } else {
                RelationalDesign rd = (RelationalDesign) p;
                rd.getTableSet().addAllElementsTo(all);
                for (Iterator t = rd.getTableSet().iterator(); t.hasNext();) {
                    Collections.addAll(all, ((Table) t.next()).getElements());
                }
            }
        }
        // without the objects' columns, a request or measurement of several objects is listed once
        Set<Object> listed = new HashSet<Object>();
        for (Object o : all) {
            DesignObject obj = (DesignObject) o;
            List items = requests ? obj.getRequests() : obj.getMeasurements();
            if (items == null) {
                continue;
            }
            for (Object i : items) {
                if (!impacted && !listed.add(i)) {
                    continue;
                }
                DesignObject item = (DesignObject) i;
                row(s, impacted ? cells(item.getName(), obj.getLongName(), obj.getObjectTypeName(), item.getComment())
                                : cells(item.getName(), item.getComment()));
            }
        }
    }

    // ---------------------------------------------------------------- XML helpers

    private static String yes(boolean b) {
        return b ? "Y" : ""; //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static String names(Object[] objects) {
        List<String> l = new ArrayList<String>();
        if (objects != null) {
            for (Object o : objects) {
                l.add(((DesignObject) o).getName());
            }
        }
        return String.join(", ", l); //$NON-NLS-1$
    }

    /** Column titles by their message keys (ReportsGenerator.&lt;key&gt;). */
    private static List<String> heads(String... keys) {
        List<String> l = new ArrayList<String>();
        for (String k : keys) {
            l.add(Messages.getString("ReportsGenerator." + k)); //$NON-NLS-1$
        }
        return l;
    }

    private static List<String> cells(String... values) {
        List<String> l = new ArrayList<String>();
        for (String v : values) {
            l.add(v);
        }
        return l;
    }

    private Element el(Element parent, String tag) {
        Element e = doc.createElement(tag);
        parent.appendChild(e);
        return e;
    }

    private Element text(Element parent, String tag, String value) {
        Element e = el(parent, tag);
        e.setTextContent(value == null ? "" : value); //$NON-NLS-1$
        return e;
    }

    /** A label and value of the object; empty values are left out. */
    private void detail(Element parent, String key, String value) {
        if (value != null && value.trim().length() > 0) {
            text(parent, "Detail", value).setAttribute("label", Messages.getString("ReportsGenerator." + key)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    private Element section(Element parent, String key, List<String> head) {
        Element s = el(parent, "Section"); //$NON-NLS-1$
        s.setAttribute("title", key.length() == 0 ? "" : Messages.getString("ReportsGenerator." + key)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        line(s, "Head", head); //$NON-NLS-1$
        return s;
    }

    private Element row(Element section, List<String> values) {
        return line(section, "Row", values); //$NON-NLS-1$
    }

    private Element line(Element section, String tag, List<String> values) {
        Element r = el(section, tag);
        for (String v : values) {
            text(r, "Cell", v); //$NON-NLS-1$
        }
        return r;
    }
}
