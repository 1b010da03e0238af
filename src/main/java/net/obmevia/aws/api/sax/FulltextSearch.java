/*
 * SAX handler that builds a FulltextSearchResponse from a full-text search reply. Each entry
 * becomes a FullTxtSearchEntryInfo that is filled from its child tags and added to the response
 * when the entry closes. Inside an entry, a highlight block holds rawentryname and content
 * sections whose snippet tags are collected into per-entry lists. Three flags are set in
 * startElement and cleared in endElement to track which section is open. Tags outside entries set
 * status, log message and total.
 */
package net.obmevia.aws.api.sax;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.FullTxtSearchEntryInfo;
import net.obmevia.aws.api.entity.FulltextSearchResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FulltextSearch extends BaseSaxHandler{
	private FullTxtSearchEntryInfo entry;
	private FulltextSearchResponse response = new FulltextSearchResponse();
	private boolean isEntry = false;
	
	/**
	 * isHighLight gates the two section flags: a rawentryname or content tag opens a section only
	 * while it is true.
	 */
	private boolean isHighLight = false;
	private boolean isHighRawName = false;
	private boolean isHighContent = false;
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(isEntry) {
			// Highlight state is checked first, so a rawentryname inside highlight collects
			// snippets instead of overwriting the entry's plain name.
			if(isHighLight){
				if(isHighRawName){
					if(localName.equals("snippet")) {
						// Each snippet that closes inside the rawentryname section is appended in
						// document order; for example, two snippets give a two-item list.
						entry.getRawentryName().add(builder.toString().trim());
					} else if(localName.equals("rawentryname")) {
						// Closing the section returns to highlight level, where only the highlight
						// end tag is acted on.
						isHighRawName = false;
					}
				}else if(isHighContent){
					if(localName.equals("snippet")) {
						entry.getContent().add(builder.toString().trim());
					} else if(localName.equals("content")) {
						isHighContent = false;
					}
				} else{
					if(localName.equals("highlight")){
						isHighLight = false;
					}
				}
			} else {
				if(localName.equals("entry")) {
					// Entries are stored only when their closing tag arrives, after all their
					// child fields are set.
					response.fulTxtEntries.add(entry);
					isEntry = false;
				} else if(localName.equals("id")) {
					entry.setId(builder.toString().trim());
				} else if(localName.equals("parent")) {
					entry.setParent(builder.toString().trim());
				} else if(localName.equals("rawentryname")) {
					entry.setRawentryname(builder.toString().trim());
				} else if(localName.equals("time")) {
					entry.setTime(builder.toString().trim());
				} else if(localName.equals("marks")) {
					entry.setMarks(builder.toString().trim());
				} else if(localName.equals("ancestorid")) {
					entry.setAncestorid(builder.toString().trim());
				} else if(localName.equals("ancestorname")) {
					entry.setAncestorname(builder.toString().trim());
				} else if(localName.equals("kind")) {
					String s = builder.toString().trim();
					// 0 maps to ALL, 1 maps to FOLDER, and any other text maps to FILE.
					if("0".equals(s)) {
						entry.setKind(EntryInfo.KIND.ALL);
					} else if("1".equals(s)) {
						entry.setKind(EntryInfo.KIND.FOLDER);
					} else {
						entry.setKind(EntryInfo.KIND.FILE);
					}
				} else if(localName.equals("isinfected")) {
					// Only the exact text 1 gives true.
					entry.setInfected("1".equals(builder.toString().trim()));
				} else if(localName.equals("isprivacyrisk")) {
					entry.setPrivacyRisk("1".equalsIgnoreCase(builder.toString().trim()));
				}
			}
			
		} else {
			if(localName.equals("status")) {
				response.setStatus(Integer.parseInt(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("logmessage")) {
				response.setLogmessage(builder.toString().trim());
			} else if(localName.equals("total")) {
				response.setTotal(Integer.parseInt(builder.toString().trim()));
			}
		}
		// The text is cleared after every closing tag so that fields do not run together.
		builder.setLength(0);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("entry")) {
			entry = new FullTxtSearchEntryInfo();
			isEntry = true;
		}
		if(localName.equalsIgnoreCase("highlight")){
			isHighLight = true;
		}
		// A rawentryname outside highlight leaves this flag unset, so its text goes to
		// setRawentryname instead.
		if(localName.equalsIgnoreCase("rawentryname") && isHighLight){
			isHighRawName = true;
			// The list is created only if the entry has none yet, so two rawentryname sections in
			// one entry share one list.
			if(entry.getRawentryName() == null){
				entry.setRawentryName(new ArrayList<String>());
			}
		}
		if(localName.equalsIgnoreCase("content") && isHighLight){
			isHighContent = true;
			if(entry.getContent() == null){
				entry.setContent(new ArrayList<String>());
			}
		}
	}
	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
