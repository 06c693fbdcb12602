/*
 * Records privileges as text, both plain and with grant option, together with a public setting.
 * Next to these it holds nullable references to a role, a user, and objects of several kinds:
 * table, view, sequence, snapshot, directory, external table, procedure source, and collection and
 * structured type proxies. Each field has a getter and a setter, and each setter assigns the value
 * and then calls fireDataFieldChange. Nothing here checks that only one reference is set or that
 * the strings are well formed.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

/**
 * A permissions of an Oracle physical model.
 */
public class PermissionsOracle extends AbstractStorageObjectOracle {
    public static final String TYPE_NAME = "Permissions";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /**
     * Null until set. Like every reference in this class it may stay null, so readers must check
     * before use.
     */
    private CollectionTypeProxyOracle collectionTypeOracle = null;

    public CollectionTypeProxyOracle getCollectionTypeOracle() {
        return collectionTypeOracle;
    }

    public void setCollectionTypeOracle(CollectionTypeProxyOracle collectionTypeOracle) {
        this.collectionTypeOracle = collectionTypeOracle;
        fireDataFieldChange();
    }

    private DirectoryOracle directoryOracle = null;

    public DirectoryOracle getDirectoryOracle() {
        return directoryOracle;
    }

    public void setDirectoryOracle(DirectoryOracle directoryOracle) {
        this.directoryOracle = directoryOracle;
        fireDataFieldChange();
    }

    private ExternalTableOracle externalTableOracle = null;

    public ExternalTableOracle getExternalTableOracle() {
        return externalTableOracle;
    }

    public void setExternalTableOracle(ExternalTableOracle externalTableOracle) {
        this.externalTableOracle = externalTableOracle;
        fireDataFieldChange();
    }

    /**
     * Kept as text, with "" when none is given; the class does not split or validate it.
     */
    private String privileges = "";

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
        fireDataFieldChange();
    }

    /**
     * Independent of privileges; the same value may appear in both strings, because nothing here
     * keeps them apart.
     */
    private String privilegesWithGrantOption = "";

    public String getPrivilegesWithGrantOption() {
        return privilegesWithGrantOption;
    }

    public void setPrivilegesWithGrantOption(String privilegesWithGrantOption) {
        this.privilegesWithGrantOption = privilegesWithGrantOption;
        fireDataFieldChange();
    }

    private PlSqlSourceStorageObjectOracle proc = null;

    public PlSqlSourceStorageObjectOracle getProc() {
        return proc;
    }

    public void setProc(PlSqlSourceStorageObjectOracle proc) {
        this.proc = proc;
        fireDataFieldChange();
    }

    /**
     * Named publicValue because public is a Java keyword; getPublic and setPublic expose it.
     */
    private String publicValue = "";

    public String getPublic() {
        return publicValue;
    }

    public void setPublic(String publicValue) {
        this.publicValue = publicValue;
        fireDataFieldChange();
    }

    /**
     * The role and user fields are separate, and both may be set at once, since neither setter
     * clears the other.
     */
    private RoleOracle role = null;

    public RoleOracle getRole() {
        return role;
    }

    public void setRole(RoleOracle role) {
        this.role = role;
        fireDataFieldChange();
    }

    private SequenceOracle sequence = null;

    public SequenceOracle getSequence() {
        return sequence;
    }

    public void setSequence(SequenceOracle sequence) {
        this.sequence = sequence;
        fireDataFieldChange();
    }

    private SnapshotOracle snapshot = null;

    public SnapshotOracle getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(SnapshotOracle snapshot) {
        this.snapshot = snapshot;
        fireDataFieldChange();
    }

    private StructuredTypeProxyOracle structuredTypeOracle = null;

    public StructuredTypeProxyOracle getStructuredTypeOracle() {
        return structuredTypeOracle;
    }

    public void setStructuredTypeOracle(StructuredTypeProxyOracle structuredTypeOracle) {
        this.structuredTypeOracle = structuredTypeOracle;
        fireDataFieldChange();
    }

    /**
     * Held as a TableProxyOracle, just as view, collectionTypeOracle and structuredTypeOracle are
     * held as proxy types rather than direct storage objects.
     */
    private TableProxyOracle table = null;

    public TableProxyOracle getTable() {
        return table;
    }

    public void setTable(TableProxyOracle table) {
        this.table = table;
        fireDataFieldChange();
    }

    private UserOracle user = null;

    public UserOracle getUser() {
        return user;
    }

    public void setUser(UserOracle user) {
        this.user = user;
        fireDataFieldChange();
    }

    private TableViewProxyOracle view = null;

    public TableViewProxyOracle getView() {
        return view;
    }

    public void setView(TableViewProxyOracle view) {
        this.view = view;
        fireDataFieldChange();
    }
}
