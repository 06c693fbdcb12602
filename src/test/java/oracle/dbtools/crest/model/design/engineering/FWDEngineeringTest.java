/*
 * These tests build logical models in code. For each one they create an FE_LogicalToRelational
 * compare, mark everything in its logical tree as chosen, and pass its comparators map to
 * FWDEngineering.execute, which is the order the engineering dialog uses. The checks then cover
 * the tables, foreign keys, diagram views and subviews of the target relational model. One test
 * engineers the same model more than once to check that repeated runs stay stable, and the last
 * one builds a reverse compare over the result.
 */
package oracle.dbtools.crest.model.design.engineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;

import org.junit.jupiter.api.Test;

/** Engineering the logical model to a relational one, as the engineering dialog does. */
class FWDEngineeringTest {

    @Test
    void entitiesBecomeTablesAndTheRelationAForeignKey() throws Exception {
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        Entity dept = ld.createEntity("DEPT");
        CandidateKey pk = dept.createCandidateKey();
        pk.setPK(true);
        pk.add(dept.createAttribute("DEPTNO"));
        Entity emp = ld.createEntity("EMP");
        emp.createAttribute("ENAME");
        // A one-to-many relation from DEPT to EMP makes EMP the child, which receives the foreign
        // key.
        Relation rel = ld.createRelation(LogicalDesign.ONE_TO_MANY);
        rel.setSourceEntity(dept);
        rel.setTargetEntity(emp);
        RelationalDesign rd = design.addRelationalDesign("REL");

        // EngineeringCompareDialog: compare, then Engineer with everything chosen into the chosen model.
        FE_LogicalToRelational fe = new FE_LogicalToRelational(ld, rd, ApplicationView.getInstance().getCurrentDPV());
        // The whole logical tree is marked for engineering. Without this step the comparators
        // would carry nothing to engineer.
        fe.getLogicalRoot().applySelectionToEngineering();
        design.setRelationalDesign(rd);
        new FWDEngineering(design).execute(ApplicationView.getInstance().getCurrentDPV(), fe.getComparatorsMap());

        Table deptTable = (Table) rd.getTableSet().getByName("DEPT", false);
        Table empTable = (Table) rd.getTableSet().getByName("EMP", false);
        assertNotNull(deptTable);
        assertNotNull(empTable);
        // The single relation yields a single foreign key association.
        assertEquals(1, rd.getFKIndexAssociationSet().size());
        // EMP ends up with 2 columns: ENAME plus the column the foreign key brings from DEPT's key
        // DEPTNO.
        assertEquals(2, empTable.getElements().length);
    }

    /**
     * CUSTOMER (key ID) 1:N ORDERS, a subview made by hand of both (selected, then "Create SubView
     * from Selected"), and the engineering compare into rd with everything chosen.
     */
    private static FE_LogicalToRelational customerOrdersWithSubview(LogicalDesign ld, RelationalDesign rd) {
        Entity customer = ld.createEntity("CUSTOMER");
        CandidateKey pk = customer.createCandidateKey();
        pk.setPK(true);
        pk.add(customer.createAttribute("ID"));
        Entity orders = ld.createEntity("ORDERS");
        orders.createAttribute("ORDER_DATE");
        Relation rel = ld.createRelation(LogicalDesign.ONE_TO_MANY);
        rel.setSourceEntity(customer);
        rel.setTargetEntity(orders);
        // Both entity cells are selected on the main diagram so that createSubViewFromSelected
        // builds a subview that holds them.
        ld.getMainView().getWorkSpace().setSelectionCells(new Object[] { ld.getMainView().getViewFor(customer).getCellView().getCell(),
                                                                         ld.getMainView().getViewFor(orders).getCellView().getCell() });
        ld.getMainView().createSubViewFromSelected();
        // The compare is built after the subview exists, so that the subview is part of what gets
        // engineered.
        FE_LogicalToRelational fe = new FE_LogicalToRelational(ld, rd, ld.getMainView());
        fe.getLogicalRoot().applySelectionToEngineering();
        return fe;
    }

