/*
 * Sends a job message to a named queue through the job relay API. The constructor stores the queue
 * and message, and doApi wraps them in a SubmitJobRequest and submits it to the relay host named
 * in the config.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.JobRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SubmitJobRequest;

import org.xml.sax.SAXException;

public class SubmitJobHelper extends BaseHelper{
	private String queue;
	private String message;
	
	public SubmitJobHelper(String queue, String message) {
		this.queue = queue;
		this.message = message;
	}

	@Override
	protected ApiResponse doApi(ApiConfig apicfg)
			throws MalformedURLException, ProtocolException, IOException,
			SAXException {
		SubmitJobRequest request = new SubmitJobRequest(this.queue, this.message);
		// A new client is built on each call: the host comes from apicfg.jobRelay, the base URL is
		// fixed, and the config's isPrivate flag is passed through.
		JobRelayApi jr = new JobRelayApi(apicfg.jobRelay, "https://api-proxy.example/api/", apicfg.isPrivate);
		return jr.submitJob(request);
	}

}
