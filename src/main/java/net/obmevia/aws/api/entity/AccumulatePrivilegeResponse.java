/*
 * Adds no fields; a reply holds only status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class AccumulatePrivilegeResponse extends ApiResponse {
}
