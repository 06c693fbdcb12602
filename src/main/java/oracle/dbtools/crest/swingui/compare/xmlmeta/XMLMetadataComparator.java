/*
 * Each of two XML versions of an object is flattened into an ordered name-to-value map. Only names
 * whose values differ become rows of a four-column table: a check box, the name, the left value
 * and the right value. Four parallel lists share one index per row; the table model reads them all
 * but writes only the check box column. OK collects the left values of checked rows into result,
 * Cancel sets result to null, and showModal blocks until either closes the dialog. If either
 * stream cannot be parsed, the table stays empty and merging is disabled.
 */
package oracle.dbtools.crest.swingui.compare.xmlmeta;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.metadata.XMLToObjectTransformer;
import oracle.dbtools.crest.swingui.compare.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Compares two versions of a stored object (its XML): lists the values (attributes of the
 * object's element, texts of elements without child elements, first of each name) that differ,
 * and lets the user take the left value instead of the right (local) one. showModal() returns the
 * values taken, by name, or null when cancelled.
 */
public class XMLMetadataComparator extends JDialog {

    private static final Logger LOGGER = new Logger(XMLMetadataComparator.class);

    /**
     * Parallel lists indexed by table row; the same index in each list describes one differing
     * value.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> leftValues = new ArrayList<String>();
    private final List<String> rightValues = new ArrayList<String>();
    private final List<Boolean> taken = new ArrayList<Boolean>();
    /**
     * Stays null until OK, so closing the window also yields null.
     */
    private Map<String, String> result;

    /**
     * @param design the design of the object
     * @param storageDesign the physical model of the object, null for other objects
     * @param mergeable whether values may be taken from the left version
     */
    public XMLMetadataComparator(Design design, StorageDesign storageDesign, InputStream left, final String leftTitle,
                                 InputStream right, final String rightTitle, final boolean mergeable) {
        super(design.getAppView().getFrame(),
              storageDesign == null ? design.getName() : design.getName() + " - " + storageDesign.getName(), true); //$NON-NLS-1$
        Map<String, String> l = values(left);
        Map<String, String> r = values(right);
        // False when either version failed to parse. In that case no rows are built, and both the
        // check boxes and the merge button are disabled.
        final boolean readable = l != null && r != null;
        // A linked set keeps the left-side names in order, then adds names found only on the
        // right, without duplicates.
        java.util.Set<String> all = new java.util.LinkedHashSet<String>();
        if (readable) {
            all.addAll(l.keySet());
            all.addAll(r.keySet());
        }
        for (String name : all) {
            // A name missing on one side counts as an empty value, so it is listed only when the
            // other side's value is not empty. Example: left <t a="1"><n>x</n></t> against right
            // <t a="2"><n>x</n><m>y</m></t> gives rows a (1 vs 2) and m (empty vs y); n matches
            // and is left out.
            String lv = l.containsKey(name) ? l.get(name) : ""; //$NON-NLS-1$
            String rv = r.containsKey(name) ? r.get(name) : ""; //$NON-NLS-1$
            if (!lv.equals(rv)) {
                names.add(name);
                leftValues.add(lv);
                rightValues.add(rv);
                taken.add(Boolean.FALSE);
            }
        }
        JTable table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return names.size();
            }

            public int getColumnCount() {
                return 4;
            }

            public String getColumnName(int column) {
                switch (column) {
                case 0:
                    return Messages.getString("XMLMetadataComparator.Take"); //$NON-NLS-1$
                case 1:
                    return Messages.getString("XMLMetadataComparator.Property"); //$NON-NLS-1$
                case 2:
                    return leftTitle;
                default:
                    return rightTitle;
                }
            }

            public Class getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            public boolean isCellEditable(int row, int column) {
                // Only the check box column can change, and only when merging is allowed and both
                // versions were read.
                return column == 0 && mergeable && readable;
            }

            public Object getValueAt(int row, int column) {
                switch (column) {
                case 0:
                    return taken.get(row);
                case 1:
                    return names.get(row);
                case 2:
                    return leftValues.get(row);
                default:
                    return rightValues.get(row);
                }
            }

            public void setValueAt(Object value, int row, int column) {
                // Only column 0 is editable, so every value written here is the check box's
                // Boolean.
                taken.set(row, (Boolean) value);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("XMLMetadataComparator.Merge")); //$NON-NLS-1$
        ok.setEnabled(mergeable && readable);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = new HashMap<String, String>();
                for (int i = 0; i < names.size(); i++) {
                    // Unchecked rows are left out, so an OK with nothing checked gives an empty
                    // map, not null.
                    if (taken.get(i).booleanValue()) {
                        result.put(names.get(i), leftValues.get(i));
                    }
                }
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("XMLMetadataComparator.Cancel")); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = null;
                dispose();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(800, 500);
    }

    /**
     * The attributes of the object's element, then the texts of the elements without child
     * elements, the first of each name, in order.
     */
    private static Map<String, String> values(InputStream in) {
        // A linked map keeps entries in document order. Attributes go in before element texts, so
        // an element sharing an attribute's name is skipped.
        Map<String, String> map = new LinkedHashMap<String, String>();
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The parser gets the transformer's entity resolver before parsing.
            builder.setEntityResolver(XMLToObjectTransformer.NO_EXTERNAL_ENTITIES);
            Document doc = builder.parse(in);
            NamedNodeMap attributes = doc.getDocumentElement().getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
            // Matches every element in document order, including the root, so a root without child
            // elements contributes its own text.
            NodeList all = doc.getElementsByTagName("*"); //$NON-NLS-1$
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                // Only leaf elements carry values, and for a repeated tag name only the first
                // occurrence is kept: <c>1</c><c>2</c> yields c = 1.
                if (!hasChildElement(e) && !map.containsKey(e.getTagName())) {
                    map.put(e.getTagName(), e.getTextContent().trim());
                }
            }
            // The stream is closed here only after a successful parse.
            in.close();
        } catch (Exception e) {
            LOGGER.error("Cannot read a version to compare", e); //$NON-NLS-1$
            // Any parse or read failure is logged and yields null, which the constructor treats as
            // an unreadable version.
            return null;
        }
        return map;
    }

    private static boolean hasChildElement(Element e) {
        // Text, comment and other non-element children do not count, so an element holding only
        // text is a leaf.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the comparison and waits for it to close.
     *
     * @return the values taken from the left version by name, or null when cancelled
     */
    public Map showModal() {
        CommonUtil.centerOnScreen(this);
        setVisible(true);
        return result;
    }
}
