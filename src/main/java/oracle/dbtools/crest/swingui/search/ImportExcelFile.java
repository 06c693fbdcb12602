package oracle.dbtools.crest.swingui.search;

import java.awt.Dimension;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.wizards.reports.ReportConstants;
import oracle.dbtools.crest.swingui.wizards.reports.ReportUtils;
import oracle.dbtools.crest.util.logging.Logger;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Fills properties of the current model's objects from the first sheet of a workbook. Each
 * column's property comes from the workbook's defined name at the same index. Cell comments carry
 * "DesignID:" and "ObjectID:" in the first column and "ModelID:" in the second. The buffer,
 * counters and column map are never cleared by importFile, so a reused instance carries its
 * earlier report and mapping into the next import.
 */
public class ImportExcelFile {

	// used to recognize boolean cell values
	private final String TRUE_STR = "true";

	private final String LOG_FILE_NAME = "ImportXLSfile_results.log";

	// used to recognize boolean cell values
	private final String FALSE_STR = "false";

	// Integer - column index, String - property name taken from the workbook name
	// of that column
	private TreeMap<Integer, String> xlsPropertiesMap = new TreeMap<Integer, String>();

	private MetaDataManager metaDataManager;

	// results will be collected here
	private StringBuffer buffer = new StringBuffer();

	// this is a 'sub buffer', used to collect data from current model, which have
	// successfully updated properties with values from XLS file
	private StringBuffer okPropertiesBuffer;

	// this is a 'sub buffer', used to collect data from current model, which do not
	// have successfully updated properties with values from XLS file
	private StringBuffer errPropertiesBuffer;

	private String dateTime = "";

	// number of processed XLS data rows (exclusion border rows)
	private int totalCount = 0;

	// (sum) number of successfully updated properties
	private int totalSuccessfullyAttemptedUpdatesCount = 0;

	// (sum) number of unsuccessful property update attempts
	private int totalNonSuccessfullyAttemptedUpdatesCount = 0;

	// number of skipped XLS rows
	private int errCount = 0;

	// number of successfully updated properties of the current object
	private int objOKayPropsCount = 0;

	// number of non updated properties of the current object
	private int objErrPropsCount = 0;

	/* Dialog for log */
	private LogReport logPanel;

	private List collection;

	private static final Logger LOGGER = new Logger( ImportExcelFile.class );

	/**
	 * Sets XLS data as properties of current model objects.
	 * 
	 * @param appView application view
	 * @param XLSfile XLS file selected for import
	 * @param mia     current model
	 */

