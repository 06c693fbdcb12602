/*
 * Keeps the foreign key attributes that a logical relation generates in its entities in step with
 * the key each endpoint refers to. An instance registers as object and container listener on the
 * relation, both end entities and the keys it uses, and the events it handles lead back to
 * makeAttributesForEndpoint. That method picks a candidate key on the entity at the other end,
 * then reuses, creates or removes attributes delegating to that key's elements, and, when the key
 * applies, records it in sourcePk or targetPk and listens to it. The generated attributes are held
 * per endpoint in sourceAttributes and targetAttributes, in key element order after a rebuild that
 * keeps them. While the static CAN_SYNCHRONIZE flag is false, rebuilds are only marked as pending
 * and reSync performs them later; removeFromListeners undoes the registrations.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerObjectEvent;
import oracle.dbtools.crest.model.design.ContainerObjectListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.Settings;

/**
 * Both listener interfaces are implemented so the same instance receives design-object events and
 * container events from the relation, the two entities and the recorded keys; the two changed
 * methods below dispatch them to the rebuild methods.
 */
public class FKAttributeManager implements ObjectListener, ContainerObjectListener {
    /**
     * Zero-length array handed to toArray, which then allocates a new Attribute array sized to the
     * collection; for an empty collection the prototype itself comes back, which is harmless
     * because a zero-length array holds nothing.
     */
    private static final Attribute[] ATTRIBUTE_ARRAY_PROTOTYPE = new Attribute[0];
    /**
     * Public and static, so it is shared by every manager in the program; while false,
     * makeAttributesForEndpoint only sets needSync, and reSync performs the deferred rebuild once
     * it is true again.
     */
    public static boolean CAN_SYNCHRONIZE = true;
    private Relation relation;
    /**
     * Records that a rebuild was skipped because CAN_SYNCHRONIZE was false; reSync rebuilds only
     * when this is set.
     */
    private boolean needSync = false;
    /**
     * Foreign key attributes in the source connection's entity that delegate to elements of
     * targetPk; getFKSetFor selects this list for a source endpoint.
     */
    private List sourceAttributes = new ArrayList();
    /**
     * Counterpart of sourceAttributes for the target connection: attributes in the target entity
     * that delegate to elements of sourcePk.
     */
    private List targetAttributes = new ArrayList();
    /**
     * Entities this manager is registered on; changed compares them with the relation's current
     * ends to detect which end moved and which entity to unregister from.
     */
    private Entity source;
    private Entity target;
    /**
     * Key of the source entity that this manager listens to and that feeds targetAttributes; null
     * until a target rebuild records one, and reset to null when that key is removed.
     */
    private CandidateKey sourcePk;
    /**
     * Key of the target entity that feeds sourceAttributes; kept and cleared the same way as
     * sourcePk.
     */
    private CandidateKey targetPk;

    /**
     * Cleared at the start of replacePlainWithFKAttributes and of the matching step in
     * matchPKtoFKattributes.
     */
    private Map fkSort = new HashMap();

    private static final Logger LOGGER = new Logger(FKAttributeManager.class);

    /**
     * Listeners are registered before the first build, so key listeners added during the build
     * join the relation and entity ones. Both connections are built directly here, including the
     * target of a self-referencing relation, which makeAttributesForEndpoints would skip. With
     * sourcePk and targetPk still null, each endpoint's key comes from the other entity's
     * hierarchical primary key or, if the setting allows, its primary or first unique key.
     */
    public FKAttributeManager(Relation relation) {
        this.relation = relation;
        relation.addObjectListener(this);
        source = relation.getSourceEntity();
        target = relation.getTargetEntity();
        // A missing end is tolerated; listeners for it are added later when a
        // RELATION_ENDPOINT_CHANGED event brings the entity.
        if (source != null) {
            source.addObjectListener(this);
            source.addContainerListener(this);
        }
        if (target != null) {
            target.addObjectListener(this);
            target.addContainerListener(this);
        }
        makeAttributesForEndpoint(relation.getSourceConnection());
        makeAttributesForEndpoint(relation.getTargetConnection());
    }

