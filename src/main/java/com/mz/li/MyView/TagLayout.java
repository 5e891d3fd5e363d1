/*
 * Lays its children out left to right in wrapping rows by rewriting their RelativeLayout margins,
 * with a gap of Device.dip2px(5) between items and between rows.
 */
package com.mz.li.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mz.li.Tool.Device;

public class TagLayout extends RelativeLayout {



	public TagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public TagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public TagLayout(Context context) {
		super(context);
		init();
	}
	
	
	private void init()
	{
		
		// Posted so it runs once, after a layout pass has set getWidth and each child's size; it
		// does not rerun when children change later.
		post(new Runnable() {
			
			@Override
			public void run() {
				int x = 0;
				int y = 0;
				int padingLeft = getPaddingLeft();
				int padingright = getPaddingRight();
				int cColunmWidth = getWidth() - padingLeft - padingright;
				for (int i = 0; i < getChildCount(); i++) {
					View childView = getChildAt(i);
					// The first item of a row never wraps, so an over-wide child still starts at x
					// 0; with 300px usable width, 100px children and a 10px gap, children sit at 0
					// and 110, and the third (ending at 320) moves down.
					if (x > 0)
					{
						if (x+childView.getWidth() > cColunmWidth)
		        		{
		        			// The row advances by the wrapping child's height, not by the tallest
		        			// child of the row above.
		        			y += childView.getHeight() + Device.dip2px(5);
		        			x = 0;
		        		}
					}
		            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)childView.getLayoutParams();
		            layoutParams.leftMargin = x;
		            layoutParams.topMargin = y;
		            childView.setLayoutParams(layoutParams);
		            x += childView.getWidth()+Device.dip2px(5);
		        }
			}
		});

	
	}

}
