/*
 * Shows a panel where the user picks a tour filter from a dropdown and views or edits that
 * filter's criteria rows. The constructor looks up the look-and-feel and filter services, builds
 * the title and the filter combo, then calls initData to load the filters, fill the combo, build
 * the criteria rows and select the current filter. Choosing a filter goes through
 * setCurrentFilter, which rebuilds the whole criteria area from currentFilter. Editable rows store
 * their widgets in three parallel lists indexed by row, and each row's listeners get that index.
 * updateFilterCriteria and removeFilterCriteria take the same index.
 */
package com.evnevan.edm.ui.mobile.view.options.tourfilter.internal;

import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.dao.TourFilterCriteria;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.IButton;
import com.evnevan.lookandfeel.IDropdownList;
import com.evnevan.lookandfeel.ILabel;
import com.evnevan.lookandfeel.IListEntry;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IText;
import com.evnevan.lookandfeel.IUIAttributes;
import com.evnevan.lookandfeel.event.AbstractS4SelectionListener;
import com.evnevan.lookandfeel.rendering.IStringRenderer;
import com.evnevan.lookandfeel.rendering.ListEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.log.LogService;

public class TourFilterOptionsPanel {

	private ILookAndFeelManager lookAndFeelManager = null;
	
	private ITourFilterManager filterManager = null;
	
	private IDropdownList availableFiltersCombo = null;
	
	/**
	 * Kept in the same order as the combo entries, so a combo selection index can be used directly
	 * as an index into this list.
	 */
	private final List availableFilters = new Vector();
	
	/**
	 * Null until initData picks a default or a caller sets it; every rebuild of the criteria area
	 * reads it.
	 */
	private TourFilter currentFilter = null;
	
	/**
	 * Recreated by each initDetailData call; the previous one is disposed first.
	 */
	private Composite filterDetailsComposite = null;
	
	/**
	 * Together with criteriaPredicates and criteriaObjects, element i holds row i's widget. These
	 * lists are filled only for non-system filters, and include the trailing blank row.
	 */
	private final List criteriaSubjects = new Vector();
	
	private final List criteriaPredicates = new Vector();
	
	private final List criteriaObjects = new Vector();
	
	private final Composite innerComposite;
	
	/**
	 * The combo must exist before initData runs, because initData fills it and selects the current
	 * filter in it.
	 */
	public TourFilterOptionsPanel(final Composite parent) {
		super();

		lookAndFeelManager = (ILookAndFeelManager)Activator.getInstance().getService(ILookAndFeelManager.class);
		
		filterManager = (ITourFilterManager)Activator.getInstance().getService(ITourFilterManager.class);
		
		innerComposite = lookAndFeelManager.createScrolledComposite(parent, true, true);
		
		innerComposite.setLayout(lookAndFeelManager.getLayoutFactory().createGridLayout(1, false));
		
		addTitle(innerComposite);
		
		addControlFilterSelection(innerComposite);
		
		initData();
	}

	private void addTitle(final Composite parent) {
		final ILabel title = lookAndFeelManager.createTitle(parent, Messages.ACTION_START_TOURFILTEROPTIONSVIEW);
		final GridData data = new GridData();
		data.horizontalIndent = 3;
		title.setLayoutData(data);
	}

	private void addControlFilterSelection(final Composite parent) {
		final Composite control = lookAndFeelManager.createComposite(parent);
		control.setLayout(new RowLayout(SWT.VERTICAL));
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Composite activeFilterComposite = lookAndFeelManager.createComposite(control);
		activeFilterComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
		activeFilterComposite.setBackground(getBackgroundColor());
		lookAndFeelManager.createLabel(activeFilterComposite, Messages.ACTIVE_FILTER);

		availableFiltersCombo = lookAndFeelManager.createCombo(activeFilterComposite);
		availableFiltersCombo.addSelectionListener(new AbstractS4SelectionListener() {
			public void widgetSelected(final SelectionEvent evt) {
				// Maps the selected combo position straight to a filter, which relies on initData
				// having built the entries in availableFilters order.
				final TourFilter filter = (TourFilter)availableFilters.get(availableFiltersCombo.getSelectionIndex());
				setCurrentFilter(filter);
			} // widgetSelected
		});
	} // addControlFilterSelection

