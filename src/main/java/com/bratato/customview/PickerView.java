/*
 * Draws a vertical wheel of strings: the entry at mCurrentSelected sits in the middle, largest and
 * most opaque, and its neighbours shrink and fade with distance along a parabola. Dragging changes
 * mMoveLen, and each time it passes half a row the list itself is rotated by one entry, head to
 * tail or tail to head. The selected index therefore stays put while the wheel wraps around. On
 * release, updateRunnable eases mMoveLen back to zero in fixed steps on the main thread and then
 * reports the middle entry to the listener.
 */
package com.bratato.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：上下滑动选择一项，选中项在中间且字最大，越往两边字越小越淡，循环滚动。
 * 滑动停止后回调onSelectListener.onSelect(选中的文字)。
 */
public class PickerView extends View {

	// text之间间距和minTextSize之比
	private static final float MARGIN_ALPHA = 2.8f;
	// 自动回滚到中间的速度
	private static final float SPEED = 2;
	// 回滚每帧的间隔
	private static final int FRAME_TIME = 10;

	private List<String> mDataList = new ArrayList<String>();
	// 选中的位置，这个位置是mDataList的中心位置，一直不变
	private int mCurrentSelected;
	private Paint mPaint;

	/**
	 * These are defaults only; onMeasure replaces both text sizes with values derived from the
	 * view height.
	 */
	private float mMaxTextSize = 80;
	private float mMinTextSize = 40;
	private float mMaxTextAlpha = 255;
	private float mMinTextAlpha = 120;
	private int mColorText = 0x333333;

	private int mViewHeight;
	private int mViewWidth;

	private float mLastDownY;
	// 滑动的距离
	private float mMoveLen = 0;
	private boolean isInit = false;
	private onSelectListener mSelectListener;

