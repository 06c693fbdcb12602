/*
 * Builds Oracle 12c table DDL by overriding column-level hooks of the 11g table builder. It adds
 * the INVISIBLE keyword, emits sequences and triggers for auto-increment columns, and writes
 * either a GENERATED ... AS IDENTITY clause or a DEFAULT clause for each column.
 * appendWithDefaultDefinition takes the identity path only for identity columns whose DDL type is
 * IDENTITY_CLAUSE and whose datatype string contains no CHAR; otherwise it falls back to DEFAULT,
 * using a sequence NEXTVAL for auto-increment columns set to DEFAULT_CLAUSE. One lazily created
 * SSBAutoIncrementColumnOracle serves both sequence emission and sequence naming, and the
 * hasIdentityOptions flag links appendIdentityOptions with startIdentityOption so the option list
 * is opened once and closed only when something was written.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v12c;

import java.util.Collection;

import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v11g.SSBTableOraclev11g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.ColumnProxyOraclev12c;

public class SSBTableOraclev12c extends SSBTableOraclev11g
{
    /**
     * Created from storageDesign on first need and then reused for every later column handled by
     * this builder instance.
     */
    private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
    /**
     * Set true by startIdentityOption once "(" is written, and reset at the start of every
     * appendIdentityOptions call so each column begins with no open option list.
     */
    private boolean hasIdentityOptions;
    
    public SSBTableOraclev12c()
    {
        super();
    }
    
    @Override
    protected void appendInvisible(StringBuffer str, ColumnProxyOracle proxy)
    {
        // The cast requires the 12c builder to receive 12c proxies; any other ColumnProxyOracle
        // subtype throws ClassCastException here.
        ColumnProxyOraclev12c prox12c = (ColumnProxyOraclev12c)proxy;
        if(prox12c.getInvisible().equalsIgnoreCase("YES"))
        {
            appendStringWithSpace(str, "INVISIBLE");
        }
    }
    
    @Override
    protected void appendAutoIncrementSequences( StringBuffer str, Table tab, boolean appendOwnerName )
    {
        // Only columns flagged as auto-increment get a sequence and trigger; all other columns are
        // passed over.
        for( Column col : (Collection<Column>) tab.getElementsCollection() )
        {
            if( col.isAutoIncrementColumn() )
            {
                if( ssbAutoIncCol == null )
                {
                    ssbAutoIncCol = new SSBAutoIncrementColumnOracle( storageDesign );
                }
                ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger( str, col, appendOwnerName, false );
            }
        }
    }
    
    /**
     * Appends either the identity clause or the DEFAULT clause of the column.
     * 
     * @param str
     * @param columnProxy
     */
    @Override
    protected void appendWithDefaultDefinition( StringBuffer str, ColumnProxyOracle columnProxy )
    {
        Column column = columnProxy.getColumn();
        // For column with AutoIncrement, IdentityClause, consider following factors
        // ID  NUMBER  NOT NULL  GENERATED AS IDENTITY(START WITH 1 INCREMENT BY 1),
        if( column.isIdentityColumn() && 
            columnProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase( "IDENTITY_CLAUSE" ) &&
            column.getDatatypeString( storageDesign.getRDBMSType().getName()).toUpperCase().indexOf( "CHAR") <= -1 )
        {
            //DEFAULT AND AUTOINCREMENT CAN NOT BE CHOOSEN AT THE SAME TIME -- DON'T CHECK THE NEXT     
            appendStringWithSpace( str, "GENERATED" );
    
            // With generate-always set, the DEFAULT ON NULL flag is never consulted; it is read
            // only on the BY DEFAULT branch, giving e.g. "GENERATED BY DEFAULT ON NULL AS
            // IDENTITY".
            if( column.isAutoIncrementGenerateAlways() )
            {
                appendStringWithSpace( str, "ALWAYS" );
            }
            else
            {
                appendStringWithSpace( str, "BY" );
                appendStringWithSpace( str, "DEFAULT" );
                if(((ColumnProxyOraclev12c)columnProxy).getDefaultOnNull().equalsIgnoreCase("YES"))
                {
                    appendStringWithSpace( str, "ON" );
                    appendStringWithSpace( str, "NULL" );
                }
            }
    
            appendStringWithSpace( str, "AS" );
            appendStringWithSpace( str, "IDENTITY" );
            appendIdentityOptions( str, column );
    
            // Returning here skips the DEFAULT branch, so an identity column written this way
            // never also receives a DEFAULT value.
            return;
        }
        else
        {
            
            // Starts from the proxy's own default value, which is replaced below for
            // sequence-backed auto-increment columns.
            String defaultTemp = columnProxy.getDefaultValue();
    
            // If Column is AutoIncrement and its DDLGeneraionType is selected as DEFAULT CLAUSE, 
            // get the Sequence name and append sequence name as the name
            if ( column.isAutoIncrementColumn()
                    && columnProxy.getDDLTypeForAutoIncCol().equalsIgnoreCase( "DEFAULT_CLAUSE" ) )
            {
                if ( ssbAutoIncCol == null )
                {
                    ssbAutoIncCol = new SSBAutoIncrementColumnOracle( storageDesign );
                }
                // The default becomes the generated sequence name followed by ".NEXTVAL",
                // replacing any default set on the proxy.
                defaultTemp = ssbAutoIncCol.generateSequenceName( null, column, false ) + ".NEXTVAL";
            }
    
            // A null or empty default writes nothing, so ON NULL can only appear together with an
            // actual default value.
            if ( defaultTemp != null && !"".equalsIgnoreCase( defaultTemp ) )
            {
                appendStringWithSpace( str, "DEFAULT" );
                if(((ColumnProxyOraclev12c)columnProxy).getDefaultOnNull().equalsIgnoreCase("YES"))
                {
                    appendStringWithSpace( str, "ON" );
                    appendStringWithSpace( str, "NULL" );
                }

                String defaultVal = column.getDatatypeString(storageDesign.getRDBMSType().getName());
                // The column's datatype string goes to addQuotesToDefault along with the raw
                // default, and its result is what gets written after DEFAULT.
                defaultVal = addQuotesToDefault( defaultVal, defaultTemp );
                appendStringWithSpace( str, defaultVal);
            }
        }
    }
    
    private void appendIdentityOptions( StringBuffer str, Column curColumn )
    {
        hasIdentityOptions = false;
        boolean includeDefaultSettingsInDDL = storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL();
    
        if( !"".equals( curColumn.getAutoIncrementStartWith() ) )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "START" );
            appendStringWithSpace( str, "WITH" );
            appendStringWithSpace( str, curColumn.getAutoIncrementStartWith() );
        }
    
        Integer incrementBy = curColumn.getAutoIncrementIncrementBy();
    
        // Only values other than 0 and 1 count as explicit: 5 gives INCREMENT BY 5 and -1 gives
        // INCREMENT BY -1, while 0 or 1 write INCREMENT BY 1 only when default settings are
        // included.
        if( incrementBy.intValue() > 1 || incrementBy.intValue() < 0 )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "INCREMENT" );
            appendStringWithSpace( str, "BY" );
            appendStringWithSpace( str, incrementBy );
        }
        else if( includeDefaultSettingsInDDL )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "INCREMENT" );
            appendStringWithSpace( str, "BY" );
            appendStringWithSpace( str, "1" );
            
            
        }
    
        String minValue = curColumn.getAutoIncrementMinValue();
        if( minValue == null || minValue.equals( "" ) )
        {
            if( includeDefaultSettingsInDDL )
            {
                startIdentityOption( str );
                appendStringWithSpace( str, "NOMINVALUE" );
            }
        }
        else
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "MINVALUE" );
            appendStringWithSpace( str, minValue );
        }
    
        String maxValue = curColumn.getAutoIncrementMaxValue();
        if( maxValue == null || maxValue.equals( "" ) )
        {
            if( includeDefaultSettingsInDDL )
            {
                startIdentityOption( str );
                appendStringWithSpace( str, "NOMAXVALUE" );
            }
        }
        else
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "MAXVALUE" );
            appendStringWithSpace( str, maxValue );
    
        }
    
        if( curColumn.isAutoIncrementCycle() )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "CYCLE" );
        }
        else if( includeDefaultSettingsInDDL )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "NOCYCLE" );
        }
    
        Integer cacheSize = curColumn.getAutoIncrementCache();
        // A disabled cache overrides any size; a null or non-positive size counts as unset and
        // yields CACHE 20 only with default settings, while e.g. 50 yields CACHE 50.
        if( curColumn.isAutoIncrementDisableCache() )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "NOCACHE" );
        }
        else if( cacheSize == null || cacheSize.intValue() <= 0 )
        {
            if( includeDefaultSettingsInDDL )
            {
                startIdentityOption( str );
                appendStringWithSpace( str, "CACHE" );
                appendStringWithSpace( str, "20" );
            }
        }
        else
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "CACHE" );
            appendStringWithSpace( str, cacheSize );
        }
    
        if( curColumn.isAutoIncrementOrder() )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "ORDER" );
        }
        else if( includeDefaultSettingsInDDL )
        {
            startIdentityOption( str );
            appendStringWithSpace( str, "NOORDER" );
        }
    
        // The list is closed only if startIdentityOption opened it; with no option written the
        // clause simply ends at IDENTITY.
        if( hasIdentityOptions )
        {
            appendStringWithSpace( str, ')' );
        }
    }

    /**
     * Every option calls this before its keywords; the first call moves to a new line indented
     * eight spaces and opens "(", and later calls do nothing, so options follow one another inside
     * a single parenthesis.
     */
    private void startIdentityOption( StringBuffer str )
    {
        if( !hasIdentityOptions )
        {
            str.append( NEWLINE ).append( "    " ).append( "    " );
            appendStringWithSpace( str, '(' );
            hasIdentityOptions = true;
        }
    }


}
