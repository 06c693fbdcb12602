/*
 * Builds Oracle DDL text for one materialized view taken from a compare selection: an optional
 * DROP, a CREATE CLUSTER when the view is clustered, the CREATE MATERIALIZED VIEW statement with
 * storage, LOB, partitioning, refresh and query clauses, optional comment output, and GRANT
 * statements. doAppend is the entry point. It stores the view's storage design in a field that
 * every helper reads for name formatting and DDL settings, so the helpers only work once doAppend
 * has set it. Each statement is built in a side buffer and handed to appendToBuffer together with
 * the statement's header text. Many clauses depend on the design's settings, and the "include
 * default settings" flag decides whether default values are written out explicitly.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * The Class CSSBSnapshotOraclev10g is responsible to generate SQL script
 * for materialized views (snapshots) for oracle version 10g
 */
public class CSSBSnapshotOraclev10g extends AbstractCSSBOracle {
	/** Design */
	protected StorageDesignOraclev10g storageDesign;

	/**
	 * Table DDL generator that writes the partitioning of the view's implementing table. It may be
	 * null; doAppend then falls back to the partition list held by the view itself.
	 */
	private CSSBCreateTableOraclev10g cssbCreateTableOraclev10g;

	/**
	 * Instantiates a new CSSB snapshot oraclev10g.
	 */
	public CSSBSnapshotOraclev10g(CSSBCreateTableOraclev10g cssbCreateTableOraclev10g) {
		// Stored as given. A null argument is accepted because doAppend checks the field before
		// using it.
		this.cssbCreateTableOraclev10g=cssbCreateTableOraclev10g;
	}

	/**
	 * Appends the DDL for the materialized view (optional DROP, CREATE,
	 * comments and grants).
	 * 
	 * @param ddl
	 *            the buffer to append to
	 * @param obj
	 *            the compare selection holding the snapshot
	 * @param terse
	 *            the terse
	 */
	@Override
	protected void doAppend(final StringBuffer ddl, final Object obj, boolean terse) {

		 // Collects the CREATE statement while its clauses are added. It reaches ddl only after
		 // every clause is in, so anything written straight to ddl in the meantime, such as a
		 // CREATE CLUSTER statement, comes before the view's statement in the output.
		 StringBuffer ddlCreate = new StringBuffer();
        String ddlCreateString = "";
		// obj must be a CompareObjectSelection that wraps a SnapshotOraclev10g, which is the case
		// canHandle accepts. Any other object makes these casts throw ClassCastException.
		SnapshotOraclev10g snapshot = (SnapshotOraclev10g) ((CompareObjectSelection) obj).getObject();
		// Every helper below reads this field for name formatting and settings, so it must be
		// assigned before any of them runs. Each call replaces the value left by the previous
		// view.
		storageDesign = (StorageDesignOraclev10g) snapshot.getStorageDesign();
		
		appendComment(ddl, snapshot);
		// When the selection reports that it cannot be created as it stands, a DROP MATERIALIZED
		// VIEW for the same formatted long name is written first. It gets its own newline and line
		// finisher, so it forms a separate statement.
		if (!((CompareObjectSelection) obj).canBeCreate()) {
			 StringBuffer ddlDrop = new StringBuffer();
			appendStringWithSpace(ddlDrop, "DROP");
			appendStringWithSpace(ddlDrop, "MATERIALIZED");
			appendStringWithSpace(ddlDrop, "VIEW");
			appendStringWithSpace(ddlDrop, storageDesign.getFormatedName(snapshot.getLongNameDDL()));
			appendToBuffer(ddl, ddlDrop, ddlDrop.toString());
			appendNewLine(ddlDrop, terse, 0);
			appendLineFinisher(ddlDrop, terse);
			appendToBuffer(ddl, ddlDrop, ddlDrop.toString());
		}
		
		 // Only the CREATE MATERIALIZED VIEW header is captured here. Both appendToBuffer calls
		 // for the create statement below receive this header text, not the full statement with
		 // its clauses.
		 appendCreateSnapshot(ddlCreate, snapshot);
		 ddlCreateString = ddlCreate.toString();
		
		// A view with no implementing table but with a prebuilt table gets ON PREBUILT TABLE. It
		// skips the cluster, segment, LOB, logging, partitioning, parallel and BUILD clauses,
		// which this method writes only when the view creates its own storage.
		if (snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null) {
	
			appendPrebuild(ddlCreate, snapshot, terse);
		} else {

			if (snapshot.getCluster() != null) {
				// The CREATE CLUSTER statement goes straight into ddl, ahead of the view's
				// statement, while the CLUSTER clause that refers to it goes into ddlCreate. A
				// clustered view therefore gets no segment, tablespace, LOB or logging clauses
				// from appendSegment.
				appendCreateCluster(ddl, snapshot, terse);
				appendCluster(ddlCreate, snapshot, terse);
			} else {
				appendSegment(ddlCreate, snapshot, terse);
			}

			TableProxyOracle table = snapshot.getImplementedTable();
			// The table generator writes the partitioning only when both the implementing table
			// and the generator are present. In every other case the view's own partition list is
			// used through appendPartitioning.
			if (table != null && this.cssbCreateTableOraclev10g!=null ) {
					
				cssbCreateTableOraclev10g.appendPartitionList(ddlCreate,(TableProxyOraclev10g) table, terse); 

			} else {

				appendPartitioning(ddlCreate, snapshot, terse);
			}

			appendParallelClause(ddlCreate, snapshot, terse);
			// The comparison is case-sensitive. Any value other than exactly IMMEDIATE is written
			// as BUILD followed by that value, so DEFERRED gives BUILD DEFERRED. IMMEDIATE is
			// spelled out only when default settings are included.
			if (!snapshot.getBuild().equals("IMMEDIATE")) {

				appendStringWithSpace(ddlCreate, "BUILD");
				appendStringWithSpace(ddlCreate, snapshot.getBuild());
			} else {

				if (storageDesign.getAppView().getSettings()
						.isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(ddlCreate, "BUILD");
					appendStringWithSpace(ddlCreate, "IMMEDIATE");
				}
			}
		}

		// The remaining clauses follow a fixed order: index, refresh, FOR UPDATE, query rewrite,
		// and finally AS with the query. The subquery has to close the statement, so nothing may
		// be added after appendSubquery.
		appendUsingIndex(ddlCreate, snapshot, terse);
		
		appendRefreshClause(ddlCreate, snapshot, terse);

		appendForUpdate(ddlCreate, snapshot, terse);
		appendQueryRewrite(ddlCreate, snapshot, terse);
		appendSubquery(ddlCreate, snapshot, terse);
		appendToBuffer(ddl, ddlCreate, ddlCreateString);

		// The newline and line finisher are added after the first hand-off, and the buffer is then
		// passed again with the same header text.
		appendNewLine(ddlCreate, terse, 0);
		appendLineFinisher(ddlCreate, terse);
		appendToBuffer(ddl, ddlCreate, ddlCreateString);

		// Adds one to CDDLFileMaker's static count of generated materialized view statements,
		// whether or not a DROP was written first.
		CDDLFileMaker.incrementCreateSnapshot();

		appendNewLine(ddl, terse, 0);
		// This setting is read through snapshot.getDesign(), not through the storage design field
		// that the other checks use.
		if (snapshot.getDesign().getAppView().getSettings()
				.isGenerateCommentsInRDBMS()) {
			appendCommentOn(ddl, snapshot, terse);
		}
		
		// GRANT statements are written last, after the view's CREATE and any comment output.
		appendPermissions(ddl, snapshot, terse);

	}

	/**
	 * Writes only the header with the formatted long name. doAppend captures this text before any
	 * clause is added.
	 */
	private void appendCreateSnapshot(StringBuffer ddl, SnapshotOraclev10g snapshot) {
		appendCreate(ddl);
		appendStringWithSpace(ddl, "MATERIALIZED");
		appendStringWithSpace(ddl, "VIEW");
		appendStringWithSpace(ddl, storageDesign.getFormatedName(snapshot.getLongNameDDL()));
	}

