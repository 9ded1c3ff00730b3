package com.allemex.domain;

import java.util.Vector;

/**
 * The themes offered by the theme content list.
 */
public class ThemeList extends Vector<ThemeContent> {

	private static final long serialVersionUID = 1L;
}
