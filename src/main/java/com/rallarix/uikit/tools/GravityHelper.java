/*
 * Converts relative horizontal gravity into absolute gravity for one layout direction, returning
 * any value without the relative flag unchanged.
 */
package com.rallarix.uikit.tools;

import android.view.Gravity;
import android.view.View;

public class GravityHelper extends Gravity {
	// Turns relative START/END gravity into absolute LEFT/RIGHT for the given layout direction.
	public static int resolveGravity(int gravity, int layoutDirection) {
		if ((Gravity.RELATIVE_LAYOUT_DIRECTION & gravity) > 0) {
			// START and END each hold the relative flag plus horizontal bits, so clearing one
			// clears both. For example, START under RTL comes out as RIGHT.
			if ((gravity & Gravity.START) == Gravity.START) {
				gravity &= ~Gravity.START;
				if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
					gravity |= Gravity.RIGHT;
				} else {
					gravity |= Gravity.LEFT;
				}
			} else  if ((gravity & Gravity.END) == Gravity.END) {
				gravity &= ~Gravity.END;
				if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
					gravity |= Gravity.LEFT;
				} else {
					gravity |= Gravity.RIGHT;
				}
			}
			// This is also reached when neither START nor END matched, such as CENTER_HORIZONTAL
			// with the flag, which then only loses the flag.
			gravity &= ~Gravity.RELATIVE_LAYOUT_DIRECTION;
		}
		return gravity;
	}
}
