/*
 * The purchase answer: its data mixes camelCase productId and purchaceToken with snake_case
 * charge_cp_order, charge_money and charge_currency. Anything that maps keys to field names must
 * match each spelling exactly, purchaceToken included, and the amount stays text.
 */
package com.pellatro.sdk.entity.net;

public class PurchaseBean extends BaseBean<PurchaseBean.DetailData> {
    public class DetailData {
        private String productId;
        private String purchaceToken;
        private String charge_cp_order;
        private String charge_money;
        private String charge_currency;

        public String getProductId() {
            return productId;
        }

        public String getPurchaceToken() {
            return purchaceToken;
        }

        public String getCharge_cp_order() {
            return charge_cp_order;
        }

        public String getCharge_money() {
            return charge_money;
        }

        public String getCharge_currency() {
            return charge_currency;
        }
    }
}
