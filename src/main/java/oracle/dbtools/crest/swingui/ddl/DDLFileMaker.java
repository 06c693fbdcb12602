/*
 * Builds the text of a DDL script for one storage design in a StringBuffer and reports progress
 * through a ProgressDialog. generateDDLContent writes a header and then runs the storage design's
 * generators in a fixed order: drops, users, incomplete types, dependency-sorted types, packages,
 * dependency-sorted general objects, scope, redaction and TSDP policies, triggers, auto-increment
 * columns and end scripts, followed by a summary of counters. The counters are static, so every
 * instance shares them. They change only through the public increment methods and resetCounters,
 * and every increment is ignored while normalIncrement is false. sortObjects leaves its
 * depth-first dependency order in the sorted field, and callers read that field right after each
 * call. getContent caches the buffer's text until clearContent resets it.
 */
package oracle.dbtools.crest.swingui.ddl;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.exports.ddl.DDLAdvancedGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.SQLAnalyzer;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k8.StorageDesignSqlServerv2k8;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v97.StorageDesignUDBv9;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.MessageDialogs;

/**
 * Central place for DDL text generation functionality.
 */
public class DDLFileMaker extends ModelObject {
	/**
	 * Source of every object list and generator used by generateDDLContent; when null, that method
	 * writes only the header and a no-storage-design message.
	 */
	private StorageDesign storageDesign;
    /**
     * Created lazily by buffer(); every generator appends into this same instance, and
     * clearContent empties it rather than replacing it.
     */
    private StringBuffer contentBuffer;
    /**
     * Never null: setStatusBarOwner substitutes a NullStatusBarOwner for null, so statusMessage
     * can always dereference it.
     */
    private StatusBarOwner statusBarOwner = new StatusBarOwner.NullStatusBarOwner();
    /**
     * Cached text of the buffer, filled on the first getContent call; it can drift from the buffer
     * until clearContent or setContent(null) resets it.
     */
    private String content;
	/**
	 * Static statement counters shared by every DDLFileMaker instance; generateDDLContent zeroes
	 * them through resetCounters before the generators run, and appendCounters prints the subset
	 * matching the RDBMS type.
	 */
	private static int createDatabase = 0, createTable = 0, createIndex = 0, createTablespace = 0, createView = 0, alterTable = 0;
	private static int createTrigger = 0, alterTrigger = 0;
	private static int createPackage = 0, createPackageBody = 0;
	private static int createProc = 0, createFunction = 0;
    private static int redactionPolicies = 0;
    private static int tsdpPolicies = 0;
	private static int createAlias = 0;
	private static int createAuxTable = 0;
	private static int createDistinctType = 0, createStructuredType = 0, createStructuredTypeBody = 0;
	private static int createStoGroup = 0;
	private static int createSynomym = 0;
	private static int createCluster = 0, createContext = 0, createDimension = 0, createDirectory = 0, createRole = 0;
	private static int createRollbackSegment = 0;
	private static int createSequence = 0, createSnapshot = 0;
    private static int createDiskgroup = 0, createUser = 0;
    private static int createDefault = 0, createRule = 0, createIndexOnView = 0;
    private static int createInstance = 0, createNodeGroup = 0, createDbPartitionGroup = 0, createBufferPool = 0;
    private static int createSchema = 0;
	private static int dropDatabase = 0, dropTablespace = 0, dropAlias = 0, dropTriggers = 0, dropProcedures = 0, dropStogroup = 0, dropSynonym = 0, dropDistinctType = 0, dropSequence = 0;
	/**
	 * errors is read by checkErrors to decide whether to show the design-rules dialog; warnings
	 * only appears in the summary.
	 */
	private static int errors = 0, warnings = 0;
	private static int createCollectionType = 0;
    private static int createPartitionFunction = 0, createPartitionScheme = 0;
    /**
     * Starts at 10, grows by 10 per counted incrementAdvancedStep call and returns to 10 in
     * resetCounters.
     */
    private static int advancedStep = 10;
    /**
     * While false, every increment method does nothing; addToSorted clears it around DDL that is
     * generated only for dependency analysis, so that text is not counted in the summary.
     */
    private static boolean normalIncrement = true;
	
    /**
     * Padding character used by appendFormattedString to align the counts in the summary.
     */
    private static final char INTERVAL = ' ';
    /**
     * Static, so it is shared across instances; generateDDLContent nulls it at the start of each
     * run and sets it only when the advanced DDL type is selected and the storage design supplies
     * one.
     */
    private static DDLAdvancedGenerator ddlAdvancedGenenerator = null;

	/**
	 * Only binds the design; a storage design must be set through setStorageDesign before
	 * generateDDLContent produces more than the header.
	 */
	public DDLFileMaker(Design design) {
		setDesign(design);
	}
    
    /**
     * An RDBMSSite is resolved to its storage design through the current design of the app view;
     * any other argument type, including null, is ignored and leaves the previous storage design
     * in place.
     */
    public void setStorageDesign(Object storageDesignOrSite) {
        if(storageDesignOrSite instanceof StorageDesign) {
            setStorageDesign((StorageDesign)storageDesignOrSite);
        } else if(storageDesignOrSite instanceof RDBMSSite) {
            setStorageDesign(getAppView().getCurrentDesign().getStorageDesign((RDBMSSite)storageDesignOrSite));
        }
    }
    
