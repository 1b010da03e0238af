/*
 * SAX handler that builds a ListAclsResponse listing shared entries. startElement opens an Entry
 * on each entry tag and a Bind on each bind tag. endElement copies closing-tag text into the open
 * Bind or Entry and adds each to its parent list when its own tag closes. Outside entries, only
 * status and log message are read, and the text buffer is cleared after every closing tag.
 */
package net.obmevia.aws.api.sax;

import com.ecareme.utils.codec.Base64;

import java.io.UnsupportedEncodingException;

import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.Bind;
import net.obmevia.aws.api.entity.Entry;
import net.obmevia.aws.api.entity.ListAclsResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ListAcls extends BaseSaxHandler{
	Bind bind;
	Entry ei;
	private ListAclsResponse response = new ListAclsResponse();
	/**
	 * Set from the start of an entry to its end, and selects the entry branch in endElement.
	 */
	boolean isEntry = false;
	/**
	 * Set inside a bind block; bind fields are read only while it is true.
	 */
	boolean isBind = false;
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(isEntry){
			// The bind chain is a separate if, so the entry chain below also runs for every
			// closing tag inside a bind.
			if(isBind){
				if(localName.equalsIgnoreCase("bind") ){
					// The finished Bind joins the current entry's bind list when the bind tag
					// closes.
					ei.getBindList().add(bind);
					isBind = false;
				} else if(localName.equalsIgnoreCase("fileext") ){
					bind.setExt(builder.toString().trim());
				} else if(localName.equalsIgnoreCase("ispositive") ){
					// true only when the text is exactly 1.
					if(builder.toString().trim().equals("1")){
						bind.setIspositive(true);
					}else {
						bind.setIspositive(false);
					}
				}
			} 
			
			if(localName.equalsIgnoreCase("entry")){
				// Entries are added on their closing tag, after all their child fields are set.
				response.getEntryList().add(ei);
				isEntry = false;
			} else if(localName.equalsIgnoreCase("userid")){
				ei.setUserid(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("entryid")){
				ei.setEntryid(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("isfolder")){
				// Integer.valueOf throws NumberFormatException on empty or non-numeric text.
				ei.setIsfolder(Integer.valueOf(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("rawentryname")){
				ei.setRawentryname(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("time")){
				ei.setTime(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("ispasswordaccess") ){
				if(builder.toString().trim().equals("1")){
					ei.setPasswordAccess(true);
				}else {
					ei.setPasswordAccess(false);
				}
			} else if(localName.equalsIgnoreCase("privilege") ){
				ei.setPrivilege(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("rootfolderid") ){
				ei.setRootFolderId(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("isbulletin")){
				ei.setBulletin(builder.toString().trim().equals("1"));
			} else if(localName.equalsIgnoreCase("issection")){
				ei.setSection(builder.toString().trim().equals("1"));
			} else if(localName.equalsIgnoreCase("markid") ){
				// markid is stored as a boolean: exactly 1 gives true, and any other text gives
				// false.
				ei.setMark(builder.toString().trim().equals("1"));
			} else if(localName.equalsIgnoreCase("alias")){
				ei.setAlias(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("quota") ){
				// quota, used and filesizelimit are parsed as long and throw on non-numeric text.
				ei.setQuota(Long.parseLong(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("used") ){
				ei.setUsed(Long.parseLong(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("surrogates")){
				// Each surrogates element adds one item, so repeated tags build a list; for
				// example, three tags give three items.
				ei.getSurrogateList().add(builder.toString().trim());
			} else if(localName.equalsIgnoreCase("filesizelimit") ){
				ei.setFilesizelimit(Long.parseLong(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("projectexpiredtime") ){
				ei.setProjectexpiredtime(builder.toString().trim());
			}
		} else {
			if(localName.equalsIgnoreCase("status")){
				response.setStatus(Integer.parseInt(builder.toString().trim()));
			} else if(localName.equalsIgnoreCase("logmessage")){
				response.setLogmessage(builder.toString().trim());
			}
		}
		// Clearing after every closing tag keeps text from one element out of the next.
		builder.setLength(0);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("entry")){
			ei = new Entry();
			isEntry = true;
		} else if(localName.equalsIgnoreCase("bind")){
			bind = new Bind();
			isBind = true;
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
