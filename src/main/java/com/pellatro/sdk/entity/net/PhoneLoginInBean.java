/*
 * Extends SEMixedLoginBean unchanged, like MemberLoginInBean and SocialLoginInBean.
 */
package com.pellatro.sdk.entity.net;

public class PhoneLoginInBean extends SEMixedLoginBean {
}
