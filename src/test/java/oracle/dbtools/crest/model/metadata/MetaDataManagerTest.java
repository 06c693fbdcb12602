package oracle.dbtools.crest.model.metadata;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.fcp.StartedProgram;

import org.junit.jupiter.api.Test;

/** Job 21: the class descriptions read from ide/datamodeler/xmlmetadata. */
class MetaDataManagerTest {

    @Test
    void tableDescriptionHasItsOwnAndItsParentsProperties() throws Exception {
        StartedProgram.start();
        ClassDescription table = new MetaDataManager().getClassDescription("oracle.dbtools.crest.model.design.relational.Table");
        List<String> names = new ArrayList<String>();
        for (ClassDescription.PropertyDescription pd : table.getPropertiesList()) {
            names.add(pd.name);
        }
        assertTrue(names.contains("abbreviation"), names.toString());
        assertTrue(names.contains("name"), names.toString());
    }
}
