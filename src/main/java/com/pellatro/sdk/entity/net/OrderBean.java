/*
 * The order answer, whose data holds two strings, product_id and order, read with getProduct_id()
 * and getOrder().
 */
package com.pellatro.sdk.entity.net;

public class OrderBean extends BaseBean<OrderBean.DetailData> {
    public class DetailData {
        private String product_id;
        private String order;

        public String getProduct_id() {
            return product_id;
        }

        public String getOrder() {
            return order;
        }
    }
}
