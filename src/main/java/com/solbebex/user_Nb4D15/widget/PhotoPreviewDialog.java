package com.solbebex.user_Nb4D15.widget;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solbebex.user_Nb4D15.R;

/**
 * Full-screen view of a post image: the bitmap already shown stays until the large image has
 * loaded. A tap closes it. scrollY (the page's scroll offset) plays no part in a full-screen view.
 */
public class PhotoPreviewDialog extends BaseDialog {

	public PhotoPreviewDialog(FragmentActivity activity, Bitmap preview, String largeUrl, int scrollY) {
		super(activity, R.style.previewDialog);
		setContentView(R.layout.layout_photo_preview_dialog);
		MyImageView imageView = (MyImageView) findViewById(R.id.photo_preview_image);
		imageView.setImageBitmap(preview);
		imageView.load(largeUrl, false);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
