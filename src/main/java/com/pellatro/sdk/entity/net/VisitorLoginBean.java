/*
 * The SEVisitorLoginBean shape under its own name, with nothing added.
 */
package com.pellatro.sdk.entity.net;

public class VisitorLoginBean extends SEVisitorLoginBean {
}