	private Color getBackgroundColor() {
		return lookAndFeelManager.getUIAttributes().getColor(IUIAttributes.COLOR_BACKGROUND);
	}

	/**
	 * Reads every filter from the manager into availableFilters, defaults currentFilter, then
	 * builds the combo entries and the detail area.
	 */
	private void initData() {
		// data for combos
		List allFilters = null;
		try {
			allFilters = filterManager.getAllTourFilter();
		} catch (final Exception e) {
			// On failure the method returns before the combo is filled or any detail area is
			// built.
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			return;
		}
		for (final Iterator filterIterator = allFilters.iterator(); filterIterator.hasNext(); ) {
			final TourFilter filter = (TourFilter)filterIterator.next();
			availableFilters.add(filter);
		} // for filterIterator
		// A filter already set, as setNewFilter does, is kept; refresh clears it first, so the
		// first loaded filter becomes current.
		if ((currentFilter  == null) && !allFilters.isEmpty()) {
			currentFilter = (TourFilter)allFilters.get(0);	
		} // if
		
		// The combo displays each filter by its name while each entry keeps the filter object
		// itself.
		final IStringRenderer renderer = new IStringRenderer() {
			public String toString(final Object object) {
				return ((TourFilter)object).getName();
			} // toString
		};
		
		final IListEntry[] entries = new IListEntry[availableFilters.size()];
		for (int i = 0; i < entries.length; ++i) {
			entries[i] = new ListEntry(renderer, availableFilters.get(i));
		} // for i
		
		availableFiltersCombo.setItems(entries);

		// Details are built before the combo text is set; both read currentFilter.
		initDetailData();
		
		setCurrentFilterSelected();
	} // initData

