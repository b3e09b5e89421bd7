/*
 * Orders meter table rows with unread meters before read ones, then by tour position, comparing
 * reading times only when both positions are zero.
 */
package com.evnevan.edm.ui.mobile.view.reading.meterlist.internal;

import java.util.Comparator;

public class MeterTableComparator implements Comparator {

	@Override
	public final int compare(final Object object1, final Object object2) {
		MeterTableContentData meter1 = (MeterTableContentData)object1;
		MeterTableContentData meter2 = (MeterTableContentData)object2;
		
		if(!meter1.isRead() && meter2.isRead()) {
			return -1;
		}
		if(meter1.isRead() && !meter2.isRead()) {
			return 1;
		}
		
		if(meter1.getTourPosition() == 0 && meter2.getTourPosition() == 0) {
			if(meter1.getReadingTime() == 0 && meter2.getReadingTime() == 0) return 0;
			return Long.compare(meter1.getReadingTime(), meter2.getReadingTime());
		} else {
			// If only one position is zero, subtraction still decides; for example, positions 0
			// and 5 give -5, so the zero-position meter sorts first.
			return meter1.getTourPosition()-meter2.getTourPosition();
		}
	}
}
