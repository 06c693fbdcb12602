/*
 * Writes a DB2 CREATE SEQUENCE statement for a sequence marked for generation, optionally followed
 * by GRANT USAGE ... TO PUBLIC. doAppend writes the leading comment, then the CREATE statement and
 * its finisher, increments the sequence counter and finally writes the grant. Clauses at their
 * default values are written only when the default-settings option is on, and the cache size is an
 * exception to that. The storageDesign field is set at the start of doAppend, and appendGrant
 * depends on it.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSequenceUDBv81 extends AbstractSSBUDB {

    /**
     * Assigned in doAppend from the sequence itself; appendGrant reads it for the schema setting
     * and for name formatting.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer buffer, Object object, boolean newLines) {
        SequenceUDBv81 sequence = (SequenceUDBv81)object;
        storageDesign = sequence.getStorageDesign();
        appendComment(buffer, sequence);
        appendCreateSequnce(buffer, sequence, newLines);
        appendNewLine(buffer, newLines, 0);
        appendLineFinisher(buffer, newLines);
        
        DDLFileMaker.incrementCreateSequence();
        appendGrant(buffer, sequence, newLines);
    }

    private void appendCreateSequnce(StringBuffer buffer, SequenceUDBv81 sequence, boolean newLines){
        // Looked up separately from the field and used for every clause in this method.
        StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign(sequence);
        appendCreate(buffer);
        appendStringWithSpace(buffer, "SEQUENCE" );
        // The schema prefix is written only when the sequence has a schema and the setting asks
        // for it, giving schema.name.
        if (sequence.getSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL() ) {
            appendString(buffer, storageDesign.getFormatedName(sequence.getSchema()));
            appendString(buffer, ".");
        }
        appendStringWithSpace(buffer, storageDesign.getFormatedName(sequence.getName()));

        appendNewLine(buffer, newLines, 1);
        appendStringWithSpace(buffer, "AS");
        appendStringWithSpace(buffer, sequence.getDatatype());
        appendNewLine(buffer, newLines, 1);
        appendStringWithSpace(buffer, "START" );
        appendStringWithSpace(buffer, "WITH" );
        appendStringWithSpace(buffer, sequence.getStartWith());

        /*  Description:
         *      Default values are generated only when
         *      default settings are included in the DDL.
         */
        
        if (sequence.getIncrementBy() != 1) {
        	// A non-default increment is always written; the default of 1 appears as INCREMENT BY
        	// 1 only when default settings are included.
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, "INCREMENT");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, sequence.getIncrementBy());
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, "INCREMENT");
            appendStringWithSpace(buffer, "BY");
            appendStringWithSpace(buffer, "1");
        }
        // A blank or NO minimum means no limit, so it is omitted, or written as NO MINVALUE when
        // defaults are included. Any other text, for example 5, is copied unchanged as MINVALUE 5.
        if (!"".equalsIgnoreCase(sequence.getMinValue().trim())
                && !"NO".equalsIgnoreCase(sequence.getMinValue().trim()) ) {
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer,"MINVALUE");
            appendStringWithSpace(buffer,  sequence.getMinValue());
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLines, 1);
                appendStringWithSpace(buffer,"NO");
                appendStringWithSpace(buffer,"MINVALUE");
        }
        // The maximum follows the same blank-or-NO rule as the minimum.
        if (!"".equalsIgnoreCase(sequence.getMaxValue().trim())
                && !"NO".equalsIgnoreCase(sequence.getMaxValue().trim()) ) {
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer,"MAXVALUE");
            appendStringWithSpace(buffer, sequence.getMaxValue());
        } else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(buffer, newLines, 1);
                appendStringWithSpace(buffer,"NO");
                appendStringWithSpace(buffer,"MAXVALUE");
        }
        // Only a trimmed, case-insensitive YES turns on CYCLE.
        if (sequence.getCycle().trim().equalsIgnoreCase("YES")) {
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer,"CYCLE");

        } else if  (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer,"NO");
            appendStringWithSpace(buffer,"CYCLE");
        }
        // A cache of 20 is never written, whatever the default setting. A cache of 0 becomes NO
        // CACHE, and any other value, for example 50, becomes CACHE 50.
        if (sequence.getCache() != 20) {
        	appendNewLine(buffer, newLines, 1);
            if (sequence.getCache() == 0) {
                appendStringWithSpace(buffer,"NO");
                appendStringWithSpace(buffer,"CACHE");
            } else{
                appendStringWithSpace(buffer,"CACHE");
                appendStringWithSpace(buffer,sequence.getCache());
            }
        }
        // Compared ignoring case but without trimming. YES writes ORDER, and anything else falls
        // back to NO ORDER when defaults are included.
        if (sequence.getOrder().equalsIgnoreCase("YES")) {
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, "ORDER");

        } else if  (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
        	appendNewLine(buffer, newLines, 1);
            appendStringWithSpace(buffer, "NO");
            appendStringWithSpace(buffer, "ORDER");
        }
    }
    
	private void appendGrant(StringBuffer buffer, SequenceUDBv81 sequence,
			boolean newLines) {
		// The grant is written only when the used-by-public flag is YES, ignoring case, and it
		// reuses the schema-prefix rule of the CREATE statement.
		if ("YES".equalsIgnoreCase(sequence.getUsedByPublic())) {
			appendNewLine(buffer, newLines, 0);
		    appendStringWithSpace(buffer, "GRANT");
			appendStringWithSpace(buffer, "USAGE");
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, "SEQUENCE");
	        if (sequence.getSchema() != null && storageDesign.getAppView().getSettings().isIncludeSchemaInDDL() ) {
	            appendString(buffer, storageDesign.getFormatedName(sequence.getSchema()));
	            appendString(buffer, ".");
	        }
			
			appendStringWithSpace(buffer, storageDesign.getFormatedName(sequence.getName()));
			appendStringWithSpace(buffer, "TO" );
			appendStringWithSpace(buffer, "PUBLIC" );
			
			appendNewLine(buffer, newLines, 0);
			appendLineFinisher(buffer, newLines);
		}
	}

    @Override
    public boolean canHandle(Object object) {
        // Only v81 sequences marked for generation are accepted.
        return object instanceof SequenceUDBv81 && ((SequenceUDBv81)object).isMarkedGenerate();
    }
}
