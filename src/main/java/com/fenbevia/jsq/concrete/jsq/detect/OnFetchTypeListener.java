/*
 * Lets an implementer report the meal type it currently has selected.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import com.fenbevia.jsq.concrete.base.bean.MealType;

public interface OnFetchTypeListener {

    MealType getMealType();
}
