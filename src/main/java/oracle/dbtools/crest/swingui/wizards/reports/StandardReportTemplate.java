/*
 * Holds a report template: a name, a numeric code, an identifier and thirty boolean switches that
 * select which parts of a report are included. The template converts itself into an Oracle
 * database object through the ORAData interface. The constructor fixes the code and supplies a
 * generated GUID when no identifier is given. The switches start false and are set one by one
 * through the setters. toDatum packs the code and the switches, the switches as 1 or 0 integers,
 * into a STRUCT of the database type REPORT_TEMPLATE on a given JDBC connection.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.crest.util.GUID;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * Implementing ORAData lets Oracle JDBC code obtain the database form of an instance through
 * toDatum.
 */
public class StandardReportTemplate implements ORAData  {
    
    /**
     * Returned by getObjectTypeName; toDatum does not use this constant and looks up the
     * descriptor REPORT_TEMPLATE instead.
     */
    public static final String TYPE_NAME = "ReportTemplate";
    
    /**
     * Never null or blank right after construction, but setReportTemplateId stores any value
     * without a check.
     */
    private String reportTemplateId;
    private String name;
    /**
     * Set only by the constructor, since there is no setter, and sent as the first STRUCT element.
     */
    private int code;
    /**
     * Every flag below starts false, so a freshly built template converts to its code followed by
     * thirty zeros until setters switch parts on.
     */
    private boolean useDescriptionInfo; 
    private boolean useQuantitativeInfo; 
    private boolean useDiagrams; 
    private boolean useTableColumns; 
    private boolean useTableColumnsComments;
    private boolean useTableIndexes;
    private boolean useTableConstraints;
    private boolean useTableFKReferringTo;
    private boolean useTableFKReferredFrom;
    private boolean useEntityAttributes;
    private boolean useEntityAttributesComments;
    private boolean useEntityConstraints;
    private boolean useEntityIdentifiers;
    private boolean useEntityRelationships;
    private boolean useEntityIncomingProcesses;
    private boolean useEntityOutgoingProcesses;
    private boolean useDomainConstraints;
    private boolean useDomainUsedInTables;
    private boolean useDomainUsedInEntities;
    private boolean useCTUsedInTables;
    private boolean useCTUsedInEntities;
    private boolean useDTUsedInTables;
    private boolean useDTUsedInEntities;
    private boolean useSTAttributes;
    private boolean useSTAttributesComments;
    private boolean useSTMethods;
    private boolean useSTUsedInTables;
    private boolean useSTUsedInEntities;
    private boolean useCRImpactedObjects; 
    private boolean useMRImpactedObjects; 
        
    /**
     * Example: new StandardReportTemplate("Summary", 2, null) and the same call with "  " as id
     * both receive a fresh GUID string, while "T1" is kept as given; name is stored without any
     * check.
     */
    public StandardReportTemplate(String name,int code,String reportTemplateId) {
        super();
        // Blankness is tested on the trimmed id, but a non-blank id keeps any surrounding spaces
        // because the untrimmed value is stored.
        if (reportTemplateId==null||reportTemplateId.trim().length()==0) {
            reportTemplateId=new GUID().toString();
        }
        this.reportTemplateId=reportTemplateId;
        this.name=name;
        this.code=code;
    }
    
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getReportTemplateId() {
        return reportTemplateId;
    }

