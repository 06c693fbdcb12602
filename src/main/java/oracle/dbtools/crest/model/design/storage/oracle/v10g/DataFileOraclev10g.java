package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;

/**
 * The data file with the properties of Oracle 10g.
 */
public class DataFileOraclev10g extends DataFileOracle {
}
