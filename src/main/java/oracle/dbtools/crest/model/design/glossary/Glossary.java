package oracle.dbtools.crest.model.design.glossary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * A glossary file: the words a design may use in names, each with its abbreviation. The file
 * is XML whose Word elements give name and abbreviation as child elements or attributes.
 */
public class Glossary {

    private static final Logger LOGGER = new Logger(Glossary.class);

    private final File file;
    private final List<String[]> words = new ArrayList<String[]>();
    private final Map<String, String> abbreviationByWord = new HashMap<String, String>();
    private boolean loaded = false;

    public Glossary(File file) {
        this.file = file;
        load();
    }

    private void load() {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            NodeList all = doc.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element el = (Element)all.item(i);
                if ("word".equalsIgnoreCase(el.getTagName())) {
                    String name = valueOf(el, "name");
                    if (name.length() > 0) {
                        words.add(new String[] { name, valueOf(el, "abbreviation") });
                    }
                }
            }
            loaded = true;
        } catch (Exception e) {
            LOGGER.error("Glossary file could not be read: " + file, e);
        }
    }

    private static String valueOf(Element el, String name) {
        if (el.hasAttribute(name)) {
            return el.getAttribute(name).trim();
        }
        NodeList children = el.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element && name.equalsIgnoreCase(((Element)children.item(i)).getTagName())) {
                return children.item(i).getTextContent().trim();
            }
        }
        return "";
    }

    /**
     * The words of the glossary, each as name and abbreviation.
     */
    public List<String[]> getWords() {
        return words;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Builds the lookup from words to abbreviations (ignoring case).
     */
    public void prepareUtilityMaps() {
        abbreviationByWord.clear();
        for (int i = 0; i < words.size(); i++) {
            String[] w = words.get(i);
            abbreviationByWord.put(w[0].toUpperCase(), w[1]);
        }
    }

    /**
     * The abbreviation of the word, or null when the glossary has none.
     */
    public String getAbbreviation(String word) {
        String a = abbreviationByWord.get(word.toUpperCase());
        return a == null || a.length() == 0 ? null : a;
    }

    public void clearGlossary() {
        words.clear();
        abbreviationByWord.clear();
        loaded = false;
    }
}
