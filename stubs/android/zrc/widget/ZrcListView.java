/* Stand-in for the Zrc pull-to-refresh library's ZrcListView: a small replacement written from its callers.
 * A ListView whose header (setHeadable) appears when the list is pulled down at its top; letting go far
 * enough calls the refresh listener's onStart(), and setRefreshSuccess/Fail show the message, then hide
 * the header. Item clicks reach the listener with the position in the adapter's data (header excluded). */
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class ZrcListView extends ListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private SimpleHeader header;
	private OnStartListener refreshListener;
	private float downY;
	private boolean pulling, pulledEnough, refreshing;
	private final Runnable hideHeader = new Runnable() {
		@Override
		public void run() {
			header.hide();
		}
	};

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
		addHeaderView(header, null, false);
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - getHeaderViewsCount();
				if (index >= 0 && index < getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
					listener.onItemClick(ZrcListView.this, view, index, id);
				}
			}
		});
	}

	public void setRefreshSuccess(String message) {
		endRefresh(message);
	}

	public void setRefreshFail(String message) {
		endRefresh(message);
	}

	/** Nothing to do: no caller sets a load-more listener or footer. */
	public void setLoadMoreSuccess() {
	}

	/** Nothing to do: no caller sets a load-more listener or footer. */
	public void startLoadMore() {
	}

	private void endRefresh(String message) {
		if (!refreshing) {
			return;
		}
		refreshing = false;
		header.show(message, false);
		// The message stays a fixed 800 ms and then the header simply vanishes, rather than
		// scrolling back as Zrc's header does.
		postDelayed(hideHeader, 800);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (header != null && !refreshing) {
			float dy = ev.getY() - downY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (pulling || (dy > 0 && atTop())) {
					pulling = true;
					// The header keeps one height and the list does not follow the finger, unlike
					// Zrc's, which stretches with the pull.
					pulledEnough = dy > 60 * getResources().getDisplayMetrics().density;
					removeCallbacks(hideHeader);
					header.show(pulledEnough ? "松开刷新" : "下拉刷新", false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					if (pulledEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						refreshing = true;
						header.show("正在刷新...", true);
						if (refreshListener != null) {
							refreshListener.onStart();
						}
					} else {
						header.hide();
					}
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}
}
