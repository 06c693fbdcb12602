package oracle.dbtools.crest.imports;

/**
 * Records a database connection a relational model was imported from: the connection name, its
 * user and the database it reaches.
 */
public class DBConnectionStamp {

    private String connName = "";
    private String connUser = "";
    private String connURL = "";

    public String getConnName() {
        return connName;
    }

    public void setConnName(String connName) {
        this.connName = connName;
    }

    public String getConnUser() {
        return connUser;
    }

    public void setConnUser(String connUser) {
        this.connUser = connUser;
    }

    public String getConnURL() {
        return connURL;
    }

    public void setConnURL(String connURL) {
        this.connURL = connURL;
    }

    /**
     * Whether the other stamp reaches the same database: both connections have the same URL,
     * compared ignoring case. A null stamp is never the same.
     */
    public boolean isSameDB(DBConnectionStamp other) {
        return other != null && connURL.length() > 0 && connURL.equalsIgnoreCase(other.getConnURL());
    }
}
