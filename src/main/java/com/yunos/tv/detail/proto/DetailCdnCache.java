/*
 * Holds one string, content, as field tag 1 of a Wire protocol buffer message, built either
 * directly or through its Builder.
 */
package com.yunos.tv.detail.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A detail page's data as the CDN cache keeps it on disk (a protocol buffer of one text field).
 */
public final class DetailCdnCache extends Message {

    public static final String DEFAULT_CONTENT = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String content;

    public DetailCdnCache() {
    }

    /**
     * Reached only through Builder.build, which passes the builder's content.
     */
    private DetailCdnCache(Builder builder) {
        content = builder.content;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode depend only on content; a null content hashes to 0.
        return other instanceof DetailCdnCache && equals(content, ((DetailCdnCache) other).content);
    }

    @Override
    public int hashCode() {
        return content == null ? 0 : content.hashCode();
    }

    public static final class Builder extends Message.Builder<DetailCdnCache> {
        public String content;

        public Builder() {
        }

        public Builder(DetailCdnCache message) {
            super(message);
            // A null message leaves content null instead of failing.
            if (message != null) {
                content = message.content;
            }
        }

        /**
         * Returns the builder so calls can chain before build.
         */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        public DetailCdnCache build() {
            return new DetailCdnCache(this);
        }
    }
}
