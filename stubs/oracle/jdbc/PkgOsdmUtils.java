/*
 * Stand-in for the reporting repository's database package Pkg_Osdm_Utils, procedure
 * Generate_Report, on the database stand-in (OracleDriver over H2). The reporting repository
 * script (stubs/sql/reporting-repository.sql) makes it callable as
 * {CALL Pkg_Osdm_Utils.Generate_Report(?,?,?,?,?,?,?,?,?,?)}: it writes the raw XML of a report
 * from the DMRS_* rows of the design or objects asked into a file of the reports folder on the
 * database's machine and returns that file as a BFILE, a status and the folder.
 *
 * Parameters: 1 report code, 2 OVID (the object of a single-object report, the model of a list,
 * the design of a domains / change requests / measurements report, the glossary), 3 unused, 4 the
 * folder (null: a folder dmrs_reports in the temporary folder), 5 compress (not done here),
 * 6 the report template (its code and section flags, REPORT_TEMPLATE), 7 the OVIDs of the
 * objects (OBJECTS_LIST; empty: all of the model). Out: 8 the file, 9 the status (0 written,
 * 3 the folder can not be created), 10 the folder.
 *
 * The XML is the form the program's own reports use (ReportsGenerator): Report, Object (its first
 * child the name under TableName, EntityName, ...), Detail, Section, Head, Row, Cell. Only what the
 * DMRS_* tables hold is reported: entities without attributes, domains as the columns name them,
 * glossaries without their words, no change requests or measurements.
 */
package oracle.jdbc;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.sql.BFILE;

