package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;

/**
 * The sequence with the properties of Oracle 10g.
 */
public class SequenceOraclev10g extends SequenceOraclev9i {
}
