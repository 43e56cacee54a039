/*
 * Merges Id and Select into one selectable type that has an identity.
 */
package com.fenbevia.jsq.bean;

public interface SelectId extends Id, Select {
}