import org.h2.tools.SimpleResultSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PkgOsdmUtils {

    private Connection con;
    private Document doc;
    private Integer[] template;

    private PkgOsdmUtils(Connection con, Integer[] template) {
        this.con = con;
        this.template = template;
    }

    /** The H2 function behind Pkg_Osdm_Utils.Generate_Report: one row of the out parameters. */
    public static ResultSet generateReport(Connection con, Integer code, String ovid, Integer one, String dir,
                                           Integer compress, Integer[] template, String[] objects, Object out8,
                                           Object out9, Object out10) throws Exception {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 1; i <= 7; i++) {
            rs.addColumn("P" + i, Types.VARCHAR, 4000, 0);
        }
        rs.addColumn("REPORT_FILE", Types.JAVA_OBJECT, 0, 0);
        rs.addColumn("STATUS", Types.NUMERIC, 10, 0);
        rs.addColumn("REPORT_DIR", Types.VARCHAR, 4000, 0);
        if (con.getMetaData().getURL().startsWith("jdbc:columnlist:") || code == null) {
            return rs; // H2 asks for the columns first
        }
        File folder = dir == null ? new File(System.getProperty("java.io.tmpdir"), "dmrs_reports") : new File(dir);
        folder.mkdirs();
        if (!folder.isDirectory()) {
            rs.addRow(null, null, null, null, null, null, null, null, BigDecimal.valueOf(3), folder.getPath());
            return rs;
        }
        File file = new File(folder, "report_" + code + "_" + System.currentTimeMillis() + ".xml");
        new PkgOsdmUtils(con, template).write(code.intValue(), ovid, objects == null ? new String[0] : objects, file);
        rs.addRow(null, null, null, null, null, null, null, new BFILE(file), BigDecimal.ZERO, folder.getAbsolutePath());
        return rs;
    }

    /** The template's flag at the position of REPORT_TEMPLATE (1 descriptions, 2 quantities, ...). */
    private boolean use(int position) {
        return template == null || template.length <= position || template[0] == null || template[0].intValue() == 0
               || Integer.valueOf(1).equals(template[position]);
    }

    private void write(int code, String ovid, String[] objects, File file) throws Exception {
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("Report");
        doc.appendChild(root);
        String[] titles = { "", "Table", "Tables", "Entity", "Entities", "Domains", "Glossary", "Structured Type",
                            "Structured Types", "Collection Type", "Collection Types", "Distinct Type", "Distinct Types",
                            "Change Requests", "Measurements" };
        root.setAttribute("title", code < titles.length ? titles[code] : "");
        root.setAttribute("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        List<String> ids = new ArrayList<String>(Arrays.asList(objects));
        if (code == 1 || code == 2) {
            objects(root, ids, ovid, code == 1, "SELECT ovid, table_name, model_name FROM dmrs_tables WHERE model_ovid = ? ORDER BY table_name",
                    "SELECT ovid, table_name, model_name FROM dmrs_tables WHERE ovid = ?", "TableName");
        } else if (code == 3 || code == 4) {
            objects(root, ids, ovid, code == 3, "SELECT ovid, entity_name, model_name FROM dmrs_entities WHERE model_ovid = ? ORDER BY entity_name",
                    "SELECT ovid, entity_name, model_name FROM dmrs_entities WHERE ovid = ?", "EntityName");
        } else if (code >= 7 && code <= 12) {
            String kind = code <= 8 ? "structured" : code <= 10 ? "collection" : "distinct";
            String tag = code <= 8 ? "STName" : code <= 10 ? "CTName" : "DTName";
            objects(root, ids, ovid, code % 2 == 1,
                    "SELECT " + kind + "_type_ovid, " + kind + "_type_name, model_name FROM dmrs_" + kind + "_types WHERE model_ovid = ? ORDER BY 2",
                    "SELECT " + kind + "_type_ovid, " + kind + "_type_name, model_name FROM dmrs_" + kind + "_types WHERE " + kind + "_type_ovid = ?", tag);
        } else if (code == 5) {
            design(root, ovid);
            for (String[] d : rows("SELECT DISTINCT domain_name, logical_type_name FROM dmrs_columns WHERE design_ovid = ? AND domain_name IS NOT NULL ORDER BY 1", ovid)) {
                Element o = el(root, "Object");
                text(o, "DomainName", d[0]);
                detail(o, "Logical type", d[1]);
                if (use(18)) {
                    Element s = section(o, "Used in Tables", "Table", "Column");
                    for (String[] c : rows("SELECT table_name, column_name FROM dmrs_columns WHERE design_ovid = ? AND domain_name = ? ORDER BY 1, 2", ovid, d[0])) {
                        row(s, c);
                    }
                }
            }
        } else if (code == 6) {
            for (String[] g : rows("SELECT glossary_name, description, file_name FROM dmrs_glossaries WHERE glossary_ovid = ?", ovid)) {
                root.setAttribute("title", "Glossary " + g[0]);
                detailRow(root, "Description", g[1]);
                detailRow(root, "File", g[2]);
            }
        } else {
            design(root, ovid);
            section(root, code == 13 ? "Change Requests" : "Measurements", "Name", "Object", "Object type", "Comment");
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(file));
    }

    private void design(Element root, String designOvid) throws SQLException {
        for (String[] d : rows("SELECT design_name FROM dmrs_designs WHERE design_ovid = ?", designOvid)) {
            root.setAttribute("design", d[0]);
        }
    }

    /** The objects asked (or the one of ovid, or all of the model ovid) with their details. */
    private void objects(Element root, List<String> ids, String ovid, boolean single, String ofModel, String byOvid,
                         String tag) throws SQLException {
        List<String[]> list = new ArrayList<String[]>();
        if (ids.isEmpty() && single) {
            ids.add(ovid);
        }
        if (ids.isEmpty()) {
            list.addAll(rows(ofModel, ovid));
        } else {
            for (String id : ids) {
                list.addAll(rows(byOvid, id));
            }
        }
        for (String[] r : list) {
            root.setAttribute("model", r[2]);
            for (String[] d : rows("SELECT d.design_name FROM dmrs_designs d, dmrs_models m WHERE m.design_ovid = d.design_ovid AND m.model_name = ?", r[2])) {
                root.setAttribute("design", d[0]);
            }
            Element o = el(root, "Object");
            text(o, tag, r[1]);
            if (use(1)) {
                for (String[] c : rows("SELECT text FROM dmrs_comments WHERE object_ovid = ?", r[0])) {
                    detail(o, "Comment", c[0]);
                }
                for (String[] c : rows("SELECT text FROM dmrs_notes WHERE object_ovid = ?", r[0])) {
                    detail(o, "Notes", c[0]);
                }
            }
            if (tag.equals("TableName")) {
                table(o, r[0]);
            }
            if (use(3)) {
                StringBuilder names = new StringBuilder();
                for (String[] c : rows("SELECT DISTINCT diagram_name FROM dmrs_diagram_elements WHERE ovid = ? ORDER BY 1", r[0])) {
                    names.append(names.length() > 0 ? ", " : "").append(c[0]);
                }
                detail(o, "Subviews", names.toString());
            }
        }
    }

    private void table(Element o, String ovid) throws SQLException {
        if (use(2)) {
            detail(o, "Number of columns", rows("SELECT COUNT(*) FROM dmrs_columns WHERE container_ovid = ?", ovid).get(0)[0]);
            detail(o, "Number of indexes", rows("SELECT COUNT(*) FROM dmrs_indexes WHERE container_ovid = ?", ovid).get(0)[0]);
            detail(o, "Number of foreign keys", rows("SELECT COUNT(*) FROM dmrs_foreignkeys WHERE child_table_ovid = ?", ovid).get(0)[0]);
        }
        if (use(4)) {
            boolean comments = use(5);
            Element s = comments ? section(o, "Columns", "Name", "PK", "FK", "Mandatory", "Data Type", "Domain", "Comment")
                                 : section(o, "Columns", "Name", "PK", "FK", "Mandatory", "Data Type", "Domain");
            for (String[] c : rows("SELECT c.column_name, c.pk_flag, c.fk_flag, c.mandatory, COALESCE(c.native_type, c.logical_type_name),"
                                   + " c.t_size, c.t_precision, c.t_scale, c.domain_name, m.text FROM dmrs_columns c"
                                   + " LEFT JOIN dmrs_comments m ON m.object_ovid = c.ovid WHERE c.container_ovid = ? ORDER BY c.sequence", ovid)) {
                String type = c[4] == null ? "" : c[4];
                if (c[5] != null && !"0".equals(c[5])) {
                    type += " (" + c[5] + ")";
                } else if (c[6] != null && !"0".equals(c[6])) {
                    type += " (" + c[6] + (c[7] != null && !"0".equals(c[7]) ? ", " + c[7] : "") + ")";
                }
                String[] cells = { c[0], yes(c[1]), yes(c[2]), yes(c[3]), type, c[8], c[9] };
                row(s, comments ? cells : Arrays.copyOf(cells, 6));
            }
        }
        if (use(6)) {
            Element s = section(o, "Indexes", "Name", "State", "Columns");
            for (String[] i : rows("SELECT ovid, index_name, state FROM dmrs_indexes WHERE container_ovid = ? ORDER BY index_name", ovid)) {
                row(s, new String[] { i[1], i[2], list("SELECT column_name FROM dmrs_constr_index_columns WHERE index_ovid = ? ORDER BY sequence", i[0]) });
            }
        }
        if (use(7)) {
            Element s = section(o, "Constraints", "Name", "Type", "Rule");
            for (String[] i : rows("SELECT ovid, index_name, state FROM dmrs_indexes WHERE container_ovid = ? AND state IN ('Primary Constraint', 'Unique Constraint') ORDER BY index_name", ovid)) {
                row(s, new String[] { i[1], i[2].startsWith("Primary") ? "Primary Key" : "Unique Key",
                                      list("SELECT column_name FROM dmrs_constr_index_columns WHERE index_ovid = ? ORDER BY sequence", i[0]) });
            }
            for (String[] c : rows("SELECT text FROM dmrs_check_constraints WHERE object_ovid = ?", ovid)) {
                row(s, new String[] { "", "Table Check", c[0] });
            }
        }
        if (use(8)) {
            Element s = section(o, "Foreign Keys Referring To", "Name", "Referring To", "Columns", "Delete Rule");
            for (String[] f : rows("SELECT ovid, fk_name, referred_table_name, delete_rule FROM dmrs_foreignkeys WHERE child_table_ovid = ? ORDER BY fk_name", ovid)) {
                row(s, new String[] { f[1], f[2], list("SELECT column_name FROM dmrs_constr_fk_columns WHERE fk_ovid = ? ORDER BY sequence", f[0]), f[3] });
            }
        }
        if (use(9)) {
            Element s = section(o, "Foreign Keys Referred From", "Name", "Referred From", "Columns", "Delete Rule");
            for (String[] f : rows("SELECT ovid, fk_name, child_table_name, delete_rule FROM dmrs_foreignkeys WHERE referred_table_ovid = ? ORDER BY fk_name", ovid)) {
                row(s, new String[] { f[1], f[2], list("SELECT column_name FROM dmrs_constr_fk_columns WHERE fk_ovid = ? ORDER BY sequence", f[0]), f[3] });
            }
        }
    }

    private static String yes(String flag) {
        return "Y".equalsIgnoreCase(flag) || "P".equalsIgnoreCase(flag) || "F".equalsIgnoreCase(flag) ? "Y" : "";
    }

    private String list(String sql, String param) throws SQLException {
        StringBuilder b = new StringBuilder();
        for (String[] r : rows(sql, param)) {
            b.append(b.length() > 0 ? ", " : "").append(r[0]);
        }
        return b.toString();
    }

    private List<String[]> rows(String sql, String... params) throws SQLException {
        List<String[]> list = new ArrayList<String[]>();
        PreparedStatement st = con.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                st.setString(i + 1, params[i]);
            }
            ResultSet rs = st.executeQuery();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] r = new String[n];
                for (int i = 0; i < n; i++) {
                    r[i] = rs.getString(i + 1);
                }
                list.add(r);
            }
        } finally {
            st.close();
        }
        return list;
    }

    private Element el(Element parent, String tag) {
        Element e = doc.createElement(tag);
        parent.appendChild(e);
        return e;
    }

    private Element text(Element parent, String tag, String value) {
        Element e = el(parent, tag);
        e.setTextContent(value == null ? "" : value);
        return e;
    }

    private void detail(Element parent, String label, String value) {
        if (value != null && value.trim().length() > 0) {
            text(parent, "Detail", value).setAttribute("label", label);
        }
    }

    /** A detail of the report itself, as a one-row section. */
    private void detailRow(Element root, String label, String value) {
        row(section(root, "", label), new String[] { value });
    }

    private Element section(Element parent, String title, String... head) {
        Element s = el(parent, "Section");
        s.setAttribute("title", title);
        line(s, "Head", head);
        return s;
    }

    private void row(Element section, String[] values) {
        line(section, "Row", values);
    }

    private void line(Element section, String tag, String[] values) {
        Element r = el(section, tag);
        for (String v : values) {
            text(r, "Cell", v);
        }
    }
}
