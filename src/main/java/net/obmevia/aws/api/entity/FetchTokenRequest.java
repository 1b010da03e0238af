/*
 * Builds the XML body of a fetchtoken request carrying a list of tickets and an optional user id.
 */
package net.obmevia.aws.api.entity;

import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class FetchTokenRequest implements BaseApiRequest {
    private String userId;
    private ArrayList<String> ticket;

    public FetchTokenRequest(String userId, ArrayList<String> ticket ) {
        this.userId = userId;
        this.ticket = ticket;
    }

    @Override
    public String toXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "fetchtoken");
            serializer.startTag("", "ticket");
            // The ticket element is always written, and a null or empty list leaves it empty.
            // Otherwise the tickets are joined with commas, skipping the separator after index
            // size()-1, so [a, b, c] gives a,b,c.
            if(ticket != null && ticket.isEmpty() == false){
            	String text = "";
   			   	for(int i=0;  i<ticket.size(); i++){
   				   text += ticket.get(i);
   				   if(i != ticket.size() - 1 )
   					   text += ",";
   			   	}
            	serializer.text(text);
            }
            serializer.endTag("", "ticket");
            // Unlike ticket, userid is left out entirely when null.
            if(userId != null){
                serializer.startTag("", "userid");
                serializer.text(userId);
                serializer.endTag("", "userid");
            }
            serializer.endTag("", "fetchtoken");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
