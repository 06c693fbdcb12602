package oracle.dbtools.crest.model.design.engineering;

/**
 * An object whose subtype hierarchy is forward engineered by a named strategy, such as
 * "Single Table" or "Table per child".
 */
public interface HierarchicalStrategy {

	public String getFwdEngineeringStrategyName();

	public void setFwdEngineeringStrategyName(String fwdEngineeringStrategyName);

	/**
	 * Gives the strategy to the whole hierarchy the object belongs to.
	 */
	public void applyEngineeringStrategyToHierarchy(String strategy);
}
