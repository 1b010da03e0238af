/*
 * Builds the XML body of a move request for a single item, sending token, scrip, userid, id,
 * parent and isgroupaware in that fixed order.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class FileMoveRequest {
	private String _token;
	private String _scrip;
	private String _userid;
	private String _id;
	private String _parent;
	private boolean isGroupAware;
	
	public FileMoveRequest(String uid,String token,String fileid,String parent, boolean isGroupAware){
		_userid = uid;
		_token = token;
		_id = fileid;
		_parent = parent;
		this.isGroupAware = isGroupAware;
		// The scrip defaults to the current time in milliseconds at construction; setScrip may
		// overwrite it before toXml reads it.
		_scrip = String.valueOf(System.currentTimeMillis());
	}
	
	
	public String getToken() {
		return _token;
	}
	public void setToken(String value) {
		_token = value;
	}
	public String getScrip() {
		return _scrip;
	}
	public void setScrip(String value) {
		_scrip = value;
	}
	public String getUserid() {
		return _userid;
	}
	public void setUserid(String value) {
		_userid = value;
	}
	public String getId() {
		return _id;
	}
	public void setId(String value) {
		_id = value;
	}
	public String getParent() {
		return _parent;
	}
	public void setParent(String value) {
		_parent = value;
	}

	public boolean isGroupAware() {
		return isGroupAware;
	}


	public void setGroupAware(boolean isGroupAware) {
		this.isGroupAware = isGroupAware;
	}

	/**
	 * Each call builds a fresh serializer and writer, so it can be called repeatedly and reflects
	 * the current field values, including any changes made through setters after construction.
	 */
	public String toXml() {
		XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        
        try {
            serializer.setOutput(writer);

            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "move");
            
            serializer.startTag("", "token");
            serializer.text(_token);
            serializer.endTag("", "token");
            
            serializer.startTag("", "scrip");
            serializer.text(_scrip);
            serializer.endTag("" ,"scrip");
            
            serializer.startTag("", "userid");
            serializer.text(_userid);
            serializer.endTag("", "userid");
            
            serializer.startTag("", "id");
            serializer.text(_id);
            serializer.endTag("", "id");
            
            serializer.startTag("", "parent");
            serializer.text(_parent);
            serializer.endTag("" ,"parent");

            serializer.startTag("", "isgroupaware");
            // The flag is sent as 1 for true and 0 for false, and the element is always written.
            serializer.text(isGroupAware ? "1" : "0");
            serializer.endTag("" ,"isgroupaware");
            
            serializer.endTag("" ,"move");
            serializer.endDocument();

            // Any exception during writing is rethrown unchecked, so the method never returns a
            // partial document.
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}
}
