/*
 * Adds no fields beyond the shared status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class InitAttachableAreaResponse extends ApiResponse {
}
