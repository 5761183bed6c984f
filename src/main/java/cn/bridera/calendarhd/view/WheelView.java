package cn.bridera.calendarhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A scrolling picker of the given texts, read by item index.
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	/**
	 * Replaces the items; the current item stays where it was, or moves to the last one when the
	 * list got shorter.
	 */
	public void setItems(String[] items, int current) {
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
		setValue(Math.min(current, items.length - 1));
	}

	public int getCurrentItem() {
		return getValue();
	}
}