	/**
	 * Clearing the three lists along with disposing the old composite makes row indexes start
	 * again at 0, matching the counter used below.
	 */
	private void initDetailData() {
		if (filterDetailsComposite != null) {
			criteriaSubjects.clear();
			criteriaPredicates.clear();
			criteriaObjects.clear();
			filterDetailsComposite.dispose();
		} // if
		
		filterDetailsComposite = new Composite(innerComposite, SWT.NONE);
		filterDetailsComposite.setLayout(new RowLayout(SWT.VERTICAL));
		filterDetailsComposite.setBackground(getBackgroundColor());
		filterDetailsComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Composite titleComposite = lookAndFeelManager.createComposite(filterDetailsComposite);
		titleComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
		titleComposite.setBackground(getBackgroundColor());
		lookAndFeelManager.createLabel(titleComposite, Messages.FILTER_SUBJECT);
		lookAndFeelManager.createLabel(titleComposite, Messages.FILTER_PREDICATE);
		lookAndFeelManager.createLabel(titleComposite, Messages.FILTER_OBJECT);
		// With no current filter, only the header row of column labels is shown.
		if (currentFilter != null) {
			
			final List criterias = currentFilter.getTourFilterCriteria();
			// Row index handed to every listener of this row; it equals both this row's position
			// in the widget lists and the criteria's position in the filter's list.
			int criteriaCounter = 0;
			for (final Iterator criteriaIterator = criterias.iterator(); criteriaIterator.hasNext(); ) {
				final TourFilterCriteria criteria = (TourFilterCriteria)criteriaIterator.next();
				final Composite criteriaComposite = lookAndFeelManager.createComposite(filterDetailsComposite);
				criteriaComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
				criteriaComposite.setBackground(getBackgroundColor());

				if (!currentFilter.isSystemFilter()) {
					final IDropdownList subjectCombo = lookAndFeelManager.createCombo(criteriaComposite);
					subjectCombo.addModifyListener(new FilterCriteriaModifyListener(this, criteriaCounter));
					final String[] subjects = new String[] {
							Messages.SUBJECT_METER_DEVICE_NUMBER, Messages.SUBJECT_METER_DEVICE_ID};
					subjectCombo.setItems(subjects);
					criteriaSubjects.add(subjectCombo);
					// A subject matching neither case leaves the combo text unset.
					switch (criteria.getSubject()) {
					case TourFilterCriteria.SUBJECT_METER_DEVICE_NUMBER:
						subjectCombo.setText(subjects[0]);
						break;
					case TourFilterCriteria.SUBJECT_METER_DEVICE_ID:
						subjectCombo.setText(subjects[1]);
						break;
					} // switch
					
					final IDropdownList predicateCombo = lookAndFeelManager.createCombo(criteriaComposite);
					predicateCombo.addModifyListener(new FilterCriteriaModifyListener(this, criteriaCounter));
					// updateFilterCriteria saves the selected index itself as the predicate, so
					// this item order decides the stored value: choosing "<" stores 1.
					final String[] predicates = new String[] { "=", "<", ">" };
					predicateCombo.setItems(predicates);
					criteriaPredicates.add(predicateCombo);
					switch (criteria.getPredicate()) {
					case TourFilterCriteria.PREDICATE_EQUALS:
						predicateCombo.setText(predicates[0]);
						break;
					case TourFilterCriteria.PREDICATE_LOWER:
						predicateCombo.setText(predicates[1]);
						break;
					case TourFilterCriteria.PREDICATE_GREATER:
						predicateCombo.setText(predicates[2]);
						break;
					} // switch
					
					final IText objectText = lookAndFeelManager.createText(criteriaComposite, criteria.getObject());
					objectText.addModifyListener(new FilterCriteriaModifyListener(this, criteriaCounter));
					objectText.setTextLimit(32);
					criteriaObjects.add(objectText);
					
					// The delete button receives the same row index as the row's modify listeners.
					final IButton deleteCriteriaButton = lookAndFeelManager.createButton(criteriaComposite, "X");
					deleteCriteriaButton.addSelectionListener(new FilterCriteriaRemoveListener(this, criteriaCounter));
				} else {
					switch (criteria.getSubject()) {
					case TourFilterCriteria.SUBJECT_METER_DEVICE_NUMBER:
						lookAndFeelManager.createLabel(criteriaComposite, Messages.SUBJECT_METER_DEVICE_NUMBER);
						break;
					case TourFilterCriteria.SUBJECT_METER_DEVICE_ID:
						lookAndFeelManager.createLabel(criteriaComposite, Messages.SUBJECT_METER_DEVICE_ID);
						break;
					} // switch
					
					switch (criteria.getPredicate()) {
					case TourFilterCriteria.PREDICATE_EQUALS:
						lookAndFeelManager.createLabel(criteriaComposite, "=");
						break;
					case TourFilterCriteria.PREDICATE_LOWER:
						lookAndFeelManager.createLabel(criteriaComposite, "<");
						break;
					case TourFilterCriteria.PREDICATE_GREATER:
						lookAndFeelManager.createLabel(criteriaComposite, ">");
						break;
					} // switch

					lookAndFeelManager.createLabel(criteriaComposite, criteria.getObject());
				}
				
				++criteriaCounter;
			} // for criteriaIterator
			
			// Adds one blank row for a new criterion. With 3 existing criteria it gets index 3,
			// and updateFilterCriteria then appends because 3 equals the list size.
			if (!currentFilter.isSystemFilter()) {
				final Composite newCriteriaComposite = lookAndFeelManager.createComposite(filterDetailsComposite);
				newCriteriaComposite.setLayout(new RowLayout(SWT.HORIZONTAL));
				newCriteriaComposite.setBackground(getBackgroundColor());
				final IDropdownList subjectCombo = lookAndFeelManager.createCombo(newCriteriaComposite);
				subjectCombo.addModifyListener(new FilterCriteriaModifyListener(this, criteriaCounter));
				final String[] subjects = new String[] {
						Messages.SUBJECT_METER_DEVICE_NUMBER, Messages.SUBJECT_METER_DEVICE_ID};
				subjectCombo.setItems(subjects);
				criteriaSubjects.add(subjectCombo);
				final IDropdownList predicateCombo = lookAndFeelManager.createCombo(newCriteriaComposite);
				predicateCombo.addModifyListener(new FilterCriteriaModifyListener(this, criteriaCounter));
				final String[] predicates = new String[] { "=", "<", ">" };
				predicateCombo.setItems(predicates);
				criteriaPredicates.add(predicateCombo);
				final IText objectText = lookAndFeelManager.createText(newCriteriaComposite, "");
				objectText.addModifyListener(new FilterCriteriaModifyListener(this, criteriaCounter));
				objectText.setTextLimit(32);
				criteriaObjects.add(objectText);
			} // if
			
		} // if
		
		// Packing and relaying out is needed so the freshly created rows get sized and shown.
		innerComposite.pack();
		innerComposite.layout();
	} // initDetailData

