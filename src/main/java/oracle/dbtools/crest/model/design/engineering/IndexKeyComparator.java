package oracle.dbtools.crest.model.design.engineering;

import java.util.List;

import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Reverse engineering: compares an index with the candidate key engineered from it and copies the
 * selected properties to the key.
 */
public class IndexKeyComparator extends KeyIndexComparator {

	public IndexKeyComparator(Index index, CandidateKey key, List engPropertyList) {
		super(index, key, engPropertyList);
	}
}
