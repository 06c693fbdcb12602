/*
 * Lists Oracle sequences for each selected schema and imports each listed sequence's attributes
 * into an Oracle storage design. extract builds DBObject entries of type SEQUENCE from a schema
 * list. generate later takes entries of that type, looks each up by owner and name, and builds a
 * SequenceOracle with its user and properties. The dbaUser flag chooses dba_sequences over
 * all_sequences in both queries. Each method prepares its statement once, rebinds it for each
 * object and closes it in finally.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v12c.StorageDesignOraclev12c;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Metadata In Oracle
 */
public class MOHSequenceOracle extends AbstractMOHandler {
	public static final String OBJECT_TYPE = "SEQUENCE";

	private static final Logger LOGGER = new Logger(
			MOHSequenceOracle.class);

	/**
	 * Stays false with the two-argument constructor, so such handlers query all_sequences.
	 */
	protected boolean dbaUser = false;

	/**
	 * 
	 * @param abstractDBMExtractionHandler
	 * @param view
	 */
	public MOHSequenceOracle(
			AbstractDBMExtractionHandler abstractDBMExtractionHandler,
			ApplicationView view) {
		super(abstractDBMExtractionHandler, view);

	}

	/**
	 * 
	 * @param abstractDBMExtractionHandler
	 * @param view
	 * @param dbaUser
	 */
	public MOHSequenceOracle(
			AbstractDBMExtractionHandler abstractDBMExtractionHandler,
			ApplicationView view, boolean dbaUser) {
		super(abstractDBMExtractionHandler, view);
		this.dbaUser = dbaUser;
	}

	public String getType() {
		return OBJECT_TYPE;
	}

