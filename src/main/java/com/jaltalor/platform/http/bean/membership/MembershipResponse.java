/*
 * Models the membership product reply on its own, without BaseResponse: ret decides success, msg
 * carries the message, and info lists the products. Each product holds a price, an original price,
 * a corner mark and a prompt. Gson fills the fields by name, using the annotations where the JSON
 * key differs.
 */
package com.jaltalor.platform.http.bean.membership;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MembershipResponse {

    private int ret;
    private String msg;
    private MembershipInfo info;

    public String getMsg() {
        return msg;
    }

    public MembershipInfo getInfo() {
        return info;
    }

    public boolean isSuccess() {
        // Only ret 1 counts as success; 0 or any other value is failure.
        return ret == 1;
    }

    public class MembershipInfo {

        private List<MembershipProduct> membership_infos;

        public List<MembershipProduct> getMembershipInfos() {
            return membership_infos;
        }
    }

    public class MembershipProduct {

        private String id;
        private String name;
        private float price;
        /**
         * Gson maps origin_price and corner_mark through these annotations, while membership_infos
         * matches its field name directly.
         */
        @SerializedName("origin_price")
        private float originPrice;
        @SerializedName("corner_mark")
        private String cornerMark;
        private String prompt;

        public float getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public float getOriginPrice() {
            return originPrice;
        }

        public String getCornerMark() {
            return cornerMark;
        }

        public String getPrompt() {
            return prompt;
        }
    }
}
