package oracle.dbtools.crest.fcp.vcs;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;

/**
 * What a model finds out about a stored file while the version control status of the file is
 * shown: the path of the object in the design, its class and type name, the model, the set and
 * the object itself, and for physical models the database site.
 */
public class StorableObjectStatusHelper {

    public final List<TreePathHelper> treePath = new ArrayList<TreePathHelper>();
    public Class objectClass;
    public String objectType;
    public DesignPart designPart;
    public Object objectSet;
    public Object storableObject;
    public RDBMSSite rdbmsSite;
}
