/*
 * Writes one loader control file per table of a relational design, so that delimited data files
 * can be loaded into Oracle tables. exportFiles reads the optional mapping file once, then takes
 * each table in turn: it resolves the table's data file, builds the control text with
 * getControlFile, and writes it to the control directory. getFieldSpec adds a format per column
 * for dates, times, LOBs and sized character types.
 */
package oracle.dbtools.crest.model.design.relational;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.model.design.datatypes.Datatype;

/**
 * Writes one loader control file per table of a relational model, to load into Oracle the
 * delimited files that DB2 exported for the tables. Date and time columns get DB2's formats.
 * The data file of a table is TABLE.del in the data directory unless the mapping file (lines
 * "TABLE=file", "TABLE,file" or with the separator) names another one.
 */
public class DB2_To_Oracle_CTLFileGenerator {

    private final RelationalDesign design;
    private final String ctlDir;
    private final String dataDir;
    private final String fileMap;
    /**
     * Used both to split lines of the mapping file, as the third choice after '=' and ',', and as
     * the field terminator written into every control file.
     */
    private final char separator;

    public DB2_To_Oracle_CTLFileGenerator(RelationalDesign design, String ctlDir, String dataDir, String fileMap, char separator) {
        this.design = design;
        this.ctlDir = ctlDir;
        this.dataDir = dataDir;
        this.fileMap = fileMap;
        this.separator = separator;
    }

    /**
     * Writes the control files; a file that cannot be read or written stops the export.
     */
    public void exportFiles() {
        try {
            Map dataFiles = readFileMap();
            new File(ctlDir).mkdirs();
            for (Iterator it = design.getTableSet().iterator(); it.hasNext();) {
                Table table = (Table)it.next();
                // Mapping keys are stored in upper case, so a table named emp finds an entry
                // written as EMP or emp.
                String dataFile = (String)dataFiles.get(table.getName().toUpperCase());
                if (dataFile == null) {
                    dataFile = table.getName() + ".del";
                }
                // Only a relative name is joined to dataDir, so "emp.del" becomes dataDir/emp.del
                // while an absolute path is kept as given.
                if (!new File(dataFile).isAbsolute()) {
                    dataFile = new File(dataDir, dataFile).getPath();
                }
                // The file is named after the table, e.g. EMP.ctl, and any existing file of that
                // name is overwritten.
                Writer w = new FileWriter(new File(ctlDir, table.getName() + ".ctl"));
                try {
                    w.write(getControlFile(table, dataFile));
                } finally {
                    w.close();
                }
            }
        } catch (IOException e) {
            // Control files written before the failure stay on disk; the IOException travels on as
            // the cause of the unchecked exception.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private Map readFileMap() throws IOException {
        Map map = new HashMap();
        // With no mapping file given, every table falls back to <table>.del.
        if (fileMap == null || fileMap.length() == 0) {
            return map;
        }
        BufferedReader r = new BufferedReader(new FileReader(fileMap));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                // The separators are tried in order: '=', then ',', then the separator. So "A,B=c"
                // splits at '=' and gives the key "A,B". A line whose split would come at index 0,
                // or that has no separator at all, is skipped. A later line with the same key
                // replaces an earlier one.
                int i = line.indexOf('=');
                if (i < 0) i = line.indexOf(',');
                if (i < 0) i = line.indexOf(separator);
                if (i > 0) {
                    map.put(line.substring(0, i).trim().toUpperCase(), line.substring(i + 1).trim());
                }
            }
        } finally {
            r.close();
        }
        return map;
    }

    /**
     * The control file text for the table.
     */
    public String getControlFile(Table table, String dataFile) {
        StringBuffer sb = new StringBuffer();
        sb.append("LOAD DATA\n");
        sb.append("INFILE '").append(dataFile).append("'\n");
        sb.append("APPEND INTO TABLE ").append(table.getLongNameDDL()).append('\n');
        // Fields may be quoted with double quotes, so a quoted value can contain the separator.
        sb.append("FIELDS TERMINATED BY '").append(separator).append("' OPTIONALLY ENCLOSED BY '\"'\n");
        sb.append("TRAILING NULLCOLS\n(\n");
        // Columns are listed in the table's element order, which must match the field order of the
        // data file.
        Object[] columns = table.getElements();
        for (int i = 0; i < columns.length; i++) {
            Column c = (Column)columns[i];
            sb.append("  ").append(c.getName()).append(getFieldSpec(c));
            // Every column but the last is followed by a comma, so the column list ends without a
            // trailing comma.
            sb.append(i < columns.length - 1 ? ",\n" : "\n");
        }
        sb.append(")\n");
        return sb.toString();
    }

    private String getFieldSpec(Column c) {
        Datatype type = c.getDataType();
        // A column with no datatype, or a nameless one, gets an empty name, which matches none of
        // the checks and so gets no field spec.
        String name = type == null || type.getName() == null ? "" : type.getName().toUpperCase();
        // Tested before TIME, so TIMESTAMP(6) takes this branch, while only a name that is exactly
        // TIME reaches the time format.
        if (name.startsWith("TIMESTAMP")) {
            return " TIMESTAMP \"YYYY-MM-DD-HH24.MI.SS.FF\"";
        }
        if (name.equals("DATE")) {
            return " DATE \"YYYY-MM-DD\"";
        }
        if (name.equals("TIME")) {
            return " DATE \"HH24.MI.SS\"";
        }
        // Tested before CHAR, so CLOB gets CHAR(1000000) and never its own size.
        if (name.indexOf("LOB") >= 0) {
            return " CHAR(1000000)";
        }
        String size = c.getSizeOnly();
        // A character type with a size of 30 gives " CHAR(30)"; with no size it falls through to
        // the loader's default.
        if (name.indexOf("CHAR") >= 0 && size != null && size.length() > 0) {
            return " CHAR(" + size + ")";
        }
        return "";
    }
}