    /**
     * A null argument is accepted and clears the storage design without opening anything.
     */
    public void setStorageDesign(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
        // Opening loads the proxies of the relational objects that the generators write.
        if (storageDesign != null) {
            storageDesign.openStorageDesign();
        }
    }
    
    public StorageDesign getStorageDesign() {
        return storageDesign;
    }
    
    /**
     * Null falls back to a fresh NullStatusBarOwner so the field keeps its non-null rule.
     */
    public void setStatusBarOwner(StatusBarOwner statusBarOwner) {
        if (statusBarOwner != null) {
            this.statusBarOwner = statusBarOwner;
        } else {
            this.statusBarOwner = new StatusBarOwner.NullStatusBarOwner();
        }
    }
	
    /**
     * Returns the same buffer on every call, creating it on the first use.
     */
    public StringBuffer buffer() {
        if(contentBuffer == null) {
            contentBuffer  = new StringBuffer();
        }
        return contentBuffer;
    }
    
    /**
     * Measures the live buffer, not the cached content string, so it reflects appends made after
     * getContent.
     */
    public int getTextSize() {
        return buffer().length();
    }
    
    
    /**
     * The dialog is dereferenced throughout, so pd must not be null. The selected RDBMS site is
     * switched to the storage design's site for the run and put back at the end. Each generator
     * appends straight into buffer(). Only objects marked for generation reach the type and
     * general phases, and those two phases emit in the order left by sortObjects.
     */
    public void generateDDLContent(ProgressDialog pd) {
        // With no storage design an empty list stands in, so the progress maximum becomes 10.
        List ddlObjects = getStorageDesign() == null ? Collections.EMPTY_LIST : getStorageDesign().getListOfDDLObjects();
        Iterator dropObjects, userObjects, packageObjects, scopeObjects, 
            endscriptObjects, incompleteTypeObjects, typeObjects, redactionPolicyObjects, tsdpPolicyObjects;
        int count = 0;
        
        // One progress step per DDL object plus 10; for example 40 objects give a maximum of 50.
        pd.setMaximum(ddlObjects.size() + 10);
        
        // Remembered so the same site can be selected again once generation ends.
        RDBMSSite controllerSite = getAppView().getCurrentDesign().getSelectedRDBMSSite();
        getAppView().getCurrentDesign().setSelectedRDBMSSite(getStorageDesign() == null ? controllerSite : getStorageDesign().getRDBMSSite());

        pd.setNote(Messages.getString("DDLFileMaker.ClearContent"));
        pd.setProgress(0);
        // Empties both the buffer and the cached string, so getContent after this run returns only
        // the new text.
        clearContent();
        
        buffer().append(Messages.getString("DDLFileMaker.GeneratedBy"))
                .append(Extension.getExtensionVersion()).append(newline());
        buffer().append(Messages.getString("DDLFileMaker.At"))
                .append(MDConfiguration.timeToString(System.currentTimeMillis())).append(newline());
        // This branch skips resetCounters and the summary, so the counters keep the values from
        // the previous run.
        if (getStorageDesign() == null) {
            pd.setProgress(100);
            buffer().append(Messages.getString("DDLFileMaker.NoStorageDesignAvailable"));
        } else {
            buffer().append(Messages.getString("DDLFileMaker.Site"))
                    .append(getStorageDesign().getName()).append(newline());
            buffer().append(Messages.getString("DDLFileMaker.Type"))
                    .append(getStorageDesign().getRDBMSType()).append(newline()).append(newline()).append(newline()).append(newline());
            
            count = 0;
            // Zeroed before any generator runs, so the summary counts only this run's statements.
            resetCounters();
            // Cleared first, so an advanced generator left over from an earlier run is not kept
            // when this run does not set one.
            setddlAdvancedGenenerator(null);
            
            DDLAdvancedGenerator dag = null;
            dag = getStorageDesign().createDDLAdvancedGenerator();
            // The header written here and the finisher added near the end are guarded by the same
            // two conditions, so they always appear together or not at all.
            if (DDLGenerationOptions.getDDLType() > 0 && dag != null) {
                setddlAdvancedGenenerator(dag);
                dag.setDDLExceptionList(getAppView().getDDLExceptionList());                    
                dag.addAdvanceHeader(buffer());
            }
            
            // do the drops first
            DDLGenerator dg = getStorageDesign().getDDLDropGenerator();
            // The drop generator's temporary objects are cleared before its loop, as the TSDP
            // generator's are before its own loop.
            dg.clearTemporaryObjects();
            dropObjects = getStorageDesign().ddlDropObjects();
            pd.setNote(Messages.getString("DDLFileMaker.GenerateDropStatements"));
            pd.setProgress(5);
            Iterator iter1 = dropObjects;
            while (iter1.hasNext()) {
                ModelObject o = (ModelObject)iter1.next();
                dg.appendDDLFor(buffer(), o);
            }
            
            pd.setProgress(10);

            // now do the user definitions
            dg = getStorageDesign().getDDLUserGenerator();
            userObjects = getStorageDesign().ddlUserObjects();
            pd.setNote(Messages
                    .getString("DDLFileMaker.DDLFileMaker.GenerateUserDefinitions"));
            pd.setProgress(12);
            iter1 = userObjects;
            while (iter1.hasNext()) {
                ModelObject o = (ModelObject)iter1.next();
                dg.appendDDLFor(buffer(), o);
            }

            pd.setProgress(14);
            // do the IncompleteType definitions
            dg = getStorageDesign().getDDLIncompleteTypeGenerator();
            incompleteTypeObjects = getStorageDesign()
                    .ddlIncompleteTypeObjects();
            pd.setNote(Messages
                    .getString("DDLFileMaker.GenerateIncompleteTypeDefinitions"));
            iter1 = incompleteTypeObjects;
            while (iter1.hasNext()) {
                ModelObject o = (ModelObject)iter1.next();
                dg.appendDDLFor(buffer(), o);
            }

            pd.setProgress(16);
            // do the Type definitions
            // first we must sort these according to their dependencies
            dg = getStorageDesign().getDDLTypeGenerator();
            typeObjects = getStorageDesign().ddlTypeObjects();
            pd.setNote(Messages
                    .getString("DDLFileMaker.GenerateTypeDefinitions"));
            // Collects only the type objects marked for generation; unmarked ones are neither
            // processed nor emitted. The list is reused later for the general objects.
            List<ModelIDObject> todo = new ArrayList<ModelIDObject>();
            Iterator iter4 = typeObjects;
            while (iter4.hasNext()) {
                ModelIDObject o =(ModelIDObject) iter4.next();
                if (o.isMarkedGenerate()) {
                    todo.add(o);
                    // Dependencies are processed for each marked type before sortObjects reads the
                    // parsed depend-on lists.
                    getStorageDesign().processDependencies(o, Collections.EMPTY_LIST);
                }
            }
            // sortObjects returns nothing; its result is the sorted field, which the next line
            // must read before any other sort overwrites it.
            sortObjects(todo);
            iter4 = sorted.iterator();
            while (iter4.hasNext()) {
                ModelObject o = (ModelObject)iter4.next();
                dg.appendDDLFor(buffer(), o);
            }

            pd.setProgress(20);
            // do the Package definitions
            dg = getStorageDesign().getDDLPackageGenerator();
            packageObjects = getStorageDesign().ddlPackageObjects();
            pd.setNote(Messages
                    .getString("DDLFileMaker.GeneratePackageDefinitions"));
            iter1 = packageObjects;
            while (iter1.hasNext()) {
                ModelObject o = (ModelObject)iter1.next();
                dg.appendDDLFor(buffer(), o);
            }

            pd.setProgress(22);
            // now do the general creates/alters
            dg = getStorageDesign().getDDLGenerator();
            // first we need to do some analyzing of connections
            todo.clear();
            Iterator iter2 = ddlObjects.iterator();
            while (iter2.hasNext()) {
                ModelIDObject o = (ModelIDObject)iter2.next();
                if (o.isMarkedGenerate()) {
                    todo.add(o);
                }
            }

            // find dependencies
            pd.setNote(Messages.getString("DDLFileMaker.FindingDependencies"));
            pd.setProgress(25);

            // Parsing runs on all marked objects before sortObjects, which orders them through
            // each object's getParsedDependOnList.
            getStorageDesign().parse(todo);

            // now order the objects by their dependencies
            pd.setProgress(30);
            sortObjects(todo);
            iter2 = sorted.iterator();
            while (iter2.hasNext()) {
                // count carries on through the scope and end-script loops, so the progress value
                // keeps rising across those phases.
                count++;
                ModelObject o = (ModelObject)iter2.next();
                pd.setNote(MessageFormat.format(Messages
                        .getString("DDLFileMaker.AppendDDLInfoFor"),
                        o.getName()));
                pd.setProgress(count);
                dg.appendDDLFor(buffer(), o);
            }
            // Dropped once emitted, so the sorted field holds no objects from this run afterwards.
            sorted.clear();

            // now try to force the scope
            dg = getStorageDesign().getDDLScopeGenerator();
            scopeObjects = getStorageDesign().ddlScopeObjects();
            iter2 = scopeObjects;
            while (iter2.hasNext()) {
                count++;
                ModelObject o = (ModelObject)iter2.next();
                pd.setNote(MessageFormat.format(Messages
                        .getString("DDLFileMaker.AlterTableAddScopeFor"),
                        o.getName()));
                pd.setProgress(count);
                dg.appendDDLFor(buffer(), o);
            }

            dg = getStorageDesign().getRedactionPolicyGenerator();
            redactionPolicyObjects = getStorageDesign().ddlRedactionPolicyObjects();
            iter2 = redactionPolicyObjects;
            // The redaction, TSDP, trigger and auto-increment loops pass plain objects without
            // casting to ModelObject and do not update the progress dialog.
            Object o;
            while (iter2.hasNext()) {
                o = iter2.next();
                dg.appendDDLFor(buffer(), o);
            }

            DDLGenerator tsdpGenerator = getStorageDesign().getTSDPGenerator();
            // The TSDP generator gets the same framing as the drop generator: temporary objects
            // cleared before its loop, and doOnFinish called afterwards even when there are no
            // policy objects.
            tsdpGenerator.clearTemporaryObjects();
            tsdpPolicyObjects = getStorageDesign().ddlTSDPPolicyObjects();
            iter2 = tsdpPolicyObjects;
            while (iter2.hasNext()) {
                o = iter2.next();
                tsdpGenerator.appendDDLFor(buffer(), o);
            }
            tsdpGenerator.doOnFinish(buffer());

            // now do the define of TRIGGERS causing
            dg = getStorageDesign().getDDLTriggerGenerator();
            scopeObjects = getStorageDesign().ddlTriggersCausingObjects();
            iter2 = scopeObjects;
            while (iter2.hasNext()) {
                o = iter2.next();
                dg.appendDDLFor(buffer(), o);
            }

            // now do the enabling of AUTOINCREMENT columns
            dg = getStorageDesign().getDDLAutoIncrementColumnGenerator();
            scopeObjects = getStorageDesign().ddlAutoIncrementColumnObjects();
            iter2 = scopeObjects;
            while (iter2.hasNext()) {
                o = iter2.next();
                dg.appendDDLFor(buffer(), o);
            }

            // now do the endscript stuff
            List<?> es = getStorageDesign().getDDLEndScriptGenerators();
            Iterator iterc = es.iterator();
            while (iterc.hasNext()) {
                dg = (DDLGenerator) iterc.next();
                endscriptObjects = getStorageDesign().ddlEndScriptObjects();
                iter2 = endscriptObjects;
                while (iter2.hasNext()) {
                    count++;
                    ModelObject owner = (ModelObject)iter2.next();
                    pd.setNote(MessageFormat.format(
                            Messages.getString("DDLFileMaker.EndScriptFor"),
                            owner.getName()));
                    pd.setProgress(count);
                    dg.appendDDLFor(buffer(), owner);
                }
            }
            
            // Closes what addAdvanceHeader opened, under the same option and non-null checks.
            if (DDLGenerationOptions.getDDLType() > 0 && dag != null) {
                dag.addStatementFinisher(buffer());
            }
            pd.setNote(Messages.getString("DDLFileMaker.FinishingGeneration"));
            pd.setProgress(97);
                
            buffer().append(newline()).append(newline());
            
            // dump the created counters
            appendCounters(buffer(), getStorageDesign().getRDBMSType());
        }
        
        // Runs on both branches and restores the site remembered before generation.
        getAppView().getCurrentDesign().setSelectedRDBMSSite(controllerSite);
    }

