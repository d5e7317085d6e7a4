package com.torlevan.component.kissnow.store;

import com.torlevan.component.kissnow.media.MediaItem;
import com.torlevan.component.kissnow.media.MediaList;
import com.torlevan.logging.Logger;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Reads and writes all media lists as one XML file: a root element holding one element per list,
 * each holding one path element per item.
 */
public class XmlMediaRegistry extends RegistryStore {

    private String path;

    public XmlMediaRegistry( Logger logger, String path ) {
        super(logger);
        this.path = path;
    }

    /**
     * The callback always runs, even after a failure, and then gets only the lists read before the
     * error, or an empty map.
     */
    public void load( RegistryCallback callback ) {
        Map lists = new HashMap();
        try {

            SAXReader reader = new SAXReader();
            // the registry file never needs a DOCTYPE, so external entities are refused
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new File(path));
            Iterator listIt = doc.getRootElement().elementIterator();
            while ( listIt.hasNext() ) {
                Element listEl = (Element)listIt.next();

                Map items = new HashMap();
                Iterator pathsIt = listEl.elementIterator();
                while ( pathsIt.hasNext() ) {
                    Element itemEl = (Element)pathsIt.next();
                    // Paths that no longer exist are dropped with a warning, so the next store no
                    // longer writes them.
                    String path = itemEl.getText();
                    File item = new File(path);
                    if ( item.exists() ) {
                        MediaItem mediaItem = new MediaItem(item);
                        // Items are keyed by MediaItem's normalized path, so duplicate paths
                        // within one list collapse to one item.
                        items.put(mediaItem.getPath(),mediaItem);
                    } else {
                        logger.warn("Path '"+path+"' does not exist and was removed from the media-registry");
                    }
                }

                String type = listEl.attributeValue("type");
                // A repeated type attribute replaces the earlier list of that type.
                lists.put(type,new MediaList(type,items));
            }

        } catch ( Exception e ) {
            logger.error("Unable to load media-lists: "+e.getMessage(),e);
        }

        callback.onLoaded(lists);
    }

    /**
     * The file is rebuilt from scratch, with lists and items in map iteration order, so order in
     * the file is not kept between saves.
     */
    public void store( RegistryCallback callback, Map lists ) {
        try {

            Document document = DocumentHelper.createDocument();
            Element root = document.addElement("kiss-media") 
                .addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance")
                .addAttribute("xsi:noNamespaceSchemaLocation", "media.xsd");

            Iterator listsIt = lists.values().iterator();
            while ( listsIt.hasNext() ) {
                MediaList list = (MediaList)listsIt.next();

                Element listEl = root.addElement("media-list")
                            .addAttribute("type", list.getName());

                Iterator pathsIt = list.iterator();
                while ( pathsIt.hasNext() ) {
                    String path = ((MediaItem)pathsIt.next()).getPath();
                    listEl.addElement("path").setText(path);
                }
            }

            OutputFormat outputFormat = OutputFormat.createPrettyPrint();
            XMLWriter writer = new XMLWriter(new FileWriter(path),outputFormat);
            writer.write(document);
            writer.close();

        } catch ( Exception e ) {
            logger.error("Unable to store media-lists: "+e.getMessage(),e);
        }

        // onSaved runs whether or not writing succeeded; a failure shows only in the log.
        callback.onSaved();
    }

}
