/* Stand-in for the Zrc pull-to-refresh library's SimpleHeader: a small replacement written from its callers.
 * The header row ZrcListView shows while pulled or refreshing: a dot in the circle colour and a text.
 * Hidden, it has no height. */
package zrc.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleHeader extends LinearLayout {

	private final LinearLayout row;
	private final View circle;
	private final TextView text;

	public SimpleHeader(Context context) {
		super(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(pad, pad, pad, pad);
		circle = new View(context);
		row.addView(circle, new LayoutParams(pad, pad));
		text = new TextView(context);
		text.setPadding(pad / 2, 0, 0, 0);
		row.addView(text);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		row.setVisibility(GONE);
		setCircleColor(0xff888888);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setCircleColor(int color) {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(color);
		circle.setBackground(dot);
	}

	void show(String message, boolean busy) {
		text.setText(message);
		// The dot only shows or hides, whereas Zrc's header animates its circles while refreshing.
		circle.setVisibility(busy ? VISIBLE : GONE);
		row.setVisibility(VISIBLE);
	}

	void hide() {
		row.setVisibility(GONE);
	}
}
