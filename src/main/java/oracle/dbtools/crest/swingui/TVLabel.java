/*
 * Shows a design object as a container view that registers itself as the model's top view and
 * listener, and labels itself with the model's name plus an optional view-number suffix.
 */
package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;

public class TVLabel extends ContainerView {

	public TVLabel(ApplicationView av, DesignPartView dpv) {
		super(av, dpv);

	}

	public DesignPartView getDesignPartView() {
		if (dpv == null) {
			// With no design part view given, the application's current one is used.
			return applicationView.getCurrentDPV();
		}
		return dpv;
	}

	/**
	 * @see oracle.dbtools.crest.swingui.DesignObjectView#setModel(oracle.dbtools.crest.model.design.DesignObject)
	 */
	public void setModel(DesignObject model) {
		// Detaching from the previous model stops it from notifying this view.
		if (this.model != null)
			this.model.removeObjectListener(this);
		this.model = model;
		model.setTopView(this);
		this.model.addObjectListener(this);
	}

	public DesignObject getModel() {
		return model;
	}

	protected void hideRelations() {

	}

	protected ContainerView createViewSynonim(ApplicationView av,
			DesignPartView dpv) {
		return new TVLabel(av, dpv);
	}

	protected void doPrivateActions() {

	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		int viewNumber = getModel().getViewNumber(this);
		// A view number of 0 adds no suffix, so a model named "Emp" with view number 2 shows
		// "Emp:2".
		String viewNumberStr = viewNumber == 0 ? "" : ":" + viewNumber;
		sb.append(getModel().getName()).append(viewNumberStr);
		return sb.toString();
	}
	
	public boolean useCustomFormat(){
		return true;
	}

}
