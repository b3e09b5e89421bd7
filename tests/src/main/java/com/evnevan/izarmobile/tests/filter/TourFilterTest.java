/*
 * Runs the tour filter manager of the running program against its database: filters are stored
 * with their criteria, read back, changed, deleted and applied to lists of metering points.
 * Filters come from store, which saves a filter once to get its id and again with criteria that
 * carry that id. Each criterion compares a meter device number.
 */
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
import com.evnevan.persistency.exception.DaoException;

/**
 * tour filters stored, read and deleted with their criteria, and applied to
 * metering points
 */
public class TourFilterTest {

	/**
	 * Looked up per test instance through UI.service, which gives null when the program has not
	 * registered the manager.
	 */
	private final ITourFilterManager filters = UI.service(ITourFilterManager.class);

	/**
	 * stores a filter with its criteria as the options view does: the criteria
	 * take the id of the stored filter
	 */
	private TourFilter store(final String name, final TourFilterCriteria... criteria) throws Exception {
		TourFilter filter = new TourFilter();
		filter.setName(name);
		// The criteria must carry the filter's id, which exists only after this first store; the
		// second store then saves them with the filter.
		filters.storeTourFilter(filter);
		for (TourFilterCriteria each : criteria) {
			each.setTourFilterId(filter.getId());
			filter.getTourFilterCriteria().add(each);
		}
		filters.storeTourFilter(filter);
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
		TourFilter filter = store("Street one", criteria(TourFilterCriteria.PREDICATE_GREATER, "100"),
				criteria(TourFilterCriteria.PREDICATE_LOWER, "200"), criteria(TourFilterCriteria.PREDICATE_LOWER, "300"));
		TourFilter stored = filters.getTourFilter(filter.getId());
		assertEquals("Street one", stored.getName());
		assertEquals(3, stored.getTourFilterCriteria().size());

		// a criterion removed: the others stay stored
		stored.getTourFilterCriteria().remove(2);
		// remove(2) took the third criterion, the one lower than 300. Saving again must drop it,
		// so the filter read back has two.
		filters.storeTourFilter(stored);
		stored = filters.getTourFilter(filter.getId());
		assertEquals(2, stored.getTourFilterCriteria().size());
		boolean listed = false;
		// listed turns true once any filter of the full list has this id.
		for (Iterator i = filters.getAllTourFilter().iterator(); i.hasNext();) {
			listed |= ((TourFilter) i.next()).getId() == filter.getId();
		}
		assertTrue(listed);

		// Deleting the filter must delete its criteria too; this is checked straight through the
		// criteria DAO.
		filters.deleteTourFilter(filter.getId());
		assertNull(filters.getTourFilter(filter.getId()));
		assertTrue(UI.service(ITourFilterCriteriaDao.class).findByTourFilterId(filter.getId()).isEmpty());
	}

	@Test
	public void aReplacedCriterionIsNotStoredAnyMore() throws Exception {
		TourFilter filter = store("Replaced", criteria(TourFilterCriteria.PREDICATE_GREATER, "100"),
				criteria(TourFilterCriteria.PREDICATE_LOWER, "200"));
		TourFilter stored = filters.getTourFilter(filter.getId());
		stored.getTourFilterCriteria().remove(1);
		TourFilterCriteria replacement = criteria(TourFilterCriteria.PREDICATE_LOWER, "300");
		// The replacement is built outside store, so it needs the filter id set by hand. It takes
		// the place of the removed criterion lower than 200, so it comes back second.
		replacement.setTourFilterId(filter.getId());
		stored.getTourFilterCriteria().add(replacement);
		filters.storeTourFilter(stored);
		List criteria = filters.getTourFilter(filter.getId()).getTourFilterCriteria();
		assertEquals(2, criteria.size());
		assertEquals("300", ((TourFilterCriteria) criteria.get(1)).getObject());
	}

	@Test
	public void aCriterionThatCannotBeStoredFailsTheSave() throws Exception {
		try {
			// The object has 33 characters. The save must end in a DaoException, and reaching fail
			// means the save went through.
			store("Too long", criteria(TourFilterCriteria.PREDICATE_EQUALS, "123456789012345678901234567890123"));
			fail("the criterion longer than its column was not refused");
		} catch (DaoException e) {
			// expected
		}
	}

	@Test
	public void aFilterNarrowsMeteringPointsToItsCriteria() throws Exception {
		TourFilter filter = store("Between 1000 and 2000", criteria(TourFilterCriteria.PREDICATE_GREATER, "1000"),
				criteria(TourFilterCriteria.PREDICATE_LOWER, "2000"));
		// Greater than 1000 and lower than 2000 combined: 1500 passes and 2500 fails. In the list
		// below, 999 and 2001 drop out while 2000 is expected to stay.
		assertTrue(filters.isFilterApplicable(filter.getId(), point("1500")));
		assertFalse(filters.isFilterApplicable(filter.getId(), point("2500")));
		MeteringPoint inside = point("2000");
		List filtered = filters.applyFilter(filter.getId(), Arrays.asList(point("999"), inside, point("2001")));
		assertEquals(Arrays.asList(inside), filtered);
	}

	@Test
	public void aFilterWithoutCriteriaKeepsAllMeteringPoints() throws Exception {
		TourFilter filter = store("All");
		List meteringPoints = Arrays.asList(point("1"), point("2"));
		// With no criteria, the result must equal the input list element for element.
		assertEquals(meteringPoints, filters.applyFilter(filter.getId(), meteringPoints));
	}

	@Test
	public void aSystemFilterIsNotChanged() throws Exception {
		TourFilter filter = new TourFilter();
		filter.setName("System");
		// The filter was never stored; the system flag alone must make the store throw.
		filter.setSystemFilter(true);
		try {
			filters.storeTourFilter(filter);
			fail("no ChangingSystemFilterException");
		} catch (ChangingSystemFilterException e) {
			// expected
		}
	}
}
