/*
 * Reuses the SEMailRegisterBean answer shape under its own name, adding nothing.
 */
package com.pellatro.sdk.entity.net;

public class BeMemberBean extends SEMailRegisterBean {
}
