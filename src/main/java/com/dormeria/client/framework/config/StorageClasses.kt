package com.dormeria.client.framework.config
