/*
 * Adds no behaviour to AboutListImage; both constructors pass straight through, with or without a
 * section id.
 */
package com.obvizo.v2.core.about.fragments;

/**
 * About page of the classic template: the page of AboutListImage, whose pictures open the gallery
 * with the classic about animation.
 */
public class AboutListClassic extends AboutListImage {

	public AboutListClassic() {
		super();
	}

	public AboutListClassic(String sectionId) {
		super(sectionId);
	}
}
