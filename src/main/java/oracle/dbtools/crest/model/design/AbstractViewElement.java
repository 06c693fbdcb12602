package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.datatype.MDUnknown;
import oracle.dbtools.crest.model.design.datatypes.Datatype;

/**
 * A column of a view: the expression it selects, its aliases, the container (by alias) and the
 * column or view column it refers to, and its data type when known only by name.
 */
public abstract class AbstractViewElement extends ContainedObjectWithDomain {

    private ContainerObject table;
    private String tableAlias = "";
    private String alias = "";
    private String headerAlias = "";
    private String expression = "";
    private ContainedObject referencedColumn;
    private ContainedObject referencedColumnView;
    private AbstractView view;
    private String referencedColumnViewID;
    private Datatype dataType;

    public AbstractViewElement(DesignPart designPart) {
        super(designPart);
    }

    /**
     * The container (table, entity or view) the element selects from.
     */
    public ContainerObject getTable() {
        return table;
    }

    public void setTable(ContainerObject table) {
        this.table = table;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias == null ? "" : tableAlias;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias == null ? "" : alias;
    }

    /**
     * The name of the column in the view's column list.
     */
    public String getHeaderAlias() {
        return headerAlias;
    }

    public void setHeaderAlias(String headerAlias) {
        this.headerAlias = headerAlias == null ? "" : headerAlias;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression == null ? "" : expression;
    }

    public ContainedObject getReferencedColumn() {
        return referencedColumn;
    }

    public void setReferencedColumn(ContainedObject referencedColumn) {
        this.referencedColumn = referencedColumn;
    }

    /**
     * The column of another view the element selects.
     */
    public ContainedObject getReferencedColumnView() {
        if (referencedColumnView == null && referencedColumnViewID != null && getDesign() != null)
            referencedColumnView = (ContainedObject)getDesign().getDesignObject(referencedColumnViewID);
        return referencedColumnView;
    }

    /**
     * Refers to the view column of that ID, looked up when first asked for.
     */
    public void setReferencedColumnViewID(String id) {
        referencedColumnViewID = id;
        referencedColumnView = null;
    }

    /**
     * The ID of the view column referred to, as the design's files keep it.
     */
    public String getReferencedColumnViewID() {
        ContainedObject columnView = getReferencedColumnView();
        return columnView == null ? referencedColumnViewID : columnView.getObjectID();
    }

    /**
     * The name of the column or view column referred to, else the expression.
     */
    public String getReferencedName() {
        if (referencedColumn != null)
            return referencedColumn.getName();
        ContainedObject columnView = getReferencedColumnView();
        return columnView != null ? columnView.getName() : expression;
    }

    public void setReferencedColumnView(ContainedObject referencedColumnView) {
        this.referencedColumnView = referencedColumnView;
    }

    /**
     * The view the element selects from, with getReferencedColumnView.
     */
    public AbstractView getView() {
        return view;
    }

    public void setView(AbstractView view) {
        this.view = view;
    }

    /**
     * The type set on the element, else that of the column it refers to, else the type of its
     * domain or logical type.
     */
    public Datatype getDataType() {
        if (dataType != null)
            return dataType;
        if (referencedColumn != null)
            return referencedColumn.getDataType();
        if (getReferencedColumnView() != null)
            return getReferencedColumnView().getDataType();
        return super.getDataType();
    }

    public void setDataType(Datatype dataType) {
        this.dataType = dataType;
    }

    /**
     * A type known only by its text, e.g. "VARCHAR2 (20)".
     */
    public void setDataType(String dataType) {
        this.dataType = dataType == null || "".equals(dataType) ? null : new MDUnknown(dataType);
    }
}