    @Test
    void theNewModelsDiagramDrawsEveryEngineeredTableAndTheForeignKeyLine() throws Exception {
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        // The new design's own relational model, whose diagram has not been asked for yet.
        RelationalDesign rd = design.getRelationalDesign();
        FE_LogicalToRelational fe = customerOrdersWithSubview(ld, rd);
        new FWDEngineering(design).execute(ld.getMainView(), fe.getComparatorsMap());

        DesignPartView diagram = rd.getMainView();
        Table customerTable = (Table) rd.getTableSet().getByName("CUSTOMER", false);
        Table ordersTable = (Table) rd.getTableSet().getByName("ORDERS", false);
        assertTrue(customerTable.getFirstViewForDPV(diagram) instanceof TVTable);
        assertTrue(ordersTable.getFirstViewForDPV(diagram) instanceof TVTable);
        // The foreign key sits on ORDERS, the many side of the relation.
        FKIndexAssociation fk = ordersTable.getFKAssociations()[0];
        TVFKRelation line = (TVFKRelation) fk.getViewFor(diagram);
        assertNotNull(line);
        // The line view must also have a cell view on the diagram, not just be present as a view
        // object.
        assertNotNull(line.getCellView());
        // The subview is engineered into a relational subview showing both tables.
        DesignPartView sub = ((DesignPartViewPlaceHolder) rd.getDesignSubviews().getElement(0)).getDesignPartView();
        assertTrue(customerTable.getFirstViewForDPV(sub) instanceof TVTable);
        assertTrue(ordersTable.getFirstViewForDPV(sub) instanceof TVTable);
    }

    @Test
    void engineeringTheWholeDesignAlsoEngineersItsSubview() throws Exception {
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        RelationalDesign rd = design.getRelationalDesign();
        FE_LogicalToRelational fe = customerOrdersWithSubview(ld, rd);
        // The whole design, with no diagram given.
        new FWDEngineering(design).execute(fe.getComparatorsMap());

        Table customerTable = (Table) rd.getTableSet().getByName("CUSTOMER", false);
        Table ordersTable = (Table) rd.getTableSet().getByName("ORDERS", false);
        // Exactly one relational subview is created, matching the one logical subview.
        assertEquals(1, rd.getDesignSubviews().size());
        DesignPartView sub = ((DesignPartViewPlaceHolder) rd.getDesignSubviews().getElement(0)).getDesignPartView();
        assertTrue(customerTable.getFirstViewForDPV(sub) instanceof TVTable);
        assertTrue(ordersTable.getFirstViewForDPV(sub) instanceof TVTable);
    }

    @Test
    void anAttributeWithADollarInItsNameKeepsItsCheckConstraint() throws Exception {
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        Entity account = ld.createEntity("ACCOUNT");
        Attribute amount = account.createAttribute("AMOUNT$");
        // Domain constraints are switched off so that the attribute's own check is the one
        // engineered.
        amount.setUseDomainConstraints(false);
        CheckConstraint check = amount.createCheckConstraint();
        // %COLUMN% stands for the column name. For AMOUNT$ the text becomes "AMOUNT$ > 0", with
        // the $ kept as written.
        check.add(CheckConstraint.ANY_DATABASE, "%COLUMN% > 0");
        amount.setOwnCheck(check);
        RelationalDesign rd = design.getRelationalDesign();

        FE_LogicalToRelational fe = new FE_LogicalToRelational(ld, rd, ld.getMainView());
        fe.getLogicalRoot().applySelectionToEngineering();
        new FWDEngineering(design).execute(ld.getMainView(), fe.getComparatorsMap());

        Table table = (Table) rd.getTableSet().getByName("ACCOUNT", false);
        assertNotNull(table);
        Column column = (Column) table.getElementByName("AMOUNT$");
        assertNotNull(column);
        // The text the DDL puts into the column's check constraint.
        assertEquals("AMOUNT$ > 0", column.getConstraintsText().trim());
    }

