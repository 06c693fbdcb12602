package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

/**
 * One property row of a model-to-model comparison.
 */
public class PropertyHolder extends EngPropertyHolder {

	public PropertyHolder(String name) {
		super(name);
	}
}
