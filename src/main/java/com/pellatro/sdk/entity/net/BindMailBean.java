/*
 * Takes the SEPhoneBindMailBean shape unchanged and declares no members of its own.
 */
package com.pellatro.sdk.entity.net;

public class BindMailBean extends SEPhoneBindMailBean {
}
