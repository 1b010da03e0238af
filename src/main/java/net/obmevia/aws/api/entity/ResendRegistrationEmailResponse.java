/*
 * Reply type that adds no fields; its handler fills only status and logmessage.
 */
package net.obmevia.aws.api.entity;

public class ResendRegistrationEmailResponse extends ApiResponse {
}
