/*
 * Stand-in for the maker's worksheet API enum oracle.dbtools.worksheet.WorksheetState: the state
 * of a worksheet panel.
 */
package oracle.dbtools.worksheet;

public enum WorksheetState {
    CLOSED
}
