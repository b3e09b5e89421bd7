package com.evnevan.lookandfeel;

/**
 * a themed label or title
 */
public interface ILabel extends IWidget {

	void setText(String text);
}