	/**
	 * Segment data.
	 * 
	 * @param ddl
	 *            the StringBuffer sb
	 * @param snapshot
	 *            the Snapshot
	 * @param terse
	 *            the boolean terse
	 */
	private void appendSegment(final StringBuffer ddl,
			final SnapshotOraclev10g snapshot, final boolean terse) {

		// A view with no segment of its own borrows the segment of its implementing table. If
		// neither exists, appendPhysicalAttributes receives null and writes nothing.
		SegmentOracle segment = snapshot.getSegment();
		if (segment == null && snapshot.getImplementedTable() != null) {
			segment = snapshot.getImplementedTable().getSegment();
		}

		appendPhysicalAttributes(ddl, segment, terse);
		appendTableSpace(ddl, snapshot, terse);
		// Writes one LOB storage clause for each entry of the view's LOB collection. These come
		// after the physical attributes and the tablespace, and before logging and cache.
		for (final Iterator iterator = snapshot.getLobsCollection().iterator(); iterator
				.hasNext();) {
			final LobStorageOracle lob = (LobStorageOracle) iterator
					.next();
			appendLobStorage(ddl, lob, terse);
		}
		appendAttributes(ddl, snapshot, terse);
	}
	
	private void appendParallelClause(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
		// Only YES, in any case, writes PARALLEL. Any other value, null included, writes
		// NOPARALLEL when default settings are included and nothing otherwise.
		if ("YES".equalsIgnoreCase(snapshot.getParalelClause())) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "PARALLEL");
		} else {
			if (storageDesign.getAppView().getSettings()
					.isIncludeDefaultSettingsInDDL()) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "NOPARALLEL");
			}
		}
	}
	
		private void appendPrebuild(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
		if ((snapshot.getImplementedTable() == null && snapshot.getOnPrebuildTable() != null)) {
			
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "ON");
			appendStringWithSpace(ddl, "PREBUILT");
			appendStringWithSpace(ddl, "TABLE");
			// YES, in any case, writes WITH REDUCED PRECISION. Any other value writes WITHOUT
			// REDUCED PRECISION only when default settings are included.
			if ("YES".equalsIgnoreCase(snapshot.getReducedPrecision())) {
				appendStringWithSpace(ddl, "WITH REDUCED PRECISION");
			} else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendStringWithSpace(ddl, "WITHOUT REDUCED PRECISION");
			}
		} else {
			// Outside the prebuilt case the BUILD clause follows the same rule as in doAppend: a
			// value other than IMMEDIATE is written as stored, and IMMEDIATE is written only with
			// default settings.
			if (!snapshot.getBuild().equals("IMMEDIATE")) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "BUILD");
				appendStringWithSpace(ddl, snapshot.getBuild());
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, "BUILD");
					appendStringWithSpace(ddl, "IMMEDIATE");
				}
			}
		}
	}
	
	private void appendUsingIndex(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
		// getUseIndex is matched exactly against YES and then NO. Any other value writes no index
		// clause at all.
		if (snapshot.getUseIndex().equals("YES")) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "USING");
			appendStringWithSpace(ddl, "INDEX");
			// An index tablespace takes the place of index storage. The index segment's physical
			// attributes are written only when no TABLESPACE clause is written, either because no
			// index tablespace is set or because tablespace output is switched off.
			if (snapshot.getIndexTablespace() != null && storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()){
					appendStringWithSpace(ddl, "TABLESPACE");
					appendStringWithSpace(ddl, storageDesign.getFormatedName(snapshot.getIndexTablespace().getName()));
			}else {

						if(snapshot.getIndexSegment() != null) {
							appendPhysicalAttributes(ddl, snapshot.getIndexSegment(), terse);
						}
						
					}
			
		} else if (snapshot.getUseIndex().equals("NO")) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "USING");
			appendStringWithSpace(ddl, "NO");
			appendStringWithSpace(ddl, "INDEX");
		}
	}
		
	/**
	 * Append refresh clause.
	 *
	 * @param ddl the ddl
	 * @param snapshot the snapshot
	 * @param terse the terse
	 */
	private void appendRefreshClause(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
			
		// NEVER matches in any case, but YES must match exactly. Any other refresh value, for
		// example NO, produces no refresh clause.
		if("NEVER".equalsIgnoreCase(snapshot.getRefresh())) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "NEVER");
			appendStringWithSpace(ddl, "REFRESH");
		} else if ("YES".equals(snapshot.getRefresh())) {
			appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "REFRESH");	
				// The refresh type is written as stored, directly after REFRESH.
				appendStringWithSpace(ddl, snapshot.getRefreshType());
				
				// A non-empty action is written verbatim, and START WITH and NEXT are then skipped
				// even if dates are set. With no action and no dates, ON DEMAND is written only
				// with default settings. For example, an empty action with a start date and no
				// next date writes only START WITH followed by the start date.
				if(!"".equalsIgnoreCase(snapshot.getAction())){
					appendStringWithSpace(ddl, snapshot.getAction());
				}else if ("".equalsIgnoreCase(snapshot.getStartDate()) && "".equalsIgnoreCase(snapshot.getNextDate())) {
					if (storageDesign.getAppView().getSettings()
				.isIncludeDefaultSettingsInDDL()) {
					appendStringWithSpace(ddl, "ON DEMAND");
					}
				} else {
					if (!"".equalsIgnoreCase(snapshot.getStartDate())) {
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "START WITH");
						appendStringWithSpace(ddl, snapshot.getStartDate());
					}
					if (!"".equalsIgnoreCase(snapshot.getNextDate())) {
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "NEXT");
						appendStringWithSpace(ddl, snapshot.getNextDate());	
					}
				}
				
				// A non-empty value is appended unchanged after WITH. An empty value leaves the
				// keyword out too.
				if(!snapshot.getWith().equalsIgnoreCase("")){
	 			    appendStringWithSpace(ddl, "WITH");
				    appendStringWithSpace(ddl, snapshot.getWith());
				}
			
			// At most one of three USING forms is written. TRUSTED constraints win over a default
			// rollback segment, and a default rollback segment wins over a named one. These lines
			// pass true as the terse flag to appendNewLine, whatever the caller passed.
			if(snapshot.getUsingConstraint().equalsIgnoreCase("TRUSTED")){
				appendNewLine(ddl, true, 2);
					appendStringWithSpace(ddl, "USING");
				    appendStringWithSpace(ddl, "TRUSTED");
				    appendStringWithSpace(ddl, "CONSTRAINTS");
				}
			    else if ("YES".equalsIgnoreCase(snapshot.getDefaultSegment())){
					appendNewLine(ddl, true, 2);
					appendStringWithSpace(ddl, "USING");
					appendStringWithSpace(ddl, "DEFAULT");	
					// The LOCAL segment type is written only with default settings, and any other
					// type is written as stored. For example, type MASTER gives USING DEFAULT
					// MASTER ROLLBACK SEGMENT.
					if(!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())){
						appendStringWithSpace(ddl, snapshot.getSegmentType());
					}else{
						if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(ddl, "LOCAL");
						}
					}
					appendStringWithSpace(ddl, "ROLLBACK");
					appendStringWithSpace(ddl, "SEGMENT");
				}else if(snapshot.getRollbackSegment() != null){
					appendNewLine(ddl, true, 2);
					appendStringWithSpace(ddl, "USING");	
					if(!"LOCAL".equalsIgnoreCase(snapshot.getSegmentType())){
						appendStringWithSpace(ddl, snapshot.getSegmentType());
					}else{
						if (storageDesign.getAppView().getSettings()
							.isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(ddl, "LOCAL");
						}
					}
					appendStringWithSpace(ddl, "ROLLBACK");
					appendStringWithSpace(ddl, "SEGMENT");
					appendStringWithSpace(ddl, storageDesign.getFormatedName(snapshot.getRollbackSegment().getName()));
				}
		}
	}

	private void appendForUpdate(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
		// FOR UPDATE is written only for YES, in any case. A disabled setting is never spelled
		// out.
		if ("YES".equalsIgnoreCase(snapshot.getForUpdate())) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "FOR");
			appendStringWithSpace(ddl, "UPDATE");
		}
	}
		
	private void appendQueryRewrite(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
		// Only ENABLE, in any case, writes ENABLE QUERY REWRITE. Any other value writes nothing,
		// so a disabled rewrite is never stated explicitly.
		if ("ENABLE".equalsIgnoreCase(snapshot.getQueryRewrite())) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "ENABLE");
			appendStringWithSpace(ddl, "QUERY REWRITE");
		}
	}
	
	private void appendSubquery(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {		
		appendNewLine(ddl, terse, 1);
		appendStringWithSpace(ddl, "AS");
		// The defining query is appended as stored. It forms the last part of the CREATE statement
		// before the line finisher.
		appendStringWithSpace(ddl, snapshot.getSubquery());
	}

	/**
	 * Matches this handler to an Object. If this is the handler for
	 * the specified object, then return true. If not, return false.
	 * 
	 * @param obj
	 *            Object to check.
	 * @return true, if successful
	 */
	@Override
	public boolean canHandle(final Object obj) {
		// obj is cast to CompareObjectSelection, so an argument of any other type throws
		// ClassCastException instead of returning false.
		return ((CompareObjectSelection) obj).getObject() instanceof SnapshotOraclev10g;
	}

	/**
	 * Oracle has a number of storage options, which can be applied to the
	 * CREATE statement. This is a representation of Lob Storage
	 * 
	 * @param ddl
	 *            the ddl
	 * @param lobStorage
	 *            the lob
	 * @param terse
	 *            the terse
	 */
	private void appendLobStorage(final StringBuffer ddl,
			final LobStorageOracle lobStorage, final boolean terse) {
		// A null entry writes nothing. Otherwise the clause is LOB, the column in parentheses,
		// STORE AS, an optional storage kind and segment name, then a parenthesised parameter list
		// that ends at the closing parenthesis at the bottom of this method.
		if (lobStorage != null) {

			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "LOB");
			appendStringWithSpace(ddl, '(');
			appendStringWithSpace(ddl, storageDesign.getFormatedName(lobStorage.getColumn()));
			appendStringWithSpace(ddl, ')');
			appendStringWithSpace(ddl, "STORE AS");
			
			// SECUREFILE or BASICFILE is named only for 11g LOB objects whose type is one of those
			// two words. Other LOB classes, and other values, leave the storage kind unstated.
			if(lobStorage instanceof LobStorageOraclev11g){
			if(((LobStorageOraclev11g)lobStorage).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
				appendStringWithSpace(ddl, "SECUREFILE");
			}else if(((LobStorageOraclev11g)lobStorage).getLobStorageType().equalsIgnoreCase("BASICFILE")){
				appendStringWithSpace(ddl, "BASICFILE");
			}
			}
		// A non-empty segment name follows STORE AS in formatted form. An empty one is left out.
		if(!lobStorage.getLobSegmentName().equalsIgnoreCase("")) {
			appendStringWithSpace(ddl, storageDesign.getFormatedName(lobStorage.getLobSegmentName()));
		}
			
			appendNewLine(ddl, terse, 2);
			appendStringWithSpace(ddl, '(');
			appendNewLine(ddl, terse, 2);
			if (lobStorage.getTableSpace() != null && storageDesign.getAppView()
					.getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(lobStorage.getTableSpace().getName()));
				appendNewLine(ddl, terse, 2);
			}
			if (storageDesign.getAppView()
					.getSettings().isIncludeStorageInDDL()) {
				// append the special STORAGE clause
				appendStringWithSpace(ddl, "STORAGE");
				appendStringWithSpace(ddl, '(');
				appendNewLine(ddl, terse, 3);
				// Records whether any option was written between the parentheses. If none was,
				// lastIndexOf finds the STORAGE clause opened just above, and everything from it
				// to the end of the buffer is removed, so no empty STORAGE ( ) is left behind.
				boolean addSomeValues = false;
				// INITIAL and NEXT need a positive value as well as their setting. PCTINCREASE,
				// MINEXTENTS, MAXEXTENTS, FREELISTS and BUFFER_POOL depend only on their setting
				// and are written even when zero.
				if (lobStorage.getSCInitialExtent() > 0 && storageDesign
						.getAppView().getSettings()
						.isIncludeInitialExtentInDDL()) {

					appendStringWithSpace(ddl, "INITIAL");
					appendStringWithSpace(ddl, lobStorage.getSCInitialExtent());
					appendNewLine(ddl, terse, 3);
					addSomeValues = true;
				}
				if (lobStorage.getSCNextExtent() > 0 && storageDesign
						.getAppView().getSettings().isIncludeNextExtentInDDL()) {
					appendStringWithSpace(ddl, "NEXT");
					appendStringWithSpace(ddl, lobStorage.getSCNextExtent());
					appendNewLine(ddl, terse, 3);
					addSomeValues = true;
				}
				if (storageDesign
						.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
					appendStringWithSpace(ddl, "PCTINCREASE");
					appendStringWithSpace(ddl, lobStorage.getSCPctIncrease());
					appendNewLine(ddl, terse, 3);
					addSomeValues = true;
				}
				if (storageDesign
						.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
					appendStringWithSpace(ddl, "MINEXTENTS");
					appendStringWithSpace(ddl, lobStorage.getSCMinExtents());	
					appendNewLine(ddl, terse, 3);
					addSomeValues = true;
				}
				if (storageDesign
						.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
					appendStringWithSpace(ddl, "MAXEXTENTS");
					appendStringWithSpace(ddl, lobStorage.getSCMaxExtents());
					appendNewLine(ddl, terse, 3);
					addSomeValues = true;
				}
				if (storageDesign
						.getAppView().getSettings().isIncludeFreeListsInDDL()) {
					appendStringWithSpace(ddl, "FREELISTS");
					appendStringWithSpace(ddl, lobStorage.getSCFreeLists());
					appendNewLine(ddl, terse, 3);
					addSomeValues = true;
				}
				// FREELIST GROUPS needs more than one group here, while FREEPOOLS below needs at
				// most one, so the two never appear together. Groups 2 with freepools 4 writes
				// only FREELIST GROUPS 2 (with its setting on), and groups 1 with freepools 4
				// writes only FREEPOOLS 4.
				if (storageDesign
						.getAppView().getSettings().isIncludeFreeListGroupsInDDL()
						&& lobStorage.getSCFreelistGroups() > 1) {
					appendStringWithSpace(ddl, "FREELIST");
					appendStringWithSpace(ddl, "GROUPS");
					appendStringWithSpace(ddl, lobStorage.getSCFreelistGroups());
					appendNewLine(ddl, terse, 3);
					addSomeValues = true;
				}

				if (storageDesign
						.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
					appendStringWithSpace(ddl, "BUFFER_POOL");
					appendStringWithSpace(ddl, lobStorage.getSCBufferPool());
					// BUFFER_POOL is the last storage option, so its newline uses depth 2 to line
					// up the closing parenthesis with the outer options.
					appendNewLine(ddl, terse, 2);
					addSomeValues = true;
				}
				if (addSomeValues) {
					appendStringWithSpace(ddl, ')');
				} else {
					int storagePosition = ddl.lastIndexOf("STORAGE (");
					 ddl.replace(storagePosition, ddl.length(), "");
				}
				appendNewLine(ddl, terse, 2);
			}
			// chunks
			if (lobStorage.getChunk() > 0) {
				// CHUNK is written only for a positive chunk size. Zero or a negative value leaves
				// it out.
				appendStringWithSpace(ddl, "CHUNK");
				appendStringWithSpace(ddl, lobStorage.getChunk());
				appendNewLine(ddl, terse, 2);

			}
			// RETENTION and PCTVERSION exclude each other. Any old-versions value other than
			// RETENTION, in any case, writes PCTVERSION with the stored percentage.
			if (lobStorage.getOldVersions().equalsIgnoreCase("RETENTION")) {
				appendStringWithSpace(ddl, "RETENTION");
			} else {
				appendStringWithSpace(ddl, "PCTVERSION");
				appendStringWithSpace(ddl, lobStorage.getPCTVersion());
			}

			if (lobStorage.getFreepools() > 0 && lobStorage.getSCFreelistGroups() <= 1) {
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "FREEPOOLS");
				appendStringWithSpace(ddl, lobStorage.getFreepools());
			}
			appendNewLine(ddl, terse, 2);
			// Storage in row is always spelled out. Any value other than ENABLE, in any case,
			// writes DISABLE.
			if ("ENABLE".equalsIgnoreCase(lobStorage.getStorageInRow())) {
				appendStringWithSpace(ddl, "ENABLE");
			} else {
				appendStringWithSpace(ddl, "DISABLE");
			}
			appendStringWithSpace(ddl, "STORAGE IN ROW");
			
			// COMPRESS with its type and DEDUPLICATE are written only when isSecureFile accepts
			// the LOB's storage type. Each also needs its own flag, YES or DEDUPLICATE.
			if(isSecureFile(lobStorage.getLobStorageType())){
				if(lobStorage.getCompression().equalsIgnoreCase("YES")){
					appendNewLine(ddl, terse, 2);
					appendStringWithSpace(ddl, "COMPRESS");
		   		 	appendStringWithSpace(ddl, lobStorage.getCompressionType());
				}
				if(lobStorage.getDuplication().equalsIgnoreCase("DEDUPLICATE")){
					appendNewLine(ddl, terse, 2);
					appendStringWithSpace(ddl, "DEDUPLICATE");
				}
			}
			
		appendNewLine(ddl, terse, 2);
			// The cache value is written as stored, before any logging keyword.
			appendStringWithSpace(ddl, lobStorage.getCache());
			if (storageDesign 
					.getAppView().getSettings().isIncludeLoggingInDDL()) {
				// Logging is skipped for a LOB set to CACHE, except on 12c designs. YES writes
				// LOGGING and NO writes NOLOGGING. FILESYSTEM_LIKE_LOGGING is written only for
				// SecureFile storage, and for other storage it writes nothing rather than the
				// default. Any other value writes LOGGING only with default settings.
				if (!"CACHE".equalsIgnoreCase(lobStorage.getCache()) || storageDesign instanceof StorageDesignOraclev12c) {
					String logging = lobStorage.getLogging();
					if (logging.equalsIgnoreCase("YES")) {
						appendStringWithSpace(ddl, "LOGGING");
					} else if (logging.equalsIgnoreCase("NO")) {
						appendStringWithSpace(ddl, "NOLOGGING");
					} else if (logging.equalsIgnoreCase("FILESYSTEM_LIKE_LOGGING")) {
						if(isSecureFile(lobStorage.getLobStorageType())) {
							appendStringWithSpace(ddl, "FILESYSTEM_LIKE_LOGGING");
						}
					} else if (storageDesign
							.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendStringWithSpace(ddl, "LOGGING");
					}
				}
			}

			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, ')');
		}
	}
	
	
	/**
	 * On a 12c design every type except BASICFILE, in any case, counts as SecureFile, an empty
	 * type included. On any other design only SECUREFILE does. For example, an empty type gives
	 * true on a 12c design and false on a 10g design.
	 */
	private boolean isSecureFile(String lobStorageType) {
		if (storageDesign instanceof StorageDesignOraclev12c) {
			return !lobStorageType.equalsIgnoreCase("BASICFILE");
		}
		return lobStorageType.equalsIgnoreCase("SECUREFILE");
	}

	/**
	 * Tablespace.
	 * 
	 * @param ddl
	 *            the ddl
	 * @param snapshot
	 *            the snapshot
	 * @param terse
	 *            the terse
	 */
	private void appendTableSpace(final StringBuffer ddl,
			final SnapshotOraclev10g snapshot, final boolean terse) {
		if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
			final TableSpaceOracle tablespace = snapshot.getTablespace();
			// A tablespace named [NONE], in any case, is treated the same as no tablespace and
			// writes nothing.
			if (tablespace != null && !"[NONE]".equalsIgnoreCase(tablespace.getName())) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(tablespace.getName()));
			}
		}
	}

	/**
	 * Append any of the "free format" attributes (those that are either on or
	 * off) that are specified for this snapshot like LOGGING or CACHE.
	 * 
	 * @param ddl
	 *            the ddl
	 * @param snapshot
	 *            the snapshot
	 * @param terse
	 *            the terse
	 */
	private void appendAttributes(final StringBuffer ddl,
			final SnapshotOraclev10g snapshot, final boolean terse) {
		// The logging clause needs the logging setting. YES and NO are explicit, and any other
		// value writes LOGGING only when default settings are included.
		if (storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
			if ("YES".equalsIgnoreCase(snapshot.getLogging())) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "LOGGING");
			} else if ("NO".equalsIgnoreCase(snapshot.getLogging())) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "NOLOGGING");
			} else {
				if (storageDesign
						.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, "LOGGING");
				}
			}
		}
		// For YES or NO the cache clause does not depend on any setting. Any other value writes
		// NOCACHE only when default settings are included.
		if ("YES".equalsIgnoreCase(snapshot.getCache())) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "CACHE");
		} else if ("NO".equalsIgnoreCase(snapshot.getCache())) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "NOCACHE");
		} else {
			if (storageDesign
					.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "NOCACHE");
			}
		}
	}

	private void appendCluster(final StringBuffer ddl,
			final SnapshotOraclev10g snapshot, final boolean terse) {
		final ClusterOracle cluster = snapshot.getCluster();
		if (cluster != null) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "CLUSTER");
			appendStringWithSpace(ddl, storageDesign.getFormatedName(cluster.getLongNameDDL()));
			// The cluster key columns are written in parentheses only when the view lists some. An
			// empty string leaves just the cluster name.
			if (!"".equalsIgnoreCase(snapshot.getClusterColumns())) {
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(snapshot.getClusterColumns()));
				appendStringWithSpace(ddl, ')');
			}
		}
	}

	private void appendCreateCluster(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
		final ClusterOracle cluster = snapshot.getCluster();
		if (cluster != null) {
            // The cluster gets its own buffer and its own terminated statement. Because this goes
            // into ddl before the view's buffer is flushed, the cluster is created before the view
            // that refers to it.
            StringBuffer ddlCluster = new StringBuffer();
	
			appendStringWithSpace(ddlCluster, "CREATE");
			appendStringWithSpace(ddlCluster, "CLUSTER");
			appendStringWithSpace(ddlCluster, storageDesign.getFormatedName(cluster.getLongNameDDL()));
			// Uses the cluster's own segment and tablespace, not the view's.
			appendPhysicalAttributes(ddlCluster, cluster.getSegment(), terse);
			if (storageDesign.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				// add tablespace
				final TableSpaceOracle tablespace = cluster.getTableSpace();
				if (tablespace != null && !"[NONE]".equalsIgnoreCase(tablespace.getName())) {
					appendNewLine(ddlCluster, terse, 1);
					appendStringWithSpace(ddlCluster, "TABLESPACE");
					appendStringWithSpace(ddlCluster, storageDesign.getFormatedName(tablespace.getName()));
				}
			}
			
			appendToBuffer(ddl, ddlCluster, ddlCluster.toString());

			appendNewLine(ddlCluster, terse, 0);
			appendLineFinisher(ddlCluster, terse);
			appendToBuffer(ddl, ddlCluster, ddlCluster.toString());
		}
	}

	private void appendPhysicalAttributes(final StringBuffer ddl,
			final SegmentOracle segment, final boolean terse) {
		// Writes nothing when the segment is null or storage output is switched off. Inside, each
		// attribute is controlled by its own setting.
		if ((segment != null) && storageDesign
				.getAppView().getSettings().isIncludeStorageInDDL()) {
			if (storageDesign
					.getAppView().getSettings().isIncludePctFreeInDDL()) {
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "PCTFREE");
				appendStringWithSpace(ddl, segment.getPCTFree()); 
			}
			if (storageDesign
					.getAppView().getSettings().isIncludePctUsedInDDL()) {
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "PCTUSED");
				appendStringWithSpace(ddl, segment.getPCTUsed()); 
			}

			if (storageDesign
					.getAppView().getSettings().isIncludeInitransInDDL()) {
				// An INITRANS of 1 or less is written as 1, and only when default settings are
				// included. For example, INITRANS 0 with default settings on writes INITRANS 1.
				if (segment.getInitrans() > 1) {
					appendNewLine(ddl, terse, 2);
					appendStringWithSpace(ddl, "INITRANS");
					appendStringWithSpace(ddl, segment.getInitrans());
				} else {
					if (storageDesign
							.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
						appendNewLine(ddl, terse, 2);
						appendStringWithSpace(ddl, "INITRANS");
						appendStringWithSpace(ddl, "1");
					}
				}
			}
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "STORAGE");
			appendStringWithSpace(ddl, '(');
			// Uses the same empty-clause removal as the LOB storage clause. Unlike the LOB
			// version, FREELIST GROUPS here has no lower limit, and BUFFER_POOL is not followed by
			// a newline.
			boolean addSomeValues = false;
			appendNewLine(ddl, terse, 2);
			if ((segment.getSCInitialExtent() > 0) && storageDesign
					.getAppView().getSettings()
					.isIncludeInitialExtentInDDL()) {
				
				appendStringWithSpace(ddl, "INITIAL");
				appendStringWithSpace(ddl, segment.getSCInitialExtent());
					
				appendNewLine(ddl, terse, 2);
				addSomeValues = true;
			}
			if ((segment.getSCNextExtent() > 0) && storageDesign
					.getAppView().getSettings().isIncludeNextExtentInDDL()) {
				appendStringWithSpace(ddl, "NEXT");
				appendStringWithSpace(ddl, segment.getSCNextExtent());
				appendNewLine(ddl, terse, 2);
				addSomeValues = true;
			}
			if (storageDesign
					.getAppView().getSettings().isIncludePctIncreaseInDDL()) {
				appendStringWithSpace(ddl, "PCTINCREASE");
				appendStringWithSpace(ddl, segment.getSCPctIncrease());
				appendNewLine(ddl, terse, 2);
				addSomeValues = true;
			}
			if (storageDesign
					.getAppView().getSettings().isIncludeMinExtentsInDDL()) {
				appendStringWithSpace(ddl, "MINEXTENTS");
				appendStringWithSpace(ddl, segment.getSCMinExtents());
				appendNewLine(ddl, terse, 2);
				addSomeValues = true;
			}
			if (storageDesign
					.getAppView().getSettings().isIncludeMaxExtentsInDDL()) {
				appendStringWithSpace(ddl, "MAXEXTENTS");
				appendStringWithSpace(ddl, segment.getSCMaxExtents());
				appendNewLine(ddl, terse, 2);
				addSomeValues = true;
			}
			if (storageDesign
					.getAppView().getSettings().isIncludeFreeListsInDDL() ) {
				appendStringWithSpace(ddl, "FREELISTS");
				appendStringWithSpace(ddl, segment.getSCFreeLists());
				appendNewLine(ddl, terse, 2);
				addSomeValues = true;
			}
			if (storageDesign
					.getAppView().getSettings().isIncludeFreeListGroupsInDDL()) {
				appendStringWithSpace(ddl, "FREELIST");
				appendStringWithSpace(ddl, "GROUPS");
				appendStringWithSpace(ddl, segment.getSCFreelistGroups());
				appendNewLine(ddl, terse, 2);
				addSomeValues = true;
			}
			if (storageDesign
					.getAppView().getSettings().isIncludeBufferPoolInDDL()) {
				appendStringWithSpace(ddl, "BUFFER_POOL");
				appendStringWithSpace(ddl, segment.getSCBufferPool());
				addSomeValues = true;
			}

			if (addSomeValues) {
				appendStringWithSpace(ddl, ')');
			} else {
				int storagePosition = ddl.lastIndexOf("STORAGE (");
				ddl.replace(storagePosition, ddl.length(), "");
			}

		}
	}

	/**
	 * append partitioning, according to Oracle documentation,table can be
	 * partitioned by several ways: * RANGE * HASH BY QUANTITY * HASH BY LIST OF
	 * PARTITIONS * LIST * COMPOUND (RANGE BY HASH, RANGE BY LIST, and etc).
	 * 
	 * @param ddl
	 *            the ddl
	 * @param table
	 *            the table
	 * @param terse
	 *            the terse
	 */
	protected void appendPartitioning(final StringBuffer ddl,
			final SnapshotOraclev10g table, final boolean terse) {
		// The partition list is cast to PartitionListOraclev10g. A view without a partition list
		// gets no partitioning clause at all.
		final PartitionListOraclev10g partList = (PartitionListOraclev10g) table.getPartitionList();
		if (partList != null) {
			String partitionType = partList.getPartitionType();
			String subPartitionType = partList.getSubpartitionType();
			// The leading newline is written before the type is checked, so an unrecognised
			// partition type leaves only this newline.
			appendNewLine(ddl, terse, 1);
			// RANGE and both composite types are all written as PARTITION BY RANGE. The
			// subpartition method comes from getSubpartitionType, not from the partition type's
			// name, so COMPOSITE BY HASH with subpartition type LIST writes SUBPARTITION BY LIST.
			if ("RANGE".equalsIgnoreCase(partitionType)
					|| "COMPOSITE BY HASH".equalsIgnoreCase(partitionType)
					|| "COMPOSITE BY LIST".equalsIgnoreCase(partitionType)) {
				// RANGE BY, COMPOSITE BY HASH, COMPOSITE BY LIST
				
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "RANGE");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl,storageDesign.getFormattedNameList(table.getColumns()));
				appendStringWithSpace(ddl, ')');
				if(subPartitionType.equalsIgnoreCase("HASH")){
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, "SUBPARTITION");
					appendStringWithSpace(ddl, "BY");
					appendStringWithSpace(ddl, "HASH");
					
					appendStringWithSpace(ddl, '(');
					appendStringWithSpace(ddl,storageDesign.getFormattedNameList(table.getSubPartColumns()));
					appendStringWithSpace(ddl, ')');
					// When the subpartition storage template is NO, matched exactly, a count line
					// is written. For example, quantity 4 with no tablespaces gives SUBPARTITIONS
					// 4, tablespaces add STORE IN with their formatted list, and quantity 1 with
					// no tablespaces gives SUBPARTITIONS 1 only with default settings.
					if("NO".equals(partList.getUseSubpartStorageTemplate())){
						if(partList.getSubPartitionsQuantity() > 1 || !"".equals(partList.getSubPartitionsTableSpaces())){
							appendNewLine(ddl, terse, 1);
							appendStringWithSpace(ddl, "SUBPARTITIONS");
							appendStringWithSpace(ddl, partList.getSubPartitionsQuantity());	
							if(!"".equals(partList.getSubPartitionsTableSpaces())){
								appendNewLine(ddl, terse, 1);
								appendStringWithSpace(ddl, "STORE IN");
								appendStringWithSpace(ddl, '(');
								appendStringWithSpace(ddl,storageDesign.getFormattedNameList(partList.getAllSubPartitionsTableSpaces()));
								appendStringWithSpace(ddl, ')');
							}
						}else if (storageDesign
							.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(ddl, terse, 1);
							appendStringWithSpace(ddl, "SUBPARTITIONS");
							appendStringWithSpace(ddl, "1");	
						}
					}
				}else if(subPartitionType.equalsIgnoreCase("LIST")){
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, "SUBPARTITION");
					appendStringWithSpace(ddl, "BY");
					appendStringWithSpace(ddl, "LIST");
					
					appendStringWithSpace(ddl, '(');
					appendStringWithSpace(ddl,storageDesign.getFormattedNameList(table.getSubPartColumns()));
					appendStringWithSpace(ddl, ')');
				}
				// Range partitions always get VALUES LESS THAN, and subpartitions are written for
				// each partition whenever any subpartition type is set.
				appendPartitions(ddl, partList, true, !subPartitionType.equalsIgnoreCase(""), terse);
			}else if ("HASH BY QUANTITY".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "HASH");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(table.getColumns()));
				appendStringWithSpace(ddl, ')');
				
				appendNewLine(ddl, terse, 1);
				// HASH BY QUANTITY writes only a partition count. The partition and overflow
				// tablespace lists are each added with STORE IN when non-empty, so quantity 4 with
				// no tablespaces gives just PARTITIONS 4.
				appendStringWithSpace(ddl, "PARTITIONS"); 
				appendStringWithSpace(ddl, partList.getHashPQuantity());
				if(!"".equals(partList.getHashPTableSpaces())){
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "STORE IN");
						appendStringWithSpace(ddl, '(');
						appendStringWithSpace(ddl,storageDesign.getFormattedNameList(partList.getAllHashPTableSpaces()));
						appendStringWithSpace(ddl, ')');
					}
				if(!"".equals(partList.getIOTOverflowHashPTS())){
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "OVERFLOW");
						appendStringWithSpace(ddl, "STORE IN");
						appendStringWithSpace(ddl, '(');
						appendStringWithSpace(ddl,storageDesign.getFormattedNameList(partList.getAllIOTOverflowHashPTS()));
						appendStringWithSpace(ddl, ')');
					}
			} else if ("HASH BY LIST OF PARTITIONS".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "HASH");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, storageDesign.getFormattedNameList(table.getColumns()));
				appendStringWithSpace(ddl, ')');
				// HASH BY LIST OF PARTITIONS names every partition, with its tablespace and LOB
				// items, instead of giving a count.
				appendHashPartitions(ddl, partList, terse);
			} else if ("LIST".equalsIgnoreCase(partitionType)) {
				appendStringWithSpace(ddl, "PARTITION");
				appendStringWithSpace(ddl, "BY");
				appendStringWithSpace(ddl, "LIST");
				
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl,
						storageDesign.getFormattedNameList(table
								.getColumns()));
				appendStringWithSpace(ddl, ')');
				// LIST partitions are taken from the view itself, with their value lists, storage
				// and subpartitions.
				appendListPartitions(ddl, table, partList, terse);
			}
		}
	}

	/**
	 * Append the storage clause relevant to partitions or subpartitions.
	 * 
	 * @param ddl
	 *            the ddl
	 * @param partition
	 *            the partition
	 * @param terse
	 *            the terse
	 */
	protected void appendPartStorage(final StringBuffer ddl,
			AbstractStorageObjectOracle partition, final boolean terse) {
		// The values are filled in according to the partition's class. A partition of any other
		// class leaves tablespace null, compression empty and lobs null, so only the 11g
		// compression default can appear.
		TableSpaceOracle tablespace = null;
		TableSpaceOracle ioToverflowTablespace = null;
		String compression = "";
		StorageObjectCollection lobs = null;
		if (partition instanceof PartitionOraclev10g) {
			tablespace = ((PartitionOraclev10g) partition).getTableSpace();
			compression = ((PartitionOraclev10g) partition).getDataSegmentCompression();
			lobs = ((PartitionOraclev10g) partition).getLobs();
		} else if (partition instanceof HashPartitionOraclev10g) {
			tablespace = ((HashPartitionOraclev10g) partition).getTableSpace();
			ioToverflowTablespace = ((HashPartitionOraclev10g) partition)
					.getIotOverflowTablespace();
			lobs = ((HashPartitionOraclev10g) partition).getLobs();
		} else if (partition instanceof ListStorageTemplatePartitionOraclev10g)  {
			tablespace = ((ListStorageTemplatePartitionOraclev10g) partition).getTablespace();
			compression = ((ListStorageTemplatePartitionOraclev10g) partition).getDataSegmentCompression();
			lobs = ((ListStorageTemplatePartitionOraclev10g) partition).getLobs();
		}
		if (storageDesign.getAppView().getSettings()
				.isIncludeTablespaceInDDL()) {
			if (tablespace != null) {
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(tablespace.getName()));
			}
			if (ioToverflowTablespace != null) {
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "OVERFLOW");
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(ioToverflowTablespace.getName()));
			}
		}
		// Compression is written only for 11g designs. YES and NO are explicit, and an empty or
		// other value writes NOCOMPRESS only when default settings are included.
		if (storageDesign instanceof StorageDesignOraclev11g) {
			if (compression.equalsIgnoreCase("NO")) {
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "NOCOMPRESS");
			} else if (compression.equalsIgnoreCase("YES")) {
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "COMPRESS");
			} else {
				if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
					appendNewLine(ddl, terse, 2);
					appendStringWithSpace(ddl, "NOCOMPRESS");
				}
			}
		}
		if (lobs != null) {
			for (Iterator iterLob = lobs.iterator(); iterLob.hasNext();) {
				Object lob = iterLob.next();
				if (lob instanceof LobStorageOraclev10g) {
					final LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) lob;
					// A LOB gets a partition-level storage clause only if it has a tablespace or a
					// non-blank segment name. A hash LOB item needs a tablespace.
					if (lobStorage.getTableSpace() != null || !lobStorage.getLobSegmentName().trim().equals("")) {
						appendNewLine(ddl, terse, 2);
						appendLobPartitioningStorage(ddl, lobStorage.getName(), lobStorage.getColumn(), lobStorage,
								lobStorage.getTableSpace(), terse);
					}
				} else if (lob instanceof HashPartitionLobItemOraclev10g) {
					HashPartitionLobItemOraclev10g hashLobItem = (HashPartitionLobItemOraclev10g) lob;
					if (hashLobItem.getTableSpace() != null) {
						appendNewLine(ddl, terse, 2);
						// Passing an empty string as the LOB object means no SECUREFILE or
						// BASICFILE keyword and no segment name taken from a LOB object.
						appendLobPartitioningStorage(ddl, hashLobItem.getName(), hashLobItem.getLobColumn(), "",
								hashLobItem.getTableSpace(), terse);
					}

				}
			}
		}
	}

	/**
	 * Appends the <code>LIST</code> partitions to the <code>ddl</code>.
	 * 
	 * @param ddl
	 *            StringBuffer to append to
	 * @param table
	 *            the table from who's partitions will be appended
	 * @param part
	 *            the list of partitions
	 * @param terse
	 *            Are we being terse (no new lines and reduced white spaces)
	 */
	protected void appendListPartitions(final StringBuffer ddl,
			final SnapshotOraclev10g table,
			final PartitionListOraclev10g part, final boolean terse) {
		// The opening parenthesis is written before the first partition and a comma before each
		// later one. The closing parenthesis is written only if at least one partition was
		// written, so an empty partition list writes nothing.
		boolean first = true;
		for (final Iterator iter = table.getPartitions().iterator(); iter
				.hasNext();) {

			// Every partition of the view must be a ListPartitionOraclev10g, otherwise the cast
			// throws.
			final ListPartitionOraclev10g partition = (ListPartitionOraclev10g) iter.next();
			if (first) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, '(');
				appendNewLine(ddl, terse, 1);
				first = false;
			} else {
				appendStringWithSpace(ddl, ',');
				appendNewLine(ddl, terse, 1);
			}
			appendStringWithSpace(ddl, "PARTITION");
			// check if has no generated name
			if (!partition.getName().toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getName()));
			}
			appendStringWithSpace(ddl, "VALUES");
			appendStringWithSpace(ddl, '(');
			// An empty value list writes VALUES ( DEFAULT ), the catch-all partition.
			if(!"".equalsIgnoreCase(partition.getColumns())){
				appendStringWithSpace(ddl, partition.getColumns());
			}else{
				appendStringWithSpace(ddl, "DEFAULT");
			}
			appendStringWithSpace(ddl, ')');
			if(partition.getDataSegmentCompression().equalsIgnoreCase("NO")){
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "NOCOMPRESS");
			}else if(partition.getDataSegmentCompression().equalsIgnoreCase("YES")){
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "COMPRESS");
			}else if (storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, "NOCOMPRESS");
			}
			
			// Tablespace and logging are written only for a partition without a segment, and this
			// method writes no physical attributes either way. Logging also requires
			// storageDesign.isOpen() as well as the logging setting.
			if (partition.getSegment() == null) {
				if (partition.getTablespace() != null && storageDesign
						.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, "TABLESPACE");
					appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getTablespace().getName()));
				}
				if (storageDesign.isOpen() && storageDesign.getAppView().getSettings().isIncludeLoggingInDDL()) {
					if (partition.getLogging().equalsIgnoreCase("YES")) {
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "LOGGING");
					} else if (partition.getLogging().equalsIgnoreCase("NO")) {
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "NOLOGGING");
					} else {
						if (storageDesign
								.getAppView().getSettings().isIncludeDefaultSettingsInDDL()) {
							appendNewLine(ddl, terse, 1);
							appendStringWithSpace(ddl, "LOGGING");
						}
						
					}
				}
			} 
			
				// LOB storage clauses are written for every list partition, whether or not it has
				// a segment.
				for (final Iterator iterator = partition.getLobStorages()
						.iterator(); iterator.hasNext();) {
					final LobStorageOracle lobStorage = (LobStorageOracle) iterator
							.next();
					appendLobStorage(ddl, lobStorage, terse);

				}
			
			// Subpartitions are added for each list partition whenever the partition list names a
			// subpartition type.
			if (part.getSubpartitionType().length() > 0) {
				appendSubPartitions(ddl, partition, part, terse);
			}
		}
		if (!first) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, ')');
		}
	}

	/**
	 * Appends the partitions to the <code>ddl</code>. Used for RANGE
	 * partitions.
	 * 
	 * @param ddl
	 *            StringBuffer to append to
	 * @param portList
	 *            the list of partitions
	 * @param value
	 *            Does the table have values assigned to the partitions
	 * @param subpartitions
	 *            Should subpartitions be appended
	 * @param terse
	 *            Should we be terse (no tabs or new lines)
	 */
	protected void appendPartitions(final StringBuffer ddl,
			final PartitionListOraclev10g portList, final boolean value,
			final boolean subpartitions, final boolean terse) {
		// The partitions come from the view reached through the partition list, not from the view
		// passed to appendPartitioning. An empty collection writes nothing.
		final StorageObjectCollection partsCollect = portList.getSnapshot().getPartitionsCollection();
		if (partsCollect.size() > 0) {
			Object[] items = partsCollect.toArray();
			// The partitions are copied into a new list sorted by ascending position, so the
			// output follows getPosition and not collection order. The comparator casts every
			// element to PartitionOracle.
			Comparator comparator = new PossitionComparator();
			Arrays.sort(items, comparator);
			List sortedPartitions = new ArrayList();
			for (int i = 0; i < items.length; i++) {
				sortedPartitions.add(items[i]);
			}
			boolean first = true;
			for (final Iterator iter = sortedPartitions.iterator(); iter
					.hasNext();) {
				final Object part = iter.next();
				// Entries that are not PartitionOracle are skipped without output.
				if (part instanceof PartitionOracle) {
					PartitionOracle partition = (PartitionOracle) part;
					if (first) {
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, '(');
						first = false;
					} else {
						appendStringWithSpace(ddl, ',');
					}
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, "PARTITION");
					// check if has no generated name
					if (!partition.getName().toUpperCase().startsWith("SYS_")) {
						appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getName()));
					}
					appendNewLine(ddl, terse, 1);
					// With value set, the partition's value list is written verbatim as the upper
					// bound inside VALUES LESS THAN.
					if (value) {
						appendStringWithSpace(ddl, "VALUES LESS THAN");
						appendStringWithSpace(ddl, '(');
						appendStringWithSpace(ddl, partition.getValueList());
						appendStringWithSpace(ddl, ')');
					}
					appendPhysicalAttributes(ddl, partition.getSegment(), terse);
					for (final Iterator iterator = partition.getLobs()
					.iterator(); iterator.hasNext();) {
						final LobStorageOracle lobStorage = (LobStorageOracle) iterator
							.next();
						appendLobStorage(ddl, lobStorage, terse);
					}
					if (subpartitions) {
						appendSubPartitions(ddl, partition, portList, terse);
					}
				}
			}
			if (!first) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, ')');
			}
		}
	}

	/**
	 * Appends the SubPartitions.
	 * 
	 * @param ddl
	 *            StringBuffer to append to
	 * @param partition
	 *            the partition for which sub-partition will be appended
	 * @param portList
	 *            the list of partitions
	 * @param terse
	 *            Are we terse or not
	 */
	protected void appendSubPartitions(final StringBuffer ddl,
			final AbstractStorageObjectOracle partition,
			final PartitionListOraclev10g portList, final boolean terse) {
		if (portList.getSubpartitionType().equalsIgnoreCase("HASH")) {
			if(partition instanceof PartitionOraclev10g){
				PartitionOraclev10g p = (PartitionOraclev10g) partition;
				// When appendHashSubPartitions returns true, the subpartitions it wrote replace
				// the count form. When it returns false, this partition's own SUBPARTITIONS count
				// and STORE IN list are written. For example, with template YES it returns false,
				// and a quantity of 2 gives SUBPARTITIONS 2.
				if(appendHashSubPartitions(ddl,p.getPartitions(), portList,terse) == false){
					if(p.getSubPartitionsQuantity()>0){
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "SUBPARTITIONS");
						appendStringWithSpace(ddl, p.getSubPartitionsQuantity());	
						if(!"".equalsIgnoreCase(p.getSubPartitionsTableSpaces())){
							appendNewLine(ddl, terse, 1);
							appendStringWithSpace(ddl, "STORE IN");
							appendStringWithSpace(ddl, '(');
							appendStringWithSpace(ddl,storageDesign.getFormattedNameList(p.getAllSubPartitionsTableSpaces()));
							appendStringWithSpace(ddl, ')');
						}
					}else if(storageDesign.getAppView().getSettings().isIncludeDefaultSettingsInDDL()){
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "SUBPARTITIONS");
						appendStringWithSpace(ddl, "1");	
					}
				}
			}
		}else if(portList.getSubpartitionType().equalsIgnoreCase("LIST")){
			// Subpartitions are written only for PartitionOraclev10g partitions, for both HASH and
			// LIST. Any other partition class gets none.
			if(partition instanceof PartitionOraclev10g){
				PartitionOraclev10g p = (PartitionOraclev10g) partition;
				appendListSubPartitions(ddl,p.getListPartitions(),terse);
			}
		}
	}
	
	protected void appendListSubPartitions(final StringBuffer ddl,
			final StorageObjectCollection subPartitionList,
			final boolean terse){
		
		if (subPartitionList.size() > 0) {
			boolean first = true;
			for (final Iterator iter = subPartitionList.iterator(); iter
					.hasNext();) {
				// Each entry is cast to ListStorageTemplatePartitionOraclev10g. Its tablespace,
				// its compression on 11g designs and its LOBs are written by appendPartStorage.
				final ListStorageTemplatePartitionOraclev10g partition = (ListStorageTemplatePartitionOraclev10g) iter.next();
				if (first) {
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, '(');
					first = false;
				} else {
					appendStringWithSpace(ddl, ',');
				}
				appendNewLine(ddl, terse, 2);
				appendStringWithSpace(ddl, "SUBPARTITION");
				// check if has no generated name
				if (!partition.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getName()));
				}
				appendStringWithSpace(ddl, "VALUES");
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, partition.getValueList());
				appendStringWithSpace(ddl, ')');
				appendPartStorage(ddl, partition, terse);
			}
			if (!first) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, ')');
			}
		
		}
		
	}
	protected boolean appendHashSubPartitions(final StringBuffer ddl, 
			final StorageObjectCollection subPartList,
			final PartitionListOraclev10g portList, final boolean terse
	) {
		boolean hasHashUnnamedSubparts=false;
		// Explicit subpartitions are written only when the storage template value is NO, in any
		// case. Otherwise nothing is written and false is returned.
		if(portList.getUseSubpartStorageTemplate().equalsIgnoreCase("NO")) {
			boolean first = true;
			for (final Iterator iter = subPartList.iterator(); iter
					.hasNext();) {
				final  HashPartitionOracle partition = (HashPartitionOracle) iter.next();
				if (first) {
					appendNewLine(ddl, terse, 1);
					appendStringWithSpace(ddl, '(');
					first = false;
					// The return flag is set when the first subpartition is written, so the method
					// returns true exactly when at least one subpartition was written.
					hasHashUnnamedSubparts=true;
				} else {
					appendComma(ddl);
					appendNewLine(ddl, terse, 1);
				}
				appendStringWithSpace(ddl, "SUBPARTITION");
				// check if has no generated name
				if (!partition.getName().toUpperCase().startsWith("SYS_")) {
					appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getName()));
				}
				// A subpartition's LOB items are written only together with the subpartition's
				// tablespace. Without a tablespace, or with tablespace output off, they are
				// skipped.
				if (partition.getTableSpace() != null && storageDesign
						.getAppView().getSettings().isIncludeTablespaceInDDL()) {
					appendStringWithSpace(ddl, "TABLESPACE");
					appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getTableSpace().getName()));
					for (final Iterator it = partition.getLobItems()
							.iterator(); it.hasNext();) {
						// lob item
						final  HashPartitionLobItemOracle lob= (HashPartitionLobItemOracle) it.next();
						appendNewLine(ddl, terse, 1);
						appendStringWithSpace(ddl, "LOB");
						appendStringWithSpace(ddl, '(');
						appendStringWithSpace(ddl, lob);
						appendStringWithSpace(ddl, ')');
						if (lob.getTableSpace() != null && storageDesign
								.getAppView().getSettings().isIncludeTablespaceInDDL()) {
							appendStringWithSpace(ddl, "STORE AS");
							appendStringWithSpace(ddl, '(');
							appendStringWithSpace(ddl, "TABLESPACE");
							appendStringWithSpace(ddl, storageDesign.getFormatedName(lob 
									.getTableSpace().getName()));
							appendStringWithSpace(ddl, ')');
						}

					}
				}
			}

			if (!first) {
				appendStringWithSpace(ddl, ')');
			}
		}
		return hasHashUnnamedSubparts;

	}


	/**
	 * Append hash partitions.
	 * 
	 * @param ddl
	 *            StringBuffer to append to
	 * @param part
	 *            the part
	 * @param terse
	 *            the terse
	 */
	protected boolean appendHashPartitions(final StringBuffer ddl,
			final PartitionListOracle part, final boolean terse) {
		boolean hasHashUnnamedParts=false;
		boolean first = true;
		// The partitions come from the view reached through the partition list, and each one must
		// be a HashPartitionOracle.
		final List collect = part.getSnapshot().getPartitions();
		for (final Iterator iter = collect.iterator(); iter.hasNext();) {
			// partition
			final  HashPartitionOracle partition = (HashPartitionOracle) iter.next();
			if (first) {
				appendNewLine(ddl, terse, 1);
				appendStringWithSpace(ddl, '(');
				appendNewLine(ddl, terse, 1);
				first = false;
				// The return flag becomes true as soon as one partition is written. An empty list
				// writes nothing and returns false.
				hasHashUnnamedParts=true;
			} else {
				appendComma(ddl);
				appendNewLine(ddl, terse, 1);
			}
			appendStringWithSpace(ddl, "PARTITION");
			if (!partition.getName().toUpperCase().startsWith("SYS_")) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getName()));
			}
			if (partition.getTableSpace() != null && storageDesign
					.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(partition.getTableSpace().getName()));
			}
			appendHashPLobItems(ddl,partition,terse);

		}
		if (!first) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, ')');
		}
		return hasHashUnnamedParts;

	}
	private void appendHashPLobItems(final StringBuffer ddl,
			final HashPartitionOracle partition,
			final boolean terse) {


		// Scans every hash partition LOB item in the partition's design. It keeps the items whose
		// partition has the same string form as this partition, compared ignoring case, so
		// matching depends on toString and not on object identity.
		for (Iterator iterator = ((StorageDesignOracle) partition.getStorageDesign()).getHashPartitionLobItemSet()
				.iterator(); iterator.hasNext();) {
			final HashPartitionLobItemOracle lob = (HashPartitionLobItemOracle) iterator
					.next();
			if (lob.getHashPartition() != null
					&& lob.getHashPartition().toString()
							.equalsIgnoreCase(partition.toString())) {
				appendNewLine(ddl, terse, 2);
				appendLobPartitioningStorage(ddl, lob.getName(), lob.getLobColumn(), "", lob.getTableSpace(), terse);

			}

		}
	}
	
	private void appendLobPartitioningStorage(final StringBuffer ddl, String lobName, Object column, Object lob, TableSpaceOracle tablespace, boolean terse) {
			appendStringWithSpace(ddl, "LOB");
			appendStringWithSpace(ddl, '(');
			String columnName = "";
			// A null column leaves columnName empty, which leads to the error branch below.
			if (column != null) {
				columnName=column.toString(); 
			}
			if(columnName.length() > 0){
				appendStringWithSpace(ddl, storageDesign.getFormatedName(columnName));
			}else{
				// With no column, an error comment line naming the LOB is written in place of the
				// column and the CDDLFileMaker error count goes up. The clause is still closed
				// with a parenthesis and STORE AS.
				appendNewLine(ddl, terse, 0);
				ddl.append("--  ERROR: Lob ");
				ddl.append(lobName);
				ddl.append(" has no Column specified");
				CDDLFileMaker.incrementErrors();
			}
			appendStringWithSpace(ddl, ')');
			appendStringWithSpace(ddl, "STORE AS");
			if(lob instanceof LobStorageOraclev11g){
			if(((LobStorageOraclev11g)lob).getLobStorageType().equalsIgnoreCase("SECUREFILE")){
				appendStringWithSpace(ddl, "SECUREFILE");
			}else if(((LobStorageOraclev11g)lob).getLobStorageType().equalsIgnoreCase("BASICFILE")){
				appendStringWithSpace(ddl, "BASICFILE"); 
			}
			}
			String segName="";
			// Only a LobStorageOraclev10g supplies a segment name. Callers that pass an empty
			// string get none.
			if(lob instanceof LobStorageOraclev10g){
				segName=((LobStorageOraclev10g)lob).getLobSegmentName();
			}
			// With no segment name and no tablespace, the LOB's own name is used as the segment
			// name. For example, LOB1 with neither gives STORE AS LOB1 in formatted form. With
			// tablespace TS1 and tablespace output on it gives STORE AS ( TABLESPACE TS1 ).
			if(!segName.equalsIgnoreCase("")) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(segName));
			}else if(tablespace == null){
				appendStringWithSpace(ddl, storageDesign.getFormatedName(lobName));
			}
			if (tablespace != null && storageDesign
					.getAppView().getSettings().isIncludeTablespaceInDDL()) {
				appendStringWithSpace(ddl, '(');
				appendStringWithSpace(ddl, "TABLESPACE");
				appendStringWithSpace(ddl, storageDesign.getFormatedName(tablespace.getName()));
				appendStringWithSpace(ddl, ')');
			}


	}
	

	private void appendPermissions(StringBuffer ddl, SnapshotOraclev10g snapshot, boolean terse) {
		// A single buffer is used for every grant of this view, and each appendToBuffer call
		// receives it along with the header captured just before.
		StringBuffer ddlGrant = new StringBuffer();
		String ddlGrantString = "";

		for (Iterator iter = ((StorageDesignOracle) (snapshot.getStorageDesign())).getPermissionsSet().iterator(); iter
				.hasNext();) {

			PermissionsOraclev10g perm = (PermissionsOraclev10g) iter.next();

			// A permission belongs to this view when its snapshot equals the view. A permission
			// with both plain privileges and grant-option privileges produces two GRANT
			// statements.
			if (perm.getSnapshot() != null && perm.getSnapshot().equals(snapshot) && !perm.getPrivileges().equalsIgnoreCase("")) {
				appendNewLine(ddl, terse, 0);
				appendNewLine(ddl, terse, 0);
				
				appendComment(ddl,perm);
				appendStringWithSpace(ddlGrant, "GRANT");
				appendStringWithSpace(ddlGrant, perm.getPrivileges());
				appendObject(ddlGrant,perm,terse);
				appendTo(ddlGrant,perm);
				
				
				// The header is captured before the hierarchy option is added, following the same
				// pattern as doAppend.
				ddlGrantString = ddlGrant.toString();
			        
			        appendHierrarchyOption(ddlGrant,perm);
			        

				appendToBuffer(ddl, ddlGrant, ddlGrantString);

				// The statement ends with a semicolon placed between two newlines, rather than
				// with the line finisher used for the CREATE.
				appendNewLine(ddlGrant, terse, 0);
				ddlGrant.append(';');
				appendNewLine(ddlGrant, terse, 0);

				appendToBuffer(ddl, ddlGrant, ddlGrantString);

			}

			if (perm.getSnapshot() != null && perm.getSnapshot().equals(snapshot) && !perm.getPrivilegesWithGrantOption().equalsIgnoreCase("")) {

				appendNewLine(ddl, terse, 0);
				appendNewLine(ddl, terse, 0);
				appendComment(ddl,perm);
				appendStringWithSpace(ddlGrant, "GRANT");
				appendStringWithSpace(ddlGrant, perm.getPrivilegesWithGrantOption());
				appendObject(ddlGrant,perm,terse);
				appendTo(ddlGrant,perm);
				
				
				ddlGrantString = ddlGrant.toString();
				
				appendHierrarchyOption(ddlGrant,perm);
				// For the grant-option statement the hierarchy option comes first, then WITH GRANT
				// OPTION.
				appendGrantOption(ddlGrant,perm);
				appendToBuffer(ddl, ddlGrant, ddlGrantString);

				appendNewLine(ddlGrant, terse, 0);
				ddlGrant.append(';');
				appendNewLine(ddlGrant, terse, 0);

				appendToBuffer(ddl, ddlGrant, ddlGrantString);

			}
		}
	}

	private void appendObject(StringBuffer ddl, PermissionsOraclev10g permission, boolean terse) {
		// The ON clause names the permission's own snapshot. Without a snapshot the GRANT has no
		// ON clause.
		if (permission.getSnapshot() != null) {
			appendNewLine(ddl, terse, 1);
			appendStringWithSpace(ddl, "ON");
			appendStringWithSpace(ddl, storageDesign.getFormatedName(permission.getSnapshot().getLongNameDDL()));
		}
	}

	private void appendTo(StringBuffer ddl, PermissionsOraclev10g permission) {
		appendStringWithSpace(ddl, "TO");
		// PUBLIC, in any case, overrides user and role. Otherwise the user is written and then the
		// role, both if both are set. With neither, TO has no grantee.
		if ("YES".equalsIgnoreCase(permission.getPublic())) {
			appendStringWithSpace(ddl, "PUBLIC");
		} else {
			if (permission.getUser() != null) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(permission.getUser().getName()));
			}
			if (permission.getRole() != null) {
				appendStringWithSpace(ddl, storageDesign.getFormatedName(permission.getRole().getName()));

			}
		}
	}

	private void appendGrantOption(StringBuffer ddl, PermissionsOraclev10g permission) {
			// WITH GRANT OPTION is written only when the permission has no role. For a role
			// grantee it is left out.
			if (permission.getRole() == null) {
				appendStringWithSpace(ddl, "WITH GRANT OPTION");
			}	
	}
	
	private void appendHierrarchyOption(StringBuffer ddl, PermissionsOraclev10g permission) {
		if ("YES".equalsIgnoreCase(permission.getHierarchyOption())) {
			// NEWLINE is appended directly, whatever the terse flag, before WITH HIERARCHY OPTION.
			ddl.append(NEWLINE);
			appendStringWithSpace(ddl, "WITH HIERARCHY OPTION");
		}
	}
	
	/**
	 * Orders partitions by ascending position. Equal positions compare as 0, and Arrays.sort on
	 * objects is stable, so such partitions keep their collection order.
	 */
	static class PossitionComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			if (((PartitionOracle) arg0).getPosition() > ((PartitionOracle) arg1).getPosition()) {
				return 1;
			} else if (((PartitionOracle) arg0).getPosition() < ((PartitionOracle) arg1).getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
