package oracle.dbtools.crest.swingui;

import java.awt.Dimension;

/**
 * Constants shared by the views and controllers: the default size of a top view and the captions
 * of menus and actions. A caption marks its mnemonic with '&' (see MenuUtils).
 */
public interface SwingUIConstants {

    Dimension TOPVIEW_SIZE = new Dimension(120, 80);

    String DESIGN_CAPTION = Messages.getString("SwingUIConstants.Design"); //$NON-NLS-1$
    String OBJECT_CAPTION = Messages.getString("SwingUIConstants.Object"); //$NON-NLS-1$
    String LOGICAL_CAPTION = Messages.getString("SwingUIConstants.Logical"); //$NON-NLS-1$

    String SELECT_CAPTION = Messages.getString("SwingUIConstants.Select"); //$NON-NLS-1$
    String DELETE_CAPTION = Messages.getString("SwingUIConstants.Delete"); //$NON-NLS-1$
    String SEARCH_CAPTION = Messages.getString("SwingUIConstants.Search"); //$NON-NLS-1$
    String ZOOM_IN_CAPTION = Messages.getString("SwingUIConstants.ZoomIn"); //$NON-NLS-1$
    String ZOOM_OUT_CAPTION = Messages.getString("SwingUIConstants.ZoomOut"); //$NON-NLS-1$
    String FIT_SCREEN_CAPTION = Messages.getString("SwingUIConstants.FitScreen"); //$NON-NLS-1$
    String ACTUAL_SIZE_CAPTION = Messages.getString("SwingUIConstants.ActualSize"); //$NON-NLS-1$
    String NEW_ENTITY_CAPTION = Messages.getString("SwingUIConstants.NewEntity"); //$NON-NLS-1$
    String NEW_VIEW_CAPTION = Messages.getString("SwingUIConstants.NewView"); //$NON-NLS-1$
    String NEW_NOTE_CAPTION = Messages.getString("SwingUIConstants.NewNote"); //$NON-NLS-1$
    String NEW_1_TO_1_RELATION_CAPTION = Messages.getString("SwingUIConstants.New1To1Relation"); //$NON-NLS-1$
    String NEW_1_TO_N_RELATION_CAPTION = Messages.getString("SwingUIConstants.New1ToNRelation"); //$NON-NLS-1$
    String NEW_1_TO_N_IDENTIFYING_RELATION_CAPTION = Messages.getString("SwingUIConstants.New1ToNIdentifyingRelation"); //$NON-NLS-1$
    String NEW_M_TO_N_RELATION_CAPTION = Messages.getString("SwingUIConstants.NewMToNRelation"); //$NON-NLS-1$
    String NEW_TYPE_SUBSTITUTION_CAPTION = Messages.getString("SwingUIConstants.NewTypeSubstitution"); //$NON-NLS-1$
    String NEW_ARC = Messages.getString("SwingUIConstants.NewArc"); //$NON-NLS-1$
    String ADD_TO_ARC = Messages.getString("SwingUIConstants.AddToArc"); //$NON-NLS-1$
    String REMOVE_FROM_ARC = Messages.getString("SwingUIConstants.RemoveFromArc"); //$NON-NLS-1$
    String FORWARD_ENGINEER_CAPTION = Messages.getString("SwingUIConstants.ForwardEngineer"); //$NON-NLS-1$
}
