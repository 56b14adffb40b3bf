/*
 * The answer's data holds is_bind, read with isBind(); it is a primitive, so false unless set.
 */
package com.pellatro.sdk.entity.net;

public class BindPhoneBean extends BaseBean<BindPhoneBean.DetailData> {
    public class DetailData {
        private boolean is_bind;

        public boolean isBind() {
            return is_bind;
        }
    }
}
