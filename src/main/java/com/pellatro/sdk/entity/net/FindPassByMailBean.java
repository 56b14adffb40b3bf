/*
 * The SEFindPasswordBean shape under another name; it declares no members.
 */
package com.pellatro.sdk.entity.net;

public class FindPassByMailBean extends SEFindPasswordBean {
}