	public void importFile( ApplicationView appView, File XLSfile, ModelIDObject mia ) {

		this.logPanel = new LogReport( appView );

		Calendar cal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

		buffer.append( dateTime + "Updating current model with data from XLS file." );
		buffer.append( "\n" );
		buffer.append( "Current date : " + df.format( cal.getTime() ) );
		buffer.append( "\n" );
		buffer.append( dateTime + "Current design : " + mia.getDesign().getName() + " (ID : "
				+ mia.getDesign().getObjectID() + ")" );
		buffer.append( "\n" );
		buffer.append( dateTime + "Current model : " + mia.getName() + " (ID : " + mia.getObjectID() + ")" );
		buffer.append( "\n" );
		buffer.append( dateTime + "XLS file : " + XLSfile.getAbsolutePath() );

		// set if first column cell comment contains accurate design ID
		boolean designFound = false;
		// set if other design column cells are to be mapped
		boolean designColumnsMapped = false;
		boolean noCommentFirstColumn = false;
		boolean noCommentSecondColumn = false;

		// the object named by the ObjectID comment in the first cell of the current row
		ModelIDObject currentObject = null;
		String objID = "";
		String objPropName = "";

		metaDataManager = appView.getXMLTransformationManager().getMetaDataManager();

		InputStream inp = null;

		// all model objects, which can have value to store (hence they contain
		// properties)
		collection = new ArrayList();
		Iterator itSearchSets = null;

		// mia must be a DesignPart or a StorageDesign, because only those two give the iterator
		// walked below.
		if ( mia instanceof DesignPart )
			itSearchSets = ( (DesignPart) mia ).getSearchableSets().iterator();
		else if ( mia instanceof StorageDesign )
			itSearchSets = ( (StorageDesign) mia ).getSearchableSets().iterator();
		while ( itSearchSets.hasNext() ) {
			SearchSet aSS = (SearchSet) itSearchSets.next();
			( (ElementSet) aSS.getSet() ).addAllElementsTo( collection );
		}

		try {
			inp = new FileInputStream( XLSfile );

			// WorkbookFactory detects the file format from the stream, and only the first sheet is
			// read.
			Workbook wb = WorkbookFactory.create( inp );
			Sheet sheet = wb.getSheetAt( 0 );
			Iterator<Row> rowIterator = sheet.rowIterator();

			while ( rowIterator.hasNext() ) {
				Row currentRow = rowIterator.next();

				// skip missing rows
				if ( ( currentRow == null ) ) {
					continue;
				}

				// reset buffers
				okPropertiesBuffer = new StringBuffer();
				errPropertiesBuffer = new StringBuffer();

				// reset property counters for each model object
				objOKayPropsCount = 0;
				objErrPropsCount = 0;
				currentObject = null;

				// whether data from row is actually used to update
				// model object properties
				boolean atLeastOnceObjectIsUpdated = false;

				// set at true, if after processing one XLS row object is found to
				// update
				boolean objectRowSeen = false;

				// iterate through all cells in one row
				Iterator<Cell> cellIterator = currentRow.cellIterator();

				while ( cellIterator.hasNext() ) {
					Cell currentCell = cellIterator.next();

					int colNumber = currentCell.getColumnIndex();

					// only the first 30 columns are read
					if ( colNumber >= 30 ) {
						continue;
					}

					Comment cellComment = currentCell.getCellComment();
					String comment = "";
					String cellText = "";
					String cellValue;

					switch ( currentCell.getCellType() ) {

					case Cell.CELL_TYPE_NUMERIC:
						if ( DateUtil.isCellDateFormatted( currentCell ) ) {
							SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
							cellValue = sdf.format( currentCell.getDateCellValue() );
						}
						else {
							double value = currentCell.getNumericCellValue();
							cellValue = BigDecimal.valueOf( value ).stripTrailingZeros().toPlainString();
						}
						break;

					case Cell.CELL_TYPE_STRING:
						RichTextString strCellValue = currentCell.getRichStringCellValue();
						cellValue = strCellValue.getString();
						break;

					case Cell.CELL_TYPE_BOOLEAN:
						boolean boolValue = currentCell.getBooleanCellValue();
						cellValue = Boolean.toString( boolValue );
						break;

					default:
						RichTextString strCellValue2 = currentCell.getRichStringCellValue();
						cellValue = strCellValue2.getString();
					}

					// the workbook name of the column identifies the corresponding property
					Name name = wb.getNameAt( colNumber );

					// getNameAt(colNumber) assumes the Nth defined name belongs to column N. An
					// index past the last defined name throws, and the import ends in the catch
					// block below.
					String formula = name.getRefersToFormula();
					String cellTextFormulaShort = "";

					if ( formula != null ) {
						// Takes the text between the first and last '$'. For example,
						// "Sheet1!$C$1" gives "C", which xslHeaderStringToIntegerCellssMap turns
						// into a column index. The formula must therefore hold two '$' signs.
						cellTextFormulaShort = formula.substring( formula.indexOf( "$" ) + 1,
								formula.lastIndexOf( "$" ) );
					}

					// (beginning from 0) first column
					if ( colNumber == 0 ) {
						// ensure that first cell has correctly inserted a comment
						if ( cellComment != null ) {
							cellText = cellComment.getString().getString();
							// Splits at the first ':', and tableName keeps the colon. For example,
							// "DesignID:X" gives "DesignID:" and "X". With no colon, indexOf is
							// -1, so tableName is "" and tableValue is the whole comment.
							String tableName = cellText.substring( 0, cellText.indexOf( ":" ) + 1 );
							String tableValue = cellText.substring( cellText.indexOf( ":" ) + 1,
									cellText.length() );

							// do we have table data written in the first cell comment
							if ( tableName.equals( "" ) ) {
								buffer.append( "\n" );
								buffer.append( getGeneralErrMsg() );
								buffer.append( "\n" );
								buffer.append( dateTime
										+ "String 'DesignID:' must be present in first cell of table header row comment! Full syntax is : 'DesignID:<designID string>' " );
								buffer.append( "\n" );
								buffer.append( dateTime + "Updating model is aborted." );
								this.logPanel.setLog( buffer.toString() );
								this.logPanel.showDialog( new Dimension( 750, 550 ) );
								return;
							}

							// do we have data contained in the first cell comment
							if ( tableValue.equals( "" ) ) {
								// note: no design ID contained in the comment ends session
								if ( tableName.equals( "DesignID:" ) ) {
									buffer.append( "\n" );
									buffer.append( getGeneralErrMsg() );
									buffer.append( "\n" );
									buffer.append( dateTime
											+ "Design ID must be present in first cell of table header row comment! Full syntax is : 'DesignID:<designID string>' " );
									buffer.append( "\n" );
									buffer.append( dateTime + "Updating model is aborted." );
									this.logPanel.setLog( buffer.toString() );
									this.logPanel.showDialog( new Dimension( 750, 550 ) );
									return;
								}
								else if ( tableName.equals( "ObjectID:" ) ) {
									buffer.append( "\n" );
									buffer.append( dateTime + "Object ID is missing in row " + ( currentRow.getRowNum() + 1 )
											+ "! Object can not be updated. Skipping." );
									errCount++;
								}
							}
							else {
								if ( tableName.equals( "DesignID:" ) ) {
									String xlsDesignID = tableValue;

									buffer.append( "\n" );
									buffer.append( dateTime + "XLS file design ID: " + xlsDesignID );

									// The design ID must match exactly, with no trimming or case
									// folding.
									if ( !( mia.getDesign().getObjectID() ).equals( xlsDesignID ) ) {
										buffer.append( "\n" );
										buffer.append( "\n___________________________" );
										buffer.append( "\n" );
										buffer.append( "\nERROR" );
										buffer.append( "\n" );
										buffer.append( dateTime
												+ "Selected XLS file does not contain data for current design i.e. the string 'DesignID:' in first cell of table header row comment does not correspond to current design." );
										buffer.append( "\n" );
										buffer.append( dateTime + "Updating model is aborted." );
										this.logPanel.setLog( buffer.toString() );
										this.logPanel.showDialog( new Dimension( 750, 550 ) );
										return;
									}
									else {
										// Header row: the flags set here stay true across rows
										// until the first ObjectID row, so every later column of
										// this row gets mapped too.
										xlsPropertiesMap.put(
												ReportConstants.xslHeaderStringToIntegerCellssMap
														.get( cellTextFormulaShort ),
												name.getNameName() );
										designFound = true;
										designColumnsMapped = true;
									}
								}
								else if ( tableName.equals( "ObjectID:" ) ) {
									objectRowSeen = true;
									// Linear search by object ID, and the first match wins. The
									// first-column value is applied through the column-0 mapping.
									Iterator itObj = collection.iterator();
									currentObject = null;
									boolean modelObjectFound = false;
									while ( itObj.hasNext() ) {
										currentObject = (ModelIDObject) itObj.next();
										if ( currentObject == null ) {
											continue;
										}
										objID = currentObject.getObjectID();
										if ( objID.equals( tableValue ) ) {
											boolean updateSuccessful = updateValue( currentObject, colNumber,
													cellValue );
											if ( !atLeastOnceObjectIsUpdated ) {
												atLeastOnceObjectIsUpdated = updateSuccessful;
											}
											modelObjectFound = true;
											break;
										}
									}
									if ( !modelObjectFound ) {
										buffer.append( "\n" );
										buffer.append( dateTime + "Processing XLS row "
												+ ( currentRow.getRowNum() + 1 ) + ". " + "Object with ID "
												+ tableValue
												+ " is not found in the model hence can not be updated. Skipping." );
										// errCount counts object rows whose ID is not in the
										// model.
										errCount++;
										currentObject = null;
									}
									// reset variables
									designFound = false;
									// After the first object row, columns past the second are no
									// longer remapped, so the header mapping stays fixed for the
									// data rows.
									designColumnsMapped = false;
								}
								else {
									buffer.append( "\n" );
									buffer.append( getGeneralErrMsg() );
									buffer.append( "\n" );
									buffer.append( dateTime
											+ "String 'DesignID:' must be present in first cell of table header row comment! Full syntax is : 'DesignID:<designID string>' " );
									buffer.append( "\n" );
									buffer.append( dateTime + "Updating model is aborted." );
									this.logPanel.setLog( buffer.toString() );
									this.logPanel.showDialog( new Dimension( 750, 550 ) );
									return;
								}
							}
						}
					}

					// second column
					else if ( colNumber == 1 ) {
						// in the header row the model ID must be stated in the second column
						if ( designFound ) {
							if ( cellComment != null ) {
								cellText = cellComment.getString().getString();
								String tableName = cellText.substring( 0, cellText.indexOf( ":" ) + 1 );
								String tableValue = cellText.substring( cellText.indexOf( ":" ) + 1,
										cellText.length() );

								// do we have table data written in the second cell comment
								if ( tableName.equals( "" ) ) {
									buffer.append( "\n" );
									buffer.append( getGeneralErrMsg() );
									buffer.append( "\n" );
									buffer.append( dateTime
											+ "String 'ModelID:' must be present in second cell of table header row comment! Full syntax is : 'ModelID:<modelID string>' " );
									buffer.append( "\n" );
									buffer.append( dateTime + "Updating model is aborted." );
									this.logPanel.setLog( buffer.toString() );
									this.logPanel.showDialog( new Dimension( 750, 550 ) );
									return;
								}

								// do we have data contained in the second cell comment
								if ( tableValue.equals( "" ) ) {
									// missing model ID ends session
									buffer.append( "\n" );
									buffer.append( getGeneralErrMsg() );
									buffer.append( "\n" );
									buffer.append( dateTime
											+ "Model ID must be present in second cell of table header row comment! Full syntax is : 'ModelID:<modelID string>' " );
									buffer.append( "\n" );
									buffer.append( dateTime + "Updating model is aborted." );
									this.logPanel.setLog( buffer.toString() );
									this.logPanel.showDialog( new Dimension( 750, 550 ) );
									return;
								}
								else {
									String xlsSystemID;
									// A prefix other than "ModelID:" skips the model check and
									// only maps the column.
									if ( tableName.equals( "ModelID:" ) ) {
										xlsSystemID = tableValue;
										buffer.append( "\n" );
										buffer.append( dateTime + "XLS file model ID: " + xlsSystemID );
										buffer.append( "\n___________________________" );
										buffer.append( "\n" );

										if ( !mia.getObjectID().equals( xlsSystemID ) ) {
											buffer.append( "\n" );
											buffer.append( dateTime
													+ "String 'ModelID:' in second cell of table header row comment does not correspond to current model!" );
											buffer.append( "\n" );
											buffer.append( dateTime + "Updating model is aborted." );
											this.logPanel.setLog( buffer.toString() );
											this.logPanel.showDialog( new Dimension( 750, 550 ) );
											return;
										}
									}
									// map the column to its property
									xlsPropertiesMap.put(
											ReportConstants.xslHeaderStringToIntegerCellssMap
													.get( cellTextFormulaShort ),
											name.getNameName() );
								}
							}
						}

						// data row: update the current object
						else {
							// totalCount counts only rows that have a second-column cell while an
							// object is current.
							if ( currentObject != null ) {
								boolean updateSuccessful = updateValue( currentObject, colNumber, cellValue );
								if ( !atLeastOnceObjectIsUpdated ) {
									atLeastOnceObjectIsUpdated = updateSuccessful;
								}
								totalCount++;
							}
						}
					}

					// other columns
					else {
						if ( designColumnsMapped ) {
							xlsPropertiesMap.put(
									ReportConstants.xslHeaderStringToIntegerCellssMap.get( cellTextFormulaShort ),
									name.getNameName() );
						}
						// update the current object, if one has been found
						if ( currentObject != null ) {
							boolean updateSuccessful = updateValue( currentObject, colNumber, cellValue );
							if ( !atLeastOnceObjectIsUpdated ) {
								atLeastOnceObjectIsUpdated = updateSuccessful;
							}
						}
					}
				}

				// meaning this row belongs to an object
				if ( objectRowSeen && atLeastOnceObjectIsUpdated ) {
					buffer.append( "\n\n" );
					buffer.append( dateTime + "Processing XLS row " + ( currentRow.getRowNum() + 1 ) + ". " );
					buffer.append( dateTime + "Object " + currentObject.getName() + " found. Updating properties..." );
					buffer.append( "\n" );
					if ( objOKayPropsCount > 0 ) {
						buffer.append( " Successfully updated properties : " );
						buffer.append( okPropertiesBuffer );
						buffer.append( "\n" );
					}
					if ( objErrPropsCount > 0 ) {
						buffer.append( " Non updated properties : " );
						buffer.append( errPropertiesBuffer );
						buffer.append( "\n" );
					}
					buffer.append( " ---" );
					buffer.append( "\n" );
					buffer.append( " Results for object: " + currentObject.getName() );
					buffer.append( "\n" );
					buffer.append( " Successfully updated properties count: " + objOKayPropsCount );
					buffer.append( "\n" );
					buffer.append( " Non updated properties count: " + objErrPropsCount );
					buffer.append( "\n" );
					buffer.append( " ----------" );

				}
			}

			// if none of cells in first column has comment inserted
			if ( noCommentFirstColumn ) {
				buffer.append( "\n" );
				buffer.append( getGeneralErrMsg() );
				buffer.append( "\n" );
				buffer.append( dateTime + "There is no comments in any of the first column cells!" );
			}

			if ( noCommentFirstColumn ) {
				buffer.append( "\n" );
				buffer.append( getGeneralErrMsg() );
				buffer.append( "\n" );
				buffer.append( dateTime
						+ "There is no comments in any of the second column cells! There must be exactly one comment in table header second cell." );
			}

			buffer.append( "\n" );
			buffer.append( "\n___________________________" );
			buffer.append( "\n" );
			buffer.append( "Total XLS data rows processed: " + totalCount );
			buffer.append( "\n" );
			// These two totals count individual property updates, not objects or rows.
			buffer.append( "Successfully updated objects: " + totalSuccessfullyAttemptedUpdatesCount );
			buffer.append( "\n" );
			buffer.append( "Unsuccessful attempts for update: " + totalNonSuccessfullyAttemptedUpdatesCount );
			buffer.append( "\n" );
			buffer.append( "Skipped XLS rows: " + errCount );

		}
		catch ( Exception ex ) {
			// Any failure shows the error dialog and then still falls through to the report, with
			// the exception text appended. This covers an unreadable file, a missing defined name
			// or a malformed formula.
			JOptionPane.showMessageDialog( appView.getFrame(),
					Messages.getString( "ImportExcelFile.XLSNotImported" ),
					Messages.getString( "ImportExcelFile.ImportXLS" ), JOptionPane.ERROR_MESSAGE );
			buffer.append( "\n" );
			buffer.append( getGeneralErrMsg() );
			buffer.append( "\n" );
			buffer.append( ex );
			LOGGER.error("ImportExcelFile : ", ex);
			
		}
		finally {
			// The input stream is closed on every path, including the early returns above.
			if ( inp != null ) {
				try {
					inp.close();
				}
				catch ( IOException e ) {
					LOGGER.error("ImportExcelFile : ", e);
					
				}
			}
		}

		// notification final report
		this.logPanel.setLog( buffer.toString() );
		this.logPanel.showDialog( new Dimension( 750, 550 ) );
	}

