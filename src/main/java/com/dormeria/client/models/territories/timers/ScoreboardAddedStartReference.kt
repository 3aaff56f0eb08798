package com.dormeria.client.models.territories.timers