    @Test
    void engineeringAOneToOneRelationAgainKeepsBothForeignKeys() throws Exception {
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        Entity person = ld.createEntity("PERSON");
        CandidateKey pk1 = person.createCandidateKey();
        pk1.setPK(true);
        pk1.add(person.createAttribute("ID"));
        Entity passport = ld.createEntity("PASSPORT");
        CandidateKey pk2 = passport.createCandidateKey();
        pk2.setPK(true);
        pk2.add(passport.createAttribute("NO"));
        // A one-to-one relation is created with no dominant role set.
        Relation rel = ld.createRelation(LogicalDesign.ONE_TO_ONE);
        rel.setSourceEntity(person);
        rel.setTargetEntity(passport);
        RelationalDesign rd = design.getRelationalDesign();

        FE_LogicalToRelational fe = new FE_LogicalToRelational(ld, rd, ld.getMainView());
        fe.getLogicalRoot().applySelectionToEngineering();
        new FWDEngineering(design).execute(ld.getMainView(), fe.getComparatorsMap());
        // No dominant role: each table gets a foreign key to the other.
        assertEquals(2, rd.getFKIndexAssociationSet().size());

        // Engineer to Relational Model once more, nothing changed.
        fe = new FE_LogicalToRelational(ld, rd, ld.getMainView());
        // A fresh compare is built each time, because each compare reflects the model as it stands
        // when it is created.
        fe.getLogicalRoot().applySelectionToEngineering();
        new FWDEngineering(design).execute(ld.getMainView(), fe.getComparatorsMap());
        assertEquals(2, rd.getFKIndexAssociationSet().size());

        // PERSON made the dominant role: only the key of PASSPORT to PERSON stays.
        Table passportTable = (Table) rd.getTableSet().getByName("PASSPORT", false);
        // The passport's foreign key is kept by reference before re-engineering. That lets the
        // assertion below check that the same object survives, not just a key with equal content.
        FKIndexAssociation kept = passportTable.getFKAssociations()[0];
        // Once PERSON is dominant, PASSPORT keeps its key to PERSON and PERSON's key to PASSPORT
        // is dropped.
        rel.setDominantRole(person);
        fe = new FE_LogicalToRelational(ld, rd, ld.getMainView());
        fe.getLogicalRoot().applySelectionToEngineering();
        new FWDEngineering(design).execute(ld.getMainView(), fe.getComparatorsMap());
        assertEquals(1, rd.getFKIndexAssociationSet().size());
        assertTrue(rd.getFKIndexAssociationSet().contains(kept));
        assertEquals("PERSON", kept.getRemoteTable().getName());
    }
    @Test
    void reverseEngineeringSkipsAJoinTableWhoseRelationIsExcludedFromTheTree() throws Exception {
        Design design = StartedProgram.newDesign();
        LogicalDesign ld = design.getLogicalDesign();
        Entity student = ld.createEntity("STUDENT");
        CandidateKey pk1 = student.createCandidateKey();
        pk1.setPK(true);
        pk1.add(student.createAttribute("ID"));
        Entity course = ld.createEntity("COURSE");
        CandidateKey pk2 = course.createCandidateKey();
        pk2.setPK(true);
        pk2.add(course.createAttribute("ID"));
        Relation rel = ld.createRelation(LogicalDesign.MANY_TO_MANY);
        rel.setSourceEntity(student);
        rel.setTargetEntity(course);
        RelationalDesign rd = design.getRelationalDesign();
        FE_LogicalToRelational fe = new FE_LogicalToRelational(ld, rd, ld.getMainView());
        fe.getLogicalRoot().applySelectionToEngineering();
        new FWDEngineering(design).execute(ld.getMainView(), fe.getComparatorsMap());
        // A many-to-many relation engineers to three tables: STUDENT, COURSE and a join table
        // between them.
        assertEquals(3, rd.getTableSet().size());

        // The relation flagged not to engineer, in a design that leaves such objects out of the tree.
        rel.setShouldEngineer(false);
        design.setExcludeFromTree(true);
        // The reverse compare is built only after both flags are set, so that the flags shape its
        // tree.
        RE_RelationalToLogical re = new RE_RelationalToLogical(rd);
        // The folder of tables mapped to relations holds neither the join table nor an empty node.
        assertEquals(0, re.getLogicalRoot().getChild(1).getNumberOfChildren());
    }
}
