/*
 * Another SEMixedLoginBean subclass with no members of its own.
 */
package com.pellatro.sdk.entity.net;

public class SocialLoginInBean extends SEMixedLoginBean {
}
