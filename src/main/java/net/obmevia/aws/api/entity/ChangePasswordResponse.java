/*
 * Adds no fields beyond status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class ChangePasswordResponse extends ApiResponse {
}
