/*
 * Compares a source and a target relational index, building NAME, comment, notes, INDEX_STATUS and
 * COLUMNS rows and copying the selected ones onto the target index. The COLUMNS row text lists the
 * index columns, with sort order except for primary-key and unique indexes. Its modified flag
 * comes from MergingModels.haveIdenticalColumnsAndSortType using the shared objects map.
 * presetColumnsOrder later rebuilds that row from the comparison tree: when a left selection node
 * exists, the source text lists only those table columns kept by the pending merge choices.
 * Copying applies the inherited rows first, then sets the index state and synchronizes columns
 * through MergingModels.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

public class CWDIndexComparator extends PropertiesComparator {
    private Index sourceIndex;
    private Index targetIndex;
    /**
     * Matches found between the two models; used when deciding whether both indexes have the same
     * columns and sort types.
     */
    private Map objectsMap; //map of all objects founded matches between the two models
    /**
     * Set by setLeftSelectionObject and returned by getSelectionObject; presetColumnsOrder and
     * getTableNode call the inherited getLeftSelectionObject instead.
     */
    private CompareCWDDesigns selectionObject;

    protected static List propertiesFilterList = new ArrayList();

    public CWDIndexComparator(Index source, Index target, Map expected) {
        super(source, target);
        this.sourceIndex = source;
        this.targetIndex = target;
        this.objectsMap = expected;
        // Both init calls follow the field assignments, because initPropertiesList reads the
        // indexes and objectsMap.
        initPropertiesList();
        initPropertiesFilterList();
    }

    protected void initPropertiesList() {
        initNameProperty();
        initCommentsAndNotes();

        EngPropertyHolder indexStatus = new PropertyHolder(INDEX_STATUS);
        indexStatus.setLeftValue(sourceIndex != null ? sourceIndex.getIndexState() : "");
        indexStatus.setRightValue(targetIndex != null ? targetIndex.getIndexState() : "");

        if (isExcludedFromComparison(INDEX_STATUS)) {
            indexStatus.setExcluded(true);
        } else {
            // States are compared with equals called on the target's state, so both indexes are
            // expected to report a non-null state.
            if (targetIndex != null && sourceIndex != null &&
                !targetIndex.getIndexState().equals(sourceIndex.getIndexState())) {
                indexStatus.setModified(true);
                indexStatus.setSelected(true);
            }
        }

        propertiesList.add(indexStatus);

        EngPropertyHolder columns = new PropertyHolder(COLUMNS);
        columns.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : "");
        columns.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");

        if (isExcludedFromComparison(COLUMNS)) {
            columns.setExcluded(true);
        } else {
            if (targetIndex != null && sourceIndex != null &&
                !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex,targetIndex,objectsMap)) {
                columns.setModified(true);
                columns.setSelected(true);
                // A differing columns row is also marked non-editable, in addition to being
                // modified and selected.
                columns.setEditable(false);
            }
        }

        propertiesList.add(columns);
    }

    public static List getStaticPropertiesFilterList() {
        return propertiesFilterList;
    }

    public List getPropertiesFilterList() {
        return propertiesFilterList;
    }

    /**
     * Builds display text by joining columns with "; ": a primary-key or unique index gives e.g.
     * "ID; NAME", any other index appends a space and getColumnSortOrder after each name. An index
     * with no elements gives "".
     */
    private String getElementsToString(Index index) {
        StringBuffer result = new StringBuffer();
        Collection columns = index.getElementsCollection();
        boolean first = true;
        for (Iterator itr = columns.iterator(); itr.hasNext();) {
            Column col = (Column)itr.next();
            if (index.isPK() || index.isUnique()) {
                if (first) {
                    result.append(col.getName());
                    first = false;
                } else {
                    result.append("; ").append(col.getName());
                }
            } else {
                if (first) {
                    result.append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
                    first = false;
                } else {
                    result.append("; ").append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
                }
            }
        }
        return result.toString();
    }


    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
        // Runs after the inherited copy and handles only the INDEX_STATUS and COLUMNS rows.
        copyPropertiesFromIndexToKey();
    }


    private void copyPropertiesFromIndexToKey() {
        if (targetIndex != null && sourceIndex != null) {
            for (Iterator itr = propertiesList.iterator(); itr.hasNext();) {
                EngPropertyHolder property = (EngPropertyHolder)itr.next();
                if (property.isSelected()) {
                    if (property.getName().equals(INDEX_STATUS)) {
                        targetIndex.setIndexState(sourceIndex.getIndexState());
                    } else {
                        if (property.getName().equals(COLUMNS)) {
                            // Column synchronization is called without the objects map, unlike the
                            // comparison that flagged the row.
                            MergingModels.synchronizeColumnsFromIndexToKey(sourceIndex,targetIndex);
                        }
                    }
                }
            }
        }
    }

    public String getLeftName() {
        return sourceIndex != null ? sourceIndex.getLongName() : "";
    }

    public String getRightName() {
        return targetIndex != null ? targetIndex.getLongName() : "";
    }

    protected boolean hasToBeRename() {
        // With no source index the result is true, and the inherited check is not consulted.
        if (sourceIndex == null) {//no left selection
            return true;
        }
        return super.hasToBeRename();
    }

    protected boolean hasToBeDrop() {
        // An index present only on the target side is reported for dropping.
        if (sourceIndex == null && targetIndex != null) {
            return true;
        }
        return super.hasToBeDrop();
    }

    public String getChoosedPropertyValue(String propertyName) {
        return super.getChoosedPropertyValue(propertyName);
    }

    /**
     * Recomputes the COLUMNS row after tree selections change. With a left selection node, the
     * left value comes from the table's kept column nodes in index order, and the flags are set or
     * cleared to match. Otherwise both values are rebuilt directly from the indexes, and the flags
     * are only set, never cleared.
     */
    public void presetColumnsOrder() {
    //get the columns property and reset its values

    EngPropertyHolder columns = getPropertyHolderByName(COLUMNS);
    // Nothing happens when no COLUMNS row exists.
    if (columns != null) {
            if (getLeftSelectionObject() != null) {
    //        left hand
                                columns.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
                                if (sourceIndex != null) {
                                    // getTableNode relies on the left selection node having a
                                    // parent folder whose own parent is the table node.
                                    CompareCWDDesigns[] colNodes = getColumnNodes(sourceIndex,getTableNode());
                                    String left = getElementsToString(sourceIndex,colNodes);
                                    columns.setLeftValue(left);
                                } else {
                                    columns.setLeftValue("");
                                }
                                // In this branch a match clears modified and selected, so a row
                                // flagged earlier can be unflagged.
                                if (targetIndex != null && sourceIndex != null) {
                                    if (
                                        !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex,targetIndex,objectsMap)) {
                                        columns.setModified(true);
                                        columns.setSelected(true);
                                    } else {
                                        columns.setModified(false);
                                        columns.setSelected(false);
                                    }
                                // Editing is turned off whenever both indexes exist, whether or
                                // not their columns differ.
                                columns.setEditable(false);
                                }

                            } else {
      //                                    right hand
                                columns.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : "");
                                columns.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
                            // Flags are only raised here; a row that was flagged earlier stays
                            // flagged even if the indexes now match.
                            if (targetIndex != null && sourceIndex != null &&
                                !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex,targetIndex,objectsMap)) {
                                columns.setModified(true);
                                columns.setSelected(true);
                                columns.setEditable(false);
                            }
                     }
                }
            }

    private CompareCWDDesigns[] getColumnNodes(Index ind,CompareCWDDesigns table) {
        //get the column nodes of the table that are kept after the changes, in index order
        List cols = new ArrayList();
        List selectedcols = new ArrayList();
        // The first child of the table node is taken as the folder holding the column nodes.
        CompareCWDDesigns columns = (CompareCWDDesigns)table.getChild(0);
        int nc = columns.getNumberOfChildren();
          for (int j = 0; j < nc; j++) {
              CompareCWDDesigns column = (CompareCWDDesigns)columns.getChild(j);
                      // A column node is kept unless it is deleted, and a new column is kept only
                      // when selected: e.g. a NEW unselected column is dropped, while any other
                      // non-deleted column is kept whether selected or not.
                      if ( (!(column.getStatus() == ModelIdObjectSelection.STATE_DELETED)) &&
                          ((column.isSelected() && column.getStatus() == ModelIdObjectSelection.STATE_NEW) ||
                           (!(column.getStatus() == ModelIdObjectSelection.STATE_NEW)))) {
                                  selectedcols.add(column);
                          }
               }

        // Walking the index's own elements keeps index order; elements with no kept node are
        // skipped, so the result can be shorter than the index.
        ContainedObject[] elements = ind.getElements();
        for (int j = 0; j < elements.length; j++) {
            CompareCWDDesigns node = getNode(selectedcols,elements[j]);
              if (node != null) {
                  cols.add(node);
              }
          }
        return (CompareCWDDesigns[])cols.toArray(new
                                     CompareCWDDesigns[] {}
                                     );
    }

    private CompareCWDDesigns getNode(List cols, ModelIDObject obj) {
        CompareCWDDesigns node = null;
        for (int i = 0; i < cols.size(); i++) {
            node = (CompareCWDDesigns) cols.get(i);
            // Nodes are matched by object identity, not equals; the first node holding the object
            // wins, and null means no match.
            if (node.getObject() == obj) {
                return node;
            }
        }
        return null;
    }

    /**
     * Same format as the one-argument overload, but names come from the given nodes' objects, so
     * columns filtered out by getColumnNodes don't appear.
     */
    private String getElementsToString(Index index,CompareCWDDesigns[] cols) {
       StringBuffer result = new StringBuffer();

       boolean first = true;
       for (int i = 0; i < cols.length; i++) {
           ContainedObject col = (ContainedObject)cols[i].getObject();
           if (index.isPK() || index.isUnique()) {
               if (first) {
                   result.append(col.getName());
                   first = false;
               } else {
                   result.append("; ").append(col.getName());
               }
           } else {
               if (first) {
                   result.append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
                   first = false;
               } else {
                   result.append("; ").append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
               }
           }
       }
       return result.toString();
   }

    private CompareCWDDesigns getTableNode() {
     CompareCWDDesigns tbl = null;
     //get indexNode and its parent
         if (getLeftSelectionObject()!= null) {
             // Climbs two levels from the left selection node; the result is null when there is no
             // left selection.
             CompareCWDDesigns indexnode = (CompareCWDDesigns)getLeftSelectionObject().getParent();

             tbl = (CompareCWDDesigns)indexnode.getParent();
         }
     return tbl;
 }
    public CompareCWDDesigns getSelectionObject() {
        return selectionObject;
    }
    public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
        this.selectionObject = selectionObject;
    }
}
