/*
 * Draws the popup menu and handles double-clicks for an entity cell on a logical diagram, passing
 * each action to the top view, its design part view, the app view or the underlying container.
 * getPopupMenu rebuilds the inherited menu from scratch on every call and stores the current
 * selection in selectedObjects. showPopupMenu relies on that rebuild, then adjusts the delete-view
 * item before showing the menu at the click point. Editing items appear only when the cell is
 * editable; the versioning submenu and Properties appear in every case.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.logical.TVEntity;

public class EntityDiagramCell extends ContainerDiagramCell {

    /**
     * Items kept so their enabled state can be set once the menu is built; each rebuild reassigns
     * them, except that miDeleteObject and miDeleteView keep the item from an earlier build (or
     * null) when more than one object is selected.
     */
    private JMenuItem miPaste;
    private JMenuItem miSelectNeighbors;
    private JMenuItem miDeleteView;
    private JMenuItem miDeleteObject;

    public EntityDiagramCell(ContainerObject object) {
        super(object);
    }

    public EntityDiagramCell(ContainerObject object, Map map) {
        super(object, map);
    }

    private void showProperty() {
        getContainer().showPropertyDialog();
    }

    public void doubleClick() {
        showProperty();
    }

    /**
     * With exactly one selected object in an editable cell, the single-object branch of
     * getPopupMenu has just created miDeleteView, and it is enabled only when the top view reports
     * it can be removed.
     */
    public void showPopupMenu(Point pt) {
        JPopupMenu menu = getPopupMenu();
        if (isEditable() && selectedObjects.length == 1) {
            if (getTopView().canRemove()) {
                miDeleteView.setEnabled(true);
            } else {
                miDeleteView.setEnabled(false);
            }
        }

        menu.show(getDiagram(), pt.x, pt.y);
    }

    public JPopupMenu getPopupMenu() {
        // The same menu instance is reused, so clearing it stops items from earlier popups from
        // piling up.
        menu.removeAll();
        if (isEditable()) {
            menu.add(new AbstractAction(CREATE_SYNONYM) {
                public void actionPerformed(ActionEvent event) {
                    getTopView().createViewSynonim(getDiagram().getAppView().getCurrentDPV());
                }
            });

            menu.addSeparator();
            menu.add(new AbstractAction(CREATE_SUBVIEW_FROM_SELECTED) {
                public void actionPerformed(ActionEvent event) {
                    getTopView().getDesignPartView().createSubViewFromSelected();
                }
            });

            menu.addSeparator();
            miSelectNeighbors = menu.add(new AbstractAction(SELECT_NEIGHBORS) {
                public void actionPerformed(ActionEvent event) {
                    getTopView().getDesignPartView().selectNeighbors(getContainer());
                }
            });

            menu.addSeparator();
            menu.add(new AbstractAction(COPY) {
                public void actionPerformed(ActionEvent event) {
                    // Copy replaces the app view's copied objects: the list is cleared, then each
                    // DesignObject in the current selection is added, and other selected items are
                    // skipped.
                    getContainer().getAppView().clearCopiedObjects();
                    selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
                    for (int i = 0; i < selectedObjects.length; i++) {
                        if (selectedObjects[i] instanceof DesignObject) {
                            getContainer().getAppView().addCopiedObject((DesignObject) selectedObjects[i]);
                        }
                    }
                }
            });
            miPaste = menu.add(new AbstractAction(PASTE) {
                public void actionPerformed(ActionEvent event) {
                    // Paste re-reads the selection and calls paste on every selected
                    // ContainerObject, so with three entities selected each of the three receives
                    // the paste.
                    selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
                    for (int i = 0; i < selectedObjects.length; i++) {
                        if (selectedObjects[i] instanceof ContainerObject) {
                            ((ContainerObject) selectedObjects[i]).paste();
                        }
                    }
                }
            });

            // The selection size picks the delete items: more than one selected object offers bulk
            // delete of objects and, off the main diagram, of views; otherwise single Delete
            // Object and Delete View entries for this entity are built.
            selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
            if (selectedObjects.length > 1) {
                menu.add(new AbstractAction(DELETE_OBJECTS) {
                    public void actionPerformed(ActionEvent event) {
                        // selectedObjects is read when the action runs, not when it is built, so
                        // it holds whatever the last menu build, copy or paste stored there.
                        DefaultDiagramCell.deleteObjects(selectedObjects, getDiagram().getAppView());
                    }
                });

                if (!getDiagram().getDesignPartView().isMainDiagram())
                    menu.add(new AbstractAction(DELETE_VIEWS) {
                        public void actionPerformed(ActionEvent event) {
                            getDiagram().getDesignPartView().removeTopViewsWithUndo(
                                    getDiagram().getSelectionCells());
                        }
                    });
            } else {
                miDeleteObject = menu.add(new AbstractAction(DELETE_OBJECT) {
                    public void actionPerformed(ActionEvent event) {
                        deleteEntity();
                    }
                });

                miDeleteView = menu.add(new AbstractAction(DELETE_VIEW) {
                    public void actionPerformed(ActionEvent event) {
                        // The design part view is notified and the view is dropped from the tree
                        // model before the ContainerView removes itself with the argument false.
                        getTopView().getDesignPartView().postTopViewRemove(getTopView());

                        getTopView().getDesignPartView().unregisterFromTreemodel(
                                getTopView());
                        ((ContainerView) getTopView()).remove(false);
                    }
                });
            }
            
            menu.addSeparator();
            menu.add(new AbstractAction(FORMAT) {
                public void actionPerformed(ActionEvent event) {
                    format();
                }
            });
            
            menu.add(new AbstractAction(SHOW_HIDE_ELEMENTS) {
                public void actionPerformed(ActionEvent event) {
                    showHideElements();
                }
            });
            menu.addSeparator();
            menu.add(new AbstractAction(SEND_TO_BACK) {
                public void actionPerformed(ActionEvent event) {
                    getTopView().sendToBack();
                }
            });
            menu.addSeparator();
            menu.add(new AbstractAction(RESIZE_TO_VISIBLE) {
                public void actionPerformed(ActionEvent event) {
                    getTopView().getDesignPartView().resizeSelectedObjects();
                }
            });
            menu.addSeparator();
        }

        menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));
        menu.addSeparator();

        menu.add(new AbstractAction(PROPERTIES) {
            public void actionPerformed(ActionEvent event) {
                showProperty();
            }
        });

        // Enabled states are set only after every item exists; in read-only mode paste and
        // delete-object go through the inherited setEnabled helper instead of being set directly.
        if (isEditable()) {
            miPaste.setEnabled(getContainer().canPaste());
            miSelectNeighbors.setEnabled(enableSelectNeighbors());

            setEnabled(miDeleteObject, canDeleteModelObject());
        } else {
            setEnabled(miPaste, false);
            setEnabled(miDeleteObject, false);
        }

        return menu;
    }

    /**
     * Select Neighbors is enabled only if some non-inheritance relation joins this entity to a
     * different entity; an entity whose only relations are a self-reference and a subtype link
     * gets false.
     */
    private boolean enableSelectNeighbors() {
        List<Relation> rels = ((Entity) getContainer()).getRelations();

        for (Relation rel : rels) {
            if (!(rel instanceof InheritanceRelation)) {
                if (rel.getSourceEntity() != rel.getTargetEntity()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void deleteEntity() {
        deleteSelected();
    }

    /**
     * Removes the entity's top view through TVEntity.remove, passing a localized message formatted
     * with the container's name.
     */
    public void deleteSelected() {
        ((TVEntity) getTopView()).remove(MessageFormat.format(Messages.getString("EntityDiagramCell.DeleteEntity"), //$NON-NLS-1$
                        getContainer().getName()));
    }
}
