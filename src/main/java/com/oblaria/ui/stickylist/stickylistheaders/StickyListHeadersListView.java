package com.oblaria.ui.stickylist.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows carry a section header above the first item of each header id, with the
 * current section's header pinned at the top. Headers are put inside the item views, so list
 * positions stay the adapter's positions.
 */
public class StickyListHeadersListView extends ListView {
	private StickyListHeadersAdapter mAdapter;
	private OnHeaderClickListener mOnHeaderClickListener;
	private boolean mDrawingListUnderStickyHeader;
	private View mStickyHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(new WrapperAdapter());
	}

	private boolean isFirstOfSection(int position) {
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		if (mAdapter == null || getChildCount() == 0 || first >= mAdapter.getCount()) {
			return;
		}
		// The header of the first visible row's section, pinned at the top, pushed up by the next section's row.
		mStickyHeader = mAdapter.getHeaderView(first, mStickyHeader, this);
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, getWidth(), mStickyHeader.getMeasuredHeight());
		int top = 0;
		if (getChildCount() > 1 && first + 1 < mAdapter.getCount() && isFirstOfSection(first + 1)) {
			top = Math.min(0, getChildAt(1).getTop() - mStickyHeader.getMeasuredHeight());
		}
		canvas.save();
		canvas.translate(0, mDrawingListUnderStickyHeader ? top : Math.max(top, getChildAt(0).getTop()));
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	/** Wraps each item view with its section header when it is the first of its section. */
	private class WrapperAdapter extends BaseAdapter {
		WrapperAdapter() {
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper = (LinearLayout) convertView;
			View header = null, item = null;
			if (wrapper == null) {
				wrapper = new LinearLayout(getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
			} else {
				header = (View) wrapper.getTag();
				item = wrapper.getChildAt(wrapper.getChildCount() - 1);
			}
			wrapper.removeAllViews();
			item = mAdapter.getView(position, item, wrapper);
			if (isFirstOfSection(position)) {
				final View h = mAdapter.getHeaderView(position, header, wrapper);
				wrapper.setTag(h);
				h.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnHeaderClickListener != null) {
							mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, h, position,
									mAdapter.getHeaderId(position), false);
						}
					}
				});
				wrapper.addView(h);
			}
			wrapper.addView(item);
			return wrapper;
		}
	}
}
