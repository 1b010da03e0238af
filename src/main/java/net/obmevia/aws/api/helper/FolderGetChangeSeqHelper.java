/*
 * Asks the info relay for a folder's change sequence. doApi builds a GetChangeSeqRequest from the
 * config's token, the folder id and the group flag, and returns the relay's response.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.InfoRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.GetChangeSeqRequest;

import org.xml.sax.SAXException;

  public class FolderGetChangeSeqHelper extends BaseInfoHelper
{
  private String folderId;
  private int isGroupAware;

  public FolderGetChangeSeqHelper(String folderId, int isGroupAware)
  {
    this.folderId = folderId;
    this.isGroupAware = isGroupAware;
  }

  @Override
  protected ApiResponse doApi(ApiConfig apicfg)
    throws MalformedURLException, ProtocolException, IOException, SAXException
  {
    // Here the group flag is an int, not a boolean as in the other helpers, and only the token is
    // sent, with no user id.
    GetChangeSeqRequest request = new GetChangeSeqRequest(apicfg.getToken(), this.folderId, this.isGroupAware);
    InfoRelayApi ir = new InfoRelayApi(apicfg.getInfoRelay(), "https://approxy.filecloud.example/api/", apicfg.isPrivate);
    return ir.folderGetChangeSeq(request);
  }
}
