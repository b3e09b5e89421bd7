package com.evnevan.lookandfeel;

/**
 * a themed tab folder; its pages are TabBody composites
 */
public interface ITabbedFolder extends IWidget {

	/**
	 * shows the first page once all pages are added
	 */
	void finished();
}
