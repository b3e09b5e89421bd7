package com.evnevan.izarmobile.tests.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.filter.dao.ITourFilterCriteriaDao;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.dao.TourFilterCriteria;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.tour.filter.manager.exception.ChangingSystemFilterException;
import com.evnevan.izarmobile.tests.UI;

/**
 * tour filters stored, read and deleted with their criteria, and applied to
 * metering points
 */
public class TourFilterTest {

	private final ITourFilterManager filters = UI.service(ITourFilterManager.class);

	private static TourFilter filter(final String name, final short predicate1, final String object1,
			final short predicate2, final String object2) {
		TourFilter filter = new TourFilter();
		filter.setName(name);
		filter.getTourFilterCriteria().add(criteria(predicate1, object1));
		filter.getTourFilterCriteria().add(criteria(predicate2, object2));
		return filter;
	}

	private static TourFilterCriteria criteria(final short predicate, final String meterNumber) {
		TourFilterCriteria criteria = new TourFilterCriteria();
		criteria.setSubject(TourFilterCriteria.SUBJECT_METER_DEVICE_NUMBER);
		criteria.setPredicate(predicate);
		criteria.setObject(meterNumber);
		return criteria;
	}

	private static MeteringPoint point(final String meterNumber) {
		MeteringPoint point = new MeteringPoint();
		point.setMeterDeviceNumber(meterNumber);
		return point;
	}

	@Test
	public void storesReadsAndDeletesAFilterWithItsCriteria() throws Exception {
		TourFilter filter = filter("Street one", TourFilterCriteria.PREDICATE_GREATER, "100",
				TourFilterCriteria.PREDICATE_LOWER, "200");
		filters.storeTourFilter(filter);
		TourFilter stored = filters.getTourFilter(filter.getId());
		assertEquals("Street one", stored.getName());
		assertEquals(2, stored.getTourFilterCriteria().size());
		boolean listed = false;
		for (Iterator i = filters.getAllTourFilter().iterator(); i.hasNext();) {
			listed |= ((TourFilter) i.next()).getId() == filter.getId();
		}
		assertTrue(listed);

		filters.deleteTourFilter(filter.getId());
		assertNull(filters.getTourFilter(filter.getId()));
		assertTrue(UI.service(ITourFilterCriteriaDao.class).findByTourFilterId(filter.getId()).isEmpty());
	}

	@Test
	public void aFilterNarrowsMeteringPointsToItsCriteria() throws Exception {
		TourFilter filter = filter("Between 1000 and 2000", TourFilterCriteria.PREDICATE_GREATER, "1000",
				TourFilterCriteria.PREDICATE_LOWER, "2000");
		filters.storeTourFilter(filter);
		assertTrue(filters.isFilterApplicable(filter.getId(), point("1500")));
		assertFalse(filters.isFilterApplicable(filter.getId(), point("2500")));
		MeteringPoint inside = point("2000");
		List filtered = filters.applyFilter(filter.getId(), Arrays.asList(point("999"), inside, point("2001")));
		assertEquals(Arrays.asList(inside), filtered);
	}

	@Test
	public void aSystemFilterIsNotChanged() throws Exception {
		TourFilter filter = filter("System", TourFilterCriteria.PREDICATE_EQUALS, "1",
				TourFilterCriteria.PREDICATE_EQUALS, "1");
		filter.setSystemFilter(true);
		try {
			filters.storeTourFilter(filter);
			fail("no ChangingSystemFilterException");
		} catch (ChangingSystemFilterException e) {
			// expected
		}
	}
}
