package com.dormeria.client.models.territories.eco

/**
 * Fixed positions for the scroll and page controls; all are distinct and visible only in this
 * file.
 */
private const val UP = 0
private const val DOWN = 1
private const val PREVIOUS_PAGE = 9
private const val NEXT_PAGE = 27
