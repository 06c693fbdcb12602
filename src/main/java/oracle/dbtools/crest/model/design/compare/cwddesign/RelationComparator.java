/*
 * Builds a side-by-side list of property holders for two logical relations, one from each design,
 * and copies the selected ones from the source relation onto the target. initPropertiesList turns
 * each relation attribute into text on both sides and marks it excluded, or marks it modified and
 * preselected when both relations exist and the texts differ. copySelectedProperties then runs the
 * inherited left-to-right copy, followed by a relation pass that writes each selected attribute to
 * the target. objectsMap supplies the target-design counterparts of candidate keys, so a key
 * object from the source design is never assigned to the target directly.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Relation;

/**
 * Compares a relation of the source design with the corresponding relation of the target design
 * and copies the selected properties from source to target.
 */
public class RelationComparator extends PropertiesComparator {

    /**
     * Either relation may be null; a missing side shows empty values and blocks both preselection
     * and the relation copy pass.
     */
    private oracle.dbtools.crest.model.design.logical.Relation source;
    private oracle.dbtools.crest.model.design.logical.Relation target;
    private CompareCWDDesigns selectionObject;

    protected static List propertiesFilterList = new ArrayList();
    /**
     * Maps object IDs to objects of the target design. It is read only when copying the source or
     * target key, and each value found there must be a CandidateKey or the cast fails.
     */
    private Map objectsMap;

    public RelationComparator(oracle.dbtools.crest.model.design.logical.Relation source, oracle.dbtools.crest.model.design.logical.Relation target, Map objectsMap ) {
        super(source, target);

        this.source = source;
        this.target = target;
        this.objectsMap = objectsMap;
        // The fields must be assigned before this call because the override below reads source and
        // target; before the assignments both would be null and every value would come out empty.
        initPropertiesList();
        initPropertiesFilterList();
    }

    /**
     * Holders are appended to propertiesList in a fixed order: whatever initNameProperty adds
     * comes first, then fourteen relation attributes, then comments, notes and dynamic properties.
     */
    protected void initPropertiesList() {
        initNameProperty();

        // Every attribute follows one pattern: the holder is not a DDL holder, and it takes its
        // left value from the source and its right value from the target, with an empty string for
        // a missing side. It is excluded if filtered out; otherwise it is flagged modified and
        // selected when both sides exist and differ.
        EngPropertyHolder nameOnSourcePropHolder = new PropertyHolder( NAME_ON_SOURCE );
        nameOnSourcePropHolder.setDDLHolder(false);
        nameOnSourcePropHolder.setLeftValue(source != null ? source.getNameOnSource() : "");
        nameOnSourcePropHolder.setRightValue(target != null ? target.getNameOnSource() : "");

        if (isExcludedFromComparison(NAME_ON_SOURCE)){
            nameOnSourcePropHolder.setExcluded(true);
        }
        else {
            // This check compares the relations' own name strings rather than the holder texts;
            // for example, "EMP_DEPT" against "EMP_DEPT_FK" marks the holder modified and selects
            // it for copying.
            if (source != null && target != null && !source.getNameOnSource().equals(target.getNameOnSource()))
            {
                nameOnSourcePropHolder.setModified(true);
                nameOnSourcePropHolder.setSelected(true);
            }
        }

        propertiesList.add(nameOnSourcePropHolder);

        EngPropertyHolder nameOnTargetPropHolder = new PropertyHolder( NAME_ON_TARGET );
        nameOnTargetPropHolder.setDDLHolder(false);
        nameOnTargetPropHolder.setLeftValue(source != null ? source.getNameOnTarget() : "");
        nameOnTargetPropHolder.setRightValue(target != null ? target.getNameOnTarget() : "");

        if (isExcludedFromComparison(NAME_ON_TARGET)){
            nameOnTargetPropHolder.setExcluded(true);
        }
        else {
            // Name on target is compared in the same direct way as name on source.
            if (source != null && target != null && !source.getNameOnTarget().equals(target.getNameOnTarget()))
            {
                nameOnTargetPropHolder.setModified(true);
                nameOnTargetPropHolder.setSelected(true);
            }
        }

        propertiesList.add(nameOnTargetPropHolder);

        // source key
        EngPropertyHolder sourceKeyPropHolder = new PropertyHolder( SOURCE_KEY );
        sourceKeyPropHolder.setDDLHolder(false);
        // String.valueOf gives the key object's text, or "null" when the relation has no source
        // key, so two relations without a key compare equal and are not flagged.
        sourceKeyPropHolder.setLeftValue(source != null ? String.valueOf(source.getSourcePk()) : "");
        sourceKeyPropHolder.setRightValue(target != null ? String.valueOf(target.getSourcePk()) : "");

        if (isExcludedFromComparison(SOURCE_KEY)){
            sourceKeyPropHolder.setExcluded(true);
        }
        else {
            // Keys are compared by text only; the copy step later maps the key across through
            // objectsMap instead of using this text.
            if (source != null && target != null && !sourceKeyPropHolder.getLeftValue().equals(sourceKeyPropHolder.getRightValue())) {
                sourceKeyPropHolder.setModified(true);
                sourceKeyPropHolder.setSelected(true);
            }
        }

        propertiesList.add(sourceKeyPropHolder);

        // target key
        EngPropertyHolder targetKeyPropHolder = new PropertyHolder( TARGET_KEY );
        targetKeyPropHolder.setDDLHolder(false);
        // The same text comparison applies to the target key, so a key on one side only, such as
        // "null" against a key's text, counts as a change.
        targetKeyPropHolder.setLeftValue(source != null ? String.valueOf(source.getTargetPk()) : "");
        targetKeyPropHolder.setRightValue(target != null ? String.valueOf(target.getTargetPk()) : "");

        if (isExcludedFromComparison(TARGET_KEY)){
            targetKeyPropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !targetKeyPropHolder.getLeftValue().equals(targetKeyPropHolder.getRightValue())) {
                // When only one relation exists, its key text still fills its column but nothing
                // is flagged.
                targetKeyPropHolder.setModified(true);
                targetKeyPropHolder.setSelected(true);
            }
        }

