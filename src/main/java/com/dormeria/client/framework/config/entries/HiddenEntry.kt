package com.dormeria.client.framework.config.entries

/**
 * Marks a stored entry that is not shown on any config screen.
 */
interface HiddenEntry
