/*
 * A Swing panel base class with a BorderLayout that keeps a worksheet state, a worksheet context,
 * an id and an overlay icon for its tab. When a subclass calls initToolbar, it puts a fixed
 * toolbar at the top, usually with a pin toggle. The pin flag m_isPinned is flipped only by that
 * toggle's action, and setPinned works by clicking the toggle, so the icon and the flag change
 * together. For that reason, setPinned relies on initToolbar having already created _pinToggle.
 * The status-message methods accept their input and do nothing with it.
 */
package oracle.dbtools.crest.fcp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.dbtools.crest.swingui.search.ModifiedFlowLayout;
import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.javatools.icons.OracleIcons;

abstract public class AbstractPinnablePanel  extends javax.swing.JPanel  {

	/**
	 * initToolbar shows the pin button only while PIN_CMD_ID differs from NULL_CMD_ID, so a
	 * subclass that sets it to NULL_CMD_ID before that call gets no pin toggle.
	 */
	protected int PIN_CMD_ID = 68;
	protected int NULL_CMD_ID = -123456;

	private String m_id = null;

	protected boolean m_isPinned = false;
	protected ToggleToolButton _pinToggle;
	private WorksheetState m_state = WorksheetState.CLOSED;
	private static final long serialVersionUID = 1L;
	protected Toolbar _toolbar;

	private WorksheetContext m_ctx;
	private Icon overlayIcon = null;
	
	public AbstractPinnablePanel(String id) {
		this.m_id = id;
		setLayout(new BorderLayout());
	}
	
	public JComponent getGUI() {
		return this;
	}
	
	public WorksheetState getState() {
		return m_state;
	}
	public boolean isCloseable() {
		return true;
	}
	public void setState(WorksheetState state) {
		this.m_state = state;
	}

	protected void initToolbar() {
		// With a null id, no toolbar is built, and both _toolbar and _pinToggle stay null.
		if (m_id == null) {
			return;
		}
		// toolbar
		_toolbar = new Toolbar();
		_toolbar.setLayout(new ModifiedFlowLayout(FlowLayout.LEFT));
		_toolbar.setFloatable(false);
		_toolbar.setRollover(true);
		super.add(_toolbar, BorderLayout.NORTH);


		if (PIN_CMD_ID != NULL_CMD_ID && isCloseable()) {
			// The starting icon reflects the pin state at build time, so a panel already pinned
			// shows the pinned icon.
			Icon icon = m_isPinned ? RaptorImagesArb.getIcon("PINNED") : OracleIcons.getIcon("pin.png");
			ToggleAction pinAction = new ToggleAction(Messages.getString("AbstractPinnablePanel.Pin"), icon) {
				public void actionPerformed(ActionEvent evt) {
					// icon for the state after toggling
					Icon icon = m_isPinned ? OracleIcons.getIcon("pin.png") : RaptorImagesArb.getIcon("PINNED");
					_pinToggle.setIcon(icon);
					// The flag is flipped only after the icon is chosen, because the icon choice
					// above reads the old value.
					m_isPinned = !m_isPinned;
				}
			};
			_pinToggle = _toolbar.addToggleButton(pinAction);
			// Sets the toggle's selected state to match m_isPinned, so later isSelected checks in
			// setPinned agree with the flag.
			pinAction.setState(isPinned());
			_pinToggle.setIcon(icon);
		}
		_toolbar.addSeparator();
	}
	public boolean isPinned() {
		return m_isPinned;
	}	
	public void setPinned(boolean pin) {
		// Clicking the button, instead of writing the flag directly, sends the change through
		// actionPerformed, so the icon is updated too. If the toggle is already in the requested
		// state, nothing is clicked.
		if (_pinToggle.isSelected() && !pin){
			_pinToggle.doClick();
		}else if(!_pinToggle.isSelected() && pin){
			_pinToggle.doClick();
		}
	}
	
	public String getID() {
		return m_id;
	}

	/**
	 * Always returns null, because no status message is stored.
	 */
	public String getLastStatusMessage() {		
		return null;
	}

	public void publishStatusMessage(String msg, Exception ex) {		
		
	}

	public void registerConsumer(IStatusMessageConsumer consumer) {		
		
	}

	public void setStatusMessage(String msg, Exception ex) {	
		
	}

	public WorksheetContext getContext(){
		return m_ctx;
	}

	public void setContext(WorksheetContext ctx) {
		this.m_ctx = ctx;
	}

	/**
	 * The tab icon is whatever setOverlayIcon last stored, and null until it is called.
	 */
	public Icon getTabIcon() {
		return overlayIcon;
	}

	public void setOverlayIcon(Icon icon) {
		this.overlayIcon = icon;
	}
}