        propertiesList.add(targetKeyPropHolder);

        // source to target cardinality
        EngPropertyHolder sourceToTargetCardPropHolder = new PropertyHolder( SOURCE_TO_TARGET_CARDINALITY );
        sourceToTargetCardPropHolder.setDDLHolder(false);
        // The source-to-target holder reads the relation's target cardinality, and the copy step
        // writes it back through setTargetCardinality.
        sourceToTargetCardPropHolder.setLeftValue(source != null ? source.getTargetCardinalityString() : "");
        sourceToTargetCardPropHolder.setRightValue(target != null ? target.getTargetCardinalityString() : "");

        if (isExcludedFromComparison(SOURCE_TO_TARGET_CARDINALITY)){
            sourceToTargetCardPropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !sourceToTargetCardPropHolder.getLeftValue().equals(sourceToTargetCardPropHolder.getRightValue())) {
                sourceToTargetCardPropHolder.setModified(true);
                sourceToTargetCardPropHolder.setSelected(true);
            }
        }

        propertiesList.add(sourceToTargetCardPropHolder);

        // target to source cardinality
        EngPropertyHolder targetToSourceCardPropHolder = new PropertyHolder( TARGET_TO_SOURCE_CARDINALITY );
        targetToSourceCardPropHolder.setDDLHolder(false);
        // The target-to-source holder reads the source cardinality string, mirroring the previous
        // holder.
        targetToSourceCardPropHolder.setLeftValue(source != null ? source.getSourceCardinalityString() : "");
        targetToSourceCardPropHolder.setRightValue(target != null ? target.getSourceCardinalityString() : "");

        if (isExcludedFromComparison(TARGET_TO_SOURCE_CARDINALITY)){
            targetToSourceCardPropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !targetToSourceCardPropHolder.getLeftValue().equals(targetToSourceCardPropHolder.getRightValue())) {
                targetToSourceCardPropHolder.setModified(true);
                targetToSourceCardPropHolder.setSelected(true);
            }
        }

        propertiesList.add(targetToSourceCardPropHolder);

        // source optional
        EngPropertyHolder sourceOptionalPropHolder = new PropertyHolder( SOURCE_OPTIONAL );
        sourceOptionalPropHolder.setDDLHolder(false);
        // Booleans become "true" or "false". A source relation optional at the source end against
        // a target that is not gives "true" versus "false", so the holder is modified and
        // selected.
        sourceOptionalPropHolder.setLeftValue(source != null ? String.valueOf(source.isOptionalSource()) : "");
        sourceOptionalPropHolder.setRightValue(target != null ? String.valueOf(target.isOptionalSource()) : "");

        if (isExcludedFromComparison(SOURCE_OPTIONAL)){
            sourceOptionalPropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !sourceOptionalPropHolder.getLeftValue().equals(sourceOptionalPropHolder.getRightValue())) {

                sourceOptionalPropHolder.setModified(true);
                sourceOptionalPropHolder.setSelected(true);
            }
        }

        propertiesList.add(sourceOptionalPropHolder);

        // target optional
        EngPropertyHolder targetOptionalPropHolder = new PropertyHolder( TARGET_OPTIONAL );
        targetOptionalPropHolder.setDDLHolder(false);
        targetOptionalPropHolder.setLeftValue(source != null ? String.valueOf(source.isOptionalTarget()) : "");
        targetOptionalPropHolder.setRightValue(target != null ? String.valueOf(target.isOptionalTarget()) : "");

        if (isExcludedFromComparison(TARGET_OPTIONAL)){
            targetOptionalPropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !targetOptionalPropHolder.getLeftValue().equals(targetOptionalPropHolder.getRightValue())) {
                targetOptionalPropHolder.setModified(true);
                targetOptionalPropHolder.setSelected(true);
            }
        }

        propertiesList.add(targetOptionalPropHolder);

        // source transferable
        EngPropertyHolder sourceTransferablePropHolder = new PropertyHolder( SOURCE_TRANSFERABLE );
        sourceTransferablePropHolder.setDDLHolder(false);
        // The transferable flags on each end are also compared as boolean text, but they are
        // copied back as booleans rather than as that text.
        sourceTransferablePropHolder.setLeftValue(source != null ? String.valueOf(source.isSourceTransferable()) : "");
        sourceTransferablePropHolder.setRightValue(target != null ? String.valueOf(target.isSourceTransferable()) : "");

        if (isExcludedFromComparison(SOURCE_TRANSFERABLE)){
            sourceTransferablePropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !sourceTransferablePropHolder.getLeftValue().equals(sourceTransferablePropHolder.getRightValue())) {
                sourceTransferablePropHolder.setModified(true);
                sourceTransferablePropHolder.setSelected(true);
            }
        }

        propertiesList.add(sourceTransferablePropHolder);

        // target transferable
        EngPropertyHolder targetTransferablePropHolder = new PropertyHolder( TARGET_TRANSFERABLE );
        targetTransferablePropHolder.setDDLHolder(false);
        targetTransferablePropHolder.setLeftValue(source != null ? String.valueOf(source.isTargetTransferable()) : "");
        targetTransferablePropHolder.setRightValue(target != null ? String.valueOf(target.isTargetTransferable()) : "");

        if (isExcludedFromComparison(TARGET_TRANSFERABLE)){
            targetTransferablePropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !targetTransferablePropHolder.getLeftValue().equals(targetTransferablePropHolder.getRightValue())) {
                targetTransferablePropHolder.setModified(true);
                targetTransferablePropHolder.setSelected(true);
            }
        }

        propertiesList.add(targetTransferablePropHolder);

        // dominant role
        EngPropertyHolder dominantRolePropHolder = new PropertyHolder( DOMINANT_ROLE );
        dominantRolePropHolder.setDDLHolder(false);
        // The dominant role is compared through String.valueOf, so its text form decides whether
        // the holder counts as modified, while the copy passes the value itself.
        dominantRolePropHolder.setLeftValue(source != null ? String.valueOf(source.getDominantRole()) : "");
        dominantRolePropHolder.setRightValue(target != null ? String.valueOf(target.getDominantRole()) : "");

        if (isExcludedFromComparison(DOMINANT_ROLE)){
            dominantRolePropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !dominantRolePropHolder.getLeftValue().equals(dominantRolePropHolder.getRightValue())) {
                dominantRolePropHolder.setModified(true);
                dominantRolePropHolder.setSelected(true);
            }
        }

        propertiesList.add(dominantRolePropHolder);

        // identifying
        EngPropertyHolder identifyingPropHolder = new PropertyHolder( IDENTIFYING );
        identifyingPropHolder.setDDLHolder(false);
        // The identifying and surrogate-key flags follow the boolean pattern; if both sides are
        // true the texts are equal and the holder stays unselected.
        identifyingPropHolder.setLeftValue(source != null ? String.valueOf(source.isIdentifying()) : "");
        identifyingPropHolder.setRightValue(target != null ? String.valueOf(target.isIdentifying()) : "");

        if (isExcludedFromComparison(IDENTIFYING)){
            identifyingPropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !identifyingPropHolder.getLeftValue().equals(identifyingPropHolder.getRightValue())) {
                identifyingPropHolder.setModified(true);
                identifyingPropHolder.setSelected(true);
            }
        }

        propertiesList.add(identifyingPropHolder);

        // use surrogate key
        EngPropertyHolder useSurrogatePropHolder = new PropertyHolder( USE_SURROGATE_KEY );
        useSurrogatePropHolder.setDDLHolder(false);
        useSurrogatePropHolder.setLeftValue(source != null ? String.valueOf(source.isUseSurrogateKey()) : "");
        useSurrogatePropHolder.setRightValue(target != null ? String.valueOf(target.isUseSurrogateKey()) : "");

        if (isExcludedFromComparison(USE_SURROGATE_KEY)){
            useSurrogatePropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !useSurrogatePropHolder.getLeftValue().equals(useSurrogatePropHolder.getRightValue())) {
                useSurrogatePropHolder.setModified(true);
                useSurrogatePropHolder.setSelected(true);
            }
        }

        propertiesList.add(useSurrogatePropHolder);

        // delete rule
        EngPropertyHolder deleteRulePropHolder = new PropertyHolder( DELETE_RULE );
        deleteRulePropHolder.setDDLHolder(false);
        // The delete rule is stored without String.valueOf, so the holder texts are the relations'
        // own rule strings.
        deleteRulePropHolder.setLeftValue(source != null ? source.getDeleteRule() : "");
        deleteRulePropHolder.setRightValue(target != null ? target.getDeleteRule() : "");

        if (isExcludedFromComparison(DELETE_RULE)){
            deleteRulePropHolder.setExcluded(true);
        }
        else {
            if (source != null && target != null && !deleteRulePropHolder.getLeftValue().equals(deleteRulePropHolder.getRightValue())) {
                deleteRulePropHolder.setModified(true);
                deleteRulePropHolder.setSelected(true);
            }
        }

        propertiesList.add(deleteRulePropHolder);

        // Comments, notes and dynamic properties are appended after the relation attributes, so
        // they come last in propertiesList.
        initCommentsAndNotes();
        initDynamicProperties();
    }

    public static List getStaticPropertiesFilterList(){
        return propertiesFilterList;
    }

    public List getPropertiesFilterList(){
        return propertiesFilterList;
    }

    /**
     * The inherited left-to-right copy runs before the relation pass, so for any attribute written
     * by both, the relation pass has the last word.
     */
    public void copySelectedProperties(){
        copyPropertiesFromLeftToRight();
        copyPropertiesFromRelationToRelation();
    }

    private void copyPropertiesFromRelationToRelation() {

        // With either relation missing nothing is copied, matching initPropertiesList, which never
        // preselects holders in that case; a holder selected some other way is still skipped here.
        if (source != null && target != null) {

            Iterator it = propertiesList.iterator();
            while (it.hasNext()) {

                EngPropertyHolder ph = (EngPropertyHolder) it.next();

                // Only selected holders are acted on, and each name maps to one setter in the
                // chain below; a holder whose name matches no branch is skipped by this pass.
                if (ph.isSelected()) {

                    if (ph.getName().equals(NAME_ON_SOURCE)){
                        target.setNameOnSource(source.getNameOnSource());
                    }
                    else
                    if (ph.getName().equals(NAME_ON_TARGET)){
                        target.setNameOnTarget(source.getNameOnTarget());
                    }
                    else
                    if (ph.getName().equals(SOURCE_TO_TARGET_CARDINALITY)){
                        // Cardinalities are copied as values, not as the strings shown in the
                        // holders.
                        target.setTargetCardinality(source.getTargetCardinality());
                    }
                    else
                    if (ph.getName().equals(TARGET_TO_SOURCE_CARDINALITY)){
                        target.setSourceCardinality(source.getSourceCardinality());
                    }
                    else
                    if (ph.getName().equals(SOURCE_OPTIONAL)){
                        target.setOptionalSource(source.isOptionalSource());
                    }
                    else
                    if (ph.getName().equals(TARGET_OPTIONAL)){
                        target.setOptionalTarget(source.isOptionalTarget());
                    }
                    else
                    if (ph.getName().equals(SOURCE_KEY)){
                        // The source key belongs to the source design, so it is looked up by
                        // object ID in objectsMap. If no counterpart is found the target keeps its
                        // current key, and if the source has no key the target's key is cleared.
                        CandidateKey oldSourcePk = source.getSourcePk();
                        if ( oldSourcePk != null ) {
                            // use the matching key of the target design
                            CandidateKey sourcePk = (CandidateKey)objectsMap.get(oldSourcePk.getObjectID());
                            if ( sourcePk != null ) {
                                target.setSourcePk(sourcePk);
                            }
                        }
                        else {
                            target.setSourcePk(null);
                        }
                    }
                    else
                    if (ph.getName().equals(TARGET_KEY)){
                        // The target key is handled the same way: a source key whose ID maps to a
                        // target-design key K sets K, while an ID missing from objectsMap leaves
                        // the target untouched.
                        CandidateKey oldTargetPk = source.getTargetPk();
                        if ( oldTargetPk != null ) {
                            // use the matching key of the target design
                            CandidateKey targetPk = (CandidateKey)objectsMap.get(oldTargetPk.getObjectID());
                            if ( targetPk != null ) {
                                target.setTargetPk(targetPk);
                            }
                        }
                        else {
                            target.setTargetPk(null);
                        }
                    }
                    else
                    if (ph.getName().equals(SOURCE_TRANSFERABLE)){
                        target.setSourceTransferable(source.isSourceTransferable());
                    }
                    else
                    if (ph.getName().equals(TARGET_TRANSFERABLE)){
                        target.setTargetTransferable(source.isTargetTransferable());
                    }
                    else
                    if (ph.getName().equals(DOMINANT_ROLE)){
                        target.setDominantRole(source.getDominantRole());
                    }
                    else
                    if (ph.getName().equals(IDENTIFYING)){
                        target.setIdentifying(source.isIdentifying());
                    }
                    else
                    if (ph.getName().equals(USE_SURROGATE_KEY)){
                        target.setUseSurrogateKey(source.isUseSurrogateKey());
                    }
                    else
                    if (ph.getName().equals(DELETE_RULE)){
                        // The delete rule is the last branch; a selected holder with any other
                        // name falls through the chain without effect.
                        target.setDeleteRule(source.getDeleteRule());
                    }

                }
            }
        }
    }

    public String getLeftName(){
        // The localised pattern receives the relation name as its argument; a null source yields
        // an empty label.
        return source != null ? MessageFormat.format(Messages.getString("RelationComparator.SourceRelation"), source.getName()) : ""; //$NON-NLS-1$
    }

    public String getRightName(){
        return target != null ? MessageFormat.format(Messages.getString("RelationComparator.TargetRelation"), target.getName()) : ""; //$NON-NLS-1$
    }

    public CompareCWDDesigns getSelectionObject() {
        return selectionObject;
    }

    /**
     * The selection object is only stored and returned by this class.
     */
    public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
        this.selectionObject = selectionObject;
    }
}
