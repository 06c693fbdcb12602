package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;

/**
 * A view (of tables or of entities): its columns are view elements, its query is built over the
 * containers it uses, each under an alias, or is the SQL text given by the user.
 */
public abstract class AbstractView extends ContainerObject {

    private List usedContainers = new ArrayList();
    private boolean userDefined = false;
    private String userDefinedSQL = "";
    private String syntaxProvider = "";
    private String schema = "";
    private boolean parsed = false;
    private boolean validSQL = true;
    private boolean incorrectSQL = false;
    private String where = "";
    private String groupBy = "";
    private String having = "";
    private String layoutSQL = "";
    private List groupByList = new ArrayList();
    private List orderByList = new ArrayList();
    /** object ID of an order-by element -> its direction */
    private Map orderByMap = new LinkedHashMap();
    private List sqlNames = new ArrayList();

    public AbstractView(DesignPart designPart) {
        super(designPart);
    }

    /**
     * A new column of the view's kind (not yet added).
     */
    public abstract AbstractViewElement createViewElement(DesignPart designPart);

    /**
     * A new column of the view's kind, added to it (the design file's reader makes the columns so).
     */
    public AbstractViewElement createViewElement() {
        AbstractViewElement element = createViewElement(getDesignPart());
        add(element);
        return element;
    }

    /**
     * The containers the query selects from, in FROM order.
     */
    public List getUsedContainers() {
        return usedContainers;
    }

    public void addToContainers(ContainerObject container, String alias) {
        usedContainers.add(new ContainerHolder(container, alias));
    }

    public boolean isUserDefined() {
        return userDefined;
    }

    public boolean getUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }

    public String getUserDefinedSQL() {
        return userDefinedSQL;
    }

    public void setUserDefinedSQL(String userDefinedSQL) {
        this.userDefinedSQL = userDefinedSQL == null ? "" : userDefinedSQL;
    }

    /**
     * The SQL dialect of the user-defined query.
     */
    public String getSyntaxProvider() {
        return syntaxProvider;
    }

    public void setSyntaxProvider(String syntaxProvider) {
        this.syntaxProvider = syntaxProvider == null ? "" : syntaxProvider;
    }

    /**
     * The schema name given to the view, else that of its schema object.
     */
    public String getSchema() {
        return "".equals(schema) ? super.getSchema() : schema;
    }

    public void setSchema(String schema) {
        this.schema = schema == null ? "" : schema;
    }

    /**
     * Whether the query has been parsed.
     */
    public boolean isParsed() {
        return parsed;
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    public boolean isValidSQL() {
        return validSQL;
    }

    public void setValidSQL(boolean validSQL) {
        this.validSQL = validSQL;
    }

    public boolean isIncorrectSQL() {
        return incorrectSQL;
    }

    public void setIncorrectSQL(boolean incorrectSQL) {
        this.incorrectSQL = incorrectSQL;
    }

    /**
     * Alias -> object ID of each container used, in FROM order.
     */
    public Map getContainerMap() {
        Map map = new LinkedHashMap();
        for (Iterator it = usedContainers.iterator(); it.hasNext();) {
            ContainerHolder holder = (ContainerHolder)it.next();
            map.put(holder.getAlias(), holder.getContainer().getObjectID());
        }
        return map;
    }

    /**
     * The object ID of the container used under that alias, or null.
     */
    public String getContainerID(String alias) {
        return (String)getContainerMap().get(alias);
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where == null ? "" : where;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy == null ? "" : groupBy;
    }

    public String getHaving() {
        return having;
    }

    public void setHaving(String having) {
        this.having = having == null ? "" : having;
    }

    /**
     * The query as the user laid it out.
     */
    public String getLayoutSQL() {
        return layoutSQL;
    }

    public void setLayoutSQL(String layoutSQL) {
        this.layoutSQL = layoutSQL == null ? "" : layoutSQL;
    }

    /**
     * The elements the query groups by.
     */
    public List getGroupByList() {
        return groupByList;
    }

    public void addGroupByList(AbstractViewElement element) {
        if (!groupByList.contains(element))
            groupByList.add(element);
    }

    /**
     * The elements the query orders by, in order.
     */
    public List getOrderByList() {
        return orderByList;
    }

    /**
     * Object ID of an order-by element -> its direction (e.g. "ASC", "DESC").
     */
    public Map getOrderByMap() {
        return orderByMap;
    }

    public void addToOrderBy(AbstractViewElement element, String direction) {
        if (!orderByList.contains(element))
            orderByList.add(element);
        orderByMap.put(element.getObjectID(), direction);
    }

    /**
     * The object of that ID in the list, or null.
     */
    public DesignObject getObjectByID(List list, String id) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            DesignObject o = (DesignObject)it.next();
            if (o.getObjectID().equals(id))
                return o;
        }
        return null;
    }

    /**
     * The names (tables, views, columns) the parsed query refers to, as SQLNameHelper.
     */
    public List getSQLNames() {
        return sqlNames;
    }

    /**
     * The tables and views among the names the query refers to.
     */
    public List getUsedTablesAndViews() {
        List list = new ArrayList();
        for (Iterator it = sqlNames.iterator(); it.hasNext();) {
            SQLNameHelper name = (SQLNameHelper)it.next();
            if (name.isTable() || name.isView())
                list.add(name);
        }
        return list;
    }

    /**
     * A container used by the view's query, with its alias there.
     */
    public static class ContainerHolder {
        private ContainerObject container;
        private String alias;

        public ContainerHolder(ContainerObject container, String alias) {
            this.container = container;
            this.alias = alias == null ? "" : alias;
        }

        public ContainerObject getContainer() {
            return container;
        }

        public String getAlias() {
            return alias;
        }
    }
}
