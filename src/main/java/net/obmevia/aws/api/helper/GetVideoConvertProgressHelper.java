/*
 * Asks the web relay for the conversion progress of one video file. The file id is set on an empty
 * request, and the whole ApiConfig is passed to the relay call along with it, not only its host
 * and isPrivate flag.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.WebRelayAPI;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.VideoConvertProgressRequest;

import org.xml.sax.SAXException;

public class GetVideoConvertProgressHelper extends BaseWebHelper {
	private long fileId;
	
	public GetVideoConvertProgressHelper(long fileId) {
		this.fileId = fileId;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		VideoConvertProgressRequest request = new VideoConvertProgressRequest();
		request.setFileId(this.fileId);
		WebRelayAPI wr = new WebRelayAPI(apicfg.getWebRelay(), "https://approxy.asuswebstorage.com/api/", apicfg.isPrivate);
		return wr.getVideoConvertProgress(request, apicfg);
	}

}
