/*
 * Its data type is an empty class, so only code and message carry information.
 */
package com.pellatro.sdk.entity.net;

public class ResetPassBean extends BaseBean<ResetPassBean.DetailData> {
    public class DetailData {
    }
}