	/**
	 * Returns the sequences of the selected schemas in dbObjectList.
	 */
	public List extract(final Connection connection,
			List dbObjectList) throws Exception {
		ResultSet rs = null;
		PreparedStatement sequenceStatement = null;

		List extractedList = new ArrayList();

		try {
		// Unselected schemas are skipped. If the query fails for one schema, the error is printed
		// and logged and only that schema adds nothing. Errors while reading rows propagate to the
		// caller.
		for (Iterator i = dbObjectList.iterator(); i.hasNext();) {
			DBObject dbSchemaObject = (DBObject) i.next();

			if (dbSchemaObject.isSelected()) // extract objects related only to
			// selected schema
			{
				// SELECT sequence_name FROM all_sequences WHERE sequence_owner
				// = ? ORDER BY sequence_name
				if (sequenceStatement == null) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("SELECT").append(' ');
					buffer.append("SEQUENCE_NAME").append(' ');
					buffer.append("FROM").append(' ');
					buffer.append(dbaUser ? "dba_sequences" : "all_sequences")
							.append(' ');
					buffer.append("WHERE").append(' ');
					buffer.append("SEQUENCE_OWNER").append('=').append(' ')
							.append('?').append(' ');
					buffer.append("ORDER BY").append(' ');
					buffer.append("SEQUENCE_NAME");

					sequenceStatement = connection.prepareStatement(buffer
							.toString());
				}
				rs = null;
				try {
					sequenceStatement.setString(1, dbSchemaObject.getName());
					rs = sequenceStatement.executeQuery();
				} catch (Exception e) {
					System.out.println("MOHSequenceOracle.extract(): " + e.getMessage());
					LOGGER.error("MOHSequenceOracle.extract():", e);
				}

				if (rs != null) {
					while (rs.next()) {
						String schemaObjectName = rs.getString(1);

						// Each entry's selected state comes from the global isAllSelected flag.
						// Its schema is the owning schema's name, which generate later binds as
						// SEQUENCE_OWNER.
						extractedList.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(),
								schemaObjectName, OBJECT_TYPE,
								dbSchemaObject.getName()));
					}

					rs.close();
				}
			}
		}
		} finally {
		if (sequenceStatement != null) {
			sequenceStatement.close();
		}
		}

		return extractedList;
	}

	/**
	 * 
	 * @param connection
	 * @param DBObjectList
	 * @param importLogger
	 */
	public void generate(final Connection connection,
			List DBObjectList, ImportLogger importLogger)
			throws Exception {
		// Designs that are not Oracle storage designs are left alone; the instanceof test also
		// returns on null.
		if (!(getStorageDesign() instanceof StorageDesignOracle)) {
			return;
		}

		StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();

		ResultSet rs = null;
		PreparedStatement sequenceStatement = null;

		try {
		for (int i = 0; i < DBObjectList.size(); i++) {
			DBObject dbObject = (DBObject) DBObjectList.get(i);

			// Only entries whose type equals SEQUENCE, ignoring case, are handled; the others in
			// the list are ignored.
			if (OBJECT_TYPE.equalsIgnoreCase(dbObject.getType())) {
				rs = null;

				try {
					if (sequenceStatement == null) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("SELECT").append(' ');
						buffer.append("MIN_VALUE").append(',');
						buffer.append("MAX_VALUE").append(',');
						buffer.append("INCREMENT_BY").append(',');
						buffer.append("CYCLE_FLAG").append(',');
						buffer.append("ORDER_FLAG").append(',');
						buffer.append("CACHE_SIZE");

						// SESSION_FLAG is selected only for a 12c design, and setProperties
						// applies the same test before reading it. The two tests must agree, or
						// the lookup of that column by name fails and is logged.
						if (storageDesign instanceof StorageDesignOraclev12c)
						{
							buffer.append(',');
							buffer.append("SESSION_FLAG");
						}

						buffer.append(' ');
						buffer.append("FROM").append(' ');
						buffer.append(
								dbaUser ? "dba_sequences" : "all_sequences")
								.append(' ');
						buffer.append("WHERE").append(' ');
						buffer.append("SEQUENCE_OWNER").append('=').append('?')
								.append(' ');
						buffer.append("AND").append(' ');
						buffer.append("SEQUENCE_NAME").append('=').append('?');

						sequenceStatement = connection.prepareStatement(buffer
								.toString());
					}

					sequenceStatement.setString(1, dbObject.getSchema());
					sequenceStatement.setString(2, dbObject.getName());

					rs = sequenceStatement.executeQuery();
				} catch (Exception e) {
					System.out.println("MOHSequenceOracle.generate(): " + e.getMessage());
					LOGGER.error("MOHSequenceOracle.generate():", e);
				}

				// now fetch collected data
				if (rs != null) {
					// Only the first row is used; if there is no row, no sequence is created.
					if (rs.next()) {
						SequenceOracle sequence = storageDesign
								.getSequenceSet().createSequence();

						sequence.setName(dbObject.getName());
						
						setUser(sequence, storageDesign, dbObject.getSchema());
						
						setProperties(sequence, rs);

						stampModelObject(sequence, dbObject);
					}

					rs.close();
				}

				// Counted and marked as handled even when the query failed or found no row.
				importLogger.incrementImportedStatements();
				addToHandledObjects(dbObject);
			}
		}
		} finally {
		if (sequenceStatement != null) {
			sequenceStatement.close();
		}
		}
	}

	/**
	 * Looks up the owning user by schema name in the design's user set. MOHUserOracle comes before
	 * this handler in both handler lists of DBMExtractionHandlerOracle.
	 */
	private void setUser(SequenceOracle sequence,
			StorageDesignOracle storageDesign, String schemaName) 
	{
		sequence.setUser((UserOracle)storageDesign.getUserSet().getByName(schemaName));
	}

	/**
	 * Copies values read by column name onto the sequence. Any exception, such as a null value
	 * reaching trim or a non-numeric cache size, is logged and not rethrown, and setters already
	 * called stay in effect.
	 */
	private void setProperties(SequenceOracle sequence, ResultSet rs) throws Exception {
		
		try {
		
			
			// get db info
			String minValue = rs.getString("MIN_VALUE");
			String maxValue = rs.getString("MAX_VALUE");
			
			String incrementBy = rs.getString("INCREMENT_BY");
			String cycle = rs.getString("CYCLE_FLAG");
			String order = rs.getString("ORDER_FLAG");
			String cache = rs.getString("CACHE_SIZE");

			// The empty default for designs before 12c never matches Y, so the session setting is
			// left unset.
			String session = "";

			if (getStorageDesign() instanceof StorageDesignOraclev12c)
			{
				session = rs.getString("SESSION_FLAG");
				
			}

			sequence.setMinValue(minValue.trim());
			sequence.setMaxValue(maxValue.trim());
			sequence.setIncrementBy(incrementBy.trim());

			// Y in any case maps to YES, and every other flag value maps to NO.
			if ("Y".equalsIgnoreCase(cycle.trim())) // cycling enabled
			{
				sequence.setCycle("YES"); 
			}
			else
			{
				sequence.setCycle("NO");
			}

			if ("Y".equalsIgnoreCase(order.trim())) // order enabled
			{
				sequence.setOrder("YES");
			}
			else
			{
				sequence.setOrder("NO");
			}

			// A positive cache size is kept as its original string, so "20" becomes cache 20. An
			// empty value or 0 sets no-cache to YES instead.
			int cacheInt = 0;

			if (StringUtilities.isNotEmpty(cache))
			{
				cacheInt = Integer.parseInt(cache);
			}

			if (cacheInt > 0) // if cache size > 0 enable cache
			{
				sequence.setCache(cache);
			}
			else
			{
				sequence.setNoCache("YES");
			}

			if ("Y".equalsIgnoreCase(session.trim())) // session enabled
			{
				sequence.setSession("YES");
			}

			return;
		} catch (Exception e) {
			LOGGER.error("MOHSequenceOracle.setProperties()",e);
		}

		return;
	}
}
