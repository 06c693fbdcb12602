/*
 * Stand-in for the maker's worksheet API class oracle.dbtools.worksheet.WorksheetContext: the
 * context a worksheet panel is given and hands back; the project only stores it.
 */
package oracle.dbtools.worksheet;

public class WorksheetContext {
}
