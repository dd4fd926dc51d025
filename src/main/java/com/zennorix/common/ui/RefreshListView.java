/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent tracks a downward drag from the
 * top and shows the header by shrinking its negative top padding, while setState moves through
 * DONE, PULL, RELEASE and REFRESHING. Releasing past the header's height calls OnRefresh, and the
 * owner must call onRefreshComplete to return to DONE. Reaching the last row or tapping the footer
 * calls OnLoadMore, which is blocked until onLoadMoreComplete clears the loading flag.
 */
package com.zennorix.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennorix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。头部为 head 布局，底部为 loadmore 布局，
 * 头部占第 0 行，所以数据行从 1 开始
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private static final int RATIO = 2;// 手指移动距离与头部露出距离之比

	private View headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ProgressBar progressBar;
	private View footView;
	private int headHeight;
	private int state = DONE;
	private boolean recording;
	private int startY;
	private boolean loading;
	private boolean loadEnd;
	private IOnRefreshListener refreshListener;
	private IOnLoadMoreListener loadMoreListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.head, this, false);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		// Measured before layout so its height is known; a negative top padding of that height
		// hides the header until it is dragged.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
		footView = inflater.inflate(R.layout.loadmore, this, false);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// recording decides whether this gesture may pull; it starts true only when the header
			// row is the first visible one.
			recording = getFirstVisiblePosition() == 0;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!recording && getFirstVisiblePosition() == 0) {// 滑回顶部时才开始记录
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// Half the finger travel shows. With headHeight 80, a 200 px drag gives shown 100,
				// state RELEASE and top padding 20. A 120 px drag gives shown 60, state PULL and
				// padding -20.
				int shown = (y - startY) / RATIO;
				if (shown > 0) {
					setState(shown > headHeight ? RELEASE : PULL);
					headView.setPadding(0, shown - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			// Without a refresh listener, a full pull simply collapses back to DONE.
			if (state == RELEASE && refreshListener != null) {
				setState(REFRESHING);
				// Padding 0 keeps the whole header visible while refreshing.
				headView.setPadding(0, 0, 0, 0);
				refreshListener.OnRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE) {
			tipsTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			tipsTextView.setText("正在刷新...");
		} else {
			tipsTextView.setText(R.string.head_tips);
		}
		// Any return to DONE hides the header again.
		if (state == DONE) {
			headView.setPadding(0, -headHeight, 0, 0);
		}
	}

	/**
	 * 刷新完成：收起头部，记下更新时间
	 */
	public void onRefreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText(getResources().getString(R.string.head_lastUpdated)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/**
	 * 加载完成
	 * @param isEnd 为 true 时已无更多数据，隐藏底部
	 */
	public void onLoadMoreComplete(boolean isEnd) {
		loading = false;
		loadEnd = isEnd;
		footView.setVisibility(isEnd ? View.GONE : View.VISIBLE);
	}

	private void loadMore() {
		// onScroll fires on every scroll step at the bottom, so this allows one request at a time,
		// none after the end and none during a refresh.
		if (loadMoreListener != null && !loading && !loadEnd && state != REFRESHING) {
			loading = true;
			loadMoreListener.OnLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// getAdapter returns the wrapper that counts the header and footer rows, so a count above
		// 2 means at least one data row; an empty list never loads more by itself.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
				&& getAdapter() != null && getAdapter().getCount() > 2) {
			loadMore();
		}
	}
}
