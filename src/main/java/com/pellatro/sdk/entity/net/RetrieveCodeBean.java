/*
 * The data holds ttl as text, and getTtl() returns it unparsed.
 */
package com.pellatro.sdk.entity.net;

public class RetrieveCodeBean extends BaseBean<RetrieveCodeBean.DetailData> {
    public class DetailData {
        private String ttl;

        public String getTtl() {
            return ttl;
        }
    }
}
