/*
 * Writes the opening CREATE TYPE statement for a structured type. A model StructuredType gets only
 * its bare name, while a UDB structured type proxy gets a fuller head: the type name, an optional
 * UNDER parent, instantiability, finality and MODE DB2SQL, plus optional inline length, function
 * access, REF and cast clauses. canHandle accepts either kind only when it is marked for
 * generation. doAppend writes a header comment, dispatches to the matching overload of
 * appendIncompleteDefinition and increments the structured type counter.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIncompleteStructuredTypeUDB extends AbstractSSBUDB {
	 
	public SSBIncompleteStructuredTypeUDB() {
	}
 
	public boolean canHandle(Object obj) {
		if(obj instanceof StructuredTypeProxyUDB && ((StructuredTypeProxyUDB)obj).isMarkedGenerate()) {
			return true;
		} else  if(obj instanceof StructuredType && ((StructuredType)obj).isMarkedGenerate()) {
			return true;
		}
		return false;
	}
 
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean pretty) {
		if (object instanceof StructuredType){
			StructuredType st = (StructuredType) object;
			appendNewLine(buffer, pretty, 0);
			appendComment(buffer, st);
			appendIncompleteDefinition(buffer, st, pretty);
			DDLFileMaker.incrementCreateStructuredType();
		} else if (object instanceof StructuredTypeProxyUDB) {
			// The proxy branch reads its flags from the underlying model type, whose design also
			// tells whether any table or view uses the type.
			StructuredTypeProxyUDB stp = (StructuredTypeProxyUDB) object;
			StructuredType st = stp.getStructuredType();
			appendNewLine(buffer, pretty, 0);
			appendComment(buffer, stp);

            boolean usedAsSuperClass = st.getDesign().hasUsageOfStructuredType(st);
            // error handling
            if (!st.isInstantiable() && usedAsSuperClass) {
            	// generate warning - the type is switched to instantiable to allow generation of attributes used in tables/views
            	appendNewLine(buffer, true, 0);
            	// Line breaks are forced whatever pretty says, because each -- comment runs to the
            	// end of its line and would otherwise swallow the DDL that follows.
            	appendStringWithSpace(buffer, "--  ERROR: Type " + st.getName() + " is defined as not instantiable but it's used");
            	appendNewLine(buffer, true, 0);
            	appendStringWithSpace(buffer, "--  in table/view definition - generated as instantiable");
            	appendNewLine(buffer, true, 0);
            	DDLFileMaker.incrementErrors();
            }
            // Predefined types get no CREATE TYPE and are not counted as created, but they can
            // still receive the error text and error count above.
            if (!st.isPredefined()){
            	appendIncompleteDefinition(buffer, stp, pretty);
            	DDLFileMaker.incrementCreateStructuredType();
            }
		} 
	}

	/*
	 * DB2 CREATE TYPE syntax:
     CREATE
     TYPE type_name
     [AS {(built-in or user-defined data type source-type-list)|structured-type
         }]
     [AS CHAR FOR BIT DATA | AS CHAR FOR SBCS DATA]
     [[NOT] INSTANTIABLE]
     [NOT FINAL]
     [INLINE LENGTH integer]
     [MODE DB2SQL | HIERARCHY]
     [REF USING predefined-data-type]
     [[WITH FUNCTION ACCESS]
      | PROGRAM TYPE {MAIN | SUB} [LANGUAGE COBOL | LANGUAGE C | LANGUAGE OLE]
     ]
	  */

	private void appendIncompleteDefinition(StringBuffer sb, StructuredType st, boolean pretty) {
	    
	    // This model-only form writes just CREATE TYPE with the unformatted model name and the
	    // terminator, without a schema or any other clause.
	    appendNewLine(sb, pretty, 0);
	    appendStringWithSpace(sb, "CREATE");
	    appendStringWithSpace(sb, "TYPE");
	    appendStringWithSpace(sb, st.getName());
	    appendNewLine(sb, pretty, 0);
	    appendLineFinisher(sb, pretty);
	    appendNewLine(sb, pretty, 0);
	}

	private void appendIncompleteDefinition(StringBuffer sb, StructuredTypeProxyUDB stp, boolean pretty) {
	    StructuredType st = stp.getStructuredType();
	    
	    appendNewLine(sb, pretty, 0);
	    appendStringWithSpace(sb, "CREATE");
	    appendStringWithSpace(sb, "TYPE");
	    // The schema is written only when the proxy has one and the settings ask for
	    // schema-qualified DDL; the dot joins the schema to the type name.
	    if (stp.getSchema() != null && stp.getAppView().getSettings().isIncludeSchemaInDDL()) {
	    	appendString(sb, stp.getStorageDesign().getFormatedName(stp.getSchema()));
	    	appendString(sb, '.');
	    }
	    appendStringWithSpace(sb, stp.getStorageDesign().getFormatedName(stp.getName()));
	    if (stp.hasParentType()) {
	    	// The parent is cast to the UDB proxy so that its own storage design formats its
	    	// schema and name; whether a schema is shown still depends on this proxy's settings.
	    	StructuredTypeProxyUDB pt = (StructuredTypeProxyUDB) stp.getParentType();
	        appendStringWithSpace(sb, "UNDER");
	        if (pt.getSchema() != null && stp.getAppView().getSettings().isIncludeSchemaInDDL()) {
	        	appendString(sb, pt.getStorageDesign().getFormatedName(pt.getSchema()));
	        	appendString(sb, '.');
	        }
	    	appendStringWithSpace(sb, pt.getStorageDesign().getFormatedName(pt.getName()));
	    }


	    boolean usedAsSuperClass = st.getDesign().hasUsageOfStructuredType(st);

	    appendNewLine(sb, pretty, 1);
        // NOT is left out for types that are in use, so a type that is both non-instantiable and
        // used comes out INSTANTIABLE, matching the error text written by doAppend.
        if (!st.isInstantiable() && !usedAsSuperClass)
        	appendStringWithSpace(sb, "NOT");
        appendStringWithSpace(sb, "INSTANTIABLE");
	    
	    // An empty inline length leaves out the INLINE LENGTH clause; any other text is copied as
	    // given.
	    if (!"".equalsIgnoreCase(stp.getInlineLength())) {
		    appendNewLine(sb, pretty, 1);
		    appendStringWithSpace(sb, "INLINE");
		    appendStringWithSpace(sb, "LENGTH");
		    appendStringWithSpace(sb, stp.getInlineLength());
	    }
	    if (!st.isFinal()) {
		    appendNewLine(sb, pretty, 1);
		    appendStringWithSpace(sb, "NOT");
		    appendStringWithSpace(sb, "FINAL");
	    }
	    appendNewLine(sb, pretty, 1);
	    appendStringWithSpace(sb, "MODE DB2SQL");
	    // WITH FUNCTION ACCESS is added only when the setting is YES, in any letter case.
	    if ("YES".equalsIgnoreCase(stp.getWithFunctionAccess())) {
		    appendNewLine(sb, pretty, 1);
		    appendStringWithSpace(sb, "WITH");
		    appendStringWithSpace(sb, "FUNCTION");
		    appendStringWithSpace(sb, "ACCESS");
	    }
	    // REF USING is emitted when the proxy has a type set, and takes the proxy's data type text
	    // as its argument.
	    if (stp.getType() != null) {
		    appendNewLine(sb, pretty, 1);
		    appendStringWithSpace(sb, "REF");
		    appendStringWithSpace(sb, "USING");
		    appendStringWithSpace(sb, stp.getDataType());
	    }
	    // Each cast clause appears only when its function name is non-empty: the first casts
	    // source to REF, and the second casts REF to source.
	    if (!"".equalsIgnoreCase(stp.getRefType2RefCastFunction())) {
		    appendNewLine(sb, pretty, 1);
		    appendStringWithSpace(sb, "CAST");
		    appendStringWithSpace(sb, "(SOURCE AS REF)");
		    appendStringWithSpace(sb, "WITH");
		    appendStringWithSpace(sb, stp.getRefType2RefCastFunction());
	    }
	    if (!"".equalsIgnoreCase(stp.getRef2RefTypeCastFunction())) {
		    appendNewLine(sb, pretty, 1);
		    appendStringWithSpace(sb, "CAST");
		    appendStringWithSpace(sb, "(REF AS SOURCE)");
		    appendStringWithSpace(sb, "WITH");
		    appendStringWithSpace(sb, stp.getRef2RefTypeCastFunction());
	    }
	    appendNewLine(sb, pretty, 0);
	    appendLineFinisher(sb, pretty);
	    appendNewLine(sb, pretty, 0);
	}
}
