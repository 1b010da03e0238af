/*
 * Adds no fields; only status and logmessage are carried.
 */
package net.obmevia.aws.api.entity;

public class HasPrivilegeResponse extends ApiResponse {
}
