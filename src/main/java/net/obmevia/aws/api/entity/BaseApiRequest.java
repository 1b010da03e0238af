package net.obmevia.aws.api.entity;

public interface BaseApiRequest {
	/**
	 * The request as an XML document: the action name in lower case as root, one child per field.
	 */
	public String toXml();
}
