/*
 * The data holds one boolean, result, read with isResult(); a primitive, so false unless set.
 */
package com.pellatro.sdk.entity.net;

public class CheckAccountBean extends BaseBean<CheckAccountBean.DetailData> {
    public class DetailData {
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}
