/*
 * Builds the XML body of a copy request that places one or more files under a parent, optionally
 * naming a provider and receiver user. The constructor fixes the scrip timestamp and decides
 * whether the provider/receiver pair is sent. toXml then writes the fields in a fixed order:
 * token, scrip, userid, provideruserid, each fileid, receiveruserid, parent and isgroupaware.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class FileCopyRequest{
    private String 		token;
    /**
     * Set once from System.currentTimeMillis() when the object is created, so the value reflects
     * construction time, not the moment toXml runs; it has no setter.
     */
    private String 		scrip = String.valueOf(System.currentTimeMillis());
    private String 		userId;
    private String 		providerUserId;
	private String 		receiverUserId;
    private ArrayList<String> fileIds;
    private String 		parent;
    private boolean 	isGroup;
    private boolean 	isUseProRec;
    public FileCopyRequest(String userId , String token , ArrayList<String> fileIds , String parent, boolean isGroup,
    		String providerUserId, String receiverUserId){
    	this.userId 	= userId;
    	this.token 		= token;
    	this.fileIds 	= fileIds;
    	this.parent 	= parent;
    	this.isGroup	= isGroup;
    	this.providerUserId	= providerUserId;
    	this.receiverUserId = receiverUserId;
    	// Computed only here: provider and receiver are sent only when both were non-null at
    	// construction. Later calls to setProviderUserId or setReceiverUserId do not change this
    	// flag.
    	isUseProRec = (this.providerUserId != null && this.receiverUserId != null ? true : false);
    }
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public ArrayList<String> getFileIds() {
		return fileIds;
	}
	public void setFileIds(ArrayList<String> fileIds) {
		this.fileIds = fileIds;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public String getProviderUserId() {
		return providerUserId;
	}
	public void setProviderUserId(String providerUserId) {
		this.providerUserId = providerUserId;
	}
	public String getReceiverUserId() {
		return receiverUserId;
	}
	public void setReceiverUserId(String receiverUserId) {
		this.receiverUserId = receiverUserId;
	}
	/**
	 * Any exception from serialization is wrapped in a RuntimeException.
	 */
	public String toXml(){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "copy");
			
			serializer.startTag("", "token");
			serializer.text(token);			
			serializer.endTag("", "token");
			
			serializer.startTag("", "scrip");
			serializer.text(scrip);
			serializer.endTag("" ,"scrip");
			
			serializer.startTag("", "userid");
			serializer.text(userId);
			serializer.endTag("", "userid");
			
			if (isUseProRec) {
				serializer.startTag("", "provideruserid");
				serializer.text(providerUserId);
				serializer.endTag("", "provideruserid");
			}
			
			// Each file id becomes its own fileid element between provideruserid and
			// receiveruserid; a null or empty list writes none.
			if(fileIds != null && !fileIds.isEmpty()){
				for(int i=0;i<fileIds.size(); i++){
					serializer.startTag("", "fileid");
					serializer.text(fileIds.get(i));
					serializer.endTag("", "fileid");
				}
			}
			
			if (isUseProRec) {
				serializer.startTag("", "receiveruserid");
				serializer.text(receiverUserId);
				serializer.endTag("", "receiveruserid");
			}
			
			serializer.startTag("", "parent");
			serializer.text(parent);
			serializer.endTag("" ,"parent");
			
			// isgroupaware is always sent, as 1 for true and 0 for false.
			if(isGroup){
				serializer.startTag("", "isgroupaware");
				serializer.text("1");
				serializer.endTag("" ,"isgroupaware");
			}
			else{
				serializer.startTag("", "isgroupaware");
				serializer.text("0");
				serializer.endTag("" ,"isgroupaware");
			}
			
			serializer.endTag("" ,"copy");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