	/**
	 * Always writes the summary title, ten common counters, a block chosen by identity comparison
	 * of rt with RDBMS_TYPE constants, and then errors and warnings. A type that matches no branch
	 * gets only the common counters and the error and warning lines.
	 */
	private void appendCounters(StringBuffer buf, RDBMSType rt) {
        buf.append(Messages.getString("DDLFileMaker.SummaryReport"));
        buf.append(newline());
        buf.append("-- ");
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE TABLE", createTable);
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE INDEX", createIndex);
        buf.append(newline());
        appendFormattedString(buf, "-- ALTER TABLE", alterTable);
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE VIEW", createView);
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE PACKAGE", createPackage);
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE PACKAGE BODY", createPackageBody);
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE PROCEDURE", createProc);
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE FUNCTION", createFunction);
        buf.append(newline());
        appendFormattedString(buf, "-- CREATE TRIGGER", createTrigger);
        buf.append(newline());
        appendFormattedString(buf, "-- ALTER TRIGGER", alterTrigger);

        // DB2 v7 block: aliases, aux tables, databases, distinct types, stogroups, synonyms and
        // tablespaces, then eight drop counters.
        if (rt == StorageDesignDB2v70.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ALIAS", createAlias);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE AUX TABLE", createAuxTable);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DISTINCT TYPE",
                    createDistinctType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STOGROUP", createStoGroup);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SYNONYM", createSynomym);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE TABLESPACE", createTablespace);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TABLESPACE", dropTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP ALIAS", dropAlias);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP SYNONYM", dropSynonym);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP STOGROUP", dropStogroup);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DISTINCT TYPE", dropDistinctType);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP PROCEDURES", dropProcedures);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TRIGGERS", dropTriggers);
            buf.append(newline());
        }
        else if (rt == StorageDesignDB2v80.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ALIAS", createAlias);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE AUX TABLE", createAuxTable);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DISTINCT TYPE",
                    createDistinctType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STOGROUP", createStoGroup);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SYNONYM", createSynomym);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE TABLESPACE", createTablespace);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TABLESPACE", dropTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP ALIAS", dropAlias);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP SYNONYM", dropSynonym);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP STOGROUP", dropStogroup);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DISTINCT TYPE", dropDistinctType);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP PROCEDURES", dropProcedures);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TRIGGERS", dropTriggers);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP SEQUENCE", dropSequence);
            buf.append(newline());
        }
        else if (rt == StorageDesignUDBv71.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STRUCTURED TYPE",
                    createStructuredType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ALIAS", createAlias);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE BUFFERPOOL", createBufferPool);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DISTINCT TYPE",
                    createDistinctType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE INSTANCE", createInstance);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE NODE GROUP", createNodeGroup);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE TABLESPACE", createTablespace);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TABLESPACE", dropTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());
        }
        else if (rt == StorageDesignUDBv81.RDBMS_TYPE || rt == StorageDesignUDBv9.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STRUCTURED TYPE",
                    createStructuredType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ALIAS", createAlias);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE BUFFERPOOL", createBufferPool);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DISTINCT TYPE",
                    createDistinctType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE INSTANCE", createInstance);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE PARTITION GROUP",
                    createDbPartitionGroup);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SCHEMA", createSchema);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SEQUENCE", createSequence);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE TABLESPACE", createTablespace);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TABLESPACE", dropTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());
        }
        else if (rt == StorageDesignOraclev9i.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE COLLECTION TYPE",
                    createCollectionType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STRUCTURED TYPE",
                    createStructuredType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STRUCTURED TYPE BODY",
                    createStructuredTypeBody);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE CLUSTER", createCluster);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE CONTEXT", createContext);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DIMENSION", createDimension);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DIRECTORY", createDirectory);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLE", createRole);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLLBACK SEGMENT",
                    createRollbackSegment);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SEQUENCE", createSequence);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE MATERIALIZED VIEW",
                    createSnapshot);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SYNONYM", createSynomym);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE TABLESPACE", createTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE USER", createUser);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TABLESPACE", dropTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());
        }
        else if (rt == StorageDesignOraclev10g.RDBMS_TYPE
                || rt == StorageDesignOraclev11g.RDBMS_TYPE
                || rt == StorageDesignOraclev12c.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE COLLECTION TYPE",
                    createCollectionType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STRUCTURED TYPE",
                    createStructuredType);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE STRUCTURED TYPE BODY",
                    createStructuredTypeBody);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE CLUSTER", createCluster);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE CONTEXT", createContext);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DIMENSION", createDimension);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DIRECTORY", createDirectory);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DISK GROUP", createDiskgroup);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLE", createRole);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLLBACK SEGMENT",
                    createRollbackSegment);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SEQUENCE", createSequence);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE MATERIALIZED VIEW",
                    createSnapshot);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE SYNONYM", createSynomym);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE TABLESPACE", createTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE USER", createUser);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP TABLESPACE", dropTablespace);
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());

            // Oracle 12c redaction and TSDP policies
            if (rt == StorageDesignOraclev12c.RDBMS_TYPE) {
                appendFormattedString(buf, "-- REDACTION POLICY", redactionPolicies);
                buf.append(newline());
                appendFormattedString(buf, "-- TSDP POLICY", tsdpPolicies);
                buf.append(newline());
            }
        }
        else if (rt == StorageDesignSqlServerv2k.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DEFAULT", createDefault);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE INDEX ON VIEW",
                    createIndexOnView);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLLBACK SEGMENT",
                    createRollbackSegment);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLE", createRole);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE RULE", createRule);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());
        }
        else if (rt == StorageDesignSqlServerv2k5.RDBMS_TYPE || rt == StorageDesignSqlServerv2k8.RDBMS_TYPE) {
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DATABASE", createDatabase);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE DEFAULT", createDefault);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE INDEX ON VIEW",
                    createIndexOnView);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLLBACK SEGMENT",
                    createRollbackSegment);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE ROLE", createRole);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE RULE", createRule);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE PARTITION FUNCTION", createPartitionFunction);
            buf.append(newline());
            appendFormattedString(buf, "-- CREATE PARTITION SCHEME", createPartitionScheme);
            buf.append(newline());
            buf.append("-- ");
            buf.append(newline());
            appendFormattedString(buf, "-- DROP DATABASE", dropDatabase);
            buf.append(newline());
        }

        buf.append("-- ");
        buf.append(newline());
        appendFormattedString(buf, "-- ERRORS", errors);
        buf.append(newline());
        appendFormattedString(buf, "-- WARNINGS", warnings);
        buf.append(newline());
	}

    /**
     * Right-aligns the count in a 45-character field. For example, "-- CREATE TABLE" is 15
     * characters and count 12 is 2, so 28 spaces are added. When description plus count reach 45
     * or more, the loop adds no padding and the count follows the description directly.
     */
    private void appendFormattedString(StringBuffer buffer, String description,
            int count) {
        // The length of the decimal string, which includes a minus sign for a negative count.
        int countLen = Integer.valueOf(count).toString().length();
        int orgLen = description.length();
        buffer.append(description);
        // pad so that description and count fill 45 characters
        for (int i = 0; i < 45 - orgLen - countLen; i++) {
            buffer.append(INTERVAL);
        }
        buffer.append(count);
    }

	/**
	 * Like every increment method below, this one is a no-op while normalIncrement is false, which
	 * is the case only during addToSorted's scratch DDL generation.
	 */
	public static void incrementCreateDatabase(){
		if (normalIncrement) {
			createDatabase++;
		}
	}

	public static void incrementCreateTable(){
		if (normalIncrement) {
			createTable++;
		}
	}
	
    /**
     * Read this and the other getters after generateDDLContent; the counters are reset only at the
     * start of a run that has a storage design.
     */
    public static int getCreateTable() {
        return createTable;
    }

	public static void incrementCreateIndex(){
		if (normalIncrement) {
			createIndex++;
		}
	}

    public static int getCreateIndex() {
        return createIndex;
    }

    public static void incrementCreateTablespace(){
		if (normalIncrement) {
			createTablespace++;
		}
	}
	public static void incrementCreateView(){
		if (normalIncrement) {
			createView++;
		}
	}
	
    public static int getCreateView() {
        return createView;
    }

    public static void incrementAlterTable(){
		if (normalIncrement) {
			alterTable++;
		}
	}
	
    public static int getAlterTable() {
        return alterTable;
    }

	public static void incrementCreateTrigger(){
		if (normalIncrement) {
			createTrigger++;
		}
	}

    public static int getCreateTrigger() {
        return createTrigger;
    }

    /**
     * The redaction and TSDP counts are printed only for Oracle 12c, but these getters expose them
     * for any type.
     */
    public static int getRedactionPolicies() {
        return redactionPolicies;
    }

    public static int getTSDPPolicies() {
        return tsdpPolicies;
    }

    public static void incrementAlterTrigger(){
		if (normalIncrement) {
			alterTrigger++;
		}
	}

    public static int getAlterTrigger() {
        return alterTrigger;
    }

	public static void incrementCreatePackage(){
		if (normalIncrement) {
			createPackage++;
		}
	}
	
	public static void incrementCreateProc(){
		if (normalIncrement) {
			createProc++;
		}
	}
	
	public static void incrementCreateFunction(){
		if (normalIncrement) {
			createFunction++;
		}
	}

	public static void incrementCreatePackageBody(){
		if (normalIncrement) {
			createPackageBody++;
		}
	}

	public static void incrementCreateAlias(){
		if (normalIncrement) {
			createAlias++;
		}
	}

	public static void incrementCreateAuxTable(){
		if (normalIncrement) {
			createAuxTable++;
		}
	}

	public static void incrementCreateDistinctType(){
		if (normalIncrement) {
			createDistinctType++;
		}
	}
	
	public static void incrementCreateStructuredType(){
		if (normalIncrement) {
			createStructuredType++;
		}
	}
	
	public static void incrementCreateStructuredTypeBody(){
		if (normalIncrement) {
			createStructuredTypeBody++;
		}
	}

	public static void incrementCreateCollectionType(){
		if (normalIncrement) {
			createCollectionType++;
		}
	}	
	
	public static void incrementCreateStoGroup(){
		if (normalIncrement) {
			createStoGroup++;
		}
	}
	
	/**
	 * The synonym counter appears in the DB2 v7, DB2 v8 and Oracle summaries.
	 */
	public static void incrementCreateSynomym(){
		if (normalIncrement) {
			createSynomym++;
		}
	}

	public static void incrementCreateCluster(){
		if (normalIncrement) {
			createCluster++;
		}
	}
	
	public static void incrementCreateContext(){
		if (normalIncrement) {
			createContext++;
		}
	}
	
	public static void incrementCreateDimension(){
		if (normalIncrement) {
			createDimension++;
		}
	}
	
	public static void incrementCreateDirectory(){
		if (normalIncrement) {
			createDirectory++;
		}
	}

	public static void incrementCreateRole(){
		if (normalIncrement) {
			createRole++;
		}
	}

	public static void incrementCreateRollbackSegment(){
		if (normalIncrement) {
			createRollbackSegment++;
		}
	}

	public static void incrementCreateSequence(){
		if (normalIncrement) {
			createSequence++;
		}
	}

    public static int getCreateSequence() {
        return createSequence;
    }

	public static void incrementCreateSnapshot(){
		if (normalIncrement) {
			createSnapshot++;
		}
	}
	
    public static int getCreateSnapshot() {
        return createSnapshot;
    }

	public static void incrementCreateDiskgroup(){
		if (normalIncrement) {
			createDiskgroup++;
		}
	}
	
	public static void incrementCreateUser(){
		if (normalIncrement) {
			createUser++;
		}
	}
	
	public static void incrementCreateDefault(){
		if (normalIncrement) {
			createDefault++;
		}
	}
		
	public static void incrementCreateRule(){
		if (normalIncrement) {
			createRule++;
		}
	}
	
	public static void incrementCreateIndexOnView(){
		if (normalIncrement) {
			createIndexOnView++;
		}
	}
	
	public static void incrementCreateInstance(){
		if (normalIncrement) {
			createInstance++;
		}
	}

	public static void incrementCreateNodeGroup(){
		if (normalIncrement) {
			createNodeGroup++;
		}
	}
	
	public static void incrementCreateDbPartitionGroup(){
		if (normalIncrement) {
			createDbPartitionGroup++;
		}
	}

	public static void incrementCreateBufferPool(){
		if (normalIncrement) {
			createBufferPool++;
		}
	}
	
	public static void incrementCreateSchema(){
		if (normalIncrement) {
			createSchema++;
		}
	}

	/**
	 * Counted for any design, though only the 12c summary prints it.
	 */
	public static void incrementRedactionPolicies(){
		if (normalIncrement) {
			redactionPolicies++;
		}
	}
	
	public static void incrementTSDPPolicies(){
		if (normalIncrement) {
			tsdpPolicies++;
		}
	}
	
	public static void incrementDropAlias(){
		if (normalIncrement) {
			dropAlias++;
		}
	}
	
	public static void incrementDropTriggers(){
		if (normalIncrement) {
			dropTriggers++;
		}
	}
	
	public static void incrementDropProcedures(){
		if (normalIncrement) {
			dropProcedures++;
		}
	}

	public static void incrementDropSynonym(){
		if (normalIncrement) {
			dropSynonym++;
		}
	}
	
	public static void incrementDropStogroup(){
		if (normalIncrement) {
			dropStogroup++;
		}
	}
	
	public static void incrementDropDistinctType(){
		if (normalIncrement) {
			dropDistinctType++;
		}
	}
	
	/**
	 * Printed only in the DB2 v8 summary.
	 */
	public static void incrementDropSequence(){
		if (normalIncrement) {
			dropSequence++;
		}
	}
	
	public static void incrementDropDatabase(){
		if (normalIncrement) {
			dropDatabase++;
		}
	}
	
	public static void incrementDropTablespace(){
		if (normalIncrement) {
			dropTablespace++;
		}
	}

	/**
	 * A nonzero count after generation makes checkErrors show a dialog.
	 */
	public static void incrementErrors(){
		if (normalIncrement) {
			errors++;
		}
	}

    public static int getErrors() {
        return errors;
    }

    public static void incrementWarnings(){
		if (normalIncrement) {
			warnings++;
		}
	}
	
    public static int getWarnings() {
        return warnings;
    }

    /**
     * Feeds the CREATE PARTITION FUNCTION line printed for SQL Server 2005 and 2008.
     */
    public static void incrementPartitionFunction() {
        if (normalIncrement) {
            createPartitionFunction++;
        }
    }

    /**
     * Feeds the CREATE PARTITION SCHEME line printed for SQL Server 2005 and 2008.
     */
    public static void incrementPartitionSheme() {
        if (normalIncrement) {
            createPartitionScheme++;
        }
    }

    /**
     * Steps by 10, so starting from the reset value, three counted calls give 10, 20, 30 and then
     * 40.
     */
    public static void incrementAdvancedStep() {
        if (normalIncrement) {
            advancedStep += 10;
        }
    }
    
	/**
	 * Zeroes every statement, drop, error and warning counter and sets advancedStep back to 10. It
	 * leaves normalIncrement and the static advanced generator untouched.
	 */
	public static void resetCounters() {
		createDatabase = 0; 
		createTable = 0;
		createIndex = 0;
		createTablespace = 0;
		createView = 0;
		alterTable = 0;
		
		createTrigger = 0;
		alterTrigger = 0;

		createPackage = 0;
		createPackageBody = 0;
		
		createProc = 0;
		createFunction = 0;
        redactionPolicies = 0;
        tsdpPolicies = 0;
		
		createAlias = 0;
		
		createAuxTable = 0;
		
		createDistinctType = 0;
		createStructuredType = 0;
		createStructuredTypeBody = 0;
		createCollectionType = 0;
		createStoGroup = 0;
		createSynomym = 0;
		createCluster = 0;
		createContext = 0;
		createDimension = 0;
		createDirectory = 0;
		createRole = 0;
		createRollbackSegment = 0;
		createSequence = 0;
		createSnapshot = 0;
        createDiskgroup = 0;
        createUser = 0;
        createDefault = 0;
        createRule = 0;
        createIndexOnView = 0;
        createInstance = 0;
        createNodeGroup = 0;
        createDbPartitionGroup = 0;
        createBufferPool = 0;
        createSchema = 0;
        createPartitionFunction = 0;   
        createPartitionScheme = 0;
		
		dropDatabase = 0;
		dropTablespace = 0;
		dropAlias = 0;
		dropSynonym = 0;
		dropStogroup = 0;
		dropSequence = 0;
		dropDistinctType = 0;
		dropProcedures = 0;
		dropTriggers = 0;
		
		errors = 0;
		warnings = 0;

        advancedStep = 10;
	}
	
	/**
	 * Every line break in the generated script comes from SQLStatementBuilder.NEWLINE, not from
	 * the platform line separator.
	 */
	public String newline(){
		return SQLStatementBuilder.NEWLINE;
	}
	
	/**
	 * Clears the content of the DDLFileMaker document and resets any 
	 * related references.
	 */
	public void clearContent() {
		buffer().setLength(0);
		// Nulling the cache makes the next getContent rebuild its string from the now-empty
		// buffer.
		content=null;
	}

	/**
	 * Built once from the buffer and then reused. Text appended to the buffer afterwards stays
	 * invisible here until clearContent or setContent(null) drops the cache.
	 */
	public String getContent() {
		if (content == null){
			content = buffer().toString();
		}
		return content;
	}
	
	/**
	 * Replaces the cached text without touching the buffer, so getContent returns c while
	 * getTextSize still measures the buffer; null forces a rebuild from the buffer.
	 */
	public void setContent(String c){
		content = c;
	}
	
	
	/**
	 * Hands this maker to the app view's persistence manager for writing.
	 */
	public void saveContentDDLFile(){
	    getAppView().getPersistenceManager().write(this);
	}

    /**
     * Joins by string concatenation, so a null obj appears as the text null.
     */
    public void statusMessage(String msg, Object obj) {
        statusMessage(msg + obj);
    }

    public void statusMessage(String msg) {
        statusBarOwner.setTempStatusMessage(msg, 5000);
    }
    
    /**
     * Shows a dialog only when errors is above zero; warnings never trigger it. Exactly one error
     * uses the single-error text; otherwise the count is formatted in, so 3 errors give the
     * MultipleErrors text with 3 inside the CheckDesignRules message.
     */
    public void checkErrors(Component parent) {
        
        if (errors > 0) {
            String msgErrors;
            if (errors == 1) {
                msgErrors = Messages.getString("DDLFileMaker.OneError");
            } else {
                msgErrors = MessageFormat.format(Messages.getString("DDLFileMaker.MultipleErrors"), errors);
            }
            MessageDialogs.showMessage(parent, MessageFormat.format(
                    Messages.getString("DDLFileMaker.CheckDesignRules"), msgErrors));
        }
    }

    public static int getAdvancedStep() {
        return advancedStep;
    }
    
    /**
     * Static, so the value set by the most recent generateDDLContent on any instance is what every
     * caller sees.
     */
    public static DDLAdvancedGenerator getddlAdvancedGenenerator() {
        return ddlAdvancedGenenerator;
    }

    public static void setddlAdvancedGenenerator(
            DDLAdvancedGenerator ddlAdvancedGenenerator) {
        DDLFileMaker.ddlAdvancedGenenerator = ddlAdvancedGenenerator;
    }
    
    /**
     * Output of sortObjects in dependency order; generateDDLContent iterates it right after each
     * sort and clears it after the general objects.
     */
    private List sorted = new ArrayList();
    /**
     * Used as a set, with each key mapped to itself, of objects already placed in sorted, so none
     * is added twice.
     */
    private Map sortedMap = new HashMap();
    /**
     * Objects already entered by addToSorted during the current sort; a dependency found here is
     * skipped, which stops dependency cycles from recursing forever.
     */
    private Map tracedMap = new HashMap();

    private void sortObjects(List todo) {
        sorted.clear();
        sortedMap.clear();
        tracedMap.clear();
        Iterator iter = todo.iterator();
        while (iter.hasNext()) {
            ModelIDObject m = (ModelIDObject) iter.next();
            addToSorted(m, m);
        }
        sortedMap.clear();
        tracedMap.clear();
    }
    
    /**
     * Post-order depth-first walk: every eligible dependency is placed before o. A dependency is
     * skipped when it is already sorted, not marked for generation, or already traced. In a cycle
     * A to B to A started at A, B is emitted first and then A.
     */
    private void addToSorted(ModelIDObject o, ModelIDObject top) {
        if (sortedMap.containsKey(o)) {
            return;
        }
        tracedMap.put(o, o);
        List pdol = o.getParsedDependOnList();
        if (pdol != null) {
            Iterator iter = pdol.iterator();
            while (iter.hasNext()) {
                ModelIDObject m = (ModelIDObject) iter.next();
                if (sortedMap.containsKey(m) || !m.isMarkedGenerate()) {
                    continue;
                }
                if (tracedMap.containsKey(m)) {
                    continue; // avoid endless loop
                }
                // When the top-level object is an Oracle function or stored procedure and the
                // dependency is an Oracle table proxy, the table's DDL is generated into a scratch
                // buffer. SQLAnalyzer reads the tables and functions from that text, and they are
                // passed to processDependencies for the table before recursing into it.
                if ((top instanceof FunctionOracle ||
                     top instanceof StoredProcedureOracle) && m instanceof TableProxyOracle) {
                    // The static advanced generator is detached and counting is switched off so
                    // this scratch generation is not counted. The finally block restores both even
                    // when generation or analysis throws.
                    DDLAdvancedGenerator dag = getddlAdvancedGenenerator();
                    setddlAdvancedGenenerator(null);
                    normalIncrement = false;
                    try {
                        StringBuffer sql = new StringBuffer();
                        storageDesign.getDDLGenerator().appendDDLFor(sql, m);
                        String statement = sql.toString();
                        List tabletList = SQLAnalyzer.getTablesAndFunctions(statement);
                        storageDesign.processDependencies(m, tabletList);
                    } finally {
                        setddlAdvancedGenenerator(dag);
                        normalIncrement = true;
                    }
                }
                // The original top is passed down, so the function or procedure check applies to
                // the whole chain of dependencies below it, not just to its direct ones.
                addToSorted(m, top);
            }
        }
        // Added only after all its dependencies, which is what places them earlier in sorted.
        sorted.add(o);
        sortedMap.put(o, o);
    }

}
