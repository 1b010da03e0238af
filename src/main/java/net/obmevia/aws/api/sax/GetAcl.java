/*
 * SAX handler that fills a GetAclResponse from a share-settings reply. Each acl tag opens a new
 * Acl, its shareforuserid and privilege children are copied into it, and the closing acl tag
 * appends it to the response's list. All other tags are matched case-insensitively against
 * top-level fields such as status, share code, expiry and quota.
 */
package net.obmevia.aws.api.sax;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.Acl;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetAclResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAcl extends BaseSaxHandler{


	Acl nowAcl;
	GetAclResponse response = new GetAclResponse();
	/**
	 * True from an acl opening tag to its closing tag; while it is set, only acl fields are read.
	 */
	boolean isAcl = false;
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(isAcl){
			if(localName.equalsIgnoreCase("shareforuserid")){
				nowAcl.shareForUserid=builder.toString().trim();
			} else if(localName.equalsIgnoreCase("privilege")){
				nowAcl.privilege = builder.toString().trim();
			} else if(localName.equalsIgnoreCase("acl")){
				isAcl = false;
				ArrayList<Acl> acls = response.getAcls();
				// The list is created on the first acl, so a reply with no acl tags never calls
				// setAcls.
				if(acls == null){
					acls = new ArrayList<Acl>();
				}
				acls.add(nowAcl);
				// Setting the list back matters when it was just created; for an existing list it
				// stores the same reference.
				response.setAcls(acls);
			}
		} else
		if(localName.equalsIgnoreCase("status")){
			// Numeric fields here throw NumberFormatException on empty or non-numeric text.
			response.setStatus(Integer.parseInt(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("logmessage")){
			response.setLogmessage(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("scrip")){
			response.setScrip(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("sharecode")){
			response.setSharecode(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("ispasswordneeded")){
			// This field and isgroupaware keep the integer value, unlike isbulletin below, which
			// becomes a boolean.
			response.setIspasswordneeded(Integer.parseInt(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("isgroupaware")){
			response.setIsgroupaware(Integer.parseInt(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("expiredtime")){
			response.setExpiredtime(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("folderquota")){
			response.setFolderquota(Long.parseLong(builder.toString().trim()));
		} else if(localName.equalsIgnoreCase("nonmemberprivilege")){
			response.setNonMemberPrivilege(builder.toString().trim());
		} else if(localName.equalsIgnoreCase("isbulletin")){
			// True only for the exact text 1.
			response.setBulletin(builder.toString().trim().equals("1"));
		}
		// The builder is cleared after every closing tag so that each field sees only its own
		// text.
		builder.setLength(0);
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase("acl")){
			isAcl = true;
			nowAcl = new Acl();
		}
	}
	
	@Override
	public ApiResponse getResponse() {
		return response;
	}
}
