/*
 * Builds a preferences page where the user edits twelve naming templates, each a text with brace
 * placeholders such as {table} or {parent}, arranged in a table-constraint panel, an
 * entity-identifier panel and a preview panel. Each template row pairs a text field with a button
 * that passes createDialog the placeholders valid for that template together with the field to
 * fill. onEntry copies the templates from the naming-standard rule of the inherited settings into
 * the fields, and onExit writes the field texts back to that rule and to the
 * NamingStandardPreferences found in the context's property storage. A combo box in the preview
 * panel substitutes fixed sample values into the chosen template, and in viewer mode every control
 * on the page is disabled.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.JLNComboBox;
import oracle.ide.panels.TraversableContext;

/**
 * Preference page built entirely in the constructor; it relies on the inherited settings, addItem,
 * createDialog and setHelpID, and its text fields are the only place the edited templates live
 * between onEntry and onExit.
 */
final class NamingStandardTemplatesPP extends AbstractPP {
  
	
  private static final long serialVersionUID = -3975426793608802608L;
  /**
   * One field per template, twelve in all; the preview listener and onExit read them directly, so
   * a template is only as current as its field's text.
   */
  private JTextField tfPrimaryKey, tfPrimaryIdentifier;
  private JTextField tfAttributeRelation;
  private JTextField tfForeignKey;
  private JTextField tfCheckConstr;
  private JTextField tfUniqueConstr;
  private JTextField tfColumnForeignKey;
  private JTextField tfIndex;
  private JTextField tfColCheckConstr;
  private JTextField tfSurrogateKey;
  private JTextField tfSurrogateKeyColumn;
  private JTextField tfDiscriminatorColumn;
  /**
   * Default templates shown when the page is built; the last three also serve as fallbacks in
   * onEntry when the stored value is missing.
   */
  private String pkConsr = "{table}_PK";
  private String uiConsr = "{entity} PK";
  private String fkConsr = "{child}_{parent}_FK";
  private String ckConsr = "{table}_CK";
  private String unConstr = "{table}_{column}_UN";
  private String idxConstr = "{table}_{column}_IDX";
  private String colckConstr = "CK_ {table}_{column}";
  private String attrRelation = "{ref entity}_{ref attribute}";  
  private String colForeignKey = "{ref table}_{ref column}";
  private String surrogateKey = "{table abbr}_PK";
  private String surrogateKeyCol = "{table abbr}_ID";
  private String discriminatorCol = "{table abbr}_TYPE";
  /**
   * Static final labels are looked up once, when the class loads, so they keep the language that
   * was active at that moment.
   */
  private final static String btnName = Messages.getString("OptionsDialog.AddVariable");
  /**
   * Twelve preview choices, one per template; the combo listener matches the selected text against
   * these same message lookups, so a new entry here needs a matching branch there.
   */
  private final static String[] comboItems = new String[]{Messages.getString("OptionsDialog.PrimaryKey"), Messages.getString("OptionsDialog.ForeignKey"),
                                                  Messages.getString("OptionsDialog.CheckConstraint"), Messages.getString("OptionsDialog.UniqueConstraint"),
                                                  Messages.getString("OptionsDialog.Index"), Messages.getString("OptionsDialog.ColumnCheckConstraint"),
                                                  Messages.getString("OptionsDialog.ColumnForeignKey"), Messages.getString("NamingStandardTemplatesPP.SurrogateKey"), 
                                                  Messages.getString("NamingStandardTemplatesPP.SurrogateKeyColumn"), Messages.getString("NamingStandardTemplatesPP.DiscriminatorColumn"),
                                                  Messages.getString("OptionsDialog.PrimaryIdentifier"), Messages.getString("OptionsDialog.AttributeRelation")};
  /**
   * Returned by getDialogName for the superclass.
   */
  private final static String dialogName = Messages.getString("OptionsDialog.NameElementProvider");
  
