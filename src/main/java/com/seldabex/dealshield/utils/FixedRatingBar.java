package com.seldabex.dealshield.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldabex.dealshield.R;

/**
 * Always shows five stars, all off until setRating is called.
 */
public class FixedRatingBar extends LinearLayout {

	public FixedRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOrientation(HORIZONTAL);

		LayoutParams lp = new  LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(2, 0, 2, 0);
		
		// Fixed at five stars, each added with default layout params.
		for (int i=0;i<5;i++) {
			ImageView img = new ImageView(context);
			img.setAdjustViewBounds(true);
			img.setImageDrawable(getResources().getDrawable(R.drawable.dealshield_btn_rating_star_off_normal_holo_light));
			addView(img);
		}

	}

	/**
	 * Lights the first rating stars, so rating 2 lights two. A rating of 0 or less lights none, and
	 * 5 or more lights all five.
	 */
	public void setRating(int rating) {

		// Every star is set, so a lower rating later switches off the stars lit earlier.
		for (int i=0;i<this.getChildCount();i++) {
			ImageView img = (ImageView) this.getChildAt(i);
			img.setImageDrawable(getResources().getDrawable(i<rating ? R.drawable.dealshield_btn_rating_star_on_normal_holo_light : R.drawable.dealshield_btn_rating_star_off_normal_holo_light));
		}
	}

}
