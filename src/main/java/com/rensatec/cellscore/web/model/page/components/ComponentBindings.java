/*
 * Binding data for a component reference: a bind expression and two optional page links, read from
 * "nativeLink" and "link". Each field stays null when its key is missing.
 */
package com.rensatec.cellscore.web.model.page.components;

import com.google.gson.annotations.SerializedName;

public class ComponentBindings {
    @SerializedName("bind")
    private String bindExpression;

    @SerializedName("nativeLink")
    private PageLink nativeLink;

    @SerializedName("link")
    private PageLink link;

    public String getBindExpression() {
        return bindExpression;
    }

    public PageLink getNativeLink() {
        return nativeLink;
    }

    public PageLink getLink() {
        return link;
    }

    public static class PageLink {
        @SerializedName("page")
        private String page;

        public String getPage() {
            return page;
        }
    }
}
