/*
 * Describes a category's album attributes as a tree: each Metadata holds a list of Attributes, and
 * each attribute may hold child Metadata of its own. MetadataListCallback delivers the top level.
 */
package com.jaltalor.platform.sdk.category;

import java.util.List;

/**
 * A group of a category's album attributes (e.g. age, theme); each attribute may hold groups of its own.
 */
public class Metadata {
    private String kind;
    private String displayName;
    /**
     * May be null when unset; code walking the tree must check it before iterating.
     */
    private List<Attributes> attributes;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<Attributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attributes> attributes) {
        this.attributes = attributes;
    }

    /**
     * One selectable value in a Metadata group: an int key, a String value and a display name.
     */
    public static class Attributes {
        private int attrKey;
        private String attrValue;
        private String displayName;
        /**
         * Nests the tree one level deeper; a full walk has to recurse through these and stop where
         * the list is null or empty.
         */
        private List<Metadata> childMetadatas;

        public int getAttrKey() {
            return attrKey;
        }

        public void setAttrKey(int attrKey) {
            this.attrKey = attrKey;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public List<Metadata> getChildMetadatas() {
            return childMetadatas;
        }

        public void setChildMetadatas(List<Metadata> childMetadatas) {
            this.childMetadatas = childMetadatas;
        }
    }
}
