package com.cylalor.workouthelper.utils
