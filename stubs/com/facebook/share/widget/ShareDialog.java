package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (its package needs AndroidX, not served here):
 * it hands the title and the link to Android's share sheet.
 */
public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, content.contentTitle)
				.putExtra(Intent.EXTRA_TEXT, content.contentTitle + " " + content.contentUrl);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
