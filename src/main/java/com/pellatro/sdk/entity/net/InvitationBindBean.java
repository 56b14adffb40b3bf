/*
 * Raw BaseBean with untyped data; it declares nothing of its own.
 */
package com.pellatro.sdk.entity.net;

public class InvitationBindBean extends BaseBean {
}
