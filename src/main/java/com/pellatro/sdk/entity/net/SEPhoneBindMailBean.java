/*
 * Response whose BaseBean detail type is DetailData, which holds one read-only boolean result.
 */
package com.pellatro.sdk.entity.net;

public class SEPhoneBindMailBean extends BaseBean<SEPhoneBindMailBean.DetailData> {
    public class DetailData {
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}
