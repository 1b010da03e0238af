/*
 * Reply type adding no fields beyond ApiResponse's status and log message.
 */
package net.obmevia.aws.api.entity;

public class UpdateLoginResponse extends ApiResponse {
}
