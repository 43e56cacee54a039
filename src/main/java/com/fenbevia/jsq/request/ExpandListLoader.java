package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.ExpandableBean;

import java.util.List;

/**
 * Loads the groups of an expandable list, each group carrying its own child list.
 */
public abstract class ExpandListLoader<C, G extends ExpandableBean<C>> extends ListGet<G> {

	public ExpandListLoader(int id, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super List<G>> parseObserver) {
		super(id, failObserver, loadObserver, parseObserver);
	}
}
