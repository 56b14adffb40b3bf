/*
 * Shares the SEMailRegisterBean shape; it declares no members.
 */
package com.pellatro.sdk.entity.net;

public class MemberRegisterBean extends SEMailRegisterBean {
}