  public NamingStandardTemplatesPP() {
    setHelpID("NAMING_STANDARD_TEMPLATES_PREFS_PANEL");
    // Holds the three titled panels stacked vertically in rows 0, 1 and 2.
    final JPanel contentPane = new JPanel(new GridBagLayout());
    final JPanel panel1 = new JPanel(new GridBagLayout());
    final TitledBorder tb = BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.TableConstraints"));
    panel1.setBorder(tb);
    // Each template row places a label, its text field and its add-variable button with the same
    // row coordinate; here that is the primary key row.
    addItem(panel1, new JLabel(Messages.getString("OptionsDialog.PK")), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    tfPrimaryKey = new JTextField();
    tfPrimaryKey.setText(pkConsr);
    addItem(panel1, tfPrimaryKey, 1, 0, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton button = new JButton(btnName);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Pairs of {placeholder, description} offered for the primary key template; the array is
        // rebuilt on every click, so the descriptions are looked up afresh each time. The preview
        // replaces only the first four of these, so {model} stays literal there.
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString(Messages.getString("NamingStandardTemplatesPP.3"))}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
                                                {"{column}", Messages.getString("OptionsDialog.ColumnName")},
                                                {"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
                                                {"{model}", Messages.getString("OptionsDialog.ModelName")}};
        // Passing the field ties whatever the dialog inserts to the primary key template and no
        // other.
        createDialog(dialogItems, tfPrimaryKey);
      }
    });
    addItem(panel1, button, 2, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    
    addItem(panel1, new JLabel(Messages.getString("OptionsDialog.FK")), 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    tfForeignKey = new JTextField();
    tfForeignKey.setText(fkConsr);
    addItem(panel1, tfForeignKey, 1, 1, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnForeignKey = new JButton(btnName);
    addItem(panel1, btnForeignKey, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnForeignKey.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Nine placeholders are offered for foreign keys, but the preview substitutes only
        // {parent}, {child} and {seq nr}; the others appear in the preview exactly as typed.
        String[][] dialogItems = new String[][]{{"{parent}", Messages.getString("OptionsDialog.ParentTableName")}, 
                                                {"{parent abbr}", Messages.getString("OptionsDialog.ParentTableAbbreviation")},
                                                {"{child}", Messages.getString("OptionsDialog.ChildTableName")},
                                                {"{child abbr}", Messages.getString("OptionsDialog.ChildTableAbbreviation")},
                                                {"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
                                                {"{model}", Messages.getString("OptionsDialog.ModelName")},
                                                {"{relationship}", Messages.getString("OptionsDialog.RelationshipName")},
                                                {"{ref column}", Messages.getString("OptionsDialog.ReferencedColumnName")},
                                                {"{ref column abbr}", Messages.getString("OptionsDialog.ReferencedColumnAbbreviation")}};
        createDialog(dialogItems, tfForeignKey);
      }
    });
    
    addItem(panel1, new JLabel(Messages.getString("OptionsDialog.CheckConstraintL")), 0, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    tfCheckConstr = new JTextField();
    tfCheckConstr.setText(ckConsr);
    addItem(panel1, tfCheckConstr, 1, 2, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnCheckConstr = new JButton(btnName);
    addItem(panel1, btnCheckConstr, 2, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnCheckConstr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Check constraints offer table name, table abbreviation, sequence number and model name.
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString("OptionsDialog.TableName")}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
                                                {"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
                                                {"{model}", Messages.getString("OptionsDialog.ModelName")}};
        createDialog(dialogItems, tfCheckConstr);
      }
    });
    
    addItem(panel1, new JLabel(Messages.getString("OptionsDialog.UniqueConstraintL")), 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    tfUniqueConstr = new JTextField();
    tfUniqueConstr.setText(unConstr);
    addItem(panel1, tfUniqueConstr, 1, 3, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnUniqueConstr = new JButton(btnName);
    addItem(panel1, btnUniqueConstr, 2, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnUniqueConstr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Unique constraints offer the table and column names, their abbreviations, a sequence
        // number and the model name.
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString("OptionsDialog.TableName")}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
                                                {"{column}", Messages.getString("OptionsDialog.ColumnName")},
                                                {"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
                                                {"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
                                                {"{model}", Messages.getString("OptionsDialog.ModelName")}};
        createDialog(dialogItems, tfUniqueConstr);
      }
    });
    
    addItem(panel1, new JLabel(Messages.getString("OptionsDialog.IndexL")), 0, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    tfIndex = new JTextField();
    addItem(panel1, tfIndex, 1, 4, 1, 1, GridBagConstraints.WEST, 100,100);
    // Setting the text after addItem has the same effect as before it, because nothing reads the
    // field until the page is shown.
    tfIndex.setText(idxConstr);
    JButton btnIndex = new JButton(btnName);
    addItem(panel1, btnIndex, 2, 4, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnIndex.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString("OptionsDialog.TableName")}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
                                                {"{column}", Messages.getString("OptionsDialog.ColumnName")},
                                                {"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
                                                {"{seq nr}", Messages.getString("OptionsDialog.SequenceNumber")},
                                                {"{model}", Messages.getString("OptionsDialog.ModelName")}};
        createDialog(dialogItems, tfIndex);
      }
    });
    
    addItem(panel1, new JLabel(Messages.getString("OptionsDialog.ColumnCheckConstraintL")), 0, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    tfColCheckConstr = new JTextField();
    addItem(panel1, tfColCheckConstr, 1, 5, 1, 1, GridBagConstraints.WEST, 100,100);
    tfColCheckConstr.setText(colckConstr);
    JButton btnColCheckConstr = new JButton(btnName);
    addItem(panel1, btnColCheckConstr, 2, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnColCheckConstr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString("OptionsDialog.TableName")}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")},
                                                {"{column}", Messages.getString("OptionsDialog.ColumnName")},
                                                {"{column abbr}", Messages.getString("OptionsDialog.ColumnAbbreviation")},
                                                {"{model}", Messages.getString("OptionsDialog.ModelName")}};
        createDialog(dialogItems, tfColCheckConstr);
      }
    });
    
    addItem(panel1, new JLabel(Messages.getString("OptionsDialog.ColumnForeignKeyL")), 0, 6, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
    tfColumnForeignKey = new JTextField();
    tfColumnForeignKey.setText(colForeignKey);
    addItem(panel1, tfColumnForeignKey, 1, 6, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnColumnForeignKey = new JButton(btnName);
    addItem(panel1, btnColumnForeignKey, 2, 6, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
    btnColumnForeignKey.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Column foreign keys use referenced-table and referenced-column placeholders; the preview
        // leaves {relationship} and {foreign key} untouched.
        String[][] dialogItems = new String[][]{{"{ref table}", Messages.getString("OptionsDialog.ReferencedTableName")}, 
                                                {"{ref table abbr}", Messages.getString("OptionsDialog.ReferencedTableAbbreviation")},
                                                {"{relationship}", Messages.getString("OptionsDialog.RelationshipForeignKey")},
                                                {"{foreign key}", Messages.getString("OptionsDialog.ForeignKeyName")},
                                                {"{ref column}", Messages.getString("OptionsDialog.ReferencedColumnName")},
                                                {"{ref column abbr}", Messages.getString("OptionsDialog.ReferencedColumnAbbreviation")}};
        createDialog(dialogItems, tfColumnForeignKey);
      }
    });
    
    // Row 0 of contentPane, with horizontal weight 1.0 and fill HORIZONTAL so the panel stretches
    // to the page width while taking no extra height.
    contentPane.add(panel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    
    // The surrogate key and discriminator rows (rows 7 to 9) are added to panel1 after it is
    // already inside contentPane; that still works because the layout is computed when the page is
    // displayed, not when the panel is added.
    tfSurrogateKey = new JTextField();
    tfSurrogateKey.setText(surrogateKey);
    addItem(panel1, tfSurrogateKey, 1, 7, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnSurrogateKey = new JButton(btnName);
    addItem(panel1, btnSurrogateKey, 2, 7, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnSurrogateKey.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Surrogate key, surrogate key column and discriminator column templates all offer only
        // {table} and {table abbr}.
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString("OptionsDialog.TableName")}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")}};        
        createDialog(dialogItems, tfSurrogateKey);
      }
    });
    // The label is added after its field and button, but its place comes from the coordinates
    // passed in, so it still lands in column 0 of row 7.
    addItem(panel1, new JLabel(Messages.getString("NamingStandardTemplatesPP.SurrogateKey")), 0, 7, 1, 1, 
           GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    
    
    tfSurrogateKeyColumn = new JTextField();
    tfSurrogateKeyColumn.setText(surrogateKeyCol);
    addItem(panel1, tfSurrogateKeyColumn, 1, 8, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnSurrogateKeyColumn = new JButton(btnName);
    addItem(panel1, btnSurrogateKeyColumn, 2, 8, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnSurrogateKeyColumn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString("OptionsDialog.TableName")}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")}};        
        createDialog(dialogItems, tfSurrogateKeyColumn);
      }
    });
    addItem(panel1, new JLabel(Messages.getString("NamingStandardTemplatesPP.SurrogateKeyColumn")), 0, 8, 1, 1, 
           GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    
    tfDiscriminatorColumn = new JTextField();
    tfDiscriminatorColumn.setText(discriminatorCol);
    addItem(panel1, tfDiscriminatorColumn, 1, 9, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnDiscriminatorColumn = new JButton(btnName);
    addItem(panel1, btnDiscriminatorColumn, 2, 9, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnDiscriminatorColumn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String[][] dialogItems = new String[][]{{"{table}", Messages.getString("OptionsDialog.TableName")}, 
                                                {"{table abbr}", Messages.getString("OptionsDialog.TableAbbreviation")}};        
        createDialog(dialogItems, tfDiscriminatorColumn);
      }
    });
    addItem(panel1, new JLabel(Messages.getString("NamingStandardTemplatesPP.DiscriminatorColumn")), 0, 9, 1, 1, 
           GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    
    // Second group, holding the templates for entity-level names rather than table-level ones.
    final JPanel panel2 = new JPanel(new GridBagLayout());
    final TitledBorder tb2 = BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.EntityIdentifier"));
    panel2.setBorder(tb2);
    addItem(panel2, new JLabel(Messages.getString("OptionsDialog.PrimaryIdentifierL")), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    tfPrimaryIdentifier = new JTextField();
    tfPrimaryIdentifier.setText(uiConsr);
    addItem(panel2, tfPrimaryIdentifier, 1, 0, 1, 1, GridBagConstraints.WEST, 100,100);
    JButton btnPrimaryIdentifier = new JButton(btnName);
    addItem(panel2, btnPrimaryIdentifier, 2, 0, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    btnPrimaryIdentifier.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The primary identifier template has a single placeholder, {entity}.
        String[][] dialogItems = new String[][]{{"{entity}", Messages.getString("OptionsDialog.EntityName")}};        
        createDialog(dialogItems, tfPrimaryIdentifier);
      }
    });
    
    addItem(panel2, new JLabel(Messages.getString("OptionsDialog.AttributeRelationL")), 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
    tfAttributeRelation = new JTextField();
    tfAttributeRelation.setText(attrRelation);
    addItem(panel2, tfAttributeRelation, 1, 1, 1, 1, GridBagConstraints.WEST, 1, 1);
    JButton btnAttributeRelation = new JButton(btnName);
    addItem(panel2, btnAttributeRelation, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1);
    btnAttributeRelation.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Attribute relation placeholders refer to the referenced entity and attribute; every one
        // of the six is substituted in the preview.
        String[][] dialogItems = new String[][]{{"{ref entity}", Messages.getString("OptionsDialog.ReferencedEntityName")}, 
                                                {"{ref entity short name}", Messages.getString("OptionsDialog.ReferencedEntityShortName")},
                                                {"{ref entity pref abbr}", Messages.getString("OptionsDialog.ReferencedEntityPreferredAbbreviation")},
                                                {"{relationship}", Messages.getString("OptionsDialog.RelationshipName")},
                                                {"{ref attribute}", Messages.getString("OptionsDialog.ReferencedAttributeName")},
                                                {"{ref attribute pref abbr}", Messages.getString("OptionsDialog.ReferencedAttributePreferredAbbreviation")}};
        createDialog(dialogItems, tfAttributeRelation);
      }
    });
    
    
    
    // Row 1 of contentPane, under the table constraint panel, with the same stretching rules.
    contentPane.add(panel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    final JPanel panel3 = new JPanel(new GridBagLayout());
    final TitledBorder tb3 = BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.Example"));
    panel3.setBorder(tb3);
    addItem(panel3, new JLabel(Messages.getString("OptionsDialog.ExampleL")), 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    // Preview output; it is made read-only below, so only the combo listener ever writes to it.
    final JTextField exampleTextField = new JTextField();
    
    addItem(panel3, exampleTextField, 1, 0, 1, 1, GridBagConstraints.WEST, 100,100);
    exampleTextField.setEditable(false);
    // Choosing a template here triggers the preview; editing a template field does not refresh the
    // preview by itself.
    final JLNComboBox exampleBox = new JLNComboBox(comboItems);
    addItem(panel3, exampleBox, 2, 0, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 100);
    // Each branch is an independent if, so if two labels ever matched ignoring case, more than one
    // branch would run and the last setText would decide the preview. Placeholders without a
    // substitution step are left exactly as typed.
    exampleBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The items are the String labels from comboItems, so the cast matches what the combo was
        // built with.
        String selectedItem = (String)exampleBox.getSelectedItem();
        // Example: the default "{table}_PK" becomes "myTable_PK".
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.PrimaryKey"))) {
          String replacedString = tfPrimaryKey.getText();
          String replaceElement = "myTable";
          // replaceAll takes a regular expression, and "{" is a regex metacharacter, so the braces
          // are escaped to match them literally.
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = "myTableAbbreviation";
          // "{table abbr}" does not contain "{table}", because the closing brace follows "table"
          // only in the short form, so replacing {table} first does not damage the abbreviation
          // placeholder.
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          replaceElement = "myColumn";
          replacedString = replacedString.replaceAll("\\{column\\}", replaceElement);
          replaceElement = "myColumnAbbreviation";
          replacedString = replacedString.replaceAll("\\{column abbr\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "{child}_{parent}_FK" becomes "childTable_parentTable_FK".
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.ForeignKey"))) {
          String replacedString = tfForeignKey.getText();
          String replaceElement = "parentTable";
          replacedString = replacedString.replaceAll("\\{parent\\}", replaceElement);
          replaceElement = "childTable";
          replacedString = replacedString.replaceAll("\\{child\\}", replaceElement);
          // Every sequence number placeholder in the preview shows as "1".
          replaceElement = "1";
          replacedString = replacedString.replaceAll("\\{seq nr\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "{table}_CK" becomes "myTable_CK".
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.CheckConstraint"))) {
          String replacedString = tfCheckConstr.getText();
          String replaceElement = "myTable";
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = "myTableAbbreviation";
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          replaceElement = "1";
          replacedString = replacedString.replaceAll("\\{seq nr\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "{table}_{column}_UN" becomes "myTable_myColumn_UN".
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.UniqueConstraint"))) {
          String replacedString = tfUniqueConstr.getText();
          String replaceElement = "myTable";
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = "myTableAbbreviation";
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          replaceElement = "myColumn";
          replacedString = replacedString.replaceAll("\\{column\\}", replaceElement);
          replaceElement = "myColumnAbbreviation";
          replacedString = replacedString.replaceAll("\\{column abbr\\}", replaceElement);
          replaceElement = "1";
          replacedString = replacedString.replaceAll("\\{seq nr\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "{table}_{column}_IDX" becomes "myTable_myColumn_IDX"; unlike the
        // branches above, the table abbreviation sample here comes from a message lookup.
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.Index"))) {
          String replacedString = tfIndex.getText();
          String replaceElement = "myTable";
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = Messages.getString("OptionsDialog.165");
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          replaceElement = "myColumn";
          replacedString = replacedString.replaceAll("\\{column\\}", replaceElement);
          replaceElement = "myColumnAbbreviation";
          replacedString = replacedString.replaceAll("\\{column abbr\\}", replaceElement);
          replaceElement = "1";
          replacedString = replacedString.replaceAll("\\{seq nr\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "CK_ {table}_{column}" becomes "CK_ myTable_myColumn", with the
        // space after the prefix kept as typed.
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.ColumnCheckConstraint"))) {
          String replacedString = tfColCheckConstr.getText();
          String replaceElement = "myTable";
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = "myTableAbbreviation";
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          replaceElement = "myColumn";
          replacedString = replacedString.replaceAll("\\{column\\}", replaceElement);
          replaceElement = "myColumnAbbreviation";
          replacedString = replacedString.replaceAll("\\{column abbr\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "{ref table}_{ref column}" becomes
        // "referencedTable_referencedColumn".
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.ColumnForeignKey"))) {
          String replacedString = tfColumnForeignKey.getText();
          String replaceElement = "referencedTable";
          replacedString = replacedString.replaceAll("\\{ref table\\}", replaceElement);
          replaceElement = "referencedTableAbbreviation";
          replacedString = replacedString.replaceAll("\\{ref table abbr\\}", replaceElement);
          replaceElement = "referencedColumn";
          replacedString = replacedString.replaceAll("\\{ref column\\}", replaceElement);
          replaceElement = "referencedColumnAbbreviation";
          replacedString = replacedString.replaceAll("\\{ref column abbr\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "{entity} PK" becomes "myEntity PK".
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.PrimaryIdentifier"))) {
          String replacedString = tfPrimaryIdentifier.getText();
          String replaceElement = "myEntity";
          replacedString = replacedString.replaceAll("\\{entity\\}", replaceElement);
          exampleTextField.setText(replacedString);
        }
        // Example: the default "{ref entity}_{ref attribute}" becomes
        // "referencedEntity_referencedAttribute"; the longer placeholders such as {ref entity
        // short name} are not hit by the shorter ones, since each short form ends with its closing
        // brace.
        if (selectedItem.equalsIgnoreCase(Messages.getString("OptionsDialog.AttributeRelation"))) {
          String replacedString = tfAttributeRelation.getText();
          String replaceElement = "referencedEntity";
          replacedString = replacedString.replaceAll("\\{ref entity\\}", replaceElement);
          replaceElement = "referencedEntityShortName";
          replacedString = replacedString.replaceAll("\\{ref entity short name\\}", replaceElement);
          replaceElement = "referencedEntityPreferredAbbreviation";
          replacedString = replacedString.replaceAll("\\{ref entity pref abbr\\}", replaceElement);
          replaceElement = "referencedAttribute";
          replacedString = replacedString.replaceAll("\\{ref attribute\\}", replaceElement);
          replaceElement = "referencedAttributePreferredAbbreviation";
          replacedString = replacedString.replaceAll("\\{ref attribute pref abbr\\}", replaceElement);
          exampleTextField.setText(replacedString);  
        }
        // These three branches compare against the same message lookups as the combo entries.
        if( selectedItem.equalsIgnoreCase(Messages.getString("NamingStandardTemplatesPP.SurrogateKey")) ) {
          // Example: the default "{table abbr}_PK" becomes the looked-up abbreviation sample
          // followed by "_PK".
          String replacedString = tfSurrogateKey.getText();           
          String replaceElement = "myTable";
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = Messages.getString("OptionsDialog.165");
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          exampleTextField.setText(replacedString);  
        }
        // The same two substitutions as the surrogate key branch, applied to the surrogate key
        // column template.
        if( selectedItem.equalsIgnoreCase(Messages.getString("NamingStandardTemplatesPP.SurrogateKeyColumn")) ) {
          String replacedString = tfSurrogateKeyColumn.getText();           
          String replaceElement = "myTable";
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = Messages.getString("OptionsDialog.165");
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          exampleTextField.setText(replacedString);  
        }
        // The same two substitutions again, applied to the discriminator column template, so the
        // default "{table abbr}_TYPE" ends in "_TYPE".
        if( selectedItem.equalsIgnoreCase(Messages.getString("NamingStandardTemplatesPP.DiscriminatorColumn")) ) {
          String replacedString = tfDiscriminatorColumn.getText();        
          String replaceElement = "myTable";
          replacedString = replacedString.replaceAll("\\{table\\}", replaceElement);
          replaceElement = Messages.getString("OptionsDialog.165");
          replacedString = replacedString.replaceAll("\\{table abbr\\}", replaceElement);
          exampleTextField.setText(replacedString);  
        }
        
      }
    });
    contentPane.add(panel3, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    // contentPane has vertical weight 1.0 and is anchored NORTH, so any extra height goes below
    // the panels and they stay at the top of the page.
    add(contentPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
    
    // In viewer mode the templates are shown read-only
    if (ApplicationView.IS_VIEWER) {
      // getComponents returns the direct children of the panel, which here are all of its labels,
      // fields and buttons, so every control in the group ends up disabled.
      Component[] cs = panel1.getComponents();
      for (int j=0; j < cs.length; j++) {
        cs[j].setEnabled(false);
      }
      // Revalidates the panel after its components change state.
      panel1.validate();
      cs = panel2.getComponents();
      for (int j=0; j < cs.length; j++) {
        cs[j].setEnabled(false);
      }
      panel2.validate();
      // The preview panel is disabled too, including the combo, so in viewer mode no preview can
      // be chosen.
      cs = panel3.getComponents();
      for (int j=0; j < cs.length; j++) {
        cs[j].setEnabled(false);
      }
      panel3.validate();
    }
  }
  
  /**
   * Copies the stored templates into the fields each time the page is entered, overwriting
   * whatever the fields held, including any edits from an earlier visit that were not saved.
   */
  public void onEntry(TraversableContext ctx) {
    tfPrimaryKey.setText(settings.getNamingStandardRule().getPkConstr());
    tfForeignKey.setText(settings.getNamingStandardRule().getFkConstr());
    tfCheckConstr.setText(settings.getNamingStandardRule().getCkConstr());
    tfUniqueConstr.setText(settings.getNamingStandardRule().getUnConstr());
    tfIndex.setText(settings.getNamingStandardRule().getIdxConstr());
    tfColCheckConstr.setText(settings.getNamingStandardRule().getColckConstr());
    tfPrimaryIdentifier.setText(settings.getNamingStandardRule().getUIConstr());
    tfAttributeRelation.setText(settings.getNamingStandardRule().getRelationAttribute());    
    tfColumnForeignKey.setText(settings.getNamingStandardRule().getFkColumn());
    
    // The local variable hides the field of the same name, which is why the default is read
    // through this.surrogateKey below.
    String surrogateKey = settings.getNamingStandardRule().getSurrogateKey(); 
    // A missing value, or the literal text "null", falls back to the default; for example, a
    // stored "null" shows "{table abbr}_PK", while any other text, even an empty one, is shown as
    // stored.
    if( surrogateKey == null || "null".equals( surrogateKey )  ) {
      tfSurrogateKey.setText( this.surrogateKey ); 
    }    
    else {
      tfSurrogateKey.setText( surrogateKey );
    }       
    
    // Same fallback rule for the surrogate key column, with "{table abbr}_ID" as the default.
    String surrogateKeyColumn = settings.getNamingStandardRule().getSurrogateKeyColumn(); 
    if( surrogateKeyColumn == null || "null".equals( surrogateKeyColumn )  ) {
      tfSurrogateKeyColumn.setText( surrogateKeyCol ); 
    }    
    else {
      tfSurrogateKeyColumn.setText( surrogateKeyColumn );
    }     
    
    // Same fallback rule for the discriminator column, with "{table abbr}_TYPE" as the default.
    String dscriminatorColumn = settings.getNamingStandardRule().getDiscriminatorColumn();    
    if( dscriminatorColumn == null || "null".equals( dscriminatorColumn )  ) {
      tfDiscriminatorColumn.setText( discriminatorCol ); 
    }    
    else {
      tfDiscriminatorColumn.setText( dscriminatorColumn );
    }       
    
  }
  
  /**
   * Writes each field's text, unchanged and unchecked, to two places: the rule in the inherited
   * settings and the rule held by the NamingStandardPreferences for this context. An empty field
   * is stored as an empty template.
   */
  public void onExit(TraversableContext ctx) {
    settings.getNamingStandardRule().setPkConstr(tfPrimaryKey.getText());
    settings.getNamingStandardRule().setFkConstr(tfForeignKey.getText());
    settings.getNamingStandardRule().setCkConstr(tfCheckConstr.getText());
    settings.getNamingStandardRule().setUnConstr(tfUniqueConstr.getText());
    settings.getNamingStandardRule().setIdxConstr(tfIndex.getText());
    settings.getNamingStandardRule().setColckConstr(tfColCheckConstr.getText());
    settings.getNamingStandardRule().setUIConstr(tfPrimaryIdentifier.getText());
    settings.getNamingStandardRule().setRelationAttribute(tfAttributeRelation.getText());
    settings.getNamingStandardRule().setFkColumn(tfColumnForeignKey.getText());
    settings.getNamingStandardRule().setSurrogateKey(tfSurrogateKey.getText());
    settings.getNamingStandardRule().setSurrogateKeyColumn(tfSurrogateKeyColumn.getText());
    settings.getNamingStandardRule().setDiscriminatorColumn(tfDiscriminatorColumn.getText());
    // Looked up from the context's property storage on every exit, so the page keeps no reference
    // to it between visits.
    NamingStandardPreferences nsPref = getNamingStandardPreferences(ctx);
    nsPref.getNamingStandardRule().setPkConstr(tfPrimaryKey.getText());
    nsPref.getNamingStandardRule().setFkConstr(tfForeignKey.getText());
    nsPref.getNamingStandardRule().setCkConstr(tfCheckConstr.getText());
    nsPref.getNamingStandardRule().setUnConstr(tfUniqueConstr.getText());
    nsPref.getNamingStandardRule().setIdxConstr(tfIndex.getText());
    nsPref.getNamingStandardRule().setColckConstr(tfColCheckConstr.getText());
    nsPref.getNamingStandardRule().setUIConstr(tfPrimaryIdentifier.getText());
    nsPref.getNamingStandardRule().setRelationAttribute(tfAttributeRelation.getText());
    nsPref.getNamingStandardRule().setFkColumn(tfColumnForeignKey.getText());
    nsPref.getNamingStandardRule().setSurrogateKey(tfSurrogateKey.getText());
    nsPref.getNamingStandardRule().setSurrogateKeyColumn(tfSurrogateKeyColumn.getText());
    nsPref.getNamingStandardRule().setDiscriminatorColumn(tfDiscriminatorColumn.getText());
    // Runs only after all twelve setters, so the rebuild sees the complete updated set of
    // templates.
    nsPref.rebuildHashStructure();
  }
  
  /**
   * Wraps the singleton lookup for the given context's property storage.
   */
  private NamingStandardPreferences getNamingStandardPreferences(TraversableContext ctx) {
    return NamingStandardPreferences.getInstance(ctx.getPropertyStorage());
  }
  
  /**
   * Supplies the class-level label looked up once at class load.
   */
  @Override
  protected String getDialogName() {
    return dialogName;
  }
  
}
