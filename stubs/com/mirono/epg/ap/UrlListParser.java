// Stand-in for the Mirono EPG SDK's parser of the portal's address list (old interface), which
// can't be had here. It asks the portal URL and takes each element with text as name -> address.
package com.mirono.epg.ap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class UrlListParser {
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public UrlList getUrlList() throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			UrlList list = new UrlList();
			NodeList nodes = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					list.urls.put(node.getNodeName(), node.getTextContent().trim());
				}
			}
			return list;
		} finally {
			in.close();
		}
	}
}
