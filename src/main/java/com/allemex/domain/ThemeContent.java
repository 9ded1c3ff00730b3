package com.allemex.domain;

/**
 * One theme of the theme content list; it holds the same values as the application theme.
 */
public class ThemeContent extends AppTheme {
}