    /**
     * Bypasses the constructor's GUID fallback, so null or an empty string can be stored here.
     */
    public void setReportTemplateId(String reportTemplateId) {
        this.reportTemplateId = reportTemplateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each is/set pair below only reads or writes its own field, with no validation or
     * notification; toDatum reads the flags through these getters rather than through the fields.
     */
    public boolean isUseDiagrams() {
        return useDiagrams;
    }

    public void setUseDiagrams(boolean useDiagrams) {
        this.useDiagrams = useDiagrams;
    }

    public boolean isUseTableColumns() {
        return useTableColumns;
    }

    public void setUseTableColumns(boolean useTableColumns) {
        this.useTableColumns = useTableColumns;
    }

    public boolean isUseTableColumnsComments() {
        return useTableColumnsComments;
    }

    public void setUseTableColumnsComments(boolean useTableColumnsComments) {
        this.useTableColumnsComments = useTableColumnsComments;
    }

    public boolean isUseTableIndexes() {
        return useTableIndexes;
    }

    public void setUseTableIndexes(boolean useTableIndexes) {
        this.useTableIndexes = useTableIndexes;
    }

    public boolean isUseTableConstraints() {
        return useTableConstraints;
    }

    public void setUseTableConstraints(boolean useTableConstraints) {
        this.useTableConstraints = useTableConstraints;
    }

    public boolean isUseTableFKReferringTo() {
        return useTableFKReferringTo;
    }

    public void setUseTableFKReferringTo(boolean useTableFKReferringTo) {
        this.useTableFKReferringTo = useTableFKReferringTo;
    }

    public boolean isUseTableFKReferredFrom() {
        return useTableFKReferredFrom;
    }

    public void setUseTableFKReferredFrom(boolean useTableFKReferredFrom) {
        this.useTableFKReferredFrom = useTableFKReferredFrom;
    }

    public boolean isUseEntityAttributes() {
        return useEntityAttributes;
    }

    public void setUseEntityAttributes(boolean useEntityAttributes) {
        this.useEntityAttributes = useEntityAttributes;
    }

    public boolean isUseEntityAttributesComments() {
        return useEntityAttributesComments;
    }

    public void setUseEntityAttributesComments(boolean useEntityAttributesComments) {
        this.useEntityAttributesComments = useEntityAttributesComments;
    }

    public boolean isUseEntityConstraints() {
        return useEntityConstraints;
    }

    public void setUseEntityConstraints(boolean useEntityConstraints) {
        this.useEntityConstraints = useEntityConstraints;
    }

    public boolean isUseEntityIdentifiers() {
        return useEntityIdentifiers;
    }

    public void setUseEntityIdentifiers(boolean useEntityIdentifiers) {
        this.useEntityIdentifiers = useEntityIdentifiers;
    }

    public boolean isUseEntityRelationships() {
        return useEntityRelationships;
    }

    public void setUseEntityRelationships(boolean useEntityRelationships) {
        this.useEntityRelationships = useEntityRelationships;
    }

    public boolean isUseEntityIncomingProcesses() {
        return useEntityIncomingProcesses;
    }

    public void setUseEntityIncomingProcesses(boolean useEntityIncomingProcesses) {
        this.useEntityIncomingProcesses = useEntityIncomingProcesses;
    }

    public boolean isUseEntityOutgoingProcesses() {
        return useEntityOutgoingProcesses;
    }

    public void setUseEntityOutgoingProcesses(boolean useEntityOutgoingProcesses) {
        this.useEntityOutgoingProcesses = useEntityOutgoingProcesses;
    }

    public boolean isUseDomainConstraints() {
        return useDomainConstraints;
    }

    public void setUseDomainConstraints(boolean useDomainConstraints) {
        this.useDomainConstraints = useDomainConstraints;
    }

    public boolean isUseDomainUsedInTables() {
        return useDomainUsedInTables;
    }

    public void setUseDomainUsedInTables(boolean useDomainUsedInTables) {
        this.useDomainUsedInTables = useDomainUsedInTables;
    }

    public boolean isUseDomainUsedInEntities() {
        return useDomainUsedInEntities;
    }

    public void setUseDomainUsedInEntities(boolean useDomainUsedInEntities) {
        this.useDomainUsedInEntities = useDomainUsedInEntities;
    }

    public boolean isUseCTUsedInTables() {
        return useCTUsedInTables;
    }

    public void setUseCTUsedInTables(boolean useCTUsedInTables) {
        this.useCTUsedInTables = useCTUsedInTables;
    }

    public boolean isUseCTUsedInEntities() {
        return useCTUsedInEntities;
    }

    public void setUseCTUsedInEntities(boolean useCTUsedInEntities) {
        this.useCTUsedInEntities = useCTUsedInEntities;
    }

    public boolean isUseDTUsedInTables() {
        return useDTUsedInTables;
    }

    public void setUseDTUsedInTables(boolean useDTUsedInTables) {
        this.useDTUsedInTables = useDTUsedInTables;
    }

    public boolean isUseDTUsedInEntities() {
        return useDTUsedInEntities;
    }

    public void setUseDTUsedInEntities(boolean useDTUsedInEntities) {
        this.useDTUsedInEntities = useDTUsedInEntities;
    }

    /**
     * In toDatum the five ST flags occupy array indexes 20 to 24, after the code and ahead of the
     * CT and DT flags, even though they are declared after those flags.
     */
    public boolean isUseSTAttributes() {
        return useSTAttributes;
    }

    public void setUseSTAttributes(boolean useSTAttributes) {
        this.useSTAttributes = useSTAttributes;
    }

    public boolean isUseSTAttributesComments() {
        return useSTAttributesComments;
    }

    public void setUseSTAttributesComments(boolean useSTAttributesComments) {
        this.useSTAttributesComments = useSTAttributesComments;
    }

    public boolean isUseSTMethods() {
        return useSTMethods;
    }

    public void setUseSTMethods(boolean useSTMethods) {
        this.useSTMethods = useSTMethods;
    }

    public boolean isUseSTUsedInTables() {
        return useSTUsedInTables;
    }

    public void setUseSTUsedInTables(boolean useSTUsedInTables) {
        this.useSTUsedInTables = useSTUsedInTables;
    }

    public boolean isUseSTUsedInEntities() {
        return useSTUsedInEntities;
    }

    public void setUseSTUsedInEntities(boolean useSTUsedInEntities) {
        this.useSTUsedInEntities = useSTUsedInEntities;
    }

    /**
     * The CR and MR flags are the last two array elements, at indexes 29 and 30.
     */
    public boolean isUseCRImpactedObjects() {
        return useCRImpactedObjects;
    }

    public void setUseCRImpactedObjects(boolean useCRImpactedObjects) {
        this.useCRImpactedObjects = useCRImpactedObjects;
    }

    public boolean isUseMRImpactedObjects() {
        return useMRImpactedObjects;
    }

    public void setUseMRImpactedObjects(boolean useMRImpactedObjects) {
        this.useMRImpactedObjects = useMRImpactedObjects;
    }

    /**
     * Although declared first among the flags and placed last among the accessors, description and
     * quantitative info are array indexes 1 and 2, right after the code.
     */
    public boolean isUseDescriptionInfo() {
        return useDescriptionInfo;
    }

    public void setUseDescriptionInfo(boolean useDescriptionInfo) {
        this.useDescriptionInfo = useDescriptionInfo;
    }

    public boolean isUseQuantitativeInfo() {
        return useQuantitativeInfo;
    }

    public void setUseQuantitativeInfo(boolean useQuantitativeInfo) {
        this.useQuantitativeInfo = useQuantitativeInfo;
    }

    /**
     * Each call builds a new descriptor and STRUCT on the given connection, so the connection must
     * be open and able to see the REPORT_TEMPLATE type; lookup failures surface as SQLException.
     */
    public Datum toDatum(Connection connection) throws SQLException {
        // STRUCT assigns array elements to the type's attributes by position, so reordering
        // entries or adding a flag changes which attribute receives each value. Example: code 5
        // with only diagrams switched on gives 5, 0, 0, 1 and then twenty-seven zeros, thirty-one
        // elements in all.
        Object[] os = new Object[]{
            code, // code
            isUseDescriptionInfo()?1:0,
            isUseQuantitativeInfo()?1:0,
            isUseDiagrams()?1:0,
            isUseTableColumns()?1:0,
            isUseTableColumnsComments()?1:0,
            isUseTableIndexes()?1:0,
            isUseTableConstraints()?1:0,
            isUseTableFKReferringTo()?1:0,
            isUseTableFKReferredFrom()?1:0,
            isUseEntityAttributes()?1:0,
            isUseEntityAttributesComments()?1:0,
            isUseEntityConstraints()?1:0,
            isUseEntityIdentifiers()?1:0,
            isUseEntityRelationships()?1:0,
            isUseEntityIncomingProcesses()?1:0,
            isUseEntityOutgoingProcesses()?1:0,
            isUseDomainConstraints()?1:0,
            isUseDomainUsedInTables()?1:0,
            isUseDomainUsedInEntities()?1:0,
            isUseSTAttributes()?1:0,
            isUseSTAttributesComments()?1:0,
            isUseSTMethods()?1:0,
            isUseSTUsedInTables()?1:0,
            isUseSTUsedInEntities()?1:0,
            isUseCTUsedInTables()?1:0,
            isUseCTUsedInEntities()?1:0,
            isUseDTUsedInTables()?1:0,
            isUseDTUsedInEntities()?1:0,
            isUseCRImpactedObjects()?1:0,
            isUseMRImpactedObjects()?1:0};
        // The descriptor name is fixed here and must name the database type exactly; it is not
        // taken from TYPE_NAME.
        StructDescriptor sd = new StructDescriptor("REPORT_TEMPLATE", connection);
        // The returned STRUCT is bound to this connection and its descriptor.
        STRUCT st = new STRUCT(sd, connection, os);
        return st;
    }
}
