/*
 * Stand-in for the database driver's oracle.sql.BFILE: a pointer to a binary file kept outside
 * the database, read as a stream between openFile and closeFile. Serializable, so that the
 * database stand-in can hand it out as an out parameter.
 */
package oracle.sql;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class BFILE extends Datum implements java.io.Serializable {
    private final File file;
    private transient InputStream stream;

    /** A pointer to that file. */
    public BFILE(File file) {
        this.file = file;
    }

    public void openFile() throws SQLException {
        try {
            stream = new FileInputStream(file);
        } catch (IOException e) {
            throw new SQLException("Cannot open " + file, e);
        }
    }

    /** The content of the file opened by openFile. */
    public InputStream getBinaryStream() throws SQLException {
        if (stream == null) {
            throw new SQLException("File not open: " + file);
        }
        return stream;
    }

    public void closeFile() throws SQLException {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            throw new SQLException("Cannot close " + file, e);
        } finally {
            stream = null;
        }
    }
}
