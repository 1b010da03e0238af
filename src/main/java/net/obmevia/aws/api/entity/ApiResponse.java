package net.obmevia.aws.api.entity;

/**
 * What every reply carries: status (0 = OK) and logmessage.
 */
public class ApiResponse {
	private int status;
	private String logmessage;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLogmessage() {
		return logmessage;
	}

	public void setLogmessage(String logmessage) {
		this.logmessage = logmessage;
	}
}
