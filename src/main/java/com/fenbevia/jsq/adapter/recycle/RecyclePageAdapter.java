/*
 * Base for endless lists: it adds an end-of-list hint and a loading footer to the footer container
 * and watches view detaches to spot a scroll to the end. When that happens and no load is running,
 * it sets the loading flag, shows the loading footer and calls the subclass's loadMore. Subclasses
 * say when the data has ended through isEnd and clear the loading state with finishLoading. Posted
 * work runs on a main-looper Handler.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;

/**
 * 列表中添加了页脚说明在末尾
 * 	当滑动到末尾位置时需要添加页脚，根据状态显示不同页脚view样式
 */
public abstract class RecyclePageAdapter <T,H extends BaseHolder>  extends EmptyRecyclerAdapter<T, H> {
	private View lastItemFooter;
	private View loadingFooter;
	/**
	 * Set just before loadMore and cleared by finishLoading, so repeated detaches do not start
	 * overlapping loads.
	 */
	private boolean loading;
	/**
	 * Adapter position of the holder attached most recently; checkLoadMore measures the scroll
	 * distance from it.
	 */
	private int lastPosition;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Context context;

	public RecyclePageAdapter(@NonNull Context context){
		this(context,null);
	}

	public RecyclePageAdapter(@NonNull Context context, @Nullable View headerView){
		super(context,headerView,null);
		this.context = context;
	}

	public boolean isLoading() {
		return loading;
	}

	protected final void stopLoading(){
		this.loading = false;
	}

	protected final void startLoading(){
		this.loading = true;
	}

	protected final void finishLoading(){
		// The footer is hidden through the main-looper handler while the flag is cleared at once;
		// both footers exist only after initEmptyView has run.
		post(new Runnable() {
			@Override
			public void run() {
				if(loadingFooter.getVisibility() != View.GONE){
					loadingFooter.setVisibility(View.GONE);
				}
			}
		});
		stopLoading();
	}

	protected void checkLoadMore(int lastDisplayPosition,int currentPosition){
		// Distance between the last attached position and the position of the view now leaving the
		// window.
		int interval = Math.abs(currentPosition-lastDisplayPosition);
		// A check needs no load running, a distance of at least 2, and a distance other than the
		// item count plus one.
		if(!isLoading() && interval - 1 > 0 && interval - 1 != getItemCount()){
			if(isEnd()){
				return;
			}
			// For example, with 30 items, a distance of 5 and an extra count of 2, only a detach
			// at position 22 starts a load.
			if(currentPosition == getItemCount() - ((1+interval) + getExtraCount())){
				startLoading();
				if(loadingFooter.getVisibility() != View.VISIBLE){
					loadingFooter.setVisibility(View.VISIBLE);
				}
				// The data count is passed as lastPosition and the distance as dy.
				loadMore(getDataCount(),interval);
			}
		}
	}

	/**
	 * 真正实现无限加载的方法
	 */
	protected abstract void loadMore(int lastPosition,int dy);

	protected abstract boolean isEnd();

	@Override
	public void onViewAttachedToWindow(BaseHolder holder) {
		super.onViewAttachedToWindow(holder);
		lastPosition = holder.getAdapterPosition();
	}

	/**
	 * 检测是否完全滑动到末尾
	 */
	@Override
	public void onViewDetachedFromWindow(BaseHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Each detach compares its position with the last attach, which is how a scroll to the end
		// is detected.
		checkLoadMore(lastPosition,holder.getAdapterPosition());
	}

	@Override
	public boolean isFooterVisible() {
		return lastItemFooter.getVisibility() == View.VISIBLE || loadingFooter.getVisibility() == View.VISIBLE || super.isFooterVisible();
	}

	@Override
	protected void bindFooter(HeaderFooterAdapter.FooterHolder holder) {
		// The end hint's visibility is refreshed before the footer is bound, so it follows the
		// current isEnd.
		updateFooterVisibility(lastItemFooter);
		super.bindFooter(holder);
	}

	protected void updateFooterVisibility(View lastItemFooterView) {
		lastItemFooterView.setVisibility(isEnd() && getDataCount() > 0?View.VISIBLE:View.GONE);
	}

	/**
	 * 初始化页脚布局 包括列表到底提示和loading布局
	 */
	@Override
	protected void initEmptyView(FrameLayout container) {
		// The superclass sets up the container first; both footers are then added hidden, and
		// finishLoading, checkLoadMore and isFooterVisible rely on them being there.
		super.initEmptyView(container);
		lastItemFooter = createLastItemFooter(container.getContext());
		container.addView(lastItemFooter,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingFooter = createLoadingFooter(container.getContext());
		container.addView(loadingFooter,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lastItemFooter.setVisibility(View.GONE);
		loadingFooter.setVisibility(View.GONE);
	}

	/**
	 * 滑动到底显示loading提示
	 */
	protected View createLoadingFooter(Context container) {
		// Inflated with no parent; initEmptyView gives the layout params when it adds the view.
		return LayoutInflater.from(container).inflate(R.layout.loading_footer_layout,null);
	}

	protected View createLastItemFooter(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.last_item_footer_layout,null);
	}

	protected void postDelayed(Runnable r,long delay){
		handler.postDelayed(r,delay);
	}

	protected void post(Runnable r){
		handler.post(r);
	}

	public Context getContext(){
		return context;
	}
}
