package oracle.dbtools.crest.model.design.undo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.TopView;

/**
 * An undoable change of one design object. The edit is built while the change is made and
 * closed with end(); only a closed edit can be undone. It records its own change only and takes
 * in no other edits. The helpers keep and put back the parts of an object that a removal loses:
 * its diagram views, their fonts, its engineering mappings and the foreign keys that refer to it.
 */
public abstract class DesignObjectEdit extends CompoundEdit {

    protected DesignObject object;

    public DesignObjectEdit(DesignObject object) {
        this.object = object;
    }

    public DesignObject getObject() {
        return object;
    }

    public boolean addEdit(UndoableEdit anEdit) {
        return false;
    }

    /**
     * The edit holds no child edits, so it is significant by itself.
     */
    public boolean isSignificant() {
        return true;
    }

    public String getPresentationName() {
        return object == null ? "" : object.getObjectTypeName() + " " + object.getName();
    }

    protected void saveFonts(TopView tv, List list) {
        if (tv == null)
            return;
        for (Iterator it = tv.getEditableFonts().iterator(); it.hasNext();)
            list.add(((FontObject)it.next()).copy());
    }

    protected void restoreFonts(TopView tv, List list) {
        if (tv == null)
            return;
        tv.getEditableFonts().clear();
        for (Iterator it = list.iterator(); it.hasNext();)
            tv.getEditableFonts().add(((FontObject)it.next()).copy());
    }

    /**
     * Keeps the diagram views of the object.
     */
    protected void saveShapedTopViews(DesignObject obj, List list) {
        if (obj instanceof MultiShapedDesignObject) {
            list.addAll(((MultiShapedDesignObject)obj).getAllTopViews());
        } else if (obj.getTopView() != null) {
            list.add(obj.getTopView());
        }
    }

    /**
     * Draws the kept views of the object again, where they are no longer shown.
     */
    protected void restoreShapedTopViews(DesignObject obj, List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            TopView tv = (TopView)it.next();
            if (tv.getDesignPartView() != null && !tv.getDesignPartView().getTopviewsList().contains(tv)) {
                obj.setTopView(tv);
                tv.getDesignPartView().restoreTopview(tv, obj);
            }
        }
    }

    protected void saveMappings(DesignObject obj, List list) {
        MappingWr wr = new MappingWr();
        wr.object = obj;
        wr.mappings.addAll(obj.getDesign().getExtendedMap().getOrCreateCollector(obj).getAllMappings());
        list.add(wr);
    }

    /**
     * Brings back the mappings that were marked deleted under the object's ID.
     */
    protected void restoreMappings(List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            MappingWr wr = (MappingWr)it.next();
            for (Iterator mapIt = wr.mappings.iterator(); mapIt.hasNext();) {
                XtdMapping mapping = (XtdMapping)mapIt.next();
                if (wr.object.getObjectID().equals(mapping.getDeletedID()))
                    wr.object.getDesign().getExtendedMap().restoreDeletedMapping(mapping, wr.object);
            }
        }
    }

    /**
     * Keeps what is needed to put a foreign key back after it is removed: its table, the key it
     * refers to, its local index, its delete rule and, with views, its lines on the diagrams.
     */
    protected FKProperties backupFK(FKIndexAssociation fk, boolean withViews) {
        FKProperties p = new FKProperties();
        p.fk = fk;
        p.table = (Table)fk.getContainerWithKeyObject();
        p.remoteTable = fk.getRemoteTable();
        p.remoteKey = fk.getRemoteIndex();
        p.remoteKeyID = p.remoteKey == null ? null : p.remoteKey.getObjectID();
        p.localIndex = fk.getLocalFKIndex();
        p.deleteRule = fk.getDeleteRule();
        p.mandatory = fk.isMandatory();
        if (withViews) {
            for (Iterator it = fk.getAllTVRelations().iterator(); it.hasNext();) {
                TopView tv = (TopView)it.next();
                p.views.add(new TopView[] { tv, fk.getSourceTV(tv.getDesignPartView()), fk.getTargetTV(tv.getDesignPartView()) });
            }
        }
        saveMappings(fk, p.mappings);
        return p;
    }

    /**
     * Puts a kept foreign key back into its table, referring to the key of the same ID in the
     * remote table, and draws its lines again.
     */
    protected void restoreFK(FKProperties p) {
        KeyObject key = p.remoteKey;
        if (p.remoteTable != null && p.remoteKeyID != null) {
            KeyObject current = (KeyObject)p.remoteTable.getKeySet().getObjectByID(p.remoteKeyID);
            if (current != null)
                key = current;
        }
        if (key == null)
            return;
        if (p.localIndex != null && !p.table.getKeySet().contains(p.localIndex))
            p.table.add(p.localIndex);
        if (!Arrays.asList(p.table.getFKAssociations()).contains(p.fk)) {
            p.fk.setRemoved(false);
            if (p.localIndex != null)
                p.table.recreateFK(p.fk, key, p.localIndex.getObjectID(), p.deleteRule);
            else
                p.table.recreateFK(p.fk, key);
        }
        p.fk.setMandatory(p.mandatory);
        for (Iterator it = p.views.iterator(); it.hasNext();) {
            TopView[] v = (TopView[])it.next();
            if (v[1] != null && v[2] != null && !v[0].getDesignPartView().getTopviewsList().contains(v[0]))
                p.fk.restoreTopView(v[0], v[1], v[2]);
        }
        restoreMappings(p.mappings);
    }

    /**
     * The engineering mappings of an object.
     */
    public static class MappingWr {
        public DesignObject object;
        public List mappings = new ArrayList();
    }

    /**
     * A foreign key kept by backupFK.
     */
    public static class FKProperties {
        public FKIndexAssociation fk;
        public Table table;
        public Table remoteTable;
        public KeyObject remoteKey;
        public String remoteKeyID;
        public Index localIndex;
        public String deleteRule;
        public boolean mandatory;
        /** {relation view, source table view, target table view} */
        public List views = new ArrayList();
        public List mappings = new ArrayList();
    }
}
