package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;

/**
 * The sequence with the properties of Oracle 9i.
 */
public class SequenceOraclev9i extends SequenceOracle {
}
