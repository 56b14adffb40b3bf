/*
 * Extends SEFindPasswordBean without changes, just as FindPassByMailBean does.
 */
package com.pellatro.sdk.entity.net;

public class FindPassBySMSBean extends SEFindPasswordBean {
}
