package com.cylalor.kotpref.spinfo
