/*
 * Recipient chip: a span that draws one contact's user name as a bitmap over a background. The
 * bitmap is sized from the text as measured with a paint set up from the activity's resources.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.alibaba.commons.util.FontUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.relation.Contacts;

class ReceiverSpan extends DynamicDrawableSpan {
	final DeliveryDraftActivity draftActivity;
	private Contacts contact;
	private Paint paint;

	public ReceiverSpan(DeliveryDraftActivity draftActivity, Contacts contact) {
		super(DynamicDrawableSpan.ALIGN_BASELINE);
		this.draftActivity = draftActivity;
		this.contact = contact;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(draftActivity.resources.getColor(R.color.common_foreground));
		paint.setTextSize(draftActivity.resources.getDimensionPixelSize(R.dimen.delivery_draft_to_field_text_size));
	}

	public Contacts getContact() {
		return contact;
	}

	@Override
	public Drawable getDrawable() {
		String userName = contact.getUserName();
		final int textWidth = (int) paint.measureText(userName);
		final int textHeight = (int) FontUtils.getTextHeight(paint);
		// The canvas adds 36 pixels each way around the text; for example, text 100 wide and 20
		// high gives a 136 by 56 bitmap.
		final int canvasWidth = textWidth + 12 + 24;
		final int canvasHeight = textHeight + 12 + 24;
		Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable bgRecvName = draftActivity.getResources().getDrawable(R.drawable.bg_recv_name);
		// In that example the background spans 6 to 124 across and 6 to 44 down. This leaves 6
		// pixels at the top and left, and 12 at the right and bottom.
		Rect bounds = new Rect(6, 6, textWidth + 24, textHeight + 24);
		bgRecvName.setBounds(bounds);
		bgRecvName.draw(canvas);
		int centerY = (int) FontUtils.getTextBaseline(paint, (bounds.bottom / 2));
		// The text is centred horizontally, giving x = 68 - 50 = 18 in the example. The baseline
		// is worked out from half of bounds.bottom (22 in the example) and then shifted down by 6.
		canvas.drawText(userName, canvasWidth / 2 - textWidth / 2, centerY + 6, paint);
		Drawable drawable = new BitmapDrawable(draftActivity.getResources(), bitmap);
		drawable.setBounds(0, 0, canvasWidth, canvasHeight);
		return drawable;
	}

}
