/*
 * The same SEMailRegisterBean shape as MemberRegisterBean, with nothing added.
 */
package com.pellatro.sdk.entity.net;

public class PhoneRegisterBean extends SEMailRegisterBean {
}
