package com.dormeria.client.framework.config

/**
 * An object whose public settings Config saves, loads and shows; found by a scan at start.
 */
interface Storage
