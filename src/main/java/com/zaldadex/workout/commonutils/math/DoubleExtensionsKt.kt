package com.zaldadex.workout.commonutils.math
