package oracle.dbtools.crest.swingui.wizards.reports;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.metadata.ClassDescription;

/**
 * Names and codes shared by the search and report dialogs.
 * <p>
 * Report codes: 1 one table, 2 tables, 3 one entity, 4 entities, 5 domains, 6 glossary, 7/8
 * structured types, 9/10 collection types, 11/12 distinct types, 13 schemas, 14 foreign keys,
 * 15 views, 17 columns, 18 indexes, 19 entity views, 20 attributes, 22 relations, 26 logical
 * types, 1000 a custom report.
 */
public class ReportConstants {

    /** The type name each searchable class is listed under. */
    public static final Map<Class, String> classToNameMap = new HashMap<Class, String>();

    /** The report code of each type name of classToNameMap. */
    public static final Map<String, Integer> stringToReportCode = new HashMap<String, Integer>();

    /** The index of a spreadsheet column by its letters: "A" is 0, "Z" 25, "AA" 26. */
    public static final Map<String, Integer> xslHeaderStringToIntegerCellssMap = new HashMap<String, Integer>();

    /** Properties that are only shown, never set from a report or a spreadsheet. */
    private static final List<String> NON_UPDATABLE = Arrays.asList(new String[] {
        "objectID", "objectId", "createdBy", "createdTime", "updatedBy", "updatedTime", "ownerDesignName", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
        "generatorID", "repositoryOID", "importedFrom" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    static {
        add(Table.class, "Tables", 2); //$NON-NLS-1$
        add(Entity.class, "Entities", 4); //$NON-NLS-1$
        add(Domain.class, "Domains", 5); //$NON-NLS-1$
        add(StructuredType.class, "StructuredTypes", 8); //$NON-NLS-1$
        add(CollectionType.class, "CollectionTypes", 10); //$NON-NLS-1$
        add(DistinctType.class, "DistinctTypes", 12); //$NON-NLS-1$
        add(SchemaObject.class, "Schemas", 13); //$NON-NLS-1$
        add(FKIndexAssociation.class, "ForeignKeys", 14); //$NON-NLS-1$
        add(TableView.class, "Views", 15); //$NON-NLS-1$
        add(Column.class, "Columns", 17); //$NON-NLS-1$
        add(Index.class, "Indexes", 18); //$NON-NLS-1$
        add(EntityView.class, "EntityViews", 19); //$NON-NLS-1$
        add(Attribute.class, "Attributes", 20); //$NON-NLS-1$
        add(Relation.class, "Relations", 22); //$NON-NLS-1$
        add(LogicalDatatype.class, "LogicalTypes", 26); //$NON-NLS-1$
        for (int i = 0; i < 26 * 27; i++) {
            String letters = i < 26 ? String.valueOf((char) ('A' + i))
                                    : String.valueOf((char) ('A' + i / 26 - 1)) + (char) ('A' + i % 26);
            xslHeaderStringToIntegerCellssMap.put(letters, Integer.valueOf(i));
        }
    }

    private static void add(Class clazz, String key, int reportCode) {
        String name = Messages.getString("ReportConstants." + key); //$NON-NLS-1$
        classToNameMap.put(clazz, name);
        stringToReportCode.put(name, Integer.valueOf(reportCode));
    }

    private ReportConstants() {
    }

    public static boolean isPropertyInNonUpdatableList(String propertyName) {
        return NON_UPDATABLE.contains(propertyName);
    }

    /**
     * A property can be set on many objects at once when it has a setter of a text, number or
     * yes/no value and is not one of the properties only shown.
     */
    public static boolean isPropertyMassUpdatable(ClassDescription.PropertyDescription pd, ModelIDObject object) {
        Method setter = pd.setter;
        if (setter == null || setter.getParameterTypes().length != 1 || isPropertyInNonUpdatableList(pd.name)) {
            return false;
        }
        Class type = setter.getParameterTypes()[0];
        return type == String.class || type == boolean.class || type == Boolean.class || type == int.class
               || type == Integer.class || type == long.class || type == Long.class;
    }
}
