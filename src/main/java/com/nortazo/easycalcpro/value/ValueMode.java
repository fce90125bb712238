/*
 * Six value modes, each tied to one category, with RADIANS and DEGREE both in ANGLE; ordinals are
 * saved and used in keys, so order matters.
 */
package com.nortazo.easycalcpro.value;

public enum ValueMode {
	GENERAL(ModeCategory.GENERAL), 
	PERCENT(ModeCategory.PERCENT), 
	RADIANS(ModeCategory.ANGLE), 
	DEGREE(ModeCategory.ANGLE), 
	DATE(ModeCategory.DATE), 
	TIME(ModeCategory.TIME);
	
	/**
	 * Category of this mode.
	 */
	public final ModeCategory category;

	ValueMode(final ModeCategory aCategory) {
		category = aCategory;
	}
}
