/*
 * Builds the SQL Server text that drops one foreign key constraint: ALTER TABLE on the owning
 * table, DROP CONSTRAINT with the key's name, then GO. canHandle accepts a relational Index that
 * is a foreign key or an FKProxySqlServer, each only when drop is enabled and the key is not to be
 * dropped indirectly. doAppend writes only for IndexProxy objects and takes name formatting from
 * the proxy's storage design. SSBDropTableSqlServer also calls doAppend directly for foreign keys
 * ahead of a table drop.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropFKDSqlServer extends AbstractSSBSqlServer {

	@Override
	public boolean canHandle(Object modelObject) {
		// For a relational Index the decision rests on the flags of its FK association, not on the
		// index itself.
		if (modelObject instanceof Index && ((Index) modelObject).isFK()) {
			FKIndexAssociation assoc = ((Index) modelObject)
					.getFKAssociation();
			// Keys marked to be dropped indirectly are rejected, so no standalone statement is
			// produced for them.
			if (assoc.isDropEnabled() && !assoc.shouldBeDroppedIndirectly()) {
				return true;
			}
		} else if (modelObject instanceof FKProxySqlServer
				&& ((FKProxySqlServer) modelObject).isDropEnabled()
				&& !((FKProxySqlServer) modelObject)
						.shouldBeDroppedIndirectly()) {
			return true;
		}

		return false;
	}

	protected void doAppend(StringBuffer sb, Object modelObject,
			boolean genLinebreaks) {
		if (modelObject == null) {
			return;
		}
		StorageDesignSqlServer storageDesign;
		
		if (modelObject instanceof Index) {
		} else if (modelObject instanceof IndexProxy) {
			IndexProxy indexProxy = (IndexProxy) modelObject;
			storageDesign = (StorageDesignSqlServer) indexProxy
					.getStorageDesign();

			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(indexProxy
					.getTableProxy().getLongNameDDL()));
			// DROP CONSTRAINT continues the same ALTER TABLE statement; this break uses level 1
			// where the others use 0.
			appendNewLine(sb, genLinebreaks,1);

			appendDrop(sb);
			appendStringWithSpace(sb, "CONSTRAINT");
			appendStringWithSpace(sb,
					storageDesign.getFormatedName(indexProxy.getLongNameDDL()));

			appendNewLine(sb, genLinebreaks,0);
			appendString(sb, "GO");
			appendNewLine(sb, genLinebreaks,0);
			// The second break leaves a blank line after GO before the next statement when line
			// breaks are on.
			appendNewLine(sb, genLinebreaks,0);

			// A constraint drop is counted as an ALTER TABLE, not as a drop.
			DDLFileMaker.incrementAlterTable();

		}
	}
}
