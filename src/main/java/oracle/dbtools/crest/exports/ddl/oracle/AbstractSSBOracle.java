package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;

public abstract class AbstractSSBOracle extends SQLStatementBuilder {
    
   /**
    * Prefix for table trigger substituting tables. 
    */
    public static String TABLE_SUBST_TR_PREFIX = "SUBS_TR_T_";
    
    /**
     * Prefix for column trigger substituting tables.
     */
    public static String COLUMN_SUBST_TR_PREFIX = "SUBS_TR_C_";
    
    /**
     * Ensure that TRUE/FALSE is set as 1/0 for DECIMAL columns.
     * Do not add quotes for NULL, SYSDATE, SYSTIMESTAMP and other Oracle keywords
     * or sequence references. Add quotes in all other cases.
     */
    @Override
    protected String addQuotesToDefault
        (String dataType, String defaultValue) {
        // A null defaultValue throws here. Matching ignores case and surrounding blanks, so "
        // sysdate " comes back as "sysdate": trimmed, unquoted, with its case kept.
        String strValue=defaultValue.trim();
        String valueU=strValue.toUpperCase();
         // The boolean mapping applies to DECIMAL only. "true" on a DECIMAL column becomes 1; on
         // any other type it falls through and the superclass quotes it.
         if (("TRUE".equals(valueU) || "FALSE".equals(valueU)) 
        	 && "DECIMAL".equalsIgnoreCase(dataType)) {
        	 strValue=("TRUE".equals(valueU) ? "1" : "0");
         } else
     	 if ("NULL".equals(valueU) || "ROWID".equals(valueU) ||
     		 "CURRENT_DATE".equals(valueU) ||
     		 "CURRENT_TIMESTAMP".equals(valueU) ||
     		 "DBTIMEZONE".equals(valueU)        ||
     		 "LOCALTIMESTAMP".equals(valueU)    ||
     		 "SESSIONTIMEZONE".equals(valueU)   ||
     		 "SYSDATE".equals(valueU)           ||
     		 "SYSTIMESTAMP".equals(valueU)      ||
     		 "USER".equals(valueU)              ||
     		 valueU.endsWith(".CURRVAL")        ||
     		 valueU.endsWith(".NEXTVAL") ) {
     		 // keyword values are returned trimmed and unquoted
         } else {
        	 strValue=super.addQuotesToDefault(dataType, defaultValue);
         }
         return strValue;
    }
    
}
