/*
 * Response with no fields of its own; it extends BaseBean with no type argument.
 */
package com.pellatro.sdk.entity.net;

public class SEResetPassBean extends BaseBean {
}
