/*
 * A raw BaseBean subclass with no members of its own.
 */
package com.pellatro.sdk.entity.net;

public class InvitationDetailBean extends BaseBean {
}
