/*
 * Renames an entity's primary identifier and the foreign-key attributes it receives through
 * relations, using templates from the settings' naming standard rule. apply runs the
 * primary-identifier step first, then the relation-attribute step only while foreign-key names are
 * not kept synchronized, and each step is further gated by its constructor flag. Templates are
 * filled by regex replacement of brace placeholders such as {entity} or {ref entity}, with '$'
 * escaped in inserted text so replaceAll inserts it literally.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.List;

import oracle.dbtools.crest.model.design.AbstractApplyNamingStandards;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class ApplyAttributesNamingStandards extends AbstractApplyNamingStandards<Entity>
{
  private boolean applyToPrimaryIdentifier;
  private boolean applyToRelationAttribute;
  private Settings settings;
  private NamingStandardRule nsr;

  public ApplyAttributesNamingStandards(Settings settings, boolean applyToRelationAttribute, boolean applyToPrimaryIdentifier)
  {
    this.applyToPrimaryIdentifier = applyToPrimaryIdentifier;
    this.applyToRelationAttribute = applyToRelationAttribute;
    this.settings = settings;
    // The rule object is fetched once here and reused by every apply call on this instance.
    this.nsr = settings.getNamingStandardRule();
  }



  @Override
  public void apply(Entity entity)
  {
    applyToPrimaryIdentifier(entity);
    // With synchronized foreign-key names the relation attributes are left alone, and only the
    // primary identifier is renamed.
    if(!this.settings.isKeepFKNamesSynchronized()) {
        applyToRelationAttributes(entity);
    }
  }

  public void applyToPrimaryIdentifier(Entity e)
  {
    if(applyToPrimaryIdentifier && e.getPK() != null)
    {
      e.getPK().setName(createPrimaryIdentifierName(e.getName(), nsr));
    }

  }

  public void applyToRelationAttributes(Entity entity)
  {
    // Nothing is renamed for an entity flagged as BST, nor when the relation-attribute flag is
    // off.
    if(applyToRelationAttribute && !entity.isBST())
    {
      List<Relation> rels = entity.getRelations();
      for(Relation rel : rels)
      {
        // The referred entity is the relation's other end: for relation A to B applied to B, the
        // source A differs from B and is kept; applied to A, the target B is taken; for a
        // self-relation both ends are the entity itself.
        Entity referredEntity = rel.getSourceEntity();
        if(referredEntity == entity) {
          referredEntity = rel.getTargetEntity();
        }

        // skip relations whose referred entity is BST
        if (referredEntity.isBST()) continue;

        // Each foreign-key attribute this relation places on the entity is renamed, passing its
        // delegate as the referred attribute whose names fill the template.
        Attribute attributes[] = rel.getFKAttributes(entity);
        for(int i=0;i <attributes.length;i++)
        {
          attributes[i].setName(createRelationAttributeName(rel, referredEntity, attributes[i].getDelegate(), nsr));
        }
      }
    }
  }

  public static String createPrimaryIdentifierName(String entityName, NamingStandardRule nsr)
  {
    // An empty template is returned as-is, so the identifier gets an empty name.
    String identifierName = nsr.getUIConstr();
    if(identifierName.length() > 0)
    {

      // In a replacement string '$' marks a group reference, so each '$' becomes backslash-dollar;
      // for template {entity}_PK and entity ORD$X the result is ORD$X_PK rather than a group
      // error.
      identifierName = identifierName.replaceAll("\\{entity\\}", entityName.replaceAll("\\$", "\\\\\\$"));
    }
    return identifierName;
  }

  public static String createRelationAttributeName(Relation relation, Entity referredEntity, Attribute referredAttribute, NamingStandardRule nsr)
  {
    String relationAttriName = nsr.getRelationAttribute();
    if(relationAttriName.length() > 0)
    {
      String relationName = "";
      // Without a relation, {relationship} is replaced by an empty string.
      if (relation != null)
      {
        relationName = relation.getName().replaceAll("\\$", "\\\\\\$");
      }

      String qRefAttriEntityName = referredEntity.getName().replaceAll("\\$", "\\\\\\$");
      String qRefAttriEntityShortName = referredEntity.getShortName().replaceAll("\\$", "\\\\\\$");
      // Preferred abbreviations are escaped only where used, because they may be null or empty and
      // then fall back to the already escaped full name.
      String qRefAttriEntityPrefAbbr =  referredEntity.getPreferredAbbreviation();

      String qRefAttribute = referredAttribute.getShortName().replaceAll("\\$", "\\\\\\$");
      String qRefAttributePrefAbbr = referredAttribute.getPreferredAbbreviation();

      relationAttriName = relationAttriName.replaceAll("\\{ref entity\\}", qRefAttriEntityName);
      relationAttriName = relationAttriName.replaceAll("\\{ref entity short name\\}", qRefAttriEntityShortName);
      relationAttriName = relationAttriName.replaceAll("\\{ref entity pref abbr\\}",
              qRefAttriEntityPrefAbbr !=  null && qRefAttriEntityPrefAbbr.length() > 0 ? qRefAttriEntityPrefAbbr.replaceAll("\\$", "\\\\\\$") : qRefAttriEntityName);
      relationAttriName = relationAttriName.replaceAll("\\{relationship\\}", relationName);
      relationAttriName = relationAttriName.replaceAll("\\{ref attribute\\}", qRefAttribute);
      relationAttriName = relationAttriName.replaceAll("\\{ref attribute pref abbr\\}",
    		  qRefAttributePrefAbbr != null && qRefAttributePrefAbbr.length() > 0 ? qRefAttributePrefAbbr.replaceAll("\\$", "\\\\\\$") : qRefAttribute);
      

      // The SUBSTR processing runs only after every placeholder has been filled.
      relationAttriName = process_SUBSTR_Clause(relationAttriName);
    }
    return relationAttriName;
  }
}
