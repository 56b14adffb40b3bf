/*
 * Untyped BaseBean answer; it adds no fields or methods.
 */
package com.pellatro.sdk.entity.net;

public class InvitationCodeBean extends BaseBean {
}
