// Stand-in for the video MCU status protocol document parser (packet-switch media server library).
package com.ibm.packetswitch.util.protocol.xmlimpl;

import com.ibm.packetswitch.util.protocol.VideoLayout;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Parses an {@code <avps><status><VideoLayouts>} document into its VideoLayout entries. */
public class PacketSwitchStatusProtocolDocument {
    private final List<VideoLayout> layouts = new ArrayList<VideoLayout>();

    public PacketSwitchStatusProtocolDocument(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList nodes = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getElementsByTagName("VideoLayout");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            layouts.add(new VideoLayout(e.getAttribute("userid"), toInt(e.getAttribute("width")),
                    toInt(e.getAttribute("height"))));
        }
    }

    private static int toInt(String s) {
        return s == null || s.length() == 0 ? 0 : Integer.parseInt(s.trim());
    }

    public Collection getAllVideoLayout() {
        return new ArrayList<VideoLayout>(layouts);
    }
}
