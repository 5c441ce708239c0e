// Stand-in for the Mirono SDK's reader of the domain-to-IP file, which can't be had here. It reads
// the XML file at path: each <result> element with <domainName> and <ip> children is one entry.
package com.mirono.main.util;

import com.mirono.main.domain.Result;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLReadUtil {
	public static List<Result> getResult(String path) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		NodeList nodes = doc.getElementsByTagName("result");
		List<Result> results = new ArrayList<Result>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			results.add(new Result(text(e, "domainName"), text(e, "ip")));
		}
		return results;
	}

	private static String text(Element e, String tag) {
		NodeList list = e.getElementsByTagName(tag);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : "";
	}
}
