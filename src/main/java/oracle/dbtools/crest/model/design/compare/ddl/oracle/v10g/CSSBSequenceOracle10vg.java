/*
 * Generates a CREATE SEQUENCE statement followed by GRANT statements for one compared sequence.
 * doAppend first stores the sequence's storage design in a field. It then builds the statement in
 * a separate buffer: a name header, then option clauses in a fixed order. Each option helper
 * writes either the explicit value or, when the settings ask to include default settings in DDL,
 * the default keyword or value. appendPermissions then scans the design's permission set for
 * grants on this sequence. The option and grant helpers read the field, so doAppend must set it
 * before they run.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBSequenceOracle10vg extends AbstractCSSBOracle {
    
    /**
     * This field is assigned at the start of each doAppend call and read by the option and grant
     * helpers for settings and name formatting, so it holds the design of the last sequence
     * processed.
     */
    private StorageDesign storageDesign;
    
    @Override
    protected void doAppend(StringBuffer sb, Object o, boolean newLine) {
        StringBuffer partialStatement = new StringBuffer();
        String statementHeader = "";
        CompareObjectSelection cos = (CompareObjectSelection)o;
        SequenceOraclev10g sequence = (SequenceOraclev10g)cos.getObject();
        // This must come before the option helpers, which dereference the field to read settings.
        this.storageDesign = sequence.getStorageDesign();
        appendComment(sb, sequence);
        appendStringWithSpace(partialStatement, "CREATE");
        appendStringWithSpace(partialStatement, "SEQUENCE");
        appendStringWithSpace(partialStatement, this.storageDesign.getFormatedName(sequence.getLongNameDDL()));
        // This captures the text "CREATE SEQUENCE <name> " before any option clause; the snapshot
        // is passed alongside the buffer to appendToBuffer.
        statementHeader = partialStatement.toString();
        // The clause order is fixed: START WITH, INCREMENT BY, MAXVALUE, MINVALUE, CYCLE, CACHE,
        // ORDER, then SESSION or GLOBAL for 12c designs.
        appendStartWith(partialStatement, sequence, newLine);
        appendIncrementBy(partialStatement, sequence, newLine);
        appendMaxValue(partialStatement, sequence, newLine);
        appendMinValue(partialStatement, sequence, newLine);
        appendCycle(partialStatement, sequence, newLine);
        appendCache(partialStatement, sequence, newLine);
        appendOrder(partialStatement, sequence, newLine);
        appendSession(partialStatement, sequence, newLine);
        appendToBuffer(sb, partialStatement, statementHeader);
        // The terminator is added after the options on its own line, and the buffer is then passed
        // to appendToBuffer a second time with the same header.
        appendNewLine(partialStatement, newLine, 0);
        appendLineFinisher(partialStatement, newLine);
        appendToBuffer(sb, partialStatement, statementHeader);
        CDDLFileMaker.incrementCreateSequence();
        appendNewLine(sb, newLine, 0);
        // The grants are written after the CREATE statement, so they refer to a sequence the
        // script has already created.
        appendPermissions(sb, sequence, newLine);
    }

    @Override
    public boolean canHandle(Object o) {
        // The cast is unchecked, so the argument must be a CompareObjectSelection.
        if (((CompareObjectSelection)o).getObject() instanceof SequenceOraclev10g) {
            return true;
        }
        return false;
    }
    
    /**
     * START WITH has no default form, so an empty start value writes nothing even when defaults
     * are requested.
     */
    private void appendStartWith(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if (isNotEmpty(sequence.getStartWith())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "START");
            appendStringWithSpace(sb, "WITH");
            appendStringWithSpace(sb, sequence.getStartWith());
        }
    }

    /**
     * With no increment and defaults requested, INCREMENT BY 1 is written; if neither holds, the
     * clause is left out.
     */
    private void appendIncrementBy(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if (isNotEmpty(sequence.getIncrementBy())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "INCREMENT");
            appendStringWithSpace(sb, "BY");
            appendStringWithSpace(sb, sequence.getIncrementBy());
        } else {
            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(sb, newLine, 1);
                appendStringWithSpace(sb, "INCREMENT");
                appendStringWithSpace(sb, "BY");
                appendStringWithSpace(sb, "1");
            }
        }
    }

    /**
     * An empty max value becomes NOMAXVALUE only when defaults are requested; otherwise nothing is
     * written.
     */
    private void appendMaxValue(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if (isNotEmpty(sequence.getMaxValue())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "MAXVALUE");
            appendStringWithSpace(sb, sequence.getMaxValue());
        } else {
            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(sb, newLine, 1);
                appendStringWithSpace(sb, "NOMAXVALUE");
            }
        }
    }

    /**
     * This mirrors appendMaxValue: it writes an explicit MINVALUE, or else NOMINVALUE only under
     * the default-settings option.
     */
    private void appendMinValue(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if (isNotEmpty(sequence.getMinValue())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "MINVALUE");
            appendStringWithSpace(sb, sequence.getMinValue());
        } else {
            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(sb, newLine, 1);
                appendStringWithSpace(sb, "NOMINVALUE");
            }
        }
    }

    /**
     * Any cycle value other than YES in any case, including null, counts as not cycling.
     */
    private void appendCycle(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if ("YES".equalsIgnoreCase(sequence.getCycle())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "CYCLE");
        } else {
            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(sb, newLine, 1);
                appendStringWithSpace(sb, "NOCYCLE");
            }
        }
    }

    /**
     * NOCACHE takes precedence over an explicit cache size but needs the exact uppercase "YES".
     * For example, noCache "YES" with cache "50" writes only NOCACHE, while noCache "yes" with
     * cache "50" writes CACHE 50. With neither set, CACHE 20 is written only when defaults are
     * requested.
     */
    private void appendCache(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if ("YES".equals(sequence.getNoCache())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "NOCACHE");
        } else if (isNotEmpty(sequence.getCache())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "CACHE");
            appendStringWithSpace(sb, sequence.getCache());
        } else {
            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(sb, newLine, 1);
                appendStringWithSpace(sb, "CACHE");
                appendStringWithSpace(sb, "20");
            }
        }
    }

    /**
     * ORDER is written for YES in any case; otherwise NOORDER is written only under the
     * default-settings option.
     */
    private void appendOrder(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if ("YES".equalsIgnoreCase(sequence.getOrder())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "ORDER");
        } else {
            if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
                appendNewLine(sb, newLine, 1);
                appendStringWithSpace(sb, "NOORDER");
            }
        }
    }

    /**
     * This clause is written only when the design is a StorageDesignOraclev12c; for other designs
     * nothing is written even if the session value is YES.
     */
    private void appendSession(StringBuffer sb, SequenceOraclev10g sequence, boolean newLine) {
        if (storageDesign instanceof StorageDesignOraclev12c) {        	
        	if ("YES".equalsIgnoreCase(sequence.getSession())) {
        		appendNewLine(sb, newLine, 1);
        		appendStringWithSpace(sb, "SESSION");
        	} else {
        		if (this.storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
        			appendNewLine(sb, newLine, 1);
        			appendStringWithSpace(sb, "GLOBAL");
        		}
        	}
        }
    }
    
    /**
     * The method walks the whole permission set of the sequence's design and picks entries whose
     * sequence equals this one. Each match can yield up to two GRANT statements: one for plain
     * privileges and one for privileges that carry WITH GRANT OPTION.
     */
    private void appendPermissions(StringBuffer sb, SequenceOraclev10g sequenceOraclev10g, boolean newLine) {
        StringBuffer partialStatement = new StringBuffer();
        String statementHeader = "";
        Iterator<PermissionsOraclev10g> iter = 
                ((StorageDesignOracle)sequenceOraclev10g.getStorageDesign()).getPermissionsSet().iterator();
        while (iter.hasNext()) {
            PermissionsOraclev10g permission = iter.next();
            // A matching permission whose privileges string is empty produces no plain GRANT.
            if (permission.getSequence() != null && permission.getSequence().equals(sequenceOraclev10g) &&
                    !permission.getPrivileges().equalsIgnoreCase("")) {
                appendNewLine(sb, newLine, 0);
                appendNewLine(sb, newLine, 0);
                appendComment(sb, permission);
                appendStringWithSpace(partialStatement, "GRANT");
                appendStringWithSpace(partialStatement, permission.getPrivileges());
                appendObject(partialStatement, permission, newLine);
                appendTo(partialStatement, permission);
                // The header is captured before the optional hierarchy clause is added.
                statementHeader = partialStatement.toString();
                appendHierrarchyOption(partialStatement, permission, newLine);
                appendToBuffer(sb, partialStatement, statementHeader);
                appendNewLine(partialStatement, newLine, 0);
                // Grant statements end with a literal semicolon, not with appendLineFinisher as
                // the CREATE statement does.
                partialStatement.append(';');
                appendNewLine(partialStatement, newLine, 0);
                appendToBuffer(sb, partialStatement, statementHeader);
            }
            // This second grant for the same permission is emitted only when its grant-option
            // privileges string is non-empty.
            if (permission.getSequence() != null && permission.getSequence().equals(sequenceOraclev10g) &&
                    !permission.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {
                appendNewLine(partialStatement, newLine, 0);
                appendNewLine(partialStatement, newLine, 0);
                appendComment(partialStatement, permission);
                appendStringWithSpace(partialStatement, "GRANT");
                appendStringWithSpace(partialStatement, permission.getPrivilegesWithGrantOption());
                appendObject(partialStatement, permission, newLine);
                appendTo(partialStatement, permission);
                // The grant option is added after the grantee, so the statement reads GRANT ... ON
                // ... TO ... WITH GRANT OPTION.
                appendGrantOption(partialStatement, permission);
                statementHeader = partialStatement.toString();
                appendHierrarchyOption(partialStatement, permission, newLine);
                appendToBuffer(sb, partialStatement, statementHeader);
                appendNewLine(partialStatement, newLine, 0);
                partialStatement.append(';');
                appendNewLine(partialStatement, newLine, 0);
                appendToBuffer(sb, partialStatement, statementHeader);
            }
        }
    }

    /**
     * Both callers have already checked that the sequence is non-null, so from them ON and the
     * formatted sequence name are always written.
     */
    private void appendObject(StringBuffer sb, PermissionsOraclev10g permission, boolean newLine) {
        if (permission.getSequence() != null) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "ON");
            appendStringWithSpace(sb, this.storageDesign.getFormatedName(permission.getSequence().getLongNameDDL()));
        }
    }

    /**
     * PUBLIC replaces any user or role. Otherwise the user name and then the role name are
     * appended, each formatted, so a permission holding both lists both, and one holding neither
     * leaves a bare TO.
     */
    private void appendTo(StringBuffer sb, PermissionsOraclev10g permission) {
        appendStringWithSpace(sb, "TO");
        if ("YES".equalsIgnoreCase(permission.getPublic())) {
            appendStringWithSpace(sb, "PUBLIC");
        } else {
            if (permission.getUser() != null) {
                appendStringWithSpace(sb, this.storageDesign.getFormatedName(permission.getUser().getName()));
            }
            if (permission.getRole() != null) {
                appendStringWithSpace(sb, this.storageDesign.getFormatedName(permission.getRole().getName()));
            }
        }
    }

    /**
     * The clause is omitted whenever a role is set; for example, a permission with a user and no
     * role gets it, while one with a role does not.
     */
    private void appendGrantOption(StringBuffer sb, PermissionsOraclev10g permission) {
        if (permission.getRole() == null) {
            appendStringWithSpace(sb, "WITH GRANT OPTION");
        }
    }

    /**
     * WITH HIERARCHY OPTION goes on an indented new line when the hierarchy flag is YES in any
     * case.
     */
    private void appendHierrarchyOption(StringBuffer sb, PermissionsOraclev10g permission, boolean newLine) {
        if ("YES".equalsIgnoreCase(permission.getHierarchyOption())) {
            appendNewLine(sb, newLine, 1);
            appendStringWithSpace(sb, "WITH HIERARCHY OPTION");
        }
    }
}
