/*
 * Builds an HTML documentation set from the metadata files in one directory: a frameset index
 * page, a searchable list pane and a details pane. main writes fixed HTML headers to open list and
 * details streams, appends the output of two XSLT stylesheets for each .xml file in file-name
 * order, then writes the closing tags. It then scans the same files for a parentClass attribute to
 * build a class-to-parent map, reads details.html back and inserts subclass links found through
 * getSubclasses. All paths are relative to the working directory, and
 * CreateSearchPanelConstants.recreateFiles runs as the last step.
 */
package oracle.dbtools.crest.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class MetadataXML2HTMLDoc {

    public static void main(String[] args) throws TransformerException, TransformerConfigurationException, FileNotFoundException, IOException{
        FileOutputStream fIndexHTML=null;
        FileOutputStream fListHTML=null;
        FileOutputStream fDetailsHTML=null;
        // Holds the anchor name most recently read from details.html, so each subclass list
        // belongs to the nearest anchor above its "Parent class" line.
        String parentClassName="";
        try{
            // Instantiate a TransformerFactory.  
            TransformerFactory tFactory = TransformerFactory.newInstance();  
                          
            String xsltFile = "src/main/resources/oracle/dbtools/crest/util/metadata_list.xsl";
            File xslt_list = new File(xsltFile);
            // Use the TransformerFactory to process the stylesheet Source
            StreamSource stylesource = new StreamSource(xslt_list);  
            // Each stylesheet is compiled once here and the same Transformer is reused for every
            // XML file in the loop.
            Transformer transformer_list = tFactory.newTransformer(stylesource);  
            
            xsltFile = "src/main/resources/oracle/dbtools/crest/util/metadata_details.xsl";
            File xslt_details = new File(xsltFile);
            stylesource = new StreamSource(xslt_details); 
            Transformer transformer_details = tFactory.newTransformer(stylesource); 
           
            //output files
            String indexHTML="ide/datamodeler/xmlmetadata/doc/index.html";
            String listHTML="ide/datamodeler/xmlmetadata/doc/list.html";
            String detailsHTML="ide/datamodeler/xmlmetadata/doc/details.html";
            
            //create index.html
            File fIndex = new File(indexHTML);
            // One mkdirs call covers all three output files because they share the same doc
            // directory.
            fIndex.getParentFile().mkdirs();
            if(fIndex.exists()){
                fIndex.delete();
            }
           
            // The frame names and sources written below must match the list.html and details.html
            // files created next in the same directory.
            fIndexHTML = new FileOutputStream(indexHTML);
            StringBuilder indexBuilder=new StringBuilder();
            indexBuilder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
            indexBuilder.append("\t<head>\n");
            indexBuilder.append("\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n");
            indexBuilder.append("\t\t<title>XML Metadata</title>\n");
            indexBuilder.append("\t</head>\n");
            indexBuilder.append("\t<frameset cols=\"20%,80%\">\n");
            indexBuilder.append("\t\t<frame name=\"list\" src=\"list.html\">\n");
            indexBuilder.append("\t\t<frame name=\"details\" src=\"details.html\">\n");
            indexBuilder.append("\t</frameset>\n");
            indexBuilder.append("</html>");
            fIndexHTML.write(indexBuilder.toString().getBytes());
            fIndexHTML.flush();
            fIndexHTML.close();
                         
            //create list.html
            File fList = new File(listHTML);
            if(fList.exists()){
                fList.delete();
            }
            StringBuilder listBuilder=new StringBuilder();
            listBuilder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
            listBuilder.append("\t<head>\n");
            listBuilder.append("\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n");
            listBuilder.append("\t\t<style>\n");
            listBuilder.append("\t\t\tdiv.tab div{height:21px;float:left;margin:0;}\n");
            listBuilder.append("\t\t\tdiv.tab div a{margin:0 8px;height:21px;line-height:21px;display:block;text-decoration:none;vertical-align:middle;float:left;}\n");
            listBuilder.append("\t\t</style>\n");
            listBuilder.append("\t\t<script>\n");
            // The embedded $x helper returns the element for an id string, or the object passed
            // in, and returns false for anything that is not an element node.
            listBuilder.append("\t\tfunction $x(pNd){\n");
            listBuilder.append("\t\t\tvar lThis;\n");
            listBuilder.append("\t\t\tswitch(typeof (pNd)){\n");
            listBuilder.append("\t\t\t\tcase 'string':lThis = document.getElementById(pNd);break;\n");
            listBuilder.append("\t\t\t\tcase 'object':lThis = pNd;break;\n");
            listBuilder.append("\t\t\t\tdefault:return false;break;\n");
            listBuilder.append("\t\t\t}\n");
            listBuilder.append("\t\t\treturn (lThis.nodeType == 1)?lThis:false;\n");
            listBuilder.append("\t\t}\n");
            listBuilder.append("\t\tvar gRegex=false;\n");
            listBuilder.append("\t\tvar gHeight=0;\n");
            // $d_Find hides the container, tests each descendant of the given tag against the
            // typed text as a case-insensitive regular expression, shows matching ones and hides
            // the rest, then displays the container again.
            listBuilder.append("\t\tfunction $d_Find(pThis,pString,pTags,pClass){\n");
            listBuilder.append("\t\t       if(!pTags){pTags = 'DIV';}\n");
            listBuilder.append("\t\t       pThis = $x(pThis);\n");
            listBuilder.append("\t\t       if(pThis){\n");
            listBuilder.append("\t\t           var d=pThis.getElementsByTagName(pTags);\n");
            listBuilder.append("\t\t           pThis.style.display=\"none\";\n");
            listBuilder.append("\t\t           if(!gRegex){gRegex =new RegExp(\"test\");}\n");
            listBuilder.append("\t\t           gRegex.compile(pString,\"i\");\n");
            listBuilder.append("\t\t           for(var i=0,len=d.length ;i<len;i++){\n");
            listBuilder.append("\t\t               if(gRegex.test(d[i].innerHTML)){\n");
            listBuilder.append("\t\t                   d[i].style.display=\"table-row\";\n");
            listBuilder.append("\t\t                   d[i].style.visiblilty=\"visible\";\n");
            listBuilder.append("\t\t                   d[i].style.height=gHeight;\n");
            listBuilder.append("\t\t               } else{\n");
            listBuilder.append("\t\t                   if ( gHeight==0)  gHeight=d[i].style.height;\n");
            listBuilder.append("\t\t                   d[i].style.height='0';\n");
            listBuilder.append("\t\t                   d[i].style.display=\"none\";\n");
            listBuilder.append("\t\t                   d[i].style.visiblilty=\"hidden\";\n");
            listBuilder.append("\t\t               }\n");
            listBuilder.append("\t\t           }\n");
            listBuilder.append("\t\t       pThis.style.display=\"block\";\n");
            listBuilder.append("\t\t   }\n");
            listBuilder.append("\t\t   return;\n");
            listBuilder.append("\t\t}\n");
            listBuilder.append("\t\t</script>\n");
            listBuilder.append("\t</head>\n");
            listBuilder.append("\t<body>\n");
            listBuilder.append("\t\t<table id=\"toc_table\" width=\"100%\" style=\"empty-cells:show; font-family:Tahoma; font-size:small; text-align:left; vertical-align:top; word-wrap:break-word;\">\n");
            listBuilder.append("\t\t\t<tr>\n");
            listBuilder.append("\t\t\t\t<td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\">Content</td>\n");
            listBuilder.append("\t\t\t</tr>\n");
            listBuilder.append("\t\t\t<tr>\n");
            // Each keystroke in this box filters the 'a' elements inside toc_list by their inner
            // HTML.
            listBuilder.append("\t\t\t\t<td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\"><input type=\"text\" onkeyup=\"$d_Find('toc_list',this.value,'a')\"/></td>\n");
            listBuilder.append("\t\t\t</tr>\n");
            listBuilder.append("\t\t\t<tr><td>&nbsp;</td></tr>\n");
            listBuilder.append("\t\t</table>\n");
            // The toc_list div is left open on purpose: every file's list fragment is streamed
            // inside it, and it is closed only after the loop.
            listBuilder.append("\t\t<div id=\"toc_list\">\n");
           
            // This stream stays open through the transform loop so that every stylesheet result is
            // appended after the header.
            fListHTML = new FileOutputStream(listHTML);
            fListHTML.write(listBuilder.toString().getBytes());
            fListHTML.flush();
            
            //create details.html
            File fDetails = new File(detailsHTML);
            if(fDetails.exists()){
                fDetails.delete();
            }
            StringBuilder detailsBuilder=new StringBuilder();
            detailsBuilder.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
            detailsBuilder.append("\t<head>\n");
            detailsBuilder.append("\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n");
            detailsBuilder.append("\t</head>\n");
            detailsBuilder.append("\t<body>\n");
           
            // Like the list stream, this stays open so the details fragments of all files end up
            // in one body.
            fDetailsHTML = new FileOutputStream(detailsHTML);
            fDetailsHTML.write(detailsBuilder.toString().getBytes());
            fDetailsHTML.flush();
           
            String xmlDir = "ide/datamodeler/xmlmetadata";
            String sourcexml="";
            File f = new File(xmlDir);  
            // listFiles returns null when the directory is missing, which causes an exception that
            // the catch block wraps.
            List files = Arrays.asList(f.listFiles());
            // Sorting by name gives the list and details panes the same entry order, and the later
            // scan for parent classes uses it too.
            Collections.sort(files, new FileComparator());
                
            for(int i=0; i<files.size();i++){     
                if(((File)files.get(i)).isFile()){                    
                    File sourcexmlF = (File)files.get(i);                    
                    sourcexml = sourcexmlF.getName();
                    //only process xml file 
                    int lastDotIndex = sourcexml.lastIndexOf(".");
                    String suffix = sourcexml.substring(lastDotIndex+1, sourcexml.length());
                    if(suffix.equals("xml")){
                        //create list html
                        transformer_list.transform(new StreamSource(sourcexmlF),new StreamResult(fListHTML));  
                        //create details html
                        transformer_details.transform(new StreamSource(sourcexmlF),new StreamResult(fDetailsHTML));                    
                    }
                }
            }
            
            //list html table ending
            StringBuilder table_htmEnd=new StringBuilder();
            table_htmEnd.append("\n");
            table_htmEnd.append("\t\t</div>\n");
            table_htmEnd.append("\t</body>\n");
            table_htmEnd.append("</html>");
            fListHTML.write(table_htmEnd.toString().getBytes());
            fListHTML.flush();
            fListHTML.close();
                        
            //details html table ending
            StringBuilder dhtmEnd=new StringBuilder();
            dhtmEnd.append("\n");
            dhtmEnd.append("\t</body>\n");
            dhtmEnd.append("</html>");
            fDetailsHTML.write(dhtmEnd.toString().getBytes());
            fDetailsHTML.flush();
            fDetailsHTML.close();
                        
            //----------add child classes links to details.html ----------
            // map of class name -> parent class name, taken from the first line with a parentClass attribute
            Map map = new TreeMap();
            for(int i=0; i<files.size();i++){
                if(((File)files.get(i)).isFile()){
                    File xmlObjectF = (File)files.get(i); 
                    // Every regular file is scanned here, not only .xml files, and only the first
                    // line containing parentClass counts.
                    Scanner scanner = new Scanner(new FileReader(xmlObjectF));
                    while(scanner.hasNextLine()){
                        String line=scanner.nextLine();
                        int position = line.indexOf("parentClass");
                        if(position >= 0){
                            // Offset 13 skips the text parentClass=" so the value runs to the next
                            // quote. For the line <oracle.x.Table parentClass="oracle.x.Base">,
                            // position is 16, the key is characters 1 to 14, "oracle.x.Table", and
                            // the parent is "oracle.x.Base". The key logic assumes the tag starts
                            // in column 0 with one space before the attribute.
                            String parentClass = line.substring(position+13, line.indexOf("\"", position+13));
                            map.put(line.substring(1, position - 1), parentClass);
                            break;
                        }
                    }
                    scanner.close();
                }
            }
            
            //read details.html and add the links of children classes after each parent class line
            String line1=null;
            ArrayList detailsListNew = new ArrayList();
            // details.html is read back only after its stream is closed above, so all transformed
            // output is already on disk.
            BufferedReader brDHTML=new BufferedReader(new FileReader(detailsHTML));
            while((line1=brDHTML.readLine())!= null){
                detailsListNew.add(line1);
                if(line1.contains("<a name=")){
                    // Adding 9 skips the text <a name=" and the name ends at the first quote
                    // followed by ">": <a name="oracle.x.Base"> yields "oracle.x.Base".
                    parentClassName = line1.substring(line1.indexOf("<a name=")+9, line1.indexOf("\">"));
                }
                // The original line is added first, so the break, heading and links follow it. The
                // heading is added even when the class has no subclasses.
                if(line1.contains("Parent class : <a href=")){
                    detailsListNew.add("<br/>");
                    detailsListNew.add("Subclasses :");
                        
                    //write links for child classes according to the parentClassName
                    List links = getSubclasses(map, parentClassName);
                    for(int n=0;n<links.size();n++){
                        String link = links.get(n).toString();
                        int lastDotIndex=link.lastIndexOf(".");
                        // The link text is the part after the last dot and the href targets the
                        // full name: "oracle.x.Table" becomes <a href="#oracle.x.Table">Table</a>.
                        String anchor_text = link.substring(lastDotIndex+1,link.length());
                        String strLink = "<a href=\"#"+link+"\">"+anchor_text+"</a>";
                        detailsListNew.add(strLink);    
                    }
                }
            }
            brDHTML.close();
            
            //update details.html
            BufferedWriter bfwDetails = new BufferedWriter(new FileWriter(detailsHTML));
            for(int n=0;n<detailsListNew.size();n++){
                bfwDetails.write(detailsListNew.get(n)+"\r\n");
            }
            bfwDetails.flush();
            bfwDetails.close();         
            //update details.html --end
                        
            CreateSearchPanelConstants.recreateFiles();

            System.out.println("Completed.");
        } catch(Exception e){
            // Any failure is printed and rethrown unchecked. The finally block still closes the
            // three output streams, and closing one that is already closed has no further effect.
            System.out.println(e);
            throw new RuntimeException(e);
        } finally {
            if (fIndexHTML!=null) fIndexHTML.close();
            if (fListHTML!=null) fListHTML.close();
            if (fDetailsHTML!=null) fDetailsHTML.close();
        }
    }
    
    /**
     * Does a linear scan of every entry, collecting keys whose parent value equals parentClass,
     * then orders them by simple name. An unknown parent yields an empty list.
     */
    public static List getSubclasses(Map map, Object parentClass){
        List subclasses = new ArrayList();
        for(Iterator iterator = map.keySet().iterator(); iterator.hasNext();){          
            Object key = iterator.next();
            if(map.get(key).equals(parentClass)){
                subclasses.add((String)key);
            }
        }
        Collections.sort(subclasses, new NComparator());
        return subclasses;
    }

    /**
     * Orders full class names by the part from the last dot onward, so "a.b.Zeta" and "c.Alpha"
     * compare as ".Zeta" against ".Alpha". Equal simple names compare as 0, and since
     * Collections.sort is stable, such names keep their TreeMap order.
     */
    static class NComparator implements Comparator{
        public int compare(Object o1, Object o2){
            String name1 = (String)o1;
            String name2 = (String)o2;
            // A name with no dot gives lastIndexOf -1, and substring(-1) throws
            // StringIndexOutOfBoundsException.
            String name1DotAfter = name1.substring(name1.lastIndexOf("."),name1.length());
            String name2DotAfter = name2.substring(name2.lastIndexOf("."),name2.length());
            return name1DotAfter.compareTo(name2DotAfter);
        }
    }
    
    /**
     * Compares plain file names with String.compareTo, which is case-sensitive, so "Zeta.xml"
     * sorts before "alpha.xml".
     */
    static class FileComparator implements Comparator{
        public int compare(Object o1, Object o2){
            File f1 = (File)o1;
            File f2 = (File)o2;
            return f1.getName().compareTo(f2.getName());
        }
    }   
}
