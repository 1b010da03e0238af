/*
 * Adds no fields; a reply holds status and logmessage only.
 */
package net.obmevia.aws.api.entity;

public class InviteToAttachableAreaResponse extends ApiResponse {
}
