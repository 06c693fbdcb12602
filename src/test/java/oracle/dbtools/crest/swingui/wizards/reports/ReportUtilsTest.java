package oracle.dbtools.crest.swingui.wizards.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.fcp.StartedProgram;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.search.SearchResultObject;
import oracle.dbtools.crest.swingui.search.SearchSet;

import org.junit.jupiter.api.Test;

/** Job 13: the simple search of a model, set by set as the search panel runs it. */
class ReportUtilsTest {

    private static List<Object> search(DesignPart part, String pattern, boolean caseSensitive) {
        MetaDataManager mdm = ApplicationView.getInstance().getXMLTransformationManager().getMetaDataManager();
        List<Object> found = new ArrayList<Object>();
        for (Iterator it = part.getSearchableSets().iterator(); it.hasNext();) {
            SearchSet set = (SearchSet) it.next();
            List objects = new ArrayList();
            ((oracle.dbtools.crest.model.ElementSet) set.getSet()).addAllElementsTo(objects);
            for (Object r : ReportUtils.doSimpleSearch(objects, set.getClazz(), set.getTypeName(), mdm, pattern, caseSensitive, false, false)) {
                Object o = ((SearchResultObject) r).getObj();
                if (!found.contains(o)) {
                    found.add(o);
                }
            }
        }
        return found;
    }

    @Test
    void searchFindsTheTableByNameHonouringCase() throws Exception {
        RelationalDesign rd = StartedProgram.newDesign().addRelationalDesign("REL");
        Table customer = rd.createTable("CUSTOMER");
        rd.createTable("PRODUCT");
        assertEquals(List.of(customer), search(rd, "cust", false));
        assertEquals(List.of(), search(rd, "cust", true));
    }

    @Test
    void searchFindsTheEntityOfTheLogicalModel() throws Exception {
        LogicalDesign ld = StartedProgram.newDesign().getLogicalDesign();
        Entity customer = ld.createEntity("CUSTOMER");
        ld.createEntity("PRODUCT");
        assertEquals(List.of(customer), search(ld, "cust", false));
    }
}
