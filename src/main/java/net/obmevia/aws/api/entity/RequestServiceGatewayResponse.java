/*
 * Reply adding a servicegateway string to status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class RequestServiceGatewayResponse extends ApiResponse {
	private String servicegateway;

	public String getServicegateway() {
		return servicegateway;
	}

	public void setServicegateway(String servicegateway) {
		this.servicegateway = servicegateway;
	}
}
