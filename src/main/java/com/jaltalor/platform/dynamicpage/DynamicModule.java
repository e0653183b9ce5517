/*
 * Describes one item of a dynamic page through read-only accessors for its type, title, subtitle,
 * icon, order, link and extra text. The nested ActionParams is a mutable holder that implements
 * them. It adds setters, a code and a source kept outside the interface, and two alias setters
 * that write the same icon and link fields as setIcon and setLink.
 */
package com.jaltalor.platform.dynamicpage;

public interface DynamicModule {
    
    int getType();
    
    String getTitle();
    
    String getSubtitle();
    
    String getIcon();
    
    int getOrder();
    
    String getLink();
    
    String getExtra();
    
    /**
     * Plain holder with no validation; unset strings stay null and unset ints stay 0.
     */
    class ActionParams implements DynamicModule {
        private int type;
        private String title;
        private String icon;
        private int order;
        private String subtitle;
        private String link;
        private String extra;
        private String code;
        private String source;
        
        @Override
        public int getType() {
            return type;
        }
        
        public void setType(int type) {
            this.type = type;
        }
        
        public void setTitle(String title) {
            this.title = title;
        }
        
        @Override
        public String getTitle() {
            return title;
        }
        
        public void setOrder(int order) {
            this.order = order;
        }
        
        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
        
        @Override
        public String getSubtitle() {
            return subtitle;
        }
        
        public void setIcon(String icon) {
            this.icon = icon;
        }
        
        @Override
        public String getIcon() {
            return icon;
        }
        
        public void setLink(String url) {
            this.link = url;
        }
        
        @Override
        public int getOrder() {
            return order;
        }
        
        public void setExtra(String contentExt) {
            this.extra = contentExt;
        }
        
        @Override
        public String getLink() {
            return link;
        }
        
        @Override
        public String getExtra() {
            return extra;
        }

        /**
         * Writes icon, so whichever of setIcon and setImageUrl runs last decides what getIcon
         * returns.
         */
        public void setImageUrl(String url) {
            this.icon = url;
        }

        /**
         * Same field as setLink: getLink returns whichever of setLink and setActionUrl ran last.
         */
        public void setActionUrl(String url) {
            this.link = url;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * code and source are not part of DynamicModule, so callers need the ActionParams type to
         * read them.
         */
        public String getCode() {
            return code;
        }

        /** the page the click came from */
        public void setSource(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }
    }
}
