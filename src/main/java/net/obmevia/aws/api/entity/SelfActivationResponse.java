/*
 * Reply type that adds no fields to ApiResponse's status and log message.
 */
package net.obmevia.aws.api.entity;

public class SelfActivationResponse extends ApiResponse {
}
