/*
 * A raw BaseBean whose data type is unset, with no fields of its own.
 */
package com.pellatro.sdk.entity.net;

public class FaceSwitchBean extends BaseBean {
}
