/*
 * The SEMixedLoginBean shape under its own name, adding nothing.
 */
package com.pellatro.sdk.entity.net;

public class MemberLoginInBean extends SEMixedLoginBean {
}