	/**
	 * Matches by id rather than object identity, so a filter passed in from outside still selects
	 * the loaded entry with the same id; with no match the combo text is left as it was.
	 */
	private void setCurrentFilterSelected() {
		if (currentFilter != null) {
			int filterCounter = 0;
			for (final Iterator filterIterator = availableFilters.iterator(); filterIterator.hasNext(); ) {
				final TourFilter filter = (TourFilter)filterIterator.next();
				if (currentFilter.getId() == filter.getId()) {
					availableFiltersCombo.setText(currentFilter.getName());
					return;
				} // if
				++filterCounter;
			} // for filterIterator
		} // if
	} // setCurrentFilterSelected
	
	public final TourFilter getCurrentFilter() {
		return currentFilter;
	} // getCurrentFilter
	
	/**
	 * Updates the combo text before rebuilding the criteria rows for the new filter.
	 */
	public final void setCurrentFilter(final TourFilter currentFilter) {
		this.currentFilter = currentFilter;
		
		setCurrentFilterSelected();
		
		initDetailData();
	} // setCurrentFilter

	/**
	 * Because currentFilter is non-null when initData runs, newFilter stays current instead of
	 * being replaced by the first loaded filter.
	 */
	public final void setNewFilter(final TourFilter newFilter) {
		currentFilter = newFilter;
		availableFilters.clear();
		availableFiltersCombo.removeAll();
		initData();
	} // setNewFilter
	
	/**
	 * Writes one row's widgets back into the filter's criteria list in memory; this method calls
	 * no manager. An incomplete row, with no subject, no predicate or empty text, is ignored.
	 */
	public final void updateFilterCriteria(final int changedCriteria) {
		if ((currentFilter != null) && !currentFilter.isSystemFilter()) {
			final IDropdownList criteriaSubjectCombo = (IDropdownList)criteriaSubjects.get(changedCriteria);
			final IDropdownList criteriaPredicateCombo = (IDropdownList)criteriaPredicates.get(changedCriteria);
			final IText criteriaObjectText = (IText)criteriaObjects.get(changedCriteria);
			
			final int selectedSubject = criteriaSubjectCombo.getSelectionIndex();
			final int selectedPredicate = criteriaPredicateCombo.getSelectionIndex();
			final String object = criteriaObjectText.getText();
			if ((selectedSubject >= 0) && (selectedPredicate >= 0) 
					&& (object != null) && (object.length() > 0)) {
				final List criterias = currentFilter.getTourFilterCriteria();
				TourFilterCriteria criteria = null;
				// Only the trailing blank row has an index at or past the list size. The UI is not
				// rebuilt after the append, so later edits of that row find the new criterion
				// through the else branch.
				if (changedCriteria >= criterias.size()) {
					criteria = new TourFilterCriteria();
					criteria.setTourFilterId(currentFilter.getId());
					criterias.add(criteria);
				} else {
					criteria = (TourFilterCriteria)criterias.get(changedCriteria);
				} // if else
				// Selection indexes are stored as-is, so subject 0 is the first item, device
				// number, and 1 is device ID.
				criteria.setSubject((short)selectedSubject);
				criteria.setPredicate((short)selectedPredicate);
				criteria.setObject(object);
			} // if
		} // if
	} // updateFilterCriteria
	
	/**
	 * Removes the criterion at that row index, then rebuilds the rows so indexes renumber:
	 * removing row 1 of 3 makes the old row 2 into row 1.
	 */
	public final void removeFilterCriteria(final int removeCriteria) {
		if ((currentFilter != null) && !currentFilter.isSystemFilter()) {
			final List criterias = currentFilter.getTourFilterCriteria();
			criterias.remove(removeCriteria);
			initDetailData();
		} // if
	} // removeFilterCriteria
	
	/**
	 * Reloads all filters and, since currentFilter is cleared, selects the first one again.
	 */
	public final void refresh() {
		currentFilter = null;
		availableFilters.clear();
		availableFiltersCombo.removeAll();
		initData();
	}
} // TourFilterOptionsPanel
