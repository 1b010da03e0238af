/*
 * SAX handler that turns a full-text query reply into a FulltextQueryResponse. startElement opens
 * an EntryInfo on each entry tag and an Attribute on each attribute tag, and sets flags that route
 * later closing tags. endElement writes the collected text into the innermost open object and
 * attaches that object to its parent when its own tag closes. Tags outside any entry fill in
 * status, log message and total. The response is created with the handler and handed out by
 * getResponse.
 */
package net.obmevia.aws.api.sax;

import com.ecareme.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Attribute;
import net.obmevia.aws.api.entity.EntryInfo;
import net.obmevia.aws.api.entity.FulltextQueryResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FulltextQuery  extends BaseSaxHandler{
	
	private Attribute at;
	private EntryInfo ee;
	private FulltextQueryResponse response = new FulltextQueryResponse();
	/**
	 * True between an entry's opening and closing tags, and selects the entry branch in
	 * endElement.
	 */
	boolean isEntry = false;
	/**
	 * True inside an attribute block, so its timestamps go to at instead of ee.
	 */
	boolean isAttr = false;
	private int cnt=0;
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(isEntry) {
			// Attribute-block tags are matched case-insensitively, while the entry-level tags
			// below use exact case, except size.
			if(isAttr) {
				if(localName.equalsIgnoreCase("attribute")) {
					// Closing the attribute tag hands the finished Attribute to the entry and
					// sends later tags back to the entry fields.
					ee.setAttribute(at);
					isAttr = false;
				} else if (localName.equalsIgnoreCase("creationtime")) {
					at.setCreationtime(builder.toString().trim());
				
				} else if(localName.equalsIgnoreCase("lastaccesstime")) {
					at.setLastaccesstime(builder.toString().trim());
					
				} else if(localName.equalsIgnoreCase("lastwritetime")) {
					at.setLastwritetime(builder.toString().trim());
					
				}
				
			} else {
				if(localName.equals("entry")) {
					// An entry is added only when its closing tag arrives, so an entry that never
					// closes is not in the list.
					response.getEntries().add(ee);
					isEntry = false;
				} else if(localName.equals("id")) {
					ee.setId(builder.toString().trim());
				} else if(localName.equals("parent")) {
					ee.setParent(builder.toString().trim());
				} else if(localName.equals("rawentryname")) {
					ee.setRawentryname(builder.toString().trim());
				} else if(localName.equals("time")) {
					ee.setTime(builder.toString().trim());
				} else if(localName.equals("ispublic")) {
					// These flags are true only for the exact text 1; 0, empty or any other text
					// gives false.
					ee.setIspublic("1".equals(builder.toString().trim()));
				} else if(localName.equals("isorigdeleted")) {
					ee.setIsorigdeleted("1".equals(builder.toString().trim()));
				} else if(localName.equalsIgnoreCase("size")) {
					// parseLong throws NumberFormatException on empty or non-numeric text, and the
					// exception propagates out of endElement.
					ee.setSize(Long.parseLong(builder.toString().trim()));
				} else if(localName.equals("score")) {
					ee.setScore(builder.toString().trim());
				} else if(localName.equals("marks")) {
					ee.setMarks(builder.toString().trim());
				} else if(localName.equals("ancestorid")) {
					ee.setAncestorid(builder.toString().trim());
				} else if(localName.equals("ancestorname")) {
					ee.setAncestorname(builder.toString().trim());
				} else if(localName.equals("kind")) {
					String s = builder.toString().trim();
					// 0 maps to ALL, 1 maps to FOLDER, and anything else, including empty text,
					// maps to FILE.
					if("0".equals(s)) {
						ee.setKind(EntryInfo.KIND.ALL);
					} else if("1".equals(s)) {
						ee.setKind(EntryInfo.KIND.FOLDER);
					} else {
						ee.setKind(EntryInfo.KIND.FILE);
					}
				} else if(localName.equals("isgroupaware")) {
					if(builder.toString().trim().equals("1")) {
						ee.setGroupAware(true);
					} else{
						ee.setGroupAware(false);
					}
				} else if(localName.equals("isprivacyrisk")) {
					ee.setPrivacyRisk("1".equalsIgnoreCase(builder.toString().trim()));
				}
			}
		} else {
			if(localName.equals("status")) {
				// status and total are parsed as int, so non-numeric text throws here.
				response.setStatus(Integer.parseInt(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("logmessage")) {
				response.setLogmessage(builder.toString().trim());
			} else if(localName.equals("total")) {
				response.setTotal(Integer.parseInt(builder.toString().trim()));
			}
		}
		// Clearing the builder after every closing tag keeps one element's text from running into
		// the next field.
		builder.setLength(0);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Each new entry tag replaces ee, so fields that close afterwards go to the new object.
		if(localName.equalsIgnoreCase("entry")) {
			ee = new EntryInfo();
			isEntry = true;
		}
		// This check runs whether or not an entry is open, but endElement reads attribute fields
		// only while isEntry is true.
		if(localName.equalsIgnoreCase("attribute")) {
			at = new Attribute();
			isAttr = true;
		}
		
	}
	@Override
	public ApiResponse getResponse() {
		return response;
	}
	
	private String b64decode(String b64) {
		String s = "";
		try {
			s = new String(Base64.decodeFast(b64),"UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
}
