/*
 * Keeps the builder's values in public fields, where the SDK's class exposes them through getters.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link content (its package needs AndroidX, not served here).
 */
public class ShareLinkContent {
	public final Uri contentUrl, imageUrl;
	public final String contentTitle, contentDescription;

	ShareLinkContent(Builder b) {
		contentUrl = b.contentUrl;
		imageUrl = b.imageUrl;
		contentTitle = b.contentTitle;
		contentDescription = b.contentDescription;
	}

	public static class Builder {
		Uri contentUrl, imageUrl;
		String contentTitle, contentDescription;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
