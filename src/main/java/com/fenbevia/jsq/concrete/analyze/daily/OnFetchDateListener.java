/*
 * Lets child views ask their host which day is currently selected.
 */
package com.fenbevia.jsq.concrete.analyze.daily;

import org.threeten.bp.LocalDate;

public interface OnFetchDateListener {
	LocalDate getSelectedDate();
}