	/**
	 * 
	 * Update current value with new value (from XLS).
	 * 
	 * @param modelObject   object which properties are updated
	 * @param propertyMapID column index of the XLS cell
	 * @param newValue      new (XLS) value to be added to model
	 * 
	 * @return true if an update of one of properties is attempted
	 * 
	 */
	private boolean updateValue( ModelIDObject modelObject, int propertyMapID, String newValue ) {

		// Looks up the property mapped to the column and changes it only if the cell differs. The
		// result is false when the column is unmapped, no property matches, the value is unchanged
		// or an exception is caught.
		boolean updateSuccessful = false;

		try {
			// This is null for an unmapped column, so no property name matches and nothing is
			// changed.
			String propNameFromToCheck = xlsPropertiesMap.get( new Integer( propertyMapID ) );

			// all ever existed properties
			List lst = ReportUtils.getSearchablePropertyObjects( modelObject.getClass(), metaDataManager );
			Iterator itProp = lst.iterator();

			while ( itProp.hasNext() ) {
				PropertyObject itemObj = (PropertyObject) itProp.next();
				if ( itemObj.isProperty() ) {
					ClassDescription.PropertyDescription pd = itemObj.getPropertyDescription();

					String className = pd.className;
					Method getter = pd.getter;
					Method setter = pd.setter;

					String oldValue = "";
					String propName = itemObj.getName();

					if ( getter != null && propName.equals( propNameFromToCheck ) ) {
						// Scalar-typed properties are compared and set as strings. Every other
						// type is treated as a reference to another model object, matched by name.
						if ( ( className.indexOf( "java.lang.String" ) > -1 )
								|| ( className.indexOf( "java.lang.Integer" ) > -1 )
								|| ( className.indexOf( "java.lang.Boolean" ) > -1 )
								|| ( className.indexOf( "boolean" ) > -1 )
								|| ( className.indexOf( "float" ) > -1 )
								|| ( className.indexOf( "short" ) > -1 )
								|| ( className.indexOf( "long" ) > -1 )
								|| ( className.indexOf( "double" ) > -1 )
								|| ( className.indexOf( "int" ) > -1 ) ) {

							Object ov = getter.invoke( modelObject );

							// incorporate 'isXXX(boolean aValue)' possibility
							if ( ov instanceof Boolean ) {
								ov = ( ( Boolean ) ov ).toString();
							}
							else if ( ov instanceof Integer ) {
								ov = ( ( Integer ) ov ).toString();
							}
							// Any other scalar (long, short, float, double) is compared by its text too.
							oldValue = ov == null ? null : ov.toString();
							boolean replaceValue = false;

							// A null old value is replaced only by a non-empty cell, so an empty
							// cell never overwrites null. Numeric cells arrive without trailing
							// zeros, so a cell holding 12 reads "12".
							if ( oldValue == null ) {
								if ( !newValue.equals( "" ) ) {
									replaceValue = true;
								}
							}
							else if ( !oldValue.equals( newValue ) ) {
								replaceValue = true;
							}

							if ( replaceValue && setter != null ) {
								// A String setter takes the text as it is. Otherwise "true" or "false"
								// in any case is passed as a boolean, and anything else as a number
								// of the setter's type.
								if ( setter.getParameterTypes()[0] == String.class ) {
									setter.invoke( modelObject, newValue );
								}
								else if ( newValue.equalsIgnoreCase( TRUE_STR )
										|| newValue.equalsIgnoreCase( FALSE_STR ) ) {
									setter.invoke( modelObject, Boolean.parseBoolean( newValue ) );
								}
								else {
									PropertyEditor editor = PropertyEditorManager.findEditor( setter.getParameterTypes()[0] );
									editor.setAsText( newValue );
									setter.invoke( modelObject, editor.getValue() );
								}

								if ( oldValue != getter.invoke( modelObject ) ) {
									okPropertiesBuffer.append( "\n   Property : " + itemObj.getName() );
									okPropertiesBuffer.append( "\n    Old value : " + oldValue );
									okPropertiesBuffer.append( "\n    New value : " + newValue );
									totalSuccessfullyAttemptedUpdatesCount++;
									updateSuccessful = true;
									modelObject.setDirty( true );
									objOKayPropsCount++;
								}
								else {
									errPropertiesBuffer.append( "\n   Property : " + itemObj.getName() );
									errPropertiesBuffer.append( "\n    Old value : " + oldValue );
									errPropertiesBuffer.append( "\n    New value : " + newValue );
									totalNonSuccessfullyAttemptedUpdatesCount++;
									// though not successful, we collect this to know that an update attempt
									// on given object was made (and not 'none attempted').
									updateSuccessful = true;
									objErrPropsCount++;
								}
							}
							// Only the first property whose name matches the column is handled.
							return updateSuccessful;
						}
						else {
							// retrieve existing value naming it old
							ModelIDObject currentRef = (ModelIDObject) getter.invoke( modelObject );
							// A null reference leaves oldValue empty, so any non-empty name counts
							// as a change.
							if ( currentRef != null ) {
								oldValue = currentRef.getName();
							}

							// current old name is not same to XLS one hence update
							if ( !oldValue.equals( newValue ) ) {

								// search the model objects for one matching the new name
								Iterator itModelObj = collection.iterator();
								boolean objectToReplaceFound = false;
								ModelIDObject objectToReplace = null;

								// search brute force for object with the same name pointed by current setter
								// method
								while ( itModelObj.hasNext() ) {
									objectToReplace = (ModelIDObject) itModelObj.next();
									if ( objectToReplace.getName().equals( newValue ) ) {
										objectToReplaceFound = true;
										break;
									}
								}
								// if object to replace is found then replace it
								if ( objectToReplaceFound ) {
									setter.invoke( modelObject, objectToReplace );
									if ( oldValue != getter.invoke( modelObject ) ) {
										okPropertiesBuffer.append( "\n   Property : " + itemObj.getName() );
										okPropertiesBuffer.append( "\n    Old value : " + oldValue );
										okPropertiesBuffer.append( "\n    New value : " + newValue );
										totalSuccessfullyAttemptedUpdatesCount++;
										updateSuccessful = true;
										modelObject.setDirty( true );
										objOKayPropsCount++;
									}
									else {
										errPropertiesBuffer.append( "\n   Property : " + itemObj.getName() );
										errPropertiesBuffer.append( "\n    Old value : " + oldValue );
										errPropertiesBuffer.append( "\n    New value : " + newValue );
										totalNonSuccessfullyAttemptedUpdatesCount++;
										updateSuccessful = true;
										objErrPropsCount++;
									}
								}
							}
						}
					}
				}
			}
		}
		catch ( Exception ex ) {
			LOGGER.error("ImportExcelFile.updateValue() : ", ex);
			
		}
		return updateSuccessful;
	}

	/**
	 * 
	 * @return the default sentence to be inserted in results, if error occurs
	 */
	private String getGeneralErrMsg() {

		StringBuffer bf = new StringBuffer();
		bf.append( "\n___________________________" );
		bf.append( "\n" );
		bf.append( "Error in importing data from excel file. Operation aborted." );
		bf.append( "\nReasons can be:" );
		bf.append( "\n - This file is not originaly exported from Oracle SQL Developer Data Modeler." );
		bf.append( "\n - Cell comments are modified/deleted" );

		return bf.toString();

	}
}
