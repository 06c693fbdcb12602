/*
 * Emits forward declarations, "CREATE OR REPLACE TYPE name" with no body, so that later DDL can
 * refer to a structured type before its full definition. canHandle accepts a StructuredType or a
 * StructuredTypeProxyOracle that is marked for generation. doAppend skips predefined types; for
 * any other type it writes a blank line, a comment and then the declaration. Each declaration is
 * assembled in its own line buffer and ends with a slash finisher.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;

/**
 * SSB for incomplete structured types (e.g. declaration of type that is defined later to satisfy
 * references to defined types before their full definition is available)
 */
public class SSBIncompleteStructuredTypeOracle extends AbstractSSBOracle
{

    /**
     * Incomplete definition of StructuredType (without constraints)
     * "CREATE OR REPLACE TYPE "StructuredTypeName";"
     */
    protected void doAppend(StringBuffer buffer, Object objectToProcess, final boolean formatDDLCode)
    {
        StructuredType strutctType = null;

        if (objectToProcess instanceof StructuredType)
        {
            strutctType = (StructuredType) objectToProcess;
            // Predefined types produce no output, even though canHandle accepted them because they
            // were marked for generation.
            if (!strutctType.isPredefined())
            {
                appendNewLine(buffer, formatDDLCode, 0);
                appendComment(buffer, strutctType);
                appendIncompleteDefinition(buffer, strutctType, formatDDLCode);
            }
        }
        else if (objectToProcess instanceof StructuredTypeProxyOracle)
        {
            StructuredTypeProxyOracle strTypePr = (StructuredTypeProxyOracle) objectToProcess;
            if (!strTypePr.getStructuredType().isPredefined())
            {
                appendNewLine(buffer, formatDDLCode, 0);
                appendComment(buffer, strTypePr);
                appendIncompleteDefinition(buffer, strTypePr, formatDDLCode);
            }
        }
    }

    /**
     * Incomplete definition of StructuredType (without constraints): "CREATE OR REPLACE TYPE
     * "StructuredTypeName";"
     */
    private void appendIncompleteDefinition(StringBuffer buffer, StructuredType type, boolean formatDDLCode)
    {
        appendNewLine(buffer, formatDDLCode, 0);
        StringBuffer line = new StringBuffer();

        appendStringWithSpace(line, "CREATE");
        appendStringWithSpace(line, "OR");
        appendStringWithSpace(line, "REPLACE");
        appendStringWithSpace(line, "TYPE");
        // The model-type variant uses the raw type name, with no schema prefix and no
        // getFormatedName, unlike the proxy variant.
        appendStringWithSpace(line, type.getName());

        String lineBeginning = line.toString();
        
        // appendToBuffer is called once with the header alone and again after the finisher and new
        // line are added. Both calls get the same lineBeginning.
        appendToBuffer(buffer, line, lineBeginning);
        appendNewLine(line, formatDDLCode, 0);
        appendLineFinisherWithSlash(line, formatDDLCode);
        appendNewLine(line, formatDDLCode, 0);
        appendToBuffer(buffer, line, lineBeginning);
    }
    
    /**
     * Incomplete definition of StructuredTypeProxyOracle. Sintax is:
     * "CREATE OR REPLACE TYPE "StrTypeName";"
     */
    private void appendIncompleteDefinition(StringBuffer buffer, StructuredTypeProxyOracle proxy, boolean formatDDLCode)
    {
        StorageDesign design = proxy.getStorageDesign();
        appendNewLine(buffer, formatDDLCode, 0);
        StringBuffer line = new StringBuffer();

        appendStringWithSpace(line, "CREATE");
        appendStringWithSpace(line, "OR");
        appendStringWithSpace(line, "REPLACE");
        appendStringWithSpace(line, "TYPE");
        // A schema prefix is added only when the owner exists, its name is non-empty and the
        // settings include schema in DDL. Owner and type name are formatted separately, giving for
        // example HR.ADDR.
        if(proxy.getOwner() != null && !"".equals(proxy.getOwner().getName()) && design.getAppView().getSettings().isIncludeSchemaInDDL())
        {
            // appendString adds no trailing space, so the dot sits right after the owner name.
            appendString(line, design.getFormatedName(proxy.getOwner().getName()));
            appendString(line, '.');
        }
        appendStringWithSpace(line, design.getFormatedName(proxy.getName()));

        String lineBeginning = line.toString();

        appendToBuffer(buffer, line, lineBeginning);
        appendNewLine(line, formatDDLCode, 0);
        appendLineFinisherWithSlash(line, formatDDLCode);
        appendNewLine(line, formatDDLCode, 0);

        appendToBuffer(buffer, line, lineBeginning);
    }
    
    /**
     * Returns true if proxy can handle objectToProcess
     * 
     * @param objectToProcess ddl statement object
     */
    public boolean canHandle(Object objectToProcess)
    {
        // Both checks run in turn, and either one passing is enough to return true.
        boolean ret = false;
        if (objectToProcess instanceof StructuredTypeProxyOracle
                && ((StructuredTypeProxyOracle) objectToProcess).isMarkedGenerate())
        {
            ret = true;
        }
        if(objectToProcess instanceof StructuredType && ((StructuredType) objectToProcess).isMarkedGenerate())
        {
            ret = true;
        }
        return ret;
    }
}
