package com.jaltalor.platform.http.bean.track;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MetadataContainer {

    /**
     * Groups may nest: each attribute can hold child groups, forming a tree of any depth. Static, so the pages can
     * hand groups on in their arguments (an inner class would drag the unserializable container along).
     */
    public static class MetadataGroup implements Serializable {
        @SerializedName("display_name")
        private String displayName;

        private String kind;

        private List<MetadataAttribute> attributes;

        public String getKind() {
            return kind;
        }

        public List<MetadataAttribute> getAttributes() {
            return attributes;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Static and Serializable. attr_key is an integer code, and the setters let callers build
     * attributes in code as well as from JSON.
     */
    public static class MetadataAttribute implements Serializable {
        @SerializedName("attr_key")
        private int attrKey;
        @SerializedName("display_name")
        private String displayName;
        @SerializedName("attr_value")
        private String attrValue;

        @SerializedName("child_metadatas")
        private List<MetadataGroup> childMetadatas;

        public int getAttrKey() {
            return attrKey;
        }

        public void setAttrKey(int attrKey) {
            this.attrKey = attrKey;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        /**
         * Null when the attribute has no nested groups; walking the tree must check for it.
         */
        public List<MetadataGroup> getChildMetadatas() {
            return childMetadatas;
        }

        public String getAttrValue() {
            return attrValue;
        }
    }
}