	private final Handler updateHandler = new Handler(Looper.getMainLooper());
	/**
	 * Stops a second roll-back chain from being posted while one is already running.
	 */
	private boolean animating = false;

	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			// Example with SPEED 2: an offset of 7 goes to 5, 3 and 1, then snaps to 0 on the next
			// frame, each step about 10 ms apart.
			if (Math.abs(mMoveLen) < SPEED) {
				mMoveLen = 0;
				animating = false;
				performSelect();
			} else {
				// 这里mMoveLen / Math.abs(mMoveLen)是为了保有mMoveLen的正负号，以实现上滚或下滚
				mMoveLen = mMoveLen - mMoveLen / Math.abs(mMoveLen) * SPEED;
				updateHandler.postDelayed(this, FRAME_TIME);
			}
			invalidate();
		}
	};

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setColor(mColorText);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	private void performSelect() {
		if (mSelectListener != null && mCurrentSelected >= 0 && mCurrentSelected < mDataList.size()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	/**
	 * 设置数据，默认选中中间一项
	 */
	public void setData(List<String> datas) {
		// The list is copied so the rotations below never change the caller's list.
		mDataList = new ArrayList<String>(datas);
		// Example: 5 entries select index 2; 4 entries also select index 2, leaving two entries
		// above and one below.
		mCurrentSelected = mDataList.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	/**
	 * 选中第selected项
	 */
	public void setSelected(int selected) {
		if (selected < 0 || selected >= mDataList.size()) {
			return;
		}
		mCurrentSelected = selected;
		// Rotates the list until the chosen entry sits at size/2. Example: with [a,b,c,d,e] and
		// selected 4, distance is -2, and two head-to-tail moves give [c,d,e,a,b] with e at index
		// 2.
		int distance = mDataList.size() / 2 - mCurrentSelected;
		if (distance < 0) {
			for (int i = 0; i < -distance; i++) {
				moveHeadToTail();
				mCurrentSelected--;
			}
		} else if (distance > 0) {
			for (int i = 0; i < distance; i++) {
				moveTailToHead();
				mCurrentSelected++;
			}
		}
		invalidate();
	}

	/**
	 * 选中内容为mSelectItem的项
	 */
	public void setSelected(String mSelectItem) {
		// Only the first equal entry is selected; if none matches, nothing changes.
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).equals(mSelectItem)) {
				setSelected(i);
				break;
			}
		}
	}

	private void moveHeadToTail() {
		if (mDataList.isEmpty()) {
			return;
		}
		String head = mDataList.remove(0);
		mDataList.add(head);
	}

	private void moveTailToHead() {
		if (mDataList.isEmpty()) {
			return;
		}
		String tail = mDataList.remove(mDataList.size() - 1);
		mDataList.add(0, tail);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewHeight = getMeasuredHeight();
		mViewWidth = getMeasuredWidth();
		// 按照View的高度计算字体大小
		mMaxTextSize = mViewHeight / 4.0f;
		// Example: a view 200 px tall gives 50 px text in the middle and 25 px at the smallest.
		mMinTextSize = mMaxTextSize / 2f;
		// onDraw draws nothing until this is set, because the text sizes and view size come from
		// measuring.
		isInit = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 根据index绘制view
		if (isInit && !mDataList.isEmpty()) {
			drawData(canvas);
		}
	}

	private void drawData(Canvas canvas) {
		// 先绘制选中的text再往上往下绘制其余的text
		float scale = parabola(mViewHeight / 4.0f, mMoveLen);
		// The scale is 1 at zero offset and falls to 0 at a quarter of the view height; size and
		// alpha are interpolated between their min and max by it.
		float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
		mPaint.setTextSize(size);
		mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
		// text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
		float x = mViewWidth / 2.0f;
		float y = mViewHeight / 2.0f + mMoveLen;
		FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// Shifting by the midpoint of the font's top and bottom centres the glyphs on y instead of
		// setting them on it as a baseline.
		float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
		canvas.drawText(mDataList.get(mCurrentSelected), x, baseline, mPaint);
		// 绘制上方data
		for (int i = 1; mCurrentSelected - i >= 0; i++) {
			drawOtherText(canvas, i, -1);
		}
		// 绘制下方data
		for (int i = 1; mCurrentSelected + i < mDataList.size(); i++) {
			drawOtherText(canvas, i, 1);
		}
	}

	/**
	 * @param position
	 *            距离mCurrentSelected的差值
	 * @param type
	 *            1表示向下绘制，-1表示向上绘制
	 */
	private void drawOtherText(Canvas canvas, int position, int type) {
		// Rows are spaced MARGIN_ALPHA times the smallest text size apart, and the type sign makes
		// every row move with the drag. Example: min size 25 and no drag put the first neighbour
		// 70 px from the centre.
		float d = MARGIN_ALPHA * mMinTextSize * position + type * mMoveLen;
		float scale = parabola(mViewHeight / 4.0f, d);
		float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
		mPaint.setTextSize(size);
		mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
		float y = mViewHeight / 2.0f + type * d;
		FontMetricsInt fmi = mPaint.getFontMetricsInt();
		float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
		canvas.drawText(mDataList.get(mCurrentSelected + type * position), mViewWidth / 2.0f, baseline, mPaint);
	}

	/**
	 * 抛物线
	 *
	 * @param zero
	 *            零点坐标
	 * @param x
	 *            偏移量
	 * @return scale
	 */
	private float parabola(float zero, float x) {
		// Avoids dividing by zero before the view has a height.
		if (zero <= 0) {
			return 0;
		}
		// Example: an offset of half the zero point gives 1 - 0.25 = 0.75; beyond the zero point
		// the result is clamped to 0.
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away from the picker.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A new touch stops any roll-back in progress, so the drag continues from the current
			// offset.
			updateHandler.removeCallbacks(updateRunnable);
			animating = false;
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds only the movement since the previous event, because mLastDownY is updated on
			// every move.
			mMoveLen += (event.getY() - mLastDownY);
			float step = MARGIN_ALPHA * mMinTextSize;
			// Past half a row, the list rotates by one entry and the offset shifts back by a row,
			// which keeps it near zero. Example: with a 70 px step, an offset of 40 moves the tail
			// to the head and becomes -30.
			if (mMoveLen > step / 2) {
				// 往下滑超过离开距离
				moveTailToHead();
				mMoveLen = mMoveLen - step;
			} else if (mMoveLen < -step / 2) {
				// 往上滑超过离开距离
				moveHeadToTail();
				mMoveLen = mMoveLen + step;
			}
			mLastDownY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			doUp();
			break;
		default:
			break;
		}
		// Returning true claims the whole gesture, so move and up events keep arriving here.
		return true;
	}

	/**
	 * On release, a zero offset reports the selection at once; otherwise the roll-back starts, and
	 * the animating flag stops repeated up or cancel events from posting extra chains.
	 */
	private void doUp() {
		// 抬起手后mCurrentSelected的位置由当前位置move到中间选中位置
		if (Math.abs(mMoveLen) < 0.0001) {
			mMoveLen = 0;
			performSelect();
			return;
		}
		if (!animating) {
			animating = true;
			updateHandler.postDelayed(updateRunnable, FRAME_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the pending frame so no roll-back step runs after detaching; the offset resets
		// to 0.
		updateHandler.removeCallbacks(updateRunnable);
		mMoveLen = 0;
		if (animating) {
			// 回滚没有完成时也告诉选中的结果
			animating = false;
			performSelect();
		}
	}

	/**
	 * 选中回调
	 */
	public interface onSelectListener {
		/**
		 * Receives the text of the middle entry after each drag has settled.
		 */
		void onSelect(String text);
	}
}
