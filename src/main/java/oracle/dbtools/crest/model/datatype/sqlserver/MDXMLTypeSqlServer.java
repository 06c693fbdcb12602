/*
 * Defines the XML data type by handing its name and an implicit size of 16 to MDImplicitSized.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * SQL Server XML.
 */
public class MDXMLTypeSqlServer extends MDImplicitSized {

    public MDXMLTypeSqlServer() {
        super("XML", 16);
    }
}