    /**
     * Key and hierarchy changes rebuild both endpoints; cardinality changes rebuild and then
     * refresh the cached entities; endpoint changes move the entity listeners; removals either
     * drop everything or rebuild the endpoint whose key vanished.
     */
    @Override
    public void changed(DesignObject object, ObjectChangeEvent event) {
        if (event.isType(ObjectChangeEvent.PK_CHANGED) || event.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)
                || event.isType(ObjectChangeEvent.HIERARCHICAL_PARENT_CHANGED)) {
            makeAttributesForEndpoints();
        } else if (event.isType(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED)) {
            // Rebuilding comes before the entity fields are refreshed, after which each current
            // end entity updates its status for this relation; listener registrations are not
            // moved in this branch.
            makeAttributesForEndpoints();
            //if relation type is changed
            source = relation.getSourceEntity();
            target = relation.getTargetEntity();
            if (source != null) {
                source.updateRelationStatus(relation);
            }
            if (target != null) {
                target.updateRelationStatus(relation);
            }
        } else if (event.isType(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED)) {
            // Only one end is swapped per event: when the source entity changed, the target is not
            // examined in this call. A null new entity leaves the current registrations in place.
            if (relation.getSourceEntity() != null && !relation.getSourceEntity().equals(source)) {
                // The old entity is unregistered and told to update its relation status before the
                // field is overwritten, so that update reaches the entity being left rather than
                // the new one.
                if (source != null) {
                    source.removeObjectListener(this);
                    source.removeContainerListener(this);
                    source.updateRelationStatus(relation);
                }
                source = relation.getSourceEntity();
                if (source != null) {
                    source.addObjectListener(this);
                    source.addContainerListener(this);
                }
                makeAttributesForEndpoints();
            } else if (relation.getTargetEntity() != null && !relation.getTargetEntity().equals(target)) {
                if (target != null) {
                    target.removeObjectListener(this);
                    target.removeContainerListener(this);
                    target.updateRelationStatus(relation);
                }
                target = relation.getTargetEntity();
                if (target != null) {
                    target.addObjectListener(this);
                    target.addContainerListener(this);
                }
                makeAttributesForEndpoints();
            }
        } else if (event.isType(ObjectChangeEvent.OBJECT_REMOVED)) {
            // Removal of the relation itself deletes every generated attribute and ends handling
            // at once.
            if (relation.equals(event.getAffected())) {
                removeAllFKAttributes();
                return;
            } else if (event.getAffected().equals(sourcePk)) {
                sourcePk.removeObjectListener(this);
                sourcePk.removeContainerListener(this);
                sourcePk = null;
                removeFKAttributesForEndPoints(targetAttributes);
                makeAttributesForEndpoint(relation.getTargetConnection());
            } else if (event.getAffected().equals(targetPk)) {
                targetPk.removeObjectListener(this);
                targetPk.removeContainerListener(this);
                targetPk = null;
                removeFKAttributesForEndPoints(sourceAttributes);
                makeAttributesForEndpoint(relation.getSourceConnection());
            }
        }
    }

    /**
     * Container events of types 0, 1 and 9 on a recorded key rebuild the endpoint fed by that key;
     * entity events of types 4 or 5 rebuild both endpoints, but only while the entity has exactly
     * one key.
     */
    @Override
    public void changed(ContainerObject object, ContainerObjectEvent event) {
        if (event.isType(0) || event.isType(1) || event.isType(9)) {
            if (object.equals(sourcePk)) {
                // For a unique key, attributes whose delegate is still an element of the key stay
                // in the entity; the list is cleared anyway, and a rebuild that keeps the
                // attributes gathers them again from the entity's elements generated by the
                // relation.
                if (sourcePk.isUnique()) {
                    removeFKAttributesForEndPoints(targetAttributes, sourcePk);
                }
                makeAttributesForEndpoint(relation.getTargetConnection());
            } else if (object.equals(targetPk)) {
                if (targetPk.isUnique()) {
                    removeFKAttributesForEndPoints(sourceAttributes, targetPk);
                }
                makeAttributesForEndpoint(relation.getSourceConnection());
            }
        }
        if (object instanceof Entity && (event.isType(5) || event.isType(4))) {
            if (((Entity)object).getKeySet().size() == 1) {
                makeAttributesForEndpoints();
            }
        }
    }

    /**
     * Removes all given foreign key attributes and clears the list.
     *
     * @param list collection of attributes to remove
     */

    private void removeFKAttributesForEndPoints(List list) {
        // Works on a snapshot array, so the list may change while the loop runs. Each attribute is
        // removed from its entity and detached from its key element while temporarily writable,
        // then locked again.
        Attribute[] attrs = (Attribute[])list.toArray(new Attribute[0]);
        for (int i = 0; i < attrs.length; i++) {
            attrs[i].setTemporaryWriteable(true);
            attrs[i].remove();
            attrs[i].setDelegate(null);
            attrs[i].setTemporaryWriteable(false);
        }
        list.clear();
    }

    /**
     * Removes the given foreign key attributes except those delegating to an element of the key object.
     *
     * @param list collection of attributes to remove
     * @param keyObject KeyObject of collection of attributes not to remove
     */

    private void removeFKAttributesForEndPoints(List list, KeyObject keyObject) {
        // Same removal as the one-argument overload, but attributes whose delegate is still an
        // element of keyObject stay in their entity. The list is emptied completely: with list
        // [fkA, fkB] and keyObject holding only A, fkB is removed, fkA stays in the entity and the
        // list ends empty.
        Attribute[] attrs = (Attribute[])list.toArray(new Attribute[0]);
        for (int i = 0; i < attrs.length; i++) {
            if ((attrs[i].getDelegate() != null && keyObject.contains(attrs[i].getDelegate()))) {
                continue;
            }
            attrs[i].setTemporaryWriteable(true);
            attrs[i].remove();
            attrs[i].setDelegate(null);
            attrs[i].setTemporaryWriteable(false);
        }
        list.clear();
    }

    /**
     * @return isValid
     */
    private boolean isValid() {
        // Checked by makeAttributesForEndpoint before any attribute is touched, so an invalid
        // relation keeps whatever attributes it has.
        return relation != null && relation.isValid();
    }

    /**
     * @return isInvalid
     */
    private boolean isInvalid() {
        return !isValid();
    }

    /**
     * The design that the relation belongs to.
     *
     * @return design
     */
    private Design getDesign() {
        // Navigates through the relation's design part, so the relation must belong to one;
        // makeAttributesForEndpoint calls this before its validity check.
        return relation.getDesignPart().getDesign();
    }

    /**
     * Creates or reuses foreign key attributes for all endpoints of the target relation.
     *
     * @see #CAN_SYNCHRONIZE
     * @see #makeAttributesForEndpoint(Relation.Connection)
     * @see #reSync()
     */
    private void makeAttributesForEndpoints() {
        // For a self-referencing relation only the source connection is rebuilt.
        makeAttributesForEndpoint(relation.getSourceConnection());
        if (!relation.isSelfRefrence()) {
            makeAttributesForEndpoint(relation.getTargetConnection());
        }
    }

    /**
     * Performs a rebuild deferred while CAN_SYNCHRONIZE was false; nothing happens while
     * synchronisation is still off or when nothing was deferred.
     */
    public void reSync() {
        if (CAN_SYNCHRONIZE && needSync) {
            makeAttributesForEndpoints();
        }
    }

    /**
     * Used to find the key for endpoint.
     *
     * @param endPoint the endpoint
     * @return key, null only if relation has no keys on a particular endpoint.
     */
    public CandidateKey getKeyForEndPoint(Relation.Connection endPoint) {
        // Returns the key recorded for the given connection's own entity, sourcePk for the source
        // and targetPk for the target. Rebuilds pass the opposite connection, so the key found
        // belongs to the entity being referenced.
        if (endPoint.isSource()) {
            return getSourcePk();
        }
        return getTargetPk();
    }

    /**
     * Creates or reuses FKAttributes for an endpoint. Works like so:
     * <ul>
     * <li>If key for endpoint was not found the set of foreign key attributes for
     *     the endpoint is cleared and no attributes for the endpoint is created.</li>
     * <li>If an existing foreign key attribute can be reused - i.e. the delegates are
     *     the same - that attribute will not be removed and created again.</li>
     * <li>A listener is registered on the key used to listen for changes.</li>
     * <li>Any foreign key attributes no longer needed are removed.</li>
     * <li>Any missing foreign key attributes are created and added to the entity
     *     referenced by the end point.</li>
     * </ul>
     *
     * @param endPoint the endpoint to create the attributes for
     */
    private void makeAttributesForEndpoint(Relation.Connection endPoint) {
        // Checked first, so while synchronisation is off nothing is read or changed beyond marking
        // the rebuild as pending.
        if (!CAN_SYNCHRONIZE) {
            needSync = true;
            return;
        }
        // This setting lets the first unique key stand in for a missing primary key, both when
        // choosing the referenced key and when giving an identifying relation's entity a primary
        // key.
        boolean useFirstUniqueForIdentifyingRelation = getDesign().getAppView().getSettings().isUseFirstUniqueForIdentifyingRelation();
        if (isInvalid()) {
            return;
        }
        // Locals target and relation shadow the fields: target is the entity at the other end,
        // which supplies the key, and relation is the one taken from the endpoint.
        Entity target = endPoint.getOtherEntity();
        CandidateKey key = null;
        boolean isPKProvider = false;
        Relation relation = endPoint.getRelation();
        // With a surrogate key nothing is looked up, so key stays null, isPKProvider stays false
        // and the else branch below removes the attributes.
        if (!this.relation.isUseSurrogateKey()) {
            // Key search order: the key already recorded for the other entity, then its
            // hierarchical primary key, then, if the setting is on, its primary or first unique
            // key. For example, an entity with no recorded key and no hierarchy but one unique key
            // supplies that key only when the setting is on; otherwise key stays null.
            key = getKeyForEndPoint(endPoint.getOtherConnection());
            if (key == null) {
                key = (CandidateKey)target.getHierarchicalPK();
            }
            if (key == null && useFirstUniqueForIdentifyingRelation) {
                key = (CandidateKey)target.getPKorUnique();
            }
            // The other entity counts as PK provider when any of the relation's provider endpoint
            // indexes resolves to it; without that, the attributes are removed below.
            int[] pkProviderEndPoint = relation.getPKProviderEndPoint();
            for (int j = 0; j < pkProviderEndPoint.length; j++) {
                if (relation.getEntity(pkProviderEndPoint[j]) == target) {
                    isPKProvider = true;
                }
            }
        }

        // make the fkAttributes foreign key to the correct PK attribute in
        // all cases where we have a key
        List fkAttributes = getFKSetFor(endPoint);
        // Copy taken before any change and compared at the end to decide whether to fire the
        // change event.
        List oldFkAttributes = new ArrayList(fkAttributes);
        // Attributes are kept only when the other entity provides the key, the relation is not
        // being removed, a key was found and the cardinalities fit: this end one and the other
        // many, or the other end one with no dominant role, this end one with the other entity
        // dominant, or an identifying relation with this end many. Traced: with both ends one it
        // passes only with no dominant role or the other entity dominant; with both ends many it
        // never passes.
        if (isPKProvider
            && !endPoint.getRelation().getIsBeingRemoved()
            && key != null // relation without a key
            && (endPoint.isOneCardinality() && !endPoint.getOtherConnection().isOneCardinality()
                || endPoint.getOtherConnection().isOneCardinality()
                   && (relation.getDominantRole() == relation.getNONEEntity()
                       || endPoint.isOneCardinality() && target == relation.getDominantRole() || relation.isIdentifying()
                                                                                                 && !endPoint.isOneCardinality()))) {

            // remove fkAttributes that does not reference same Attribute
            Attribute[] keyElements = (Attribute[])key.getElements();
            // Adds, reuses or removes attributes so that each key element gets one delegating
            // attribute in this entity; the list passed in is rewritten.
            reuseCreateOrRemoveFKAttributes(keyElements, fkAttributes, endPoint);
            // Reorders the list to key element order: with key elements (A, B) and list [fkB,
            // fkA], the loop yields [fkA, fkB]. An attribute whose delegate matches no key element
            // is dropped from the list, not from the entity.
            Attribute[] oldAttNewOrder = (Attribute[])fkAttributes.toArray(new Attribute[0]);
            fkAttributes.clear();
            for (int z = 0; z < keyElements.length; z++) {
                for (int y = 0; y < oldAttNewOrder.length; y++) {
                    if (oldAttNewOrder[y].getDelegate() != null && oldAttNewOrder[y].getDelegate().equals(keyElements[z])) {
                        fkAttributes.add(oldAttNewOrder[y]);
                        break;
                    }
                }
            }
            // An identifying relation needs a primary key on this endpoint's entity. If there is
            // none, the first unique key is promoted when the setting allows, otherwise a new
            // candidate key named by the naming standard is created; the entity listener is
            // removed meanwhile so events from these calls do not reach this manager, and finally
            // restores it even if a call throws.
            if (endPoint.getRelation().isIdentifying()) {
                if (!endPoint.getEntity().hasPK()) {
                    try {
                        endPoint.getEntity().removeObjectListener(this);
                        KeyObject pKorUnique = null;
                        if (useFirstUniqueForIdentifyingRelation) {
                            pKorUnique = endPoint.getEntity().getPKorUnique();
                        }
                        if (pKorUnique == null) {
                            pKorUnique = endPoint.getEntity().createCandidateKey();
                            pKorUnique.setName(ApplyAttributesNamingStandards.createPrimaryIdentifierName(endPoint.getEntity()
                                                                                                                  .getName(),
                                                                                                          getDesign().getDLSettings()
                                                                                                                     .getNamingStandardRule()));
                        }
                        pKorUnique.setPK(true);
                    } finally {
                        endPoint.getEntity().addObjectListener(this);
                    }
                }
                // The relation itself is added as an element of the primary key and the key marked
                // dirty, except while the design is loading.
                if (!getDesign().isLoading()) {
                    CandidateKey pk = (CandidateKey)endPoint.getEntity().getPK();
                    pk.addElement(this.relation);
                    pk.setDirty(true);
                }
            } else {
                // A non-identifying relation is taken out of the entity's primary key if there is
                // one; the key is marked dirty only outside loading.
                CandidateKey pk = (CandidateKey)endPoint.getEntity().getPK();
                if (pk != null) {
                    pk.removeElement(this.relation);
                    if (!getDesign().isLoading()) {
                        pk.setDirty(true);
                    }
                }
            }
            // Listening moves from the previously recorded key to the new one, which is recorded
            // under the other connection, so a later change to that key rebuilds this endpoint.
            CandidateKey oldPkListeningTo = getPkListeneningTo(endPoint.getOtherConnection());
            if (oldPkListeningTo != null) {
                oldPkListeningTo.removeObjectListener(this);
                oldPkListeningTo.removeContainerListener(this);
            }
            key.addObjectListener(this);
            key.addContainerListener(this);
            setPkListeneningTo(endPoint.getOtherConnection(), key);
        } else {
            // When the attributes do not apply, the old key is no longer listened to and, unless
            // this entity is BST, every attribute in the list is removed from the entity and the
            // list emptied; for a BST entity both are left as they are.
            KeyObject oldPkListeningTo = getPkListeneningTo(endPoint.getOtherConnection());
            if (oldPkListeningTo != null) {
                oldPkListeningTo.removeObjectListener(this);
                oldPkListeningTo.removeContainerListener(this);
            }
            if (!endPoint.getEntity().isBST()) {
                Attribute[] newAttArray = (Attribute[])fkAttributes.toArray(new Attribute[0]);
                for (int i = 0; i < newAttArray.length; i++) {
                    newAttArray[i].setTemporaryWriteable(true);
                    newAttArray[i].remove();
                    newAttArray[i].setDelegate(null);
                    newAttArray[i].setTemporaryWriteable(false);
                }
                fkAttributes.clear();
            }
        }
        // List equality compares element by element in order, so a pure reordering such as [fkB,
        // fkA] to [fkA, fkB] also fires the event.
        if (!oldFkAttributes.equals(fkAttributes)) {
            this.relation.fireFK_AttributesChanged();
        }
    }

    /**
     * Maps a connection to the key recorded for its entity; callers pass the opposite connection
     * of the endpoint being built.
     */
    private CandidateKey getPkListeneningTo(Relation.Connection connection) {
        return connection.isSource() ? sourcePk : targetPk;
    }

    private void setPkListeneningTo(Relation.Connection connection, CandidateKey key) {
        if (connection.isSource()) {
            sourcePk = key;
        } else {
            targetPk = key;
        }
    }

    /**
     * Chooses how this entity's attributes are obtained from the BST flags of both entities, then
     * removes attributes that no longer delegate to a key element, creates missing ones, and
     * finally replaces fkAttributes with the entity's generated attributes in key element order.
     */
    private void reuseCreateOrRemoveFKAttributes(Attribute[] keyElements, List fkAttributes, Relation.Connection endPoint) {
        Entity source = endPoint.getEntity();
        Entity target = endPoint.getOtherEntity();
        // Usual case: neither entity is BST, or the target is BST but its key has elements and the
        // first is not an OID. The entity's attributes generated by the relation are converted to
        // foreign key attributes and become the new list.
        if (!source.isBST() &&
            !(target.isBST() && (keyElements.length == 0 || keyElements[0].isOid()))) {
            // create and match target PK to source FK attributes
            List newList = replacePlainWithFKAttributes(endPoint, endPoint.getEntity().getAllElementsListGeneratedBy(relation));
            fkAttributes.clear();
            fkAttributes.addAll(newList);
        } else if (source.isBST()) {
            if (target.isBST()) {
                Attribute att = source.getExactRefToStructurtedType(target.getBasedOnStructuredType(), target);
                if (att == null) {
                    att = source.getRefToStructurtedType(target.getBasedOnStructuredType(), target);
                }
                if (att != null) {
                    replaceRefWithFKAttribute(att, endPoint);
                } else {
                    matchPKtoFKattributes(source, target, endPoint);
                }
            } else {
                matchPKtoFKattributes(source, target, endPoint);
            }
        } else {
            // it must be (target.isBST())
            Attribute att = source.getExactRefToStructurtedType(target.getBasedOnStructuredType(), target);
            if (att == null) {
                att = source.getRefToStructurtedType(target.getBasedOnStructuredType(), target);
            }
            if (att == null) {
                createRefToStructuredType(target.getBasedOnStructuredType(), endPoint);
            } else {
                replaceRefWithFKAttribute(att, endPoint);
            }
            List newList = endPoint.getEntity().getAllElementsListGeneratedBy(relation);
            fkAttributes.clear();
            fkAttributes.addAll(newList);
        }

        // remove fkAttributes that doesn't reference same Attribute
        Attribute[] foreignKeyAttributes = (Attribute[])fkAttributes.toArray(new Attribute[0]);
        List matchedKeyAttributes = new ArrayList();
        for (int i = 0; i < foreignKeyAttributes.length; i++) {
            boolean foundMatch = false;
            for (int j = 0; j < keyElements.length; j++) {
                if (foreignKeyAttributes[i].getDelegate() != null && foreignKeyAttributes[i].getDelegate().equals(keyElements[j])) {
                    foundMatch = true;
                    break;
                }
            }
            if (!foundMatch) {
                Attribute fKAttribute = foreignKeyAttributes[i];
                List arrayList2 = new ArrayList();
                // Copied into a new list so the mappings stay reachable after the attribute is
                // removed, and the map can change while the copy is iterated.
                arrayList2.addAll(getDesign().getExtendedMap().getOrCreateCollector(fKAttribute).getAllMappings());
                fkAttributes.remove(fKAttribute);
                if (source.isBST()) {
                    fKAttribute.setConnection(null);
                    fKAttribute.setDelegate(null);
                    fKAttribute.setReferedAttribute(null);
                    fKAttribute.setGeneratorID("");
                } else {
                    fKAttribute.remove();
                    for (Iterator iter = arrayList2.iterator(); iter.hasNext();) {
                        XtdMapping element = (XtdMapping)iter.next();
                        if (element.isDeleted()) {
                            getDesign().getExtendedMap().removeMapping(element);
                        }
                    }
                }
            } else {
                matchedKeyAttributes.add(foreignKeyAttributes[i]);
            }
        }

        // add missing fkAttributes
        Attribute[] matchedFKAttributes = (Attribute[])matchedKeyAttributes.toArray(new Attribute[0]);
        // Runs only when some key element lacks a match; with key (A, B, C) and only fkA matched,
        // attributes are created for B and C.
        if (matchedFKAttributes.length < keyElements.length) {
            for (int i = 0; i < keyElements.length; i++) {
                boolean foundMatch = false;
                for (int j = 0; j < matchedFKAttributes.length; j++) {
                    if (matchedFKAttributes[j].getDelegate() != null && matchedFKAttributes[j].getDelegate().equals(keyElements[i])) {
                        foundMatch = true;
                        break;
                    }
                }
                if (!foundMatch) {
                    // A key element that is itself a foreign key attribute delegating into this
                    // same entity gets no copy, and a BST entity never gets created attributes
                    // here.
                    if (!keyElements[i].isFKAttribute() || keyElements[i].getDelegate() == null || keyElements[i].getDelegate().getContainer() != source) {
                        if (!source.isBST()) {
                            createAttribute(endPoint, keyElements[i]); // add FK
                                                                       // attribute
                        }
                    }
                }
            }
        }
        //find match for fk attribute and get connections and fksort correct
        List arrayList3 = endPoint.getEntity().getAllElementsListGeneratedBy(relation);
        List realList = new ArrayList();
        for (int i = 0; i < keyElements.length; i++) {
            boolean foundMatch = false;
            Attribute connAtt = null;
            for (int j = 0; j < arrayList3.size(); j++) {
                connAtt = (Attribute)arrayList3.get(j);
                if (connAtt.getDelegate() != null && connAtt.getDelegate() == keyElements[i]) {
                    foundMatch = true;
                    break;
                }
            }
            if (foundMatch && connAtt != null) {
                realList.add(connAtt);
            }
        }
        fkAttributes.clear();
        fkAttributes.addAll(realList);
    }

    /**
     * Replace like attributes with foreign key attributes and connect / match fk
     * attributes to main table entities.
     *
     * @param source
     * @param target
     * @param endPoint
     */
    private void matchPKtoFKattributes(Entity source, Entity target, Relation.Connection endPoint) {
        // Needs a primary key on target. Each key element is matched to a distinct attribute of
        // source found by findBestMatchForFKattr; one miss returns before any attribute is changed
        // here. When all match, each chosen attribute refers to its key element, gets this
        // relation as generator and is converted by replacePlaneWithFKAttribute.
        KeyObject pk = target.getPK();
        if (pk != null) {
            List fklist = new ArrayList();
            for (Iterator iter = pk.getElementsCollection().iterator(); iter.hasNext();) {
                Attribute element = (Attribute)iter.next();
                Attribute fAttribute = source.findBestMatchForFKattr(element, fklist);
                if (fAttribute == null) {
                    return;
                }
                fklist.add(fAttribute);
            }
            ContainedObject[] elements = pk.getElements();
            if (fklist.size() == elements.length) {
                fkSort.clear();
                for (int i = 0; i < elements.length; i++) {
                    Attribute pkAttribute = (Attribute)elements[i];
                    Attribute fAttribute = (Attribute)fklist.get(i);
                    fAttribute.setReferedAttribute(pkAttribute.getObjectID());
                    fAttribute.setGeneratorID(relation.getObjectID());
                    replacePlaneWithFKAttribute(fAttribute, endPoint);
                }
            }
        }

    }

    /**
     * Turns an existing reference attribute into this endpoint's foreign key attribute. For a BST
     * target with an OID, referenced attribute and delegate become that OID; otherwise the current
     * referenced attribute is kept and the delegate left as is. Connection, generator and scope
     * are then set to this endpoint, this relation and the target entity.
     */
    private void replaceRefWithFKAttribute(Attribute fKAttribute, Relation.Connection endPoint) {
        Entity target = endPoint.getOtherEntity();
        Attribute nOIDpk = null;
        String referedAttribute = fKAttribute.getReferedAttribute();
        if (target.isBST()) {
            Attribute oid = (Attribute)target.getOidElement();
            if (oid != null) {
                referedAttribute = oid.getObjectID();
                nOIDpk = oid;
            }
        }
        fKAttribute.setTemporaryWriteable(true);
        if (referedAttribute != null) {
            fKAttribute.setReferedAttribute(referedAttribute);
        }
        if (nOIDpk != null) {
            fKAttribute.setDelegate(nOIDpk);
        }
        fKAttribute.setConnection(endPoint);
        fKAttribute.setGeneratorID(relation.getObjectID());
        fKAttribute.setScopeId(target.getObjectID());
        fKAttribute.setTemporaryWriteable(false);
    }

    /**
     * Like replaceRefWithFKAttribute, but the OID is used only when no referenced attribute is
     * set, the referenced ID is resolved through the design to become the delegate, and generator
     * and scope are left untouched; matchPKtoFKattributes sets the generator beforehand.
     */
    private void replacePlaneWithFKAttribute(Attribute fKAttribute, Relation.Connection endPoint) {
        Entity target = endPoint.getOtherEntity();
        Attribute nOIDpk = null;
        String referedAttribute = fKAttribute.getReferedAttribute();
        if (referedAttribute == null && target.isBST()) {
            Attribute oid = (Attribute)target.getOidElement();
            if (oid != null) {
                referedAttribute = oid.getObjectID();
                nOIDpk = oid;
            }
        }
        if (referedAttribute != null) {
            DesignObject object = fKAttribute.getDesign().getDesignObject(referedAttribute);
            if (object instanceof Attribute) {
                nOIDpk = (Attribute)object;
            }
        }
        fKAttribute.setTemporaryWriteable(true);
        if (referedAttribute != null) {
            fKAttribute.setReferedAttribute(referedAttribute);
        }
        if (nOIDpk != null) {
            fKAttribute.setDelegate(nOIDpk);
        }
        fKAttribute.setConnection(endPoint);
        fKAttribute.setTemporaryWriteable(false);
    }

    /**
     * Creates a reference attribute in this endpoint's entity pointing to the BST target's OID,
     * typed with the given structured type and named after it. Returns null, creating nothing,
     * when the target has no OID or is not BST. The referenced attribute is set only when the
     * given type is a parent of the target's own type.
     */
    private Attribute createRefToStructuredType(StructuredType structuredType, Relation.Connection endPoint) {
        Entity source = endPoint.getEntity();
        Entity target = endPoint.getOtherEntity();
        Attribute oid = (Attribute)target.getOidElement();
        if (oid != null && target.isBST()) {
            String structAttributeID = (String)source.getReferIDMap().get(oid.getObjectID());
            Attribute clonedAttribute = createAttribute(source.getDesignPart(), endPoint, oid, oid.getDesign(), structAttributeID, oid);
            clonedAttribute.setTemporaryWriteable(true);
            clonedAttribute.setScopeId(target.getObjectID());
            clonedAttribute.setGeneratorID(endPoint.getRelation().getObjectID());
            clonedAttribute.setUse(ContainedObjectWithDomain.STRUCTURED_TYPE);
            clonedAttribute.setReference(true);
            clonedAttribute.setStructuredType(structuredType);
            if (oid != null && target.isBST() && structuredType.isParentOf(target.getBasedOnStructuredType())) {
                clonedAttribute.setReferedAttribute(oid.getObjectID());
            }
            clonedAttribute.setName(structuredType.getName());
            clonedAttribute.setTemporaryWriteable(false);
            return clonedAttribute;
        }
        return null;
    }

    /**
     * Creates the copy of one key element for this endpoint, referring to that element. Its name
     * follows the relation attribute naming standard unless foreign key names are kept
     * synchronised, in which case the element's short name is used.
     */
    private Attribute createAttribute(Relation.Connection endPoint, Attribute attribute) {
        Entity source = endPoint.getEntity();
        Entity target = endPoint.getOtherEntity();
        Relation relation = endPoint.getRelation();
        String structAttributeID = (String)source.getReferIDMap().get(attribute.getObjectID());
        Attribute clonedAttribute = createAttribute(source.getDesignPart(), endPoint, attribute, attribute.getDesign(), structAttributeID, attribute);
        clonedAttribute.setTemporaryWriteable(true);
        clonedAttribute.setScopeId(attribute.getScopeId());
        clonedAttribute.setAllowSubtypeSubstitution(attribute.isAllowSubtypeSubstitution());

        clonedAttribute.setReferedAttribute(attribute.getObjectID());
        Settings settings = getDesign().getAppView().getSettings();
        Settings dlSettings = getDesign().getDLSettings();
        if (!(settings.isKeepFKNamesSynchronized())) {
            clonedAttribute.setName(ApplyAttributesNamingStandards.createRelationAttributeName(relation, target, attribute,
                                                                                               dlSettings.getNamingStandardRule()));
        } else {
            clonedAttribute.setName(attribute.getShortName());
        }
        clonedAttribute.setTemporaryWriteable(false);
        return clonedAttribute;
    }

    /**
     * Builds the new attribute in the endpoint's entity with link as delegate and the type-related
     * properties of attribute, adds it to the entity, the logical design's attribute set and this
     * endpoint's list, and stamps it with this manager's relation as generator. A false result
     * from the attribute set is logged as an error, not thrown.
     */
    private Attribute createAttribute(DesignPart part, Relation.Connection endPoint, Attribute attribute, Design design,
                                      String structAttributeID, Attribute link) {
        Attribute clonedAttribute = new Attribute(part);
        clonedAttribute.setContainer(endPoint.getEntity());
        clonedAttribute.setTemporaryWriteable(true);
        clonedAttribute.setConnectionIfNull(endPoint);
        clonedAttribute.setDesign(design);
        clonedAttribute.setDelegate(link);
        clonedAttribute.setComment(attribute.getComment());
        clonedAttribute.setUse(attribute.getUse());
        clonedAttribute.setReference(attribute.isReference());
        clonedAttribute.setStructuredType(attribute.getStructuredType());
        clonedAttribute.setStructAttributeID(attribute.getStructAttributeID());
        clonedAttribute.setRestrictedTypeSubstitution(attribute.isRestrictedTypeSubstitution());
        clonedAttribute.setScopeId(attribute.getScopeId());
        clonedAttribute.setAllowSubtypeSubstitution(attribute.isAllowSubtypeSubstitution());
        clonedAttribute.setDomain(attribute.getDomain());
        clonedAttribute.setLogicalDatatype(attribute.getLogicalDatatype());
        clonedAttribute.copyParametersFrom(attribute);
        clonedAttribute.setDistinctType(attribute.getDistinctType());
        endPoint.getEntity().add(clonedAttribute);

        if (!design.getLogicalDesign().getAttributeSet().add(clonedAttribute)) {
            LOGGER.error("FKAttributeManager: can not add FKAttribute to AttributeSet. FKAttributeManager.createAttribute");
        }
        relation.getDesign().getLogicalDesign().getAttributeSet().add(clonedAttribute);
        getFKSetFor(endPoint).add(clonedAttribute);
        clonedAttribute.setGeneratorID(relation.getObjectID());
        clonedAttribute.setTemporaryWriteable(false);
        return clonedAttribute;
    }

    /**
     * Source connections use sourceAttributes, all others targetAttributes.
     */
    private List getFKSetFor(Relation.Connection endPoint) {
        return endPoint.isSource() ? sourceAttributes : targetAttributes;
    }

    /**
     * Replace Attribute with delegate FKAttribute. If FK Attribute is missing it
     * is create and added to attribute list.
     *
     * @param endPoint
     * @param attributes collections of Attribute to replace
     * @return List of FKAttribute
     */
    public List replacePlainWithFKAttributes(Relation.Connection endPoint, List attributes) {
        // Converts each attribute that is not yet a foreign key attribute; others pass through
        // unchanged. The referenced attribute, or for a BST target without one the OID, becomes
        // the delegate. If it resolves to the attribute itself, that attribute loses reference and
        // generator, and a new foreign key attribute delegating to it is created, inserted into
        // attributes at the same index and returned in its place. The loop runs over a snapshot
        // array, so that insertion does not shift it.
        Attribute[] attArray = (Attribute[])attributes.toArray(ATTRIBUTE_ARRAY_PROTOTYPE);
        List fkList = new ArrayList();
        fkSort.clear();
        for (int i = 0; i < attArray.length; i++) {
            Attribute att = attArray[i];
            Attribute fKAttribute = att;
            if (!att.isFKAttribute()) {
                Entity target = endPoint.getOtherEntity();
                Attribute nOIDpk = null;
                String referedAttribute = att.getReferedAttribute();
                if (referedAttribute == null && target.isBST()) {
                    Attribute oid = (Attribute)target.getOidElement();
                    if (oid != null) {
                        referedAttribute = oid.getObjectID();
                        nOIDpk = oid;
                    }
                }
                fKAttribute.setTemporaryWriteable(true);
                if (referedAttribute != null) {
                    fKAttribute.setReferedAttribute(referedAttribute);
                    DesignObject object = fKAttribute.getDesign().getDesignObject(referedAttribute);
                    if (object instanceof Attribute) {
                        nOIDpk = (Attribute)object;
                    }
                }
                // Three outcomes: a different resolved attribute becomes the delegate; the
                // attribute itself triggers the replacement; nothing resolved leaves the delegate
                // unchanged.
                if (nOIDpk != fKAttribute && nOIDpk != null) {
                    fKAttribute.setDelegate(nOIDpk);
                } else if (nOIDpk != null && nOIDpk == fKAttribute) {
                    fKAttribute.setReferedAttribute(null);
                    fKAttribute.getEngColumn(getDesign().getRelationalDesign());
                    fKAttribute.setGeneratorID("");
                    fKAttribute = createAttribute(endPoint, nOIDpk);
                    attributes.add(i, fKAttribute);
                }
                fKAttribute.setConnection(endPoint);
                fKAttribute.setTemporaryWriteable(false);
            }
            fkList.add(fKAttribute);
        }

        return fkList;
    }

    /**
     * Index 0 selects the source list, 1 the target list, anything else throws
     * IllegalArgumentException. The result is an array, so changing it leaves the lists alone; an
     * empty list yields the shared zero-length prototype.
     */
    public Attribute[] getFKAttributes(int endPoint) {
        Object fkAttributes = null;
        if (endPoint == 0) {
            fkAttributes = sourceAttributes;
        } else if (endPoint == 1) {
            fkAttributes = targetAttributes;
        } else {
            throw new IllegalArgumentException("endPoint marker is not Relation.SOURCE or Relation.TARGET, was: " + endPoint);
        }
        return (Attribute[])((Collection)fkAttributes).toArray(ATTRIBUTE_ARRAY_PROTOTYPE);
    }

    /**
     * True as soon as one attribute of the endpoint is a primary key element; an empty endpoint
     * gives false, and an invalid index throws as in getFKAttributes.
     */
    public boolean hasFKAttributesInPK(int endPoint) {
        Attribute[] attributes = getFKAttributes(endPoint);
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].isPKElement()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the same answer as hasFKAttributesInPK.
     */
    public boolean isPrimaryForeignKey(int endPoint) {
        return hasFKAttributesInPK(endPoint);
    }

    /**
     * Collects both lists into a set so an attribute held in both is handled once. Attributes in a
     * BST container, or with no container, are kept and only lose their connection; the rest are
     * removed from their entity. The lists themselves are not cleared here.
     */
    protected void removeAllFKAttributes() {
        Set allAttributes = new HashSet();
        allAttributes.addAll(sourceAttributes);
        allAttributes.addAll(targetAttributes);
        Attribute[] attrs = (Attribute[])allAttributes.toArray(new Attribute[0]);
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getContainerWithKeyObject() != null) {
                if (!attrs[i].getContainerWithKeyObject().isBST()) {
                    attrs[i].remove();
                } else {
                    attrs[i].setConnection(null); // set FK false
                }
            } else {
                attrs[i].setConnection(null); // set FK false
            }
        }
    }

    /**
     * The FKAttributeManager relies on its instance being registered as listener for a number of other objects. This
     * method removes itself from all objects it listens on.
     *
     * @see #reSync()
     */
    public void removeFromListeners() {
        // Undoes the registrations made by the constructor and by rebuilds, and takes the relation
        // out of the new-elements collections of each end entity's primary or unique key and of
        // both recorded keys. Generated attributes are left in place.
        relation.removeObjectListener(this);
        Entity sourceEntity = relation.getSourceEntity();
        if (sourceEntity != null) {
            CandidateKey pKorUnique = (CandidateKey)sourceEntity.getPKorUnique();
            if (pKorUnique != null) {
                pKorUnique.getNewElementsCollection().remove(relation);
            }
            sourceEntity.removeObjectListener(this);
            sourceEntity.removeContainerListener(this);
        }
        Entity targetEntity = relation.getTargetEntity();
        if (targetEntity != null) {
            CandidateKey pKorUnique = (CandidateKey)targetEntity.getPKorUnique();
            if (pKorUnique != null) {
                pKorUnique.getNewElementsCollection().remove(relation);
            }
            targetEntity.removeObjectListener(this);
            targetEntity.removeContainerListener(this);
        }
        if (sourcePk != null) {
            sourcePk.getNewElementsCollection().remove(relation);
            sourcePk.removeObjectListener(this);
            sourcePk.removeContainerListener(this);
        }
        if (targetPk != null) {
            targetPk.getNewElementsCollection().remove(relation);
            targetPk.removeObjectListener(this);
            targetPk.removeContainerListener(this);
        }
    }

    public CandidateKey getSourcePk() {
        return sourcePk;
    }

    public CandidateKey getTargetPk() {
        return targetPk;
    }

    /**
     * Only stores the key; listeners stay on the old key and none is added to the new one.
     */
    public void setSourcePk(CandidateKey key) {
        sourcePk = key;
    }

    /**
     * Same as setSourcePk, for the target entity's key.
     */
    public void setTargetPk(CandidateKey key) {
        targetPk = key;
    }
}
