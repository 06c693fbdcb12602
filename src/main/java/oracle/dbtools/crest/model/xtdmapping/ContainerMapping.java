package oracle.dbtools.crest.model.xtdmapping;

/**
 * The mapping of a container (an entity and its table); the mappings of its elements refer to
 * it to tell whether they moved to another container.
 */
public class ContainerMapping extends RelMapping {

    public ContainerMapping(XtdMapping mapping, RMExtendedMap xmap) {
        super(mapping, xmap);
    }
}
