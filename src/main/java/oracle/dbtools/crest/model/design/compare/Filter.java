package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.design.engineering.EngFilter;

/**
 * The status filter of the compare trees.
 */
public class Filter extends EngFilter {
}
